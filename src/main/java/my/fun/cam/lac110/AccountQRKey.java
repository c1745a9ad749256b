/*
 * Generates a random five-digit code, registers it with the lock service as a key on a background
 * thread, and shows it as separate digits and as a QR image with a 300-second countdown. The
 * worker thread posts its result to the handler. On success the handler starts a second thread
 * that polls the lock's event record every two seconds, and it also starts a one-second timer
 * message that counts down. The polling thread sets isUnlockSuccess when the newest event time
 * differs from a stored baseline, and the next timer tick then shows a success dialog. When the
 * countdown reaches zero, a fresh code is generated; isProgress and requestSeq are static, so all
 * instances share them.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;

public class AccountQRKey extends Activity {
	/**
	 * Set true while the add-key request is outstanding and false when its result reaches the
	 * handler. onResume reads it to show the wait dialog again after onPause dismissed it.
	 */
	private static boolean isProgress = false;
	/**
	 * The handler uses these two codes in msg.what to tell a request result from a countdown tick.
	 */
	final int MY_MESSAGE_GENERATE_QR = 879435322;
	final int MY_MESSAGE_QR_TIMEOUT = 7664343;
	private ProgressDialog progressDialog = null;
	/**
	 * Incremented by each worker thread before its request and by the Back key on the wait dialog.
	 * The value travels in msg.arg2 and the handler only logs it.
	 */
	static int requestSeq = 0;
	
	/**
	 * -1 means no baseline yet; the first event poll stores the newest event time here (0 when the
	 * lock has none), and later polls compare against it.
	 */
	Long lastUnlockTime = (long) -1;
	
	String deviceVersion = "";

	String account = "", password = "";
	String cameraID = "";//camera id
	/**
	 * Stays -1 until onCreate reads it from the intent extras.
	 */
	Long moduleIDLock = (long) -1;
	
	TextView textQR = null;
	TextView textQR1 = null;
	TextView textQR2 = null;
	TextView textQR3 = null;
	TextView textQR4 = null;
	TextView textQR5 = null;
	/**
	 * Written by the event polling thread and read on the UI thread at each countdown tick; 1
	 * means a new lock event was seen.
	 */
	int isUnlockSuccess = 0;
	/**
	 * GenerateQR, which onCreate calls, overwrites this before any request, QR encoding or save
	 * uses it.
	 */
	String inputPassword = "645434";
	/**
	 * Seconds left for the current code. GenerateQR resets it to 300, and each timer tick lowers
	 * it by one.
	 */
	int qrCount = 300;
	TextView textQRTime = null;
	
	/**
	 * Any existing dialog is dismissed before a new one is shown, so the field holds only the
	 * visible dialog. Pressing Back dismisses the dialog and bumps requestSeq, but the worker
	 * thread keeps running and its result is still delivered.
	 */
	private void setUIToWait(boolean isWait){
		ValtaBexApplication.MyLog("e","myu","setUIToWait: " + isWait + " " + progressDialog);
   		if(isWait){
   			if (null != progressDialog) progressDialog.dismiss();
   			LinearLayout layout = new LinearLayout(this);
   			layout.setOrientation(LinearLayout.VERTICAL);
   			ProgressBar progressBar = new ProgressBar(this);
   			layout.addView(progressBar);
       	    progressDialog = ProgressDialog.show(this, null, null);
       	    progressDialog.setContentView(layout);
       	 progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		        @Override
		        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
		        	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		        		ValtaBexApplication.MyLog("e","myu","Cancel Request " + requestSeq);
		        		requestSeq++;
		        		progressDialog.dismiss();
		        		return true;
		        	}
		        	return false;
		        }
			});
   		}else{
   			if (null != progressDialog) progressDialog.dismiss();
   		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The wait dialog is dismissed while the activity is paused; onResume shows it again if
		// isProgress says the request is still pending.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isProgress)setUIToWait(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e","myu","handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, the flag is reset to 0 and the activity closes before any
		// UI is built.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
			ValtaBexApplication.MyLog("e","myu","handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_qr_key);
		
		FrameLayout layoutLarge = (FrameLayout)this.findViewById(R.id.layoutLarge);
		// The enlarged QR overlay stays hidden until OnClickQRLarge shows it.
		layoutLarge.setVisibility(View.GONE);
		
		// The caller must supply these extras. getLong returns 0 when the moduleIDLock key is
		// absent.
		Bundle bundle = this.getIntent().getExtras();//得到傳過來的bundle
		this.account = bundle.getString("account");
		this.password = bundle.getString("password");
		this.cameraID = bundle.getString("cameraID");
		this.moduleIDLock = bundle.getLong("moduleIDLock");
		
		this.textQR = (TextView)this.findViewById(R.id.textView259);
		this.textQR1 = (TextView)this.findViewById(R.id.textView263);
		this.textQR2 = (TextView)this.findViewById(R.id.textView264);
		this.textQR3 = (TextView)this.findViewById(R.id.textView265);
		this.textQR4 = (TextView)this.findViewById(R.id.textView266);
		this.textQR5 = (TextView)this.findViewById(R.id.textView267);
		
		this.textQRTime = (TextView)this.findViewById(R.id.textView257);
		this.textQRTime.setText(this.qrCount + "s " + getString(R.string.my_qr_key_hint2));
		
		GenerateQR();
	}

	public void OnClickBack(View mView){
		finish();
	}

    public void GenerateQR(){
    	// Each new code gets a full 300-second window.
    	this.qrCount = 300;
    	SecureRandom random = new SecureRandom();
    	// nextInt(89999) yields 0 to 89998, so the code ranges from 10000 to 99998. Examples: 0
    	// gives "10000" and 89998 gives "99998", so the five-digit branch below always runs.
    	this.inputPassword = ""+(10000 + random.nextInt(89999));
    	ValtaBexApplication.MyLog("mlog","myu","inputPassword generated");
	    this.textQR.setText(this.inputPassword);
	    if(this.inputPassword.length() == 5){
	    	this.textQR1.setText(""+this.inputPassword.charAt(0));
	    	this.textQR2.setText(""+this.inputPassword.charAt(1));
	    	this.textQR3.setText(""+this.inputPassword.charAt(2));
	    	this.textQR4.setText(""+this.inputPassword.charAt(3));
	    	this.textQR5.setText(""+this.inputPassword.charAt(4));
	    }
	    // Set before the dialog appears so that a pause and resume during the request shows the
	    // dialog again.
	    isProgress = true;
    	setUIToWait(true);
  	
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				ArrayList<MyLockClient.MyResultAddKey> tmpList = new ArrayList<MyLockClient.MyResultAddKey>();
				// With no client the thread returns without posting a message, so the wait dialog
				// stays up until Back is pressed.
				if(ValtaBexApplication.myLockClient == null) return;
				// The call fills tmpList, which is later handed to the handler in msg.obj.
				int getResult = ValtaBexApplication.myLockClient.RequestAddKey(cameraID, moduleIDLock, 9998, 1, inputPassword, tmpList);
				// For these three result codes the thread logs in again with the application's
				// stored credentials, waits 3 seconds and retries. There is no retry limit; the
				// loop ends only on some other code.
				while(getResult == -1002 || getResult == -11002 || getResult == -11001){
				 	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
				 	try {
					 	 Thread.sleep(3 * 1000);//sleep 3 seconds
					}catch(Exception ex1) { 
						
			   		}
					getResult = ValtaBexApplication.myLockClient.RequestAddKey(cameraID, moduleIDLock, 9998, 1, inputPassword, tmpList);
				}
				// arg1 carries the final result code that the handler branches on.
				msg.what = MY_MESSAGE_GENERATE_QR;
				msg.arg1 = getResult;
				msg.obj = tmpList;
				handler.sendMessage(msg);
			}
		}).start();
    }
   
    /**
     * Created without a Looper argument, so it binds to the thread that builds the activity.
     * handleMessage therefore runs on the UI thread and can touch views.
     */
    private final Handler handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg){
	    		ValtaBexApplication.MyLog("mlog","myu","handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
	    		ValtaBexApplication.MyLog("e","myu","AccountAIHelper handleMessage isFinishing" + isFinishing());
	    		// Once the activity is finishing, messages are dropped, which also ends the chain
	    		// of self-scheduled ticks.
	    		if(isFinishing()) return;
	    		switch(msg.what){
	    		    case MY_MESSAGE_QR_TIMEOUT:
	    		    	qrCount--;
	    		    	textQRTime.setText(qrCount + "s " + getString(R.string.my_qr_key_hint2));
	    		    	//unlock is detected by the event polling thread
	    		    	if(isUnlockSuccess == 1){
	    		    		final Dialog dialogView = new Dialog(AccountQRKey.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);    
	    				    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);   
	    				    dialogView.setContentView(R.layout.account_dialog);   
	    				    dialogView.setCancelable(false);
	    				    TextView txt=(TextView) dialogView.findViewById(R.id.textView2);
	    				    Button btn=(Button) dialogView.findViewById(R.id.button1);
	    				    btn.setOnClickListener(new android.view.View.OnClickListener(){
	    						@Override
	    						public void onClick(View v) {
	    							dialogView.dismiss();
	    							finish();
	    						}
	    				    });
	    		            txt.setText(R.string.my_qr_unlock_success);
	    		            dialogView.show();
	    		    	}else{
		    		    	// At zero a new code replaces the old one: GenerateQR resets the
		    		    	// counter and sends another add-key request.
		    		    	if(qrCount > 0){
		    		    		handler.sendEmptyMessageDelayed(MY_MESSAGE_QR_TIMEOUT, 1000);
		    		    	}else{
		    		    		GenerateQR();
		    		    	}
	    		    	}
	    				break;
	    			case MY_MESSAGE_GENERATE_QR:
	    				// Cleared before the dialog is dismissed so onResume will not show it
	    				// again.
	    				isProgress = false;
	    				setUIToWait(false);
	    				// A result of 0 starts polling, the countdown and the QR images; any other
	    				// code shows an error dialog.
	    				if(msg.arg1 == 0){
	    					//request event
	    					new Thread(new Runnable() {
	    						public void run() {
	    							while(true){
		    							ArrayList<MyLockClient.MyLockEvent> tmpList = new ArrayList<MyLockClient.MyLockEvent>();
		    							// The newest event is taken as the first entry of tmpList.
		    							// The retry loop below uses the same re-login and 3-second
		    							// wait as the add-key request.
		    							int getResult = ValtaBexApplication.myLockClient.RequestGetLockEventRecord(cameraID, null, "0;1", 1, 3, tmpList);
		    							while(getResult == -1002 || getResult == -11002 || getResult == -11001){
		    							 	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
		    							 	try {
		    								 	 Thread.sleep(3 * 1000);//sleep 3 seconds
		    								}catch(Exception ex1) { 
		    									
		    						   		}
		    							 	getResult = ValtaBexApplication.myLockClient.RequestGetLockEventRecord(cameraID, null, "0;1", 1, 3, tmpList);
		    							}
		    							try{
			    							// If the first successful poll finds no events, the
			    							// baseline becomes 0. For example, a later poll
			    							// returning an event time of 1700 then differs from 0
			    							// and counts as an unlock.
			    							if(getResult == 0 && tmpList.size() == 0 && lastUnlockTime == -1)
			    								lastUnlockTime = (long) 0;
			    							if(tmpList.size() > 0){
			    								// The first non-empty poll only records a baseline
			    								// and never counts as an unlock, even if that event
			    								// is recent.
			    								if(lastUnlockTime == -1){
			    									lastUnlockTime = tmpList.get(0).event_time;
			    									ValtaBexApplication.MyLog("mlog","myu","RequestGetLockEventRecord lastUnlockTime " + lastUnlockTime);
			    								}else{
			    									ValtaBexApplication.MyLog("mlog","myu","RequestGetLockEventRecord lastUnlockTime2 " + lastUnlockTime);
			    									ValtaBexApplication.MyLog("mlog","myu","RequestGetLockEventRecord lastUnlockTime tmpList.get(0).event_time " + tmpList.get(0).event_time);
			    									// The values are compared with longValue because !=
			    									// on two Long objects compares references, not
			    									// values.
			    									if(lastUnlockTime.longValue() != tmpList.get(0).event_time.longValue()){
			    										ValtaBexApplication.MyLog("mlog","myu","RequestGetLockEventRecord lastUnlockTime changed");
			    										isUnlockSuccess = 1;
			    										// This break leaves the outer polling loop, so the
			    										// thread ends after the first detected change.
			    										break;
			    									}
			    								}
			    							}
			    							// The thread keeps polling every two seconds until it
			    							// sees a change or the activity is finishing.
			    							if(qrCount < 0 || isFinishing()){
			    								break;
			    							}else{
			    								Thread.sleep(2 * 1000);//sleep 2 seconds
			    							}
		    							}catch(Exception ex1) { 
		    								
		    					   		}
	    							}
	    						}
	    					}).start();
	    					
	    					// Starts the one-second countdown; each tick schedules the next until
	    					// an unlock is seen, the counter hits zero, or the activity finishes.
	    					handler.sendEmptyMessageDelayed(MY_MESSAGE_QR_TIMEOUT, 1000);
	    					//generate qr code
	    					ImageView imageViewQR = (ImageView)AccountQRKey.this.findViewById(R.id.imageView137);
	    					Bitmap bitmap = null;
	    					String data = inputPassword;
	    					MultiFormatWriter writer = new MultiFormatWriter();
	    					try {
		    					// The code is encoded as a 600 by 600 matrix, and each module is
		    					// copied to one pixel, black when set and white otherwise.
		    					BitMatrix result = writer.encode(data, BarcodeFormat.QR_CODE, 600, 600);
		    					bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
			    				for (int x = 0; x < 600; x++) {
			    					for (int y = 0; y < 600; y++) {
			    						bitmap.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
			    					}
			    				}
								imageViewQR.setImageBitmap(bitmap);
								imageViewQR.setVisibility(View.VISIBLE);
	    					} catch (WriterException e) {
	    						e.printStackTrace();
	    					}	
	    					
	    					// The same code is encoded again for the full-size overlay that
	    					// OnClickQRLarge reveals.
	    					ImageView imageViewLarge = (ImageView)findViewById(R.id.imageView145);
	    					Bitmap bitmap1 = null;
	    					MultiFormatWriter writer1 = new MultiFormatWriter();
	    					try {
		    					BitMatrix result = writer1.encode(data, BarcodeFormat.QR_CODE, 600, 600);
		    					bitmap1 = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
			    				for (int x = 0; x < 600; x++) {
			    					for (int y = 0; y < 600; y++) {
			    						bitmap1.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
			    					}
			    				}
			    				imageViewLarge.setImageBitmap(bitmap1);
	    					} catch (WriterException e) {
	    						e.printStackTrace();
	    					}
	    					
	    				}else{        		              	
			    			final Dialog dialogView = new Dialog(AccountQRKey.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);    
						    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);   
						    dialogView.setContentView(R.layout.account_dialog);   
						    dialogView.setCancelable(false);
						    TextView txt=(TextView) dialogView.findViewById(R.id.textView2);
						    Button btn=(Button) dialogView.findViewById(R.id.button1);
						    // The code is copied into a final local because the click listener
						    // runs after handleMessage returns.
						    final int resultCode = msg.arg1;
						    btn.setOnClickListener(new android.view.View.OnClickListener(){
								@Override
								public void onClick(View v) {
									dialogView.dismiss();
									// The result code goes to CheckRestartApp before the activity
									// closes.
									ValtaBexApplication.CheckRestartApp(AccountQRKey.this, resultCode);
									finish();
								}
						    });
				            // The dialog text is the message ERROR_CODE gives for the failing
				            // code.
				            txt.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
				            dialogView.show();
	    				}
	    			break;
	    		}
	    	}
    };
    
    /**
     * Shows the overlay holding the larger QR image built when the request succeeded.
     */
    public void OnClickQRLarge(View mView){
    	ValtaBexApplication.MyLog("mlog","myu","OnClickQRLarge");
    	FrameLayout layoutLarge = (FrameLayout)this.findViewById(R.id.layoutLarge);
		ImageView imageView145 = (ImageView)findViewById(R.id.imageView145);
		imageView145.setVisibility(View.VISIBLE);
		layoutLarge.setVisibility(View.VISIBLE);
    }
    
	public void OnClickBack2(View mView){
		ValtaBexApplication.MyLog("mlog","myu","AccountQRKey OnClickBack2");
		FrameLayout layoutLarge = (FrameLayout)this.findViewById(R.id.layoutLarge);
		layoutLarge.setVisibility(View.GONE);
	}

	/**
	 * Re-encodes the current code as a 600 by 600 QR code and writes it as a PNG to
	 * "sdcard/qrkey.png". IOException from the file write propagates to the caller, while an
	 * encoding failure is only printed.
	 */
	public void save(View v) throws IOException {
		Bitmap bitmap = null;
		String data = inputPassword;
		MultiFormatWriter writer = new MultiFormatWriter();
		try {
			BitMatrix result = writer.encode(data, BarcodeFormat.QR_CODE, 600, 600);
			bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
			for (int x = 0; x < 600; x++) {
				for (int y = 0; y < 600; y++) {
					bitmap.setPixel(x, y, result.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			String path = "sdcard/";
			String name = "qrkey.png";
			File file = new File(path + name);
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();

			Intent intent = new Intent();
			// A media-scan broadcast for the file's URI asks the system to index the new image.
			intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri;
			uri = Uri.fromFile(file);
			intent.setData(uri);
			sendBroadcast(intent);
		} catch (WriterException e) {
			e.printStackTrace();
		}	
	}
	
	public void OnClickSave(View mView){
		ValtaBexApplication.MyLog("mlog","myu","AccountQRKey OnClickSave");
		try {
			// Any exception from save is swallowed, so the toast appears only when save returns
			// normally.
			save(null);
			Toast.makeText(AccountQRKey.this, getString(R.string.my_save) + " " + getString(R.string.my_success) + ": sdcard/qrkey.png", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
}
