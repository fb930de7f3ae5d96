// Stand-in for MobTech's cn.sharesdk.framework.ShareSDK (ShareSDK is not on Maven Central).
// The app only asks for the version name, shown in a toast.
package cn.sharesdk.framework;

public class ShareSDK {

	public static String getSDKVersionName() {
		// Always this fixed name; ShareSDK reports the version of the SDK in use.
		return "2.6.0";
	}
}
