/*
 * Mutable description of one device, covering identity, name, serial, the id and address of an
 * associated server, admin password, online and enabled flags, sharing source and owner access
 * time. It also holds a direct-connect key kept as hex text, which getDirectConnectKey2 converts
 * to raw bytes through hexStringToBytes and charToByte. localip and the key have non-null
 * defaults; latitude and longitude are nullable Floats that start as null.
 */
package com.ralnoria.usersysclient;

import my.fun.cam.lac110.ValtaBexApplication;

public class DeviceDiscriptor {
	
	private String deviceAdminPass;
	private String deviceNVSId;
	private String deviceNVSAddr;
	private boolean deviceEnable;
	private boolean deviceOnline;
	private String deviceSn;	
	private String deviceName;	
	private String deviceId;
	private int op_type;
	private UserDetail shareSourceUser;
	private long ownerLastAccessTime;
	/**
	 * 32 hex characters, which decode to 16 bytes.
	 */
	private String directConnectKey="00010001000100010001000100010001";
	private String  localip = "0.0.0.0";
	/**
	 * Float instead of float, so null can stand for a coordinate that was never set.
	 */
	private Float latitude=null;
	private Float longitude=null;

	public long getOwnerLastAccessTime() {
		return ownerLastAccessTime;
	}

	public void setOwnerLastAccessTime(long lastAccessTime) {
		this.ownerLastAccessTime = lastAccessTime;
	}

	public UserDetail getShareSourceUser() {
		return shareSourceUser;
	}

	public void setShareSourceUser(UserDetail shareSourceUser) {
		this.shareSourceUser = shareSourceUser;
	}

	public int getOp_type() {
		return op_type;
	}

	public void setOp_type(int op_type) {
		this.op_type = op_type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public boolean isDeviceEnable() {
		return deviceEnable;
	}

	public void setDeviceEnable(boolean deviceEnable) {
		this.deviceEnable = deviceEnable;
	}

	public boolean isDeviceOnline() {
		return deviceOnline;
	}

	public void setDeviceOnline(boolean deviceOnline) {
		this.deviceOnline = deviceOnline;
	}

	public String getDeviceNVSId() {
		return deviceNVSId;
	}

	public void setDeviceNVSId(String deviceNVSId) {
		this.deviceNVSId = deviceNVSId;
	}

	public String getDeviceNVSAddr() {
		return deviceNVSAddr;
	}

	public void setDeviceNVSAddr(String deviceNVSAddr) {
		this.deviceNVSAddr = deviceNVSAddr;
	}

	public String getDeviceAdminPass() {
		return deviceAdminPass;
	}

	public void setDeviceAdminPass(String deviceAdminPass) {
		this.deviceAdminPass = deviceAdminPass;
	}

	public String getDirectConnectKey() {
		return directConnectKey;
	}
	/**
	 * Decodes a new byte array from the stored text on each call and logs the access.
	 */
	public byte[] getDirectConnectKey2() {
		ValtaBexApplication.MyLog("e", "myu", "directConnectKey");
		return hexStringToBytes(directConnectKey);
	}
	public void setDirectConnectKey(String directConnectKey) {
		this.directConnectKey = directConnectKey;
	}
	
	/**
	 * Returns null for null or empty input. Upper-casing lets lowercase digits parse, and for an
	 * odd length the last character is dropped. For example, "1aF0" becomes "1AF0": 1<<4|10 gives
	 * 0x1A, and 15<<4|0 gives 240, which is stored as the byte -16 (0xF0).
	 */
	private byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}
	/**
	 * Returns the digit's position in the upper-case digit string, so 'A' gives 10; callers
	 * upper-case the input first.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public String getLocalip() {
		return localip;
	}

	public void setLocalip(String localip) {
		this.localip = localip;
	}

	public Float getLatitude() {
		return latitude;
	}

	public void setLatitude(Float latitude) {
		this.latitude = latitude;
	}

	public Float getLongitude() {
		return longitude;
	}

	public void setLongitude(Float longitude) {
		this.longitude = longitude;
	}

	
	
}
