/*
 * Registers the alarm for the row's camera id off the UI thread and posts the result to the list
 * activity's handler. The message holds the code in arg1, the camera id in obj and the bumped
 * sequence number in arg2.
 */
package my.fun.cam.lac110;

import android.os.Message;

class RegisterAlarmRunnable implements Runnable {

	final RegisterAlarmListener parent;
	
	RegisterAlarmRunnable(RegisterAlarmListener parent)
	{
		this.parent = parent;
	}
	
	@Override
	public void run() {
		Message msg = new Message();
		AccountCameraListActivity.requestSeq++;
		msg.arg2 = AccountCameraListActivity.requestSeq;
		int result = parent.parent.adapter.activity.RegisterAlarm(parent.parent.cameraInfo.id);
		
		msg.what = 2007;
		msg.arg1 = result;
		msg.obj = parent.parent.cameraInfo.id;		
		
		parent.parent.adapter.activity.handler.sendMessage(msg);		
	}
	
}
