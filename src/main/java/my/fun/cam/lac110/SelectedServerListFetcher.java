/*
 * Runs on a worker thread. It asks the name server for the server list and, when the call returns
 * 0, stores every address through SystemParameterUtil and drops the cached service clients.
 * Whatever the result, it then posts AfterServerListRunnable to the activity's UI thread, so the
 * screen moves on even after a failed fetch.
 */
package my.fun.cam.lac110;

import com.ralnoria.provice_center.UserClientServerCollection;

/**
 * Worker-thread body after a server region was chosen: fetches the server list from the name
 * server, stores every address and then lets the screen continue on the UI thread.
 */
class SelectedServerListFetcher implements Runnable {
	final LoginMessageHandler parent;

	SelectedServerListFetcher(final LoginMessageHandler parent) {
		this.parent = parent;
	}

	public void run() {
		UserClientServerCollection serverCollection = new UserClientServerCollection();
		// A blocking call to the name server; 0 means serverCollection was filled.
		int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(parent.activity.getApplicationContext()), serverCollection);
		ValtaBexApplication.MyLog("mlog", "myu", "server select update server list " + ret);
		if (ret == 0) {
			SystemParameterUtil.setPushServerIP(parent.activity.getApplicationContext(), serverCollection.getmAlarmPushServer().getmMasterServerUrl());
			// This backup push address is the one PushMessageService2 switches to after an error.
			SystemParameterUtil.setPushServerIP2(parent.activity.getApplicationContext(), serverCollection.getmAlarmPushServer().getmBackupServerUrl());
			SystemParameterUtil.setUpdateServerIP(parent.activity.getApplicationContext(), serverCollection.getmSoftUpdateServer().getServerUrl());
			SystemParameterUtil.setCloudServerIP(parent.activity.getApplicationContext(), serverCollection.getUserSysServer().getServerUrl());
			// Both the cloud and the account server take the user system server's URL; the second
			// account server comes from the second user system entry.
			SystemParameterUtil.setAccountServerIP(parent.activity.getApplicationContext(), serverCollection.getUserSysServer().getServerUrl());
			SystemParameterUtil.setAccountServerIP2(parent.activity.getApplicationContext(), serverCollection.getmUserSysServer2().getServerUrl());
			// The first two entries of the TURN array are passed, so the array must hold at least
			// two.
			SystemParameterUtil.setTurnServerIP(parent.activity.getApplicationContext(), serverCollection.getmTurnServer()[0], serverCollection.getmTurnServer()[1]);
			SystemParameterUtil.setP2PPlatformIP(parent.activity.getApplicationContext(), serverCollection.getmP2PPlatformEntry());
			// the clients are built again against the new addresses when next needed
			ValtaBexApplication.mUserSysClient = null;
			ValtaBexApplication.mCamCtrlClient = null;
			ValtaBexApplication.myLockClient = null;
			ValtaBexApplication.mydoorbellclient = null;
			ValtaBexApplication.mArpSysClient = null;
			ValtaBexApplication.mArpAdminClient = null;
		}
		// Runs whatever ret was, so on failure the previously stored addresses stay in use.
		parent.activity.runOnUiThread(new AfterServerListRunnable(this));
	}
}
