package com.ValtaBex.Core;

/**
 * The user logged in to an NVS, handed to CameraDriver.SetVIFsUserInfo.
 */
public class VIFsUserInfo {
	public String Userid;
	public String GroupName;
	public String Password;
	public String UserName;
	/**
	 * Boxed, so null until set, unlike mSessionId, which starts at 0.
	 */
	public Integer mNVSId;
	public int mSessionId;
}
