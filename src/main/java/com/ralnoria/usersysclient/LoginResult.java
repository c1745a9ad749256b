/*
 * Holds a login's result code and its AbnormalLogin value, both plain ints read and written
 * unchecked.
 */
package com.ralnoria.usersysclient;

public class LoginResult {
	private int Result;
	private int AbnormalLogin;
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	public int getAbnormalLogin() {
		return AbnormalLogin;
	}
	public void setAbnormalLogin(int abnormalLogin) {
		AbnormalLogin = abnormalLogin;
	}
}
