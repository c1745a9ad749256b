/*
 * Holds one page of a device module's alarm plans: the plan list, the total count, and the device,
 * module and offset of that page.
 */
package com.ralnoria.cam_ctrl;

import java.util.List;

public class AlarmPlanResponse {
	/**
	 * The list is stored and returned as given, not copied, and stays null until setPlan_list is
	 * called.
	 */
	private List<AlarmPlan> Plan_list;
	private int Total_number;
	private String Device_id;
	private long Module_id;
	private int Offset;
	public List<AlarmPlan> getPlan_list() {
		return Plan_list;
	}
	public void setPlan_list(List<AlarmPlan> plan_list) {
		Plan_list = plan_list;
	}
	public int getTotal_number() {
		return Total_number;
	}
	public void setTotal_number(int total_number) {
		Total_number = total_number;
	}
	/**
	 * The device id, module id and offset have setters only.
	 */
	public void setDevice_id(String device_id) {
		Device_id = device_id;
	}
	public void setModule_id(long module_id) {
		Module_id = module_id;
	}
	public void setOffset(int offset) {
		Offset = offset;
	}
}
