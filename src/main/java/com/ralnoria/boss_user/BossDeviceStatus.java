/*
 * Holds a device's id, activation time, status, type, vendor and user id. Only the id, vendor and
 * user id can be read back.
 */
package com.ralnoria.boss_user;

/**
 * A device's status as user_query_dev_status returns it.
 */
public class BossDeviceStatus {
	private String dev_id;
	/**
	 * The activation time is stored as given and reads 0 while unset; this class applies no
	 * conversion to it.
	 */
	private long dev_active_time;
	private int dev_status;
	private int dev_type;
	private String vendor;
	private String user_id;

	public String getDev_id() {
		return dev_id;
	}
	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}
	/**
	 * The activation time, status and type have setters only.
	 */
	public void setDev_active_time(long dev_active_time) {
		this.dev_active_time = dev_active_time;
	}
	public void setDev_status(int dev_status) {
		this.dev_status = dev_status;
	}
	public void setDev_type(int dev_type) {
		this.dev_type = dev_type;
	}
	public String getVendor() {
		return vendor;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
