package com.ValtaBex.AV;

/**
 * Receives decoded audio to play (ProcessAudioData) and, for recorded speech, its frames between
 * ProcessAudioDataStart and ProcessAudioDataEnd.
 */
public interface AudioDataCallback {
	/**
	 * The audio is the length bytes of data starting at offset, not the whole array.
	 */
	public int ProcessAudioData(byte[] data, int offset, int length);

	/**
	 * Opens a recorded speech clip with its first frame; ProcessAudioDataEnd closes it and carries
	 * no data.
	 */
	public int ProcessAudioDataStart(byte[] data, int offset, int length);

	public int ProcessAudioDataEnd();
}
