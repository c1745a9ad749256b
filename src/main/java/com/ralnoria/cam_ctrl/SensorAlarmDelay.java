/*
 * Holds a sensor module's alarm delay: an enable flag, the delay time, and the device and module
 * it applies to.
 */
package com.ralnoria.cam_ctrl;

public class SensorAlarmDelay {
	/**
	 * Both values are ints stored as given. This class neither checks them against each other nor
	 * limits their range.
	 */
	private int Delay_time;
	private int Enable_delay;
	private String Device_id;
	private long Module_id;
	public int getDelay_time() {
		return Delay_time;
	}
	public void setDelay_time(int delay_time) {
		Delay_time = delay_time;
	}
	public int getEnable_delay() {
		return Enable_delay;
	}
	public void setEnable_delay(int enable_delay) {
		Enable_delay = enable_delay;
	}
	public void setDevice_id(String device_id) {
		Device_id = device_id;
	}
	public void setModule_id(long module_id) {
		Module_id = module_id;
	}
}
