// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps): names a
// drawable as a map image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
