/*
 * Shows the full-screen card-list layout for lock users. Back closes it, and the add handler has
 * no body.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class AccountLockUserListCard extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
    	// If the send-log flag is 1, it is reset to 0 and the screen closes before any layout is
    	// set.
    	if( SystemParameterUtil.getSendLog(getApplicationContext()) == 1 ) {
    		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
    		SystemParameterUtil.setSendLog(getApplicationContext(), 0);
    		finish();
    		return;
    	}
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_lock_user_list_card);
	}
    public void OnClickBack(View v) {
        finish();
    }
    public void OnClickAdd(View v) {

    }
}
