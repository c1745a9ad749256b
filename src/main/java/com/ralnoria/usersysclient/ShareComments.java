package com.ralnoria.usersysclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects comments for one share plus a result value. The list has no setter: AddComment appends
 * to it, and getComment_list returns the live list, not a copy.
 */
public class ShareComments {
	public List<Comment> getComment_list() {
		return comment_list;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getShare_id() {
		return share_id;
	}

	public void setShare_id(int share_id) {
		this.share_id = share_id;
	}

	public void AddComment(Comment comment) {
		this.comment_list.add(comment);
	}

	private List<Comment> comment_list = new ArrayList<Comment>();
	private int result;
	private int share_id;
}
