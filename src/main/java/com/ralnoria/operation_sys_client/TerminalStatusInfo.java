/*
 * Plain snapshot of location, network, memory and server fields with unchecked getters and
 * setters. Only the timestamp has a starting value; every other field keeps its Java default
 * (null, 0 or 0.0) until a setter fills it. The fixed serialVersionUID keeps stored forms readable
 * while the fields stay the same.
 */
package com.ralnoria.operation_sys_client;

import java.io.Serializable;
import java.util.Date;

/**
 * The terminal's state at the time of a runtime status report (status_data). server_list holds
 * the servers in use as JSON, as TerminalServerInfo.ToJson writes them.
 */
public class TerminalStatusInfo implements Serializable{

	/**
	 * Fixed at 1, so serialization does not derive an id from the class shape; change it only when
	 * old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private long status_id;
	private String terminal_key;
	private String user_id;
	/**
	 * Set when the object is built, not when it is sent; setTimestamp replaces it, null included.
	 */
	private Date timestamp = new Date();
	private String country;
	private String province;
	private String city;
	private String isp;
	private String lang;
	private String timezone;
	private String external_ip;
	private String network_type;
	private int signal_strength;
	/**
	 * Both coordinates start at 0.0 and are stored without any range check.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Memory values are raw longs and this code fixes no unit, so both fields must be filled in
	 * the same unit for available to be compared with total.
	 */
	private long memory_total;
	private long memory_available;
	/**
	 * A single String, not a collection; the JSON text is stored as handed in and never parsed
	 * here.
	 */
	private String server_list;

	public long getStatus_id() {
		return status_id;
	}
	public void setStatus_id(long status_id) {
		this.status_id = status_id;
	}
	public String getTerminal_key() {
		return terminal_key;
	}
	public void setTerminal_key(String terminal_key) {
		this.terminal_key = terminal_key;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public Date getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getIsp() {
		return isp;
	}
	public void setIsp(String isp) {
		this.isp = isp;
	}
	public String getLang() {
		return lang;
	}
	public void setLang(String lang) {
		this.lang = lang;
	}
	public String getTimezone() {
		return timezone;
	}
	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}
	public String getExternal_ip() {
		return external_ip;
	}
	public void setExternal_ip(String external_ip) {
		this.external_ip = external_ip;
	}
	public String getNetwork_type() {
		return network_type;
	}
	public void setNetwork_type(String network_type) {
		this.network_type = network_type;
	}
	public int getSignal_strength() {
		return signal_strength;
	}
	public void setSignal_strength(int signal_strength) {
		this.signal_strength = signal_strength;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public long getMemory_total() {
		return memory_total;
	}
	public void setMemory_total(long memory_total) {
		this.memory_total = memory_total;
	}
	public long getMemory_available() {
		return memory_available;
	}
	public void setMemory_available(long memory_available) {
		this.memory_available = memory_available;
	}
	public String getServer_list() {
		return server_list;
	}
	public void setServer_list(String server_list) {
		this.server_list = server_list;
	}
}
