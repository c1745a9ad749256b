/*
 * Holds six string settings and turns them into JSON; ToJson is the only logic, and whatever the
 * setters have filled in is what it writes.
 */
package com.ralnoria.operation_sys_client;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class TerminalServerInfo {
	private String user_sys1;
	private String user_sys2;
	private String soft_update1;
	private String soft_update2;
	private String push_sys1;
	private String push_sys2;

	public String getUser_sys1() {
		return user_sys1;
	}

	public void setUser_sys1(String user_sys1) {
		this.user_sys1 = user_sys1;
	}

	public String getUser_sys2() {
		return user_sys2;
	}

	public void setUser_sys2(String user_sys2) {
		this.user_sys2 = user_sys2;
	}

	public String getSoft_update1() {
		return soft_update1;
	}

	public void setSoft_update1(String soft_update1) {
		this.soft_update1 = soft_update1;
	}

	public String getSoft_update2() {
		return soft_update2;
	}

	public void setSoft_update2(String soft_update2) {
		this.soft_update2 = soft_update2;
	}

	public String getPush_sys1() {
		return push_sys1;
	}

	public void setPush_sys1(String push_sys1) {
		this.push_sys1 = push_sys1;
	}

	public String getPush_sys2() {
		return push_sys2;
	}

	public void setPush_sys2(String push_sys2) {
		this.push_sys2 = push_sys2;
	}

	/**
	 * Jackson 1.x reads the getters, so each getter name becomes a key: getUser_sys1 gives
	 * "user_sys1". If only user_sys1 is set to "a", the output is {"user_sys1":"a"}. A new mapper
	 * is built on every call.
	 */
	public static String ToJson(TerminalServerInfo terminalServerInfo) throws Exception
	{
		ObjectMapper jsonMapper = new ObjectMapper();
		// NON_NULL drops every field that is still null, so unset settings are left out of the
		// JSON instead of being written as null.
		jsonMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
		
		return jsonMapper.writeValueAsString(terminalServerInfo);
	}
}
