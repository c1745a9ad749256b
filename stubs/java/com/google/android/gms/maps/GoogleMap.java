// Stand-in for com.google.android.gms.maps.GoogleMap (Google Maps, which needs Google Play services):
// a map's state (camera, markers, lines). Nothing is drawn and no user moves it, so only the app's
// own updates change it.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	final View view;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
	private OnCameraMoveListener mOnCameraMoveListener;

	GoogleMap(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(options);
		mPolylines.add(polyline);
		return polyline;
	}

	public void clear() {
		mMarkers.clear();
		mPolylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		mCameraPosition = update.apply(this, mCameraPosition);
	}

	public void animateCamera(CameraUpdate update) {
		// Moves at once with no animation; the real map animates over time.
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	/**
	 * Stored but never called here, even by moveCamera; the real map calls it while the camera
	 * moves.
	 */
	public void setOnCameraMoveListener(OnCameraMoveListener listener) {
		mOnCameraMoveListener = listener;
	}
}
