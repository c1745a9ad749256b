/*
 * Shows and edits a camera's SIP account settings and switches the device's VoIP account on or
 * off. onCreate starts GetSetting, and its reply always chains into GetDeviceVoipAccount, whose
 * result sets the checkbox, the two buttons and the six field layouts. Every network call runs on
 * its own worker thread. If the reply is one of a few error codes, the call logs in again and
 * retries once a second; when it ends it posts a Message to the handler. The handler runs on the
 * UI thread, clears the shared wait state and updates the views or shows an error dialog. A
 * successful close clears the fields and saves them through OnClickSave, and a successful save
 * closes the screen.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Each request sets isProgress and shows the wait dialog before its thread starts; the matching
 * handler case clears both, so these calls are expected to come from the UI thread.
 */
public class AccountSipClient extends Activity {
    
	/**
	 * Static, so it is shared by every instance of this screen and outlives a recreated activity;
	 * onResume reads it to bring the spinner back while a request is still open.
	 */
	private static boolean isProgress = false;

    /**
     * Bumped by each worker thread as it starts and by a back-key cancel; the value goes into
     * msg.arg2, and the handler only logs it next to the current count.
     */
    static int requestSeq = 0;

    /**
     * Holds only the latest spinner dialog; setUIToWait dismisses it before making a new one, so
     * two spinners never stack up.
     */
    private ProgressDialog progressDialog = null;

	/**
	 * With true, replaces any open spinner with a fresh progress dialog whose whole content is a
	 * lone ProgressBar; with false, just dismisses the current one and keeps the reference.
	 */
	private void setUIToWait(boolean bWait) {
        ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bWait + " " + progressDialog);
		if(bWait==true) {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}

            // LinearLayout 생성
            LinearLayout linear = new LinearLayout(this);

            // 방향을 설정. (수직)
            linear.setOrientation(LinearLayout.VERTICAL);

            // ProgressBar 생성
            ProgressBar progress = new ProgressBar(this);

            // 보여줌
            linear.addView(progress);

            // show() already displays the dialog, and setContentView then swaps its default
            // message layout for the bare spinner built above.
            progressDialog = ProgressDialog.show(this, null, null);

            // Progress Circle을 Content View로 설정
            progressDialog.setContentView(linear);


            // The back key on the spinner dismisses it and counts as a cancel, but only on the
            // first press event (repeat count 0), so holding the key fires once. The worker thread
            // keeps running, and its reply is still handled when it arrives.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
                        requestSeq++;
                        progressDialog.dismiss();
                        return true;
                    } else {
                        // Returning false for every other key leaves those keys to the dialog's
                        // normal handling.
                        return false;
                    }
                }
            });
		}
		else {
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Handler message codes; each worker puts one in msg.what, and the handler switches on them,
	 * so the five values only have to differ from each other.
	 */
	final int MY_MESSAGE_GET_SETTING = 23908234;
	final int MY_MESSAGE_CHANGE_SETTING = 89734534;
	final int MY_MESSAGE_OPEN_DEVICE_VOIP_ACCOUNT = 64345323;
	final int MY_MESSAGE_CLOSE_DEVICE_VOIP_ACCOUNT = 77734287;
    final int MY_MESSAGE_GET_DEVICE_VOIP_ACCOUNT = 44353234;

    /**
     * Mirrors whether the device has a VoIP account: user clicks open or close it, and the
     * GET_DEVICE_VOIP_ACCOUNT reply sets it in code.
     */
    CheckBox checkBoxStatus = null;
    
    /**
     * Filled from the intent extras in onCreate; of these three, only cameraID is passed to the
     * lock client requests below.
     */
    String account = "";
    String password = "";
    String cameraID = "";
	EditText editUser = null;
	EditText editPassword = null;
	EditText editServer = null;
	EditText editPort = null;
	EditText editStatus = null;
	int isSipRegistered = 0;
	
	
	/**
	 * Dismisses the spinner while the screen is not visible. isProgress is left as it is, so
	 * onResume can show the spinner again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	
	/**
	 * Shows the spinner again if a request started before the pause has not yet been answered.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isProgress)
			setUIToWait(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ValtaBexApplication.MyLog("mlog", "myu", "AccountResidentUser handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
        // When the stored send-log flag is 1, it is reset to 0 and the screen closes at once,
        // before any layout or request is set up.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.account_sip_client);
        // The launching intent must carry extras; if getExtras() returns null, the next line
        // throws. Missing keys just leave the fields null.
        Bundle bd = getIntent().getExtras();
        account = bd.getString("account");
        password = bd.getString("password");
        cameraID = bd.getString("cameraID");

        editUser = (EditText)findViewById(R.id.editText29a);
        editPassword = (EditText)findViewById(R.id.editText29b);
        editServer = (EditText)findViewById(R.id.editText29c);
        editPort = (EditText)findViewById(R.id.editText29d);
        editStatus = (EditText)findViewById(R.id.editText29e);
        
        Button button151 = (Button)findViewById(R.id.button151);
        Button button150 = (Button)findViewById(R.id.button150);
        // Both buttons stay disabled until the device VoIP reply decides which one applies.
        button151.setEnabled(false);
        button150.setEnabled(false);

        checkBoxStatus = (CheckBox)findViewById(R.id.checkBox8);
        checkBoxStatus.setChecked(false);
        // A click listener only fires on user taps, not on setChecked calls, so the handler can
        // set the box from a reply without starting an open or close request.
        checkBoxStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxStatus.isChecked() == true) {
                    ValtaBexApplication.MyLog("mlog", "myu", "checkBoxStatus true");
                    OnClickOpenVoipAccount(null);
                } else {
                    ValtaBexApplication.MyLog("mlog", "myu", "checkBoxStatus false");
                    OnClickCloseVoipAccount(null);
                }
            }
        });
        
        // Starts the load chain; its reply then queries the device VoIP account.
        GetSetting();
	}
	
	/**
	 * Closes the screen without sending anything.
	 */
	public void OnClickBack(View tv) {
		finish();
	}
	
	/**
	 * Fetches the SIP settings for cameraID on a worker thread and posts MY_MESSAGE_GET_SETTING
	 * with the result code in arg1 and the filled list in obj.
	 */
	public void GetSetting() {
		isProgress = true;
		setUIToWait(true);
        Thread t = new Thread(new Runnable() {
            public void run()
            {
            	Message msg = new Message();
        		requestSeq++;
        		msg.arg2 = requestSeq;
            	ArrayList<MyStructSip> struct_sip_out = new ArrayList<>();
        		// The request fills struct_sip_out; on retries the same list is passed again.
        		int i = ValtaBexApplication.myLockClient.RequestGetSipAccount(cameraID, struct_sip_out);
                // Retries only while the activity is not finishing and the code is -1002, -11002
                // or -11001. Each round logs in again with the app's current credentials and waits
                // one second. Any other code, 0 included, ends the loop, and so does finishing the
                // screen.
                while(!isFinishing() && (i==-1002
                		||i==-11002
                		||i==-11001)){
                	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                	try{Thread.sleep(1000);}catch(Exception eee){}
                	i = ValtaBexApplication.myLockClient.RequestGetSipAccount(cameraID, struct_sip_out);
                }
        		msg.what = MY_MESSAGE_GET_SETTING;
        		msg.arg1 = i;
        		msg.obj = struct_sip_out;
        		handler.sendMessage(msg);
            }
        });
        t.start();
	}

	/**
	 * Sends the four edited fields as the new SIP account. The text is read here on the UI thread
	 * and frozen into finals, because the worker thread must not touch views.
	 */
	public void OnClickSave(View tv) {
		isProgress = true;
		setUIToWait(true);
		final String userTmp = editUser.getText().toString();
		final String passwordTmp = editPassword.getText().toString();
		final String serverTmp = editServer.getText().toString();
		final String portTmp = editPort.getText().toString();
        Thread t = new Thread(new Runnable() {
            public void run()
            {
            	Message msg = new Message();
        		requestSeq++;
        		msg.arg2 = requestSeq;
        		// Along with the four fields, the app's current login password goes as the last
        		// argument.
        		int i = ValtaBexApplication.myLockClient.RequestSetSipAccount(cameraID, userTmp, passwordTmp, serverTmp, portTmp, ValtaBexApplication.currentPassword);
                // Unlike GetSetting, -11006 also counts as a retryable code here, as it does in
                // the three VoIP requests below.
                while(!isFinishing() && (i==-1002
                		||i==-11002
                		||i==-11001
                		||i==-11006)){
                	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                	try{Thread.sleep(1000);}catch(Exception eee){}
                	i = ValtaBexApplication.myLockClient.RequestSetSipAccount(cameraID, userTmp, passwordTmp, serverTmp, portTmp, ValtaBexApplication.currentPassword);
                }
        		msg.what = MY_MESSAGE_CHANGE_SETTING;
        		msg.arg1 = i;
        		handler.sendMessage(msg);
            }
        });
        t.start();
	}

    /**
     * Builds the passwordCorrect string from the camera's group name and asks the device to open
     * its VoIP account, posting MY_MESSAGE_OPEN_DEVICE_VOIP_ACCOUNT with the result.
     */
    public void OnClickOpenVoipAccount(View tv) {

        String converted = "";
        String camID = ValtaBexApplication.camID2GroupName(cameraID);
        ValtaBexApplication.MyLog("mlog", "myu", "camID2GroupName:" + camID);
        try {
            // The group name is hashed with MD5, and the string is built only when its UTF-8 form
            // is exactly 16 bytes. Otherwise converted stays empty and the request below is still
            // sent with it.
            byte[] src = camID.getBytes("UTF-8");
            byte[] target = MessageDigest.getInstance("MD5").digest(src);
            if(src.length == 16 && target.length>0) {
                // Appends 57 minus each of bytes 15, 13, 14 and 12, in that order, as decimal
                // text. A byte of 50 adds "7", and a byte of 65 adds "-8", so each part can be one
                // digit, two digits or negative.
                converted += (57 - src[15]);
                converted += (57 - src[13]);
                converted += (57 - src[14]);
                converted += (57 - src[12]);

                // Then appends the first and last digest bytes as two uppercase hex digits each;
                // %02X on a byte of -1 gives "FF".
                converted += String.format("%02X", target[0]);
                converted += String.format("%02X", target[target.length -1]);

                ValtaBexApplication.MyLog("mlog", "myu", "converted PasswordCorrectTmp");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        isProgress = true;
        setUIToWait(true);
        // Copied into a final local so the worker thread can capture it.
        final String passwordCorrect = converted;
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                int i = ValtaBexApplication.myLockClient.RequestOpenDeviceVoipAccount(cameraID, passwordCorrect);
                while(!isFinishing() && (i==-1002
                        ||i==-11002
                        ||i==-11001
                        ||i==-11006)){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try{Thread.sleep(1000);}catch(Exception eee){}
                    i = ValtaBexApplication.myLockClient.RequestOpenDeviceVoipAccount(cameraID, passwordCorrect);
                }
                msg.what = MY_MESSAGE_OPEN_DEVICE_VOIP_ACCOUNT;
                msg.arg1 = i;
                handler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Asks the user to confirm before closing the device VoIP account. The checkbox has already
     * flipped to unchecked by the time this runs.
     */
    public void OnClickCloseVoipAccount(View tv) {

        final Dialog dialogView;
        dialogView = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogView.setContentView(R.layout.account_dialog_yes_no);
        // Not cancelable, so back or an outside tap cannot close it; the user must press one of
        // its two buttons.
        dialogView.setCancelable(false);

        TextView txtSubTitle_Message = (TextView)dialogView.findViewById(R.id.textView2);
        Button btn_yes = (Button)dialogView.findViewById(R.id.button1);
        Button btn_no = (Button)dialogView.findViewById(R.id.button2);

        // The button with id button1 carries the cancel label and button2 the confirm label, so
        // btn_yes cancels and btn_no confirms.
        btn_yes.setText(R.string.cancel);
        btn_no.setText(R.string.my_confirm);

        // Cancel puts the box back to checked, undoing the tap that led here; setChecked does not
        // fire the click listener, so no open request is sent.
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
                CheckBox checkBox = (CheckBox)findViewById(R.id.checkBox8);
                checkBox.setChecked(true);
            }
        });

        // Confirm dismisses the dialog, builds passwordCorrect the same way as
        // OnClickOpenVoipAccount, then runs the close request on a worker thread with the same
        // retry rules.
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String converted = "";
                dialogView.dismiss();
                String camID = ValtaBexApplication.camID2GroupName(cameraID);
                ValtaBexApplication.MyLog("mlog", "myu", "camID2GroupName:" + camID);
                try {
                    byte[] src = camID.getBytes("UTF-8");
                    byte[] target = MessageDigest.getInstance("MD5").digest(src);
                    if(src.length == 16 && target.length>0) {
                        converted += (57 - src[15]);
                        converted += (57 - src[13]);
                        converted += (57 - src[14]);
                        converted += (57 - src[12]);

                        converted += String.format("%02X", target[0]);
                        converted += String.format("%02X", target[target.length -1]);

                        ValtaBexApplication.MyLog("mlog", "myu", "converted PasswordCorrectTmp");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                isProgress = true;
                setUIToWait(true);
                final String passwordCorrect = converted;
                Thread t = new Thread(new Runnable() {
                    public void run()
                    {
                        Message msg = new Message();
                        requestSeq++;
                        msg.arg2 = requestSeq;
                        int i = ValtaBexApplication.myLockClient.RequestCloseDeviceVoipAccount(cameraID, passwordCorrect);
                        while(!isFinishing() && (i==-1002
                                ||i==-11002
                                ||i==-11001
                                ||i==-11006)){
                            ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                            try{Thread.sleep(1000);}catch(Exception eee){}
                            i = ValtaBexApplication.myLockClient.RequestCloseDeviceVoipAccount(cameraID, passwordCorrect);
                        }
                        // On success the handler clears the fields and saves them through
                        // OnClickSave.
                        msg.what = MY_MESSAGE_CLOSE_DEVICE_VOIP_ACCOUNT;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                    }
                });
                t.start();
            }
        });

        txtSubTitle_Message.setText(R.string.my_sip_stop_confirm);

        dialogView.show();
    }

    /**
     * Reads the device's VoIP account into a list of strings and posts
     * MY_MESSAGE_GET_DEVICE_VOIP_ACCOUNT with the list in obj; it is called after every
     * GET_SETTING reply and after a successful open.
     */
    void GetDeviceVoipAccount() {
        isProgress = true;
        setUIToWait(true);
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                Message msg = new Message();
                requestSeq++;
                msg.arg2 = requestSeq;
                ArrayList<String> listResult = new ArrayList<>();
                int i = ValtaBexApplication.myLockClient.RequestGetDeviceVoipAccount(cameraID, listResult);
                while(!isFinishing() && (i==-1002
                        ||i==-11002
                        ||i==-11001
                        ||i==-11006)){
                    ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, ValtaBexApplication.currentPassword);
                    try{Thread.sleep(1000);}catch(Exception eee){}
                    i = ValtaBexApplication.myLockClient.RequestGetDeviceVoipAccount(cameraID, listResult);
                }
                // Logs every entry except index 3, which is printed as asterisks.
                for(int k = 0; k < listResult.size(); k++) {
                    // index 3 holds the account password
                    ValtaBexApplication.MyLog("mlog", "myu", "RequestGetDeviceVoipAccount listResult " + (k == 3 ? "***" : listResult.get(k)));
                }
                msg.what = MY_MESSAGE_GET_DEVICE_VOIP_ACCOUNT;
                msg.arg1 = i;
                msg.obj = listResult;
                handler.sendMessage(msg);
            }
        });
        t.start();
    }
    
	/**
	 * Created with the no-arg constructor while the activity is built on the main thread, so it is
	 * bound to the main looper, and every case below runs on the UI thread.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) 
		{
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
            ValtaBexApplication.MyLog("e", "myu", "AccountSipClient handleMessage isFinishing" + isFinishing());
            // Replies that arrive after finish() are dropped, so no dialogs or views are touched
            // on a closing screen.
            if (isFinishing() == true) {
                return;
            }
			// Copied into a final local so the error dialog's click listener can pass it to
			// CheckRestartApp after msg has been recycled.
			final int errorCode = msg.arg1;
			switch(msg.what)
			{
			case MY_MESSAGE_GET_SETTING:
				isProgress = false;
				setUIToWait(false);
				if(msg.arg1==0) 
				{
					@SuppressWarnings("unchecked")
					ArrayList<MyStructSip> listInfo = (ArrayList<MyStructSip>) msg.obj;
					
					// Only the first entry of the list is shown; a success with an empty list
					// leaves the layouts and fields as they are.
					if(listInfo!=null&&listInfo.size()>0) {
						MyStructSip ss = listInfo.get(0);
						FrameLayout layout1 = (FrameLayout)findViewById(R.id.layout1);
						FrameLayout layout2 = (FrameLayout)findViewById(R.id.layout2);
						FrameLayout layout3 = (FrameLayout)findViewById(R.id.layout3);
						FrameLayout layout4 = (FrameLayout)findViewById(R.id.layout4);
						FrameLayout layout5 = (FrameLayout)findViewById(R.id.layout5);
						FrameLayout layout6 = (FrameLayout)findViewById(R.id.layout6);
						layout1.setVisibility(View.VISIBLE);
						layout2.setVisibility(View.VISIBLE);
						layout3.setVisibility(View.VISIBLE);
						layout4.setVisibility(View.VISIBLE);
						layout5.setVisibility(View.VISIBLE);
						layout6.setVisibility(View.VISIBLE);
						
						editUser.setText(ss.user);
						editPassword.setText(ss.password);
						editServer.setText(ss.server);
						editPort.setText(ss.port);
						// reg_status 0 and 1 pick a status text; any other value leaves editStatus
						// unchanged.
						if(ss.reg_status==0) {
							editStatus.setText(R.string.my_sip_status_no);
						} else if(ss.reg_status==1) {
							editStatus.setText(R.string.my_sip_status_yes);
						}
					}
				}
				else
				{
					// Error path: a non-cancelable dialog shows the text for the code; its button
					// dismisses the dialog and passes the code to CheckRestartApp. The same dialog
					// is built for each request type below.
					final Dialog dialogView;
					dialogView = new Dialog(AccountSipClient.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView txtSubTitle_Message = (TextView)dialogView.findViewById(R.id.textView2);
					Button btn = (Button)dialogView.findViewById(R.id.button1);
					
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountSipClient.this, errorCode);
						}
					});
					
					txtSubTitle_Message.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
                // Runs whether the settings load worked or failed, so the VoIP state is always
                // queried after the first load.
                GetDeviceVoipAccount();
				break;
			case MY_MESSAGE_CHANGE_SETTING:
				isProgress = false;
				setUIToWait(false);
				// A successful save closes the screen. That includes the save started by a
				// successful close, so closing the account ends with the activity finishing.
				if(msg.arg1==0) {
					finish();
				}
				else
				{
					final Dialog dialogView;
					dialogView = new Dialog(AccountSipClient.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
					
					dialogView.setContentView(R.layout.account_dialog);
					dialogView.setCancelable(false);
					
					TextView txtSubTitle_Message = (TextView)dialogView.findViewById(R.id.textView2);
					Button btn = (Button)dialogView.findViewById(R.id.button1);
					
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogView.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountSipClient.this, errorCode);
						}
					});
					
					txtSubTitle_Message.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
					dialogView.show();
				}
				break;
            case MY_MESSAGE_OPEN_DEVICE_VOIP_ACCOUNT:
                isProgress = false;
                setUIToWait(false);
                // After a successful open, the device account is read back, so the checkbox,
                // buttons and fields show what the device now reports.
                if(msg.arg1 == 0) {
                    GetDeviceVoipAccount();
                }
                else
                {
                    final Dialog dialogView;
                    dialogView = new Dialog(AccountSipClient.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);

                    TextView txtSubTitle_Message = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn = (Button)dialogView.findViewById(R.id.button1);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipClient.this, errorCode);
                        }
                    });

                    txtSubTitle_Message.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }

                break;
            case MY_MESSAGE_CLOSE_DEVICE_VOIP_ACCOUNT:
                isProgress = false;
                setUIToWait(false);
                // Success hides the six layouts, empties the four fields, then saves the empty
                // values through OnClickSave. A new spinner and request start at once, and the
                // CHANGE_SETTING reply decides whether the screen closes.
                if(msg.arg1 == 0) {
                    FrameLayout layout1 = (FrameLayout)findViewById(R.id.layout1);
                    FrameLayout layout2 = (FrameLayout)findViewById(R.id.layout2);
                    FrameLayout layout3 = (FrameLayout)findViewById(R.id.layout3);
                    FrameLayout layout4 = (FrameLayout)findViewById(R.id.layout4);
                    FrameLayout layout5 = (FrameLayout)findViewById(R.id.layout5);
                    FrameLayout layout6 = (FrameLayout)findViewById(R.id.layout6);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    layout4.setVisibility(View.GONE);
                    layout5.setVisibility(View.GONE);
                    layout6.setVisibility(View.GONE);
                    editUser.setText("");
                    editPassword.setText("");
                    editServer.setText("");
                    editPort.setText("");
                    OnClickSave(null);

                }
                else
                {
                    final Dialog dialogView;
                    dialogView = new Dialog(AccountSipClient.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);

                    TextView txtSubTitle_Message = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn = (Button)dialogView.findViewById(R.id.button1);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipClient.this, errorCode);
                        }
                    });

                    txtSubTitle_Message.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
            case MY_MESSAGE_GET_DEVICE_VOIP_ACCOUNT:
                isProgress = false;
                setUIToWait(false);
                if(msg.arg1 == 0) {
                    boolean existVoipAccount = false;
                    // The raw cast matches the ArrayList<String> that GetDeviceVoipAccount puts in
                    // obj.
                    ArrayList<String> listResult = (ArrayList)msg.obj;
                    ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_DEVICE_VOIP_ACCOUNT listResult.size() " + listResult.size());
                    for(int k = 0; k < listResult.size(); k++) {
                        // index 3 holds the account password
                        ValtaBexApplication.MyLog("mlog", "myu", "MY_MESSAGE_GET_DEVICE_VOIP_ACCOUNT listResult " + (k == 3 ? "***" : listResult.get(k)));
                    }
                    // Any non-empty list counts as an existing account, but the fields are filled
                    // only with at least four entries, in the order server, port, user, password.
                    // A list of size 2 sets the checked state and leaves the fields untouched.
                    if(listResult.size() > 0) {
                        if (listResult.size() >= 4) {
                            String serverTemp = listResult.get(0);
                            String portTemp = listResult.get(1);
                            String userTemp = listResult.get(2);
                            String passwordTemp = listResult.get(3);

                            editUser.setText(userTemp);
                            editPassword.setText(passwordTemp);
                            editServer.setText(serverTemp);
                            editPort.setText(portTemp);
                        }
                        existVoipAccount = true;
                    }

                    // No account: button151 is enabled, button150 is disabled, the box is
                    // unchecked and the field layouts are hidden. With an account, each of these
                    // is reversed.
                    if(existVoipAccount == false) {
                        Button button151 = (Button)findViewById(R.id.button151);
                        Button button150 = (Button)findViewById(R.id.button150);
                        button151.setEnabled(true);
                        button150.setEnabled(false);

                        checkBoxStatus.setChecked(false);

                        FrameLayout layout1 = (FrameLayout)findViewById(R.id.layout1);
                        FrameLayout layout2 = (FrameLayout)findViewById(R.id.layout2);
                        FrameLayout layout3 = (FrameLayout)findViewById(R.id.layout3);
                        FrameLayout layout4 = (FrameLayout)findViewById(R.id.layout4);
                        FrameLayout layout5 = (FrameLayout)findViewById(R.id.layout5);
                        FrameLayout layout6 = (FrameLayout)findViewById(R.id.layout6);
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.GONE);
                        layout3.setVisibility(View.GONE);
                        layout4.setVisibility(View.GONE);
                        layout5.setVisibility(View.GONE);
                        layout6.setVisibility(View.GONE);
                    } else {
                        Button button151 = (Button)findViewById(R.id.button151);
                        Button button150 = (Button)findViewById(R.id.button150);
                        button151.setEnabled(false);
                        button150.setEnabled(true);

                        checkBoxStatus.setChecked(true);

                        FrameLayout layout1 = (FrameLayout)findViewById(R.id.layout1);
                        FrameLayout layout2 = (FrameLayout)findViewById(R.id.layout2);
                        FrameLayout layout3 = (FrameLayout)findViewById(R.id.layout3);
                        FrameLayout layout4 = (FrameLayout)findViewById(R.id.layout4);
                        FrameLayout layout5 = (FrameLayout)findViewById(R.id.layout5);
                        FrameLayout layout6 = (FrameLayout)findViewById(R.id.layout6);
                        layout1.setVisibility(View.VISIBLE);
                        layout2.setVisibility(View.VISIBLE);
                        layout3.setVisibility(View.VISIBLE);
                        layout4.setVisibility(View.VISIBLE);
                        layout5.setVisibility(View.VISIBLE);
                        layout6.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    final Dialog dialogView;
                    dialogView = new Dialog(AccountSipClient.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);

                    TextView txtSubTitle_Message = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn = (Button)dialogView.findViewById(R.id.button1);

                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                            ValtaBexApplication.CheckRestartApp(AccountSipClient.this, errorCode);
                        }
                    });

                    txtSubTitle_Message.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
                    dialogView.show();
                }
                break;
			}
		}
	};
	
	/**
	 * Holds one SIP account entry as RequestGetSipAccount fills it. The text fields start empty,
	 * so setText in the GET_SETTING case gets "" for any field the request leaves unset.
	 */
	public static class MyStructSip {
		public MyStructSip() {
		}
		
		public String user = "";
		public String password = "";
		public String server = "";
		public String port = "";
		/**
		 * Read as 0 for not registered and 1 for registered by the GET_SETTING case; other values
		 * change no status text.
		 */
		public int reg_status = 0;
	}
}
