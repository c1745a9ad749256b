/*
 * Holds the result code from an app channel reply.
 */
package com.ralnoria.pushsys;

public class AppChannelResponse {
	
	private int Result;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

}
