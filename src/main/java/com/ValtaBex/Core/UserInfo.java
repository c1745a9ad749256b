package com.ValtaBex.Core;

/**
 * One user of an NVS group, as NVSConnection reads it from the group user list.
 */
public class UserInfo {
	/**
	 * Plain fields with no checks; each may be null until set.
	 */
	public String Userid;
	public String GroupName;
	public String Password;
	public String UserName;
}
