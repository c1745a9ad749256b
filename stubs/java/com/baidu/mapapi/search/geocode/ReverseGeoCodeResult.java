// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (Baidu map SDK): the address found
// for a point.
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
	private String mAddress;

	public String getAddress() {
		return mAddress;
	}
}
