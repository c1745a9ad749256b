/*
 * Runs on a background thread to ask the lock client for a login SMS code for the chosen account
 * and country code. The resulting error code is posted to the activity's handler in a message
 * stamped with a fresh request number.
 */
package my.fun.cam.lac110;

import android.os.Message;

class GetCodeRunnable implements Runnable {
    final GetCodeClickListener parent;

    GetCodeRunnable(GetCodeClickListener parent) {
       super();
       this.parent = parent;
    }

    public void run() {
      Message msgGetCode=new Message();
      // The shared static counter is bumped and copied into arg2 so this reply carries its own
      // request number.
      AccountLoginActivity.requestSeq++;
      msgGetCode.arg2 = AccountLoginActivity.requestSeq;	
      int errorCode=0;		
      ValtaBexApplication.MyLog("mlog","myu","RequestGetLoginSMS ValtaBexApplication.mUserSysClient "+ValtaBexApplication.mUserSysClient);
      if (ValtaBexApplication.mUserSysClient != null) {
	    // Any existing user-system session is logged out before the lock client is checked with
	    // empty credentials.
	    ValtaBexApplication.mUserSysClient.RequestLogout();
      }
      ValtaBexApplication.CheckLockClient("","",parent.handler.activity.getApplicationContext());						
      errorCode = ValtaBexApplication.myLockClient.RequestGetLoginSMS(parent.handler.activity.accountLoginSMS,parent.handler.activity.selectedCountryCode);

      // login SMS request result message
      msgGetCode.what = 88545333;
      msgGetCode.arg1 = errorCode;
      msgGetCode.obj = null;
      parent.handler.activity.handler.sendMessage(msgGetCode);
    }
}
