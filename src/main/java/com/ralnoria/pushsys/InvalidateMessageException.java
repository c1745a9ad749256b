/*
 * Thrown when a received header or JSON body fails validation.
 */
package com.ralnoria.pushsys;

public class InvalidateMessageException extends Exception {
	
	public InvalidateMessageException(String message)
	{
		super(message);
	}

}
