// Stand-in for MobTech's cn.smssdk.EventHandler (the SMSSDK is not on Maven Central).
// Registered with SMSSDK.registerEventHandler; afterEvent is called off the main thread.
package cn.smssdk;

public abstract class EventHandler {

	/**
	 * @param event  SMSSDK.EVENT_GET_VERIFICATION_CODE or SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE
	 * @param result SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR
	 * @param data   on success: Boolean (code got) or a HashMap with "country" and "phone"
	 *               (code submitted); on error: the Throwable
	 */
	public void afterEvent(int event, int result, Object data) {
	}
}
