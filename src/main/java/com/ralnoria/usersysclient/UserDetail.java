/*
 * Holds a user's descriptor, access time, email, id, name and phone, each with a plain unchecked
 * getter and setter.
 */
package com.ralnoria.usersysclient;

public class UserDetail {
	private String Descriptor;
	/**
	 * A raw long; this code fixes no unit, and it is 0 until set.
	 */
	private long User_access_time;
	/**
	 * Each String field is null until its setter runs, and its getter returns null until then.
	 */
	private String User_email;
	private String User_id;
	private String User_name;
	private String User_phone;
	public String getDescriptor() {
		return Descriptor;
	}
	public void setDescriptor(String descriptor) {
		Descriptor = descriptor;
	}
	public long getUser_access_time() {
		return User_access_time;
	}
	public void setUser_access_time(long user_access_time) {
		User_access_time = user_access_time;
	}
	public String getUser_email() {
		return User_email;
	}
	public void setUser_email(String user_email) {
		User_email = user_email;
	}
	public String getUser_id() {
		return User_id;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
	}
	public String getUser_name() {
		return User_name;
	}
	public void setUser_name(String user_name) {
		User_name = user_name;
	}
	public String getUser_phone() {
		return User_phone;
	}
	public void setUser_phone(String user_phone) {
		User_phone = user_phone;
	}
}
