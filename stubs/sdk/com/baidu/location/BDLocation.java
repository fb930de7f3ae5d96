// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (the SDK is not on Maven
// Central). A location result: its type code and the city of the address. The stand-in
// LocationClient fills it from Android's LocationManager and Geocoder.
package com.baidu.location;

public class BDLocation {
	/** Result codes of a successful fix, as in the real SDK. */
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private int locType;
	private String city;

	public int getLocType() {
		return locType;
	}

	void setLocType(int locType) {
		this.locType = locType;
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city;
	}
}
