/*
 * Holds one comment's Agreement, id, content, publish time, author id and author name, and offers
 * only setters.
 */
package com.ralnoria.usersysclient;

import java.util.Date;

public class Comment {
	private int Agreement;
	private int Comment_id;
	private String Content;
	private Date Publish_time;
	private String User_id;
	private String User_name;
	public void setAgreement(int agreement) {
		Agreement = agreement;
	}
	public void setComment_id(int comment_id) {
		Comment_id = comment_id;
	}
	public void setContent(String content) {
		Content = content;
	}
	/**
	 * Keeps the caller's Date object, not a copy.
	 */
	public void setPublish_time(Date publish_time) {
		Publish_time = publish_time;
	}
	public void setUser_id(String user_id) {
		User_id = user_id;
	}
	public void setUser_name(String user_name) {
		User_name = user_name;
	}
}
