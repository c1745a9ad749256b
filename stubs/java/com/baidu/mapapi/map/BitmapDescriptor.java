// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu map SDK): an image for the map.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
