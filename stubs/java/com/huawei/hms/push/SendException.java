// Stand-in for com.huawei.hms.push.SendException (Huawei push): a failed upstream send, with its code.
package com.huawei.hms.push;

public class SendException extends Exception {
	private final int mErrorCode;

	public SendException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
