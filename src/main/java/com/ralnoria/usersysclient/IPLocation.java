/*
 * Holds the answer of an IP location lookup as a result code, city, province, country and ISP.
 * Result, City and Province can be read back, while Country and Isp are set-only.
 */
package com.ralnoria.usersysclient;

public class IPLocation {
	private String City;
	private String Province;
	private int Result;
	private String Country;
	private String Isp;
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public int getResult() {
		return Result;
	}
	public void setResult(int result) {
		Result = result;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public void setIsp(String isp) {
		Isp = isp;
	}
}
