package com.ralnoria.oss.sdk;

/**
 * Result of UploadObject: the status code and, on result 0, the service URL and callback value
 * that PutFileToOSS takes.
 */
public class UploadResult {
	/**
	 * This is the status code. The two access_ fields are meaningful only when it is 0.
	 */
	private int result;
	private String access_service_url;
	private String access_callback;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAccess_service_url() {
		return access_service_url;
	}

	public void setAccess_service_url(String access_service_url) {
		this.access_service_url = access_service_url;
	}

	public String getAccess_callback() {
		return access_callback;
	}

	public void setAccess_callback(String access_callback) {
		this.access_callback = access_callback;
	}
}
