// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps): receives the map.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
	void onMapReady(GoogleMap map);
}
