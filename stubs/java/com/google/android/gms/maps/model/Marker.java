// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps): a marker added on the map.
package com.google.android.gms.maps.model;

public final class Marker {
	private final LatLng mPosition;

	public Marker(MarkerOptions options) {
		mPosition = options.position;
	}
}
