/*
 * Holds a publish's result code, share id and token, each with a setter only.
 */
package com.ralnoria.usersysclient;

public class SharePublishResult {
	private int Result;
	private int Share_id;
	private String Token;
	public void setResult(int result) {
		Result = result;
	}
	public void setShare_id(int share_id) {
		Share_id = share_id;
	}
	public void setToken(String token) {
		Token = token;
	}
}
