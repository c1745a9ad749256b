/*
 * Holds one push record: an alarm id, push type, target, time and user id, with plain getters and
 * setters.
 */
package com.ralnoria.usersysclient;

public class PushRecord {
	private long PushAlarmID;

	public long getPushAlarmID() {
		return PushAlarmID;
	}

	public void setPushAlarmID(long pushAlarmID) {
		this.PushAlarmID = pushAlarmID;
	}

	public int getPushType() {
		return PushType;
	}

	public void setPushType(int pushType) {
		this.PushType = pushType;
	}

	public String getPushTarget() {
		return PushTarget;
	}

	public void setPushTarget(String pushTarget) {
		this.PushTarget = pushTarget;
	}

	public long getPushTime() {
		return PushTime;
	}

	public void setPushTime(long pushTime) {
		this.PushTime = pushTime;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	/**
	 * Declared after the accessors. They default to 0 or null until set.
	 */
	private int PushType;
	private String PushTarget;
	private long PushTime;
	private String UserID;
}
