/*
 * Shows the signed-in account's user center: a header with the account, a menu list whose rows
 * open other screens, a QR-scan action and a logout action. onCreate reads the account and
 * password from the launching intent's extras and builds the menu strings; the inner adapter maps
 * each row position to an icon and a click target. A scanned QR code comes back through
 * onActivityResult, is confirmed on a worker thread, and the result returns to the UI thread
 * through the handler, which clears the wait dialog and shows an error dialog for a non-zero code.
 * Logout, whether chosen here or signalled by a child screen's result, turns off auto-login, sets
 * result 9999 and finishes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ralnoria.cam_ctrl.ERROR_CODE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import my.fun.cam.lac110.linphone.LinphoneManager;
import my.fun.cam.lac110.linphone.service.LinphoneService;

import org.linphone.core.Core;

public class AccountUserCenterActivity extends Activity {
	String account="";
	String password="";
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so the wait state outlives this instance; onResume reshows the wait dialog while a
	 * QR confirmation is still pending, and the handler clears the flag.
	 */
	private static boolean isProgress=false;
	Button buttonQRLogin=null;
	dbHelper SQLHelper;
	SQLiteDatabase db;

	/**
	 * Shared counter: each QR worker stamps its message with the next value in arg2, and the back
	 * key on the wait dialog bumps it when a request is abandoned.
	 */
	static int requestSeq=0;
	/**
	 * Copied once when the class loads; 0 adds the cross-alarm-service row, and that shifts help
	 * and logout down by one position.
	 */
	static int isHideAlarmCenter= ValtaBexApplication.isHideAlarmCenter;
	final int MY_MESSAGE_MAKE_SURE_QR = 1000;

	/**
	 * Starts the barcode scanner on the UI thread unless the activity is finishing; the scan
	 * result arrives in onActivityResult's last branch.
	 */
	public void OnClickQRLo(View v) {
		ValtaBexApplication.MyLog("mlog", "myu","OnClickQRL");
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				IntentIntegrator integrator = new IntentIntegrator(AccountUserCenterActivity.this);
				integrator.initiateScan(IntentIntegrator.ALL_CODE_TYPES);
			}
		});
	}

	/**
	 * Any existing dialog is dismissed before a new one is shown, so at most one wait dialog is
	 * held in progressDialog.
	 */
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu","setUIToWait: "+isWait+" "+progressDialog);
		if (isWait) {
			if (progressDialog != null)
				progressDialog.dismiss();
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			linearLayout.addView(bar);

			// The dialog's content is replaced by a bare spinner, with no title or message text.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(linearLayout);
			progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back key abandons the pending request
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						ValtaBexApplication.MyLog("e", "myu","Cancel Request "+requestSeq);
						requestSeq++;
						progressDialog.dismiss();
						return true;
					} else {
						return false;
					}
				}

			});
		} else {
			if (progressDialog != null)
				progressDialog.dismiss();
		}
	}

	/**
	 * Only the dialog is removed here; isProgress keeps its value, so onResume can show the
	 * spinner again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}
	@Override
	public void onResume() {
		super.onResume();
		if (isProgress)
			setUIToWait(true);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ValtaBexApplication.MyLog("e", "myu","handleUncaughtException onCreate xxx"+ SystemParameterUtil.getSendLog(getApplicationContext()));
        // A send-log flag of 1 is reset to 0 and the screen closes before any layout is set, so
        // the check runs only once per flag.
        if (SystemParameterUtil.getSendLog(getApplicationContext()) ==1) {
            ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
            SystemParameterUtil.setSendLog(getApplicationContext(), 0);
            finish();
            return;
        }

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		setContentView(R.layout.account_user_center);
		SQLHelper = new dbHelper(this, "db", null, 22);
		db = SQLHelper.getWritableDatabase();


		// The launching intent must carry extras; if getExtras returned null, the next line would
		// throw.
		Bundle bd=this.getIntent().getExtras();
		account=bd.getString("account");
		password=bd.getString("password");

		ValtaBexApplication.MyLog("mlog", "myu","AccountUserCenterActivity account "+account);
        TextView textView10=(TextView)findViewById(R.id.textView115);
		TextView textView=(TextView)findViewById(R.id.textView114);
		buttonQRLogin=(Button)findViewById(R.id.button132);
		buttonQRLogin.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				  OnClickQRLo(arg0);
			}});
		// Phone-number accounts are shown with a leading "+", other accounts as stored.
		if (AccountRegisterActivity.isValidPhoneNumber(account)) {
            textView10.setText("+"+account);
			textView.setText("+"+account);
		} else {
            textView10.setText(account);
			textView.setText(account);
		}
		// Row order fixes the positions the adapter switches on: with the cross-alarm row, 0 info,
		// 1 password, 2 alarm, 3 snapshot, 4 settings, 5 cross alarm, 6 help, 7 logout; without
		// it, help is 5 and logout is 6.
		List<String> tmpList=new ArrayList<String>();
		tmpList.add(getString(R.string.my_account_info));

		tmpList.add(getString(R.string.my_change_password));
		tmpList.add(getString(R.string.myalarm));
		tmpList.add(getString(R.string.snapshot_view));
		tmpList.add(getString(R.string.my_system_setting));
		if (isHideAlarmCenter==0){
			tmpList.add(getString(R.string.my_cross_alarm_service));
		}
		tmpList.add(getString(R.string.my_usage_help));
		tmpList.add(getString(R.string.my_logout));
		AccountUserCenterListItemAdapter adapter = new AccountUserCenterListItemAdapter(this,
				R.layout.account_user_center_item,   tmpList);
        ListView listview = (ListView) findViewById(R.id.listView1);
        listview.setAdapter(adapter);

	}
	
	
	/**
	 * Binds each menu string to a row and gives the row an icon and a click action, both chosen by
	 * position and isHideAlarmCenter.
	 */
	class AccountUserCenterListItemAdapter extends ArrayAdapter<String> {
    	List<String> tmpList=null;
    	   public AccountUserCenterListItemAdapter(Context context, int textViewResourceId, List<String> objects) {
				super(context, textViewResourceId, objects);
				tmpList=objects;
			}

    	   /**
    	    * The layout inflater is used only when the list gives no view to reuse.
    	    */
    	   public View getView(final int position, View convertView, ViewGroup parent) {

    		   LayoutInflater inflater = LayoutInflater.from(getContext());

    		    if(convertView == null){
                    convertView = inflater.inflate(R.layout.account_user_center_item, null);
    		    }

			   ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			   ImageView imageView5 = (ImageView) convertView.findViewById(R.id.imageView2);
			   ImageView imageView2 = (ImageView) convertView.findViewById(R.id.imageView3);
			   // Visibility and height are reset on every bind because positions 0 and 2 collapse
			   // their row; a reused collapsed view would otherwise stay hidden at another
			   // position.
			   convertView.setVisibility(View.VISIBLE);
			   convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    		    // Each branch tests position and isHideAlarmCenter together, so position 5 opens
    		    // cross alarm when the flag is 0 and help when it is 1; the logout row matches no
    		    // branch and acts only through its own button.
    		    convertView.setOnClickListener(new View.OnClickListener() {

    		    	@Override
    		    	public void onClick(View v) {
						ValtaBexApplication.MyLog("e", "myu","setOnClickListener YYY : "+position);
    		    		if (position==0) {
						Intent intent = new Intent(AccountUserCenterActivity.this,AccountUserInfoActivity.class);
						Bundle bd = new Bundle();
						bd.putString("account", account);
						bd.putString("password", password);
						intent.putExtras(bd);
						startActivity(intent);
    		    		} else 	if (position==1) {
                            Intent intent = new Intent(AccountUserCenterActivity.this,AccountChangePasswordActivity.class);
                            Bundle bd = new Bundle();
                            bd.putString("account", account);
                            bd.putString("password", password);
                            intent.putExtras(bd);
                            // Request code 444 lets onActivityResult treat result 44444 from the
                            // password screen as a logout.
                            startActivityForResult(intent,444);
						} else 	if (position==2) {
							startActivity(new Intent(AccountUserCenterActivity.this,NotificationActivity.class));
						}
						 else 	if (position==4) {
						// Request code 1 lets onActivityResult treat result 77777 from the
						// settings screen as a logout.
						startActivityForResult(new Intent(AccountUserCenterActivity.this,AccountSettingActivity.class),1);
						}else  if (isHideAlarmCenter==0&&position==5) {
							Intent intent = new Intent(AccountUserCenterActivity.this,AccountCrossAlarmServiceActivity.class);
							Bundle bd = new Bundle();
							bd.putString("account", account);
							bd.putString("password", password);
							intent.putExtras(bd);
							startActivity(intent);
						}
						else 	if (isHideAlarmCenter==0&&position==6	|| isHideAlarmCenter==1&&position==5) {
							startActivity(new Intent(AccountUserCenterActivity.this,AccountHelpActivity.class));
						}
						else 	if (position==3) {
							Intent intent = new Intent(AccountUserCenterActivity.this,SnapGridViewActivity.class);
							Bundle bd = new Bundle();
							// Snapshots are browsed from a fixed folder under the SD card path.
							bd.putString("dir",   ValtaBexApplication.getSDcardPath()+"/lac110_/snap");
							intent.putExtras(bd);
							startActivity(intent);
						}
    		    	}
    		    });
    		    String tmpvalue=tmpList.get(position);
				TextView textView11=(TextView)convertView.findViewById(R.id.textView1);
				TextView textView2=(TextView)convertView.findViewById(R.id.textView2);
				TextView textView3=(TextView)convertView.findViewById(R.id.textView3);
				textView11.setText(tmpList.get(position));
				Button buttonBack=(Button) convertView.findViewById(R.id.button2);
				buttonBack.setVisibility(View.GONE);

				// The default row state is text and the first icon shown, the other icons and the
				// button hidden; the branches below change only what differs.
				textView11.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
				imageView5.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				textView2.setVisibility(View.GONE);


				if (position==0) {

					if (AccountRegisterActivity.isValidPhoneNumber(account)) {
						textView11.setText("+"+account);
					} else {
						textView11.setText(account);
					}
					// row kept in the list but collapsed out of sight
					convertView.setVisibility(View.GONE);
					// Height 1 instead of 0 keeps the row in the list but leaves it practically
					// invisible.
					convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
				} else 	if (position==1) {
					imageView2.setImageResource(R.drawable.account_user_center_2);
				} else 	if (position==2) {
					convertView.setVisibility(View.GONE);
					convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1));
					imageView2.setImageResource(R.drawable.account_user_center_3);
				}
				else 	if (position==4) {
					imageView2.setImageResource(R.drawable.account_menu_setting);
				}
				else 	if (isHideAlarmCenter==0&&position==5) {
					imageView2.setImageResource(R.drawable.account_menu_cross_alarm_service);
				}
				else 	if ( isHideAlarmCenter==0&&position==6|| isHideAlarmCenter==1&&position==5) {
					imageView2.setImageResource(R.drawable.account_menu_help);
				}

				else 	if (position==3) {
					imageView2.setImageResource(R.drawable.account_menu_snap);
				}
				// last row is the logout button
				if (isHideAlarmCenter==0&&position==7 || isHideAlarmCenter==1&&position==6) {
					textView11.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
					buttonBack.setVisibility(View.VISIBLE);
					buttonBack.setOnClickListener(new Button.OnClickListener() {
						public void onClick(View v) {

							// Local sign-in state is cleared first: saved password, auto token,
							// auto-login and last login time.
							SQLHelper.WriteAccountPassword(db, account, "");

							SystemParameterUtil.setAutoToken(ValtaBexApplication.mContext, account,"");
							SystemParameterUtil.setAutoLogin(ValtaBexApplication.mContext, false);

							Calendar calendar = Calendar.getInstance();
							long nowTimeMs = calendar.getTimeInMillis();
							SystemParameterUtil.setLastLoginTime(ValtaBexApplication.mContext, 0);
							try {
								ValtaBexApplication.MyLog("mlog", "myu","AccountUserCenterActivity stop service linphone start");
								// The SIP core is stripped of its default proxy, auth data and
								// proxy configs before its service is stopped; any failure is
								// logged and logout continues.
								Core lc = LinphoneManager.getCore();

								if (lc!=null)  {
									lc.setDefaultProxyConfig(null);
									lc.clearAllAuthInfo();
									lc.clearProxyConfig();
								}
								Intent intent = new Intent(AccountUserCenterActivity.this, LinphoneService.class);
								stopService(intent);
								ValtaBexApplication.MyLog("mlog", "myu","AccountUserCenterActivity stop service linphone end");
							}
							catch (Exception e) {
								ValtaBexApplication.MyLog("mlog", "myu","AccountUserCenterActivity stop service linphone e"+Log.getStackTraceString(e));
							}
							SystemParameterUtil.setAutoLogin(AccountUserCenterActivity.this.getApplicationContext(), false);
							ValtaBexApplication.MyLog("e", "myu","RequestLogout");
							// The global current account is emptied on the UI thread before the
							// network unbinding starts.
							ValtaBexApplication.currentAccount = "";
							ValtaBexApplication.MyLog("mlog", "myu","ValtaBexApplication.currentAccount clear "+ ValtaBexApplication.currentAccount);


							// Server-side unbinding runs off the UI thread and is not awaited; the
							// screen finishes right away with result 9999.
							new Thread(new Runnable() {
								@Override
								public void run() {
									// A lock client is created from this account only if none
									// exists; the unbind is skipped if creation still leaves it
									// null.
									if (ValtaBexApplication.myLockClient == null) {
										ValtaBexApplication.CheckLockClient(account, password, ValtaBexApplication.mContext);
									}
									if (ValtaBexApplication.myLockClient != null)
										ValtaBexApplication.myLockClient.RequestUserUnbindTerminal(account,
												password);

									try {
										String tmpHuaweiToken = SystemParameterUtil.getHuaweiToken(AccountUserCenterActivity.this.getApplicationContext());

										ValtaBexApplication.MyLog("mlog", "myu","AccountUserCenterActivity tmpHuaweiToken "+tmpHuaweiToken);
										// With a stored push token, the doorbell client is checked
										// and then unbinds with that token; otherwise it unbinds
										// with a fixed literal token, without the check. Any
										// exception here is swallowed.
										if (tmpHuaweiToken.length() > 0) {
											ValtaBexApplication.CheckDoorbellClient(account, password, AccountUserCenterActivity.this.getApplicationContext());

											ValtaBexApplication.mydoorbellclient.RequestUnbindTerminal(ValtaBexApplication.getLocaldeviceId(AccountUserCenterActivity.this.getApplicationContext()), account, password, tmpHuaweiToken);
										} else {
											ValtaBexApplication.mydoorbellclient.RequestUnbindTerminal(ValtaBexApplication.getLocaldeviceId(AccountUserCenterActivity.this.getApplicationContext()), account, password, "XXXXXX");
										}
									} catch (Exception e) {

									}
								}
							}).start();
							setResult(9999);
							finish();
    						
    					}
    				});
				}
				return convertView;
    	}
    	
    }

	/**
	 * Runs on the main thread and handles only MY_MESSAGE_MAKE_SURE_QR.
	 */
	final private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
				// While finishing, only the pending flag is cleared, so the next instance does not
				// show a stale spinner.
				if (AccountUserCenterActivity.this.isFinishing()) {
					if (msg.what == MY_MESSAGE_MAKE_SURE_QR)
						isProgress=false;
					return;
				}

			if (msg.what == MY_MESSAGE_MAKE_SURE_QR) {
				isProgress=false;

				setUIToWait(false);

				// A result of 0 only closes the spinner; any other code opens a non-cancelable
				// dialog with that code's message, and its button passes the code to
				// CheckRestartApp.
				if (msg.arg1 != 0) {
					final int tmpCode = msg.arg1;


					final Dialog dialog = new Dialog(AccountUserCenterActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
					((Button) dialog.findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountUserCenterActivity.this, tmpCode);
						}

					});
					textView2.setText(""+ERROR_CODE.CodeMessage(msg.arg1));

					dialog.show();
				}
			}
		}
	};


	public void OnClickBack(View v) {
		finish();
	}

	/**
	 * The request code picks the branch: 444 and 1 are child screens that can ask for logout, and
	 * every other code is parsed as a scanner result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ValtaBexApplication.MyLog("e", "myu","onActivityResult "+requestCode+" "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==444)
		{
			// 44444 from the password screen leads to the same exit as logout: auto-login off,
			// result 9999, finish.
			if (resultCode==44444) {
				SystemParameterUtil.setAutoLogin(AccountUserCenterActivity.this.getApplicationContext(), false);
				ValtaBexApplication.MyLog("e", "myu","RequestLogout 44444");
				setResult(9999);
				finish();
			}
		}
		else if (requestCode==1)
		{
			// 77777 from the settings screen is handled the same way as 44444 above.
			if (resultCode==77777) {
				SystemParameterUtil.setAutoLogin(AccountUserCenterActivity.this.getApplicationContext(), false);
				ValtaBexApplication.MyLog("e", "myu","RequestLogout");
				setResult(9999);
				finish();
			}
		}
		else
		{
			// A null parse result or null contents means no scan was made or it was cancelled, and
			// nothing further happens.
			IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			if (scanningResult != null) {
				final String tmpQR = scanningResult.getContents();
				ValtaBexApplication.MyLog("mlog", "myu","OnClickQRLogin " + tmpQR);
				if (tmpQR != null) {
					 // The pending flag is set before the thread starts, so a pause and resume in
					 // between still restores the spinner.
					 isProgress=true;
					setUIToWait(true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.arg2 = ++requestSeq;

							// The lock client is ensured with empty credentials, and the QR is
							// confirmed with the global current password rather than this screen's
							// password field.
							ValtaBexApplication.CheckLockClient("", "", getApplicationContext());

							int tmpResult = ValtaBexApplication.myLockClient.RequestMakeSureQR(tmpQR,
									ValtaBexApplication.currentPassword);
							msg.what = MY_MESSAGE_MAKE_SURE_QR;
							msg.arg1 = tmpResult;
							msg.obj = null;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}


		}


	}


	/**
	 * Opens the account info screen with the same extras as the menu's first row.
	 */
	public void OnClickUser(View v) {
		Intent intent = new Intent(AccountUserCenterActivity.this,AccountUserInfoActivity.class);
		Bundle bd = new Bundle();
		bd.putString("account", account);
		bd.putString("password", password);
		intent.putExtras(bd);
		startActivity(intent);
	}
	/**
	 * Same action as the snapshot row in the menu.
	 */
	public void OnClickSnap(View v) {
		
		Intent intent = new Intent(AccountUserCenterActivity.this,SnapGridViewActivity.class);
		Bundle bd = new Bundle();
		bd.putString("dir", ValtaBexApplication.getSDcardPath()+"/lac110_/snap");
		intent.putExtras(bd);
		startActivity(intent);
	}	
	public void OnClickAlarm(View v) {
		startActivity(new Intent(this,NotificationActivity.class));
	}
	/**
	 * Opens the SIP call screen with this account's credentials.
	 */
	public void OnClickTest(View v) {
		ValtaBexApplication.MyLog("mlog", "myu","OnClickTest");
		
		Intent intent = new Intent(AccountUserCenterActivity.this,
				AccountSipCallLinphone.class);
		Bundle bd = new Bundle();
		bd.putString("account", account);
		bd.putString("password", password);
		intent.putExtras(bd);
        startActivity(intent);
		
	}
}
