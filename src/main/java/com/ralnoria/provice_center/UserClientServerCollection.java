/*
 * Groups the server settings a client uses: user-system and update server entries with a second
 * entry of each, an alarm push entry, and two-element arrays of TURN and P2P entry addresses. Only
 * the two arrays get values at construction; every other field stays null until its setter runs.
 */
package com.ralnoria.provice_center;

public class UserClientServerCollection {
	private UserSysServerInfo mUserSysServer;
	private SoftUpdateServerInfo mSoftUpdateServer;
	private AlarmPushServerInfo mAlarmPushServer;
	private UserSysServerInfo mUserSysServer2;
	private SoftUpdateServerInfo mSoftUpdateServer2;
	private String[] mTurnServer;
	private String[] mP2PPlatformEntry;
	
	public UserClientServerCollection() {
		// Both TURN slots start with the same address, while the two P2P entries differ. The
		// setters replace a whole array, so a caller's array of another length is kept as it is.
		mTurnServer = new String[2];
		mTurnServer[0] = "203.0.113.10";
		mTurnServer[1] = "203.0.113.10";
		
		mP2PPlatformEntry = new String[2];
		mP2PPlatformEntry[0] = "203.0.113.11";
		mP2PPlatformEntry[1] = "203.0.113.12";
	}
	
	/**
	 * Returns the stored array itself, not a copy, so writing to its elements changes this
	 * collection's state.
	 */
	public String[] getmTurnServer() {
		return mTurnServer;
	}

	public void setmTurnServer(String[] mTurnServer) {
		this.mTurnServer = mTurnServer;
	}

	public String[] getmP2PPlatformEntry() {
		return mP2PPlatformEntry;
	}

	public void setmP2PPlatformEntry(String[] mP2PPlatformEntry) {
		this.mP2PPlatformEntry = mP2PPlatformEntry;
	}

	public UserSysServerInfo getmUserSysServer2() {
		return mUserSysServer2;
	}

	public void setmUserSysServer2(UserSysServerInfo mUserSysServer2) {
		this.mUserSysServer2 = mUserSysServer2;
	}

	public SoftUpdateServerInfo getmSoftUpdateServer2() {
		return mSoftUpdateServer2;
	}

	public void setmSoftUpdateServer2(SoftUpdateServerInfo mSoftUpdateServer2) {
		this.mSoftUpdateServer2 = mSoftUpdateServer2;
	}

	public UserSysServerInfo getUserSysServer() {
		return mUserSysServer;
	}

	public void setUserSysServer(UserSysServerInfo mUserSysServer) {
		this.mUserSysServer = mUserSysServer;
	}

	public SoftUpdateServerInfo getmSoftUpdateServer() {
		return mSoftUpdateServer;
	}

	public void setmSoftUpdateServer(SoftUpdateServerInfo mSoftUpdateServer) {
		this.mSoftUpdateServer = mSoftUpdateServer;
	}

	public AlarmPushServerInfo getmAlarmPushServer() {
		return mAlarmPushServer;
	}

	public void setmAlarmPushServer(AlarmPushServerInfo mAlarmPushServer) {
		this.mAlarmPushServer = mAlarmPushServer;
	}
}
