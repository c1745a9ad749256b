package com.ralnoria.oss.sdk;

/**
 * Result of DownloadObject: the status code and, on result 0, the URL to fetch the object from.
 */
public class DownloadResult {
	/**
	 * This is the status code. url is meaningful only when it is 0.
	 */
	private int result;
	private String url;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
