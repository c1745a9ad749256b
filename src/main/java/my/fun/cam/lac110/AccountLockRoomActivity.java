/*
 * Lists the room passwords stored for one device and lets the user add, delete or change them
 * through the client held in ValtaBexApplication. Each network call runs on a new thread, stamps
 * its Message with a freshly incremented requestSeq and posts it to the handler. The handler runs
 * on the main thread, drops any reply whose stamp is no longer current, then refreshes the list or
 * shows a result dialog. The shared isProgress flag and the progress dialog bracket every request.
 * Adding takes two round trips: fetch the user's rooms, offer only those not yet listed, then send
 * the chosen room's password. A successful add or delete reloads the list through GetRoomList.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;
import com.ralnoria.lockclient.MyLockClient.MyResultAddKey;

import my.fun.cam.lac110.AccountResidentRoom.MyResidentRoom;

import java.util.ArrayList;
import java.util.List;

public class AccountLockRoomActivity extends Activity {
	/**
	 * Passed as the last argument of the add and update requests. It is set to 1 only when the
	 * user accepts the second confirmation after a -5013 reply whose first entry is "129"; that
	 * path then re-clicks the open dialog's send button. It is reset to 0 whenever a password
	 * dialog opens or the user declines.
	 */
	int isForcePassword = 0;
	/**
	 * MY_GET_USER_ROOM, MY_MESSAGE_ADD_USER and MY_MESSAGE_UPDATE_USER, together with
	 * MY_GET_RESIDENT_ROOM, are the Message.what values the handler switches on. Each request
	 * thread sets exactly one of them.
	 */
	final static int MY_GET_USER_ROOM = 83435345;
	final static int MY_MESSAGE_ADD_USER = 88434543;
	final static int MY_MESSAGE_UPDATE_USER = 98430958;
	public final int MY_GET_RESIDENT_ROOM = 94850345;
	public final int MY_ADD_ROOM = 893845345;
	public final int MY_EDIT_ROOM = 409345344;
	/**
	 * True from the moment a request starts until its reply is handled or the back key cancels it.
	 * Because it is static it survives onPause, so onResume can put the wait dialog back.
	 */
	private static boolean isProgress = false;
	/**
	 * Bumped by every request thread just before it stamps msg.arg2, and also by a back-key
	 * cancel. The handler acts only when arg2 equals the current value. For example, a thread
	 * stamps 5, the user presses back and the value becomes 6, so the reply carrying 5 is ignored.
	 */
	static int requestSeq = 0;
	/**
	 * onActivityResult reloads the room list whenever a result arrives with this request code.
	 */
	public final int MY_REQUEST_ROOM_USER_LIST = 123;
	
	/**
	 * These four fields default to empty or zero and are replaced from the launching intent's
	 * extras. Every request sends account, password and deviceID.
	 */
	String account = "";
	String password = "";
	String deviceID = "";
	Long moduleID = Long.valueOf(0);
	
	/**
	 * Holds the most recent add-password dialog. A successful add can then dismiss it, and the
	 * forced-resend path can find its send button and click it again.
	 */
	Dialog dialogAddRoomPassword = null;
	/**
	 * Holds the most recent change-password dialog so a successful update can dismiss it, and a
	 * forced resend can click its button58.
	 */
	Dialog dialogUpdateRoomPassword = null;
	/**
	 * The room the add dialog will submit. It starts as the first candidate and is changed only
	 * through the room picker. The send thread reads it when it runs.
	 */
	String roomIDAdd = "";
	/**
	 * Room IDs the user owns that are not yet in arrayListRoom. Rebuilt on each successful
	 * MY_GET_USER_ROOM reply that yields at least one candidate.
	 */
	String[] listRoomIDForAdd = null;
	
	ListView listViewRoom = null;
	AccountLockRoomItemAdapter adapter = null;
	/**
	 * This is the adapter's backing list. The handler clears it and refills it in place, then
	 * calls notifyDataSetChanged so the ListView shows the new rows.
	 */
	ArrayList<MyResidentRoom> arrayListRoom = new ArrayList<MyResidentRoom>();
	
	/**
	 * When the stored send-log flag is 1, the activity resets it to 0 and closes before building
	 * any UI. Otherwise it shows the full-screen room list and starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("mlog", "myu", "AccountLockRoomActivity handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1){
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// Android requires window features to be requested before setContentView, so this call and
		// the flags must come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
	   WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_lock_room);
		
		// Without extras, the empty defaults stay in place and are sent as they are.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			account = bundle.getString("account");
			password = bundle.getString("password");
			deviceID = bundle.getString("deviceID");
			moduleID = bundle.getLong("moduleID");
		}
		
		listViewRoom = (ListView)findViewById(R.id.listViewRoom);
		// The adapter wraps arrayListRoom itself, not a copy, so later changes to that list show
		// up after a notify.
		adapter = new AccountLockRoomItemAdapter(this, R.layout.account_lock_room_item,
				    arrayListRoom);
		listViewRoom.setAdapter(adapter);
		
		GetRoomList();
		
	}
	public void OnClickBack(View view)
	{
		finish();		
	}
    private ProgressDialog progressDialog = null;
	/**
	 * Passing true replaces any open progress dialog with a new one that contains only a spinner.
	 * Passing false just dismisses it. Dismissing first keeps a second request from stacking two
	 * dialogs.
	 */
	private void setUIToWait(boolean value) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+value + " " + progressDialog);

	    if (value) {
	    	if (progressDialog != null)
	    		progressDialog.dismiss();
	    	LinearLayout l = new LinearLayout(this);
	    	l.setOrientation(LinearLayout.VERTICAL);
	    	ProgressBar p = new ProgressBar(this);
	    	l.addView(p);
	    	progressDialog = ProgressDialog.show(this, null, null);
	    	progressDialog.setContentView(l);
	    	progressDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Only the first, non-repeated back press counts. It cancels by bumping
					// requestSeq, so the pending reply fails the handler's sequence check. The
					// worker thread itself keeps running.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request "+requestSeq);
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}        		
	        });
	    }
	    else {
	    	if (progressDialog != null)
	    		progressDialog.dismiss();
	    }
	}
	/**
	 * Hides the dialog but leaves isProgress set, so onResume shows it again if the request is
	 * still pending.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		this.setUIToWait(false);
	}
	@Override
	public void onResume(){
		super.onResume();
		if (isProgress)
			this.setUIToWait(true);
	}
	/**
	 * Loads the device's room-password list. The result code goes in arg1 and the filled list in
	 * obj. The handler's MY_GET_RESIDENT_ROOM case puts the list into arrayListRoom.
	 */
	void GetRoomList(){
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
	            msg.arg2 = requestSeq;
				msg.what = MY_GET_RESIDENT_ROOM;
				ArrayList<MyResidentRoom> listResult = new ArrayList<MyResidentRoom>();
				ValtaBexApplication.CheckDoorbellClient(account, password, getApplicationContext());
				int result = ValtaBexApplication.mydoorbellclient.RequestGetRoomPassowrdList(account, password, deviceID, listResult);
				// A -5102 result makes the thread log in again. If the login returns 0, the
				// request is sent again. If the login returns any other code, that code ends the
				// loop and is reported instead. If the login itself returns -5102, the login is
				// retried. The add, update and delete threads use the same pattern.
				while(result==-5102){
					result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if(result==0){
						result = ValtaBexApplication.mydoorbellclient.RequestGetRoomPassowrdList(account, password, deviceID, listResult);
					}
				}
				msg.arg1 = result;
				msg.obj = listResult;
				handler.sendMessage(msg);
			}
		}).start();	
	}
	/**
	 * Any result with this request code triggers a reload, whatever resultCode says.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == MY_REQUEST_ROOM_USER_LIST) {
			GetRoomList();
		} 
	}
	/**
	 * First step of adding a password. It fetches the rooms linked to the user, and the
	 * MY_GET_USER_ROOM case then offers only the rooms missing from the current list.
	 */
	public void OnClickAdd(View view){
		isProgress = true;
		setUIToWait(true);
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				Message msg = new Message();
				requestSeq++;
	            msg.arg2 = requestSeq;
				msg.what = MY_GET_USER_ROOM;
				ArrayList<MyResidentRoom> listResult = new ArrayList<MyResidentRoom>();
				ValtaBexApplication.CheckDoorbellClient(account, password, getApplicationContext());
				int result = ValtaBexApplication.mydoorbellclient.RequestGetRoomListByUserID(account, password, deviceID, listResult);
				while(result==-5102){
					result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
					if(result==0){
						result = ValtaBexApplication.mydoorbellclient.RequestGetRoomListByUserID(account, password, deviceID, listResult);
					}
				}
				msg.arg1 = result;
				msg.obj = listResult;
				handler.sendMessage(msg);
			}
		}).start();	
		
	}
	/**
	 * The handler is created as a field while the activity is built on the main thread, so it runs
	 * on the main thread. That lets it touch views and the adapter safely.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "account car handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("mlog", "myu", "account car handleMessage isFinishing"+isFinishing()); 
			// A reply that arrives while the activity is closing is discarded, so no dialog is
			// attached to a finishing window.
			if (isFinishing()){
	        	return;
	        }
			int what = msg.what;
			if (msg.arg2 != requestSeq) //要確認更新 Seq!!
				return;
			// The code is copied into a final local so the dialog listeners below can pass it to
			// CheckRestartApp later.
			final int resultCode = msg.arg1;
			switch(msg.what) {
				// On success the list is replaced with the reply. On failure the user sees the
				// code's message, and the OK button hands the code to CheckRestartApp.
				case MY_GET_RESIDENT_ROOM:
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1==0){
						arrayListRoom.clear();
						ArrayList<MyResidentRoom> listResult = (ArrayList<MyResidentRoom>)msg.obj;
						if(listResult!=null){
							arrayListRoom.addAll(listResult);
							adapter.notifyDataSetChanged();
						}
					} else {
						final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);
					
						TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
						Button button = (Button) dialog.findViewById(R.id.button1);	      
					
						button.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountLockRoomActivity.this, resultCode);
							}
						});          
					 
						textViewTitle.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
				// Both the add-password thread and the delete thread reply with this code. Success
				// reloads the list. The delete thread sends obj as null, which is why listResult1
				// is null-checked before it is read.
				case MY_MESSAGE_ADD_USER:
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1==0){
						if(dialogAddRoomPassword!=null){
							dialogAddRoomPassword.dismiss();
						}
						GetRoomList();
					}else{
						boolean isRoomPass = false;
						// A -5013 reply whose first entry is "129" opens a two-button dialog
						// instead of the plain error. Its button1 opens a second confirmation, and
						// its button2 closes the dialog and resets the force flag.
						if(msg.arg1==-5013){
							final ArrayList<String> listResult1 = (ArrayList<String>)msg.obj;
							if(listResult1!=null && listResult1.size()>0 && listResult1.get(0).equals("129")){
								final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
								dialog.setContentView(R.layout.account_dialog_yes_no);
								dialog.setCancelable(false);
							
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button1 = (Button) dialog.findViewById(R.id.button1);
								
								button1.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										final Dialog dialog1 = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);   
										dialog1.setContentView(R.layout.account_dialog_yes_no);
										dialog1.setCancelable(false);
									
										TextView textViewTitle1 = (TextView) dialog1.findViewById(R.id.textView2);
										Button button1 = (Button) dialog1.findViewById(R.id.button1);
										button1.setOnClickListener(new OnClickListener() {
											public void onClick(View arg0) {
												dialog1.dismiss();
												isForcePassword = 0;
											}
										});
										Button button2 = (Button) dialog1.findViewById(R.id.button2);
										// Confirming here closes both dialogs, sets
										// isForcePassword to 1 and clicks the add dialog's send
										// button. The add dialog is still open after the failure,
										// so the same room and password are sent again.
										button2.setOnClickListener(new OnClickListener() {
											public void onClick(View arg0) {
												dialog1.dismiss();
												dialog.dismiss();
												Button button2 = (Button) dialogAddRoomPassword.findViewById(R.id.button2);
												isForcePassword = 1;
												button2.callOnClick();
											}
										});
										
										textViewTitle1.setText(R.string.my_room_pass_used_no_hint);
										dialog1.show();
									}
								});
					               
								Button button2 = (Button) dialog.findViewById(R.id.button2);
								button2.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
										isForcePassword = 0;
									}
								});          
								button1.setText(R.string.my_room_pass_used_no);
								button2.setText(R.string.my_room_pass_used_yes);
								textViewTitle.setText(R.string.my_room_pass_used_hint);
								dialog.show();
								
								isRoomPass = true;
							}
						}
						// Any other failure, including -5013 without "129", falls back to the
						// plain error dialog.
						if(isRoomPass==false){
							final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
						
							TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
							Button button = (Button) dialog.findViewById(R.id.button1);	      
						
							button.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									dialog.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountLockRoomActivity.this, resultCode);
								}
							});          
						 
							textViewTitle.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
							dialog.show();
						}
					}
					break;
				// Builds the candidate rooms by skipping every user room whose roomID already
				// appears in arrayListRoom. For example, user rooms 101, 102 and 103 with 102
				// listed give candidates 101 and 103, and roomIDAdd starts as 101. With no
				// candidates, roomIDAdd stays empty and no dialog opens.
				case MY_GET_USER_ROOM:
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1==0){
						ArrayList<MyResidentRoom> listResult = (ArrayList<MyResidentRoom>)msg.obj;
						ArrayList<String> listAddRoom = new ArrayList<String>();
						// listResult is never null here because the request thread always creates
						// one before calling the client.
						for(int i=0;i<listResult.size();i++){
							ValtaBexApplication.MyLog("mlog", "myu", "MY_GET_USER_ROOM listResult "+listResult.get(i).roomID);
							boolean isDIff = true;
							for(int j=0;j<arrayListRoom.size();j++){
								ValtaBexApplication.MyLog("mlog", "myu", "MY_GET_USER_ROOM arrayListRoom "+arrayListRoom.get(j).roomID);
								if(arrayListRoom.get(j).roomID.equals(listResult.get(i).roomID)){
									isDIff = false;
									break;
								}
							}
							if(isDIff==false)
								continue;
							listAddRoom.add(listResult.get(i).roomID);
						}
						roomIDAdd = "";
						if(listAddRoom.size()>0){
							listRoomIDForAdd = new String[listAddRoom.size()];
							for(int i=0;i<listAddRoom.size();i++){
								listRoomIDForAdd[i] = listAddRoom.get(i);
							}
							roomIDAdd = listRoomIDForAdd[0];
							
							// Ask for the password of a room that has none yet
							isForcePassword = 0;
							final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialogAddRoomPassword = dialog;
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
							dialog.setContentView(R.layout.account_dialog_add_room_password);
							dialog.setCancelable(false);
						
							TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
							Button button1 = (Button) dialog.findViewById(R.id.button1);
							Button button2 = (Button) dialog.findViewById(R.id.button2);
							final EditText editRoom = (EditText) dialog.findViewById(R.id.editText2aa);
							// The room field only displays roomIDAdd. What gets submitted is
							// roomIDAdd, which only the picker below changes.
							editRoom.setText(""+roomIDAdd);
							final EditText editPassword = (EditText) dialog.findViewById(R.id.editText2);
							
							button1.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									dialog.dismiss();
								}
							});
							// Sends roomIDAdd, the typed password and isForcePassword as they are
							// when the thread runs. A forced resend therefore carries 1.
							button2.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									isProgress = true;
									setUIToWait(true);
									new Thread(new Runnable(){
										@Override
										public void run() {
											Message msg = new Message();
											requestSeq++;
								            msg.arg2 = requestSeq;
											msg.what = MY_MESSAGE_ADD_USER;
											ArrayList<String> listResult = new ArrayList<String>();
											// This thread calls the client directly, without the
											// CheckDoorbellClient step that the two list requests
											// take.
											int result = ValtaBexApplication.mydoorbellclient.RequestAddRoomPassword(account, password, deviceID, roomIDAdd, editPassword.getText().toString(), listResult, isForcePassword);
											while(result==-5102){
												result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
												if(result==0){
													result = ValtaBexApplication.mydoorbellclient.RequestAddRoomPassword(account, password, deviceID, roomIDAdd, 
															editPassword.getText().toString(), listResult, isForcePassword);
												}
											}
											msg.arg1 = result;
											msg.obj = listResult;
											handler.sendMessage(msg);
										}
									}).start();				
								}
							});
							// Opens a list of listRoomIDForAdd. Picking an entry updates both the
							// displayed room and roomIDAdd.
							Button button3 = (Button) dialog.findViewById(R.id.button3);
							button3.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									ValtaBexApplication.MyLog("mlog", "myu", "buttonSelectRoom click");
									AlertDialog.Builder builder = new AlertDialog.Builder(AccountLockRoomActivity.this)
									.setTitle("")
									.setIcon(R.drawable.ic_launcher)
									.setItems(listRoomIDForAdd, new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int whichButton)
										{
											editRoom.setText(listRoomIDForAdd[whichButton]);
											roomIDAdd = listRoomIDForAdd[whichButton];
										}
									});
									builder.show();
								}
							});
							dialog.show();
							
						}
					}else{
						final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
						dialog.setContentView(R.layout.account_dialog);
						dialog.setCancelable(false);
						
						TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
						Button button = (Button) dialog.findViewById(R.id.button1);	      
						
						button.setOnClickListener(new OnClickListener() {
							public void onClick(View arg0) {
								dialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountLockRoomActivity.this, resultCode);
							}
						});
						
						textViewTitle.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
						dialog.show();
					}
					break;
				// On success the update dialog is closed and the first entry's lock_result picks
				// the message. A value of 128 shows the success text and reloads the list on OK.
				// Values 129, 142, 141, 131 and 134 each show their own string. Any other value
				// shows the failure text with the number appended, so 150 reads as that text
				// followed by 150.
				case MY_MESSAGE_UPDATE_USER:
					isProgress = false;
					setUIToWait(false);
					if(msg.arg1==0){
				        if (dialogUpdateRoomPassword!=null)
				        	dialogUpdateRoomPassword.dismiss();
				        final ArrayList<MyResultAddKey> listResult = (ArrayList<MyResultAddKey>)msg.obj;
				        // An empty or null reply list shows nothing beyond closing the update
				        // dialog.
				        if(listResult!=null && listResult.size()>0){
				        	if(listResult.get(0).lock_result==128){
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
										GetRoomList();
									}
								});
								
								textViewTitle.setText(R.string.my_lock_add_user_ok);
								dialog.show();
				        	}else if(listResult.get(0).lock_result==129){
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								
								textViewTitle.setText(R.string.my_room_pass_used);
								dialog.show();
				        	}else if(listResult.get(0).lock_result==142){
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								
								textViewTitle.setText(R.string.my_lock_error_142);
								dialog.show();
				        	}else if(listResult.get(0).lock_result==141){
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								
								textViewTitle.setText(R.string.my_lock_error_141);
								dialog.show();
				        	}else if(listResult.get(0).lock_result==131){
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								
								textViewTitle.setText(R.string.my_lock_error_131);
								dialog.show();
				        	}else if(listResult.get(0).lock_result==134){
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								
								textViewTitle.setText(R.string.my_lock_error_134);
								dialog.show();
				        	}else{
				        		final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
				        		dialog.setContentView(R.layout.account_dialog);
				        		dialog.setCancelable(false);
								
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button = (Button) dialog.findViewById(R.id.button1);	      
								
								button.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										dialog.dismiss();
									}
								});
								
								// The raw lock_result is appended to the localized failure text so
								// the user sees the exact value.
								textViewTitle.setText(AccountLockRoomActivity.this.getString(R.string.my_lock_add_fail)+listResult.get(0).lock_result);
								dialog.show();
				        	}
						}
				    }else{
				    	boolean isRoomPass = false;
						// This mirrors the add case. The forced resend clicks button58 of
						// dialogUpdateRoomPassword, which still holds the digits that were
						// entered. The update thread always sends a non-null list, so the size
						// check is enough.
						if(msg.arg1==-5013){
							final ArrayList<String> listResult1 = (ArrayList<String>)msg.obj;
							if(listResult1.size()>0 && listResult1.get(0).equals("129")){
								final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
								dialog.setContentView(R.layout.account_dialog_yes_no);
								dialog.setCancelable(false);
							
								TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
								Button button1 = (Button) dialog.findViewById(R.id.button1);
								
								button1.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										final Dialog dialog1 = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
										dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);   
										dialog1.setContentView(R.layout.account_dialog_yes_no);
										dialog1.setCancelable(false);
									
										TextView textViewTitle1 = (TextView) dialog1.findViewById(R.id.textView2);
										Button button1 = (Button) dialog1.findViewById(R.id.button1);
										button1.setOnClickListener(new OnClickListener() {
											public void onClick(View arg0) {
												dialog1.dismiss();
												isForcePassword = 0;
											}
										});
										Button button2 = (Button) dialog1.findViewById(R.id.button2);
										button2.setOnClickListener(new OnClickListener() {
											public void onClick(View arg0) {
												dialog1.dismiss();
												dialog.dismiss();
												Button button58 = (Button) dialogUpdateRoomPassword.findViewById(R.id.button58);
												isForcePassword = 1;
												button58.callOnClick();										
											}
										});
										textViewTitle1.setText(R.string.my_room_pass_used_no_hint);
										dialog1.show();
									}
								});
					               
								Button button2 = (Button) dialog.findViewById(R.id.button2);
								button2.setOnClickListener(new OnClickListener() {
									public void onClick(View arg0) {
										isForcePassword = 0;
										dialog.dismiss();
									}
								});          
								button1.setText(R.string.my_room_pass_used_no);
								button2.setText(R.string.my_room_pass_used_yes);
								textViewTitle.setText(R.string.my_room_pass_used_hint);
								dialog.show();
								
								isRoomPass = true;
							}
						}
						// Failures other than -5013 with "129" show the plain error, and OK passes
						// the code to CheckRestartApp.
						if(isRoomPass==false){
							final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
							
							TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
							Button button = (Button) dialog.findViewById(R.id.button1);	      
							
							button.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									dialog.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountLockRoomActivity.this, resultCode);
								}
							});
							
							textViewTitle.setText(""+ERROR_CODE.CodeMessage(msg.arg1));
							dialog.show();
						}
				    }
			    break;
			}
		}
	};
	/**
	 * Builds one row per MyResidentRoom. recordList is the same list that was passed in, namely
	 * arrayListRoom, so each position reads the handler's latest data.
	 */
	class AccountLockRoomItemAdapter extends ArrayAdapter<MyResidentRoom> {         
        List<MyResidentRoom>  recordList=null;

        AccountLockRoomItemAdapter myThis = this;
        
        public AccountLockRoomItemAdapter(Context context, int textViewResourceId,
                List<MyResidentRoom> list) {
            super(context, textViewResourceId, list);
            this.recordList = list;            
        }

        /**
         * Rows are reused when possible. The listeners are set again on every bind, so the buttons
         * always act on the room now shown at that position.
         */
        @Override
        public View getView(int position, View rowView, ViewGroup parent)
        {            
	        LayoutInflater inflater = LayoutInflater.from(this.getContext());
            if(rowView == null)
            {                    
                rowView = inflater.inflate(R.layout.account_lock_room_item, null);
            }      
            
            final MyResidentRoom tmpInfo = recordList.get(position);
            
            TextView textViewTitle = (TextView) rowView.findViewById(R.id.textView243);
            // The row shows the room ID followed by the my_room_end string.
            textViewTitle.setText(""+tmpInfo.roomID+AccountLockRoomActivity.this.getText(R.string.my_room_end).toString());
            
            // The entry's index is sent along with the room ID in both delete and update, to
            // identify which stored password is meant.
            final long auto_index = tmpInfo.index;
            
            // Deletion asks for confirmation first. Only button2 starts the request, and its reply
            // goes through MY_MESSAGE_ADD_USER, so success reloads the list.
            Button buttonDelete = (Button) rowView.findViewById(R.id.button119);
            buttonDelete.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
					dialog.setContentView(R.layout.account_dialog_yes_no);
					dialog.setCancelable(false);
					
					TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
					Button button1 = (Button) dialog.findViewById(R.id.button1);
					Button button2 = (Button) dialog.findViewById(R.id.button2);
					button1.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					button2.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
							
							isProgress = true;
							setUIToWait(true);
							new Thread(new Runnable(){
								@Override
								public void run() {
									Message msg = new Message();
									requestSeq++;
						            msg.arg2 = requestSeq;
									int result = ValtaBexApplication.mydoorbellclient.RequestDelRoomPassword(account, password, deviceID,
											tmpInfo.roomID, auto_index);
									while(result==-5102){
										result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
										if(result==0){
											result = ValtaBexApplication.mydoorbellclient.RequestDelRoomPassword(account, password, deviceID,
													tmpInfo.roomID, auto_index);
										}
									}
									// what is set after the retry loop. This does not matter,
									// because only the finished message is sent.
									msg.what = MY_MESSAGE_ADD_USER;
									msg.arg1 = result;
									msg.obj = null;
									handler.sendMessage(msg);
								}
							}).start();
						}
					});
					
					textViewTitle.setText(AccountLockRoomActivity.this.getText(R.string.my_confirm_delete).toString());
					dialog.show();
				}
			});
            
            // Opens the password editor for this row's room. The editor is stored in
            // dialogUpdateRoomPassword and isForcePassword is cleared, so a new edit never starts
            // in forced mode.
            Button buttonAdminPassword = (Button) rowView.findViewById(R.id.button113);
            buttonAdminPassword.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(AccountLockRoomActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					isForcePassword = 0;
					dialogUpdateRoomPassword = dialog;
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);   
					dialog.setContentView(R.layout.account_lock_admin_password);
					dialog.setCancelable(false);
					
					final EditText editText24 = (EditText) dialog.findViewById(R.id.editText24);
					final EditText editText25 = (EditText) dialog.findViewById(R.id.editText25);
					final EditText editText26 = (EditText) dialog.findViewById(R.id.editText26);
					final EditText editText27 = (EditText) dialog.findViewById(R.id.editText27);
					final EditText editText27b = (EditText) dialog.findViewById(R.id.editText27b);
					final EditText editText27c = (EditText) dialog.findViewById(R.id.editText27c);
					
					TextView textViewTitle = (TextView) dialog.findViewById(R.id.textView2);
					// The local names differ from the layout IDs: button1 is R.id.button2 and
					// closes the dialog, while button2 is R.id.button58 and sends. The forced
					// resend looks up button58 by its ID.
					Button button1 = (Button) dialog.findViewById(R.id.button2);
					Button button2 = (Button) dialog.findViewById(R.id.button58);
					button1.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					button2.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// The password is built by joining editText24, 25, 26, 27 and 27b in
							// that order. Fields holding 1, 2, 3, 4 and 5 produce "12345"; an
							// empty field simply adds nothing.
							final String inputPassword = editText24.getText().toString()+editText25.getText().toString()+editText26.getText().toString()+editText27.getText().toString()+
									editText27b.getText().toString();
							ValtaBexApplication.MyLog("mlog", "myu", "Set Room Password");
							isProgress = true;
							setUIToWait(true);
							// The result is routed as MY_MESSAGE_UPDATE_USER with the reply list
							// in obj, and the handler shows the outcome.
							new Thread(new Runnable(){
								@Override
								public void run() {
									Message msg = new Message();
									requestSeq++;
						            msg.arg2 = requestSeq;
									ArrayList<String> listResult = new ArrayList<String>();
									int result = ValtaBexApplication.mydoorbellclient.RequestUpdateRoomPassword(account, password, deviceID, tmpInfo.roomID,
											inputPassword, auto_index, listResult, isForcePassword);
									while(result==-5102){
										result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
										if(result==0){
											result = ValtaBexApplication.mydoorbellclient.RequestUpdateRoomPassword(account, password, deviceID, tmpInfo.roomID,
													inputPassword, auto_index, listResult, isForcePassword);
										}
									}
									msg.what = MY_MESSAGE_UPDATE_USER;
									msg.arg1 = result;
									msg.obj = listResult;
									handler.sendMessage(msg);
								}
							}).start();
						}
					});
					
					// Each field holds one character. Entering a character moves focus to the next
					// field and emptying a field moves it back one. Exceptions are the first
					// field, which only drops focus when emptied, and the last, which only moves
					// back. For example, typing "7" in editText25 jumps to editText26, and
					// deleting it returns to editText24.
					editText24.addTextChangedListener(new TextWatcher() { 
						@Override 
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						} 
						@Override 
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
						} 
						@Override 
						public void afterTextChanged(Editable s) { 
	                             if(s.length()==1){
	    	                             editText25.requestFocus();//获取焦点 
	                             }else if(s.length()==0){
	                            	 editText24.clearFocus();//失去焦点 
	                             } 
						} 
					});
					editText25.addTextChangedListener(new TextWatcher() { 
						@Override 
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						} 
						@Override 
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
						} 
						@Override 
						public void afterTextChanged(Editable s) { 
	                             if(s.length()==1){
	    	                             editText26.requestFocus();//获取焦点 
	                             }else if(s.length()==0){
				                     editText24.requestFocus();//获取焦点 
	                             } 
						} 
					});
				 	editText26.addTextChangedListener(new TextWatcher() { 
						@Override 
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						} 
						@Override 
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
						} 
						@Override 
						public void afterTextChanged(Editable s) { 
	                             if(s.length()==1){
	    	                             editText27.requestFocus();//获取焦点 
	                             }else if(s.length()==0){
				                     editText25.requestFocus();//获取焦点 
	                             } 
						} 
					});
				 	editText27.addTextChangedListener(new TextWatcher() { 
						@Override 
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						} 
						@Override 
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
						} 
						@Override 
						public void afterTextChanged(Editable s) { 
	                             if(s.length()==1){
	    	                             editText27b.requestFocus();//获取焦点 
	                             }else if(s.length()==0){
				                     editText26.requestFocus();//获取焦点 
	                             } 
						} 
					});
				 	editText27b.addTextChangedListener(new TextWatcher() { 
						@Override 
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						} 
						@Override 
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
						} 
						@Override 
						public void afterTextChanged(Editable s) { 
	                             if(s.length()==1){
	    	                             editText27c.requestFocus();//获取焦点 
	                             }else if(s.length()==0){
				                     editText27.requestFocus();//获取焦点 
	                             } 
						} 
					});
				 	editText27c.addTextChangedListener(new TextWatcher() { 
						@Override 
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						} 
						@Override 
						public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
						} 
						@Override 
						public void afterTextChanged(Editable s) { 
	                             // The last field has no next field to move to, so only clearing
	                             // it moves focus back to editText27b.
	                             if(s.length()==0){
				                     editText27b.requestFocus();//获取焦点 
	                             } 
						} 
					});
					
					dialog.show();
				}
			});
        
            // The reused or new row is returned with its text and listeners bound to this
            // position's room.
            return rowView;
        }
	}

}
