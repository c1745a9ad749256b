/*
 * Collects the replies to one comment: a result code that starts at 0, the comment id, and a list
 * that AddComment appends to. getComment_list returns the live list, so changes made through it
 * show up in this object.
 */
package com.ralnoria.usersysclient;

import java.util.ArrayList;
import java.util.List;

public class CommentReplys{
	private int result =0;
	private int comment_id;
	private List<Comment> comment_list = new ArrayList<Comment>();
	
	
	public List<Comment> getComment_list() {
		return comment_list;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public int getComment_id() {
		return comment_id;
	}
	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}
	
	public void AddComment(Comment c)
	{
		comment_list.add(c);
	}

	
	
}
