/*
 * Holds an action string for one sensor module of a device.
 */
package com.ralnoria.cam_ctrl;

public class SensorAction {
	private String Action;
	private String Device_id;
	private long Module_id;
	public String getAction() {
		return Action;
	}
	public void setAction(String action) {
		Action = action;
	}
	/**
	 * The device id and module id have setters only; the action alone can be read.
	 */
	public void setDevice_id(String device_id) {
		Device_id = device_id;
	}
	public void setModule_id(long module_id) {
		Module_id = module_id;
	}
}
