/*
 * Holds coordinates and place names, all fixed once by the constructor.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu LBS SDK's location result (not served by any registry).
 */
public class BDLocation {
	private final double latitude, longitude;
	private final String province, city, addrStr;

	public BDLocation(double latitude, double longitude, String province, String city, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
