/*
 * Shows the guest-face screen for one camera: onCreate reads the account, password and cameraID
 * extras and inflates the layout, and the back button closes the screen. It carries the same
 * spinner helper and lifecycle hooks as the other account screens. onResume shows the spinner only
 * while the class-wide isProgress flag is true.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class AccountGuestFace extends Activity {

	/**
	 * Static, so its value is shared by every instance of this screen and survives a re-created
	 * activity.
	 */
	private static boolean isProgress = false;

	static int requestSeq = 0;
	
	String account = "";
	String password = "";
	String cameraID = "";
	
	private ProgressDialog progressDialog = null;
	
	private void setUIToWait(boolean isProcessing)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " +  isProcessing + " " + progressDialog);
		if (isProcessing)
		 {
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progress = new ProgressBar(this);
			layout.addView(progress);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only back events with a repeat count of 0 are consumed: they dismiss the
					// spinner and bump requestSeq. Other keys pass through.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true; // pretend we've processed it
					}
					else
					return false; // pass on to be processed as normal
				}
			});
		}
		else
		{
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
		}
	}
	
	@Override
    protected void onPause() {
       super.onPause();
       setUIToWait(false);
	   
    }
    
    @Override
    public void onResume() {
      super.onResume();
      if(isProgress)
      {
    	  setUIToWait(true);
      }
      
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) { //called when activity start
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		// A stored flag of 1 is cleared to 0 and the screen closes before inflating anything, so
		// the next launch opens normally.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_guest_face);
		
		// The caller must pass extras or this line throws; keys that are absent leave the fields
		// null.
		Bundle bundle = getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
	}
	
	public void OnClickBack(View view)
	{
		finish();
	}
}
