/*
 * Holds one RF module's custom settings: its id, model, alias and description, category, channel
 * id and title, alarm method, and offline-alarm setting. Every field sits behind a getter and
 * setter pair.
 */
package com.ralnoria.cam_ctrl;

public class RFModuleCustomInfo {
	/**
	 * The int fields here read 0 until set, so an unset alarm method, category or channel cannot
	 * be told apart from a value of 0.
	 */
	private int Alarm_method;
	private int Category;
	private int Channel_id;
	private String Channel_title;
	/**
	 * The module ID is a long, which holds values beyond the int range.
	 */
	private long ID;
	private String Model;
	private String Module_alias;
	private String Module_desc;
	/**
	 * The offline-alarm setting is an int that is stored as given; this class does not limit its
	 * range.
	 */
	private int Offline_alarm;
	public int getAlarm_method() {
		return Alarm_method;
	}
	public void setAlarm_method(int alarm_method) {
		Alarm_method = alarm_method;
	}
	public int getCategory() {
		return Category;
	}
	public void setCategory(int category) {
		Category = category;
	}
	public int getChannel_id() {
		return Channel_id;
	}
	public void setChannel_id(int channel_id) {
		Channel_id = channel_id;
	}
	public String getChannel_title() {
		return Channel_title;
	}
	public void setChannel_title(String channel_title) {
		Channel_title = channel_title;
	}
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getModel() {
		return Model;
	}
	public void setModel(String model) {
		Model = model;
	}
	public String getModule_alias() {
		return Module_alias;
	}
	public void setModule_alias(String module_alias) {
		Module_alias = module_alias;
	}
	public String getModule_desc() {
		return Module_desc;
	}
	public void setModule_desc(String module_desc) {
		Module_desc = module_desc;
	}
	public int getOffline_alarm() {
		return Offline_alarm;
	}
	public void setOffline_alarm(int offline_alarm) {
		Offline_alarm = offline_alarm;
	}
}
