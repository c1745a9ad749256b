/*
 * Pairs an update server's ID with its URL and formats them as "update server:[id][url]", where a
 * field never set shows as "null".
 */
package com.ralnoria.provice_center;

public class SoftUpdateServerInfo {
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
    	String strSoftUpdateServer = "update server:[";
    	strSoftUpdateServer += this.getServerID();
    	strSoftUpdateServer += "][";
    	strSoftUpdateServer += this.getServerUrl();
    	strSoftUpdateServer += "]";
    	return strSoftUpdateServer;
    }
}
