/*
 * Shows and edits the settings of one lock module on a device, identified by the account, device
 * and module values in the launching intent. Each action shows a spinner, runs one lock-client
 * request on a new thread, and posts the return code to a main-thread Handler, with a what
 * constant and a sequence number in arg2. The handler drops any reply whose arg2 no longer matches
 * requestSeq and clears the spinner. It then either redraws the info fields, starts a refresh
 * after a successful change, or shows an error dialog. The five bit fields hold the current choice
 * for work mode, voice, language, IR and BT. They are filled from the lock's work_mode_mark on
 * each info reply and are read by the change requests. Return codes -1002, -11002 and -11001
 * trigger one re-login and one retry.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient.MyLockBaseInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Instance fields hold the intent extras, the views and the current setting choices. The static
 * isProgress and requestSeq are shared by every instance of this activity.
 */
public class AccountLockDetailActivity extends Activity {
	/**
	 * Filled from the intent extras in onCreate. deviceID and moduleID address every lock-client
	 * request made here.
	 */
	String account = "";
	String password = "";
	String deviceID = "";
	/**
	 * Shown as eight uppercase hex digits, so a module ID of 0x1A2B displays as 00001A2B.
	 */
	Long moduleID = -1L;
	String moduleName = "";
	/**
	 * Message what codes that the handler's switch branches on, so each must be distinct. arg1
	 * carries the client's return code, where 0 is success, and arg2 carries the request's
	 * sequence number.
	 */
	static final int MY_MESSAGE_SYNC_TIME = 87934534;
	static final int MY_MESSAGE_LOCK_CHANGE_WORK_MODE = 885804043;
	static final int MY_MESSAGE_LOCK_CHANGE_VOICE = 98349534;
	static final int MY_MESSAGE_LOCK_CHANGE_LANG = 84938534;
	static final int MY_MESSAGE_LOCK_CHANGE_BT = 565464443;
	static final int MY_MESSAGE_LOCK_CHANGE_IR = 5654643;
	static final int MY_MESSAGE_GET_DEVICE_INFO = 89345354;
	/**
	 * Read-only info fields, written only by the GET_DEVICE_INFO branch of the handler.
	 */
	EditText editModel = null;
	EditText editVersion = null;
	EditText editUpdate = null;
	EditText editBatt = null;
	
	/**
	 * Show the current setting names, found by indexing the list arrays below with the bit fields.
	 */
	EditText editWork = null;
	EditText editVoice = null;
	EditText editLang = null;
	
	/**
	 * BT and IR names are shown the same way as the three settings above.
	 */
	EditText editBT = null;
	EditText editIR = null;
	
	/**
	 * Each holds an index into its list array. The handler sets all five from work_mode_mark. A
	 * pick in a choice dialog overwrites one of them at once, before button2 confirms. It stays
	 * changed after a button1 close until the next info reply overwrites it.
	 */
	int bitWork = 0;
	int bitVoice = 0;
	int bitLang = 0;
	int bitIR = 0;
	int bitBT = 0;

	/**
	 * The single spinner dialog. setUIToWait dismisses it and either replaces it or leaves it
	 * dismissed, and the reference stays set after dismissal.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Set true when a request starts and false when its reply is handled or Back cancels it.
	 * onResume reads it to show the spinner again after onPause took the dialog down.
	 */
	private static boolean isProgress = false;
	/**
	 * Each request thread increments this and copies it into arg2. The handler acts only on a
	 * reply whose arg2 equals the current value, so a reply to an older request is ignored once a
	 * newer request has started.
	 */
	static int requestSeq = 0;
	/**
	 * These static arrays call getString during class initialisation, so
	 * ValtaBexApplication.mContext must be set before this class is first used. Here index 0 and 1
	 * match bitWork and bit 0 of work_mode_mark.
	 */
	public static final String listWorkMode[] = {ValtaBexApplication.mContext.getString(R.string.my_lock_work_normal),
			ValtaBexApplication.mContext.getString(R.string.my_lock_work_save)};

	/**
	 * Index 0 is the off text and index 1 the on text, matching bit 1 of work_mode_mark.
	 */
	public static final String listVoice[] = {ValtaBexApplication.mContext.getString(R.string.my_lock_voice_off),
			ValtaBexApplication.mContext.getString(R.string.my_lock_voice_on)};
	
	/**
	 * The order here is the display order, not the lock's language code. OnClickChangeLang maps an
	 * index to a code, and the handler's table maps a code back to an index.
	 */
	public static final String listLang[] = {ValtaBexApplication.mContext.getString(R.string.my_lock_spanish),
			ValtaBexApplication.mContext.getString(R.string.my_lock_portuguese),
			ValtaBexApplication.mContext.getString(R.string.my_lock_chinese),
			ValtaBexApplication.mContext.getString(R.string.my_lock_english)};
	
	/**
	 * Index 0 shows the on string, so an IR bit of 0 is displayed as on.
	 */
	public static final String listIR[] = {ValtaBexApplication.mContext.getString(R.string.my_lock_ir_on),
			ValtaBexApplication.mContext.getString(R.string.my_lock_ir_off)};
	
	/**
	 * As with IR, index 0 is the on string, so a BT bit of 0 displays as on.
	 */
	public static final String listBT[] = {ValtaBexApplication.mContext.getString(R.string.my_lock_bt_on),
			ValtaBexApplication.mContext.getString(R.string.my_lock_bt_off)};
	
    /**
     * Reads the target lock from the intent extras, binds the views, then starts the first info
     * load through OnClickRefreshCache.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the stored send-log flag is 1, it is reset to 0 and the activity finishes at once
		// without a layout. The return stops the rest of onCreate from running on a finishing
		// activity.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
	    
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.account_lock_detail);
        // The launching intent must carry extras, or getExtras returns null and the next line
        // throws. A missing string key yields null and a missing moduleID yields 0.
        Bundle extras = getIntent().getExtras();
        account = extras.getString("account");
        password = extras.getString("password");
        deviceID = extras.getString("deviceID");
        moduleID = extras.getLong("moduleID");
        moduleName = extras.getString("moduleName");
        
        EditText editName = (EditText)findViewById(R.id.editText12);
        TextView textID = (TextView)findViewById(R.id.textView123);
        
        editName.setText(moduleName);
        // %08X pads the ID with zeros to eight hex digits, as in 00001A2B for 0x1A2B.
        textID.setText(String.format("%08X", moduleID));
        
        // Kept in fields so the handler can fill them when an info reply arrives.
        editModel = (EditText)findViewById(R.id.EditText02);
        editVersion = (EditText)findViewById(R.id.EditText08);
        editUpdate = (EditText)findViewById(R.id.EditText01);
        editBatt = (EditText)findViewById(R.id.EditText05);
        
        editWork = (EditText)findViewById(R.id.EditText02a);
        editVoice = (EditText)findViewById(R.id.EditText08a);
        editLang = (EditText)findViewById(R.id.EditText01a);
        
        editBT = (EditText)findViewById(R.id.editText13);
        editIR = (EditText)findViewById(R.id.EditText05a);
        
        // The view argument is not read, so null is passed. The first load uses the "cache"
        // source.
        OnClickRefreshCache(null);
    }
    /**
     * With true, it dismisses any existing spinner and shows a fresh one, so repeated calls never
     * stack dialogs. With false, it only dismisses. Both paths run on the main thread: onResume
     * and the click actions call it there, and so does the handler.
     */
    private void setUIToWait(boolean isWait) {
    	ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + isWait + " " + progressDialog);
    	if (isWait) {
    		if (progressDialog != null) {
        		progressDialog.dismiss();
        	}
        	
            // The dialog's whole content is replaced by this layout holding a bare ProgressBar, so
            // no title or message is shown.
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.VERTICAL);
    		
            ProgressBar pBar = new ProgressBar(this);
            ll.addView(pBar);
            // ProgressDialog.show is used only to create and show a dialog. Its null title and
            // message are replaced by the layout set next.
            progressDialog = ProgressDialog.show(this, null, null);
            
            progressDialog.setContentView(ll);
            
            // Back is consumed here instead of closing the dialog the normal way, so the request
            // is also cancelled through requestSeq.
            progressDialog.setOnKeyListener(new OnKeyListener() {
        	    @Override
        	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        	        // The repeat count check handles a held Back key only once. Bumping requestSeq
        	        // cancels the pending request: its reply arrives with an old arg2 and is
        	        // dropped. isProgress is cleared, so a later onResume shows no spinner.
        	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	        	ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
        	        	requestSeq++;
        	        	isProgress = false;
        	        	progressDialog.dismiss();
        	        	return true;
        	        } else {
                    	return false; // pass on to be processed as normal
                    }
        	    }
        	});
            
    	} else {
    		if (progressDialog != null) {
        		progressDialog.dismiss();
        	}
    	}
    }
    
    /**
     * Removes the spinner window while paused but leaves isProgress as it is, so onResume can show
     * the spinner again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        
        setUIToWait(false);
    }
    
    /**
     * A request still in flight gets a new spinner. Its reply, if still current, clears both the
     * spinner and isProgress in the handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if (isProgress == true) {
        	setUIToWait(true);
        }
        
    }
    
    /**
     * Asks the lock client to set the lock's clock. Unlike the change actions, this thread sleeps
     * 3 s after the request, whether or not a retry ran, before it posts MY_MESSAGE_SYNC_TIME. On
     * success the handler then starts a "device" refresh.
     */
    public void OnClickSyncTime(View v) {
    	isProgress = true;
    	setUIToWait(true);
    	
    	// The request runs on a plain new thread. Only the handler, on the main thread, touches
    	// views.
    	new Thread(new Runnable(){
    	    public void run() {
    	    	Message msg = new Message();
    	    	// The sequence is taken before the first request. The value stays the same through
    	    	// the re-login retry below, so a retried reply still counts as current.
    	    	requestSeq++;
    	    	msg.arg2 = requestSeq;
    	    	int requestRet = ValtaBexApplication.myLockClient.RequestSetLockTime(
    	    			deviceID, moduleID);
    	    	// These three return codes trigger a re-login with the app-wide credentials, a 3 s
    	    	// wait, and one more attempt.
    	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                	// The login's return value is not checked. The result of the retry is what
                	// reaches the handler.
                	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
    		    			ValtaBexApplication.currentPassword);

            		// An interrupt during the wait is swallowed, and the retry goes ahead.
            		try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
        	    	requestRet = ValtaBexApplication.myLockClient.RequestSetLockTime(
        	    			deviceID, moduleID);
                }
    	    	
    	    	// This pause runs on every path, so a sync reply always reaches the handler at
    	    	// least 3 s after the request ends.
    	    	try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                }
    	    	
    	    	// arg1 is the final return code: the retry's code if a retry ran, otherwise the
    	    	// first.
    	    	msg.what = MY_MESSAGE_SYNC_TIME;
    			msg.arg1 = requestRet;
    			handler.sendMessage(msg);
    	     }                  
    	  }).start();
    }
    
    /**
     * Opens a full-screen dialog that Back cannot dismiss. button3 lists the work modes, button1
     * closes, and button2 sends the stored bitWork with voice and language as 0xFF, plus the
     * stored BT and IR choices.
     */
    public void OnClickChangeWorkMode(View v) {

    	final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
    			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext_select_v2);
        dialogView.setCancelable(false);
        
        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
        textViewTitle.setText(R.string.my_lock_work_mode);
        
        final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
        // The field only shows the picked name. Typing is disabled, and the field starts empty
        // rather than showing the current mode.
        editText.setEnabled(false);
        editText.setText("");
        
        Button button3 = (Button)dialogView.findViewById(R.id.button3);
        button3.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	
    			// Picking item i shows its name and sets bitWork to i. That value is what button2
    			// sends.
    			new AlertDialog.Builder(AccountLockDetailActivity.this)
    			.setTitle("")
    			.setIcon(R.drawable.ic_launcher)
    			.setItems(listWorkMode, new DialogInterface.OnClickListener() {
    				public void onClick(
    						DialogInterface dialoginterface, int i) {
    					ValtaBexApplication.MyLog("i", "myu", "i" + i);
    					editText.setText(listWorkMode[i]);
    					bitWork = i;
    				}
    			}).show();
            	
            }
        });
        
        // button1 only closes the dialog. It does not restore bitWork if an item was already
        // picked.
        Button button1 = (Button)dialogView.findViewById(R.id.button1);
        Button button2 = (Button)dialogView.findViewById(R.id.button2);
        
        button1.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	dialogView.dismiss();
            }
        });
        
        button2.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	// The chooser closes before the spinner opens, so the spinner is the only dialog
            	// left on screen.
            	dialogView.dismiss();
            	
            	isProgress = true;
            	setUIToWait(true);
            	
            	new Thread(new Runnable(){
        	    public void run() {
        	    	Message msg = new Message();
        	    	// The sequence number is taken on the worker thread before the request, and
        	    	// the retry shares it.
        	    	requestSeq++;
        	    	msg.arg2 = requestSeq;
        	    	// Positions, as used across this file: work, voice, language, then BT and IR.
        	    	// Voice and language get 0xFF in this request.
        	    	int requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
        	    			deviceID, moduleID, bitWork , 0xFF , 0xFF , 
        	    			bitBT , bitIR);
        	    	// Same re-login and single retry as in OnClickSyncTime, but with no extra wait
        	    	// before posting.
        	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                    	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
        		    			ValtaBexApplication.currentPassword);

                		try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                		
                		requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
            	    			deviceID, moduleID, bitWork , 0xFF , 0xFF , 
            	    			bitBT , bitIR);
                    }
        	    	
        	    	// A success reply makes the handler start a "device" refresh, which redraws
        	    	// every field from the lock.
        	    	msg.what = MY_MESSAGE_LOCK_CHANGE_WORK_MODE;
        			msg.arg1 = requestRet;
        			handler.sendMessage(msg);
        	     }                  
        	  }).start();
            	
            }
        });

        dialogView.show();
    }
    
    /**
     * Same dialog flow as the work-mode chooser, but over listVoice, storing the pick in bitVoice.
     */
    public void OnClickChangeVoice(View v) {

    	final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
    			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext_select_v2);
        dialogView.setCancelable(false);
        
        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
        textViewTitle.setText(R.string.my_lock_voice_mode);
        
        final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
        editText.setEnabled(false);
        editText.setText("");
        
        Button button3 = (Button)dialogView.findViewById(R.id.button3);
        button3.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	
    			new AlertDialog.Builder(AccountLockDetailActivity.this)
    			.setTitle("")
    			.setIcon(R.drawable.ic_launcher)
    			.setItems(listVoice, new DialogInterface.OnClickListener() {
    				public void onClick(
    						DialogInterface dialoginterface, int i) {
    					// Picking item i sets bitVoice to i. Index 0 is off and index 1 is on.
    					ValtaBexApplication.MyLog("i", "myu", "i" + i);
    					editText.setText(listVoice[i]);
    					bitVoice = i;
    				}
    			}).show();
            	
            }
        });
        
        Button button1 = (Button)dialogView.findViewById(R.id.button1);
        Button button2 = (Button)dialogView.findViewById(R.id.button2);
        
        button1.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	dialogView.dismiss();
            }
        });
        
        button2.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	// Closing the chooser first leaves the spinner as the only dialog on screen.
            	dialogView.dismiss();
            	
            	isProgress = true;
            	setUIToWait(true);
            	
            	new Thread(new Runnable(){
        	    public void run() {
        	    	Message msg = new Message();
        	    	requestSeq++;
        	    	msg.arg2 = requestSeq;
        	    	// Work and language are passed as 0xFF. The stored BT and IR choices are sent in the
        	    	// trailing positions.
        	    	int requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
        	    			deviceID, moduleID, 0xFF , bitVoice , 0xFF , 
        	    			bitBT , bitIR);
        	    	// The retry repeats the same arguments, and the stored choices are read again
        	    	// at that moment.
        	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                    	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
        		    			ValtaBexApplication.currentPassword);

                		try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                		
                		requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
            	    			deviceID, moduleID, 0xFF , bitVoice , 0xFF , 
            	    			bitBT , bitIR);
                    }
        	    	
        	    	// The handler treats this reply like the other change replies: a refresh on 0,
        	    	// an error dialog otherwise.
        	    	msg.what = MY_MESSAGE_LOCK_CHANGE_VOICE;
        			msg.arg1 = requestRet;
        			handler.sendMessage(msg);
        	     }                  
        	  }).start();
            	
            }
        });

        dialogView.show();
    }
    
    /**
     * Same dialog flow over listLang. The pick is stored as a list index and converted to the
     * lock's code only when the request is sent.
     */
    public void OnClickChangeLang(View v) {

    	final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
    			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext_select_v2);
        dialogView.setCancelable(false);
        
        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
        textViewTitle.setText(R.string.my_lock_lang_mode);
        
        final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
        editText.setEnabled(false);
        editText.setText("");
        
        Button button3 = (Button)dialogView.findViewById(R.id.button3);
        button3.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	
    			new AlertDialog.Builder(AccountLockDetailActivity.this)
    			.setTitle("")
    			.setIcon(R.drawable.ic_launcher)
    			.setItems(listLang, new DialogInterface.OnClickListener() {
    				public void onClick(
    						DialogInterface dialoginterface, int i) {
    					ValtaBexApplication.MyLog("i", "myu", "i" + i);
    					// bitLang keeps the list position, not the code the lock uses.
    					editText.setText(listLang[i]);
    					bitLang = i;
    				}
    			}).show();
            	
            }
        });
        
        Button button1 = (Button)dialogView.findViewById(R.id.button1);
        Button button2 = (Button)dialogView.findViewById(R.id.button2);
        
        button1.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	dialogView.dismiss();
            }
        });
        
        button2.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	dialogView.dismiss();
            	
            	isProgress = true;
            	setUIToWait(true);
            	
            	new Thread(new Runnable(){
        	    public void run() {
        	    	Message msg = new Message();
        	    	requestSeq++;
        	    	msg.arg2 = requestSeq;
        	    	
        	    	// Map the list index to the lock's language code
        	    	int langBit = 0;
        	    	// Example: picking Spanish, index 0, sends code 1, and English, index 3, sends
        	    	// code 2. Any value outside 0 to 3 would leave code 0.
        	    	if (bitLang == 0) {
        	    		langBit = 1;
        	    	} else if (bitLang == 2) {
        	    		langBit = 0;
        	    	} else if (bitLang == 1) {
        	    		langBit = 3;
        	    	} else if (bitLang == 3) {
        	    		langBit = 2;
        	    	}
        	    	
        	    	// Only the language position carries a value here. Work and voice go as 0xFF,
        	    	// and BT and IR are the stored choices.
        	    	int requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
        	    			deviceID, moduleID, 0xFF , 0xFF , langBit, 
        	    			bitBT , bitIR);
        	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                    	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
        		    			ValtaBexApplication.currentPassword);

                		try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                		
                		// The retry sends the same langBit, which was computed once before the
                		// first attempt.
                		requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
            	    			deviceID, moduleID, 0xFF , 0xFF , langBit, 
            	    			bitBT , bitIR);
                    }
        	    	
        	    	// On success the refresh reads the lock's code back and maps it to a list
        	    	// index through the handler's table.
        	    	msg.what = MY_MESSAGE_LOCK_CHANGE_LANG;
        			msg.arg1 = requestRet;
        			handler.sendMessage(msg);
        	     }                  
        	  }).start();
            	
            }
        });

        dialogView.show();
    }
    
    /**
     * Same flow as the other setting dialogs. The stored BT and IR choices go in the trailing
     * positions, and the other three fields are 0xFF.
     */
    public void OnClickChangeBT(View v) {

    	final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
    			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext_select_v2);
        dialogView.setCancelable(false);
        
        // Same chooser layout as the other settings, titled for Bluetooth.
        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
        textViewTitle.setText(R.string.my_lock_bt_mode);
        
        final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
        editText.setEnabled(false);
        editText.setText("");
        
        Button button3 = (Button)dialogView.findViewById(R.id.button3);
        button3.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	
    			new AlertDialog.Builder(AccountLockDetailActivity.this)
    			.setTitle("")
    			.setIcon(R.drawable.ic_launcher)
    			.setItems(listBT, new DialogInterface.OnClickListener() {
    				public void onClick(
    						DialogInterface dialoginterface, int i) {
    					ValtaBexApplication.MyLog("i", "myu", "i" + i);
    					// Only bitBT changes here. The bitIR sent alongside is whatever the last
    					// info reply or IR pick left.
    					editText.setText(listBT[i]);
    					bitBT = i;
    				}
    			}).show();
            	
            }
        });
        
        Button button1 = (Button)dialogView.findViewById(R.id.button1);
        Button button2 = (Button)dialogView.findViewById(R.id.button2);
        
        button1.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	dialogView.dismiss();
            }
        });
        
        button2.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	// Closing the chooser first leaves the spinner as the only dialog on screen.
            	dialogView.dismiss();
            	
            	isProgress = true;
            	setUIToWait(true);
            	
            	new Thread(new Runnable(){
        	    public void run() {
        	    	Message msg = new Message();
        	    	requestSeq++;
        	    	msg.arg2 = requestSeq;
        	    	// The request carries both bitBT and bitIR, as every change request in this
        	    	// file does.
        	    	int requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
        	    			deviceID, moduleID, 0xFF , 0xFF , 0xFF, 
        	    			bitBT , bitIR);
        	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                    	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
        		    			ValtaBexApplication.currentPassword);

                		try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                		
                		requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
            	    			deviceID, moduleID, 0xFF , 0xFF , 0xFF, 
            	    			bitBT , bitIR);
                    }
        	    	
        	    	// On success the refresh redraws the BT field from the lock's bit 5.
        	    	msg.what = MY_MESSAGE_LOCK_CHANGE_BT;
        			msg.arg1 = requestRet;
        			handler.sendMessage(msg);
        	     }                  
        	  }).start();
            	
            }
        });

        dialogView.show();
    }
    
    /**
     * Same dialog flow. The request sends 0xFF for the first three fields and the BT and IR choices
     * in the trailing two.
     */
    public void OnClickChangeIR(View v) {

    	final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
    			android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setContentView(R.layout.account_dialog_one_edittext_select_v2);
        dialogView.setCancelable(false);
        
        TextView textViewTitle = (TextView)dialogView.findViewById(R.id.textView1);
        // Same chooser layout as the other settings, titled for IR.
        textViewTitle.setText(R.string.my_lock_ir_mode);
        
        final EditText editText = (EditText)dialogView.findViewById(R.id.editText1);
        editText.setEnabled(false);
        editText.setText("");
        
        Button button3 = (Button)dialogView.findViewById(R.id.button3);
        button3.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	
    			new AlertDialog.Builder(AccountLockDetailActivity.this)
    			.setTitle("")
    			.setIcon(R.drawable.ic_launcher)
    			.setItems(listIR, new DialogInterface.OnClickListener() {
    				public void onClick(
    						DialogInterface dialoginterface, int i) {
    					ValtaBexApplication.MyLog("i", "myu", "i" + i);
    					// Only bitIR changes here. The bitBT sent alongside comes from the last
    					// info reply or BT pick.
    					editText.setText(listIR[i]);
    					bitIR = i;
    				}
    			}).show();
            	
            }
        });
        
        Button button1 = (Button)dialogView.findViewById(R.id.button1);
        Button button2 = (Button)dialogView.findViewById(R.id.button2);
        
        button1.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	dialogView.dismiss();
            }
        });
        
        button2.setOnClickListener(new OnClickListener(){
            public void onClick(View v){

            	// Closing the chooser first leaves the spinner as the only dialog on screen.
            	dialogView.dismiss();
            	
            	isProgress = true;
            	setUIToWait(true);
            	
            	new Thread(new Runnable(){
        	    public void run() {
        	    	Message msg = new Message();
        	    	requestSeq++;
        	    	msg.arg2 = requestSeq;
        	    	// This request sends the same argument list as the BT one, differing only in
        	    	// which stored bit the user just changed.
        	    	int requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
        	    			deviceID, moduleID, 0xFF , 0xFF , 0xFF, 
        	    			bitBT , bitIR);
        	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                    	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
        		    			ValtaBexApplication.currentPassword);

                		try {
                            Thread.sleep(3000);
                        } catch (Exception e) {
                        }
                		
                		requestRet = ValtaBexApplication.myLockClient.RequestSetLockWorkMode(
            	    			deviceID, moduleID, 0xFF , 0xFF , 0xFF, 
            	    			bitBT , bitIR);
                    }
        	    	
        	    	// On success the refresh redraws the IR field from the lock's bit 4.
        	    	msg.what = MY_MESSAGE_LOCK_CHANGE_IR;
        			msg.arg1 = requestRet;
        			handler.sendMessage(msg);
        	     }                  
        	  }).start();
            	
            }
        });

        dialogView.show();
    }
    
    /**
     * After finish, a reply still in flight is dropped by the handler's isFinishing check.
     */
    public void OnClickBack(View v) {
		this.finish(); // 结束Activity&从栈中移除该Activity
	}
    
    /**
     * Loads the lock info with "device" as the source argument. OnClickRefreshCache passes "cache"
     * instead. Every successful change and time sync ends by calling this method.
     */
    public void OnClickRefresh(View v) {
    	isProgress = true;
    	setUIToWait(true);

    	new Thread(new Runnable(){
    	    public void run() {
    	    	Message msg = new Message();
    	    	requestSeq++;
    	    	msg.arg2 = requestSeq;
    	    	// The list is filled by the client call. It is reused by the retry and handed to
    	    	// the handler even when the call fails.
    	    	ArrayList<MyLockBaseInfo> tempArray = new ArrayList<MyLockBaseInfo>();
    	    	int requestRet = ValtaBexApplication.myLockClient.RequestGetLockBaseInfo(
    	    			deviceID, moduleID, tempArray, "device");
    	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
    		    			ValtaBexApplication.currentPassword);

            		try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
        	    	requestRet = ValtaBexApplication.myLockClient.RequestGetLockBaseInfo(
        	    			deviceID, moduleID, tempArray, "device");
                }
    	    	
        		// obj is set even when the request failed. The handler reads it only when arg1 is
        		// 0.
        		msg.obj = tempArray;
    	    	msg.what = MY_MESSAGE_GET_DEVICE_INFO;
    			msg.arg1 = requestRet;
    			handler.sendMessage(msg);
    	     }                  
    	  }).start();
    }
    
    /**
     * Same as OnClickRefresh except for the "cache" source argument. onCreate calls it for the
     * first load, with a null view.
     */
    public void OnClickRefreshCache(View v) {
    	isProgress = true;
    	setUIToWait(true);

    	new Thread(new Runnable(){
    	    public void run() {
    	    	Message msg = new Message();
    	    	requestSeq++;
    	    	msg.arg2 = requestSeq;
    	    	ArrayList<MyLockBaseInfo> tempArray = new ArrayList<MyLockBaseInfo>();
    	    	// The return code and the filled list go to the same GET_DEVICE_INFO branch that
    	    	// OnClickRefresh uses.
    	    	int requestRet = ValtaBexApplication.myLockClient.RequestGetLockBaseInfo(
    	    			deviceID, moduleID, tempArray, "cache");
    	    	if(requestRet == -1002 || requestRet == -11002 || requestRet == -11001) {
                	ValtaBexApplication.myLockClient.RequestLogin(ValtaBexApplication.currentAccount, 
    		    			ValtaBexApplication.currentPassword);

            		try {
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
        	    	requestRet = ValtaBexApplication.myLockClient.RequestGetLockBaseInfo(
        	    			deviceID, moduleID, tempArray, "cache");
                }
    	    	
        		msg.obj = tempArray;
    	    	msg.what = MY_MESSAGE_GET_DEVICE_INFO;
    			msg.arg1 = requestRet;
    			handler.sendMessage(msg);
    	     }                  
    	  }).start();
    }
    
    /**
     * Created while the activity is built on the main thread, so the no-argument Handler binds to
     * that thread's Looper and handleMessage may touch views.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ValtaBexApplication.MyLog("mlog", "myu", "AccountLockDetail handleMessage " + msg.what 
            		+ " " + msg.arg2
            		+ " " + msg.arg1 
            		+ " " + msg.obj + " " + requestSeq);
        	ValtaBexApplication.MyLog("e", "myu", "AccountLockDetail handleMessage isFinishing" 
            		+ isFinishing());
            // Replies that arrive after finish() are dropped before any dialog or view work.
            if(isFinishing()) {
    			return;
    		}

            // Ignore replies to requests that were superseded or cancelled
            if (msg.arg2 != requestSeq) {
            	return;
            }

            // Every branch first clears isProgress and the spinner, then branches on arg1, where 0
            // is success.
            switch (msg.what) {

            // On success, fills every info and setting field from the first list entry. On
            // failure, shows the error dialog.
            case MY_MESSAGE_GET_DEVICE_INFO: {
            	isProgress = false;
            	setUIToWait(false);
            	
            	if(msg.arg1 == 0) {
            		ArrayList<MyLockBaseInfo> tmpArrayL = (ArrayList<MyLockBaseInfo>) msg.obj;
            		if(tmpArrayL != null) {
                        // Only the first entry of the list is read.
                        MyLockBaseInfo tmpInfoN = tmpArrayL.get(0);
            			// The battery level is the low seven bits of low_vol_mark, shown as a
            			// percentage. For example, 0xD5 & 0x7F = 0x55 = 85, which displays as
            			// "85%".
            			int tmpBatInt = (tmpInfoN.low_vol_mark & 0x7F);
            			
            			// The uppercased model's prefix picks the picture. For example, "db2-x"
            			// shows the db2 drawable, and an unmatched model leaves the image as it
            			// is. Any exception here, such as one from a null model, is swallowed so
            			// the text fields below still fill.
            			try {
            				ImageView circleImageView2 = (ImageView) findViewById(R.id.circleImageViewDevice2);
                            if (circleImageView2 != null) {

                                if (tmpInfoN.dev_model.toUpperCase().startsWith("DB2")) {
                                	circleImageView2.setImageResource(R.drawable.db2);
                                } else if (tmpInfoN.dev_model.toUpperCase().startsWith("GY01")) {
                                	circleImageView2.setImageResource(R.drawable.gy01);
                                } else if (tmpInfoN.dev_model.toUpperCase().startsWith("NUKI")) {
                                	circleImageView2.setImageResource(R.drawable.nuki);
                                } else if (tmpInfoN.dev_model.toUpperCase().startsWith("ST93")) {
                                	circleImageView2.setImageResource(R.drawable.st93);
                                }
                            }
            			} catch (Exception e) {}
            			
                        
                        editModel.setText(tmpInfoN.dev_model);
                        editVersion.setText(tmpInfoN.dev_firmware);
                        // SimpleDateFormat formats in the device's default time zone, giving text
                        // like 2020-01-02 03:04:05.
                        SimpleDateFormat format = new SimpleDateFormat(
                    			"yyyy-MM-dd HH:mm:ss");
                        String devicetime = format.format(tmpInfoN.dev_time);
                        editUpdate.setText(devicetime);
                        editBatt.setText(tmpBatInt + "%");
                        
                        ValtaBexApplication.MyLog("mlog", "myu", "tmpInfoN.work_mode_mark " + tmpInfoN.work_mode_mark);
                        
                        // Bit layout of work_mode_mark: bit 0 work, bit 1 voice, bits 2 and 3 the
                        // language code, bit 4 IR, bit 5 BT. Example: 0x2B (binary 101011) gives
                        // work 1, voice 1, language code 2 (index 3, English), IR 0 and BT 1.
                        int work_mode_mark = tmpInfoN.work_mode_mark;
                        
                        bitWork = (work_mode_mark & 1);
                        bitVoice = ((work_mode_mark >> 1) & 1);
                        // The language's code (bits 2-3) is kept as the list position that the
                        // sending mapping turns into it: code 0 is index 2, 1 is 0, 2 is 3 and 3 is 1.
                        bitLang = new int[] {2, 0, 3, 1}[(work_mode_mark >> 2) & 3];
                        bitIR = ((work_mode_mark >> 4) & 1);
                        bitBT = ((work_mode_mark >> 5) & 1);
                        
                        ValtaBexApplication.MyLog("mlog", "myu", "tmpInfoN.work_mode_mark bitWork " + bitWork);
                        ValtaBexApplication.MyLog("mlog", "myu", "tmpInfoN.work_mode_mark bitVoice " + bitVoice);
                        ValtaBexApplication.MyLog("mlog", "myu", "tmpInfoN.work_mode_mark bitLang " + bitLang);
                        ValtaBexApplication.MyLog("mlog", "myu", "tmpInfoN.work_mode_mark bitIR " + bitIR);
                        ValtaBexApplication.MyLog("mlog", "myu", "tmpInfoN.work_mode_mark bitBT " + bitBT);
                        
                        // Each single bit is 0 or 1 and bitLang is 0 to 3, so these lookups stay
                        // inside the two- and four-entry lists.
                        editWork.setText(listWorkMode[bitWork]);
                        editVoice.setText(listVoice[bitVoice]);
                        editLang.setText(listLang[bitLang]);
                        editIR.setText(listIR[bitIR]);
                        editBT.setText(listBT[bitBT]);
                     }
                    
            	} else {
            		
            		// Copied to a final local so the button listener still has the code after this
            		// message is recycled once handleMessage returns.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    // Not cancelable, so the dialog stays until button1 is pressed.
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	// CheckRestartApp receives the error code only after the user confirms
                        	// the dialog.
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    // Concatenating with an empty string turns whatever CodeMessage returns into
                    // text.
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;
            
            // Time sync reply: success starts a "device" refresh, which takes a new sequence
            // number and shows the spinner again.
            case MY_MESSAGE_SYNC_TIME: {
            	isProgress = false;
            	setUIToWait(false);
                
            	if(msg.arg1 == 0) {
            		
            		// isProgress was just cleared, and OnClickRefresh sets it true again for the
            		// refresh it starts.
            		OnClickRefresh(null);
            		
            	} else {
            		
            		// Same error dialog as the info branch, showing this reply's code.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;
            
            // Work-mode reply: success re-reads the lock so the fields show what it now reports,
            // not only what was picked.
            case MY_MESSAGE_LOCK_CHANGE_WORK_MODE: {
            	isProgress = false;
            	setUIToWait(false);
                
            	if(msg.arg1 == 0) {
            		
            		// The refresh overwrites all five bit fields, including any picks left from a
            		// cancelled chooser.
            		OnClickRefresh(null);
            		
            	} else {
            		
            		// Same error dialog as the other branches, carrying this reply's code to
            		// CheckRestartApp.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;
            
            // Voice reply, handled like the work-mode reply.
            case MY_MESSAGE_LOCK_CHANGE_VOICE: {
            	isProgress = false;
            	setUIToWait(false);
                
            	if(msg.arg1 == 0) {
            		
            		// The refresh redraws the voice field from bit 1 of the lock's reply.
            		OnClickRefresh(null);
            		
            	} else {
            		
            		// Error path identical to the other branches.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;
            
            // Language reply, handled like the other change replies.
            case MY_MESSAGE_LOCK_CHANGE_LANG: {
            	isProgress = false;
            	setUIToWait(false);
                
            	if(msg.arg1 == 0) {
            		
            		// The refresh converts the lock's language code back to a list index through
            		// the table {2, 0, 3, 1}.
            		OnClickRefresh(null);
            		
            	} else {
            		
            		// Error path identical to the other branches.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;
            
            // BT reply, handled like the other change replies.
            case MY_MESSAGE_LOCK_CHANGE_BT: {
            	isProgress = false;
            	setUIToWait(false);
                
            	if(msg.arg1 == 0) {
            		
            		// The refresh redraws BT from bit 5 of work_mode_mark.
            		OnClickRefresh(null);
            		
            	} else {
            		
            		// Error path identical to the other branches.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;
            
            // IR reply, the last change reply, handled the same way.
            case MY_MESSAGE_LOCK_CHANGE_IR: {
            	isProgress = false;
            	setUIToWait(false);
                
            	if(msg.arg1 == 0) {
            		
            		// The refresh redraws IR from bit 4 of work_mode_mark.
            		OnClickRefresh(null);
            		
            	} else {
            		
            		// Error path identical to the other branches. Any other what value falls
            		// through the switch and does nothing.
            		final int errorCode = msg.arg1;
            		final Dialog dialogView = new Dialog(AccountLockDetailActivity.this,
            				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.account_dialog);
                    dialogView.setCancelable(false);
                    
                    TextView tv2 = (TextView)dialogView.findViewById(R.id.textView2);
                    Button btn2 = (Button)dialogView.findViewById(R.id.button1);
                    
                    btn2.setOnClickListener(new OnClickListener(){
                        public void onClick(View v){
                        	dialogView.dismiss();
                        	ValtaBexApplication.CheckRestartApp(AccountLockDetailActivity.this, errorCode);
                        }
                    });
                    
                    tv2.setText(ERROR_CODE.CodeMessage(msg.arg1) + "");

                    dialogView.show();
            	}
            } break;

            }
        }
    };

}
