// Stand-in for com.google.android.gms.maps.model.LatLngBounds (Google Maps): the box around some points.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {
		private double north = Double.NEGATIVE_INFINITY, south = Double.POSITIVE_INFINITY;
		private double east = Double.NEGATIVE_INFINITY, west = Double.POSITIVE_INFINITY;

		public Builder include(LatLng point) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			// Takes plain minimum and maximum longitudes; Google's builder can wrap across the
			// 180th meridian.
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			if (north == Double.NEGATIVE_INFINITY) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
