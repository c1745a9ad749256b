/*
 * Holds one message whose content, id and time can be read back, while its terminal key and user
 * id are set-only. It also carries two public GPS fields.
 */
package com.ralnoria.usersysclient;

import com.ralnoria.lockclient.MyLockClient;
import java.util.Date;

public class SystemMessage {
	/**
	 * Both GPS fields are public and outside the setters; they are assigned directly and stay null
	 * until then.
	 */
	public MyLockClient.MyGPSLocation gpsStatus;
	public String stringGPSStatus;
	private String Msg_content;
	private long Msg_id;
	private Date Msg_time;
	private String Terminal_key;
	private String User_id;
	public String getMsg_content() {
		return Msg_content;
	}
	public void setMsg_content(String msg_content) {
		Msg_content = msg_content;
	}
	public long getMsg_id() {
		return Msg_id;
	}
	public void setMsg_id(long msg_id) {
		Msg_id = msg_id;
	}
	public Date getMsg_time() {
		return Msg_time;
	}
	public void setMsg_time(Date msg_time) {
		Msg_time = msg_time;
	}
	public void setTerminal_key(String terminal_key) {
		Terminal_key = terminal_key;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
	}
}
