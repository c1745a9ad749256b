/*
 * Mutable record of a device's details: vendor, enabled and offline-alarm flags, firmware version,
 * login time, external IP, location and a descriptor string, each with a getter and setter.
 * DevLocation starts as an empty string, while the other strings start as null and the flags as
 * false.
 */
package com.ralnoria.usersysclient;

public class DeviceDetail {
	private String Vendor;
	private boolean DevEnable;
	private boolean OfflineAlarm;
	private String FirmvareVersion;
	private long LoginTime;
	private String ExternalIP;
	private String DevLocation="";
	private String DevDiscriptor;
	
	
	
	public String getVendor() {
		return Vendor;
	}
	public void setVendor(String vendor) {
		Vendor = vendor;
	}
	public boolean isDevEnable() {
		return DevEnable;
	}
	public void setDevEnable(boolean devEnable) {
		DevEnable = devEnable;
	}
	public boolean isOfflineAlarm() {
		return OfflineAlarm;
	}
	public void setOfflineAlarm(boolean offlineAlarm) {
		OfflineAlarm = offlineAlarm;
	}
	public String getFirmvareVersion() {
		return FirmvareVersion;
	}
	public void setFirmvareVersion(String firmvareVersion) {
		FirmvareVersion = firmvareVersion;
	}
	public long getLoginTime() {
		return LoginTime;
	}
	public void setLoginTime(long loginTime) {
		LoginTime = loginTime;
	}
	public String getExternalIP() {
		return ExternalIP;
	}
	public void setExternalIP(String externalIP) {
		ExternalIP = externalIP;
	}
	public String getDevLocation() {
		return DevLocation;
	}
	public void setDevLocation(String devLocation) {
		DevLocation = devLocation;
	}
	public String getDevDiscriptor() {
		return DevDiscriptor;
	}
	public void setDevDiscriptor(String devDiscriptor) {
		DevDiscriptor = devDiscriptor;
	}
	
	
	
	
}
