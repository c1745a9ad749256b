// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (Baidu map SDK): makes map updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	// A status built without a target keeps the map's centre; only its zoom applies.
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status.target, status.zoom);
	}

	// Centres the bounds; with no tiles there is no scale to fit them into width x height.
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
		return new MapStatusUpdate(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
				(bounds.northeast.longitude + bounds.southwest.longitude) / 2), Float.NaN);
	}
}
