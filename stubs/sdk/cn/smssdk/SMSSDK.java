// Stand-in for MobTech's cn.smssdk.SMSSDK (the SMSSDK is not on Maven Central).
// No SMS is sent: getVerificationCode makes a 4-digit code for the phone and keeps it in
// memory, submitVerificationCode checks the typed code against it. Both answer every
// registered EventHandler on a background thread, as the SDK does.
package cn.smssdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	/** The last code "sent" to each phone, keyed by country + " " + phone. */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	/**
	 * Key and secret are ignored; the real SMSSDK registers the app with them before any code can
	 * be asked for.
	 */
	public static void initSDK(Context context, String appkey, String appSecrect) {
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void getVerificationCode(String country, String phone) {
		// Every number gets a code and RESULT_COMPLETE with no check of country or phone; the real
		// SDK answers RESULT_ERROR for numbers it rejects.
		String code = String.valueOf(1000 + random.nextInt(9000));
		synchronized (codes) {
			codes.put(country + " " + phone, code);
		}
		post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String sent;
		synchronized (codes) {
			sent = codes.get(country + " " + phone);
		}
		if (sent != null && sent.equals(code)) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	/**
	 * Not part of the SDK: the code a real phone would receive by SMS, for tests and for the
	 * person driving the app (null if none was asked for).
	 */
	public static String getSentCode(String country, String phone) {
		synchronized (codes) {
			return codes.get(country + " " + phone);
		}
	}

	private static void post(final int event, final int result, final Object data) {
		final List<EventHandler> targets;
		synchronized (handlers) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : targets) {
					handler.afterEvent(event, result, data);
				}
			}
		}).start();
	}
}
