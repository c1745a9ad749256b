/*
 * Plain pair of country code and country name with getters and setters; both start as null.
 */
package com.ralnoria.usersysclient;

/**
 * 
 * @ClassName: CountryInfo
 * @Description: 国家信息
 * 
 */
public class CountryInfo {
	private String CountryCode;
	private String CountryName;

	public String getCountryCode() {
		return CountryCode;
	}

	public void setCountryCode(String countryCode) {
		CountryCode = countryCode;
	}

	public String getCountryName() {
		return CountryName;
	}

	public void setCountryName(String countryName) {
		CountryName = countryName;
	}

}
