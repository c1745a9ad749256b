/*
 * Loads and shows one day of alarm tasks and device operation logs for the account passed in the
 * launching intent. OnClickMenu4 and the seven day buttons each start a background thread. That
 * thread reads the user contexts, and for every context with service status 1 it gathers that
 * context's service devices, then their alarm tasks and operation logs inside a day window. The
 * result is posted to the handler with the current requestSeq. The handler drops stale or
 * cancelled results, sorts records newest first, inserts hour headers and binds
 * ServiceRecordAdapter, which resolves camera, channel and category names from the local SQLite
 * database. The static requestSeq and isProgress fields tie together cancellation, the wait dialog
 * and the lifecycle callbacks.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoria.arpclient.ARDeviceInfo;
import com.ralnoria.arpclient.device_alarm_task;
import com.ralnoria.arpclient.user_info_extra;
import com.ralnoria.cam_ctrl.DeviceOperationLog;
import com.ralnoria.usersysclient.ERROR_CODE;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AccountOPLogActivity extends Activity {

	/**
	 * Sequence number stamped into arg2 of every result message. Each new request increments it,
	 * and so does a back-key cancel, so the handler only accepts the most recent request's result.
	 * Being static, it is shared by every instance of this activity.
	 */
	static int requestSeq = 0;

	/**
	 * Opened in onCreate with name "db" and version 22. The adapter reads camera names, channel
	 * names and category types through it using db.
	 */
	dbHelper SQLHelper;
	SQLiteDatabase db;

	/**
	 * Stays null until a handled alarm's report button binds it to the layout's webView1.
	 */
	public WebView mWebView = null;

	/**
	 * Suffix appended to the app files directory. initWebView uses the result as the database and
	 * app-cache path, and clearWebViewCache deletes that same directory.
	 */
	private static final String APP_CACAHE_DIRNAME = "/webcache"; //web缓存目录

	/**
	 * What-codes for result messages. The first comes from OnClickMenu4, the initial load that
	 * also builds the day buttons. The second comes from a day-button reload, which only rebuilds
	 * the list.
	 */
	private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT = 84379534;
	private final int MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update = 847869534;
	/**
	 * Flat list handed to the adapter: header rows (isHeader 1) interleaved with record rows, in
	 * display order.
	 */
	ArrayList<AccountCrossAlarmServiceActivity.ServiceRecord> listServiceRecord = new ArrayList<AccountCrossAlarmServiceActivity.ServiceRecord>();
	ServiceRecordAdapter adapterServiceRecord = null;
	String account = "";
	String password = "";
	/**
	 * True while a request is outstanding, so onResume can show the wait dialog again. It is
	 * cleared when the handler accepts a result or when the user cancels with the back key.
	 */
	private static boolean isProgress = false;
	private ProgressDialog progressDialog = null;

	/**
	 * Called from the report button after the wide-viewport settings. It enables JavaScript, DOM
	 * storage and the database and app cache, both rooted at the files dir plus
	 * APP_CACAHE_DIRNAME.
	 */
	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		/**
		 设置缓存模式：
		 LOAD_CACHE_ONLY:不使用网络，只读取本地缓存数据
		 LOAD_DEFAULT：（默认）根据cache-control决定是否从网络上取数据
		 LOAD_NO_CACHE:不使用缓存，只从网络获取数据
		 LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
		 */
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//支持H5 同时页面使用 window.localStorage.xx
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		String cacheDirPath  = getFilesDir().getAbsolutePath()+ APP_CACAHE_DIRNAME;
		mWebView.getSettings().setDatabasePath(cacheDirPath);
		mWebView.getSettings().setAppCachePath(cacheDirPath);
		mWebView.getSettings().setAppCacheEnabled(true);
	}

	/**
	 * Deletes the two named WebView databases, then removes the cache-dir webviewCache folder and
	 * the app cache folder through the recursive deleteFile.
	 */
	public void clearWebViewCache() {
		//清理Webview缓存数据库
		try {
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			// An exception from deleteDatabase is only printed, so the directory removal below
			// still runs.
			e.printStackTrace();
		}
		//WebView 缓存文件
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME);
		File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
		//删除webview 缓存目录
		if (webviewCacheDir.exists()) {
			deleteFile(webviewCacheDir);
		}
		//删除webview 缓存 缓存目录
		if (appCacheDir.exists()) {
			deleteFile(appCacheDir);
		}
	}

	/**
	 * 递归删除 文件/文件夹
	 *
	 * @param file
	 */
	public void deleteFile(File file) {
		// Depth first: for a directory every child is removed before the directory itself, because
		// File.delete fails on a non-empty directory.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// For a directory this runs after its children are gone, so the now-empty directory
			// can be removed.
			file.delete();
		}
	}

	/**
	 * With true, any existing dialog is dismissed first so only one is ever shown, then a
	 * spinner-only dialog is built that the back key can cancel. With false, the current dialog is
	 * only dismissed and isProgress is left untouched.
	 */
	private void setUIToWait(boolean bIsWait) {
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + bIsWait + " " + progressDialog);
		if (bIsWait) {
			if (progressDialog != null) progressDialog.dismiss();
			LinearLayout alertDialogLayout = new LinearLayout(this);
			alertDialogLayout.setOrientation(LinearLayout.VERTICAL);
			ProgressBar progressBar = new ProgressBar(this);
			alertDialogLayout.addView(progressBar);

			// Shown with no title or message, then its content is replaced by the layout holding a
			// bare ProgressBar.
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(alertDialogLayout);

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() { //监听Key事件被传递给dialog
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Only the first back press counts (repeat count 0). Bumping requestSeq makes
					// the handler ignore the pending result, because that result's arg2 no longer
					// matches. The background thread itself keeps running to the end.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//对Dialog的生命周期进行管理，关闭Dialog,流程结束！
						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);
						requestSeq++;//忽略当前返回的消息
						isProgress = false;
						progressDialog.dismiss();
						return true;//不再执行下面操作
					}
					return false;//让dialog执行默认操作
				}
			});
		}
		else {
			if (progressDialog != null) progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialog while paused but leaves isProgress set, so onResume can show it
		// again if the request is still pending.
		setUIToWait(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Shows the wait dialog again only when a request started earlier has not yet been
		// answered or cancelled.
		if (isProgress) {
			setUIToWait(true);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the activity closes without building
		// its UI or starting a load.
		if (SystemParameterUtil.getSendLog(getApplicationContext()) == 1) {
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
		}
		else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.account_op_log);

			// The extras must carry "account" and "password". Both are used for every re-login,
			// and the account also goes into the report URL.
			Bundle extras = getIntent().getExtras();
			//取出bundle中的那些参数,extras可不能为空啊，否则这里报空指针
			account = extras.getString("account");
			password = extras.getString("password");

			SQLHelper = new dbHelper(this, "db", null, 22);
			db = SQLHelper.getWritableDatabase();

			// Starts today's load as soon as the layout and database are ready.
			OnClickMenu4(null);
		}
	}

	/**
	 * The Handler is created with the activity, on the main thread, so result handling and all
	 * view changes run there.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what + " " + msg.arg2 + " " + requestSeq);
			ValtaBexApplication.MyLog("e", "myu", "account accessory jq handleMessage isFinishing" + isFinishing());
			// Results that arrive after finish() are dropped before any view is touched.
			if (isFinishing()) {
				return;
			}
			// Drops a result belonging to an older or cancelled request. For example, a message
			// stamped 4 is ignored once the back key has raised requestSeq to 5.
			if (msg.arg2 != requestSeq) return;

			if (msg.what == MY_MESSAGE_GET_SERVICE_RECORD_RESULT || msg.what == MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update){
				isProgress = false;
				setUIToWait(false);
				// arg1 0 means success, and obj then carries the merged alarm and operation
				// records. Any other value leads to the error dialog below.
				if (msg.arg1 == 0) {
					ArrayList<AccountCrossAlarmServiceActivity.MyRecordLog> list = (ArrayList<AccountCrossAlarmServiceActivity.MyRecordLog>) msg.obj;
					listServiceRecord = new ArrayList<AccountCrossAlarmServiceActivity.ServiceRecord>();
					// Sorts newest first by myTime, so that headers can be inserted in one forward
					// pass.
					Collections.sort(list, new Comparator(){
						public int compare(Object obj1,Object obj2){
							// 降序排列
							return ((AccountCrossAlarmServiceActivity.MyRecordLog)obj2).myTime.compareTo(((AccountCrossAlarmServiceActivity.MyRecordLog)obj1).myTime);
						}
					});
					// The first header shows the newest record's hour as "HH:00", formatted in
					// GMT+08:00. An empty result gives an empty list with no header.
					if (list.size() > 0) {
						AccountCrossAlarmServiceActivity.ServiceRecord info = new AccountCrossAlarmServiceActivity.ServiceRecord();
						info.isHeader = 1;
						SimpleDateFormat sdf = new SimpleDateFormat("HH:00");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
						info.header = sdf.format(list.get(0).myTime);
						listServiceRecord.add(info);
					}
					for (int i = 0; i < list.size(); i++) {
						AccountCrossAlarmServiceActivity.ServiceRecord info = new AccountCrossAlarmServiceActivity.ServiceRecord();
						info.log = list.get(i).log;
						info.task = list.get(i).task;
						listServiceRecord.add(info);
						// A header is added between two neighbouring records whenever their hour
						// fields differ. For example, records at 14:50, 14:10 and 13:30 give:
						// 14:00, 14:50, 14:10, 13:00, 13:30.
						if (i != list.size() - 1 && list.get(i).myTime.getHours() != list.get(i + 1).myTime.getHours()) {
							AccountCrossAlarmServiceActivity.ServiceRecord info1 = new AccountCrossAlarmServiceActivity.ServiceRecord();
							info1.isHeader = 1;
							SimpleDateFormat sdf = new SimpleDateFormat("HH:00");
							sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
							info1.header = sdf.format(list.get(i + 1).myTime);
							listServiceRecord.add(info1);
						}
					}
					if (msg.what == MY_MESSAGE_GET_SERVICE_RECORD_RESULT) {
						LinearLayout linear = (LinearLayout) findViewById(R.id.LinearLayout01);
						// The child-count check keeps the seven day buttons from being added a
						// second time if the initial-load message is handled again.
						if (linear.getChildCount() == 0) {
							linear.removeAllViews();
							final ArrayList<Button> buttonList = new ArrayList<Button>();
							// Index 0 is today (highlighted), 1 is yesterday, and 2 to 6 are
							// labelled MM-dd of now minus i days. For example, i = 3 subtracts 3 ×
							// 86,400,000 = 259,200,000 ms. The tag holds i, the day offset.
							for (int i = 0; i < 7; i++) {
								Button button = new Button(AccountOPLogActivity.this);
								if (i == 0) {
									button.setText(R.string.my_today);
									button.setTextColor(Color.WHITE);
									button.setTag(i);
									button.setBackgroundResource(R.drawable.account_button_small_red);
								}
								else if (i == 1) {
									button.setText(R.string.my_yesterday);
									button.setTextColor(Color.BLACK);
									button.setTag(i);
									button.setBackgroundColor(Color.TRANSPARENT);
								}
								else {
									Long cur = Calendar.getInstance().getTimeInMillis();
									cur = cur - i * 24 * 3600 * 1000;
									SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
									button.setText(sdf.format(cur));
									button.setTextColor(Color.BLACK);
									button.setTag(i);
									button.setBackgroundColor(Color.TRANSPARENT);
								}
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Highlights the clicked button and resets the rest. The
										// tags are boxed through Integer.valueOf, which caches
										// small values, so == matches the same Integer object for
										// tags 0 to 6.
										for (int i = 0; i < buttonList.size(); i++) {
											if (button.getTag() == buttonList.get(i).getTag()) {
												buttonList.get(i).setBackgroundResource(R.drawable.account_button_small_red);
												buttonList.get(i).setTextColor(Color.WHITE);
											}
											else {
												buttonList.get(i).setBackgroundColor(Color.TRANSPARENT);
												buttonList.get(i).setTextColor(Color.BLACK);
											}
										}

										isProgress = true;
										setUIToWait(true);
										// Same fetch pipeline as OnClickMenu4, but with a window
										// chosen by the button's tag, and it posts the update code
										// so the buttons are not rebuilt.
										new Thread(new Runnable() {
											@Override
											public void run() {
												Message msg = new Message();
												requestSeq++;
												msg.arg2 = requestSeq;

												ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());

												ArrayList<AccountCrossAlarmServiceActivity.MyRecordLog> allLog = new ArrayList<AccountCrossAlarmServiceActivity.MyRecordLog>();

												Date date = Calendar.getInstance().getTime();
												long ms = date.getTime();
												Date preDate = new Date();
												preDate.setTime(ms);
												// Tag 0 covers midnight today up to now. Any other
												// tag shifts now back that many days and covers
												// midnight to 23:59:59 of that day. For example, tag
												// 2 on day D gives D-2 00:00:00 to D-2 23:59:59.
												if ((int)button.getTag() == 0) {
													preDate.setHours(0);
													preDate.setMinutes(0);
													preDate.setSeconds(0);
												}
												else {
													ms = ms - (int)button.getTag() * 24 * 3600 * 1000;
													date.setTime(ms);
													preDate.setTime(ms);
													preDate.setHours(0);
													preDate.setMinutes(0);
													preDate.setSeconds(0);
													date.setHours(23);
													date.setMinutes(59);
													date.setSeconds(59);
												}

												ArrayList<user_info_extra> user_info_list = new ArrayList<user_info_extra>();
												int iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null, user_info_list);	//根据账号获取对应的user信息
												// While the query returns one of these three codes,
												// the client is rechecked and logged in again. When
												// the login returns 0 the query is repeated. A login
												// that returns any other code leaves the loop with
												// that code.
												while (iRet == -113 || iRet == -114 || iRet == -1002) {
													ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
													iRet = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
													if (iRet == 0) iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null, user_info_list);
												}
												// 没有处理任何开通服务的账号时保持该初始值
												int iResult = -12345;
												for (int i = 0; i < user_info_list.size(); i++) {
													if (user_info_list.get(i).getService_status() == 1) {		//如果账号的service服务开启了，那么获取该账号下的设备device列表进行查看
														ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
														ArrayList<ARDeviceInfo> device_list = new ArrayList<ARDeviceInfo>();
														iRet = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(user_info_list.get(i).getCompany_id(), device_list, null);	//获取该账号下的服务设备列表
														while (iRet == -113 || iRet == -114 || iRet == -1002) {
															ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
															iRet = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
															if (iRet == 0) iRet = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(user_info_list.get(i).getCompany_id(), device_list, null);	//获取该账号下的服务设备列表
														}
														// A context with no service devices counts as
														// success with no records. A later context may still
														// overwrite iResult.
														if (device_list.size() == 0) {							//放弃处理该账号
															iResult = 0;
														}
														else {
															// Device ids are joined with a trailing ';', for
															// example "A;B;", and one query then covers all of
															// them.
															String sQueryDeviceList = "";
															for (int j = 0; j < device_list.size(); j++) {
																sQueryDeviceList += device_list.get(j).getDevice_id();	//设备列表设置
																sQueryDeviceList += ";";
															}

															ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
															ArrayList<device_alarm_task> alarm_info_list = new ArrayList<device_alarm_task>();
															// The alarm-task return code is not copied into
															// iResult. Only the operation-log query decides what
															// arg1 becomes.
															iRet = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + sQueryDeviceList, preDate, date, alarm_info_list);	//查询该账号下所有设备的报警信息
															while (iRet == -113 || iRet == -114 || iRet == -1002) {
																ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
																iRet = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
																if (iRet == 0) iRet = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + sQueryDeviceList, preDate, date, alarm_info_list);
															}
															for (int j = 0; j < alarm_info_list.size(); j++) {
																AccountCrossAlarmServiceActivity.MyRecordLog log = new AccountCrossAlarmServiceActivity.MyRecordLog();
																log.task = alarm_info_list.get(j);
																log.myTime = log.task.task_time;
																allLog.add(log);
															}
															ArrayList<DeviceOperationLog> opLogList = new ArrayList<DeviceOperationLog>();
															ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
															iResult = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + sQueryDeviceList, -1, preDate, date, null, opLogList);
															// -1117 is set to 0 and the query is repeated
															// without logging in again. -1113 and -1114 trigger
															// a login, and only a login returning 0 leads to a
															// new query. Any other code ends the loop.
															while (iResult == -1113 || iResult == -1114 || iResult == -1117) {
																if (iResult == -1117) {
																	iResult = 0;
																}
																else {
																	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
																	iResult = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
																}
																if (iResult == 0) {
																	ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
																	iResult = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + sQueryDeviceList, -1, preDate, date, null, opLogList);
																}
															}
															for (int j = 0; j < opLogList.size(); j++) {
																AccountCrossAlarmServiceActivity.MyRecordLog log = new AccountCrossAlarmServiceActivity.MyRecordLog();
																log.log = opLogList.get(j);
																log.myTime = log.log.getOp_complete_time();
																allLog.add(log);
															}
														}
													}
												}
												// arg1 carries the iResult left by the last context
												// processed, and obj carries the records from every
												// context.
												msg.what = MY_MESSAGE_GET_SERVICE_RECORD_RESULT_update;
												msg.arg1 = iResult;
												msg.obj = allLog;
												handler.sendMessage(msg);											//传入主线程
											}
										}).start();
									}
								});

								buttonList.add(button);
								linear.addView(button);
							}
						}
					}
					// A new adapter is built over the new list on every accepted result.
					adapterServiceRecord = new ServiceRecordAdapter(AccountOPLogActivity.this, R.layout.account_service_record_listitem, listServiceRecord);
					ListView listView1 = (ListView) findViewById(R.id.listView1);
					listView1.setAdapter(adapterServiceRecord);
				}
				else {
					// The error dialog cannot be cancelled. Its text comes from
					// ERROR_CODE.CodeMessage(arg1), and its button passes the same code to
					// CheckRestartApp after closing the dialog.
					final Dialog dialog = new Dialog(
							AccountOPLogActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
					);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);
					TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
					Button button1 = (Button) dialog.findViewById(R.id.button1);
					final int errorCode = msg.arg1;
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							ValtaBexApplication.CheckRestartApp(AccountOPLogActivity.this, errorCode);
						}
					});
					textView2.setText(""  + ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
			}
		}
	};

	/**
	 * Renders one row per ServiceRecord: either an hour header, or a record that carries an
	 * operation log and/or an alarm task.
	 */
	class ServiceRecordAdapter extends ArrayAdapter<AccountCrossAlarmServiceActivity.ServiceRecord>
	{
		ServiceRecordAdapter myThis = this;
		List<AccountCrossAlarmServiceActivity.ServiceRecord> list = null;

		public ServiceRecordAdapter(Context context, int textViewResourceId, List<AccountCrossAlarmServiceActivity.ServiceRecord> objects) {
			super(context, textViewResourceId, objects);
			// Keeps the same list object that was given to the superclass, so position indexes
			// both identically.
			list = objects;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// reuse the old view
			final View view;
			// Reuses recycled row views. Every child is therefore made invisible first, so a
			// header row shows none of a previous record's fields.
			if (convertView == null) {
				view = inflater.inflate(R.layout.account_service_record_listitem, null);
			}
			else {
				view = convertView;
			}

			final AccountCrossAlarmServiceActivity.ServiceRecord tmpInfo = list.get(position);
			final TextView textView02 = (TextView) view.findViewById(R.id.TextView02);
			final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			TextView textView2 = (TextView) view.findViewById(R.id.textView2);
			TextView textView3 = (TextView) view.findViewById(R.id.textView3);
			TextView textView = (TextView) view.findViewById(R.id.TextView01);
			ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
			final Button button2 = (Button) view.findViewById(R.id.button2);

			button2.setVisibility(View.INVISIBLE);
			textView1.setVisibility(View.INVISIBLE);
			textView2.setVisibility(View.INVISIBLE);
			textView3.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.INVISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
			textView02.setVisibility(View.INVISIBLE);

			if (tmpInfo.isHeader == 1) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(tmpInfo.header);
			}
			else {
				textView02.setVisibility(View.VISIBLE);
				imageView2.setVisibility(View.VISIBLE);
				textView2.setVisibility(View.VISIBLE);
				textView3.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);

				if (tmpInfo.log != null) {
					ValtaBexApplication.MyLog("e", "myu", "tmpInfo.log.getOp_complete_time() " + tmpInfo.log.getOp_complete_time().toLocaleString());
					// The camera name is the first column of the first matching row. It falls back
					// to empty when the cursor is null, has no rows, or holds a null value.
					Cursor cursor = SQLHelper.GetAccountCameraName(db, tmpInfo.log.getDevice_id());
					String camera_name = "";
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							camera_name = cursor.getString(0);
							if (camera_name == null) camera_name = "";
						}
						cursor.close();
					}
					textView02.setText(getString(R.string.my_record_camera) + ":" + camera_name + "(" + tmpInfo.log.getDevice_id() + ")");
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
					textView2.setText(sdf.format(tmpInfo.log.getOp_complete_time()));

					final String device_id = tmpInfo.log.getDevice_id();

					// The channel name and category type are both looked up by device id plus
					// module id. cat_type stays -1 when no row is found.
					Cursor cursor_for_name = SQLHelper.GetChannelName2(db, device_id, tmpInfo.log.getModule_id());
					String channel_name = "";
					if (cursor_for_name != null) {
						if (cursor_for_name.getCount() > 0) {
							cursor_for_name.moveToFirst();
							channel_name = cursor_for_name.getString(0);
							if (channel_name == null) channel_name = "";
						}
						cursor_for_name.close();
					}

					int cat_type = -1;
					String cat_name = "";
					Cursor cursor_for_cat_type = SQLHelper.GetCatType2(db, device_id, tmpInfo.log.getModule_id());
					if (cursor_for_cat_type != null) {
						if (cursor_for_cat_type.getCount() > 0) {
							cursor_for_cat_type.moveToFirst();
							cat_type = cursor_for_cat_type.getInt(0);
						}
						cursor_for_cat_type.close();
					}

					// The fallback label is the module id as at least six upper-case hex digits
					// after a space, for example 0x1A2B gives " 001A2B". A channel name replaces
					// it when one is found.
					String myString1 = String.format(" %06X", tmpInfo.log.getModule_id());
					if (channel_name.length() > 0) myString1 = channel_name;

					// Maps the category number to a string resource and appends it in parentheses.
					// A number not in the table leaves cat_name empty and adds " ()".
					if (cat_type != -1) {
						String sAlarmType = "" + cat_type;
						ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);
						// This table differs from the one in the alarm-task branch: here 46 maps
						// to my_socket, and 24 falls in the "4 or 24" group.
						if (sAlarmType.equals("0") || sAlarmType.equals("48")) {
							cat_name = getText(R.string.RCSOSKey).toString();
						}
						else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41")) {
							cat_name = getText(R.string.PIRMotionSensor).toString();
						}
						else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40")) {
							cat_name = getText(R.string.DoorSensor).toString();
						}
						else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42")) {
							cat_name = getText(R.string.SmokeDetector).toString();
						}
						else if (sAlarmType.equals("4") || sAlarmType.equals("24")) {
							cat_name = getText(R.string.RCSOSKey).toString();
						}
						else if (sAlarmType.equals("5")) {
							cat_name = getText(R.string.my_socket).toString();
						}
						else if (sAlarmType.equals("46")) {
							cat_name = getText(R.string.my_socket).toString();
						}
						else if (sAlarmType.equals("6") || sAlarmType.equals("49")) {
							cat_name = getText(R.string.my_siren).toString();
						}
						else if (sAlarmType.equals("7") || sAlarmType.equals("50")) {
							cat_name = getText(R.string.WaterSensor).toString();
						}
						else if (sAlarmType.equals("29") || sAlarmType.equals("47")) {
							cat_name = getText(R.string.PanicButton).toString();
						}
						else if (sAlarmType.equals("8")) {
							cat_name = getText(R.string.PanicButton).toString();
						}
						else if (sAlarmType.equals("9")) {
							cat_name = getText(R.string.SOSMedicalHelp).toString();
						}
						else if (sAlarmType.equals("10")) {
							cat_name = getText(R.string.HijackAlarm).toString();
						}
						else if (sAlarmType.equals("11")) {
							cat_name = getText(R.string.MotionDetectionAlarm).toString();
						}
						else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51")) {
							cat_name = getText(R.string.Water_Detector).toString();
						}
						else if (sAlarmType.equals("13")) {
							cat_name = getText(R.string.Vibration_Detector).toString();
						}
						else if (sAlarmType.equals("14")) {
							cat_name = getText(R.string.CID_Detector).toString();
						}
						else if (sAlarmType.equals("15") || sAlarmType.equals("53")) {
							cat_name = getText(R.string.TEMP_Detector).toString();
						}
						else if (sAlarmType.equals("17")) {
							cat_name = getText(R.string.Keyboard).toString();
						}
						else if (sAlarmType.equals("25") || sAlarmType.equals("44")) {
							cat_name = getText(R.string.GasDetector).toString();
						}
						else if (sAlarmType.equals("30") || sAlarmType.equals("52")) {
							cat_name = getText(R.string.GlassBrokenSensor).toString();
						}
						myString1 += " (" + cat_name + ")";
					}

					String sStatus = "";
					// Picks the status text from the request type. For types 0 and 1, category 5
					// uses the socket on/off strings. Type 3 and any type above 11 leave the
					// status empty.
					if (tmpInfo.log.getOp_request_type() == 0) {
						if (cat_type != -1) {
							String sAlarmType = "" + cat_type;
							if (sAlarmType.equals("5")) {
								sStatus = getString(R.string.my_socket_on_s);
							}
							else {
								sStatus = getString(R.string.my_op_0);
							}
						}
						else {
							sStatus = getString(R.string.my_op_0);
						}
					}
					else if (tmpInfo.log.getOp_request_type() == 1) {
						if (cat_type != -1) {
							String sAlarmType = "" + cat_type;
							if (sAlarmType.equals("5")) {
								sStatus = getString(R.string.my_socket_off_s);
							}
							else {
								sStatus = getString(R.string.my_op_1);
							}
						}
						else {
							sStatus = getString(R.string.my_op_1);
						}
					}
					else if (tmpInfo.log.getOp_request_type() == 2) {
						sStatus = getString(R.string.my_op_2);
					}
					else if (tmpInfo.log.getOp_request_type() == 3) {
						// 该操作类型不显示状态
					}
					else if (tmpInfo.log.getOp_request_type() == 4) {
						sStatus = getString(R.string.my_op_4);
					}
					else if (tmpInfo.log.getOp_request_type() == 5) {
						sStatus = getString(R.string.my_op_5);
					}
					else if (tmpInfo.log.getOp_request_type() == 6) {
						sStatus = getString(R.string.my_op_6);
					}
					else if (tmpInfo.log.getOp_request_type() == 7) {
						sStatus = getString(R.string.my_op_7);
					}
					else if (tmpInfo.log.getOp_request_type() == 8) {
						sStatus = getString(R.string.my_op_8);
					}
					else if (tmpInfo.log.getOp_request_type() == 9) {
						sStatus = getString(R.string.my_op_9);
					}
					else if (tmpInfo.log.getOp_request_type() == 10) {
						sStatus = getString(R.string.my_op_10);
					}
					else if (tmpInfo.log.getOp_request_type() == 11) {
						sStatus = getString(R.string.my_op_11);
					}

					String sSource = "";
					// 操作来源: 0-用户, 1-智能计划, 2-传感器
					if (tmpInfo.log.getOp_source_type() == 0) {
						sSource = getString(R.string.my_user) + "(" + tmpInfo.log.getOp_source_detail() + ")";
					}
					else if (tmpInfo.log.getOp_source_type() == 1) {
						sSource = getString(R.string.my_plan);
					}
					else if (tmpInfo.log.getOp_source_type() == 2) {
						sSource = getString(R.string.my_sensor);
						{
							String sens = tmpInfo.log.getOp_source_detail();
							ValtaBexApplication.MyLog("e", "myu", "sourceSensor " + sens );
							long sensorLong = -1;
							// A detail that does not parse as a long leaves -1, so no sensor
							// suffix is added.
							try {
								sensorLong = Long.valueOf(sens);
							} catch (Exception e) {

							}

							if (sensorLong != -1) {
								long sensorLongTmp;
								String sensorName = "";
								// Keeps the upper bits of the detail and tries low nibbles 1 to
								// 15; the first channel name found wins. For example, detail
								// 0x123457 tries 0x123451, then 0x123452, and so on. The suffix
								// always shows the unmodified detail in hex.
								for (int i = 0x01; i < 0x10; i++) {
									sensorLongTmp = sensorLong & 0xFFFFFFFFFFFFFFF0L;
									sensorLongTmp = sensorLongTmp | i;
									// info.device_id + info.channel_id
									cursor_for_name = SQLHelper.GetChannelName2(db, device_id, sensorLongTmp);
									ValtaBexApplication.MyLog("e", "myu", "sourceSensorLongTmp " + sensorLongTmp );
									if (cursor_for_name != null) {
										if (cursor_for_name.getCount() > 0) {
											cursor_for_name.moveToFirst();
											String tmp = cursor_for_name.getString(0);
											if (tmp != null) sensorName = tmp;
										}
										cursor_for_name.close();
									}
									if (sensorName.length() > 0) break;
								}
								sSource += " (" + sensorName + " " + String.format("%06X", sensorLong) + ")";
							}
						}
					}

					textView3.setText(getString(R.string.my_status) + ":" + myString1 + " " + sStatus);
					textView.setText(getString(R.string.my_source) + ": " + sSource);
				}
			}

			// Checked separately from the header test and the log branch, so a record that carried
			// both a log and a task would have these texts written over the log's.
			if (tmpInfo.task != null) {
				ValtaBexApplication.MyLog("e", "myu", "tmpInfo.task.task_time " + tmpInfo.task.task_time.toLocaleString());
				Cursor cursor = SQLHelper.GetAccountCameraName(db, tmpInfo.task.device_id);
				String camera_name = "";
				if (cursor != null) {
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						camera_name = cursor.getString(0);
						if (camera_name == null) camera_name = "";
					}
					cursor.close();
				}
				textView02.setText(getString(R.string.my_record_camera) + ":" + camera_name + "(" + tmpInfo.task.device_id + ")");
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
				textView2.setText(sdf.format(tmpInfo.task.task_time));

				final String device_id = tmpInfo.task.device_id;

				Cursor cursor_for_name = SQLHelper.GetChannelName2(db, device_id, tmpInfo.task.module_id);
				String channel_name = "";
				if (cursor_for_name != null) {
					if (cursor_for_name.getCount() > 0) {
						cursor_for_name.moveToFirst();
						channel_name = cursor_for_name.getString(0);
						if (channel_name == null) channel_name = "";
					}
					cursor_for_name.close();
				}

				int cat_type = -1;
				String cat_name = "";
				Cursor cursor_for_cat_type = SQLHelper.GetCatType2(db, device_id, tmpInfo.task.module_id);
				if (cursor_for_cat_type != null) {
					if (cursor_for_cat_type.getCount() > 0) {
						cursor_for_cat_type.moveToFirst();
						cat_type = cursor_for_cat_type.getInt(0);
					}
					cursor_for_cat_type.close();
				}

				String myString1 = String.format(" %06X", tmpInfo.task.module_id);
				if (channel_name.length() > 0) myString1 = channel_name;

				if (cat_type != -1) {
					String sAlarmType = "" + cat_type;
					ValtaBexApplication.MyLog("e", "myu", "sAlarmType" + sAlarmType);
					// 24 is matched here first, so the later "4 or 24" group only ever catches 4.
					// This table maps 46 to my_smart_switch.
					if (sAlarmType.equals("0") || sAlarmType.equals("24") || sAlarmType.equals("48")) {
						cat_name = getText(R.string.RCSOSKey).toString();
					}
					else if (sAlarmType.equals("1") || sAlarmType.equals("23") || sAlarmType.equals("41")) {
						cat_name = getText(R.string.PIRMotionSensor).toString();
					}
					else if (sAlarmType.equals("2") || sAlarmType.equals("22") || sAlarmType.equals("32") || sAlarmType.equals("40")) {
						cat_name = getText(R.string.DoorSensor).toString();
					}
					else if (sAlarmType.equals("3") || sAlarmType.equals("27") || sAlarmType.equals("42")) {
						cat_name = getText(R.string.SmokeDetector).toString();
					}
					else if (sAlarmType.equals("4") || sAlarmType.equals("24")) {
						cat_name = getText(R.string.RCSOSKey).toString();
					}
					else if (sAlarmType.equals("5")) {
						cat_name = getText(R.string.my_socket).toString();
					}
					else if (sAlarmType.equals("46")) {
						cat_name = getText(R.string.my_smart_switch).toString();
					}
					else if (sAlarmType.equals("6") || sAlarmType.equals("49")) {
						cat_name = getText(R.string.my_siren).toString();
					}
					else if (sAlarmType.equals("7") || sAlarmType.equals("50")) {
						cat_name = getText(R.string.WaterSensor).toString();
					}
					else if (sAlarmType.equals("29") || sAlarmType.equals("47")) {
						cat_name = getText(R.string.PanicButton).toString();
					}
					else if (sAlarmType.equals("8")) {
						cat_name = getText(R.string.PanicButton).toString();
					}
					else if (sAlarmType.equals("9")) {
						cat_name = getText(R.string.SOSMedicalHelp).toString();
					}
					else if (sAlarmType.equals("10")) {
						cat_name = getText(R.string.HijackAlarm).toString();
					}
					else if (sAlarmType.equals("11")) {
						cat_name = getText(R.string.MotionDetectionAlarm).toString();
					}
					else if (sAlarmType.equals("12") || sAlarmType.equals("26") || sAlarmType.equals("51")) {
						cat_name = getText(R.string.Water_Detector).toString();
					}
					else if (sAlarmType.equals("13")) {
						cat_name = getText(R.string.Vibration_Detector).toString();
					}
					else if (sAlarmType.equals("14")) {
						cat_name = getText(R.string.CID_Detector).toString();
					}
					else if (sAlarmType.equals("15") || sAlarmType.equals("53")) {
						cat_name = getText(R.string.TEMP_Detector).toString();
					}
					else if (sAlarmType.equals("17")) {
						cat_name = getText(R.string.Keyboard).toString();
					}
					else if (sAlarmType.equals("25") || sAlarmType.equals("44")) {
						cat_name = getText(R.string.GasDetector).toString();
					}
					else if (sAlarmType.equals("30") || sAlarmType.equals("52")) {
						cat_name = getText(R.string.GlassBrokenSensor).toString();
					}
					myString1 += " (" + cat_name + ")";
				}

				textView3.setText(getString(R.string.my_alarm_) + ":" + myString1);
				String sStatus = "";
				// Status 3 shows "handled" together with a report button. Any other status shows
				// "not handled", and the button stays hidden from the reset above.
				if (tmpInfo.task.task_status == 3) {
					sStatus = getString(R.string.my_handled);
					button2.setVisibility(View.VISIBLE);
					button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retitles the screen, shows the layout's WebView, blanks it, applies
							// the viewport settings and initWebView, makes JavaScript alerts
							// confirm at once, then loads this task's report.
							TextView textView = (TextView) findViewById(R.id.TextView05);
							textView.setText(R.string.my_report_title);
							mWebView = (WebView) findViewById(R.id.webView1);
							mWebView.setVisibility(View.VISIBLE);
							mWebView.loadUrl("about:blank");
							// 网页适应手机屏幕大小
							mWebView.getSettings().setUseWideViewPort(true);
							mWebView.getSettings().setLoadWithOverviewMode(true);

							initWebView();
							mWebView.setWebChromeClient(new WebChromeClient() {
								@Override
								public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
									result.confirm();
									return true;
								}
								@Override
								public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

									return super.onJsConfirm(view, url, message, result);
								}
								@Override
								public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
									return super.onJsPrompt(view, url, message, defaultValue, result);
								}
							});

							// Server indexes 0 to 4 all select the same host, and any other index
							// leaves the host empty. The task id and the account are appended as
							// query parameters.
							String url = "http://" +
							(
									(SystemParameterUtil.getServerIndex(AccountOPLogActivity.this.getApplicationContext()) == 2
											|| SystemParameterUtil.getServerIndex(AccountOPLogActivity.this.getApplicationContext()) == 1
											|| SystemParameterUtil.getServerIndex(AccountOPLogActivity.this.getApplicationContext()) == 0
											|| SystemParameterUtil.getServerIndex(AccountOPLogActivity.this.getApplicationContext()) == 3
											|| SystemParameterUtil.getServerIndex(AccountOPLogActivity.this.getApplicationContext()) == 4)? "reports.example" :
																"")
									+ ":8080/ARPForRalnoRiaUser/task_report?task_id=" + tmpInfo.task.task_id + "&user_id=" + account;
							ValtaBexApplication.MyLog("e", "myu", "task detail url "  +  url);
							mWebView.loadUrl(url);
						}
					});
				}
				else {
					sStatus = getString(R.string.my_not_handled);
				}
				textView.setText(getString(R.string.my_status_) + ": " + sStatus);
			}

			return view;
		}
	}

	/**
	 * Today's load, from midnight to now, posted with the initial-load code so the handler also
	 * builds the day buttons. Unlike the day-button path, it checks the ARP client before the
	 * first user-context query.
	 */
	public void OnClickMenu4(View view)
	{
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Incremented on the worker thread before stamping, so this request supersedes any
				// still in flight.
				requestSeq++;
				msg.arg2 = requestSeq;

				ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());

				ArrayList<AccountCrossAlarmServiceActivity.MyRecordLog> allLog = new ArrayList<AccountCrossAlarmServiceActivity.MyRecordLog>();

				Date date = Calendar.getInstance().getTime();
				long ms = date.getTime();
				Date preDate = new Date();
				preDate.setTime(ms);
				// Only hours, minutes and seconds are zeroed, so the window's start keeps the
				// current millisecond value.
				preDate.setHours(0);
				preDate.setMinutes(0);
				preDate.setSeconds(0);

				ArrayList<user_info_extra> user_info_list = new ArrayList<user_info_extra>();
				ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
				int iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null, user_info_list);	//根据账号获取对应的user信息
				while (iRet == -113 || iRet == -114 || iRet == -1002) {
					ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
					iRet = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
					if (iRet == 0) iRet = ValtaBexApplication.mArpSysClient.QueryUserContext(null, user_info_list);
				}
				// 没有处理任何开通服务的账号时保持该初始值
				int iResult = -12345;
				for (int i = 0; i < user_info_list.size(); i++) {
					if (user_info_list.get(i).getService_status() == 1) {		//如果账号的service服务开启了，那么获取该账号下的设备device列表进行查看
						ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
						ArrayList<ARDeviceInfo> device_list = new ArrayList<ARDeviceInfo>();
						iRet = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(user_info_list.get(i).getCompany_id(), device_list, null);	//获取该账号下的服务设备列表
						while (iRet == -113 || iRet == -114 || iRet == -1002) {
							ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
							iRet = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
							if (iRet == 0) iRet = ValtaBexApplication.mArpSysClient.RequestQueryServiceDevice(user_info_list.get(i).getCompany_id(), device_list, null);	//获取该账号下的服务设备列表
						}
						if (device_list.size() == 0) {							//放弃处理该账号
							iResult = 0;
						}
						else {
							String sQueryDeviceList = "";
							for (int j = 0; j < device_list.size(); j++) {
								sQueryDeviceList += device_list.get(j).getDevice_id();	//设备列表设置
								sQueryDeviceList += ";";
							}

							ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
							ArrayList<device_alarm_task> alarm_info_list = new ArrayList<device_alarm_task>();
							iRet = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + sQueryDeviceList, preDate, date, alarm_info_list);	//查询该账号下所有设备的报警信息
							while (iRet == -113 || iRet == -114 || iRet == -1002) {
								ValtaBexApplication.CheckArpSysClient(account, password, getApplicationContext());
								iRet = ValtaBexApplication.mArpSysClient.RequestLogin(account, password);
								if (iRet == 0) iRet = ValtaBexApplication.mArpSysClient.QueryDeviceAlarmTask("" + sQueryDeviceList, preDate, date, alarm_info_list);
							}
							for (int j = 0; j < alarm_info_list.size(); j++) {
								AccountCrossAlarmServiceActivity.MyRecordLog log = new AccountCrossAlarmServiceActivity.MyRecordLog();
								log.task = alarm_info_list.get(j);
								log.myTime = log.task.task_time;
								allLog.add(log);
							}
							ArrayList<DeviceOperationLog> opLogList = new ArrayList<DeviceOperationLog>();
							ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
							iResult = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + sQueryDeviceList, -1, preDate, date, null, opLogList);
							while (iResult == -1113 || iResult == -1114 || iResult == -1117) {
								if (iResult == -1117) {
									iResult = 0;
								}
								else {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									iResult = ValtaBexApplication.mCamCtrlClient.RequestLogin(account, password, SystemParameterUtil.getCountry(getApplicationContext()));
								}
								if (iResult == 0) {
									ValtaBexApplication.CheckmCamCtrlClient(account, password, getApplicationContext());
									iResult = ValtaBexApplication.mCamCtrlClient.RequestQueryDeviceOperationLog("" + sQueryDeviceList, -1, preDate, date, null, opLogList);
								}
							}
							for (int j = 0; j < opLogList.size(); j++) {
								AccountCrossAlarmServiceActivity.MyRecordLog log = new AccountCrossAlarmServiceActivity.MyRecordLog();
								log.log = opLogList.get(j);
								log.myTime = log.log.getOp_complete_time();
								allLog.add(log);
							}
						}
					}
				}
				msg.what = MY_MESSAGE_GET_SERVICE_RECORD_RESULT;
				msg.arg1 = iResult;
				msg.obj = allLog;
				handler.sendMessage(msg);											//传入主线程
			}
		}).start();
	}


	public void OnClickBack(View view)
	{
		// Closes the screen. A load still running will find isFinishing() true and its result is
		// dropped.
		finish();
	}


}
