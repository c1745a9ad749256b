/*
 * Plain data holder for one shared-device record, with share and user ids, names, type, category,
 * a from/to time range, snapshot, title, validate question, token, description and a nested
 * DeviceDiscriptor. Setters store values exactly as given, with no validation.
 */
package com.ralnoria.usersysclient;

public class PublishShareDevice {
	private int share_id;
	private long add_time;
	private String user_id;
	private String user_name;
	private String dev_id;
	private String dev_name;
	private int share_type;
	private int category;
	/**
	 * No check keeps share_from at or before share_to.
	 */
	private long share_from;
	private long share_to;
	private String snap_shot;
	/**
	 * Starts as a new instance, so the getter is non-null unless setDeviceStatus is given null.
	 */
	private DeviceDiscriptor DeviceStatus = new DeviceDiscriptor();
	private String share_title;
	private int validate_question;
	private String token;

	public String getShare_discription() {
		return share_discription;
	}

	public void setShare_discription(String share_discription) {
		this.share_discription = share_discription;
	}

	/**
	 * Declared after its accessors and null until set.
	 */
	private String share_discription;

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public long getAdd_time() {
		return add_time;
	}

	public void setAdd_time(long add_time) {
		this.add_time = add_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public int getShare_type() {
		return share_type;
	}

	public void setShare_type(int share_type) {
		this.share_type = share_type;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public long getShare_from() {
		return share_from;
	}

	public void setShare_from(long share_from) {
		this.share_from = share_from;
	}

	public long getShare_to() {
		return share_to;
	}

	public void setShare_to(long share_to) {
		this.share_to = share_to;
	}

	public String getSnap_shot() {
		return snap_shot;
	}

	public void setSnap_shot(String snap_shot) {
		this.snap_shot = snap_shot;
	}

	public DeviceDiscriptor getDeviceStatus() {
		return DeviceStatus;
	}

	/**
	 * Stores the caller's reference, so later changes to that object show through here.
	 */
	public void setDeviceStatus(DeviceDiscriptor deviceDiscriptor) {
		this.DeviceStatus = deviceDiscriptor;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

	public int getValidate_question() {
		return validate_question;
	}

	public void setValidate_question(int validate_question) {
		this.validate_question = validate_question;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
