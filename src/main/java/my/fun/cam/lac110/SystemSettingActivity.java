/*
 * Shows the settings screen, whose three entries open the warning screen, open the server screen,
 * or run an update check. It also posts a relaunch notification while the app is in the
 * background. The update check runs on a worker thread. getServerversionMessage posts a form to
 * the update server and, as a side effect, stores the newest version name in
 * ValtaBexApplication.serverVersionName. checkVersion then compares that name with the local one
 * through splitVersionString and offers the update on the UI thread. Accepting starts
 * UpdateService and passes it, through static fields, the context and a progress dialog that the
 * service updates and dismisses.
 */
package my.fun.cam.lac110;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemSettingActivity extends PreferenceActivity{

	private NotificationManager mNotificationManager;

	/**
	 * This is the same object as this activity. It is used as the Context for parameter storage
	 * and dialogs, and it is handed to UpdateService so the service can show dialogs on this
	 * screen.
	 */
	private Context mContext = this;

	private ValtaBexApplication mValtaBexApplication;
	
	/**
	 * autoSeq and savepath hold the id and server path of the last server entry. The positive
	 * button reads them after checkVersion has returned, so they live in fields rather than
	 * locals.
	 */
	String autoSeq = "";
	String savepath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx" + SystemParameterUtil.getSendLog(getApplicationContext()));
		// When the send-log flag is 1, this launch only resets the flag to 0 and closes, without
		// building the screen. The next launch finds 0 and shows the settings normally.
		if(SystemParameterUtil.getSendLog(getApplicationContext()) == 1){
			ValtaBexApplication.MyLog("e", "myu",
					"handleUncaughtException xxx set to 0"
					);

			SystemParameterUtil.setSendLog(getApplicationContext(), 0);
			finish();		
			return;
		}
		

		addPreferencesFromResource(R.xml.system_setting);

		findViewById(android.R.id.list).setBackgroundColor(Color.LTGRAY);

		Preference timePreference = findPreference("warning");
		timePreference.setLayoutResource(R.layout.setting_alarm);
		Preference messagePreference = findPreference("server");
		messagePreference.setLayoutResource(R.layout.setting_server_ip);
		
		Preference updatePreference = findPreference("version_update");
		updatePreference.setLayoutResource(R.layout.version_update);

		// The two navigation entries return false, which leaves the click to default handling as
		// well. The update entry returns true to consume its click.
		timePreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference){
				Intent intent = new Intent();
				intent.setClass(SystemSettingActivity.this,WarningSettingActivity.class);
				startActivity(intent);
				return false;
			}
		});
		messagePreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference){
				Intent intent = new Intent();
				intent.setClass(SystemSettingActivity.this,ServerSettingActivity.class);
				startActivity(intent);
				return false;
			}
		});
		updatePreference.setOnPreferenceClickListener(new OnPreferenceClickListener(){
			public boolean onPreferenceClick(Preference preference){
				ValtaBexApplication.MyLog("e", "myu",
						"checkVersion"
						);
				// checkVersion does network I/O, so it runs on a new thread. Every UI step inside
				// it is posted back with runOnUiThread.
				new Thread(new Runnable() {
					public void run() {
						checkVersion();
					}
				}).start();
				
				return true;
			}
		});

		ValtaBexApplication.MyLog("e", "myu",
				"Preference: " + findPreference("system_setting")
				);
	}	

	/**
	 * Queries the stored update server first. If that returns null, meaning any exception, the
	 * name server is asked for the current update server, which is saved and queried once more.
	 * Any exception in the whole check is swallowed by the empty catch, so neither a dialog nor a
	 * toast appears. This includes a non-numeric version part thrown by splitVersionString.
	 */
	public void checkVersion(){


		String version = "";
		String content = "";

		mValtaBexApplication = (ValtaBexApplication) getApplication();
		try {
		
				List<Map<String, String>> serverversionMessage = getServerversionMessage(SystemParameterUtil.getUpdateServerIP(mContext));
				if(serverversionMessage == null){
					UserClientServerCollection mUserClientServerCollection = new UserClientServerCollection();
					if(AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(
						getApplicationContext()), mUserClientServerCollection) == 0){
						SystemParameterUtil.setUpdateServerIP(mContext, mUserClientServerCollection.getmSoftUpdateServer().getServerUrl());
						serverversionMessage = getServerversionMessage(mUserClientServerCollection.getmSoftUpdateServer().getServerUrl());
					}
				}
			ValtaBexApplication.MyLog("i", "", "Draco-----localVersionname-----"+ValtaBexApplication.localVersionName+"---serverVersionname---"+ValtaBexApplication.serverVersionName);
			// getServerversionMessage has just overwritten serverVersionName with the last entry's
			// updateVersion, so the comparison uses the fresh value. If both queries failed, the
			// name is whatever was stored before.
			int localVersion = splitVersionString(ValtaBexApplication.localVersionName);
			int serverVersion = splitVersionString(ValtaBexApplication.serverVersionName);

			if (localVersion < serverVersion) {//如果现在版本小于服务器版本，说明需要升级软件 
				// If the local version is lower but the list is null or empty, nothing is shown:
				// no dialog and no toast.
				if(serverversionMessage!=null && serverversionMessage.size()>0){
					// getServerversionMessage returns at most one map, and the loop keeps the
					// values of the last one.
					for (int i = 0; i < serverversionMessage.size(); i++) {
						version = serverversionMessage.get(i).get("updateVersion");
						content = serverversionMessage.get(i).get("updateDescribe");

						autoSeq = serverversionMessage.get(i).get("autoSeq");
                        savepath = serverversionMessage.get(i).get("savePath");
					}
					//显示更新信息
					Builder builder = new Builder(this );
					// The builder is filled on this worker thread, but create and show run on the
					// UI thread below.
					builder.setTitle(getText(R.string.software_innovation))
					.setMessage(getText(R.string.new_version)+"\n"+getText(R.string.version_name)+version+"\n"+getText(R.string.version_des)+content+"\n"+getText(R.string.sure_to_innovation))
					.setPositiveButton(getText(R.string.innovation),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							Intent mupdateIntent = new Intent(SystemSettingActivity.this,UpdateService.class);
							mupdateIntent.putExtra("app_name", getResources().getString(R.string.app_name));
							mupdateIntent.putExtra("autoSeq", autoSeq);
							mupdateIntent.putExtra("savePath", savepath);
							startService(mupdateIntent);
							
							//下载的提示
							Builder builder = new AlertDialog.Builder(mContext)
							.setTitle(R.string.software_innovation)
							.setMessage(R.string.msg_no_exit_while_download)
							.setCancelable(false);
							builder.setIcon(R.drawable.icon_hint);
							AlertDialog alertDialog = builder.create();

							// startService delivers onStartCommand on the main thread only after
							// this click handler returns, so these statics are set before the
							// service reads them. The service's handler later updates this
							// dialog's text and dismisses it.
							UpdateService.mContext = mContext;
							UpdateService.alertDialogDownloading = alertDialog;

							alertDialog.show();

						}
					})
					.setNegativeButton(getText(R.string.cancle_innovation),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					runOnUiThread(new Runnable() {
						public void run() {
							Dialog noticeDialog = builder.create();
							noticeDialog.show();
						}
					});
				}
			}else{
				// Reached when the local version is equal or newer. This includes the case where
				// both names are null and each parses to 0.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(SystemSettingActivity.this, getText(R.string.the_latest_version).toString(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 把服务器的版本解析出来
	 * */
	public List<Map<String, String>> getServerversionMessage(String server_ip_address){
		// Posts a form-encoded query to port 8080 of the given host and parses the list array of
		// the JSON reply. Returns null on any exception, such as a failed connection, bad JSON or
		// a missing field. Returns an empty list for a status other than 200. Otherwise returns
		// one map holding the four fields of the last array entry; an empty array yields one empty
		// map.
		String url_path = "http://" + server_ip_address + ":8080/SoftUpdate/MobileSoftwareVersionQueryAction.action";
    	ValtaBexApplication.MyLog("e", "myu",
				"getServerversionMessage url_path" + url_path
				);
    	// 填入各个表单域的值 
	    Map<String, String> params = new HashMap<String, String>();
	    List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	    
	    params.put("osid", "android");
	    params.put("downloadcount", "-1");
	    // Sends the version name known before this call; the parsing below replaces it.
	    params.put("versionid", ValtaBexApplication.serverVersionName);//服务器端版本ID
	    params.put("vendorid", "AlarmSecur");//软件厂商ID
	    params.put("baseversionid", "DBell");//基础版本ID 
	    
		try {
			
			URL url = new URL(url_path);
			
			HttpURLConnection mHttpURLConnection = (HttpURLConnection) url.openConnection();
			mHttpURLConnection.setConnectTimeout(3000);
			mHttpURLConnection.setDoInput(true); 
			mHttpURLConnection.setDoOutput(true); 
			mHttpURLConnection.setDefaultUseCaches(false);
			mHttpURLConnection.setUseCaches(false);
			
			StringBuffer mstringBuffer = new StringBuffer();
			// 迭代表单域和对应值,拼成辅助方法里面的参数
			for (Entry<String, String> entry : params.entrySet()) {
				// params always holds five entries, so the trailing & removed afterwards always
				// exists. HashMap iteration gives no fixed field order, which a form body does not
				// need.
				mstringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append("&");
			}
			// 删除最后一个 &
			mstringBuffer.deleteCharAt(mstringBuffer.length() - 1);
			ValtaBexApplication.MyLog("i", "", "Draco----mstringBuffer----"+mstringBuffer);
			// 拟表单提交
			byte[] mdata = mstringBuffer.toString().getBytes();
			ValtaBexApplication.MyLog("i", "", "Draco-----mdata----"+mdata.length);
			mHttpURLConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			mHttpURLConnection.setRequestProperty("Content-Length",String.valueOf(mdata.length));
			// 获得输出流
			OutputStream mOutputStream = mHttpURLConnection.getOutputStream();
			// 输出表单
			mOutputStream.write(mdata);
			//获得服务器响应的结果和状态码
			int mresponseCode = mHttpURLConnection.getResponseCode();
			ValtaBexApplication.MyLog("i", "", "Draco----mresponseCode----"+mresponseCode);
			String result = "";
			if(mresponseCode == 200){
				// 获得输入流
				InputStream mis = mHttpURLConnection.getInputStream(); 
				ValtaBexApplication.MyLog("i", "", "Draco-----mis---"+mis);
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				// 将输入流转化成字符串
				byte[] buffer = new byte[1024];
				int len = 0;
				while( (len=mis.read(buffer)) != -1){
					outstream.write(buffer, 0, len);
				}

				mis.close();
				outstream.close();
				result = new String(outstream.toByteArray());
				
	//开始解析Json数据		
				ValtaBexApplication.MyLog("i", "", "Draco-----mresult---"+result);
				// getJSONArray and getString throw when a key is missing, which sends control to
				// the catch and makes the method return null.
				JSONObject jsonobject = new JSONObject(result);
				JSONArray jsonarray = jsonobject.getJSONArray("list");
				
				ValtaBexApplication.MyLog("i", "", "Draco-----jsonarraylenth---"+jsonarray.length());
				// 一个map，保留最后一项的值
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject job = (JSONObject) jsonarray.opt(i);
					String autoSeq = job.getString("autoSeq"); 
					String saveString = job.getString("savePath"); 
					String contentString = job.getString("updateDescribe"); 
					String versionString = job.getString("updateVersion"); 
					ValtaBexApplication.MyLog("i", "", "Draco----autoSeq----"+autoSeq+"----"+saveString+"-----"+contentString+"----"+versionString );
					map.put("autoSeq", autoSeq);
					map.put("savePath", saveString);
					map.put("updateDescribe", contentString);
					map.put("updateVersion", versionString);
					// checkVersion relies on this side effect: the stored server version becomes
					// the updateVersion of the last entry.
					ValtaBexApplication.serverVersionName = versionString;
				}
				data.add(map);
			}
			
			} catch (Exception e){
				e.printStackTrace();		
				return null;
		
			} 
		return data;
	}

	@Override
	public void onStart() {
		mNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the background notification that onPause posts under the same id 22222, so it
		// disappears once this screen is visible again.
		mNotificationManager.cancel(22222);
		super.onStart();
	}

	@Override
	public void onPause() {
		mNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
		// Only the top activity of the most recent task is examined. When
		// ValtaBexApplication.isSystemActivtiy returns false for it, a notification with sound is
		// posted. Tapping it launches AccountLoginActivity in a new task.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		if (!ValtaBexApplication.isSystemActivtiy(cn)) {
			Notification runningNotification = new Notification(R.drawable.icon72,getText(R.string.app_name), System.currentTimeMillis());
			runningNotification.defaults = Notification.DEFAULT_SOUND;

			Intent loginIntent = new Intent(Intent.ACTION_MAIN);  
			loginIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			loginIntent.setClass(getApplicationContext(), AccountLoginActivity.class);
			loginIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK ); 
			PendingIntent contentLoginIntent = PendingIntent.getActivity(SystemSettingActivity.this, 0, loginIntent, 0);
			runningNotification.setLatestEventInfo(this, getText(R.string.app_name), "", contentLoginIntent);
			mNotificationManager.notify(22222, runningNotification);
		} 

		super.onPause();
	}
	
	/**
	 * 拆分版本号
	 * @param version
	 * @return
	 */
	public int splitVersionString(String version){
		// Packs the first three dot-separated numbers into one int, three decimal digits per part,
		// so ordinary integer comparison orders versions. For example, "1.2.3" gives
		// (1*1000+2)*1000+3 = 1002003, and "1.2" gives 1002000 because a missing part counts as 0.
		// Null gives 0. Parts stay distinct only while each is below 1000, and a non-numeric part
		// throws NumberFormatException.
		int resultnames = 0;
		if(version != null){
			String[] names = version.split("\\.");
			int veriosn =0;
			for(int i=0;i<3;i++){
				int y = i<names.length ? Integer.parseInt(names[i]) : 0;
				ValtaBexApplication.MyLog("i", "", "Draco-----names---"+y);
				veriosn = veriosn+y;
				if(i<2){
					veriosn = veriosn*1000;
				}
			}
			ValtaBexApplication.MyLog("i", "", "Draco----resultnames---"+veriosn);
			resultnames = veriosn;
		}
		return resultnames;
		
	}

}
