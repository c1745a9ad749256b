/*
 * Holds an end user's extended profile: contact details and address parts, codes, service status
 * and limit, expiry date, and the serving company as a nested company_info. Every field is
 * private, behind a setter and, for most of them, a getter.
 */
package com.ralnoria.arpclient;

import java.util.Date;

public class user_info_extra {
	private String Address;
	private String City;
	/**
	 * An Integer rather than an int, so a missing company id stays null instead of turning into 0.
	 * Unboxing it into an int while it is null throws NullPointerException.
	 */
	private Integer Company_id;
	private String Contact;
	private String District;
	/**
	 * The Date reference is stored and returned as is, never copied. Changing the returned object
	 * changes this profile's expiry date.
	 */
	private Date Expiration_date;
	/**
	 * The hijack code and the PIN code are plain strings, stored and returned exactly as given.
	 */
	private String Hijackcode;
	private String Pincode;
	/**
	 * Holds a reference to a company_info object, not a copy. Edits made through
	 * getService_company() are visible to everyone else who holds the same company_info.
	 */
	private company_info Service_company;
	private String Service_limit;
	/**
	 * The service status is a primitive int that reads 0 until it is set.
	 */
	private int Service_status;
	private String User_email;
	private String User_name;
	private String User_phonenumber;
	private String Backup;
	private String Service_id;
	private String User_id;
	private String Zipcode;
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public Integer getCompany_id() {
		return Company_id;
	}
	public void setCompany_id(Integer company_id) {
		Company_id = company_id;
	}
	public String getContact() {
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public String getDistrict() {
		return District;
	}
	public void setDistrict(String district) {
		District = district;
	}
	public Date getExpiration_date() {
		return Expiration_date;
	}
	public void setExpiration_date(Date expiration_date) {
		Expiration_date = expiration_date;
	}
	public String getHijackcode() {
		return Hijackcode;
	}
	public void setHijackcode(String hijackcode) {
		Hijackcode = hijackcode;
	}
	public String getPincode() {
		return Pincode;
	}
	public void setPincode(String pincode) {
		Pincode = pincode;
	}
	public company_info getService_company() {
		return Service_company;
	}
	public void setService_company(company_info service_company) {
		Service_company = service_company;
	}
	public String getService_limit() {
		return Service_limit;
	}
	public void setService_limit(String service_limit) {
		Service_limit = service_limit;
	}
	public int getService_status() {
		return Service_status;
	}
	public void setService_status(int service_status) {
		Service_status = service_status;
	}
	public String getUser_email() {
		return User_email;
	}
	public void setUser_email(String user_email) {
		User_email = user_email;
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
	 * The backup, service id, user id and zip code have setters only, so this class does not
	 * expose them for reading.
	 */
	public void setBackup(String backup) {
		Backup = backup;
	}
	public void setService_id(String service_id) {
		Service_id = service_id;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
	}
	public void setZipcode(String zipcode) {
		Zipcode = zipcode;
	}
}
