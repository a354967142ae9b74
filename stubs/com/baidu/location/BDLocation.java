/*
 * Stand-in for the Baidu location SDK's BDLocation (a device service that cannot be had here):
 * one position fix. Latitude and longitude 0 mean no fix; there is no reverse geocoding, so no
 * address is known.
 */
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always null here; the SDK returns the address when one was asked for.
	 */
	public String getAddrStr() {
		return null;
	}
}
