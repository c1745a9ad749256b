// Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu map SDK: not served, needs Baidu's
// servers): looks up addresses. No geocoding service can be reached here, so a request is not sent
// and no result comes back.
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		return false;
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}
}
