/*
 * Shows one whitelist entry of a camera account and lets the user rename it, delete it or set
 * whether it may unlock. onCreate reads the entry from the Intent extras, fills the two labels and
 * starts a settings query. Each request runs a blocking client call on a new thread, logs in again
 * and retries while the call returns -5102, then posts a Message to the main-thread handler. In
 * that Message, what names the action and arg1 carries the result code. The static isProgress flag
 * and the spinner built by setUIToWait mark a request in flight, so onResume can show the spinner
 * again. A successful rename or delete finishes with result code 99999, and any nonzero code opens
 * an error dialog.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountWhiteListDetail extends Activity
{
	/**
	 * Static, so it is shared by every instance. Each request sets it true before its thread
	 * starts, and the handler sets it false when the result arrives.
	 */
	private static boolean isProgress			= false;
	/**
	 * Each worker thread and each back-key cancel increments it. A worker copies the value into
	 * arg2, which handleMessage logs next to the current count.
	 */
	static int requestSeq						= 0;

	/**
	 * The spinner currently shown, or null before the first wait. setUIToWait(true) replaces it.
	 */
	private ProgressDialog progressDialog		= null;

	/**
	 * The account, password and cameraID are filled from the extras and passed to every request
	 * and to each re-login.
	 */
	String cameraID								= "";
	String account								= "";
	String password								= "";

	/**
	 * Stays -1 until onCreate reads the "white_id" extra. Every request uses it to name the entry.
	 */
	long white_id								= -1;
	String white_name							= "";
	/**
	 * 1 shows allowed and 0 shows not allowed. Any other value leaves the textView248a label as
	 * the layout set it.
	 */
	int unlock_enable							= -1;

	/**
	 * Matched against msg.what in handleMessage, so the four values must differ from one another.
	 */
	final int								MY_MESSAGE_CHANGE_UNLOCK					= 885641233;
	final int								MY_MESSAGE_CHANGE_NAME						= 883453453;
	final int								MY_MESSAGE_GET_WHITE_LIST_SETTING			= 23934234;
	final int								MY_MESSAGE_DELETE_WHITE_LIST				= 25644234;
	
	/**
	 * Index 0 means not allowed and index 1 means allowed. This order matches the 0/1 status that
	 * UpdateUnlockEnable sends and the handler shows. It is built when the class loads, so
	 * ValtaBexApplication.mContext must already be set by then.
	 */
	public static final String[] listUnlockState = {
		ValtaBexApplication.mContext.getString(R.string.my_white_list_not_allow), 
		ValtaBexApplication.mContext.getString(R.string.my_white_list_allow)};
	
	/**
	 * The handler is created while the activity is constructed on the UI thread, so its messages
	 * run there. Worker threads only post results, and all view changes happen in this handler.
	 */
	private final Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			final int errorCode = msg.arg1;
			
			ValtaBexApplication.MyLog("e", "myu", "AccountAIHelper handleMessage isFinishing" + AccountWhiteListDetail.this.isFinishing());

			// A result that arrives after finish() is dropped, so no dialog opens on a closing
			// window. isProgress then keeps its true value.
			if ( AccountWhiteListDetail.this.isFinishing())
				return;

			switch ( msg.what )
			{
				case MY_MESSAGE_CHANGE_UNLOCK:
				{
					// isProgress is cleared before the spinner closes so that a later onResume
					// will not reopen it.
					isProgress = false;

					AccountWhiteListDetail.this.setUIToWait(false);
					
					// On success, msg.obj is the Integer that UpdateUnlockEnable boxed. Status 1
					// or 0 is the list index the user picked, and it sets the label to match.
					if (msg.arg1 == 0)
					{
						Integer integer = (Integer) msg.obj;
						int status = integer.intValue();
						
						TextView textView = (TextView) findViewById(R.id.textView248a);

						if ( status == 1 )
						{
							textView.setText(R.string.my_white_list_allow);

						}else if ( status == 0 )
						{
							textView.setText(R.string.my_white_list_not_allow);
						}
					}
					else
					{
						// Error dialog: it covers the full screen, back cannot cancel it, and only
						// OK closes it. errorCode is a final local because the Looper recycles msg
						// once handleMessage returns, and the click comes later.
						final Dialog dialogView = new Dialog(AccountWhiteListDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final TextView		val				= (TextView) dialogView.findViewById(R.id.textView2);
						final Button		ok				= (Button) dialogView.findViewById(R.id.button1);
						ok.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListDetail.this, errorCode);
							}
						});

						// The text shown comes from ERROR_CODE.CodeMessage for the returned code.
						val.setText("" + ERROR_CODE.CodeMessage(msg.arg1));

						dialogView.show();
					}
					break;					
				}

				case MY_MESSAGE_CHANGE_NAME:
				{
					isProgress = false;
					
					AccountWhiteListDetail.this.setUIToWait(false);

					if (msg.arg1 == 0)
					{
						// A rename that succeeds hands 99999 to the starting activity through
						// onActivityResult and closes this screen.
						AccountWhiteListDetail.this.setResult(99999);
						AccountWhiteListDetail.this.finish();
					}
					else
					{
						final Dialog dialogView = new Dialog(AccountWhiteListDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final TextView		val				= (TextView) dialogView.findViewById(R.id.textView2);
						final Button		ok				= (Button) dialogView.findViewById(R.id.button1);
						ok.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListDetail.this, errorCode);
							}
						});

						val.setText("" + ERROR_CODE.CodeMessage(msg.arg1));

						dialogView.show();
					}
										
					break;					
				}

				case MY_MESSAGE_GET_WHITE_LIST_SETTING:
				{
					isProgress = false;
					AccountWhiteListDetail.this.setUIToWait(false);

					// A successful query only ends the wait. The labels keep the values from the
					// extras.
					if (msg.arg1 == 0)
					{
						
					}
					else
					{
						final Dialog dialogView = new Dialog(AccountWhiteListDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final TextView		val				= (TextView) dialogView.findViewById(R.id.textView2);
						final Button		ok				= (Button) dialogView.findViewById(R.id.button1);
						ok.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListDetail.this, errorCode);
							}
						});

						val.setText("" + ERROR_CODE.CodeMessage(msg.arg1));

						dialogView.show();
					}
					break;
				}

				case MY_MESSAGE_DELETE_WHITE_LIST:
				{
					isProgress = false;
					AccountWhiteListDetail.this.setUIToWait(false);

					if (msg.arg1 == 0)
					{
						// A delete that succeeds returns 99999 and closes the screen, as a rename
						// does.
						AccountWhiteListDetail.this.setResult(99999);
						AccountWhiteListDetail.this.finish();
					}
					else
					{
						final Dialog dialogView = new Dialog(AccountWhiteListDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialogView.setContentView(R.layout.account_dialog);
						dialogView.setCancelable(false);
						final TextView		val				= (TextView) dialogView.findViewById(R.id.textView2);
						final Button		ok				= (Button) dialogView.findViewById(R.id.button1);
						ok.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								dialogView.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountWhiteListDetail.this, errorCode);
							}
						});

						val.setText("" + ERROR_CODE.CodeMessage(msg.arg1));

						dialogView.show();
					}
					break;
				}
			} //end of switch ( msg.what )

		}
	};

	@SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the activity closes before any layout
		// is set.
		if ( SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			this.finish();
			return;
		}

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.account_white_list_detail);

		// get received parameter
		Bundle bundle = this.getIntent().getExtras();
		// The starter must supply these extras. getLong and getInt return 0 for a missing key, so
		// a missing "unlock_enable" shows not allowed.
		account = bundle.getString("account");
		password = bundle.getString("password");
		cameraID = bundle.getString("cameraID");
		white_id = bundle.getLong("white_id");
		white_name = bundle.getString("white_name");
		unlock_enable = bundle.getInt("unlock_enable");

		TextView textView = (TextView) findViewById(R.id.textView248);
		textView.setText(white_name);
		
		if( unlock_enable == 1)
		{
			textView = (TextView) findViewById(R.id.textView248a);
			textView.setText(R.string.my_white_list_allow);
			
		}else if( unlock_enable == 0)
		{
			textView = (TextView) findViewById(R.id.textView248a);
			textView.setText(R.string.my_white_list_not_allow);
		}
		
		// The query starts last, after the labels are filled, so the spinner covers a screen that
		// already shows the entry.
		this.GetWhiteListSetting();
    }

	/**
	 * With true it shows a modal spinner, and with false it closes whatever spinner is open. It
	 * does not touch isProgress.
	 */
	private void setUIToWait(boolean bWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+bWait+ " "+progressDialog);
		if (bWait)
		{
			// Any earlier spinner is closed first so that only one is ever on screen, for example
			// when onResume repeats a wait.
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}

			LinearLayout layout = new LinearLayout(AccountWhiteListDetail.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar1 = new ProgressBar(AccountWhiteListDetail.this);
			layout.addView(bar1);
			// show() builds the dialog, and setContentView then swaps its default content for the
			// bare ProgressBar layout.
			progressDialog = ProgressDialog.show(AccountWhiteListDetail.this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Only the first back press (repeat count 0) cancels. It bumps requestSeq and
					// closes the spinner, but the worker thread keeps running and its result still
					// reaches the handler. isProgress stays true until then.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
					{
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		}
		else
		{
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The spinner is closed while paused so the window does not hold it. isProgress is kept so
		// onResume can restore it.
		setUIToWait(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The spinner returns only if a request posted before the pause has not yet reported back.
		if (isProgress)
			setUIToWait(true);
	}
	
	public void GetWhiteListSetting()
	{
		isProgress = true;
		AccountWhiteListDetail.this.setUIToWait(true);

		new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;

						ArrayList<String> listWhiteList = new ArrayList<String>();

						// The client call fills listWhiteList and returns a result code, where 0
						// means success.
						int result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeather(account, password, white_id+"", listWhiteList);

						// -5102: log in again, then retry the request
						while (result == -5102)
						{
							// Example: the query returns -5102, the re-login returns 0 and the
							// query is retried. If the re-login returns -3 instead, the loop ends
							// and -3 is posted as the error. If the re-login itself returns -5102,
							// the loop runs again.
							result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
							if (result == 0)
							{
								result = ValtaBexApplication.mydoorbellclient.RequestQueryDeviceWhiteFeather(account, password, white_id+"", listWhiteList);
							}
						}

						msg.what = MY_MESSAGE_GET_WHITE_LIST_SETTING;
						msg.arg1 = result;
						// The filled list travels with the message as msg.obj.
						msg.obj = listWhiteList;
						handler.sendMessage(msg);
					}
				}).start();
	}

	public void OnClickBack(View target)
	{
		// Closes without calling setResult, so the starting activity gets the default canceled
		// result.
		AccountWhiteListDetail.this.finish();
	}
	
	/**
	 * Asks for confirmation before deleting the entry.
	 */
	public void OnClickDeleteImage(View target)
	{
		final Dialog dialogView = new Dialog(AccountWhiteListDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_yes_no);
		dialogView.setCancelable(false);
		final TextView		val				= (TextView) dialogView.findViewById(R.id.textView2);
		final Button		ok				= (Button) dialogView.findViewById(R.id.button1);
		final Button		no				= (Button) dialogView.findViewById(R.id.button2);

		// button1 only closes the dialog, and nothing is deleted.
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogView.dismiss();
			}
		});

		// button2 runs the delete request with the same re-login retry, then posts
		// MY_MESSAGE_DELETE_WHITE_LIST.
		no.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogView.dismiss();
								
				isProgress = true;
				AccountWhiteListDetail.this.setUIToWait(true);
				new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								Message msg = new Message();
								requestSeq++;
								msg.arg2 = requestSeq;

				        		int result = ValtaBexApplication.mydoorbellclient.RequestDelDeviceWhite(account, password, cameraID, white_id);

								while (result == -5102)
								{
									result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
									if (result == 0)
									{
										result = ValtaBexApplication.mydoorbellclient.RequestDelDeviceWhite(account, password, cameraID, white_id);
									}
								}

								msg.what = MY_MESSAGE_DELETE_WHITE_LIST;
								msg.arg1 = result;
								handler.sendMessage(msg);
							}
						}).start();
			}
		});

		val.setText(this.getString(R.string.Confirm_Delete));
		dialogView.show();
	}
	
	/**
	 * Opens an edit dialog prefilled with the current name.
	 */
	public void OnClickChangeName(View target)
	{
		final Dialog dialogView = new Dialog(AccountWhiteListDetail.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogView.setContentView(R.layout.account_dialog_one_edittext);
		dialogView.setCancelable(false);
		final TextView val = (TextView) dialogView.findViewById(R.id.textView1);
		val.setText(this.getString(R.string.my_white_list_name));
		final EditText editText = (EditText) dialogView.findViewById(R.id.editText1);
		editText.setText(white_name);
		
		final Button ok = (Button) dialogView.findViewById(R.id.button1);
		final Button cancel = (Button) dialogView.findViewById(R.id.button2);

		// button1 closes the dialog without sending anything.
		ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogView.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String nameNew = editText.getText().toString();
				
				// An empty field is ignored and the dialog stays open. Any non-empty text, spaces
				// included, is sent as the new name.
				if(nameNew.length() > 0)
				{
					dialogView.dismiss();
					
					isProgress = true;
					AccountWhiteListDetail.this.setUIToWait(true);
					new Thread(new Runnable()
							{
								@Override
								public void run()
								{
									Message msg = new Message();
									requestSeq++;
									msg.arg2 = requestSeq;

					        		int result = ValtaBexApplication.mydoorbellclient.RequestUpdateDeviceWhite(account, password, cameraID, white_id, nameNew);
	
									while (result == -5102)
									{
										result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
										if (result == 0)
										{
											result = ValtaBexApplication.mydoorbellclient.RequestUpdateDeviceWhite(account, password, cameraID, white_id, nameNew);
										}
									}
	
									msg.what = MY_MESSAGE_CHANGE_NAME;
									msg.arg1 = result;
									handler.sendMessage(msg);
								}
							}).start();
				}				
			}
		});

		dialogView.show();
	}
	
	/**
	 * Lists listUnlockState. The index the user taps is the value sent, so 0 means not allowed and
	 * 1 means allowed.
	 */
	public void OnClickSelectFDUnlock(View target)
	{
	    new AlertDialog.Builder(this)   
	        .setTitle("")   
	        .setIcon(R.drawable.ic_launcher)              
	        .setItems(listUnlockState, new DialogInterface.OnClickListener()
	        {          
	            @Override  
	            public void onClick(DialogInterface dialog, int which)  
	            {  
	                ValtaBexApplication.MyLog("i", "myu", "i"+which);  
	                // which is 0 or 1, the position in listUnlockState.
	                UpdateUnlockEnable(which);
	                ValtaBexApplication.MyLog("mlog", "myu", "AccountWhiteListDetail UpdateUnlockEnable "+which);
	            }  
	        })  
	        .show();  
	}
	
	/**
	 * Sends enable for this entry. The handler updates the label only if the call returns 0.
	 */
	public void UpdateUnlockEnable(int enable)
	{	
		isProgress = true;
		AccountWhiteListDetail.this.setUIToWait(true);
		new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						Message msg = new Message();
						requestSeq++;
						msg.arg2 = requestSeq;

		        		int result = ValtaBexApplication.mydoorbellclient.RequestEnableDeviceWhiteUnlock(account, password, cameraID, white_id , enable);

						while (result == -5102)
						{
							result = ValtaBexApplication.mydoorbellclient.RequestLoginAgain(account, password);
							if (result == 0)
							{
								result = ValtaBexApplication.mydoorbellclient.RequestEnableDeviceWhiteUnlock(account, password, cameraID, white_id , enable);
							}
						}

						msg.what = MY_MESSAGE_CHANGE_UNLOCK;
						msg.arg1 = result;
						// enable is boxed to an Integer here, and the handler casts it back to
						// read the status.
						msg.obj = enable;
						handler.sendMessage(msg);
					}
				}).start();
	}
	
}
