// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps): the map's controls.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean mZoomControlsEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}
}
