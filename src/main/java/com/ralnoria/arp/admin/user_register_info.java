/*
 * A plain holder for an administrator's id, password, name, phone, company and position. Each
 * value sits in a private field behind a getter and setter pair, and nothing in it is checked.
 */
package com.ralnoria.arp.admin;

/**
 * A platform administrator's registration, sent by AdminClient.RegisterForPlatformAdmin.
 */
public class user_register_info {
	private String admin_id;
	/**
	 * The password is stored as given, with no encoding or hashing in this class.
	 */
	private String admin_pass;
	private String admin_name;
	private String admin_phone;
	private String admin_company;
	private String admin_position;

	public String getAdmin_id() {
		return admin_id;
	}
	/**
	 * Setters store the value as is. Null and empty strings are accepted, and nothing is trimmed
	 * or validated here.
	 */
	public void setAdmin_id(String admin_id) {
		this.admin_id = admin_id;
	}
	public String getAdmin_pass() {
		return admin_pass;
	}
	public void setAdmin_pass(String admin_pass) {
		this.admin_pass = admin_pass;
	}
	public String getAdmin_name() {
		return admin_name;
	}
	public void setAdmin_name(String admin_name) {
		this.admin_name = admin_name;
	}
	public String getAdmin_phone() {
		return admin_phone;
	}
	public void setAdmin_phone(String admin_phone) {
		this.admin_phone = admin_phone;
	}
	public String getAdmin_company() {
		return admin_company;
	}
	public void setAdmin_company(String admin_company) {
		this.admin_company = admin_company;
	}
	public String getAdmin_position() {
		return admin_position;
	}
	public void setAdmin_position(String admin_position) {
		this.admin_position = admin_position;
	}
}
