/*
 * Keeps one device service's ids, name, status, resource, counting unit, open and expire times,
 * next-stop value and trial mode. Only the device id, service id and status have getters.
 */
package com.ralnoria.boss_user;

/**
 * One service of a device as query_device_service_list returns it.
 */
public class BossDevServiceDesc {
	private String dev_id;
	private String service_id;
	private String service_name;
	/**
	 * The primitive int and long fields read 0 until set, so an unset status is indistinguishable
	 * from a status of 0.
	 */
	private int service_status;
	private int service_resource;
	private int service_count_unit;
	/**
	 * The open and expire times are held as long values exactly as set. This class neither
	 * converts nor compares them.
	 */
	private long service_open_time;
	private long service_expire_time;
	private int next_time_stop;
	private int try_mode;

	public String getDev_id() {
		return dev_id;
	}
	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	/**
	 * The name, resource, counting unit, times, next-stop value and trial mode are set through
	 * setters alone.
	 */
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public int getService_status() {
		return service_status;
	}
	public void setService_status(int service_status) {
		this.service_status = service_status;
	}
	public void setService_resource(int service_resource) {
		this.service_resource = service_resource;
	}
	public void setService_count_unit(int service_count_unit) {
		this.service_count_unit = service_count_unit;
	}
	public void setService_open_time(long service_open_time) {
		this.service_open_time = service_open_time;
	}
	public void setService_expire_time(long service_expire_time) {
		this.service_expire_time = service_expire_time;
	}
	public void setNext_time_stop(int next_time_stop) {
		this.next_time_stop = next_time_stop;
	}
	public void setTry_mode(int try_mode) {
		this.try_mode = try_mode;
	}
}
