/*
 * Checked exception that carries only a message string.
 */
package com.ralnoria.pushsys;

public class StatusException extends Exception {

	private static final long serialVersionUID = 1L;

	public StatusException(String msg) {
		super(msg);
	}
}
