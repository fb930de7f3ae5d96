// Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener (the SDK is not on
// Maven Central). Receives the results of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
