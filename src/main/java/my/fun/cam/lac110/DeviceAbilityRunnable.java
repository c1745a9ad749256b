/*
 * Runs on a worker thread to fetch a device's ability report and send the outcome to the list
 * activity's handler as a message. It first makes sure the client exists, then requests the
 * abilities. While the result is -1113 or -1114 it logs in again and, if the login returns 0,
 * requests the abilities again. For -1117 it sets the result to 0 and requests again without
 * logging in.
 */
package my.fun.cam.lac110;

import android.os.Message;

import com.ralnoria.cam_ctrl.DeviceAbilityResult;

class DeviceAbilityRunnable implements Runnable {

	final CameraItemClickListener parent;
	
	DeviceAbilityRunnable(CameraItemClickListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run() {
		Message msg = new Message();

		DeviceAbilityResult result;
		// The shared sequence number is bumped and copied into arg2 so that the handler receives
		// the value current when this request began.
		AccountCameraListActivity.requestSeq++;
		msg.arg2 = AccountCameraListActivity.requestSeq;
		
		ValtaBexApplication.CheckmCamCtrlClient(AccountCameraListActivity.account, parent.adapter.activity.password, parent.adapter.activity.getApplicationContext());
		
		result = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(
				parent.adapter.activity.cameraShowAdvance,
				"" + ValtaBexApplication.GetVersionCode());
		// retry after logging in again while the session is not accepted
		while (result.getResult() == -1113
				|| result.getResult() == -1114
				|| result.getResult() == -1117) {
			// For example, -1113 leads to a login; if that login returns 5, the loop ends with 5
			// and no second ability request is made. If the login returns 0, the new ability
			// result is checked again.
			if (result.getResult() == -1117)
				result.setResult(0);
			else
				result.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(
						AccountCameraListActivity.account, parent.adapter.activity.password,
					SystemParameterUtil.getCountry(parent.adapter.activity
										.getApplicationContext())));
			
			if (result.getResult() == 0)
				result = ValtaBexApplication.mCamCtrlClient.RequestDeviceAbility(
						parent.adapter.activity.cameraShowAdvance,
						"" + ValtaBexApplication.GetVersionCode());
		}

		msg.what = 35935;
		msg.arg1 = result.getResult();
		msg.obj = parent.cameraInfo.type;
		// The model is stored whatever the result, but the module and PTZ flags are stored only
		// for 0 or -1121.
		parent.adapter.activity.cameraModel = result.getModel();

		if (msg.arg1 == 0 || msg.arg1 == -1121) {
			parent.adapter.activity.cameraModuleAbility = result.getModuleFlag();
			parent.adapter.activity.cameraPTZAbility = result.getPTZFlag();
			ValtaBexApplication.MyLog("e", "myu","cameraModuleAbility cameraPTZAbility " + parent.adapter.activity.cameraModuleAbility + " " +  parent.adapter.activity.cameraPTZAbility);
		}

		parent.adapter.activity.handler
				.sendMessage(msg);
	}

}
