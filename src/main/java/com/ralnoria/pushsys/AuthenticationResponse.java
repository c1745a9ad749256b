/*
 * Holds an auth reply's result code and, for result -707, the host:port text to redirect to.
 */
package com.ralnoria.pushsys;

public class AuthenticationResponse {
	
	private int Result;
	private String Redirect;
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	public String getRedirect() {
		return Redirect;
	}
	public void setRedirect(String redirect) {
		Redirect = redirect;
	}
}
