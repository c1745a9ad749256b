/*
 * Holds a firmware check's result code, current version and new version.
 */
package com.ralnoria.cam_ctrl;

public class FirmwareVersionResult {
	private String Cur_ver;
	private int Result;
	private String New_ver;
	public String getCur_ver() {
		return Cur_ver;
	}
	public void setCur_ver(String cur_ver) {
		Cur_ver = cur_ver;
	}
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	/**
	 * The new version has a setter but no getter, so only the current version and the result can
	 * be read back.
	 */
	public void setNew_ver(String new_ver) {
		New_ver = new_ver;
	}
}
