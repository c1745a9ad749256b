/*
 * Holds a result code and a ticket string, set-only.
 */
package com.ralnoria.usersysclient;

public class SSOTicket {
	private int Result;
	private String Ticket;
	public void setResult(int result) {
		Result = result;
	}
	public void setTicket(String ticket) {
		Ticket = ticket;
	}
}
