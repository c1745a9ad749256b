/*
 * Holds one request sample as unchecked getter and setter pairs. Each field keeps its Java default
 * (null or 0) until its setter runs, and the fixed serialVersionUID keeps serialized forms
 * readable while the field set stays the same.
 */
package com.ralnoria.operation_sys_client;

import java.io.Serializable;
import java.util.Date;

/**
 * One web request sample, filled by MyHttpClient/MyCloseableHttpClient and sent in the
 * web_runtime_data list of a runtime status report.
 */
public class TerminalRuntimeInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String terminal_key;
	private String user_id;
	/**
	 * Unlike TerminalStatusInfo, no starting value is given, so the timestamp is null until
	 * setTimestamp is called.
	 */
	private Date timestamp;
	private String url;
	private int http_code;
	private String http_response;
	private int req_result;
	private long response_time;
	/**
	 * Same name and type as TerminalStatusInfo.status_id; 0 until set.
	 */
	private long status_id;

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
		// Keeps the caller's Date object itself, so later changes to that object show through
		// here.
		this.timestamp = timestamp;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getHttp_code() {
		return http_code;
	}
	public void setHttp_code(int http_code) {
		this.http_code = http_code;
	}
	public String getHttp_response() {
		return http_response;
	}
	public void setHttp_response(String http_response) {
		this.http_response = http_response;
	}
	public int getReq_result() {
		return req_result;
	}
	public void setReq_result(int req_result) {
		this.req_result = req_result;
	}
	public long getResponse_time() {
		return response_time;
	}
	public void setResponse_time(long response_time) {
		this.response_time = response_time;
	}
	public long getStatus_id() {
		return status_id;
	}
	public void setStatus_id(long status_id) {
		this.status_id = status_id;
	}
}
