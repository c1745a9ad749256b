package com.ralnoria.ad;

/**
 * One advertisement of an ad list; AdFetcher fetches its content by the id.
 */
public class Advertisement {
	/**
	 * The id AdFetcher fetches by; null until setAdID.
	 */
	private String AdID;

	public String getAdID() {
		return AdID;
	}

	public void setAdID(String adID) {
		AdID = adID;
	}
}
