// Stand-in for com.baidu.mapapi.map.PolylineOptions (Baidu map SDK): a line through points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
	private List<LatLng> mPoints = new ArrayList<LatLng>();
	private int mWidth = 5;
	private int mColor = 0xff000000;

	public PolylineOptions points(List<LatLng> points) {
		mPoints = points;
		return this;
	}

	public PolylineOptions width(int width) {
		mWidth = width;
		return this;
	}

	public PolylineOptions color(int color) {
		mColor = color;
		return this;
	}

	@Override
	Overlay createOverlay() {
		// Points, width and colour are dropped for a bare Overlay; Baidu's SDK gives a Polyline
		// holding them.
		return new Overlay();
	}
}
