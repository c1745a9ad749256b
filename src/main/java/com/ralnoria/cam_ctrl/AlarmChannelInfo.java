/*
 * Holds an alarm channel's numeric id, title and description behind getters and setters.
 */
package com.ralnoria.cam_ctrl;

public class AlarmChannelInfo {
	private String Channel_desc;
	/**
	 * A primitive int, so an unset channel id reads as 0.
	 */
	private int Channel_id;
	private String Channel_title;
	public String getChannel_desc() {
		return Channel_desc;
	}
	public void setChannel_desc(String channel_desc) {
		Channel_desc = channel_desc;
	}
	public int getChannel_id() {
		return Channel_id;
	}
	public void setChannel_id(int channel_id) {
		Channel_id = channel_id;
	}
	public String getChannel_title() {
		return Channel_title;
	}
	public void setChannel_title(String channel_title) {
		Channel_title = channel_title;
	}
}
