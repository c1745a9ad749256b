// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps): a change of the camera's
// centre and zoom; a null target or NaN zoom leaves that part as it is.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	private final LatLng target;
	private final float zoom;
	private final boolean needsMapSize;

	CameraUpdate(LatLng target, float zoom, boolean needsMapSize) {
		this.target = target;
		this.zoom = zoom;
		this.needsMapSize = needsMapSize;
	}

	CameraPosition apply(GoogleMap map, CameraPosition position) {
		if (needsMapSize && (map.view.getWidth() == 0 || map.view.getHeight() == 0)) {
			throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
		}
		return new CameraPosition(target != null ? target : position.target, Float.isNaN(zoom) ? position.zoom : zoom);
	}
}
