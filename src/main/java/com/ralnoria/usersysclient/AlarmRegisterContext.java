/*
 * Holds one alarm registration: a user, a registration id, a device, a register type and a target
 * string that starts as "Unknown". GetTargetDiscriptor turns the type and target into a JSON
 * object with a single field.
 */
package com.ralnoria.usersysclient;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmRegisterContext {

	private String UserID;
	private long AlarmRegisterID;
	private int  registerType;
	private String DeviceID;
	private String Target= "Unknown";

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public long getAlarmRegisterID() {
		return AlarmRegisterID;
	}

	public void setAlarmRegisterID(long alarmRegisterID) {
		AlarmRegisterID = alarmRegisterID;
	}

	public int getRegisterType() {
		return registerType;
	}

	public void setRegisterType(int registerType) {
		this.registerType = registerType;
	}

	public String getDeviceID() {
		return DeviceID;
	}

	public void setDeviceID(String deviceID) {
		DeviceID = deviceID;
	}

	public String getTarget() {
		return Target;
	}

	public void setTarget(String target) {
		Target = target;
	}
	
	/**
	 * Types 1 to 4 pick the key device_key, apple_id, phone_number or email. For example, type 3
	 * with target X gives {"phone_number":"X"}. Any other type, including the default 0, returns
	 * null, and a null target makes put drop the key, giving {}.
	 */
	public String  GetTargetDiscriptor() throws JSONException
	{
		JSONObject tg = new JSONObject();
		if(registerType==1)
		{
			tg.put("device_key", this.Target);
			return tg.toString();
		}
		if(registerType==2)
		{
			tg.put("apple_id", this.Target);
			return tg.toString();
		}
		if(registerType==3)
		{
			tg.put("phone_number", this.Target);
			return tg.toString();
		}
		if(registerType==4)
		{
			tg.put("email", this.Target);
			return tg.toString();
		}

		return null;
	}
	
	
}
