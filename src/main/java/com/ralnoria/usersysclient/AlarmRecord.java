/*
 * Mutable record of one alarm, holding its id, the id of its device, a time value and a source
 * code, each with a getter and setter. The fields are package-private, so code in the same package
 * can also set them directly.
 */
package com.ralnoria.usersysclient;

public class AlarmRecord {
	long alarm_id;
	String DeviceId;
	long alarm_time;
	int alarm_source;
	
	
	public long getAlarm_id() {
		return alarm_id;
	}
	public void setAlarm_id(long alarm_id) {
		this.alarm_id = alarm_id;
	}
	public String getDeviceId() {
		return DeviceId;
	}
	public void setDeviceId(String deviceId) {
		DeviceId = deviceId;
	}
	public long getAlarm_time() {
		return alarm_time;
	}
	public void setAlarm_time(long alarm_time) {
		this.alarm_time = alarm_time;
	}
	public int getAlarm_source() {
		return alarm_source;
	}
	public void setAlarm_source(int alarm_source) {
		this.alarm_source = alarm_source;
	}
	
	
	
}
