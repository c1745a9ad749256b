/*
 * Public fields for an external storage query: its total and free size, storage status and result
 * code.
 */
package com.ralnoria.cam_ctrl;

public class DevExternalStorageResult {
	public long FreeSize;
	public int LocalStoreStatus;
	public long TotalSize;
	public int result;
}
