package com.ralnoria.oss.sdk;

/**
 * Result of GetAccessToken and RefreshAccessToken: the status code and, on result 0, the tokens
 * and their lifetime.
 */
public class TokenResult {
	/**
	 * This is the status code. The two tokens and expire_in are meaningful only when it is 0.
	 */
	private int result;
	private String access_token;
	private String refresh_token;
	/**
	 * The lifetime as received, and 0 until set.
	 */
	private int expire_in;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public int getExpire_in() {
		return expire_in;
	}

	public void setExpire_in(int expire_in) {
		this.expire_in = expire_in;
	}
}
