// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeOption (Baidu map SDK): the point whose
// address is asked for.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	private LatLng mLocation;

	public ReverseGeoCodeOption location(LatLng location) {
		mLocation = location;
		return this;
	}
}
