/*
 * Holds a result code together with a nested alarm-configuration block. Both are plain fields set
 * and read through accessors, with no validation and no defaults beyond Java's zero and null.
 */
package com.ralnoria.cam_ctrl;

public class AlarmGlobalConfigureResult {
	/**
	 * Plain int code. Nothing here checks its range.
	 */
	private int result;
	private AlarmGlobalConfigure alarmcfg;
	
	
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public AlarmGlobalConfigure getAlarmcfg() {
		return alarmcfg;
	}
	public void setAlarmcfg(AlarmGlobalConfigure alarmcfg) {
		this.alarmcfg = alarmcfg;
	}
	
	/**
	 * Static nested, so it can be built without an outer instance. Its int switches start at 0 and
	 * AlarmEmail starts at null until set.
	 */
	public static class AlarmGlobalConfigure {
		private int RFModuleEnable;//总开关
		private int MotionDetectEnable;
		private int AlarmDelay;
		private String AlarmEmail;
		private int AssistAlarmEnable;
		
		public int getRFModuleEnable() {
			return RFModuleEnable;
		}
		public void setRFModuleEnable(int enable) {
			this.RFModuleEnable = enable;
		}
		public int getMotionDetectEnable() {
			return MotionDetectEnable;
		}
		public void setMotionDetectEnable(int motionDetectEnable) {
			MotionDetectEnable = motionDetectEnable;
		}
		public int getAlarmDelay() {
			return AlarmDelay;
		}
		public void setAlarmDelay(int alarmDelay) {
			AlarmDelay = alarmDelay;
		}
		public String getAlarmEmail() {
			return AlarmEmail;
		}
		public void setAlarmEmail(String alarmEmail) {
			AlarmEmail = alarmEmail;
		}
		public int getAssistAlarmEnable() {
			return AssistAlarmEnable;
		}
		public void setAssistAlarmEnable(int assistAlarmEnable) {
			AssistAlarmEnable = assistAlarmEnable;
		}
	}
	
	
}
