/*
 * Mutable holder for one client's login details, a user name, a password, a group ID and a camera
 * ID, each stored and returned unchanged through plain getter and setter pairs with no checks.
 */
package com.ralnoria.pcs;

public class ClientAuthCtx {
	private String mUserName;
	private String mPasswd;
	private String mGroupID;
	private String mCamID;
	
	public String getGroupID() {
		return mGroupID;
	}
	
	public void setGroupID(String groupid) {
		this.mGroupID = groupid;
	}
	
	public String getCamID() {
		return mCamID;
	}
	
	public void setCamID(String camid) {
		this.mCamID = camid;
	}
	
	public String getUserName() {
		return mUserName;
	}
	
	public void setUserName(String value) {
		this.mUserName = value;
	}
	
	public String getPass() {
		return mPasswd;
	}
	
	public void setPass(String value) {
		this.mPasswd = value;
	}
}
