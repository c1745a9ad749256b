/*
 * Shows a screen where the user picks one of five server choices, shows the stored choice and, on
 * confirmation, logs the current account out, stores the new choice and fetches that server's list
 * of service endpoints. Slow work runs on plain background threads. Results come back either
 * through the Handler, as messages stamped with requestSeq so stale or cancelled ones are dropped,
 * or through runOnUiThread. setUIToWait and setUIToWait_Text drive the wait dialog, and the static
 * isProgress flag records that work is still running so onResume can show the dialog again. Two
 * extra actions show the raw endpoint response for inspection and ping each server, turning the
 * average round-trip time into a rating label.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.jpingy.Ping;
import com.googlecode.jpingy.PingArguments;
import com.googlecode.jpingy.PingResult;
import com.ralnoria.provice_center.ProviceCenterClient;
import com.ralnoria.provice_center.UserClientServerCollection;
import com.ralnoria.usersysclient.ERROR_CODE;

import java.util.Calendar;

import my.fun.cam.lac110.linphone.LinphoneManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;

import org.linphone.core.Core;

public class AccountSettingServerActivity extends Activity {
	/**
	 * Message code the startup thread uses to hand the stored server index, in arg1, to the
	 * handler; the value only needs to differ from the other message codes below.
	 */
	final int MY_MESSAGE_SELECT_SERVER = 34278934;

	/**
	 * Opened in onCreate and used by OnClickSave to blank the saved password and to clear group
	 * and alarm records.
	 */
	dbHelper SQLHelper;
	SQLiteDatabase db;

	/**
	 * Codes for ping results: SHOW_PING0 to SHOW_PING4 each refresh the rating of one server,
	 * while SHOW_PING rates servers 0 to 3 at once.
	 */
	final int MY_MESSAGE_SHOW_PING = 56452354;
	final int MY_MESSAGE_SHOW_PING0 = 56452355;
	final int MY_MESSAGE_SHOW_PING1 = 56452356;
	final int MY_MESSAGE_SHOW_PING2 = 56452357;
	final int MY_MESSAGE_SHOW_PING3 = 56452358;
	final int MY_MESSAGE_SHOW_PING4 = 56455648;

	/**
	 * Static, so it outlives this instance. It is true while a background request is in flight and
	 * cleared when its result arrives or when back cancels the wait dialog; onResume checks it to
	 * reopen the dialog.
	 */
	private static boolean isProgress = false;
	private Context mContext = this;
	
	private ValtaBexApplication mValtaBexApplication;

	// Incremented per request; handler messages carrying an older value are ignored
	static int requestSeq = 0;

	CheckBox checkBox0 = null;
	CheckBox checkBox1 = null;
	CheckBox checkBox2 = null;
	CheckBox checkBox3 = null;
	CheckBox checkBox4 = null;
	TextView textServer0 = null;
	TextView textServer1 = null;
	TextView textServer2 = null;
	TextView textServer3 = null;
	TextView textServer4 = null;
	/**
	 * Only one dialog is kept here; each call that shows a new one dismisses the previous one
	 * first.
	 */
	private ProgressDialog progressDialog = null;
	/**
	 * Built at construction from the static application context, so that context must already be
	 * set when this activity is created. Each of the five arrays holds the same five names in the
	 * same order; the handler picks one by the checked index and copies it into the five labels.
	 */
	private final String[] serverName0 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_india_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_hk_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_se_asia).toString()
            };
	private final String[] serverName1 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_india_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_hk_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_se_asia).toString()
			};
	private final String[] serverName2 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_india_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_hk_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_se_asia).toString()
			};
	private final String[] serverName3 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_india_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_hk_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_se_asia).toString()
			};
	private final String[] serverName4 = {
			ValtaBexApplication.mContext.getString(R.string.my_china_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_europe_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_india_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_hk_server).toString(),
			ValtaBexApplication.mContext.getString(R.string.my_se_asia).toString()
			};

	/**
	 * A Handler built with no Looper argument binds to the thread that constructs the activity,
	 * the main thread, so handleMessage can touch views while the worker threads only call
	 * sendMessage.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "accountsetting handleMessage isFinishing" + AccountSettingServerActivity.this.isFinishing());
			
			// Once the activity is finishing, its views and dialogs are going away, so late
			// results are dropped.
			if (AccountSettingServerActivity.this.isFinishing())
				return;
			// Every request stamps arg2 with requestSeq, and the back key in the wait dialog bumps
			// requestSeq. For example, a request sent with 5 is discarded if back was pressed and
			// requestSeq is now 6.
			if (msg.arg2 != requestSeq)
				return;
			switch (msg.what) {
			// arg1 carries the stored server index; the matching box is checked and the others
			// cleared, mirroring the click listeners. An arg1 outside 1 to 4 leaves serverName0 as
			// the array used for the labels.
			case MY_MESSAGE_SELECT_SERVER:
				isProgress = false;
				setUIToWait(false);
				String[] serverName = serverName0;
				if (msg.arg1 == 0) {
					checkBox0.setChecked(true);
					checkBox1.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
				}
				if (msg.arg1 == 1) {
					checkBox1.setChecked(true);
					checkBox0.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					serverName = serverName1;
				}
				if (msg.arg1 == 2) {
					checkBox1.setChecked(false);
					checkBox0.setChecked(false);
					checkBox2.setChecked(true);
					checkBox3.setChecked(false);
					checkBox4.setChecked(false);
					serverName = serverName2;
				}
				if (msg.arg1 == 3) {
					checkBox1.setChecked(false);
					checkBox0.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(true);
					checkBox4.setChecked(false);
					serverName = serverName3;
				}
				if (msg.arg1 == 4) {
					checkBox1.setChecked(false);
					checkBox0.setChecked(false);
					checkBox2.setChecked(false);
					checkBox3.setChecked(false);
					checkBox4.setChecked(true);
					serverName = serverName4;
				}

				// The chosen array must have at least five entries, since all five labels are
				// filled by position.
				textServer0.setText(serverName[0]);
				textServer1.setText(serverName[1]);
				textServer2.setText(serverName[2]);
				textServer3.setText(serverName[3]);
				textServer4.setText(serverName[4]);

				break;
			// Rates servers 0 to 3 in one pass and ends the wait state; the per-server cases below
			// do the same for one server each.
			case MY_MESSAGE_SHOW_PING:
				isProgress = false;
				setUIToWait(false);
				TextView textServer0a = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView62);
				TextView textServer1a = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView61);
				TextView textServer2a = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView63);
				TextView textServer3a = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView64);
				// Rating bands on the average round-trip time: above 500 poor, above 200 not good,
				// above 100 normal, above 50 good, above 0 very good. For example, 120 falls in
				// normal and 35 in very good; a value of 0 or below matches no band and leaves the
				// label as it was.
				if (pingServer0 > 500)
					textServer0a.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer0 > 200)
					textServer0a.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer0 > 100)
					textServer0a.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer0 > 50)
					textServer0a.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer0 > 0)
					textServer0a.setText("(" + getString(R.string.my_very_good) + ")");

				if (pingServer1 > 500)
					textServer1a.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer1 > 200)
					textServer1a.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer1 > 100)
					textServer1a.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer1 > 50)
					textServer1a.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer1 > 0)
					textServer1a.setText("(" + getString(R.string.my_very_good) + ")");

				if (pingServer2 > 500)
					textServer2a.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer2 > 200)
					textServer2a.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer2 > 100)
					textServer2a.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer2 > 50)
					textServer2a.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer2 > 0)
					textServer2a.setText("(" + getString(R.string.my_very_good) + ")");

				if (pingServer3 > 500)
					textServer3a.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer3 > 200)
					textServer3a.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer3 > 100)
					textServer3a.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer3 > 50)
					textServer3a.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer3 > 0)
					textServer3a.setText("(" + getString(R.string.my_very_good) + ")");

				break;
			// Updates only server 0's rating and leaves the wait dialog up, since later ping
			// messages from the same thread still follow.
			case MY_MESSAGE_SHOW_PING0:
				TextView textServer0b = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView62);
				TextView textServer1b = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView61);
				TextView textServer2b = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView63);
				TextView textServer3b = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView64);
				if (pingServer0 > 500)
					textServer0b.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer0 > 200)
					textServer0b.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer0 > 100)
					textServer0b.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer0 > 50)
					textServer0b.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer0 > 0)
					textServer0b.setText("(" + getString(R.string.my_very_good) + ")");

				break;
			// Server 1 only; the wait dialog stays open.
			case MY_MESSAGE_SHOW_PING1:
				TextView textServer0c = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView62);
				TextView textServer1c = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView61);
				TextView textServer2c = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView63);
				TextView textServer3c = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView64);
				if (pingServer1 > 500)
					textServer1c.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer1 > 200)
					textServer1c.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer1 > 100)
					textServer1c.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer1 > 50)
					textServer1c.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer1 > 0)
					textServer1c.setText("(" + getString(R.string.my_very_good) + ")");

				break;
			// Server 2 only; the wait dialog stays open.
			case MY_MESSAGE_SHOW_PING2:
				TextView textServer0d = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView62);
				TextView textServer1d = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView61);
				TextView textServer2d = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView63);
				TextView textServer3d = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView64);
				if (pingServer2 > 500)
					textServer2d.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer2 > 200)
					textServer2d.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer2 > 100)
					textServer2d.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer2 > 50)
					textServer2d.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer2 > 0)
					textServer2d.setText("(" + getString(R.string.my_very_good) + ")");

				break;
			// Ends the wait state after server 3's result, so the dialog is gone while the fifth
			// ping is still running; its message still updates the label if requestSeq has not
			// moved.
			case MY_MESSAGE_SHOW_PING3:
				isProgress = false;
				setUIToWait(false);
				TextView textServer0e = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView62);
				TextView textServer1e = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView61);
				TextView textServer2e = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView63);
				TextView textServer3e = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView64);
				if (pingServer3 > 500)
					textServer3e.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer3 > 200)
					textServer3e.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer3 > 100)
					textServer3e.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer3 > 50)
					textServer3e.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer3 > 0)
					textServer3e.setText("(" + getString(R.string.my_very_good) + ")");
				break;
			// The fifth server's rating lives in its own view, textView65, and this case clears
			// the wait state again.
			case MY_MESSAGE_SHOW_PING4:
				isProgress = false;
				setUIToWait(false);
				TextView textServer4b = (TextView) AccountSettingServerActivity.this.findViewById(R.id.textView65);
				if (pingServer4 > 500)
					textServer4b.setText("(" + getString(R.string.my_poor) + ")");
				else if (pingServer4 > 200)
					textServer4b.setText("(" + getString(R.string.my_not_good) + ")");
				else if (pingServer4 > 100)
					textServer4b.setText("(" + getString(R.string.my_normal) + ")");
				else if (pingServer4 > 50)
					textServer4b.setText("(" + getString(R.string.my_good) + ")");
				else if (pingServer4 > 0)
					textServer4b.setText("(" + getString(R.string.my_very_good) + ")");

				break;
			}
		}
	};

	/**
	 * Works like setUIToWait but adds a text line under the spinner; onCreate and onResume use it
	 * for the initial server lookup.
	 */
	private void setUIToWait_Text(boolean bWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait_Text: " + bWait + " " + progressDialog);
		if (bWait) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// The dialog is created with no title or message, and its content is then replaced by
			// this spinner-and-text layout.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(new ProgressBar(this));

			TextView tv = new TextView(this);
			tv.setText(R.string.my_selecting_server);
			linearLayout.addView(tv);

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linearLayout);
			// Back with repeat count 0 cancels the wait: bumping requestSeq makes the handler
			// ignore any result still on its way, and returning true consumes the key. Other keys
			// return false and get the dialog's default handling.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}

			});
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Shows or hides a spinner-only wait dialog; the save, server list test and ping test actions
	 * use it. Hiding only dismisses the current dialog and leaves the field pointing at it, so
	 * later calls may dismiss the same dialog again.
	 */
	private void setUIToWait(boolean bWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bWait + " " + progressDialog);
		if (bWait) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(new ProgressBar(this));

			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linearLayout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						isProgress = false;
						progressDialog.dismiss();
						return true;
					}
					return false;
				}

			});
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Dismissing on pause takes the dialog down with the screen; isProgress is left as it is so
	 * onResume can bring the dialog back.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	};

	@Override
	public void onResume() {
		super.onResume();
		if (isProgress) {
			setUIToWait_Text(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.account_setting_select_server);

		SQLHelper = new dbHelper(this, "db", null, 22);

		db = SQLHelper.getWritableDatabase();
		
		// Any stored index other than 0 to 4 leaves this label with its layout text.
		TextView textView3 = (TextView) findViewById(R.id.textView3);
		if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 0 )
			textView3.setText(R.string.my_china_server);
		else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 1 )
			textView3.setText(R.string.my_europe_server);
		else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 2 )
			textView3.setText(R.string.my_india_server);
		else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 3 )
			textView3.setText(R.string.my_hk_server);
		else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 4 )
			textView3.setText(R.string.my_se_asia);

		textServer0 = (TextView) findViewById(R.id.textView4);
		textServer1 = (TextView) findViewById(R.id.textView9);
		textServer2 = (TextView) findViewById(R.id.textView24);
		textServer3 = (TextView) findViewById(R.id.textView49);
		textServer4 = (TextView) findViewById(R.id.textView49a);

		// Field names and layout ids do not line up one to one: checkBox0 is R.id.checkBox1,
		// checkBox1 is R.id.checkBox2 and checkBox2 is R.id.checkBox.
		checkBox0 = (CheckBox) findViewById(R.id.checkBox1);
		checkBox1 = (CheckBox) findViewById(R.id.checkBox2);
		checkBox2 = (CheckBox) findViewById(R.id.checkBox);
		checkBox3 = (CheckBox) findViewById(R.id.checkBox3);
		checkBox4 = (CheckBox) findViewById(R.id.checkBox4);
		// Each listener checks its own box and clears the other four, so the boxes behave like one
		// radio group; OnClickSave reads the result through isChecked.
		checkBox0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkBox0.setChecked(true);
				checkBox1.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
			}
		});
		checkBox1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkBox1.setChecked(true);
				checkBox0.setChecked(false);
				checkBox2.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
			}
		});
		checkBox2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkBox2.setChecked(true);
				checkBox1.setChecked(false);
				checkBox0.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(false);
			}
		});
		checkBox3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkBox2.setChecked(false);
				checkBox1.setChecked(false);
				checkBox0.setChecked(false);
				checkBox3.setChecked(true);
				checkBox4.setChecked(false);
			}
		});
		checkBox4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkBox2.setChecked(false);
				checkBox1.setChecked(false);
				checkBox0.setChecked(false);
				checkBox3.setChecked(false);
				checkBox4.setChecked(true);
			}
		});

		// isProgress is set before the thread starts, so a pause and resume during the lookup
		// shows the dialog again.
		isProgress = true;
		setUIToWait_Text(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// new Message leaves arg1 at 0, so a stored index outside 0 to 4 arrives as 0 and
				// checks the first box.
				Message msg = new Message();
				// Incremented here, on the worker, then copied into arg2; a back press before the
				// handler runs makes the two differ, and the message is dropped.
				requestSeq++;
				if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 0 )
					msg.arg1 = 0;
				else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 1 )
					msg.arg1 = 1;
				else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 2 )
					msg.arg1 = 2;
				else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 3 )
					msg.arg1 = 3;
				else if ( SystemParameterUtil.getServerIndex( getApplicationContext() ) == 4 )
					msg.arg1 = 4;
				msg.arg2 = requestSeq;
				msg.what = MY_MESSAGE_SELECT_SERVER;
				msg.obj = 0;
				handler.sendMessage(msg);				
			}
		}).start();		
	}

	public void OnClickBack(View v) {
		finish();
	}

	// Confirms the server switch: logs out, stores the new server and reloads the server list
	public void OnClickSave(View v) {
		// Shows a non-cancelable confirmation dialog naming the chosen server; button1 only closes
		// it and button2 performs the switch. The name text is filled in after both listeners are
		// set and just before show.
		final Dialog dialog = new Dialog(AccountSettingServerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_confirm_server);
		dialog.setCancelable(false);
		TextView textView = (TextView) dialog.findViewById(R.id.TextView01);

		Button bn1 = (Button) dialog.findViewById(R.id.button1);
		bn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button bn12;
		bn12 = (Button) dialog.findViewById(R.id.button2);

		bn12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					ValtaBexApplication.MyLog("mlog", "myu", "AccountSettingServerActivity stop service linphone start");
					// Linphone Service
					Core lCore = LinphoneManager.getCore();

			        // Removes the default proxy, auth data and proxy configs before stopping the
			        // service; any exception is logged and swallowed so the logout below still
			        // runs.
			        if (lCore != null) {
			            lCore.setDefaultProxyConfig(null);
			            lCore.clearAllAuthInfo();
			            lCore.clearProxyConfig();
			        }
					
					Intent intent = new Intent(AccountSettingServerActivity.this, LinphoneService.class);
					stopService(intent);		
					ValtaBexApplication.MyLog("mlog", "myu", "AccountSettingServerActivity stop service linphone end");
				}
				catch( Exception e )
				{
					ValtaBexApplication.MyLog("mlog", "myu", "AccountSettingServerActivity stop service linphone e" + Log.getStackTraceString(e));
				}
				
				
				// From here the old session is torn down whether or not the endpoint fetch later
				// succeeds.
				ValtaBexApplication.mydoorbellclient = null;
				
				// Logout from login menu, need to clear autologin
				ValtaBexApplication.MyLog("mlog", "myu", "AccoutSettingServerActivity OnClickSave ValtaBexApplication.currentAccount " + ValtaBexApplication.currentAccount);
				// currentAccount must be non-null here, since length() is called on it; an empty
				// name skips blanking the stored password and auto token.
				if (ValtaBexApplication.currentAccount.length() > 0) {
					SQLHelper.WriteAccountPassword(db, ValtaBexApplication.currentAccount, "");
					SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, ValtaBexApplication.currentAccount, "");
				}
				// Auto login is turned off and the last login time set to 0 in every case.
				SystemParameterUtil.setAutoLogin(ValtaBexApplication.mContext, false);
				Calendar calendar = Calendar.getInstance();
				SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);
				// Kept before currentAccount is cleared, so the worker can still unbind the
				// terminal for that account.
				final String accountLast = ValtaBexApplication.currentAccount;
				ValtaBexApplication.currentAccount = "";
				ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.currentAccount clear2 " + ValtaBexApplication.currentAccount);
				// Runtime data is cleared only when the operation client exists.
				if (ValtaBexApplication.mOperationSysClient != null) {
					ValtaBexApplication.mOperationSysClient.video_runtime_data.clear();
					ValtaBexApplication.mOperationSysClient.web_runtime_data.clear();
				}
				// Cached groups and alarm records are deleted along with the account data.
				SQLHelper.clearGroup(db);
				SQLHelper.DeleteAlarmRecordAll(db);

				// Saved so the worker can roll the server settings back if the endpoint fetch
				// fails.
				String serverAddressLast = ValtaBexApplication.serverAddress;
				int serverIndexLast = SystemParameterUtil.getServerIndex( getApplicationContext() );
				
				SystemParameterUtil.setCameraGroupID(getApplicationContext(), -1);

				// The else-if chain applies only the first checked box; with none checked the
				// server settings stay as they were. Each branch also drops the two cached Arp
				// clients.
				if (checkBox0.isChecked()) {
					ValtaBexApplication.serverAddress = "user.camserver.example";
					SystemParameterUtil.setServerIndex( getApplicationContext(), 0 );
					SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "user.camserver.example");
					ValtaBexApplication.mArpAdminClient = null;
					ValtaBexApplication.mArpSysClient = null;
				} else if (checkBox1.isChecked()) {
					ValtaBexApplication.serverAddress = "user.camserver.example";
					SystemParameterUtil.setServerIndex( getApplicationContext(), 1 );
					SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "user.camserver.example");
					ValtaBexApplication.mArpAdminClient = null;
					ValtaBexApplication.mArpSysClient = null;
				} else if (checkBox2.isChecked()) {
					ValtaBexApplication.serverAddress = "user.camserver.example";
					SystemParameterUtil.setServerIndex( getApplicationContext(), 2 );
					SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "user.camserver.example");
					ValtaBexApplication.mArpAdminClient = null;
					ValtaBexApplication.mArpSysClient = null;
				} else if (checkBox3.isChecked()) {
					ValtaBexApplication.serverAddress = "user.camserver.example";
					SystemParameterUtil.setServerIndex( getApplicationContext(), 3 );
					SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "user.camserver.example");
					ValtaBexApplication.mArpAdminClient = null;
					ValtaBexApplication.mArpSysClient = null;
				}
				else if (checkBox4.isChecked()) {
					ValtaBexApplication.serverAddress = "user.camserver.example";
					SystemParameterUtil.setServerIndex( getApplicationContext(), 4 );
					SystemParameterUtil.SetNameServerAddress(getApplicationContext(), "user.camserver.example");
					ValtaBexApplication.mArpAdminClient = null;
					ValtaBexApplication.mArpSysClient = null;
				}
				// Start Thread
				isProgress = true;
				// From here the work moves to a thread. The back key can close the wait dialog but
				// does not stop the thread, and its runOnUiThread callbacks do not check
				// requestSeq.
				setUIToWait(true);
				
				new Thread(new Runnable() {
					public void run() {
						// If account is still have login
						if (accountLast != null)
						{
							// Creates the lock client first when none is cached; if
							// CheckLockClient still leaves it null, the unbind is skipped.
							if (ValtaBexApplication.myLockClient == null)
								ValtaBexApplication.CheckLockClient(accountLast, ValtaBexApplication.currentPassword, ValtaBexApplication.mContext);
							if (ValtaBexApplication.myLockClient != null)
								ValtaBexApplication.myLockClient.RequestUserUnbindTerminal(accountLast, ValtaBexApplication.currentPassword);
						}
						
						UserClientServerCollection mUserClientServerCollection = new UserClientServerCollection();
						// Asks the name server for the endpoint collection; a return of 0 is
						// success, and any other value is an error code later shown through
						// ERROR_CODE.CodeMessage.
						int retTmp = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), mUserClientServerCollection);
						if (retTmp == 0) {
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list" + SystemParameterUtil.getNameServerAddress(getApplicationContext()));
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setPushServerIP " + mUserClientServerCollection.getmAlarmPushServer().getmMasterServerUrl());
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setPushServerIP2 " + mUserClientServerCollection.getmAlarmPushServer().getmBackupServerUrl());
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setUpdateServerIP " + mUserClientServerCollection.getmSoftUpdateServer().getServerUrl());
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setCloudServerIP " + mUserClientServerCollection.getUserSysServer().getServerUrl());
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setAccountServerIP " + mUserClientServerCollection.getUserSysServer().getServerUrl());
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setAccountServerIP2 " + mUserClientServerCollection.getmUserSysServer2().getServerUrl());
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setTurnServerIP " + mUserClientServerCollection.getmTurnServer()[0] + " " + mUserClientServerCollection.getmTurnServer()[1]);
							ValtaBexApplication.MyLog("mlog", "myu", "server setting update server list setP2PPlatformIP " + mUserClientServerCollection.getmP2PPlatformEntry());
							
							// Every endpoint from the collection is persisted; the account server
							// and cloud server both take the UserSys server URL.
							SystemParameterUtil.setPushServerIP( getApplicationContext(), mUserClientServerCollection.getmAlarmPushServer().getmMasterServerUrl() );
							SystemParameterUtil.setPushServerIP2( getApplicationContext(), mUserClientServerCollection.getmAlarmPushServer().getmBackupServerUrl() );
							SystemParameterUtil.setUpdateServerIP( getApplicationContext(), mUserClientServerCollection.getmSoftUpdateServer().getServerUrl() );
							SystemParameterUtil.setCloudServerIP( getApplicationContext(), mUserClientServerCollection.getUserSysServer().getServerUrl() );
							SystemParameterUtil.setAccountServerIP( getApplicationContext(), mUserClientServerCollection.getUserSysServer().getServerUrl() );
							SystemParameterUtil.setAccountServerIP2( getApplicationContext(), mUserClientServerCollection.getmUserSysServer2().getServerUrl() );
							SystemParameterUtil.setTurnServerIP( getApplicationContext(), mUserClientServerCollection.getmTurnServer()[0], mUserClientServerCollection.getmTurnServer()[1] );
							SystemParameterUtil.setP2PPlatformIP( getApplicationContext(), mUserClientServerCollection.getmP2PPlatformEntry() );
							
							// Cached clients are dropped on the UI thread, then the activity
							// finishes with result 77777 for the caller to act on.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ValtaBexApplication.myLockClient = null;
									ValtaBexApplication.mUserSysClient = null;
									ValtaBexApplication.mCamCtrlClient = null;
									ValtaBexApplication.mArpSysClient = null;
									
									isProgress = false;
									setUIToWait(false);
									dialog.dismiss();
									AccountSettingServerActivity.this.setResult(77777);
									AccountSettingServerActivity.this.finish();
								}
								
							});
						} else {
							// On failure only the server address, index and name server setting
							// are rolled back, the last one from the saved server address; the
							// account data cleared above stays cleared.
							ValtaBexApplication.serverAddress = serverAddressLast;
							SystemParameterUtil.setServerIndex( getApplicationContext(), serverIndexLast );
							SystemParameterUtil.SetNameServerAddress(getApplicationContext(), serverAddressLast);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									isProgress = false;
									setUIToWait(false);
									// The error dialog is skipped if the activity is already
									// finishing.
									if (AccountSettingServerActivity.this.isFinishing())
										return;
									final Dialog dialog = new Dialog(AccountSettingServerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.account_dialog);
									dialog.setCancelable(false);
									TextView textView = (TextView) dialog.findViewById(R.id.textView2);

									Button bn1 = (Button) dialog.findViewById(R.id.button1);
									bn1.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											dialog.dismiss();
										}
									});								
									textView.setText("" + ERROR_CODE.CodeMessage(retTmp));

									dialog.show();
								}
							});
						}
					}
				}).start();
			}
		});
		// The confirmation text follows the first checked box; if none is checked, the layout text
		// stays.
		if (checkBox0.isChecked())
			textView.setText(R.string.my_china_server);
		else if (checkBox1.isChecked())
			textView.setText(R.string.my_europe_server);
		else if (checkBox2.isChecked())
			textView.setText(R.string.my_india_server);
		else if (checkBox3.isChecked())
			textView.setText(R.string.my_hk_server);
		else if (checkBox4.isChecked())
			textView.setText(R.string.my_se_asia);
		dialog.show();
	}
	
	/**
	 * Last average round-trip time per server, written by the ping thread and read by the handler.
	 * The start value 999 sits in the poor band, and a failed ping leaves the previous value in
	 * place.
	 */
	private double pingServer0 = 999;
	private double pingServer1 = 999;
	private double pingServer2 = 999;
	private double pingServer3 = 999;
	private double pingServer4 = 999;
	
	/**
	 * Fetches the endpoint collection from the stored name server and saves it on success. It then
	 * shows a dialog with the raw response held in ProviceCenterClient.resServerList, plus the
	 * error message on failure. The selected server index is not changed.
	 */
	public void OnClickTestServerList(View v) {
		ValtaBexApplication.MyLog("e", "myu", "OnClickTestServerList");
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				UserClientServerCollection mUserClientServerCollection = new UserClientServerCollection();
				int retTmp = AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), mUserClientServerCollection);
				if (retTmp == 0) {
					ValtaBexApplication.MyLog("e", "myu", "server setting update server list");

					// Same persistence as in OnClickSave, so a successful test also updates the
					// stored endpoints.
					SystemParameterUtil.setPushServerIP( getApplicationContext(), mUserClientServerCollection.getmAlarmPushServer().getmMasterServerUrl() );
					SystemParameterUtil.setPushServerIP2( getApplicationContext(), mUserClientServerCollection.getmAlarmPushServer().getmBackupServerUrl() );
					SystemParameterUtil.setUpdateServerIP( getApplicationContext(), mUserClientServerCollection.getmSoftUpdateServer().getServerUrl() );
					SystemParameterUtil.setCloudServerIP( getApplicationContext(), mUserClientServerCollection.getUserSysServer().getServerUrl() );
					SystemParameterUtil.setAccountServerIP( getApplicationContext(), mUserClientServerCollection.getUserSysServer().getServerUrl() );
					SystemParameterUtil.setAccountServerIP2( getApplicationContext(), mUserClientServerCollection.getmUserSysServer2().getServerUrl() );
					SystemParameterUtil.setTurnServerIP( getApplicationContext(), mUserClientServerCollection.getmTurnServer()[0], mUserClientServerCollection.getmTurnServer()[1] );
					SystemParameterUtil.setP2PPlatformIP( getApplicationContext(), mUserClientServerCollection.getmP2PPlatformEntry() );
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isProgress = false;
							setUIToWait(false);
							if (AccountSettingServerActivity.this.isFinishing())
								return;
							final Dialog dialog = new Dialog(AccountSettingServerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
							TextView textView = (TextView) dialog.findViewById(R.id.textView2);

							Button bn1 = (Button) dialog.findViewById(R.id.button1);
							bn1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});								
							// Shown on success; the failure branch below adds the error text
							// before the raw response.
							textView.setText( SystemParameterUtil.getNameServerAddress(getApplicationContext()) + " return:\r\n" + ProviceCenterClient.resServerList);

							dialog.show();
						}
					});
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isProgress = false;
							setUIToWait(false);
							if (AccountSettingServerActivity.this.isFinishing())
								return;
							final Dialog dialog = new Dialog(AccountSettingServerActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.account_dialog);
							dialog.setCancelable(false);
							TextView textView = (TextView) dialog.findViewById(R.id.textView2);

							Button bn1 = (Button) dialog.findViewById(R.id.button1);
							bn1.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									dialog.dismiss();
								}
							});								
							textView.setText( SystemParameterUtil.getNameServerAddress(getApplicationContext()) + " return:\r\n" + ERROR_CODE.CodeMessage(retTmp) + "\r\n" + ProviceCenterClient.resServerList);

							dialog.show();
						}
					});
				}
			}
		}).start();
		
	};
	
	/**
	 * Runs five pings one after another on a single worker, each with three 32-byte packets and a
	 * 2000 timeout through the Unix ping backend. It posts one message per server as soon as that
	 * result is in, so the labels fill in one by one.
	 */
	public void OnClickTestNetwork(View v) {
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				Message msg = new Message();
				// One increment covers the whole run, so all five messages share the stamp. A back
				// press afterwards makes the handler drop every later message, though the pings
				// themselves keep running.
				requestSeq++;
						final PingResult results0 = Ping.ping(new PingArguments.Builder()
                                .url("user.camserver.example")
                                .timeout(2000)
                                .count(3)
                                .bytes(32)
                                .build(), Ping.Backend.UNIX);
						
						// A null result keeps the stored value, so the label shows the rating for
						// the earlier value, which starts at 999 and rates poor.
						if (results0 != null) {
							
    						ValtaBexApplication.MyLog("e", "myu", "server0 results0.rtt_avg() " + results0.rtt_avg());
    						pingServer0 = results0.rtt_avg();
                        } else {
                        	ValtaBexApplication.MyLog("e", "myu", "server0 results0 null ");
                        }
						
						msg.obj = null;
						msg.arg1 = 0;
						msg.arg2 = requestSeq;
						msg.what = MY_MESSAGE_SHOW_PING0;
						// The handler reads pingServer0 when it processes this message on the main
						// thread, which may be after the next ping has already started.
						handler.sendMessage(msg);						
						
						final PingResult results1 = Ping.ping(new PingArguments.Builder()
                                .url("user.camserver.example")
                                .timeout(2000)
                                .count(3)
                                .bytes(32)
                                .build(), Ping.Backend.UNIX);
						
						if (results1 != null) {
    						ValtaBexApplication.MyLog("e", "myu", "server1 results0.rtt_avg() " + results1.rtt_avg());
    						pingServer1 = results1.rtt_avg();
                        } else {
                        	ValtaBexApplication.MyLog("e", "myu", "server1 results0 null ");
                        }
						
						// Each later result gets its own Message object, since a Message passed to
						// sendMessage belongs to the queue and must not be reused.
						Message msg1 = new Message();
						msg1.obj = null;
						msg1.arg1 = 0;
						msg1.arg2 = requestSeq;
						msg1.what = MY_MESSAGE_SHOW_PING1;
						handler.sendMessage(msg1);			

						final PingResult results2 = Ping.ping(new PingArguments.Builder()
                                .url("user.camserver.example")
                                .timeout(2000)
                                .count(3)
                                .bytes(32)
                                .build(), Ping.Backend.UNIX);
						
						if (results2 != null) {
    						ValtaBexApplication.MyLog("e", "myu", "server2 results0.rtt_avg() " + results2.rtt_avg());
    						pingServer2 = results2.rtt_avg();
                        } else {
                        	ValtaBexApplication.MyLog("e", "myu", "server2 results0 null ");
                        }
						
						Message msg2 = new Message();
						msg2.obj = null;
						msg2.arg1 = 0;
						msg2.arg2 = requestSeq;
						msg2.what = MY_MESSAGE_SHOW_PING2;
						handler.sendMessage(msg2);			

						final PingResult results3 = Ping.ping(new PingArguments.Builder()
                                .url("user.camserver.example")
                                .timeout(2000)
                                .count(3)
                                .bytes(32)
                                .build(), Ping.Backend.UNIX);
						
						if (results3 != null) {
    						ValtaBexApplication.MyLog("e", "myu", "server3 results0.rtt_avg() " + results3.rtt_avg());
    						pingServer3 = results3.rtt_avg();
                        } else {
                        	ValtaBexApplication.MyLog("e", "myu", "server3 results0 null ");
                        }
						
						Message msg3 = new Message();
						msg3.obj = null;
						msg3.arg1 = 0;
						msg3.arg2 = requestSeq;
						msg3.what = MY_MESSAGE_SHOW_PING3;
						handler.sendMessage(msg3);			
						
						// The fifth result goes to SHOW_PING4, which updates textView65 and ends
						// the wait state.
						final PingResult results4 = Ping.ping(new PingArguments.Builder()
                                .url("user.camserver.example")
                                .timeout(2000)
                                .count(3)
                                .bytes(32)
                                .build(), Ping.Backend.UNIX);
						
						if (results4 != null) {
    						ValtaBexApplication.MyLog("e", "myu", "server4 results0.rtt_avg() " + results4.rtt_avg());
    						pingServer4 = results4.rtt_avg();
                        } else {
                        	ValtaBexApplication.MyLog("e", "myu", "server4 results0 null ");
                        }
						
						Message msg4 = new Message();
						msg4.obj = null;
						msg4.arg1 = 0;
						msg4.arg2 = requestSeq;
						msg4.what = MY_MESSAGE_SHOW_PING4;
						handler.sendMessage(msg4);			
			}
		}).start();
		
	};

}
