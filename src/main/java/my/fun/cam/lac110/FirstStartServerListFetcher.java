/*
 * Runs on the worker thread started by RegionConfirmListener and fetches the server collection
 * from the stored name server address. On success it saves the push, update, cloud, account, TURN
 * and P2P addresses through SystemParameterUtil. It then posts GuideOpener to the UI thread, which
 * closes the region dialog and opens the guide.
 */
package my.fun.cam.lac110;

import com.ralnoria.provice_center.UserClientServerCollection;

class FirstStartServerListFetcher implements Runnable {
	final RegionConfirmListener parent;
	FirstStartServerListFetcher(RegionConfirmListener parent) {
		this.parent = parent;
	}

	public void run() {
		UserClientServerCollection serverCollection = new UserClientServerCollection();
		// Only a return of 0 counts as success; on any other value nothing is stored, and the
		// screen's handler ends the wait and shows the error while the region dialog stays.
		int ret = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(parent.parent.activity.getApplicationContext()),serverCollection);
		if (ret == 0) {
			ValtaBexApplication.MyLog("e", "myu", "server setting update server list");
			// The push server and the account server each get a master address and a backup
			// address.
			SystemParameterUtil.setPushServerIP(parent.parent.activity.getApplicationContext(),
					serverCollection.getmAlarmPushServer().getmMasterServerUrl());
			SystemParameterUtil.setPushServerIP2(parent.parent.activity.getApplicationContext(),
							serverCollection.getmAlarmPushServer().getmBackupServerUrl());
			SystemParameterUtil.setUpdateServerIP(parent.parent.activity.getApplicationContext(),
							serverCollection.getmSoftUpdateServer().getServerUrl());
			// The cloud server and the first account server both take the user-system server URL.
			SystemParameterUtil.setCloudServerIP(parent.parent.activity.getApplicationContext(),
							serverCollection.getUserSysServer().getServerUrl());
				
			SystemParameterUtil.setAccountServerIP(parent.parent.activity.getApplicationContext(),
							serverCollection.getUserSysServer().getServerUrl());
			SystemParameterUtil.setAccountServerIP2(parent.parent.activity.getApplicationContext(),
							serverCollection.getmUserSysServer2().getServerUrl());
				
			// The TURN array is read at indexes 0 and 1, so it must hold at least two entries.
			SystemParameterUtil.setTurnServerIP(parent.parent.activity.getApplicationContext(),
							serverCollection.getmTurnServer()[0],serverCollection.getmTurnServer()[1]);

			SystemParameterUtil.setP2PPlatformIP(parent.parent.activity.getApplicationContext(),
							serverCollection.getmP2PPlatformEntry());

			parent.parent.activity.runOnUiThread(new GuideOpener(this));
		} else {
			// The message carries what 88545333, the return code in arg1 and the current request
			// sequence in arg2.
			parent.parent.activity.handler.obtainMessage(88545333, ret, AccountLoginActivity.requestSeq).sendToTarget();
		}
	}
}
