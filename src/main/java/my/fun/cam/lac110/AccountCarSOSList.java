/*
 * Shows the car SOS screen full screen without a title bar. When the stored send-log flag is 1, it
 * resets the flag to 0 and closes immediately instead of building any UI.
 */
package my.fun.cam.lac110;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

@SuppressLint("NewApi") public class AccountCarSOSList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("mlog","myu","AccountCarHomeActivity handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(this.getApplicationContext()));
		if (SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			finish();
			return;
    	}
		
		// Window features must be requested before setContentView is called, so these steps must
		// stay in this order.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_car_sos_list);
	}

}
