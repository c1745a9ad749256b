package com.ralnoria.lockclient;

// Result codes of MyLockClient: the local -10/-12/-14/-15 the other clients use, and the
// server's -1041 (user offline), on which the download is retried after 10 seconds.
public class ResultCode {
	public static final int SUCCESS = 0;
	/**
	 * These local codes share their values with the other clients, so keep them in step.
	 */
	public static final int FAIL_HTTP = -10;
	public static final int FAIL_CONTENT_ENCODING = -12;
	public static final int FAIL_NETWORK = -14;
	public static final int FAIL_JSON_FORMAT = -15;
	public static final int FAIL_USER_OFFLINE = -1041;
}
