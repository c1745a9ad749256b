/*
 * Mutable description of one RF module: id, channel, category, model and int switches for
 * enabling, recording, alarm sound, email, on/off, plan and delay, plus an optional nested
 * pan-tilt target. Everything is stored as given; only PTZTrack adds behaviour, turning itself
 * into a JSON string.
 */
package com.ralnoria.cam_ctrl;

import org.json.JSONException;
import org.json.JSONObject;

public class RFModuleInfo {
    private long ID;
    private int Channel;
    private int Enable;
    private int Record;
    private int AlarmVoice;
    private int Email;
    private int OnOff;
    /**
     * Null until setPtztrack is called, so callers must check it before calling toJson.
     */
    private PTZTrack Ptztrack;
    private String Model;
	private int Category;
	private int plan;
	private int delay;
	public int getDelay() {
		return delay;
	}
	public void setDelay(int delay) {
		this.delay = delay;
	}
	public int getPlan() {
		return plan;
	}
	public void setPlan(int plan) {
		this.plan = plan;
	}
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public int getChannel() {
		return Channel;
	}
	public void setChannel(int channel) {
		Channel = channel;
	}
	public int getEnable() {
		return Enable;
	}
	public void setEnable(int enable) {
		Enable = enable;
	}
	public int getRecord() {
		return Record;
	}
	public void setRecord(int record) {
		Record = record;
	}
	public int getAlarmVoice() {
		return AlarmVoice;
	}
	public void setAlarmVoice(int alarmVoice) {
		AlarmVoice = alarmVoice;
	}
	public int getEmail() {
		return Email;
	}
	public void setEmail(int email) {
		Email = email;
	}
	public PTZTrack getPtztrack() {
		return Ptztrack;
	}
	public void setPtztrack(PTZTrack ptztrack) {
		Ptztrack = ptztrack;
	}
	public void setOnOff(int onOff) {
		OnOff = onOff;
	}
	public int getOnOff() {
		return OnOff;
	}

	public int getCategory() {
		return Category;
	}

	public void setCategory(int category) {
		this.Category = category;
	}

	public String getModel() {
		return Model;
	}

	public void setModel(String model) {
		this.Model = model;
	}
	
	
	/**
	 * Static nested, so a track can be built and serialised without an RFModuleInfo.
	 */
	public static class PTZTrack {
		private int Enable;
	    private int X;
	    private int Y;
		public int getEnable() {
			return Enable;
		}
		public void setEnable(int enable) {
			Enable = enable;
		}
		public int getX() {
			return X;
		}
		public void setX(int x) {
			X = x;
		}
		public int getY() {
			return Y;
		}
		public void setY(int y) {
			Y = y;
		}
		
		/**
		 * Writes the three fields under lowercase keys; for example, Enable 1, X 10 and Y 20 give
		 * an object with enable 1, x 10 and y 20. On JSONException the trace is printed and null
		 * is returned instead.
		 */
		public String toJson(){
			JSONObject object = new JSONObject();
			try {
				object.put("enable", getEnable());
				object.put("x", getX());
				object.put("y", getY());
				String str = object.toString();
				return str;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
