/*
 * Holds a share's Mark, Mark_count and result code as plain ints, set-only.
 */
package com.ralnoria.usersysclient;

public class ShareMark {
	private int Mark;
	private int Mark_count;
	private int Result;
	public void setMark(int mark) {
		Mark = mark;
	}
	public void setMark_count(int mark_count) {
		Mark_count = mark_count;
	}
	public void setResult(int result) {
		Result = result;
	}
}
