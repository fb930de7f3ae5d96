// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (the SDK is not on Maven
// Central). start() reports the device's location as Android's LocationManager knows it (the
// newest last known fix of an enabled provider, else the next fix it gets), with the city of that
// place from android.location.Geocoder, once per start() to the registered listeners, on the main
// thread. The options (mode, coordinate type, scan span) are kept but change nothing here. Needs
// a location permission; without one, or without any fix, no result is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private final Context context;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		this.geocoder = new Geocoder(this.context, Locale.CHINA);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return;
		}
		try {
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
			if (best != null) {
				report(best);
				return;
			}
			for (String provider : manager.getProviders(true)) {
				manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
					@Override
					public void onLocationChanged(Location location) {
						manager.removeUpdates(this);
						report(location);
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				}, Looper.getMainLooper());
				return;
			}
		} catch (SecurityException e) {
			// no location permission: no result, as with the real SDK
		}
	}

	/** Looks the city up off the main thread (Geocoder may go to the network), then reports. */
	private void report(final Location location) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation result = new BDLocation();
				// Only the GPS or network code is set, chosen by the fix's provider; the Baidu SDK
				// can also report TypeOffLineLocation.
				result.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
						? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
				try {
					List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (addresses != null && !addresses.isEmpty()) {
						Address address = addresses.get(0);
						result.setCity(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
					}
				} catch (IOException e) {
					// no address: the result has no city
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(result);
						}
					}
				});
			}
		}, "location-stand-in").start();
	}
}
