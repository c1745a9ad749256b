/*
 * Holds the IDs and URLs of a master and a backup alarm push server, set and read through plain
 * accessors, and renders all four into one bracketed string.
 */
package com.ralnoria.provice_center;

public class AlarmPushServerInfo {
	private String mMasterServerID;
	private String mBackupServerID;
	private String mMasterServerUrl;
	private String mBackupServerUrl;
	
	public String getmMasterServerID() {
			return mMasterServerID;
		}

		public void setmMasterServerID(String mMasterServerID) {
			this.mMasterServerID = mMasterServerID;
		}

		public String getmBackupServerID() {
			return mBackupServerID;
		}

		public void setmBackupServerID(String mBackupServerID) {
			this.mBackupServerID = mBackupServerID;
		}

		public String getmMasterServerUrl() {
			return mMasterServerUrl;
		}

		public void setmMasterServerUrl(String mMasterServerUrl) {
			this.mMasterServerUrl = mMasterServerUrl;
		}

		public String getmBackupServerUrl() {
			return mBackupServerUrl;
		}

		public void setmBackupServerUrl(String mBackupServerUrl) {
			this.mBackupServerUrl = mBackupServerUrl;
		}
		
	    /**
	     * Fields are appended in the order master ID, master URL, backup ID, backup URL. A field
	     * never set prints as "null": with only the master set to m1 and u1, the result is "alarm
	     * server:[m1][u1][null][null]".
	     */
	    public String toString() {
	    	String strAlarmPushServer = "alarm server:[";
	    	strAlarmPushServer += this.getmMasterServerID();
	    	strAlarmPushServer += "][";
	    	strAlarmPushServer += this.getmMasterServerUrl();
	    	strAlarmPushServer += "][";
	    	strAlarmPushServer += this.getmBackupServerID();
	    	strAlarmPushServer += "][";
	    	strAlarmPushServer += this.getmBackupServerUrl();
	    	strAlarmPushServer += "]";
	    	return strAlarmPushServer;
	    }
}
