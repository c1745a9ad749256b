package my.fun.cam.lac110;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ralnoria.arpclient.ARPSysClient;
import com.ralnoria.arpclient.company_business_context;
import com.ralnoria.arpclient.company_info;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.arpclient.user_service_application;
import java.util.ArrayList;

public class AccountCrossAlarmServiceActivity extends Activity {

	String account;
	String password;

	
	static int requestSeq = 0;
	private ProgressDialog progressDialog;
	private String[] cooperatorList = { ValtaBexApplication.mContext.getString(R.string.my_apply_new_company) };

	ArrayList<company_info> myCompanyList;
	final Handler handler;
	private static boolean isProgress = false;
	private void setUIToWait(boolean isWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if (isWait) {
			// Any earlier dialog is dismissed first, so only one wait dialog is ever open.
			if (null != progressDialog) {
				progressDialog.dismiss();
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar bar = new ProgressBar(this);
			layout.addView(bar);
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first BACK press counts. Advancing requestSeq means a reply stamped
					// earlier in arg2 no longer matches the current sequence, and the dialog
					// closes without waiting for the network.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;
						
						progressDialog.dismiss();
						return true;
					}
					return false;
				}
			});
		} else {
			if (null != progressDialog) {
				progressDialog.dismiss();
			}

		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// The dialog is dismissed when the activity pauses so it does not outlive the window.
		// isProgress is left as it is.
		setUIToWait(false);
	}
    @Override
    public void onResume()
    {
    	super.onResume();
		// isProgress is static and is never cleared here, so once any request has started, every
		// resume shows the wait dialog again.
		if (isProgress) {
			setUIToWait(true);
		}
    }
	/**
	 * This sizes a ListView to show all rows without scrolling. For example, 3 rows of 40 px each
	 * with a 2 px divider give 3*40 + 2*2 = 124 px. It returns false, leaving the height
	 * unchanged, when there is no adapter.
	 */
	public static boolean setListViewHeightBasedOnItems(ListView listView) {

		// Get list adapter of listview
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter != null) {

			int numberOfItems = listAdapter.getCount();

			// Get total height of all items.
			int totalItemsHeight = 0;
			for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
				View item = listAdapter.getView(itemPos, null, listView);
				// Measuring with 0, 0 (UNSPECIFIED) gives each row its natural height.
				item.measure(0, 0);
				totalItemsHeight += item.getMeasuredHeight();
			}

			// Get total height of all item dividers.
			int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);

			// Set list height.
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalItemsHeight + totalDividersHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();

			return true;

		} else {
			return false;
		}

	}
	dbHelper SQLHelper;
	SQLiteDatabase db;
	int isRegisterService = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// A send-log flag of 1 is cleared and the activity closes at once. The next launch then
		// opens normally instead of finishing again.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// no Title Bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.account_cross_alarm_service);
		EditText text = (EditText) this.findViewById(R.id.EditText03);
		// Server indexes 0 to 4 each map to a region label. Any other index leaves the field as
		// the layout set it, and indexCountry stays 0.
		if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 0) {
			indexCountry = 0;
			text.setText(R.string.my_CN);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 1) {
			indexCountry = 1;
			text.setText(R.string.my_NL);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 2) {
			indexCountry = 2;

			text.setText(R.string.my_IN);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 3) {
			indexCountry = 3;

			text.setText(R.string.my_ID);
		} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 4) {
			indexCountry = 4;

			text.setText(R.string.my_server_ph);
		}
		Bundle bundle = AccountCrossAlarmServiceActivity.this.getIntent().getExtras();
		this.account = bundle.getString("account");
		this.password = bundle.getString("password");
		ValtaBexApplication.MyLog("mlog", "myu", "AccountCrossAlarmServiceActivity account " + this.account);

		SQLHelper = new dbHelper(this, "db", null, 22);
		db = SQLHelper.getWritableDatabase();
		isProgress = true;
		// The dialog is shown before the worker starts, and isProgress is set first so onResume
		// can show it again if the activity is paused while the request runs.
		setUIToWait(true);
		(new Thread(new Runnable() {
			public void run() {
				Message messageSend = new Message();
				
				// Each worker takes a new sequence number and stamps it into arg2, so replies can
				// be matched to the latest request or a cancel.
				requestSeq++;
				messageSend.arg2 = requestSeq;
				
				try {
					// The same server index picks which client is built. For an index outside 0 to
					// 4, the existing mArpSysClient is reused.
					if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 2) {

						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 1) {
						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);

					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 0) {
						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 3) {

						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					} else if (SystemParameterUtil.getServerIndex(getApplicationContext()) == 4) {

						ValtaBexApplication.mArpSysClient = new ARPSysClient("sys-server.example", "sys-server.example", null, null);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				ArrayList<user_info_extra> userInfoContext = new ArrayList<user_info_extra>();// 用户信息
				int ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userInfoContext);

				// These four codes trigger a re-login followed by a retry of the same query. Any
				// other code, including 0, ends the loop. If RequestLogin keeps returning one of
				// these codes, the thread keeps looping.
				while (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (ret == 0)
						ret = ValtaBexApplication.mArpSysClient.QueryUserContext(null, userInfoContext);
				}
				// The user counts as registered if the context query returns at least one entry.
				// Failing that, at least one application record must have status_code 1. With ret
				// != 0, isRegisterService keeps its prior value.
				if (ret == 0) {
					if (userInfoContext.size() > 0)
						isRegisterService = 1;
					else {
						
						ArrayList<user_service_application> serviceInfo = new ArrayList<user_service_application>();
						ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
						ret = ValtaBexApplication.mArpSysClient.QueryUserServiceApplicationRecords(null, serviceInfo);
						while (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
							ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
							ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
							if (ret == 0)
								ret = ValtaBexApplication.mArpSysClient.QueryUserServiceApplicationRecords(null, serviceInfo);
						}
						if (ret == 0) {
							
							// The first record with status 1 is enough, so the scan stops there.
							for (int i = 0; i < serviceInfo.size(); i++) {
								if (serviceInfo.get(i).getStatus_code() == 1) {
									isRegisterService = 1;
									
									break;
								}
							}
						}
					}

				}

				// The what value tells the handler which request this reply belongs to. arg1
				// carries the final return code, 0 meaning success. obj is a boxed Integer 0 here,
				// while the other requests send lists.
				messageSend.what = 4897345;
				messageSend.arg1 = ret;
				messageSend.obj = 0;

				handler.sendMessage(messageSend);

			}
		})).start();
	
	}

	int indexCountry = 0;
	
	public void OnClickBack(View view) {

		// If the web view is showing, BACK first hides it and restores the title. Only when it is
		// hidden does BACK close the activity.
		WebView webView1 = (WebView) this.findViewById(R.id.webView1);
		if (webView1 != null && webView1.getVisibility() == View.VISIBLE) {

			webView1.setVisibility(View.GONE);
			TextView textView2 = (TextView) this.findViewById(R.id.TextView05);
			textView2.setText(R.string.my_cross_alarm_service);
		} else {
			finish();

		}

	}

	public void OnClickBackApply(View view) {
		this.OnClickMenu1(null);

	}

	private user_service_application userServiceApplication;

	public void OnClickApply(View view) {

		// selectedCompany must index myCompanyList, so an out-of-range choice returns before any
		// dialog or thread starts.
		if (selectedCompany >= myCompanyList.size())
			return;
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message messageSend = new Message();
				
				requestSeq++;
				messageSend.arg2 = requestSeq;
				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());

				ArrayList<company_business_context> companyBusinessContext = new ArrayList<company_business_context>();
				
				// Calls are tried after CheckArpSysClient with the stored account, so a missing or
				// replaced client is set up before use.
				int ret = ValtaBexApplication.mArpSysClient.QueryServiceProviderServiceInfo(myCompanyList.get(selectedCompany).getCompany_id(), companyBusinessContext);

				while (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (ret == 0)
						ret = ValtaBexApplication.mArpSysClient.QueryServiceProviderServiceInfo(myCompanyList.get(selectedCompany).getCompany_id(), companyBusinessContext);

				}

				// The company's service info list goes back in obj for the handler to render.
				messageSend.what = 89756456;
				messageSend.arg1 = ret;
				messageSend.obj = companyBusinessContext;

				handler.sendMessage(messageSend);

			}
		}).start();
	}

	public void ShowApplyService() {
		LinearLayout layoutApplyService = (LinearLayout) findViewById(R.id.layoutApplyService);
		LinearLayout layoutBecomeService = (LinearLayout) findViewById(R.id.layoutBecomeService);
		layoutApplyService.setVisibility(View.VISIBLE);
		layoutBecomeService.setVisibility(View.GONE);

	}

	public void ShowBecomeServer() {

		LinearLayout layoutApplyService = (LinearLayout) findViewById(R.id.layoutApplyService);
		LinearLayout layoutBecomeService = (LinearLayout) findViewById(R.id.layoutBecomeService);
		layoutApplyService.setVisibility(View.GONE);
		layoutBecomeService.setVisibility(View.VISIBLE);

	}

	public void OnClickApplyNext(View view) {
		
		// This layout reuses the id EditText03. Here it holds the account, which
		// OnClickApplySubmit reads as the user id.
		setContentView(R.layout.account_cross_alarm_apply2);
		EditText e3 = (EditText) this.findViewById(R.id.EditText03);
		e3.setText(this.account);

	}

	public void OnClickBackApply2(View view) {
		this.OnClickMenu2(null);
	}

	public void OnClickApplyAgain(View view) {
		this.OnClickApply(null);
	}

	/**
	 * The form fields are read on the UI thread before the worker starts. The worker sends only
	 * the filled-in userServiceApplication.
	 */
	public void OnClickApplySubmit(View view) {
		isProgress = true;
		setUIToWait(true);
		EditText e3 = (EditText) this.findViewById(R.id.EditText03);
		EditText e2 = (EditText) this.findViewById(R.id.EditText02);
		EditText e1 = (EditText) this.findViewById(R.id.EditText01);
		EditText editText1 = (EditText) this.findViewById(R.id.editText1);
		userServiceApplication = new user_service_application();
		userServiceApplication.setCompany_id(myCompanyList.get(selectedCompany).getCompany_id());
		// The service id and service type 1 are fixed for every application made here.
		userServiceApplication.setService_id("S0001");
		// Each field is trimmed, so entries of spaces alone become empty strings.
		if (e3.getText() != null) {

			userServiceApplication.setUser_id(e3.getText().toString().trim());
		}
		if (e2.getText() != null) {
			userServiceApplication.setUser_name(e2.getText().toString().trim());
		}
		if (e1.getText() != null) {
			userServiceApplication.setUser_phonenumber(e1.getText().toString().trim());
		}
		if (editText1.getText() != null) {
			userServiceApplication.setUser_address(editText1.getText().toString().trim());
		}
		userServiceApplication.setService_type(1);

		new Thread(new Runnable() {
			public void run() {
				Message messageSend = new Message();
				requestSeq++;
				messageSend.arg2 = requestSeq;
				ArrayList<user_info_extra> UserServiceInfo = new ArrayList<user_info_extra>();

				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
				int ret = ValtaBexApplication.mArpSysClient.RequestApplyService(userServiceApplication);

				while (ret == -113 || ret == -114 || ret == -1002 || ret == -10017) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					ret = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (ret == 0)
						ret = ValtaBexApplication.mArpSysClient.RequestApplyService(userServiceApplication);

				}

				messageSend.what = 9847535;
				messageSend.arg1 = ret;
				// obj holds an empty list, because RequestApplyService only returns a code.
				messageSend.obj = UserServiceInfo;

				handler.sendMessage(messageSend);

			}
		}).start();
	}

	int selectedCompany;

	public void OnClickList3(View view) {

		// The chosen index is kept in selectedCompany. The last entry of cooperatorList switches
		// to the become-service panel, and every other entry shows the apply panel. Since the list
		// holds one entry, index 0 is also the last.
		new AlertDialog.Builder(AccountCrossAlarmServiceActivity.this).setTitle("").setIcon(R.drawable.ic_launcher).setItems(cooperatorList, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				ValtaBexApplication.MyLog("i", "myu", "i" + which);
				EditText editText1 = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.editText1);
				editText1.setText(cooperatorList[which]);
				selectedCompany = which;
				if (which == cooperatorList.length - 1) {
					AccountCrossAlarmServiceActivity.this.ShowBecomeServer();
				} else {
					AccountCrossAlarmServiceActivity.this.ShowApplyService();
				}
			}
		}).show();
	}

	public void OnClickMenu1(View view) {
		// Reloading the layout clears every view. The region label and the company choice are
		// restored from indexCountry and selectedCompany.
		setContentView(R.layout.account_cross_alarm_service);

		EditText e3 = (EditText) this.findViewById(R.id.EditText03);
		if (indexCountry == 0) {
			e3.setText(R.string.my_CN);
		} else if (indexCountry == 1) {
			e3.setText(R.string.my_NL);
		} else if (indexCountry == 2) {
			e3.setText(R.string.my_IN);
		} else if (indexCountry == 3) {
			e3.setText(R.string.my_ID);
		} else if (indexCountry == 4) {
			e3.setText(R.string.my_server_ph);
		}
		// selectedCompany starts at 0 and is only set from a dialog index, so this branch normally
		// runs. It then reads cooperatorList[selectedCompany].
		if (selectedCompany != -1) {
			EditText editText1 = (EditText) AccountCrossAlarmServiceActivity.this.findViewById(R.id.editText1);
			editText1.setText(cooperatorList[selectedCompany]);
			ValtaBexApplication.MyLog("e","myu","selectedCompany cooperatorList.length "+selectedCompany+" "+cooperatorList.length);
			if (selectedCompany == cooperatorList.length - 1) {
				AccountCrossAlarmServiceActivity.this.ShowBecomeServer();
			}
		}
	}

	
}
