/*
 * Starts an SMS login-code request. A click is ignored while the countdown is running; otherwise
 * it greys the button, sets a 120-second countdown, schedules the first one-second tick, puts the
 * UI in wait mode and runs GetCodeRunnable on a new thread.
 */
package my.fun.cam.lac110;

import android.view.View;
import android.widget.Button;

class GetCodeClickListener implements View.OnClickListener {
    final AccountLoginHandler handler;

    final Button buttonGetCode;

    GetCodeClickListener(AccountLoginHandler handler,Button buttonGetCode) {
       super();
       this.handler = handler;
       this.buttonGetCode = buttonGetCode;
    }

    public void onClick(View v) {
	  ValtaBexApplication.MyLog("mlog","myu","buttonGetCode onClick "+handler.activity.countSmsCode);
	  // A positive counter blocks repeat requests; it is set to 120 just below, so the label first
	  // reads with (120s).
	  if (handler.activity.countSmsCode > 0) {
		return;
	  }
	  buttonGetCode.setTextColor(0xff888888);
	  handler.activity.countSmsCode = 120;
	  buttonGetCode.setText(handler.activity.getString(R.string.my_login_sms)+"("+handler.activity.countSmsCode+"s"+")");
	  // countdown tick message, sent every second
	  handler.activity.handler.sendEmptyMessageDelayed(556234324, 1000);
	  AccountLoginActivity.isProgress = true;
	  handler.activity.setUIToWait(true);
	  new Thread(new GetCodeRunnable(this)).start();
    }
}
