/*
 * Holds the result code and alarm flag of an alarm switch. Both are write-only ints.
 */
package com.ralnoria.cam_ctrl;

public class AlarmSwitchResult {
	private int Alarm_flag;
	private int Result;
	public void setAlarm_flag(int alarm_flag) {
		Alarm_flag = alarm_flag;
	}
	public void setResult(int result) {
		Result = result;
	}
}
