/*
 * Shows the face captured in one AI session of a camera and lets the user decide whether to add it
 * to the white list. Account, password, camera ID and session ID arrive as extras. onCreate starts
 * GetFace at once, which on a worker thread reads the session's face IDs, downloads the captured
 * face to a file on external storage, and posts MY_MESSAGE_GET_FACE; the handler then loads that
 * file into the image view. Yes forwards the session and face ID to
 * AccountWhiteListNewExistAccount. No, and any 99999 result coming back from a screen started
 * here, finish this one with 99999. A static isProgress flag keeps the spinner across pause and
 * resume.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.doorbellclient.doorbellclient;

import java.io.File;
import java.util.ArrayList;

public class AccountWhiteListAuthorize extends Activity {
	/**
	 * Root for the downloaded image: GetFace writes, and the handler reads, the same path built
	 * from it, cameraID and ai_session_id.
	 */
	private static final String SDPath = ValtaBexApplication.getSDcardPath();
	
	private ProgressDialog progressDialog = null;
	
	/**
	 * Reply tags the handler tells apart; only their being distinct matters.
	 */
	final int MY_MESSAGE_AUTHORIZE_YES = 945635434;
	final int MY_MESSAGE_AUTHORIZE_NO = 94766434;
	final int MY_MESSAGE_GET_FACE = 88834534;
	
	
	String cameraID = "";
	String account = "";
	String password = "";
	/**
	 * Overwritten in onCreate; getLong yields 0 when the extra is absent.
	 */
	long ai_session_id = -1;  
	/**
	 * Filled by GetFace from the first session result, and left empty when that result list is
	 * empty.
	 */
	String face_id = ""; 
	String face_id_ref = "";  
	/**
	 * Static, so every instance shares it; GetFace sets it and the handler clears it for each of
	 * the three reply tags. onPause only hides the spinner, so onResume shows it again while a
	 * fetch is still out.
	 */
	private  static boolean isProgress = false;
	/**
	 * Showing first dismisses any existing dialog so the spinner never stacks. Back bumps
	 * requestSeq and dismisses the spinner but leaves isProgress set and the worker running.
	 */
	private void setUIToWait(boolean progress) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+progress+" "+progressDialog);
		if (progress) {
			if(progressDialog!=null)
				progressDialog.dismiss();
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);
			ProgressBar pb = new ProgressBar(this);
			ll.addView(pb);
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(ll);

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu",
								"Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if(progressDialog!=null)
				progressDialog.dismiss();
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
		if (isProgress) {
			setUIToWait(true);
		}
	}
	/**
	 * A counter separate from the add screen's; GetFace bumps it into arg2, and the handler only
	 * logs it.
	 */
	static int requestSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0); 
			finish();
			return;
		}
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 設置全灑幕
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_white_list_authorize);

		Bundle bundle = this.getIntent().getExtras();
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		ai_session_id = bundle.getLong("ai_session_id");
		
		// Every onCreate, including one after a configuration change, starts a fresh fetch.
		GetFace();
	}
	
	public void OnClickBack(View view) {
		finish();
	}

	public void OnClickYes(View view) {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListAuthorize OnClickYes");
		Intent intent = new Intent(AccountWhiteListAuthorize.this,
				AccountWhiteListNewExistAccount.class);
		Bundle bundle = new Bundle();
		bundle.putString("cameraID", cameraID);
		bundle.putString("password", password);
		bundle.putString("account", account);
		bundle.putLong("ai_session_id", ai_session_id);
		bundle.putString("face_id", face_id);
		intent.putExtras(bundle);
		// The child is started with request code 2; onActivityResult acts only on a 99999 result
		// code, whatever the request code.
		startActivityForResult(intent, 2);
	}

	public void OnClickNo(View view) {
		ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListAuthorize OnClickNo");
		// No adds nothing and still reports the same 99999 code as a completed flow.
		setResult(99999);
		finish();
	}
	
	void GetFace() {
		isProgress = true;
		setUIToWait(true);

		Thread thread = new Thread(new Runnable() {
			public void run() {
				Message message = new Message();
				requestSeq++;
				message.arg2 = requestSeq;
				File folderPath = new File(SDPath+"/lac110_/ai_session/"+cameraID+"/");
				// Creates the per-camera session folder if it is absent, so the download has a
				// directory to write into.
				folderPath.mkdirs();
				String tmpImagePath = SDPath+"/lac110_/ai_session/"+cameraID+"/"+ai_session_id+"_got.jpg";
				ArrayList<doorbellclient.MyResult_RequestCheckDeviceAiSession> result = new ArrayList<doorbellclient.MyResult_RequestCheckDeviceAiSession>();
				int ret = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSession(account, password, ai_session_id, result);
				// log in again and retry while the request returns -5102
				while (ret == -5102) {
					ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account,
							password);
					// A failed login leaves its code in ret and ends the loop; only a successful
					// login retries, and a login returning -5102 loops again.
					if (ret == 0) {
						ret = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSession(account, password, ai_session_id, result);
					}
				}

				// Only the first session entry is used. The download below runs whatever the check
				// returned, and it uses an empty face_id if no entry came back.
				if(result.size()>0){
					face_id = result.get(0).got_face;
					face_id_ref = result.get(0).ref_face;
				}
				// After its retries, this call's code, not the session check's, is the one the
				// handler sees.
				ret = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSessionFace(account, password, ai_session_id, face_id, tmpImagePath);
				
				while (ret == -5102) {
					ret = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account,
							password);
					if (ret == 0) {
						ret = ValtaBexApplication.mydoorbellclient.RequestCheckDeviceAiSessionFace(account, password, ai_session_id, face_id, tmpImagePath);
					}
				}

				message.what = MY_MESSAGE_GET_FACE;
				message.arg1 = ret;
				// Sent straight to this instance's handler field, so the reply goes to the
				// instance that started the fetch.
				handler.sendMessage(message);
			}
		});
		thread.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A 99999 from either child request passes the code on and closes this screen, unwinding
		// the whole flow; any other result leaves it open.
		if(resultCode == 99999){
			setResult(99999);
			finish();
			return;
		}
	}
	
	private final Handler handler = new Handler() {
	    // 子類別必須複寫父類別的處理函數才可接收資料
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
	    	ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "AccountAIHelper handleMessage isFinishing"+isFinishing());
			if(isFinishing()){
				return;
			}
			
			// Both outcomes open AccountWhiteListNewExistAccount with request code 4, without the
			// session or face ID; a failure also shows the error dialog over it.
			if (msg.what == MY_MESSAGE_AUTHORIZE_YES) {
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					Intent intent = new Intent(AccountWhiteListAuthorize.this,
							AccountWhiteListNewExistAccount.class);
					Bundle bundle = new Bundle();
					bundle.putString("cameraID", cameraID);
					bundle.putString("password", password);
					bundle.putString("account", account);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);
				}else{
					Intent intent = new Intent(AccountWhiteListAuthorize.this,
							AccountWhiteListNewExistAccount.class);
					Bundle bundle = new Bundle();
					bundle.putString("cameraID", cameraID);
					bundle.putString("password", password);
					bundle.putString("account", account);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);
					
					// Copied because msg is recycled after dispatch, while the button reads arg1
					// later.
					final Message msg1 = Message.obtain(msg);
					Dialog dialog = null;
					dialog = new Dialog(AccountWhiteListAuthorize.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					final Dialog dialogView = dialog;
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListAuthorize.this, msg1.arg1);
						}
					});
					textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
				
			}else if (msg.what == MY_MESSAGE_AUTHORIZE_NO) {
				// Handled the same way as the Yes reply.
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					Intent intent = new Intent(AccountWhiteListAuthorize.this,
							AccountWhiteListNewExistAccount.class);
					Bundle bundle = new Bundle();
					bundle.putString("cameraID", cameraID);
					bundle.putString("password", password);
					bundle.putString("account", account);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);
				}else{
					Intent intent = new Intent(AccountWhiteListAuthorize.this,
							AccountWhiteListNewExistAccount.class);
					Bundle bundle = new Bundle();
					bundle.putString("cameraID", cameraID);
					bundle.putString("password", password);
					bundle.putString("account", account);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);
					
					final Message msg1 = Message.obtain(msg);
					Dialog dialog = null;
					dialog = new Dialog(AccountWhiteListAuthorize.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					final Dialog dialogView = dialog;
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListAuthorize.this, msg1.arg1);
						}
					});
					textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
			}else if (msg.what == MY_MESSAGE_GET_FACE) {
				isProgress = false;
				setUIToWait(false);
				// Success only shows the picture when the file exists and decodes to a drawable
				// with a bitmap; otherwise the image view stays as laid out and no message
				// appears.
				if (msg.arg1 == 0) {
					ImageView img = (ImageView)findViewById(R.id.imageView139);
					// Rebuilt here to match the path GetFace wrote.
					String tmpImagePath = SDPath+"/lac110_/ai_session/"+cameraID+"/"+ai_session_id+"_got.jpg";
		    		File tmpFile = new File(tmpImagePath);
		    		if(tmpFile.exists()){
		    			ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_DOWNLOAD_FACE tmpImagePath exist: "+tmpImagePath);
		    			
						Drawable drawable = Drawable.createFromPath(tmpImagePath);
						if(drawable!=null){
							Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
							
							if(bitmap!=null){
				    			// Rewrapping the bitmap with this activity's resources makes it
				    			// scale for the screen density.
				    			BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bitmap);     
								img.setImageDrawable(bmpDraw);
							}
						}
		    		}
				}else{
					// On failure the error text for the code is shown, and pressing its button
					// passes the code to CheckRestartApp.
					final Message msg1 = Message.obtain(msg);
					Dialog dialog = null;
					dialog = new Dialog(AccountWhiteListAuthorize.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					final Dialog dialogView = dialog;
					TextView textView2 = (TextView) dialogView.findViewById(R.id.textView2);
					Button button1 = (Button) dialogView.findViewById(R.id.button1);
					button1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountWhiteListAuthorize.this, msg1.arg1);
						}
					});
					textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
			}
		}
	};
}
