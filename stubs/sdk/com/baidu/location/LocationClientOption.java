// Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption (the SDK is not on
// Maven Central). Holds the request options; the stand-in client keeps them but does not use them.
package com.baidu.location;

public class LocationClientOption {
	/** Location modes; "Hight_Accuracy" is spelled as in the real SDK. */
	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	private LocationMode locationMode = LocationMode.Hight_Accuracy;
	private String coorType;
	private int scanSpan;
	private boolean isNeedAddress;

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
