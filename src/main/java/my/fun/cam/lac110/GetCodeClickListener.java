package my.fun.cam.lac110;

import android.view.View;
import android.widget.Button;

class GetCodeClickListener implements View.OnClickListener {
    final AccountLoginHandler outer;

    final Button buttonGetCode;

    GetCodeClickListener(AccountLoginHandler _outer,Button _buttonGetCode) {
       super();
       outer = _outer;
       buttonGetCode = _buttonGetCode;
    }

    /**
     * While countSmsCode is above zero the countdown is still running, so further taps are
     * ignored.
     */
    public void onClick(View v) {
	  ValtaBexApplication.MyLog("mlog","myu","buttonGetCode onClick "+outer.activity.countSmsCode);
	  if (outer.activity.countSmsCode > 0) {
		return;
	  }
	  buttonGetCode.setTextColor(0xff888888);
	  // Starts a 120-second countdown; the first label reads e.g. "...(120s)".
	  outer.activity.countSmsCode = 120;
	  buttonGetCode.setText(outer.activity.getString(R.string.my_login_sms)+"("+outer.activity.countSmsCode+"s"+")");
	  // countdown tick message, sent every second
	  outer.activity.handler.sendEmptyMessageDelayed(556234324, 1000);
	  AccountLoginActivity.isProgress = true;
	  outer.activity.setUIToWait(true);
	  new Thread(new GetCodeRunnable(this)).start();
    }
}
