package my.fun.cam.lac110;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ValtaBex.CloudStorage.CloudStorageManager;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.ralnoria.namesys.ServerListUpdator;
import com.ralnoria.pcs.ClientAuthCtx;
import com.ralnoria.pcs.PCSKeyManager;
import com.ralnoria.provice_center.UserClientServerCollection;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NotificationDetailActivity extends FragmentActivity implements OnMapReadyCallback {

	private static boolean isMyUserSys = true;
	WebView mWebView;
	public static String sDetailAll="";
	public static String sCameraID="";
	public static String sAlarmZone="";
	public static String sAlarmTime="";
	public static String sAlarmTimeDate="";

	public static long moduleID=0;
	private ImageView imageView,imageViewDownloadJPG;
	private Handler mHandler;
	private PCSKeyManager mgr;
	private ClientAuthCtx ctx;

	int isThirdParty=0;
	public static String sCloudStorageFlag="";
	public static ArrayList<String> sProofName = new ArrayList<String>();
	
	dbHelper SQLHelper;
	SQLiteDatabase db;

	private void initWebView() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		String appCachePath = NotificationDetailActivity.this.getFilesDir().getAbsolutePath()+"/webcache";
		mWebView.getSettings().setDatabasePath(appCachePath);
		mWebView.getSettings().setAppCachePath(appCachePath);
		mWebView.getSettings().setAppCacheEnabled(true);
	}
	/** clear webview cache **/
	public void clearWebViewCache(){

		//清理Webview缓存数据库
		try {
			NotificationDetailActivity.this.deleteDatabase("webview.db");
			NotificationDetailActivity.this.deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//WebView 缓存文件
		File appCacheDir = new File(NotificationDetailActivity.this.getFilesDir().getAbsolutePath()+"/webcache");
		File webviewCacheDir = new File(NotificationDetailActivity.this.getCacheDir().getAbsolutePath()+"/webviewCache");

		//删除webview 缓存目录
		if(webviewCacheDir.exists()){
			deleteFile(webviewCacheDir);
		}
		//删除webview 缓存 缓存目录
		if(appCacheDir.exists()){
			deleteFile(appCacheDir);
		}
	}
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}


	/** decode hex-encoded Base64 alarm text into sDetailAll */
	public void ParseShareAlarm(String tmpEncodeReplace){
        tmpEncodeReplace = tmpEncodeReplace.replaceAll("&", "");
        ValtaBexApplication.MyLog("e", "myu", "tmpEncodeReplace " + tmpEncodeReplace);

		String str = fromHexString(tmpEncodeReplace);
        ValtaBexApplication.MyLog("e", "myu", "base64 decode: " + str);

		byte[] bytesTmp = Base64.decode(str, Base64.DEFAULT);
		try {
			str = new String(bytesTmp, "UTF-8");
			ValtaBexApplication.MyLog("e", "myu", "Decoded alarm text: " + str);

			sDetailAll=new String(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/** get the cloud storage key and download thumbnail i **/
	private void GetKeyAndThumbnail(int i,long tmpID)
	{
		ValtaBexApplication.MyLog("e", "myu", "GetKeyAndThumbnail "+i+"ctx: " + ctx);

		// set once a cached key from the db was used, so the next pass asks the server instead
		boolean bUsedCachedKey = false;
		// cleared when the server refuses the key request for this account
		boolean bDownloadAllowed = true;
		Map<String, String> v =null;
		int tmpMyCount=15;

		do {
			tmpMyCount++;
			ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndThumbnail a tmpMyCount "+tmpMyCount);

			ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.isOnline() " + ValtaBexApplication.isOnline());
			if(false==ValtaBexApplication.isOnline())
				return;

			if (bDownloadAllowed) {
				/** 获取云存储key和flag */
				CloudStorageManager mbCloudStorageMgr=new CloudStorageManager();
				boolean bgpsOK = false;
				boolean bKeyRejected = false;
				String str="";

				if(false==bUsedCachedKey)
				{
					/**获取db中的key info**/
					Cursor c1 = SQLHelper.GetCloudKeyInfo(db,Integer.valueOf(sCameraID));
					if(c1!=null&&c1.getCount()>0)
					{
						c1.moveToFirst();//移动指针到第一行
						int v1=c1.getInt(0);
						String v2=c1.getString(1);
						String v3=c1.getString(2);
						int v4=c1.getInt(3);
						int v5=c1.getInt(4);
						int currenttime=(int)(new Date().getTime()/1000);
						ValtaBexApplication.MyLog("e", "myu", "currenttime: "+currenttime+"\r\n"+
								"db key info: "+v1+" "+v2+" "+v3+" "+v4+" "+v5);

						sCloudStorageFlag=String.valueOf(v4);
						if(v4==Integer.valueOf(sCloudStorageFlag)&&v5>currenttime)
						{
							mbCloudStorageMgr.setMbOauth1(v2);
							mbCloudStorageMgr.setMbOauth2(v3);
							mbCloudStorageMgr.setCloudStorageFlag(Integer.valueOf(sCloudStorageFlag));

							bgpsOK=true;
							bUsedCachedKey=true;
						}
					}
				}
				if(false==bgpsOK){/** 获取云存储key和flag */

					int j=0;
					while (bgpsOK==false)
					{
						// 云平台IP
						String Url="";
						if (false==isMyUserSys) {
							Url="https://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":443/PlatformManager/GetAccessTokenAction.action";
						}else {
							Url="https://"+SystemParameterUtil.getCloudServerIP(getApplicationContext())+":443/CloudAlarmCenter/GetAccessTokenActionForUser.action";
						}
						ValtaBexApplication.MyLog("e", "myu", Url);
						if (SystemParameterUtil.getCloudServerIP(getApplicationContext()).length()>0)
						{
							for(int k=2;k>0;k--){
								if(isMyUserSys)
								{
									v = mgr.GetCamPCSKey2(Url, ctx, SystemParameterUtil.getCountry(getApplicationContext()));
								}else {
									try {
										v = mgr.GetCamPCSKey(Url, ctx);

									} catch (InvalidKeyException e) {
										e.printStackTrace();
									} catch (NoSuchAlgorithmException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								if (v != null && v.get("http-res") != null
										&& v.get("http-res").equals("200")
										&& (v.get("pcs_type")!=null))
								{
									String error_code=v.get("error_code");
									boolean bKeyError=false;

									if(isMyUserSys)
									{
										if (error_code.equals("-506")) {
											bKeyError=true;
											bDownloadAllowed=false;
											bKeyRejected=true;
											AccountLoginActivity.WriteLastLogin("");
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													String tmpStr="密码错误, 不能下载";
													Toast toast = Toast.makeText(
															NotificationDetailActivity.this,									
															tmpStr,
															Toast.LENGTH_SHORT);
													toast.show();
												}
											});

										}else if (error_code.equals("-503")) {
											bKeyError=true;
											bDownloadAllowed=false;
											bKeyRejected=true;
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													Toast toast = Toast.makeText(
															NotificationDetailActivity.this,									
															R.string.camera_not_added_no_download,
															Toast.LENGTH_SHORT);
													toast.show();
												}
											});

										}else if (error_code.equals("-514")) {
											bKeyError=true;
											bDownloadAllowed=false;
											bKeyRejected=true;
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													String tmpStr="设备云存储未开";
													Toast toast = Toast.makeText(
															NotificationDetailActivity.this,									
															tmpStr,
															Toast.LENGTH_SHORT);
													toast.show();
												}
											});

										}
									}

									if (bKeyError==false) {
										String key1 = v.get("key1");
										String key2 = v.get("key2");
										String  pcs_type= v.get("pcs_type");
										String expire_time= v.get("expire_time");
										sCloudStorageFlag=pcs_type;

										ValtaBexApplication.MyLog("e", "myu", "GetKeyOK "+pcs_type+"\r\n"+
												key1+"\r\n"+key2+"\r\n");

										mbCloudStorageMgr.setMbOauth1(key1);
										mbCloudStorageMgr.setMbOauth2(key2);
										mbCloudStorageMgr.setCloudStorageFlag(Integer.parseInt(sCloudStorageFlag));
										/**插入db key info**/
										SQLHelper.WriteCloudKeyInfo(db, Integer.parseInt(sCameraID), key1,key2, Integer.valueOf(pcs_type), Integer.valueOf(expire_time));
										bgpsOK=true;
									}

									// cloud storage off: download anyway without a key
									if (error_code.equals("-514")) {
										ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndThumbnail force check arp download ");
										bgpsOK=true;
										bDownloadAllowed=true;
										bKeyRejected=false;
									}

									break;
								}
								else
								{
									if(v!=null&&v.get("http-res")!=null&&v.get("http-res").equals("401"))
									{
										ValtaBexApplication.MyLog("e", "myu", "Get Key error is401");
									}
									ValtaBexApplication.MyLog("e", "myu", "Get Key error");
									ValtaBexApplication.MyLog("mlog", "myu", "GetKeyAndThumbnail2 force check arp download ");

									// no key: retry, then download anyway without a key
									bKeyRejected=false;
									bgpsOK=true;
									bDownloadAllowed=true;
								}
							}

							if(isMyUserSys && bDownloadAllowed==false)//用户系统，找不到则直接退出
							{
								break;
							}
						}

						if (bgpsOK) {
							break;
						}
						if(isMyUserSys)
						{
							UserClientServerCollection collection=new UserClientServerCollection();
							if(0==AccountLoginActivity.GetServerCollection(SystemParameterUtil.getNameServerAddress(getApplicationContext()), collection))
							{
								SystemParameterUtil.setCloudServerIP(getApplicationContext(), 
										collection.getUserSysServer().getServerUrl());
							}else {
								try {
									Thread.sleep(40*1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							continue;
						}

						final List<String> tmplist1 = new LinkedList<String>();
						final List<String> tmplist2 = new LinkedList<String>();
						final List<String> tmplist3 = new LinkedList<String>();
						final List<String> tmplist4= new LinkedList<String>();
						final List<String> tmplist5 = new LinkedList<String>();

						// the server list is only fetched once
						if (j!=0) {
							continue;
						}

						ValtaBexApplication.MyLog("e", "myu", "UpdateServiceConfigure");
						ServerListUpdator.UpdateServiceConfigure(SystemParameterUtil.getNameServerAddress(getApplicationContext()),"fnc");
						// check the status of service list update
						int retStatusUpdate=ServerListUpdator.GetStatusUpdateServerList();
						ValtaBexApplication.MyLog("e", "myu", "retStatusUpdate "+retStatusUpdate);

						if (retStatusUpdate==-1) {
							continue;
						}

						ServerListUpdator.GetServerList(Long.valueOf(sCameraID), tmplist1, tmplist2, tmplist3, tmplist4, tmplist5);
						for (int k=0;k<tmplist1.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist1 "+k+": "+tmplist1.get(k));
							SystemParameterUtil.setUpdateServerIP(getApplicationContext(), tmplist1.get(0));
						}
						for (int k=0;k<tmplist2.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist2 "+k+": "+tmplist2.get(k));
							SystemParameterUtil.setServerIP(getApplicationContext(), tmplist2.get(0));
						}
						for (int k=0;k<tmplist3.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist3 "+k+": "+tmplist3.get(k));
							SystemParameterUtil.setAlarmServerIP(getApplicationContext(), tmplist3.get(0));
						}
						for (int k=0;k<tmplist4.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist4 "+k+": "+tmplist4.get(k));
							SystemParameterUtil.setPushServerIP(getApplicationContext(), tmplist4.get(0));
						}
						for (int k=0;k<tmplist5.size();k++) {
							ValtaBexApplication.MyLog("e", "myu", "tmplist5 "+k+": "+tmplist5.get(k));
							SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(0));
						}

						if(j<tmplist5.size())
						{
							SystemParameterUtil.setCloudServerIP(getApplicationContext(), tmplist5.get(j));		//云平台IP	
							j++;
							continue;
						}
						break;
					}
					bUsedCachedKey=false;
				}

				if(tmpID!=-1&&bgpsOK==false&&bKeyRejected)
				{
					SQLHelper.DeleteCollectInfo(db, String.valueOf(tmpID));
				}

				if(bgpsOK)
				{
					if(i<sProofName.size())
					{
						/** 读取上次登录用户名 */
						StringBuffer sb = new StringBuffer();			
						AccountLoginActivity.ReadLastLoginCC(sb);
						ValtaBexApplication.MyLog("e", "myu", "last login account "+sb);

						
						Cursor c =SQLHelper.GetAccountPassword(db, sb.toString());
						String Account="";
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:"+c.getColumnCount());
						boolean isMoved=c.moveToNext();
						ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :"+c.getPosition()+" ismoved: "+isMoved);
						if (isMoved)
						{						
							if(c.getString(0)!=null&&c.getString(0).length()!=0)
							{
								str=c.getString(0);	
							}
							else
							{
								str="";
							}
							c.close();
							Account=sb.toString();
						}

						mbCloudStorageMgr.setMbUiThreadHandler(mHandler, NotificationDetailActivity.this);
						mbCloudStorageMgr.setHandlerReturn(i);//添加图片序号

						/** wait for the sub device module id **/
						for (int tmpCount=10;
								(moduleID==0&&tmpCount>0);tmpCount--)
						{
							ValtaBexApplication.MyLog("mlog", "myu", "DownloadThumbnail moduleID "+moduleID+" tmpCount "+tmpCount);

							try {
								Thread.sleep(1*1000);
							} catch (Exception e1) {
								// interruption only shortens the wait
							}

							String moduleIDSave=SystemParameterUtil.getChannelSensorID(getApplicationContext(), sCameraID, sAlarmZone);
							ValtaBexApplication.MyLog("mlog", "myu", "DownloadThumbnail moduleIDSave "+moduleIDSave);

							if (moduleIDSave.length()>0)
							{
								moduleID=Long.parseLong(moduleIDSave);
							}
						}

						final int ret1 =mbCloudStorageMgr.DownloadThumbnail(sCameraID, sProofName.get(i),
								imageView,sAlarmTimeDate,1,moduleID,sAlarmTime,Account,str,isThirdParty);
						if (ret1 == 0)
						{
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									imageViewDownloadJPG.setVisibility(View.GONE);

								}
							});
							return;

						}else
						{
							ValtaBexApplication.MyLog("e", "myu", "retThumbnail "+ret1);
						}

					}

				}
			}
		} while (bUsedCachedKey);
	}

}
