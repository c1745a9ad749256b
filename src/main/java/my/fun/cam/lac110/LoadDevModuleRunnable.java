/*
 * Runs on a worker thread to fetch the device module list from the cloud and post it to the list
 * activity's handler. On -1113 or -1114 it logs in again, and on -1117 it goes straight to a
 * retry. Each retry asks again only when the step before it returned 0, and the loop ends on any
 * other code.
 */
package my.fun.cam.lac110;

import android.os.Message;

import com.ralnoria.cam_ctrl.DevModuleFromCloud;

import java.util.ArrayList;

class LoadDevModuleRunnable implements Runnable {

	final CameraItemClickListener parent;
	
	LoadDevModuleRunnable(CameraItemClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run() {
		Message msg = new Message();

		// The same list is passed to the first call and to every retry, and it becomes the message
		// object.
		ArrayList<DevModuleFromCloud> listDevModule = new ArrayList<DevModuleFromCloud>();

		ValtaBexApplication.CheckmCamCtrlClient(AccountCameraListActivity.account, parent.adapter.activity.password, parent.adapter.activity.getApplicationContext());
		
		int result = ValtaBexApplication.mCamCtrlClient.RequestGetDevModuleFromCloud(
				parent.adapter.activity.cameraShowAdvance,
				listDevModule);
		// retry after logging in again while the session is not accepted
		while (result == -1113 || result == -1114
				|| result == -1117) {
			if (result == -1117)
				result = 0;
			else
				result = ValtaBexApplication.mCamCtrlClient.RequestLogin(
						AccountCameraListActivity.account,
						parent.adapter.activity.password, SystemParameterUtil
								.getCountry(parent.adapter.activity
										.getApplicationContext()));
			
			if (result == 0)
				result = ValtaBexApplication.mCamCtrlClient
						.RequestGetDevModuleFromCloud(
								parent.adapter.activity.cameraShowAdvance,
								listDevModule);
		}

		// arg1 carries the final code, including a failed login code, so the handler must check it
		// before trusting the list.
		msg.what = 777755553;
		msg.arg1 = result;
		msg.obj = listDevModule;
		
		parent.adapter.activity.handler
				.sendMessage(msg);
	}

}
