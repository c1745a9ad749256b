package com.ValtaBex.Core;

/**
 * Parameters of a remote record playback control; -1 leaves a parameter as it is.
 */
public class RecordPlayCtrlParam {
	public int Offset;
	public int FilterRate;
	public int Speed;
	public int PlayMode;

	public RecordPlayCtrlParam() {
	}

	/**
	 * Sets all four parameters to value; passing -1 leaves every one of them as it is.
	 */
	public RecordPlayCtrlParam(int value) {
		Offset = value;
		FilterRate = value;
		Speed = value;
		PlayMode = value;
	}
}
