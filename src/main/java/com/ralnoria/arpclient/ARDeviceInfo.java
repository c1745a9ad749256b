/*
 * Holds a device's alias and id, the company and user it belongs to, and up to three contacts with
 * their names.
 */
package com.ralnoria.arpclient;

public class ARDeviceInfo {
	/**
	 * The six public contact fields start as empty strings, so readers can use them without a null
	 * check. The private fields below stay null until their setters run.
	 */
	public String contact1 = "";
	public String contact2 = "";
	public String contact3 = "";
	public String contactName1 = "";
	public String contactName2 = "";
	public String contactName3 = "";
	private Integer Company_id;
	private String Device_alias;
	private String Device_id;
	private String User_id;
	public Integer getCompany_id() {
		return Company_id;
	}
	public void setCompany_id(Integer company_id) {
		Company_id = company_id;
	}
	public String getDevice_alias() {
		return Device_alias;
	}
	public void setDevice_alias(String device_alias) {
		Device_alias = device_alias;
	}
	public String getDevice_id() {
		return Device_id;
	}
	public void setDevice_id(String device_id) {
		Device_id = device_id;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
	}
}
