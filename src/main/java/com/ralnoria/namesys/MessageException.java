/*
 * Checked exception that carries only a text message describing an error.
 */
package com.ralnoria.namesys;

/**
* 用于出错 描述
*/
public class MessageException extends Exception {

	public MessageException(String message)
	{
		super(message);
	}
	
}
