/*
 * Public fields linking a camera id to a module id at a numeric index.
 */
package com.ralnoria.cam_ctrl;

public class LinkageInfo {
	public String cameraID;
	public long index;
	public String moduleID;
}
