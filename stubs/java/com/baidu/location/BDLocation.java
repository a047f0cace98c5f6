// 替身：百度定位 SDK 的 com.baidu.location.BDLocation（一次定位结果），只含本应用调用的成员。
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String addrStr;
	String city;
	String district;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}
}
