/*
 * Describes one user's service application: its id and time, the company and service applied for,
 * the service type and status code, the applicant's contact details, and optionally the company
 * name and the user's extended profile.
 */
package com.ralnoria.arpclient;

import java.util.Date;

public class user_service_application {
	/**
	 * These two public fields sit outside the getter and setter scheme and are null until someone
	 * assigns them directly. userExtraInfo holds a reference to a user_info_extra object, not a
	 * copy.
	 */
	public String company_name;
	public user_info_extra userExtraInfo;
	/**
	 * The application id is a long and reads 0 until it is set.
	 */
	private long Application_id;
	/**
	 * The Date is kept by reference. The getter returns the same object, not a copy.
	 */
	private Date Application_time;
	/**
	 * Company_id, Service_type and Status_code are primitive ints, so any of them reads 0 while
	 * unset.
	 */
	private int Company_id;
	private String Service_id;
	private int Service_type;
	private int Status_code;
	private String User_address;
	private String User_id;
	private String User_name;
	private String User_phonenumber;
	private String Backup;
	public long getApplication_id() {
		return Application_id;
	}
	public void setApplication_id(long application_id) {
		Application_id = application_id;
	}
	public Date getApplication_time() {
		return Application_time;
	}
	public void setApplication_time(Date application_time) {
		Application_time = application_time;
	}
	public int getCompany_id() {
		return Company_id;
	}
	public void setCompany_id(int company_id) {
		Company_id = company_id;
	}
	public String getService_id() {
		return Service_id;
	}
	public void setService_id(String service_id) {
		Service_id = service_id;
	}
	public int getService_type() {
		return Service_type;
	}
	public void setService_type(int service_type) {
		Service_type = service_type;
	}
	public int getStatus_code() {
		return Status_code;
	}
	public void setStatus_code(int status_code) {
		Status_code = status_code;
	}
	public String getUser_address() {
		return User_address;
	}
	public void setUser_address(String user_address) {
		User_address = user_address;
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
	public String getUser_phonenumber() {
		return User_phonenumber;
	}
	public void setUser_phonenumber(String user_phonenumber) {
		User_phonenumber = user_phonenumber;
	}
	/**
	 * Backup has a setter but no getter, so it is written through this class but not read back
	 * through it.
	 */
	public void setBackup(String backup) {
		Backup = backup;
	}
}
