/*
 * Public fields naming one device module fetched from the cloud, with its type, extra text and
 * exception flag.
 */
package com.ralnoria.cam_ctrl;

public class DevModuleFromCloud {
	public String deviceID;
	public int exceptionFlag;
	public String jqOther;
	public int jqType;
	public long moduleID;
}
