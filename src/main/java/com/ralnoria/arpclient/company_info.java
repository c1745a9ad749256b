/*
 * Holds a company's profile: its id, name, address, business sphere, email, employee count,
 * founding date, contact person and phone number.
 */
package com.ralnoria.arpclient;

import java.util.Date;

public class company_info {
	private String Company_address;
	/**
	 * A primitive int, so an id that was never set reads as 0.
	 */
	private int Company_id;
	private String Company_name;
	private String Company_business_sphere;
	private String Company_email;
	/**
	 * The employee count is also an int that defaults to 0, so "not set" and "zero employees" look
	 * the same.
	 */
	private int Company_employee_number;
	/**
	 * The setter stores the Date reference it receives without copying it. A later change to that
	 * Date object also changes the value held here.
	 */
	private Date Company_establish_time;
	private String Company_linkman;
	private String Company_phonenumber;
	public String getCompany_address() {
		return Company_address;
	}
	public void setCompany_address(String company_address) {
		Company_address = company_address;
	}
	public int getCompany_id() {
		return Company_id;
	}
	public void setCompany_id(int company_id) {
		Company_id = company_id;
	}
	public String getCompany_name() {
		return Company_name;
	}
	public void setCompany_name(String company_name) {
		Company_name = company_name;
	}
	/**
	 * Only the address, id and name have getters. The remaining six fields are written through
	 * their setters alone.
	 */
	public void setCompany_business_sphere(String company_business_sphere) {
		Company_business_sphere = company_business_sphere;
	}
	public void setCompany_email(String company_email) {
		Company_email = company_email;
	}
	public void setCompany_employee_number(int company_employee_number) {
		Company_employee_number = company_employee_number;
	}
	public void setCompany_establish_time(Date company_establish_time) {
		Company_establish_time = company_establish_time;
	}
	public void setCompany_linkman(String company_linkman) {
		Company_linkman = company_linkman;
	}
	public void setCompany_phonenumber(String company_phonenumber) {
		Company_phonenumber = company_phonenumber;
	}
}
