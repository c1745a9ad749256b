/*
 * Holds a device's Online value and result code with getters. External_ip, Last_login_ts and
 * Nvs_id have setters only.
 */
package com.ralnoria.usersysclient;

public class DeviceOnlineStatus {
	private int Online;
	private int Result;
	private String External_ip;
	/**
	 * A raw long; this code fixes no unit.
	 */
	private long Last_login_ts;
	private int Nvs_id;
	public int getOnline() {
		return Online;
	}
	public void setOnline(int online) {
		Online = online;
	}
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	public void setExternal_ip(String external_ip) {
		External_ip = external_ip;
	}
	public void setLast_login_ts(long last_login_ts) {
		Last_login_ts = last_login_ts;
	}
	public void setNvs_id(int nvs_id) {
		Nvs_id = nvs_id;
	}
}
