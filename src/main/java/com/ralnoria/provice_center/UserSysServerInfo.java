/*
 * Stores the ID and URL of a user-system server and formats them as "User sys:[id][url]" in
 * toString, showing "null" for any field never set.
 */
package com.ralnoria.provice_center;

public class UserSysServerInfo {
	private String ServerID;
	private String ServerUrl;
	
	public String getServerID() {
		return ServerID;
	}

	public void setServerID(String serverID) {
		this.ServerID = serverID;
	}

	public String getServerUrl() {
		return ServerUrl;
	}

	public void setServerUrl(String serverUrl) {
		this.ServerUrl = serverUrl;
	}
	
    public String toString() {
    	String strUserSysServerInfo = "User sys:[";
    	strUserSysServerInfo += this.getServerID();
    	strUserSysServerInfo += "][";
    	strUserSysServerInfo += this.getServerUrl();
    	strUserSysServerInfo += "]";
    	return strUserSysServerInfo;
    }
}
