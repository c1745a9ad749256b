// Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps, which needs Google Play
// services; the served versions extend androidx fragments): a fragment whose view holds a map that
// draws nothing, handed to the app once the fragment is ready.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		mMap = new GoogleMap(view);
		return view;
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Null if onCreateView hasn't run yet, unlike Google Maps, which never passes
				// null.
				callback.onMapReady(mMap);
			}
		});
	}
}
