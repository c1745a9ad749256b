/*
 * Collects an NB-IoT device ID, either typed or filled in from a QR scan, and checks that it is
 * all digits and at least 10 long. It then hands the last 10 digits to AccountAddNBSensor2,
 * together with the account, password, gateway and camera values taken from the launching intent.
 * When that screen returns result 99999, this screen returns 81234 to its own caller and closes. A
 * wait dialog and the static requestSeq counter work together: pressing back in the dialog bumps
 * the counter, so the handler drops any reply carrying the old number.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class AccountAddNBSensor extends Activity {

	/**
	 * Filled from the intent extras in onCreate and passed unchanged to the next screen.
	 */
	String				account = "";
	String				password = "";
	String				selectedVirtualGW = "";
	String				cameraID = "";

	/**
	 * Static, so every instance shares it; onResume re-shows the wait dialog whenever it is true.
	 */
	private static boolean	isProgress = false;
	/**
	 * Tells the add-screen result apart from scanner results in onActivityResult.
	 */
	final int	MY_REQUEST_CODE_ADD_VIRTUAL_GW_SENSOR = 23879234;
	
	private ProgressDialog progressDialog = null;
	/**
	 * On true, any open dialog is dismissed before a new spinner-only one is shown, so only one is
	 * on screen at a time; on false the current dialog is just dismissed.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);

		if (isWait) {
			if (progressDialog != null)
				progressDialog.dismiss();

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(new ProgressBar(this));
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
			               // Bumping the counter makes the handler ignore the cancelled request's
			               // reply, whose arg2 still holds the old value.
			               requestSeq++;	
			               
			               progressDialog.dismiss();
						return true;// pretend we've processed it
					} else
						return false;// pass on to be processed as usual
				}
			});
		}
		else	if (progressDialog != null)
			progressDialog.dismiss();
	}
	
	protected void onPause() {
		super.onPause();
		
		// The dialog is dismissed so it does not stay attached while paused; onResume rebuilds it
		// if isProgress is set.
		setUIToWait(false);
    }	
	
	@Override
	public void onResume() {
		super.onResume();

		if (isProgress) {
			setUIToWait(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));

		// When the send-log flag is 1, it is reset to 0 and the activity finishes before any
		// layout is set, so the screen closes without showing.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_add_nbsensor);
		
		// The launching intent must carry extras, since the bundle is used without a null check.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		selectedVirtualGW = bundle.getString("selectedVirtualGW");
		cameraID = bundle.getString("cameraID");
	}
	
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "account gw setting handleMessage isFinishing" + AccountAddNBSensor.this.isFinishing());

			// A message is handled only while the activity is alive and when its arg2 equals the
			// current requestSeq.
			if (AccountAddNBSensor.this.isFinishing()) return;
			if (msg.arg2 != requestSeq) return;

			switch (msg.what) {
			default:
				break;
			}
		}
	};
   /**
    * Static, so the sequence is shared across instances and carries over when this screen is
    * reopened.
    */
   static int requestSeq = 0;
   
	public void OnClickBack2(View view) {

		finish();
	}
	
	// true when the id has at least minLength characters and all of them are digits
	private boolean checkDigit(String tmpSensorID, int minLength)
	{
		// A null id throws inside the try and yields false. For minLength 10, "0123456789" passes,
		// "12345" fails the length check and "12345abcde" fails on 'a'.
		try{
			if (tmpSensorID.length() < minLength) return false;
			
			for (int ii=0;ii<tmpSensorID.length();ii++)
			{
				char tmpChar = tmpSensorID.charAt(ii);
				if (isDigit(tmpChar) == false) return false;
			}
		}
		catch(Exception e){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Only the ASCII characters '0' to '9' count as digits.
	 */
	static boolean isDigit(char ch)  
	{  
	  if(ch>='0'&&ch<='9')  
	    return true;  
	  else  
	    return false;    
	}   	
	
	public void OnClickNextAddSensor(View view) {

		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor OnClickNextAddSensor");
		
		String tmpSensorID = "";
		EditText editText1 = (EditText) findViewById(R.id.editText1);
		if (editText1 != null){
			try {
				tmpSensorID = editText1.getText().toString();
			} catch (Exception e) {
				tmpSensorID = "";
			}

		}	

		ValtaBexApplication.MyLog("mlog", "myu", "AccountAddNBSensor OnClickNextAddSensor tmpSensorID" + tmpSensorID);

		// An empty field and an id that fails checkDigit both show the same message dialog, which
		// closes only through its button.
		if (tmpSensorID.length() == 0){
			final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);
			final TextView text1 = (TextView) dialogView.findViewById(R.id.textView2);
			
			Button btn1 = (Button) dialogView.findViewById(R.id.button1);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});
			
			text1.setText("请输入NB-IoT设备IMEI码");
			dialogView.show();
		}
		else if (checkDigit(tmpSensorID, 10) == false){
			final Dialog dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogView.setContentView(R.layout.account_dialog);
			dialogView.setCancelable(false);
			final TextView text1 = (TextView) dialogView.findViewById(R.id.textView2);
			
			Button btn1 = (Button) dialogView.findViewById(R.id.button1);
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogView.dismiss();
				}
			});
			
			text1.setText("请输入NB-IoT设备IMEI码");
			dialogView.show();
		}
		else{	
			// only the last 10 digits are used as the sensor id
			tmpSensorID = tmpSensorID.substring(tmpSensorID.length() - 10);
			// For example, "860000012345678" (15 digits) becomes "0012345678".
			ValtaBexApplication.MyLog("mlog", "myu", "10 length tmpSensorID " + tmpSensorID);
			
			Intent intent = new Intent(this, AccountAddNBSensor2.class);
			Bundle bundle = new Bundle();
			bundle.putString("account", account);
			bundle.putString("password", password);
			bundle.putString("selectedVirtualGW", selectedVirtualGW);
			bundle.putString("tmpSensorID", tmpSensorID);
			bundle.putString("cameraID", cameraID);
			intent.putExtras(bundle);

			// The outcome comes back to onActivityResult with this request code.
			startActivityForResult(intent, MY_REQUEST_CODE_ADD_VIRTUAL_GW_SENSOR);
		}
	}

	public void OnClickQR(View view) {
		IntentIntegrator integrator = new IntentIntegrator(this);
		integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent){
		ValtaBexApplication.MyLog("mlog", "myu",  "AccountAddNBSensor onActivityResult " + requestCode + " " + resultCode);	

		if (requestCode == MY_REQUEST_CODE_ADD_VIRTUAL_GW_SENSOR) {
			// Any other result code from the add screen leaves this screen open so another id can
			// be entered.
			if (resultCode == 99999) {
				setResult(81234);
				finish();
			}
		} else {
			// Every other request code is handed to the scanner helper, which returns null when
			// the result is not from a scan.
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				String tmpQR = scanResult.getContents();
				ValtaBexApplication.MyLog("mlog", "myu", "tmpQR " + tmpQR);
				if (tmpQR != null) {
					
					// keep only the part before the first space
					int index = tmpQR.indexOf(" ");
					// For example, "123456789012 ABC" becomes "123456789012"; the field is only
					// filled here, and validation waits until Next is pressed.
					if ( index >=0 ) tmpQR = tmpQR.substring(0, index);
					
					((EditText) findViewById(R.id.editText1)).setText(tmpQR);
				}
			}
		}
	}
}
