// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps): makes camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLng(LatLng latLng) {
		return new CameraUpdate(latLng, Float.NaN, false);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom, false);
	}

	// Centres the bounds; fitting them needs the map's size, so the map must have been laid out.
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		// Keeps the zoom and ignores padding, unlike Google Maps, which zooms to fit the bounds.
		return new CameraUpdate(new LatLng((bounds.northeast.latitude + bounds.southwest.latitude) / 2,
				(bounds.northeast.longitude + bounds.southwest.longitude) / 2), Float.NaN, true);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, false);
	}
}
