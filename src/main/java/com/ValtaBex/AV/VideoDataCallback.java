package com.ValtaBex.AV;

/**
 * Receives decoded video frames to show.
 */
public interface VideoDataCallback {
	/**
	 * The frame is the data_len bytes of data starting at offset, not the whole array.
	 */
	public int ProcessVideoData(byte[] data, int offset, int data_len);
}
