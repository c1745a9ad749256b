/*
 * Holds a page of RF modules with the total count and the page's offset.
 */
package com.ralnoria.cam_ctrl;

import java.util.ArrayList;

public class RFModuleListResponse {
	/**
	 * The list starts empty rather than null. The getter returns this same list, so callers fill
	 * it or read it in place.
	 */
	private ArrayList<RFModuleInfo> Module_list = new ArrayList<RFModuleInfo>();
	private int Total_number;
	private int Offset;
	public ArrayList<RFModuleInfo> getModule_list() {
		return Module_list;
	}
	public int getTotal_number() {
		return Total_number;
	}
	public void setTotal_number(int total_number) {
		Total_number = total_number;
	}
	/**
	 * The offset has a setter only.
	 */
	public void setOffset(int offset) {
		Offset = offset;
	}
}
