/*
 * Holds one Wi-Fi network: its SSID, BSSID, security type, signal and an in-use value.
 */
package com.ralnoria.cam_ctrl;

public class WifiDescriptor {
	private int In_user;
	/**
	 * Signal is an Integer, so a missing signal stays null. Unboxing it while it is null throws
	 * NullPointerException.
	 */
	private Integer Signal;
	private String Ssid;
	private String Bssid;
	private int Security;
	public int getIn_user() {
		return In_user;
	}
	public void setIn_user(int in_user) {
		In_user = in_user;
	}
	public Integer getSignal() {
		return Signal;
	}
	public void setSignal(Integer signal) {
		Signal = signal;
	}
	public String getSsid() {
		return Ssid;
	}
	public void setSsid(String ssid) {
		Ssid = ssid;
	}
	/**
	 * The BSSID and security type have setters only.
	 */
	public void setBssid(String bssid) {
		Bssid = bssid;
	}
	public void setSecurity(int security) {
		Security = security;
	}
}
