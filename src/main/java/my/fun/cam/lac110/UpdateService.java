/*
 * Downloads an update package in the background while keeping two progress views current: a custom
 * notification, and the dialog that SystemSettingActivity stored in alertDialogDownloading.
 * onStartCommand reads the extras, prepares FileUtil's target file, posts the notification and
 * calls createThread. The worker thread posts the download form to the update server and streams
 * the reply into FileUtil.updateFile. Progress and the outcome travel as DOWN_UPDATE, DOWN_OK and
 * DOWN_ERROR messages to a main-thread Handler, which updates the dialog, offers the install, or
 * reports failure and stops. mContext and alertDialogDownloading must be set before any message
 * arrives.
 */
package my.fun.cam.lac110;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class UpdateService extends Service {

	// 下载状态
	private static final int DOWN_ERROR = 0;
	/**
	 * These are message codes, which handleMessage matches by value.
	 */
	private static final int DOWN_OK = 1;
	private static final int DOWN_UPDATE = 2;
	// 10 seconds
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * Holds the server-side package path taken from the savePath extra. downloadUpdateFile sends
	 * this path and its last segment, while its own savePath parameter names the local file
	 * instead.
	 */
	private String savePath;

	/**
	 * This object is shared with mNotification, so changing it and calling notify again with
	 * notification_id redraws the progress.
	 */
	RemoteViews contentView;

	private NotificationManager mNotificationManager;
	private Notification mNotification;

	private Intent updateIntent;
	private PendingIntent pendingIntent;

	private int notification_id = 9999;
	
	private String app_name;
	
	/**
	 * Set by SystemSettingActivity before the service does its work. Dialogs are built on it, and
	 * the worker thread reads the update server address through it.
	 */
	public static Context mContext;

	public static android.app.AlertDialog alertDialogDownloading;
	
	private String autoSeq;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Any exception, for example from a null intent, skips the remaining steps, so no download
		// thread is started.
		try{
	    app_name = intent.getStringExtra("app_name");
	    autoSeq = intent.getStringExtra("autoSeq");
	    savePath = intent.getStringExtra("savePath");

	    /*创建文件*/
	    FileUtil.createFile(app_name);
	    
	    createNotification();
	    createThread();
		}catch(Exception e){
			
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 
	/**
	 * 创建通知栏
	 */
	public void createNotification() {
		// Posts the notification at 0% with a progress bar from 0 to 100. Tapping it opens
		// SystemSettingActivity, reusing that activity if it is already on top.
		ValtaBexApplication.MyLog("i", "", "Draco-----createNotification()-----");

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification();

		contentView = new RemoteViews(getPackageName(),
				R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, getText(R.string.downloading));
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		
		mNotification.contentView = contentView;
		

		updateIntent = new Intent(UpdateService.this,
				SystemSettingActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent
				.getActivity(UpdateService.this, 0, updateIntent, 0);
		
		mNotification.contentIntent = pendingIntent;
		ValtaBexApplication.MyLog("i", "", "Draco------notification_id-----"+notification_id);
		mNotificationManager.notify(notification_id, mNotification);

	}

	public void createThread() {
		// The handler is created on the thread running onStartCommand, which is the main thread.
		// handleMessage therefore runs there and may touch dialogs and views.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The default label comes before DOWN_UPDATE, but labels are matched by value, so
				// their order has no effect.
				switch (msg.what) {
				// 下载完成
				case DOWN_OK:
					ValtaBexApplication.MyLog("i", "", "Draco------DOWN_OK----");

					alertDialogDownloading.dismiss();
					// The dialog is built on mContext because it needs an activity window. Its
					// button hands the downloaded file to the package installer in a new task.
					Builder builder = new AlertDialog.Builder(mContext)
					.setTitle(R.string.software_innovation)
					.setMessage(R.string.msg_download_complete_alert)
					.setCancelable(false)
					.setPositiveButton(R.string.msg_install_update,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

									 Uri fileurl = Uri
									 .fromFile(FileUtil.updateFile);
									 Intent installIntent = new Intent(
									 "android.intent.action.VIEW");
									 installIntent
									 .setDataAndType(
									 fileurl,
									 "application/vnd.android.package-archive");
									 installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 

									 startActivity(installIntent);
								}
							});
					builder.setIcon(R.drawable.icon_hint);
					Dialog alertDialog = builder.create();

					alertDialog.show();
					// 安装文件
					Uri fileurl = Uri.fromFile(FileUtil.updateFile);
					Intent updateFileintent = new Intent(
							"android.intent.action.VIEW");
					updateFileintent.setDataAndType(fileurl,
							"application/vnd.android.package-archive");

					pendingIntent = PendingIntent
							.getActivity(UpdateService.this, 0,
									updateFileintent, 0);


					ValtaBexApplication.MyLog("i", "",
							"Draco------mNotification----" + mNotification);
					UpdateService.this.stopService(updateIntent);
					break;
				// 下载失败
				case DOWN_ERROR:
					// On failure the notification is removed and the service ends.
					alertDialogDownloading.dismiss();
					Toast.makeText(UpdateService.this, R.string.DownloadError, Toast.LENGTH_SHORT).show();
					mNotificationManager.cancel(notification_id);
					stopSelf();
					break;

				default:
					 stopService(updateIntent);
					break;
				case DOWN_UPDATE:
					
					// arg1 carries the percentage from downloadUpdateFile, which always moves in
					// steps of 5.
					alertDialogDownloading.setMessage(getText(R.string.msg_no_exit_while_download)+" "+msg.arg1+"%");//不退出
					break;
				}
			}
		};
		// 启动线程来执行任务
		Message message = new Message();
		new Thread(new Runnable() {
			public void run() {
				/* 下载地址,存放地址,handler */
				long result = downloadUpdateFile(SystemParameterUtil.getUpdateServerIP(mContext),
						FileUtil.updateFile.toString(), mHandler);

				ValtaBexApplication.MyLog("i", "",
						"Draco------downloadSize----" + result);
				// 下载失败
				if (result <= 0) {
					// A result of 0 or -1 counts as failure. In that case the name server is asked
					// for the current update server, which is stored and tried exactly once more.
					UserClientServerCollection mUserClientServerCollection = new UserClientServerCollection();
					if(AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(
						getApplicationContext()), mUserClientServerCollection) == 0){
						SystemParameterUtil.setUpdateServerIP(mContext, mUserClientServerCollection.getmSoftUpdateServer().getServerUrl());
						result = downloadUpdateFile(SystemParameterUtil.getUpdateServerIP(mContext),
								FileUtil.updateFile.toString(), mHandler);
					}
				}
				// 下载成功
				if (result > 0) {
					// The single Message created before the thread started is sent once, on
					// whichever branch is taken.
					message.what = DOWN_OK;
					mHandler.sendMessage(message);
				} else {
					// 下载失败
					message.what = DOWN_ERROR;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}

	public long downloadUpdateFile(String localversionIP, String savePath,
			Handler handler) {

		// Returns the number of bytes written, or -1 on any exception, including an explicit 404.
		// The savePath parameter is the local file, which is overwritten from the start.
		// this.savePath is the server path sent in the form.
		String down_url = "http://" + localversionIP + ":8080/SoftUpdate/DownLoadSoftPacketAction.action";
		ValtaBexApplication.MyLog("i", "", "Draco-------down_url----" + down_url);

		int totalSize;
		int downloadCount = 0;
		int updateCount = 0;

		InputStream is = null;
		OutputStream os = null;

		HttpURLConnection httpurl = null;
		WakeLock wl = null;
		try {

			URL url = null;
			url = new URL(down_url);

			httpurl = (HttpURLConnection) url.openConnection();
			httpurl.setConnectTimeout(TIMEOUT);
			httpurl.setReadTimeout(TIMEOUT);
			httpurl.setDefaultUseCaches(false);
			httpurl.setUseCaches(false);
			
			httpurl.setDoInput(true); 
			httpurl.setDoOutput(true); 
			String softfilename = splitString(this.savePath);
			ValtaBexApplication.MyLog("i", "", "Draco-----softfilename----"+softfilename);
			Map<String, String> params = new HashMap<String, String>();
		    params.put("softfilename", softfilename);
		    params.put("savepath", this.savePath);
		    params.put("publicid", autoSeq);//   服务器端编号
		    params.put("type", "1");
			StringBuffer mustringBuffer = new StringBuffer();
			// 迭代表单域和对应值,拼成辅助方法里面的参数
			for (Entry<String, String> entry : params.entrySet()) {
				mustringBuffer.append(entry.getKey()).append("=")
						.append(URLEncoder.encode(entry.getValue(), "utf-8"))
						.append("&");
			}
			// 删除最后一个 &
			mustringBuffer.deleteCharAt(mustringBuffer.length() - 1);
			ValtaBexApplication.MyLog("i", "", "Draco----mustringBuffer----"+mustringBuffer);
			// 拟表单提交
			byte[] mudata = mustringBuffer.toString().getBytes();
			ValtaBexApplication.MyLog("i", "", "Draco-----mudata----"+mudata.length);
			httpurl.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			httpurl.setRequestProperty("Content-Length",String.valueOf(mudata.length));
			// 获得输出流
			OutputStream muetputStream = httpurl.getOutputStream();
			// 输出表单
			muetputStream.write(mudata);
			
			// This is -1 when the reply gives no Content-Length. A value of 0 together with any
			// bytes read makes the percentage division throw, which ends in -1.
			totalSize = httpurl.getContentLength();
			ValtaBexApplication.MyLog("i", "", "Draco-----totalSize----"+totalSize);

			if (httpurl.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpurl.getInputStream();
			os = new FileOutputStream(savePath, false);
			byte buffer[] = new byte[1024];
			int readsize = 0;

		    PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		    // The partial wake lock keeps the CPU running through the whole read loop. It is
		    // released after the loop, or in the catch if the loop throws.
		    wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
		    wl.acquire();

			while ((readsize = is.read(buffer)) != -1) {
				
				os.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小
				
				ValtaBexApplication.MyLog("i", "", "Draco-----downloadCount*100/totalSize---"+downloadCount
						+" "+totalSize+" "+(downloadCount * 100 / totalSize - 5)+"-----"+updateCount);
				/* 每次增张5% */
				if(totalSize == -1){
					updateCount++;
					if (updateCount == 5) {
						contentView.setTextViewText(R.id.notificationPercent, downloadCount + "bytes");
						contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
						
						mNotificationManager.notify(notification_id, mNotification);
						
						updateCount = 0;
						
					} else {
						continue;
					}
				} else if (updateCount == 0
						|| (downloadCount * 100 / totalSize - 5) >= updateCount) {
					updateCount += 5;
					ValtaBexApplication.MyLog("i", "", "Draco------updateCount-----"+updateCount);
					contentView.setTextViewText(R.id.notificationPercent,
							updateCount + "%");
					contentView.setProgressBar(R.id.notificationProgress, 100,
							updateCount, false);
					
					/* 更新状态 */
					mNotificationManager.notify(notification_id, mNotification);
					// 发送消息
					Message message = new Message();
					message.what = DOWN_UPDATE;
					message.arg1 = updateCount;
					handler.sendMessage(message);

				} else {					
					continue;
				}
			}
			// Cleanup after a complete read. The catch repeats these steps when any earlier step
			// throws.
			wl.release();
			if (httpurl != null) {
				httpurl.disconnect();
			}
			muetputStream.close();
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (wl != null && wl.isHeld()) {
				wl.release();
			}
			if (httpurl != null) {
				httpurl.disconnect();
			}
			try {
				if (os != null) os.close();
				if (is != null) is.close();
			} catch (Exception e2) {
			}
			return -1;
		}

		return downloadCount;
	}
	
	/**
	 * Returns the text after the last '/'. For example, "a/b/app.apk" gives "app.apk". A path
	 * without '/' comes back whole, and "a/b/" gives "b" because split drops trailing empty parts.
	 * A null path throws, which downloadUpdateFile turns into -1.
	 */
	public String splitString(String savepath){
		String names[] = savepath.split("\\/");
		String resultnames="";
		for(int i=0;i<names.length;i++){
			ValtaBexApplication.MyLog("i", "", "Draco-----names---"+names[i]);
			resultnames = names[names.length-1];
		}
		ValtaBexApplication.MyLog("i", "", "Draco----resultnames---"+resultnames);
		return resultnames;
	}

}
