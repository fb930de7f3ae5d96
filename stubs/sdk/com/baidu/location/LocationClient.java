// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK is not on Maven
// Central). There is no positioning here: the client reports no fix at all unless something has
// set one with setFix (for example a test or a start script). Then every start() reports that fix
// once to the registered listeners, on the main thread, and setFix reports a new fix to clients
// already started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation fix;
	private static final List<LocationClient> startedClients = new ArrayList<LocationClient>();

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Stand-in only: sets (or with null clears) the fix that the clients report. */
	public static synchronized void setFix(BDLocation location) {
		fix = location;
		if (location != null) {
			for (LocationClient client : startedClients) {
				client.report(location);
			}
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		synchronized (LocationClient.class) {
			if (!started) {
				started = true;
				startedClients.add(this);
			}
			if (fix != null) {
				report(fix);
			}
		}
	}

	private void report(final BDLocation location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
