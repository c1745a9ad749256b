package com.ValtaBex.Core;

/**
 * Message ids of the camera driver's messages (msg.what).
 */
public interface VIF_DEF {
	/**
	 * These must equal the ids the driver puts in msg.what, so do not renumber them.
	 */
	public static final int VIF_MSG_NVD_WIFI_CONFIG = 226;
	public static final int VIF_MSG_NVD_CONFIG_RES = 230;
}
