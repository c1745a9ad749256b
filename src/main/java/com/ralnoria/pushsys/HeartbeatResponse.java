/*
 * Holds the timestamp read from a heartbeat reply.
 */
package com.ralnoria.pushsys;

public class HeartbeatResponse {
	
	private long TimeStamp;

	public long getTimeStamp() {
		return TimeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		TimeStamp = timeStamp;
	}
}
