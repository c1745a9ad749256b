/*
 * Carries a service company's business details: its introduction, service contact and that
 * contact's phone, price, advertisement, company id, notice and service introduction.
 */
package com.ralnoria.arpclient;

public class company_business_context {
	/**
	 * The string fields start as null and Company_id starts as 0 until their setters are called.
	 * Setters assign the value as given, including null.
	 */
	private String Company_introduction;
	private String Company_service_linkman;
	private String Company_service_linkman_phonenumber;
	private String Company_service_price;
	private String Company_ad;
	/**
	 * Company_id is a primitive int, so an unset id reads as 0. That cannot be told apart from a
	 * real id of 0.
	 */
	private int Company_id;
	private String Company_notice;
	private String Company_service_introduction;
	public String getCompany_introduction() {
		return Company_introduction;
	}
	public void setCompany_introduction(String company_introduction) {
		Company_introduction = company_introduction;
	}
	public String getCompany_service_linkman() {
		return Company_service_linkman;
	}
	public void setCompany_service_linkman(String company_service_linkman) {
		Company_service_linkman = company_service_linkman;
	}
	public String getCompany_service_linkman_phonenumber() {
		return Company_service_linkman_phonenumber;
	}
	public void setCompany_service_linkman_phonenumber(String company_service_linkman_phonenumber) {
		Company_service_linkman_phonenumber = company_service_linkman_phonenumber;
	}
	public String getCompany_service_price() {
		return Company_service_price;
	}
	public void setCompany_service_price(String company_service_price) {
		Company_service_price = company_service_price;
	}
	/**
	 * From here on the fields have setters only. The ad, id, notice and service introduction are
	 * written through this class but not read back through it.
	 */
	public void setCompany_ad(String company_ad) {
		Company_ad = company_ad;
	}
	public void setCompany_id(int company_id) {
		Company_id = company_id;
	}
	public void setCompany_notice(String company_notice) {
		Company_notice = company_notice;
	}
	public void setCompany_service_introduction(String company_service_introduction) {
		Company_service_introduction = company_service_introduction;
	}
}
