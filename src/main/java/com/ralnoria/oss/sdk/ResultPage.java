package com.ralnoria.oss.sdk;

/**
 * The page of a list request, sent as page_num and page_size.
 */
public class ResultPage {
	/**
	 * Both fields are 0 until set, and this class does no range checks.
	 */
	private int page_num;
	private int page_size;

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
}
