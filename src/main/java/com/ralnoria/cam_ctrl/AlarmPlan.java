/*
 * Mutable record for one scheduled on/off plan. Day, time string and state are stored as given,
 * with no check of the ranges the field comments describe.
 */
package com.ralnoria.cam_ctrl;

//    "ID": 控制计划ID,
//    "WeekDay": 0,
//    "Time": "18:00:00",
//    "OnOff": 1,
//    "PlanState": 1


public class AlarmPlan {

	private int ID;// => '防区id',
	private int WeekDay;// => '0-6 星期天;  7 每天',
	private String Time;// => '计划时间: HH:mm:ss',
	private int OnOff;// => '参照SysPlanOnOffTypePlan注释',
	private int PlanState;//控制计划的启用状态 1当前为启用状态 2相应时刻不启用 表计划关闭
	/**
	 * Public with no accessor, unlike the other fields, and typed long while ID is int.
	 */
	public long module_id;
	public int getWeekDay() {
		return WeekDay;
	}
	public void setWeekDay(int weekDay) {
		WeekDay = weekDay;
	}
	public String getTime() {
		return Time;
	}
	public void setTime(String time) {
		Time = time;
	}
	public int getOnOff() {
		return OnOff;
	}
	public void setOnOff(int onOff) {
		OnOff = onOff;
	}
	public int getPlanState() {
		return PlanState;
	}
	public void setPlanState(int planState) {
		PlanState = planState;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
}
