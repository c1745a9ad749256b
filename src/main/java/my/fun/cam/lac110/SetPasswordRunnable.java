/*
 * After a one-second pause on a background thread, sends the new password for the stored account
 * to the lock client. It then posts the error code, a fresh request number and the password list
 * to the activity's handler.
 */
package my.fun.cam.lac110;

import android.os.Message;

import java.util.ArrayList;

class SetPasswordRunnable implements Runnable {
    final PasswordClickListener parent;
    final String pass1;
    final ArrayList passSet;

    SetPasswordRunnable(PasswordClickListener parent,String pass1,ArrayList passSet) {
       super();
       this.parent = parent;
       this.pass1 = pass1;
       this.passSet = passSet;
    }

    @Override
    public void run() {
	  int errorCode=0;
	  try {
	  // An interrupted pause is ignored and the request still goes out.
	  Thread.sleep(1000);
	  } catch (Exception ee) {
	  }
	  Message msgSendPass=new Message();
	  AccountLoginActivity.requestSeq++;
	  msgSendPass.arg2 = AccountLoginActivity.requestSeq;			
	  errorCode = ValtaBexApplication.myLockClient.RequestSetPassword(parent.accountNew2, pass1);
	  // set-password result message
	  msgSendPass.what = 668483453;
	  msgSendPass.arg1 = errorCode;
	  msgSendPass.obj = passSet;
	  parent.handler.activity.handler.sendMessage(msgSendPass);
    }
}
