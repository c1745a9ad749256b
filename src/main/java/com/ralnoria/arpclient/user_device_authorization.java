/*
 * Records one authorization event that shares a device with a company, with the company's id and
 * name and a share constraint.
 */
package com.ralnoria.arpclient;

public class user_device_authorization {
	private String Event_id;
	private int Company_id;
	private String Company_name;
	private String Device_id;
	private String Share_constraint;
	public String getEvent_id() {
		return Event_id;
	}
	public void setEvent_id(String event_id) {
		Event_id = event_id;
	}
	/**
	 * Only the event id can be read back. The company id, company name, device id and share
	 * constraint are set through setters alone.
	 */
	public void setCompany_id(int company_id) {
		Company_id = company_id;
	}
	public void setCompany_name(String company_name) {
		Company_name = company_name;
	}
	public void setDevice_id(String device_id) {
		Device_id = device_id;
	}
	public void setShare_constraint(String share_constraint) {
		Share_constraint = share_constraint;
	}
}
