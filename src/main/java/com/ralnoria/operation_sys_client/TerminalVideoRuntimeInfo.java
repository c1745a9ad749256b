/*
 * Carries one set of video runtime figures for a terminal as a Serializable value object. A copy
 * constructor makes a second instance from an existing one. Every field gets a starting value at
 * construction, so getters on a fresh object return empty strings, zeros or the creation time.
 */
package com.ralnoria.operation_sys_client;

import java.io.Serializable;
import java.util.Date;

public class TerminalVideoRuntimeInfo implements Serializable{

	/**
	 * A fixed version id keeps serialized instances readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String terminal_key = "";
	private String user_id = "";
	private String nvs_ip = "";
	/**
	 * Defaults to the moment the object is constructed, not to the moment of any later event.
	 */
	private Date timestamp = new Date();
	private Integer access_time;
	private Integer response_time;
	private int result;
	private int bitrate;
	private long status_id;
	private String url = "";
	
	/**
	 * The boxed timings are set to zero here, so their getters never return null for a new object.
	 */
	public TerminalVideoRuntimeInfo()
	{
		access_time = 0;
		response_time = 0;
	}
	public TerminalVideoRuntimeInfo(TerminalVideoRuntimeInfo rhs)
	{
		this.terminal_key = rhs.terminal_key;
		this.user_id = rhs.user_id;
		this.nvs_ip = rhs.nvs_ip;
		// Only the reference is copied, so both objects share one Date, and mutating it through
		// either object changes both.
		this.timestamp = rhs.timestamp;
		this.access_time = rhs.access_time;
		this.response_time = rhs.response_time;
		this.result = rhs.result;
		this.bitrate = rhs.bitrate;
		this.status_id = rhs.status_id;
		this.url = rhs.url;
		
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
	public Integer getAccess_time() {
		return access_time;
	}
	public void setAccess_time(Integer access_time) {
		this.access_time = access_time;
	}
	public Integer getResponse_time() {
		return response_time;
	}
	public void setResponse_time(Integer response_time) {
		this.response_time = response_time;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public String getNvs_ip() {
		return nvs_ip;
	}
	public void setNvs_ip(String nvs_ip) {
		this.nvs_ip = nvs_ip;
	}
	public long getStatus_id() {
		return status_id;
	}
	public void setStatus_id(long status_id) {
		this.status_id = status_id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
