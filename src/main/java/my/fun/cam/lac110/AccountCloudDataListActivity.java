/*
 * Shows the cloud-stored recordings of one camera for an account, pairing video and picture files
 * into list rows that can be downloaded, opened, shared or deleted. onCreate reads the account and
 * camera details from the intent extras, then a background thread runs GetCloudKey; its result,
 * posted to the handler, starts the data-list fetch, and that result starts a quota fetch.
 * Background threads talk to the UI only through handler messages, and the shared counter
 * requestSeq tags most requests so the handler can drop results whose tag no longer matches. The
 * list data and adapter are static fields, cleared in onCreate, and rows are revealed one page at
 * a time as the list is scrolled to its end.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.ValtaBex.CloudStorage.CloudStorageManager.AccountCloudQuotaInfo;
import com.ValtaBex.CloudStorage.CloudStorageManager.MyCloudDataInfo;
import com.ValtaBex.CloudStorage.CloudStorageManager.MyDownloadState;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.ERROR_CODE;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.File;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountCloudDataListActivity extends Activity implements
		AbsListView.OnScrollListener {

	/**
	 * Opened in onCreate with version 22; GetCloudKey uses it to store the obtained key or to
	 * delete the account's collect info after a 401 reply.
	 */
	dbHelper SQLHelper;
	SQLiteDatabase db;
	
	/**
	 * The lastItem value at which a page was last appended, so repeated onScroll calls at the same
	 * end of the list add only one page; it starts at 0.
	 */
	private int preLast;
	/**
	 * Read from the extras; setUIToWait uses it to pick the loading text, 1 and 2 choosing their
	 * own strings and any other value the generic one.
	 */
	private int cloudStorageOpened = -1;
	/**
	 * Number of rows appended per page; numToDisplay counts how many entries of dataListAll have
	 * been offered to the list and is reset to pageSize after each successful key result.
	 */
	private int pageSize = 10;
	private int numToDisplay = 10;
	String account = "";
	String password = "";
	String cameraID = "";
	String cameraSN = "";
	String cameraName = "";
	int cameraType = -1;
	String sCloudStorageFlag = "";
	/**
	 * Filled in onCreate with the user name, password, camera SN as group ID and camera ID;
	 * GetCloudKey sends it with each key request.
	 */
	ClientAuthCtx ctx = new ClientAuthCtx();
	
	/**
	 * Receives the key, secret and storage flag from GetCloudKey; every list, quota and download
	 * call goes through it, so a key must be obtained first.
	 */
	CloudStorageManager csManager = new CloudStorageManager();
	
	/**
	 * Handler message codes: 2014 to 2017 are handled before the requestSeq check, while 2011,
	 * 2012, 2013 and 2018 are honoured only when arg2 matches requestSeq.
	 */
	final int MY_MESSAGE_CANCEL_CLOUD_STORAGE_RESULT = 2011;
	final int MY_MESSAGE_GET_CLOUD_KEY_RESULT = 2012;
	final int MY_MESSAGE_GET_DATA_LIST_RESULT = 2013;
	final int MY_MESSAGE_GET_CLOUD_QUOTA_RESULT = 2014;
	final int MY_MESSAGE_DOWNLOAD_THUMBNAIL_RESULT = 2015;
	public static final int MY_MESSAGE_DOWNLOAD_RESULT = 2016;
	final int MY_MESSAGE_DISPLAY_LIST = 2017;
	public static final int MY_MESSAGE_DOWNLOAD_JPG_RESULT = 2018;
	/**
	 * Base for the local copies, kept under SDPath/lac110_/CloudAlarm/<cameraID>/ in the video,
	 * picture and Thumbnail folders.
	 */
	private static final String SDPath = ValtaBexApplication.getSDcardPath();
	
	/**
	 * Static, so it outlives one instance; it stays null until the first data-list result creates
	 * it.
	 */
	static AccountCloudDataListItemAdapter adapter = null;
	/**
	 * dataListAll holds every paired entry; dataListDisplay holds the prefix of it shown by the
	 * adapter and grows by one page at a time.
	 */
	static ArrayList<AccountCloudDataInfo> dataListAll = new ArrayList<AccountCloudDataInfo>();
	static ArrayList<AccountCloudDataInfo> dataListDisplay = new ArrayList<AccountCloudDataInfo>();
	/**
	 * File stems whose advanced panel is open; the advance button adds without checking for an
	 * existing entry, and cancel removes one occurrence.
	 */
	private static ArrayList<String> listShowAdvance = new ArrayList<String>();
	/**
	 * Whether a wait dialog should be up; onPause dismisses the dialog without clearing this, so
	 * onResume can show it again while a request is still pending.
	 */
	private static boolean isProgress = false;
	/**
	 * Each tagged request increments this before stamping arg2, and Back in the wait dialog
	 * increments it too; for example the key request stamps 1, Back raises it to 2, and the key
	 * result tagged 1 is then dropped.
	 */
	static int requestSeq = 0;
	private ProgressDialog progressDialog = null;

	/**
	 * Shows or dismisses the custom wait dialog; any dialog already shown is dismissed first so
	 * only one remains, and callers set isProgress themselves.
	 */
	private void setUIToWait(boolean waiting) {

		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: " + waiting + " "
				+ progressDialog);

		if (waiting) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			
			ProgressBar loadingBar = new ProgressBar(this);
			layout.addView(loadingBar);
			
			TextView loadingText = new TextView(this);
			
			if (cloudStorageOpened==1) {
				loadingText.setText(R.string.my_cloud_loading_baidu);
			} else if (cloudStorageOpened==2) {
				loadingText.setText(R.string.my_cloud_loading_dropbox);
			} else {
				loadingText.setText(R.string.my_cloud_loading);
			}
			
			layout.addView(loadingText);
			
			// ProgressDialog.show creates an empty dialog whose content is then replaced by the
			// spinner and text layout built above.
			progressDialog = ProgressDialog.show(AccountCloudDataListActivity.this,
					null, null);
			progressDialog.setContentView(layout);
			
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Back cancels the pending request; its result is then ignored
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {

						ValtaBexApplication.MyLog("e", "myu", "Cancel Request " + requestSeq);

						requestSeq++;
						progressDialog.dismiss();
						return true;
					} else {
						return false;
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
	 * Dismisses the dialog only for the pause; isProgress is kept so onResume can restore it.
	 */
	protected void onPause() {
		super.onPause();
		setUIToWait(false);
	}

	public void onResume(){
		super.onResume();
		if (isProgress==true) {
			setUIToWait(true);
		}
	}
	
	
	/**
	 * Sets up the screen from the intent extras and starts the key request that drives the rest of
	 * the loading sequence.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(getApplicationContext()));
		// A send-log flag of 1 is cleared and the activity finishes at once, so none of the setup
		// below runs.
		if(SystemParameterUtil.getSendLog(getApplicationContext())==1){
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();
			return;
		}
		// Window features must be requested before setContentView is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		SQLHelper = new dbHelper(this, "db", null, 22);
		db = SQLHelper.getWritableDatabase();
		
		
		
		Intent intent = getIntent();

		// The extras are required; if the intent carries none, getExtras returns null and the
		// first getString throws.
		Bundle extras = intent.getExtras();
		account = extras.getString("account");
		password = extras.getString("password");
		cameraID = extras.getString("cameraID");
		cameraSN = extras.getString("cameraSN");
		cameraName = extras.getString("cameraName");
		cameraType = extras.getInt("cameraType");
		cloudStorageOpened = extras.getInt("cloudStorageOpened");
		
		ctx.setUserName(account);
		ctx.setPass(password);
		ctx.setGroupID(cameraSN);
		ctx.setCamID(cameraID);
		
		// The lists are static and may still hold an earlier instance's rows, so they are emptied
		// before any fetch.
		dataListAll.clear();
		dataListDisplay.clear();
		


		setContentView(R.layout.account_cloud_data_list);


		Button btn = (Button) findViewById(R.id.button1);
		// The cancel-cloud button is shown only for camera type 0.
		if (cameraType != 0) {
			btn.setVisibility(View.GONE);
		}
		
		TextView tv = (TextView) findViewById(R.id.textView3);
		tv.setText(cameraName);
		
		csManager.setMbUiThreadHandler(handler, this);
		
		
		

		// isProgress is set before the dialog so a pause and resume during the key request shows
		// it again.
		isProgress = true;
		setUIToWait(true);
		
		
		// GetCloudKey blocks on the network and may loop, so it runs off the UI thread and reports
		// through the handler with a fresh requestSeq tag.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Message m = new Message();
				requestSeq++;
				m.arg2 = requestSeq;
				int error_code = GetCloudKey();
				m.what = MY_MESSAGE_GET_CLOUD_KEY_RESULT;
				m.arg1 = error_code;

				handler.sendMessage(m);
			}
		}).start();

	}

	public void OnClickBack(View view) {
		finish();
	}
	
	/**
	 * Asks for confirmation; the first button only closes the dialog, and the second runs
	 * CancelCloudStorage on a background thread behind the wait dialog.
	 */
	public void OnClickCancelCloud(View view) {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.account_dialog_yes_no);
		dialog.setCancelable(false);

		TextView message = (TextView) dialog.findViewById(R.id.textView2);
		Button button1 = (Button) dialog.findViewById(R.id.button1);
		Button button2 = (Button) dialog.findViewById(R.id.button2);
		
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
				isProgress = true;
				setUIToWait(true);
				
				new Thread(new Runnable() {
					@Override
					public void run() {

						Message m = new Message();
						requestSeq++;
						m.arg2 = requestSeq;
						int error_code = CancelCloudStorage(cameraID);
						m.what = MY_MESSAGE_CANCEL_CLOUD_STORAGE_RESULT;
						m.arg1 = error_code;

						handler.sendMessage(m);
					}
				}).start();
				
			}
		});
		
		
		message.setText(getString(R.string.my_deauthenticate)+"?");

		dialog.show();
	}
	
	/**
	 * Sends the cancel request over http on port 8080 to the stored cloud server address; the
	 * handler treats a return of 0 as success.
	 */
	int CancelCloudStorage(String camId) {

		PCSKeyManager pcsKeyManager = new PCSKeyManager();
		return pcsKeyManager.RequestCancelCloudDisk("http://"
				+ SystemParameterUtil.getCloudServerIP(getApplicationContext()) + ":8080", account, password, camId, SystemParameterUtil.getCountry(getApplicationContext()));
	}
	
	/**
	 * Fills mydataList through the manager and returns 0 whatever the manager does, so the
	 * data-list result is never treated as an error.
	 */
	int GetCloudDataList(ArrayList<MyCloudDataInfo> mydataList) {

		csManager.GetCloudDataList(cameraID, mydataList);
		return 0;
	}
	
	int GetCloudQuota(AccountCloudQuotaInfo quotaInfo) {

		return csManager.GetCloudQuota(quotaInfo);
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so every message is handled
	 * there and may touch views.
	 */
	private final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage " + msg.what +" "+msg.arg2+" " + requestSeq+" "+msg.arg1);
			
			ValtaBexApplication.MyLog("e", "myu", "accountclouddata handleMessage isFinishing" + isFinishing());
			
			// Once the activity is finishing, every message is dropped, including ones from
			// threads still running.
			if (isFinishing()) {
				return;
			}

			// Download and display messages carry no tag; they only make the adapter rebind rows,
			// which re-reads file existence and download states.
			if (msg.what == MY_MESSAGE_DOWNLOAD_THUMBNAIL_RESULT) {
				
				DisplayCloudDataList();
				
				return;
			
			} else if (msg.what == MY_MESSAGE_DOWNLOAD_RESULT) {
				
				DisplayCloudDataList();
				
				return;
			
			} else if (msg.what == MY_MESSAGE_DISPLAY_LIST) {
				
				DisplayCloudDataList();
				return;
			
			} else if (msg.what == MY_MESSAGE_GET_CLOUD_QUOTA_RESULT) {
				
				int error_code = msg.arg1;
				
				ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_CLOUD_QUOTA_RESULT ok");
				
				AccountCloudQuotaInfo quotaInfo = (AccountCloudQuotaInfo)msg.obj;
				
				ImageView dropboxCloudIcon = (ImageView) findViewById(R.id.imageView1);
				ImageView baiduCloudIcon = (ImageView) findViewById(R.id.imageView2);
				
				baiduCloudIcon.setVisibility(View.INVISIBLE);
				dropboxCloudIcon.setVisibility(View.INVISIBLE);
				
				TextView cloudName = (TextView) findViewById(R.id.textView4);
				
				// Type 1 and type 2 each show their own label and icon; any other type leaves both
				// icons hidden and the name unchanged.
				if (quotaInfo.type == 1) {
					cloudName.setText("百度云");
					baiduCloudIcon.setVisibility(View.VISIBLE);
				} else if (quotaInfo.type == 2) {
					cloudName.setText("Dropbox");
					dropboxCloudIcon.setVisibility(View.VISIBLE);
				}
				
				
				ProgressBar quota = (ProgressBar) findViewById(R.id.progressBar1);
				// Bytes are divided in long arithmetic and then cast to whole megabytes; for
				// example a total of 5368709120 bytes gives 5120 and a used 1572864000 bytes gives
				// 1500, shown as 1500MB/5120MB.
				int total = (int)(quotaInfo.total/1024/1024);
				int used = (int)(quotaInfo.used/1024/1024);
				quota.setMax(total);
				quota.setProgress(used);
				
				TextView out = (TextView) findViewById(R.id.textView1);
				
				out.setText(getString(R.string.my_size)+":"+used +"MB/"+total+"MB");
				
				
				// Error code 110 adds an access-token failure dialog, but the quota values above
				// are shown regardless.
				if (msg.arg1 == 110) {
					final Dialog dialog = new Dialog(AccountCloudDataListActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					TextView t = (TextView) dialog
							.findViewById(R.id.textView2);
					Button b = (Button) dialog.findViewById(R.id.button1);
					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							dialog.dismiss();

						}
					});
					t.setText(R.string.my_access_token_fail);
					dialog.show();
				}
				
				return;
			}
			
			// Results of cancelled or superseded requests are ignored
			if (msg.arg2 != requestSeq) {
				return;
			}
			
			
			switch (msg.what) {
			
			// On 0 the activity returns result 9999 and closes; otherwise the error text is shown
			// and its OK button passes the code to CheckRestartApp.
			case MY_MESSAGE_CANCEL_CLOUD_STORAGE_RESULT:
				final int cancelErrorCode = msg.arg1;
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_CANCEL_CLOUD_STORAGE_RESULT ok");
					setResult(9999);
					finish();
				}else{
					
					final Dialog dialog = new Dialog(AccountCloudDataListActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					TextView t = (TextView) dialog
							.findViewById(R.id.textView2);
					Button b = (Button) dialog.findViewById(R.id.button1);
					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							dialog.dismiss();

							ValtaBexApplication.CheckRestartApp(AccountCloudDataListActivity.this, cancelErrorCode);

						}
					});
					t.setText(ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}
				break;

			// With a key in hand, paging and both lists are reset before a new tagged thread
			// fetches the data list.
			case MY_MESSAGE_GET_CLOUD_KEY_RESULT: {
				final int keyErrorCode = msg.arg1;
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					ValtaBexApplication.MyLog("e", "myu", "MY_MESSAGE_GET_CLOUD_KEY_RESULT ok");
					
					numToDisplay = pageSize;
					dataListDisplay.clear();
					dataListAll.clear();
					
					isProgress = true;
					setUIToWait(true);
					
					
					Runnable runnable = new Runnable() {
						public void run() {

							Message m = new Message();
							requestSeq++;
							m.arg2 = requestSeq;

							ArrayList<MyCloudDataInfo> mydataList = new ArrayList<MyCloudDataInfo>();

							int error_code = GetCloudDataList(mydataList);
							m.what = MY_MESSAGE_GET_DATA_LIST_RESULT;
							m.arg1 = error_code;
							m.obj = mydataList;

							handler.sendMessage(m);
						}
					};
					Thread mythread2 = new Thread(runnable);
					mythread2.start();
					
					
				} else {

					final Dialog dialog = new Dialog(AccountCloudDataListActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.account_dialog);
					dialog.setCancelable(false);

					TextView t = (TextView) dialog
							.findViewById(R.id.textView2);
					Button b = (Button) dialog.findViewById(R.id.button1);
					b.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							dialog.dismiss();

							ValtaBexApplication.CheckRestartApp(AccountCloudDataListActivity.this, keyErrorCode);

						}
					});
					t.setText(ERROR_CODE.CodeMessage(msg.arg1));
					dialog.show();
				}

				break;
			}
			// The quota request starts first, on its own untagged thread, while the list built
			// below is shown at once.
			case MY_MESSAGE_GET_DATA_LIST_RESULT:
				
				Runnable runnable = new Runnable() {
					public void run() {

						Message m = new Message();

						AccountCloudQuotaInfo quotaInfo = csManager.new AccountCloudQuotaInfo();

						int error_code = GetCloudQuota(quotaInfo);
						m.what = MY_MESSAGE_GET_CLOUD_QUOTA_RESULT;
						m.arg1 = error_code;
						m.obj = quotaInfo;

						handler.sendMessage(m);
						
					}
				};
				Thread mythread = new Thread(runnable);
				mythread.start();
				
				isProgress = false;
				setUIToWait(false);
				
				ArrayList<MyCloudDataInfo> mydataList = (ArrayList<MyCloudDataInfo>) msg.obj;
				
				TextView textView5 = (TextView) findViewById(R.id.textView5);
				textView5.setVisibility(View.GONE);
				// The empty-list notice is shown only when the fetch returned no entries.
				if (mydataList.size()==0) {
					textView5.setVisibility(View.VISIBLE);
				}
				
				// Pairs each video with its picture: for a name like /video/abc123.avi the stem is
				// the text after the marker with the last three characters cut, abc123. with the
				// dot, and a later entry containing that stem and jpg is attached and marked used
				// so it is skipped when the loop reaches it. A name containing neither avi nor jpg
				// is still added with both left empty.
				for (int i=0;i<mydataList.size();i++) {
					ValtaBexApplication.MyLog("e", "myu", "mydataList.get(i)"+mydataList.get(i));
					if (mydataList.get(i).isUsed==true) {
						continue;
					}
					
					AccountCloudDataInfo one = new AccountCloudDataInfo();
					
					String filename = mydataList.get(i).filename;
					int j;
					
					if (filename.contains("avi")) {
						int index = filename.indexOf("/video/");
						String tmpMatch = filename.substring(index+7, filename.length()-3);
						ValtaBexApplication.MyLog("e", "myu", "tmpMatch"+tmpMatch);
						one.filePath = tmpMatch;
						one.avi = filename;
						one.time = mydataList.get(i).time;
						one.size = mydataList.get(i).size;
						
						// Only the next 49 entries are searched for a partner, so a partner listed
						// further away is not paired and becomes its own row.
						for (j=i+1;(j<i+50)&&(j<mydataList.size());j++) {
							if (mydataList.get(j).filename.contains(tmpMatch) && mydataList.get(j).filename.contains("jpg")) {
								one.jpg = mydataList.get(j).filename;
								mydataList.get(j).isUsed = true;
								break;
							}
						}
						
					}
					if (filename.contains("jpg")) {
						int index = filename.indexOf("/picture/");
						String tmpMatch = filename.substring(index+9, filename.length()-3);
						ValtaBexApplication.MyLog("e", "myu", "tmpMatch"+tmpMatch);
						one.filePath = tmpMatch;
						one.jpg = filename;
						one.time = mydataList.get(i).time;
						one.size = mydataList.get(i).size;
						for (j=i+1;(j<i+50)&&(j<mydataList.size());j++) {
							if (mydataList.get(j).filename.contains(tmpMatch) && mydataList.get(j).filename.contains("avi")) {
								one.avi = mydataList.get(j).filename;
								// When a picture finds its video, the row takes the video's time
								// and size, so size always describes the video if one is paired.
								one.time = mydataList.get(j).time;
								one.size = mydataList.get(j).size;
								mydataList.get(j).isUsed = true;
								break;
							}
						}
						
					}
					
					dataListAll.add(one);
					
				}
				
				// Only the first numToDisplay entries are shown; onScroll appends the rest a page
				// at a time.
				for(int i=0;(i<numToDisplay)&&(i<dataListAll.size());i++) {
					dataListDisplay.add(dataListAll.get(i));
				}

				// A new adapter over dataListDisplay is made on each list result, and the scroll
				// listener is attached only now, so onScroll never runs before the adapter exists.
				adapter = new AccountCloudDataListItemAdapter(
						AccountCloudDataListActivity.this,
						R.layout.account_cloud_data_listitem, dataListDisplay);

				ListView listView = (ListView) findViewById(R.id.listView1);
				listView.setOnScrollListener(AccountCloudDataListActivity.this);

				listView.setAdapter(adapter);
				
				
				break;

			// A successful picture download opens the file given in msg.obj with an outside
			// viewer; on failure the wait dialog is just closed.
			case MY_MESSAGE_DOWNLOAD_JPG_RESULT: {
				isProgress = false;
				setUIToWait(false);
				if (msg.arg1 == 0) {
					String targetJPG = (String) msg.obj;
					ValtaBexApplication.MyLog("e", "myu", "targetJPG download" + targetJPG);

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					File file = new File(targetJPG);

					// The MIME type comes from the text after the first dot of the file name, so
					// abc123.jpg gives jpg.
					String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".")+1));

					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					Uri photoURI = FileProvider.getUriForFile(AccountCloudDataListActivity.this,
							"my.fun.cam.lac110",
							file);
					intent.setDataAndType(photoURI, type);

					// On Android N and later the hidden StrictMode method is called through
					// reflection; any exception from finding or calling it is printed and ignored.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						try {
							Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
							m.invoke(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Without an app for the type, a toast is shown instead of crashing.
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {

						Toast.makeText(AccountCloudDataListActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			}
		}

	};
	
	/**
	 * Blocks until a cloud access key is obtained, the activity is finishing or no cloud server
	 * address can be had. On success it stores the key in csManager and the local database. It
	 * returns 0 only on success.
	 */
	int GetCloudKey() {
		// response turns true only on a 200 reply that carries pcs_type; http_res records whether
		// the latest attempt got a 401.
		boolean response = false;
		int http_res = 0;
		
		// The loop ends on success, when the activity is finishing, or when no cloud server address
		// is known and the name server gives none; there is no overall retry limit.
		while (false == (true == response)) {

			if (isFinishing()) {
				break;
			}

			String newAddr = "https://" + SystemParameterUtil.getCloudServerIP(getApplicationContext())
					+ ":443/CloudAlarmCenter/GetAccessTokenActionForUser.action";

			ValtaBexApplication.MyLog("e", "myu", newAddr);

			// Two attempts are made with the current address on each pass before the server
			// addresses are refreshed.
			int r = 2;

			if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()>0) {
				while (r-- > 0) {

					if (isFinishing()) {
						break;
					}
					ValtaBexApplication.MyLog("e", "myu", "ctx: " + ctx.getGroupID() + " " + ctx.getCamID() + " " + ctx.getUserName());
					PCSKeyManager pcsKeyManager = new PCSKeyManager();
					
					// Reset on each attempt, so only a 401 on the last attempt leaves http_res at
					// 1.
					http_res = 0;
					
					Map retMap = pcsKeyManager.GetCamPCSKey2(newAddr, ctx, SystemParameterUtil.getCountry(getApplicationContext()));
					
					
					if (null != retMap && null != retMap.get("http-res")
							&& ((String) retMap.get("http-res")).equals("200")
							&& null != retMap.get("pcs_type")) {
						String pcs_access = (String) retMap.get("key1");
						String pcs_secret = (String) retMap.get("key2");
						String pcs_type = (String) retMap.get("pcs_type");
						String expire_time = (String) retMap.get("expire_time");
						sCloudStorageFlag = pcs_type;

						csManager.setMbOauth1(pcs_access);
						csManager.setMbOauth2(pcs_secret);
						// The storage flag, camera ID and expire time are parsed with
						// Integer.valueOf, so a non-numeric value throws NumberFormatException
						// here.
						csManager.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));
						ValtaBexApplication.MyLog("e", "myu", "GetKeyOK " + sCloudStorageFlag);
						
						SQLHelper.WriteCloudKeyInfo(db, Integer.valueOf(cameraID), pcs_access, pcs_secret,
								Integer.valueOf(sCloudStorageFlag), Integer.valueOf(expire_time));
						
						
						response = true;
						break;
					} else {
						ValtaBexApplication.MyLog("e", "myu", "re: " + retMap);
						
						if (null != retMap && null != retMap.get("http-res") && ((String)retMap.get("http-res")).equals("401")) {
						    http_res = 1;
						    ValtaBexApplication.MyLog("e", "myu", "Get Key error is401");
						}
						
						ValtaBexApplication.MyLog("e", "myu", "Get Key error");
						
						if (null != retMap && null != retMap.get("error_code") && ((String)retMap.get("error_code")).equals("-5006") ){
						    ValtaBexApplication.MyLog("e", "myu", "Get Key Timestamp error");
						}
						
					}
				}
			}

			// Key not obtained: refresh the server addresses before retrying
			if (false == (true == response)) {
				UserClientServerCollection m_ServerCollection = new UserClientServerCollection();
				// On success the cloud, P2P and turn addresses are replaced and the loop tries
				// again; on failure the loop still repeats with the old address unless that
				// address is empty.
				if (0 == AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), m_ServerCollection)) {
					SystemParameterUtil.setCloudServerIP(getApplicationContext(), m_ServerCollection.getUserSysServer().getServerUrl());
					SystemParameterUtil.setP2PPlatformIP(getApplicationContext(), m_ServerCollection.getmP2PPlatformEntry());
					SystemParameterUtil.setTurnServerIP(getApplicationContext(), m_ServerCollection.getmTurnServer()[0],m_ServerCollection.getmTurnServer()[1]);
				} else if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length() == 0) {
					break;
				}
			}
		}

		// Success returns 0; a failed run whose last attempt got 401 also deletes the account's
		// collect info before returning -1.
		if ((response) && (http_res==0)) {
			return 0;
		}
		if ((response==false) && (http_res==1)) {
			SQLHelper.DeleteCollectInfo(db, account);
		}
		return -1;
	}



	/**
	 * Binds the rows of dataListDisplay; each bind rebuilds visibility and listeners from the
	 * entry, the local files and the download states.
	 */
	class AccountCloudDataListItemAdapter extends ArrayAdapter<AccountCloudDataInfo> {

		List<AccountCloudDataInfo> cloudDataList = null;

		public AccountCloudDataListItemAdapter(Context context,
				int textViewResourceId, List<AccountCloudDataInfo> objects) {

			super(context, textViewResourceId, objects);

			cloudDataList = objects;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View listItemView = convertView;

			// Recycled views are reused, which is why every optional view is hidden again below
			// before the state is applied.
			if (listItemView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());

				listItemView = inflater.inflate(
						R.layout.account_cloud_data_listitem, null);
			}

			final AccountCloudDataInfo tmpCloudData = cloudDataList.get(position);
			
			DecimalFormat decimalFormat = new DecimalFormat("0.0"); 
			
			TextView tv = (TextView) listItemView.findViewById(R.id.textView3);
			tv.setText(cameraName);
			
			tv = (TextView) listItemView.findViewById(R.id.textView1);
			
			// Seconds since the recording; for example 7500 becomes 125 minutes, then 2 hours, and
			// 0 days keeps the hours text, while 60 seconds or less shows the just-now string.
			long timePassed = System.currentTimeMillis()/1000-tmpCloudData.time;
			
			TextView tvDate = (TextView) listItemView.findViewById(R.id.textView8);
			// The entry time is in seconds, so it is multiplied by 1000 for Timestamp.
			Timestamp timestp = new Timestamp(tmpCloudData.time*1000);
			tvDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(timestp));
			
			String strTime = getString(R.string.my_just);
			if (timePassed>60) {
				timePassed/=60;
				
				strTime = timePassed+" "+getString(R.string.my_minute_before);
				
				timePassed/=60;
				if (timePassed>0) {
					strTime = timePassed+" "+getString(R.string.my_hour_before);
				}
				timePassed/=24;
				if (timePassed>0) {
					strTime = timePassed+" "+getString(R.string.my_day_before);
				}
				
			}
			
			tv.setText(strTime);
			
			TextView tv_status = (TextView) listItemView.findViewById(R.id.TextView03);
			TextView tv_progress = (TextView) listItemView.findViewById(R.id.TextView04);

			TextView tv_size = (TextView) listItemView.findViewById(R.id.TextView05);
			// Bytes are shown as megabytes with one decimal; 3670016 bytes gives 3.5MB.
			tv_size.setText(decimalFormat.format(((double)tmpCloudData.size/1024/1024))+"MB");
			
			
			Button btn_download = (Button) listItemView.findViewById(R.id.Button02);
			Button btn_advance = (Button) listItemView.findViewById(R.id.button5);
			Button btn_cancel_advance = (Button) listItemView.findViewById(R.id.button7);
			
			ProgressBar progressBar = (ProgressBar) listItemView.findViewById(R.id.progressBar1);
			TextView statistic = (TextView) listItemView.findViewById(R.id.textView2);
			TextView textview4 = (TextView) listItemView.findViewById(R.id.textView4);
				
			btn_download.setVisibility(View.GONE);
			btn_advance.setVisibility(View.GONE);
			btn_cancel_advance.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			statistic.setVisibility(View.GONE);
			textview4.setVisibility(View.GONE);
			tv_progress.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
			tv_size.setVisibility(View.GONE);
			
			// Opens the advanced panel by recording the stem and asking the handler to rebind the
			// rows.
			btn_advance.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listShowAdvance.add(tmpCloudData.filePath);
					
					Message m = new Message();
					m.what = MY_MESSAGE_DISPLAY_LIST;					
					handler.sendMessage(m);
				}
				
			});
			
			btn_cancel_advance.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i=0;i<listShowAdvance.size();i++) {
						if (tmpCloudData.filePath.equals(listShowAdvance.get(i))) {
							listShowAdvance.remove(i);
							
							Message m = new Message();
							m.what = MY_MESSAGE_DISPLAY_LIST;					
							handler.sendMessage(m);
							
							break;
						}
					}
					
					Message m = new Message();
					m.what = MY_MESSAGE_DISPLAY_LIST;					
					handler.sendMessage(m);
				}
				
			});
			
			// Hides its own button and downloads the video on a background thread, passing
			// videoDownloadState so rebinding can show progress; the result is untagged and only
			// triggers a refresh.
			btn_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					v.setVisibility(View.GONE);
					
					Runnable runnable = new Runnable() {
						public void run() {

							Message m = new Message();
							
							int errorCode = csManager.DownloadFile_account(cameraID, tmpCloudData.filePath+"avi",0,tmpCloudData.avi, tmpCloudData.videoDownloadState);
							ValtaBexApplication.MyLog("e", "myu", "DownloadFile_account: "+errorCode);
							
							m.what = MY_MESSAGE_DOWNLOAD_RESULT;
							m.arg1 = errorCode;					
							handler.sendMessage(m);
							
						}
					};
					Thread mythread = new Thread(runnable);
					mythread.start();
					
				}
				
			});
			
			final View layoutAdvance = listItemView.findViewById(R.id.LayoutAdvance);
			
			layoutAdvance.setVisibility(View.GONE);
			
			// Rows without a video show only the textview4 notice; the size, status and video
			// buttons stay hidden.
			if (tmpCloudData.avi.length()==0) {
				textview4.setVisibility(View.VISIBLE);
			} else {
				tv_size.setVisibility(View.VISIBLE);
				tv_status.setVisibility(View.VISIBLE);
				
				// Local video path built from the camera ID and the stem plus avi.
				final String targetVideo = SDPath + "/lac110_/CloudAlarm/" + cameraID+"/video/"+tmpCloudData.filePath+"avi";
				if (new File(targetVideo).exists()) {
					tv_status.setText(getString(R.string.my_downloaded) + "| ");
					tv_progress.setVisibility(View.GONE);
					
					
					btn_advance.setVisibility(View.VISIBLE);
					
					for (int i=0;i<listShowAdvance.size();i++) {
						if (tmpCloudData.filePath.equals(listShowAdvance.get(i))) {
							layoutAdvance.setVisibility(View.VISIBLE);
							btn_cancel_advance.setVisibility(View.VISIBLE);
							
							btn_advance.setVisibility(View.GONE);
							break;
						}
					}
					
				} else if (tmpCloudData.videoDownloadState.state == 2) {
					tv_status.setText(getString(R.string.my_downloading) + "| ");
					tv_progress.setVisibility(View.VISIBLE);
					tv_progress.setText(decimalFormat.format(((double)tmpCloudData.videoDownloadState.downloadSize/1024/1024))+"MB"+" / ");
					
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setMax((int)(tmpCloudData.size/1024));
					progressBar.setProgress((int)(tmpCloudData.videoDownloadState.downloadSize/1024));
					
					statistic.setVisibility(View.VISIBLE);
					statistic.setText(decimalFormat.format((((double)tmpCloudData.videoDownloadState.downloadSize/(double)tmpCloudData.size)*100))+"%");
					
				} else {
					tv_status.setText(getString(R.string.my_not_download) + "| ");
					tv_progress.setVisibility(View.GONE);
					
					btn_download.setVisibility(View.VISIBLE);
					
				}
				
				
				Button btnPlay = (Button) listItemView.findViewById(R.id.Button01);
				// This button shares the local video with ACTION_SEND and starts only when some
				// app can take the intent.
				btnPlay.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						File file = new File(targetVideo);
						
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
						Uri photoURI = FileProvider.getUriForFile(AccountCloudDataListActivity.this,
								"my.fun.cam.lac110",
					            file);
						
						shareIntent.setDataAndType(photoURI, "video/*");
						shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
						
					    if (shareIntent.resolveActivity(getPackageManager()) != null) {
					        startActivity(shareIntent);
					    }
					}
					
				});
				
				Button btnDelete = (Button) listItemView.findViewById(R.id.button3);
				// Deletes the local copy and rebinds, so the row falls back to the downloading or
				// not-downloaded state.
				btnDelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						File file = new File(targetVideo);
						file.delete();
						
						Message m = new Message();
						m.what = MY_MESSAGE_DISPLAY_LIST;					
						handler.sendMessage(m);
					}
				});
				
				Button btnShare = (Button) listItemView.findViewById(R.id.button2);
				// This button opens the local video with ACTION_VIEW through a FileProvider
				// content URI.
				btnShare.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Intent intent = new Intent();   
						intent.setAction(android.content.Intent.ACTION_VIEW);   
						
						
						File file = new File(targetVideo);
						
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						
						Uri photoURI = FileProvider.getUriForFile(AccountCloudDataListActivity.this,
								"my.fun.cam.lac110",
								file);
						intent.setDataAndType(photoURI, "video/*");
						
						
						
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						    try { 
						        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure"); 
						        m.invoke(null); 
						    } catch (Exception e) { 
						        e.printStackTrace(); 
						    }

						} 
						try {
							
							
							startActivity(intent);
						} catch (ActivityNotFoundException e) {

							Toast.makeText(AccountCloudDataListActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();

						}
					}
					
				});
				
			}
			
			
			Button btnThumbnail = (Button) listItemView.findViewById(R.id.button4);
			// Does nothing until a local thumbnail exists, when a listener that opens the picture
			// replaces it.
			btnThumbnail.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					
				}
				
			});
			
			if (tmpCloudData.jpg.length()==0) {
				
				btnThumbnail.setBackgroundResource(R.drawable.no_photo);
				
			} else {
				// Local thumbnail path built from the camera ID and the stem plus jpg.
				final String thumbnailJPG = SDPath + "/lac110_/CloudAlarm/" + cameraID+"/Thumbnail/"+tmpCloudData.filePath+"jpg";
				if (new File(thumbnailJPG).exists()) {
					ValtaBexApplication.MyLog("e", "myu", "jpg thumbnail exist"+thumbnailJPG);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					
					Bitmap bitmap = BitmapFactory.decodeFile(thumbnailJPG, options);
					if (null!=bitmap) {
						// The thumbnail is scaled to 120 by 120 pixels without filtering before
						// becoming the button background.
						bitmap = Bitmap.createScaledBitmap(bitmap, 120, 120, false);
						if (null!=bitmap) {
							btnThumbnail.setBackgroundDrawable(new BitmapDrawable(
									getResources(), bitmap));
						}
					}
					
					
					btnThumbnail.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							
							// The full picture is opened if present locally; otherwise it is
							// downloaded behind a tagged wait dialog and opened by the 2018
							// handler case.
							final String targetJPG = SDPath + "/lac110_/CloudAlarm/" + cameraID+"/picture/"+tmpCloudData.filePath+"jpg";
							if (new File(targetJPG).exists()) {
								
								Intent intent = new Intent();   
								intent.setAction(android.content.Intent.ACTION_VIEW);   
								File file = new File(targetJPG);
								
								String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().indexOf(".")+1));
								
								intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								
								Uri photoURI = FileProvider.getUriForFile(AccountCloudDataListActivity.this,
										"my.fun.cam.lac110",
										file);
								intent.setDataAndType(photoURI, type);
								
								
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								    try { 
								        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure"); 
								        m.invoke(null); 
								    } catch (Exception e) { 
								        e.printStackTrace(); 
								    }

								}
								
								try {
									
									startActivity(intent);
								} catch (ActivityNotFoundException e) {

									Toast.makeText(AccountCloudDataListActivity.this, "No App to play avi", Toast.LENGTH_SHORT).show();

								}
								
							} else {
							
								isProgress = true;
								setUIToWait(true);
								
								Runnable runbleJPG = new Runnable() {
									public void run() {

										Message m = new Message();
										requestSeq++;
										m.arg2 = requestSeq;

										
										int errorCode = csManager.DownloadFile_account(cameraID, tmpCloudData.filePath+"jpg",1,tmpCloudData.jpg, tmpCloudData.jpgDownloadState);
										
										m.what = MY_MESSAGE_DOWNLOAD_JPG_RESULT;
										m.arg1 = errorCode;
										m.obj = targetJPG;
										
										handler.sendMessage(m);
										
									}
								};
								Thread threadJPG = new Thread(runbleJPG);
								threadJPG.start();
							}
							
						}
						
					});
				} else if (tmpCloudData.bitmapDownloadState.state != -1) {
					// Start a thumbnail download unless one is already running
					if (tmpCloudData.bitmapDownloadState.state != 1) {
						Runnable runnable = new Runnable() {
							public void run() {
								Message m = new Message();								
								// When the thumbnail download ends, the untagged result triggers a
								// rebind, which then finds the local file and draws it.
								int errorCode = csManager.DownloadThumbnail_account(cameraID, tmpCloudData.filePath+"jpg",tmpCloudData.jpg, tmpCloudData.bitmapDownloadState);
								
								m.what = MY_MESSAGE_DOWNLOAD_THUMBNAIL_RESULT;
								m.arg1 = errorCode;				
								handler.sendMessage(m);
							}
						};
						Thread mythread = new Thread(runnable);
						mythread.start();
					}
				} else {
					btnThumbnail.setBackgroundResource(R.drawable.no_photo);
				}
			}		
			
			return listItemView;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Appends the next page when the last row comes into view; for example with 23 entries and 10
	 * shown, reaching row 10 adds entries 10 to 19, reaching row 20 adds 20 to 22, and then
	 * numToDisplay is 30 so nothing more is added.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		ValtaBexApplication.MyLog("e", "myu", "onScroll "+firstVisibleItem+" "+visibleItemCount+" "+totalItemCount);

		switch (view.getId()) {

		case R.id.listView1:
			
			final int lastItem = firstVisibleItem + visibleItemCount;

			// Reaching the end of the list appends the next page
			if (lastItem == totalItemCount) {
				if (preLast != lastItem) { 

					
					ValtaBexApplication.MyLog("d", "Last", "Last");
					
					preLast = lastItem;
	
					
					if (numToDisplay < dataListAll.size()) {

						
						int itemPages = dataListAll.size()-numToDisplay;
						int thisPages = pageSize;
						  
						
						for(int i=numToDisplay;(i<numToDisplay+pageSize)&&(i<dataListAll.size());i++) {
							dataListDisplay.add(dataListAll.get(i));
						}
						
						// numToDisplay can pass the list size on the last page, which the bound
						// check above then stops on.
						numToDisplay+=pageSize;
						
						
						adapter.notifyDataSetChanged();
					}
				}
			}

			break;
		
		
		}
	}
	
	/**
	 * Rebinds all rows so download progress, local files and the open advanced panels are read
	 * again.
	 */
	synchronized public void DisplayCloudDataList() {
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * One list row: filePath is the shared stem with its trailing dot, avi and jpg are the remote
	 * names or empty, time is in seconds and size in bytes.
	 */
	class AccountCloudDataInfo {
		public String avi = "";
		public String jpg = "";
		public String filePath = "";
		public long time=0;
		public long size=0;
		
		/**
		 * Separate download states, created through the manager, for the thumbnail, the video and
		 * the full picture; the thumbnail state decides whether a download is started or the
		 * placeholder is shown.
		 */
		MyDownloadState bitmapDownloadState = csManager.new MyDownloadState();
		MyDownloadState videoDownloadState = csManager.new MyDownloadState();
		MyDownloadState jpgDownloadState = csManager.new MyDownloadState();
	}
	
	
}
