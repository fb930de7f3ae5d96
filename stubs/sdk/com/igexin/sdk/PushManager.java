// Stand-in for Getui's com.igexin.sdk.PushManager (the Getui push SDK is not on Maven Central).
// The app only starts the push service; no push service is rebuilt, so initialize accepts the
// context and does nothing else.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();

	private PushManager() {
	}

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}
}
