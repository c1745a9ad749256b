package com.ralnoria.pushsys;

import java.nio.channels.SelectionKey;

/**
 * Socket events that NioEngine passes to the object attached to a registered channel.
 */
public interface EventHandler {
	/**
	 * retcode carries the connect outcome for the channel behind key.
	 */
	public int OnConnected(int retcode, SelectionKey key);

	public int OnRead(SelectionKey key);

	public int OnWrite(SelectionKey key);
}
