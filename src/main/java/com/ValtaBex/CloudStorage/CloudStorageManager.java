/*
 * Lists, measures and downloads an account's files from one of two cloud stores, Baidu PCS or
 * Dropbox. The store is chosen by cloudStorageFlag, and access uses the token strings in mbOauth1
 * and mbOauth2. Each Dropbox operation first builds a v2 client from the first token and probes it
 * with getSpaceUsage; if the probe throws, it falls back to a v1 session built from both tokens
 * and the shared app key pair. Downloads write to a local name ending in an underscore under
 * SDPath/lac110_/CloudAlarm/<regAcout>/ and rename it to the plain name after success, so a
 * partial download keeps the underscore name. Results come back as return codes, as Messages and
 * Runnables sent to mbUiThreadHandler with arg1 set to handlerReturn, or as MyDownloadState
 * fields. DownloadThumbnail blocks on network calls and sleeps and posts to the handler without a
 * null check, so setMbUiThreadHandler must be called before it.
 */
package com.ValtaBex.CloudStorage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.SearchMatch;
import com.dropbox.core.v2.files.SearchResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import my.fun.cam.lac110.ValtaBexApplication;
import my.fun.cam.lac110.dbHelper;

/**
 * Instance state describes one account: which store to use, its two tokens, and the handler and
 * activity that results are delivered to. GetRegCamera and CheckDiff are static and work only from
 * the values passed to them.
 */
public class CloudStorageManager {

	/**
	 * Values compared against cloudStorageFlag and against CamProofInfo.pcsType; any other value
	 * makes the store-specific methods skip both branches.
	 */
	public static final int MY_CLOUD_STORAGE_FLAG_BAIDU = 1;
	public static final int MY_CLOUD_STORAGE_FLAG_DROPBOX = 2;
	public static final int MY_MSG_NOT_EXIST = 3;
	public static final int MY_MSG_CAMERA_PCS_STATUS_ERROR = 1;
	public static final int MY_MSG_CAMERA_PCS_KEY_ERROR = 2;
	/**
	 * Added to handlerReturn to form Message.what for progress updates. For example, handlerReturn
	 * 3 gives what 1003, so several concurrent downloads can be told apart by the receiver.
	 */
	public static final int MY_MSG_DOWNLOAD_PROGRESS = 1000;
	/**
	 * Sent as Message.what on success and on generic failure, with the caller's tag in arg1 rather
	 * than folded into what.
	 */
	public static final int MY_MSG_DOWNLOAD_OK = 2000;
	public static final int MY_MSG_DOWNLOAD_ERROR = 3000;
	public static final int MY_MSG_TIMESTAMP_ERROR = 4;
	public static final int MY_ACCESS_TOKEN_ERROR = 5;
	final static public String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	final static public String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";
	private final static String mbApiKey = "YOUR_BAIDU_API_KEY";
	/**
	 * Root folder used only by the Baidu branch of GetCloudDataList; the other Baidu calls repeat
	 * the same literal inline, so both must change together. Dropbox paths omit this prefix
	 * because the v1 session uses app-folder access.
	 */
	private static final String mbRootPath = "/apps/RalnoRiaStorage";
	/**
	 * Every v1 fallback session is opened with app-folder access, so its paths are relative to the
	 * app's folder.
	 */
	private final static Session.AccessType ACCESS_TYPE = Session.AccessType.APP_FOLDER;
	/**
	 * Shared by all v1 fallback sessions, in both the static and the instance methods.
	 */
	static AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
	private static String currentCursor = "";

	/**
	 * File-type codes passed by callers; GetFolderByFileType turns them into the local and cloud
	 * folder names "video" and "picture".
	 */
	private static final int MY_FILE_TYPE_VIDEO = 0;
	private static final int MY_FILE_TYPE_SNAPSHOT = 1;
	
	/**
	 * Read once when the class is initialized; every local download and thumbnail path is built
	 * under it.
	 */
	private static final String SDPath = ValtaBexApplication.getSDcardPath();
	
	Handler mbUiThreadHandler = null;
	private Activity activityUI = null;
	/**
	 * Caller-chosen tag: it is copied into arg1 of OK and error messages and added to
	 * MY_MSG_DOWNLOAD_PROGRESS for progress messages. It defaults to -1.
	 */
	int handlerReturn = -1;
	private String mbOauth1 = "";
	private String mbOauth2 = "";
	/**
	 * Starts at -1, which matches neither store, so until it is set DownloadFile returns -1 and
	 * the other store methods do nothing or return their defaults.
	 */
	private int cloudStorageFlag = -1;

	public int getCloudStorageFlag() {
		return cloudStorageFlag;
	}

	public void setCloudStorageFlag(int flag) {
		this.cloudStorageFlag = flag;
	}

	public String getMbOauth1() {
		return mbOauth1;
	}

	public void setMbOauth1(String access_token) {
		this.mbOauth1 = access_token;
	}

	public String getMbOauth2() {
		return mbOauth2;
	}

	public void setMbOauth2(String access_token) {
		this.mbOauth2 = access_token;
	}

	public Handler getMbUiThreadHandler() {
		return mbUiThreadHandler;
	}

	/**
	 * The activity is kept so that posted Runnables can skip view updates once it is finishing or
	 * was never set.
	 */
	public void setMbUiThreadHandler(Handler mbUiThreadHandler, Activity myActivity) {
		this.mbUiThreadHandler = mbUiThreadHandler;
		this.activityUI = myActivity;
	}

	public int getHandlerReturn() {
		return handlerReturn;
	}

	public void setHandlerReturn(int mbHandlerReturn) {
		this.handlerReturn = mbHandlerReturn;
	}
	
	/**
	 * Progress record shared with the caller by DownloadThumbnail_account and
	 * DownloadFile_account. In the shown code, state is 0 at start, 2 while bytes arrive, 1 on
	 * success and -1 on failure. downloadSize holds the byte count from the latest progress
	 * callback.
	 */
	public class MyDownloadState {
		public int state;
		public long downloadSize;
		public MyDownloadState() {
			state = 0;
			downloadSize = 0;
		}
	}
	
	/**
	 * Rebuilds regCamList so that it holds exactly one CamProofInfo, cleared and then added to
	 * unconditionally. The entry gets its two keys from the first row returned by
	 * db.GetCloudKeyInfo. regAcout is not read.
	 */
	static public void GetRegCamera(dbHelper db, SQLiteDatabase sdb,
			String regAcout, ArrayList<CamProofInfo> regCamList) {
		
		Cursor newcur;

		regCamList.clear();
		CamProofInfo camVo = new CamProofInfo();
		// The ID is a fixed literal and pcsType 1 equals MY_CLOUD_STORAGE_FLAG_BAIDU. The
		// Integer.valueOf call below requires the ID to fit in an int.
		camVo.cameraID = "1109290115";
		camVo.pcsType = 1;

		newcur = db.GetCloudKeyInfo(sdb, Integer.valueOf(camVo.cameraID));
		// Keys are copied from columns 1 and 2 only when the cursor has a row. Otherwise key1 and
		// key2 keep whatever CamProofInfo's constructor gave them, and the entry is still added.
		if ((newcur != null) && (newcur.getCount() > 0)) {
			newcur.moveToFirst();
			newcur.getInt(0);
			camVo.key1 = newcur.getString(1);
			camVo.key2 = newcur.getString(2);
			newcur.getInt(3);
			newcur.getInt(4);
			new Date();
		} 
		regCamList.add(camVo);
	}
	
	/**
	 * Fetches the cloud paths under /apps/RalnoRiaStorage/<cameraID>/Video for the store named by
	 * camValue.pcsType. It then appends to camValue.proofListNew every path that matches no
	 * proofList entry. It reads only camValue, not instance fields, and proofListNew is appended
	 * to, never cleared.
	 */
	static public void CheckDiff(CamProofInfo camValue) {
		ArrayList<String> dataList = new ArrayList<String>();
		//PCS
		if(camValue.pcsType == MY_CLOUD_STORAGE_FLAG_BAIDU){
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(camValue.key1);
			// Baidu search with the wildcard pattern "*" and no recursion; a null response or list
			// leaves dataList empty, so nothing is reported as new.
			com.baidu.pcs.BaiduPCSActionInfo.PCSListInfoResponse rspSearch = api.search("/apps/RalnoRiaStorage/" + camValue.cameraID + "/Video", "*", false);
			if (rspSearch != null && rspSearch.list != null) {
				ValtaBexApplication.MyLog("e", "myu",  "Camera Proof Num: " + camValue.cameraID + " " + rspSearch.list.size());
				for (int j = 0; j < rspSearch.list.size(); j++) {
						dataList.add(rspSearch.list.get(j).path);
				}
			}
		}
		else if(camValue.pcsType == MY_CLOUD_STORAGE_FLAG_DROPBOX){
			// Probe pattern used throughout: a v2 client built from key1 alone is tried with a
			// cheap getSpaceUsage call, and any exception nulls it so that the code below takes
			// the v1 token-pair path.
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, camValue.key1);
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			
			String tmpString = "/apps/RalnoRiaStorage/" + camValue.cameraID + "/Video";
			try {
				
				if(client==null)
				{
					// v1 fallback: key1 and key2 form the access token pair, and the search
					// matches names containing "avi" in the camera's Video folder.
					AccessTokenPair oauthToken = new AccessTokenPair(camValue.key1, camValue.key2);
					AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
					DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					List<DropboxAPI.Entry> dropboxList = mDBApi.search(tmpString, "avi", 0, false);
					ValtaBexApplication.MyLog("e", "myu",  "Camera Proof Num: " + camValue.cameraID + " " + dropboxList.size());
					for (int j = 0; j < dropboxList.size(); j++) {
						dataList.add(dropboxList.get(j).path);
					}
				}
				else
				{
					// v2 search in the same folder for "avi"; each match contributes its display
					// path.
					SearchResult tmpFolderList = client.files().search(tmpString, "avi");
					List<SearchMatch> tmpList = tmpFolderList.getMatches();
					ValtaBexApplication.MyLog("e", "myu",  "Camera Proof Num: " + camValue.cameraID + " " + tmpList.size());
					for (int j = 0; j < tmpList.size(); j++) {
						dataList.add(tmpList.get(j).getMetadata().getPathDisplay());
					}
				}
			} catch (DropboxException dbxEx) {
			} catch (DbxException e1) {
				// A DropboxException from the v1 path is swallowed silently, a DbxException is
				// only printed; either way dataList keeps what was gathered before the failure and
				// the comparison below still runs.
				e1.printStackTrace();
			}
		}
		// Collect the cloud files that are not yet in the proof list
		for (int j = 0; j < dataList.size(); j++) {
			boolean isMatch = false;
			for (int k = 0; k < camValue.proofList.size(); k++) {
				// Matching is by substring, not equality. For example, with proofList ["a.avi"],
				// the cloud path ".../Video/a.avi" counts as known, while ".../Video/b.avi" is
				// added to proofListNew.
				if (dataList.get(j).contains(camValue.proofList.get(k))) {
					isMatch = true;
					break;
				}
			}
			if (isMatch == false) {
				ValtaBexApplication.MyLog("e", "myu", "Cloud Alarm: " + dataList.get(j));
				camValue.proofListNew.add(dataList.get(j));
			}
		}

	}
	
	/**
	 * Quota snapshot filled by GetCloudQuota: type copies cloudStorageFlag, and used and total are
	 * byte counts as reported by the store.
	 */
	public class AccountCloudQuotaInfo
	{
		public int type;
		public long used;
		public long total;
	}
	
	/**
	 * Fills tmpInfo for the current store. For Baidu it returns the quota status errorCode, or 0
	 * when no status is present. For Dropbox it returns 0 even when the request fails, in which
	 * case used and total keep their previous values.
	 */
	public int GetCloudQuota(AccountCloudQuotaInfo tmpInfo) {
	
		tmpInfo.type = cloudStorageFlag;
		int tmpReturn = 0;
		if(cloudStorageFlag==MY_CLOUD_STORAGE_FLAG_BAIDU){
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth1);
			ValtaBexApplication.MyLog("mlog", "myu",  "GetCloudQuota api.quota" + api.quota().total+" "+api.quota().total);
			// A present status sets the return code, but used and total are still copied from
			// quota() afterwards, so callers should check the return value before trusting them.
			if (api.quota().status != null) {
				ValtaBexApplication.MyLog("mlog", "myu",  "GetCloudQuota api.quota().status" + api.quota().status.message+"XXX"+api.quota().status.errorCode);
				tmpReturn = api.quota().status.errorCode;
			}
			tmpInfo.used = api.quota().used;
			tmpInfo.total= api.quota().total;
			return tmpReturn;
		}
		else if(cloudStorageFlag==MY_CLOUD_STORAGE_FLAG_DROPBOX){
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, mbOauth1);
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			if(client==null)
			{
				AccessTokenPair oauthToken = new AccessTokenPair(mbOauth1, mbOauth2);
				AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
				DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
				try {
					// v1 account info: quotaNormal is taken as used space and quota as the total.
					tmpInfo.used = mDBApi.accountInfo().quotaNormal;
					tmpInfo.total = mDBApi.accountInfo().quota;
					ValtaBexApplication.MyLog("mlog", "myu", "dropboxv1 tmpInfo.used tmpInfo.total "+tmpInfo.used+" "+tmpInfo.total);
					return 0;
				} catch (DropboxException e) {
					e.printStackTrace();
				}
			}
			else
			{
				ValtaBexApplication.MyLog("mlog", "myu", " DbxClientV2 client "+client);
				try {
					// v2 space usage: used comes from getUsed and total from the individual
					// allocation.
					tmpInfo.used = client.users().getSpaceUsage().getUsed();
					tmpInfo.total = client.users().getSpaceUsage().getAllocation().getIndividualValue().getAllocated();
					ValtaBexApplication.MyLog("mlog", "myu", " tmpInfo.used tmpInfo.total "+tmpInfo.used+" "+tmpInfo.total);
					return 0;
				} catch (DbxException e) {
					e.printStackTrace();
				}
			}
			
		}
		// Reached for an unknown flag and after a caught Dropbox exception; both look like success
		// to the caller.
		return 0;
	}
	
	/**
	 * One listed cloud file: its full cloud path, a time in seconds (Baidu cTime as given, Dropbox
	 * milliseconds divided by 1000), and size in bytes. isUsed starts false and is not read here.
	 */
	public class MyCloudDataInfo
	{
		public String filename;
		public long time;
		public long size;
		public boolean isUsed;
		public MyCloudDataInfo(){
			isUsed = false;
		}
	}
	
	/**
	 * Appends to dataList, without clearing it, the .avi and .jpg files found one level below
	 * <root>/<cameraID>/, each child's video/ and picture/ subfolders. It stops scanning children
	 * once the list exceeds 200 entries and finally sorts the whole list newest first.
	 */
	public void GetCloudDataList(String cameraID, ArrayList<MyCloudDataInfo> dataList) {
		if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_BAIDU) {
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth1);
			String source = mbRootPath + "/" + cameraID+"/";
			
			// Built only for logging, but it still requires cameraID to have at least ten
			// characters; for "1109290115", indexes 6 to 9 give "C0115".
			String year = "C"+cameraID.charAt(6)+cameraID.charAt(7)+cameraID.charAt(8)+cameraID.charAt(9);
			ValtaBexApplication.MyLog("mlog", "myu",  "key"+year);
			ValtaBexApplication.MyLog("mlog", "myu",  "source"+source);
			// Children of the camera folder are requested sorted by name, descending, so with the
			// 200-entry cap the highest-named child folders are scanned first.
			com.baidu.pcs.BaiduPCSActionInfo.PCSListInfoResponse rspSearch = api.list(source, "name", "desc");
			ValtaBexApplication.MyLog("mlog", "myu",  "rspSearch.status"+rspSearch.status.message+" "+ rspSearch.status.errorCode);
			if (rspSearch != null && rspSearch.list != null) {
				ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + rspSearch.list.size());
			
				for (int j = 0; j < rspSearch.list.size(); j++) {
					ValtaBexApplication.MyLog("mlog", "myu",  "dataList add " + rspSearch.list.get(j).path);
					com.baidu.pcs.BaiduPCSActionInfo.PCSListInfoResponse rspSearch2 = api.list(rspSearch.list.get(j).path+"/video/", "name", "desc");
					if (rspSearch2 != null && rspSearch2.list != null) {
						ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + rspSearch2.list.size());
						for (int k = 0; k < rspSearch2.list.size(); k++) {
							// Kept only if the path contains ".avi" or ".jpg" anywhere, so a
							// folder name holding either text would also pass.
							if(rspSearch2.list.get(k).path.contains(".avi")||rspSearch2.list.get(k).path.contains(".jpg"))
							{
								MyCloudDataInfo dataInfoo = new MyCloudDataInfo();
								dataInfoo.filename= rspSearch2.list.get(k).path;
								dataInfoo.time = rspSearch2.list.get(k).cTime;
								dataInfoo.size = rspSearch2.list.get(k).size;
								dataList.add(dataInfoo);
							}
						}
					}
					com.baidu.pcs.BaiduPCSActionInfo.PCSListInfoResponse rspSearch3 = api.list(rspSearch.list.get(j).path+"/picture/", "name", "desc");
					if (rspSearch3 != null && rspSearch3.list != null) {
						ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + rspSearch3.list.size());
						for (int k = 0; k < rspSearch3.list.size(); k++) {
							if(rspSearch3.list.get(k).path.contains(".avi")||rspSearch3.list.get(k).path.contains(".jpg"))
							{
								MyCloudDataInfo dataInfoo = new MyCloudDataInfo();
								dataInfoo.filename= rspSearch3.list.get(k).path;
								dataInfoo.time = rspSearch3.list.get(k).cTime;
								dataInfoo.size = rspSearch3.list.get(k).size;
								dataList.add(dataInfoo);
							}
						}
					}
						// The cap is checked only after a whole child has been scanned, so the
						// list can exceed 200. For example, 190 entries plus a child holding 30
						// files ends with 220.
						if (dataList.size()>200){
							break;
						}
				}
			}
			// Comparing o2 to o1 reverses the natural order. For example, times 100 and 300 sort
			// as 300, then 100; entries with time 0 fall to the end.
			Collections.sort(dataList, new Comparator() {
		         public int compare(Object o1, Object o2) {
	        	 Long p1 = new Long(((MyCloudDataInfo) o2).time);
	        	 Long p2 = new Long(((MyCloudDataInfo) o1).time);
		         return p1.compareTo(p2);
		    	 }
			});
	
		}
		else if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_DROPBOX) {
			ValtaBexApplication.MyLog("e", "myu",  "GetCloudDataList dropbox");
				
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, mbOauth1);
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			
			// Dropbox paths are relative to the app folder, so the source is "/<cameraID>/" with
			// no root prefix.
			String source = "/" + cameraID+"/";
			String year = "C"+cameraID.charAt(6)+cameraID.charAt(7)+cameraID.charAt(8)+cameraID.charAt(9);
			ValtaBexApplication.MyLog("mlog", "myu",  "key"+year);
			ValtaBexApplication.MyLog("mlog", "myu",  "source"+source);
			// Any exception in this block, including from the casts, ends the Dropbox scan;
			// entries gathered so far are kept and are still sorted below.
			try {
				if (client != null) {
					ListFolderResult tmpFolderList = client.files().listFolder(source);
					ValtaBexApplication.MyLog("mlog", "myu",  "tmpFolderList"+tmpFolderList);
					if (tmpFolderList != null) {
						ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + tmpFolderList.getEntries().size());
						ArrayList<String> tmpList = new ArrayList<String>();
						for (int j = 0; j < tmpFolderList.getEntries().size(); j++) {
							ValtaBexApplication.MyLog("mlog", "myu",  "dataList add " + tmpFolderList.getEntries().get(j).getPathDisplay());
							tmpList.add(tmpFolderList.getEntries().get(j).getPathDisplay());
						}  
						// Child folder paths are sorted descending as strings so the 200-entry cap
						// favors later names. For example, "/x/2020" is scanned before "/x/2019".
						Collections.sort(tmpList, new Comparator() {
					         public int compare(Object o1, Object o2) {
					        	 String p1 = new String((String)o2);
					        	 String p2 = new String((String)o1);
					        	 return p1.compareTo(p2);
					    	 }});
						for (int j = 0; j < tmpList.size(); j++) {
							ValtaBexApplication.MyLog("mlog", "myu",  "dataList add " + tmpList.get(j));
							ListFolderResult tmpFolderList2 = client.files().listFolder(tmpList.get(j)+"/video/");
							if (tmpFolderList2 != null) {
								ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + tmpFolderList2.getEntries().size());
								
								for (int k = 0; k < tmpFolderList2.getEntries().size(); k++) {
									if(tmpFolderList2.getEntries().get(k).getPathDisplay().contains(".avi")||tmpFolderList2.getEntries().get(k).getPathDisplay().contains(".jpg"))
									{
										MyCloudDataInfo dataInfoo = new MyCloudDataInfo();
										FileMetadata tmpMeta;
										// v2 listings return generic Metadata, and the cast to
										// FileMetadata supplies the server-modified time and size.
										tmpMeta = (FileMetadata)tmpFolderList2.getEntries().get(k);
										dataInfoo.filename= tmpFolderList2.getEntries().get(k).getPathDisplay();
										SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
										try {
											Date tmpTime = tmpMeta.getServerModified();
											try{
												// Converts milliseconds to seconds to match Baidu's
												// cTime unit. For example, 1,500,000,000,000 ms
												// becomes 1,500,000,000 s; a zero or negative value
												// is left as is.
												dataInfoo.time = tmpTime.getTime();
												if (dataInfoo.time>0)
													dataInfoo.time = dataInfoo.time/1000;
												ValtaBexApplication.MyLog("mlog", "myu",  "rspSearch2.contents.get(j).modified"+dataInfoo.time);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e4) {
											e4.printStackTrace();
										}
										dataInfoo.size = tmpMeta.getSize();
										dataList.add(dataInfoo);
									}
								}
							}
							ListFolderResult tmpFolderList3 = client.files().listFolder(tmpList.get(j)+"/picture/");
							if (tmpFolderList3 != null) {
								ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + tmpFolderList3.getEntries().size());
								for (int k = 0; k < tmpFolderList3.getEntries().size(); k++) {
									if(tmpFolderList3.getEntries().get(k).getPathDisplay().contains(".avi")||tmpFolderList3.getEntries().get(k).getPathDisplay().contains(".jpg"))
									{
										MyCloudDataInfo dataInfoo = new MyCloudDataInfo();
										dataInfoo.filename= tmpFolderList3.getEntries().get(k).getPathDisplay();
										SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
										FileMetadata tmpMeta;
										tmpMeta = (FileMetadata)tmpFolderList3.getEntries().get(k);
										try {
											Date tmpTime = tmpMeta.getServerModified();
											try{
												dataInfoo.time = tmpTime.getTime();
												if (dataInfoo.time>0)
													dataInfoo.time = dataInfoo.time/1000;
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e4) {
											e4.printStackTrace();
										}
										dataInfoo.size = tmpMeta.getSize();
										dataList.add(dataInfoo);
									}
								}
							}
							if (dataList.size()>200){
								break;
							}
						}
					}
				} 
				else 
				{
					AccessTokenPair oauthToken = new AccessTokenPair(mbOauth1, mbOauth2);
					AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
					DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					// v1 metadata call with list enabled and a file limit of 25000; its contents
					// give the child folder paths.
					DropboxAPI.Entry tmpMeta = mDBApi.metadata(source, 25000, null, true, null);
					ValtaBexApplication.MyLog("mlog", "myu",  "tmpMeta"+tmpMeta);
					if (tmpMeta != null) {
						ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + tmpMeta.contents.size());
						ArrayList<String> tmpList = new ArrayList<String>();
						for (int j = 0; j < tmpMeta.contents.size(); j++) {
							ValtaBexApplication.MyLog("mlog", "myu",  "dataList add " + tmpMeta.contents.get(j).path);
							tmpList.add(tmpMeta.contents.get(j).path);
						}
						Collections.sort(tmpList, new Comparator() {
					         public int compare(Object o1, Object o2) {
					        	 String p1 = new String((String)o2);
					        	 String p2 = new String((String)o1);
					        	 return p1.compareTo(p2);
					    	 }});
						for (int j = 0; j < tmpList.size(); j++) {
							ValtaBexApplication.MyLog("mlog", "myu",  "dataList add " + tmpList.get(j));
							DropboxAPI.Entry tmpSource = mDBApi.metadata(tmpList.get(j)+"/video/", 25000, null, true, null);
							if (tmpSource != null) {
								ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + tmpSource.contents.size());
								for (int k = 0; k < tmpSource.contents.size(); k++) {
									if(tmpSource.contents.get(k).path.contains(".avi")||tmpSource.contents.get(k).path.contains(".jpg"))
									{
										MyCloudDataInfo dataInfoo = new MyCloudDataInfo();
										dataInfoo.filename= tmpSource.contents.get(k).path;
										SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
										try {
											// v1 returns modified as text, parsed with a US-locale
											// "EEE, d MMM yyyy HH:mm:ss Z" pattern. If parsing
											// fails, time stays 0 and the entry sorts last.
											Date tmpTime = sdf.parse(tmpSource.contents.get(k).modified);
											try{
												dataInfoo.time = tmpTime.getTime();
												if (dataInfoo.time>0)
													dataInfoo.time = dataInfoo.time/1000;
												ValtaBexApplication.MyLog("mlog", "myu",  "rspSearch2.contents.get(j).modified"+tmpSource.contents.get(k).modified+" "+dataInfoo.time);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (ParseException e4) {
											e4.printStackTrace();
										}
										// v1 reports size through the bytes field.
										dataInfoo.size = tmpSource.contents.get(k).bytes;
										dataList.add(dataInfoo);
									}
								}
							}
							tmpSource = mDBApi.metadata(tmpList.get(j)+"/picture/", 25000, null, true, null);
							if ((tmpSource != null)) {
								ValtaBexApplication.MyLog("mlog", "myu",  "Camera Proof Num: " + cameraID + " " + tmpSource.contents.size());
								for (int k = 0; k < tmpSource.contents.size(); k++) {
									if(tmpSource.contents.get(k).path.contains(".avi")||tmpSource.contents.get(k).path.contains(".jpg"))
									{
										MyCloudDataInfo dataInfoo = new MyCloudDataInfo();
										dataInfoo.filename= tmpSource.contents.get(k).path;
										SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
										try {
											Date tmpTime = sdf.parse(tmpSource.contents.get(k).modified);
											try{
												dataInfoo.time = tmpTime.getTime();
												if (dataInfoo.time>0)
													dataInfoo.time = dataInfoo.time/1000;
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (ParseException e4) {
											e4.printStackTrace();
										}
										dataInfoo.size = tmpSource.contents.get(k).bytes;
										dataList.add(dataInfoo);
									}
								}
							}
							if (dataList.size()>200){
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
			}
			// Same newest-first ordering as the Baidu branch, applied after the try block, so
			// partial results are ordered too.
			Collections.sort(dataList, new Comparator() {
		         public int compare(Object o1, Object o2) {
	        	 Long p1 = new Long(((MyCloudDataInfo) o2).time);
	        	 Long p2 = new Long(((MyCloudDataInfo) o1).time);
		         return p1.compareTo(p2);
		    	 }
			});
		}
	}
	
	/**
	 * Fetches a 640 by 480 thumbnail of the full cloud path cloudFile and writes it as JPEG to
	 * SDPath/lac110_/CloudAlarm/<regAcout>/Thumbnail/<fileName>, reporting through
	 * targetState.state (1 or -1). The Baidu branch also returns 0 or -1; the Dropbox branch
	 * leaves the return at -1, so Dropbox callers must read targetState.
	 */
	public int DownloadThumbnail_account(String regAcout,String fileName, String cloudFile, MyDownloadState targetState) {
		ValtaBexApplication.MyLog("mlog", "myu",  "DownloadThumbnail: " + fileName + " " + cloudFile+" "+cloudStorageFlag);
		int tmpReturn = -1;
		//PCS
		if ((cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_BAIDU)) {
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth1);
			com.baidu.pcs.BaiduPCSActionInfo.PCSThumbnailResponse rsp = api.thumbnail(cloudFile, 20, 640, 480);
			ValtaBexApplication.MyLog("mlog", "myu",  "PCSThumbnailResponse rsp.status.errorCode: "+rsp.status.errorCode);
			// Only errorCode 0 writes the file; any other code marks the state -1 without touching
			// disk.
			if (rsp.status.errorCode == 0) {

				new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
				String outputImage = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
				try {
					FileOutputStream outputStream = new FileOutputStream(outputImage);
					// With a null bitmap the output file is created empty, yet state still becomes
					// 1 because success is judged by errorCode alone.
					if ((rsp != null) && (rsp.bitmap != null)) {
						rsp.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
						
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				tmpReturn = 0;
				targetState.state = 1;
			}
			else
			{
				tmpReturn = -1;
				targetState.state = -1;
			}
		}
		else if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_DROPBOX) {
			
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, mbOauth1);
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			DbxDownloader<com.dropbox.core.v2.files.FileMetadata> dbxBootstrap=null;
			DropboxAPI.DropboxFileInfo tmpRsp=null;
			ValtaBexApplication.MyLog("mlog", "myu",  "source: "+cloudFile);
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
			String outputImage = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
			DropboxAPI.ThumbSize tmpSize = DropboxAPI.ThumbSize.BESTFIT_640x480;
			DropboxAPI.ThumbFormat tmpFormat = DropboxAPI.ThumbFormat.JPEG;
			long imageLong = 0;
			try {
				FileOutputStream outputStream = new FileOutputStream(outputImage);
				if(client==null)
				{
					AccessTokenPair oauthToken = new AccessTokenPair(mbOauth1, mbOauth2);
					AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
					DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					// v1 fallback streams the JPEG thumbnail straight into outputStream.
					tmpRsp = mDBApi.getThumbnail(cloudFile, outputStream, tmpSize, tmpFormat, null);
				}
				else
				{
					// v2 returns the thumbnail's metadata before the bytes are streamed; its size
					// is kept to judge success.
					dbxBootstrap = client.files().getThumbnail(cloudFile);
					com.dropbox.core.v2.files.Metadata tmpMeta2= dbxBootstrap.getResult();
					FileMetadata mdata = (FileMetadata) tmpMeta2;
					imageLong = mdata.getSize();
		            
		            dbxBootstrap.download(new ProgressOutputStream(imageLong, outputStream, new ProgressOutputStream.OutputStreamListener(){

			                    @Override
			                    public void progress(long completed, long totalSize) {
			                    }
			                }));
				}
			} catch (DropboxException e) {
				e.printStackTrace();
			} catch (DbxException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				// Success for v1 is a positive file size in the returned info; for v2 it is a
				// positive metadata size read before download, so a download that fails midway
				// after getResult still counts as success.
				if (((client==null)&&(tmpRsp!=null)&&(tmpRsp.getFileSize()>0))
				||((client!=null)&&(imageLong>0)))
				{
					targetState.state = 1;
				}
				else
				{
					targetState.state = -1;
				}
			}
		}

		return tmpReturn;
	}
	
	/**
	 * Fetches and shows the picture named fileName, trying the device server first and then the
	 * current cloud store, and returns 0 once a thumbnail has been posted for display or -1
	 * otherwise. The server path applies when isThirdParty is 0 or -1 and moduleID is set. With
	 * hasRsp 1, missing files are retried: up to two more times after 15 s each on Baidu, or every
	 * 3 s up to 60 times on Dropbox.
	 */
	public int DownloadThumbnail(String regAcout, String fileName,
			ImageView thumbnailImage,String databaseAcct, int hasRsp, Long moduleID, String timeStamp, String thirdUserName, String thirdPassword, int isThirdParty) {
		ValtaBexApplication.MyLog("mlog", "myu",  "x DownloadThumbnail: " + cloudStorageFlag+" moduleID "+moduleID+" isThirdParty "+isThirdParty);
		int tmpReturn = -1;
		
		if (((isThirdParty == 0) || (isThirdParty == -1)) && (moduleID != null)) 
		{
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
			String tmpPath = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
			
			// timeStamp is whole seconds as text; for example "1600000000" becomes 1600000000000
			// ms. A non-numeric value throws NumberFormatException out of this method.
			Long tsLong = Long.parseLong(timeStamp) * 1000;
			Date alarmDay = new Date();
			alarmDay.setTime(tsLong);
			int retValue=-1;
			retValue = ValtaBexApplication.CheckArpSysClient(thirdUserName, thirdPassword, ValtaBexApplication.mContext);
			if (retValue == 0) 
			{
				retValue = ValtaBexApplication.mArpSysClient.RequestDownloadAlarmFileNew(regAcout, moduleID, alarmDay, "picture", tmpPath);
				// Log in again and retry once when the server answers with one of these errors
				if ((retValue == -1005) || (retValue == -1002) || (retValue == -11) || (retValue == -13)) 
				{
					// The result of this second CheckArpSysClient is ignored; only the explicit
					// login result decides whether the download is tried again.
					ValtaBexApplication.CheckArpSysClient(thirdUserName, thirdPassword, ValtaBexApplication.mContext);
					retValue = ValtaBexApplication.mArpSysClient.RequestLogin(thirdUserName, thirdPassword);
					if (retValue == 0) 
					{
						retValue = ValtaBexApplication.mArpSysClient.RequestDownloadAlarmFileNew(regAcout, moduleID, alarmDay, "picture", tmpPath);
					}
				}
			}
			if (retValue == 0) 
			{
				// The file was written by the server download; the Runnable decodes it from disk
				// on the handler's thread and skips the view when the activity is gone or
				// finishing.
				mbUiThreadHandler.post(new Runnable() 
				{
					@Override
					public void run() {
						ValtaBexApplication.MyLog("e", "myu",  "Thumbnail post1");
						if((activityUI != null) && (!activityUI.isFinishing())){
						ValtaBexApplication.MyLog("e", "myu",  "Thumbnail post2");
						try {

							ValtaBexApplication.MyLog("e", "myu",  "imageView "+String.valueOf(thumbnailImage));
							if ((thumbnailImage != null)) {

								Drawable drawablePhoto = Drawable.createFromPath(tmpPath);
								thumbnailImage.setImageDrawable(drawablePhoto);
								thumbnailImage.setVisibility(View.VISIBLE);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					}

				});
				// A server success returns here, so the cloud stores are only consulted when the
				// server path is skipped or fails.
				return 0;
			}
		
		}
		//PCS
		if ((cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_BAIDU)) {
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth1);
			// Baidu thumbnails live under
			// /apps/RalnoRiaStorage/<regAcout>/<databaseAcct>/picture/.
			String cloudFile = "/apps/RalnoRiaStorage/" + regAcout+"/"+databaseAcct+"/picture/"+fileName;
			com.baidu.pcs.BaiduPCSActionInfo.PCSThumbnailResponse rsp = api.thumbnail(cloudFile, 20, 640, 480);
			ValtaBexApplication.MyLog("mlog", "myu",  "PCSThumbnailResponse rsp.status.errorCode: "+rsp.status.errorCode);
			if (rsp.status.errorCode == 0) {

				new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
				String outputImage = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
				ValtaBexApplication.MyLog("e", "myu", "Thumbnail post");
				// Saving the bitmap to disk and showing it both happen inside the posted Runnable,
				// on the handler's thread, and only while the activity is alive; the return value
				// 0 is set before that Runnable runs.
				mbUiThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						ValtaBexApplication.MyLog("e", "myu",  "Thumbnail post1");
						if((activityUI != null) && (!activityUI.isFinishing())){
						ValtaBexApplication.MyLog("e", "myu",  "Thumbnail post2");
						try {
							FileOutputStream outputStream = new FileOutputStream(outputImage);

							ValtaBexApplication.MyLog("e", "myu",  "rsp "+String.valueOf(rsp));
							ValtaBexApplication.MyLog("e", "myu",  "rsp.bitmap "+ rsp.bitmap);
							ValtaBexApplication.MyLog("e", "myu",  "imageView "+String.valueOf(thumbnailImage));
							if ((rsp != null) && (rsp.bitmap != null)) {
								ValtaBexApplication.MyLog("e", "myu",  "Thumbnail bitmapCompress "+rsp.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream));
								if ((thumbnailImage != null)) {
									thumbnailImage.setImageBitmap(rsp.bitmap);
									thumbnailImage.setVisibility(View.VISIBLE);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					}

				});
				tmpReturn = 0;
			}
			// Error 31066 with hasRsp 1 triggers a second attempt after a 15000 ms sleep on the
			// calling thread.
			if ((rsp.status.errorCode == 31066)&&(hasRsp == 1)) {
				ValtaBexApplication.MyLog("e", "myu",  "Sleep 10s");
				try {
					Thread.sleep(15000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				com.baidu.pcs.BaiduPCSActionInfo.PCSThumbnailResponse rsp2 = api.thumbnail(cloudFile, 20, 640, 480);
				ValtaBexApplication.MyLog("mlog", "myu",  "PCSThumbnailResponse rsp.status.errorCode: "+rsp.status.errorCode);
				if (rsp2.status.errorCode == 0) {
					new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
					String outputImage = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
					ValtaBexApplication.MyLog("e", "myu", "Thumbnail post");
					mbUiThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							ValtaBexApplication.MyLog("e", "myu",  "Thumbnail post1");
							if((activityUI != null) && (!activityUI.isFinishing())){
							ValtaBexApplication.MyLog("e", "myu",  "Thumbnail post2");
							try {
								FileOutputStream outputStream = new FileOutputStream(outputImage);

								ValtaBexApplication.MyLog("e", "myu",  "Thumbnail bitmapCompress "+rsp2.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}

							if ((thumbnailImage != null)) {
								thumbnailImage.setImageBitmap(rsp2.bitmap);
								thumbnailImage.setVisibility(View.VISIBLE);
							}
							}
						}

					});
					tmpReturn = 0;
				}
				// A second 31066 leads to a third and last attempt after another 15000 ms, so the
				// Baidu path can block for about 30 s in total.
				if (rsp2.status.errorCode == 31066) {
					ValtaBexApplication.MyLog("e", "myu",  "Sleep 10s");
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					com.baidu.pcs.BaiduPCSActionInfo.PCSThumbnailResponse rsp3 = api.thumbnail(cloudFile, 20, 640, 480);
					ValtaBexApplication.MyLog("mlog", "myu",  "PCSThumbnailResponse rsp.status.errorCode: "+rsp.status.errorCode);
					if (rsp3.status.errorCode == 0) {
						new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
						String outputImage = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
						mbUiThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								if((activityUI != null) && (!activityUI.isFinishing())){
								try {
									FileOutputStream outputStream = new FileOutputStream(outputImage);
									rsp3.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}

								if ((thumbnailImage != null)) {
									thumbnailImage.setImageBitmap(rsp3.bitmap);
									thumbnailImage.setVisibility(View.VISIBLE);
								}
								}
							}

						});
						tmpReturn = 0;
					}
				}
			}
		} 
		else if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_DROPBOX) {
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, mbOauth1);
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			DbxDownloader<com.dropbox.core.v2.files.FileMetadata> dbxBootstrap=null;
			DropboxAPI.DropboxFileInfo tmpRsp=null;
			// Dropbox source mirrors the Baidu layout but relative to the app folder:
			// /<regAcout>/<databaseAcct>/picture/<fileName>.
			String source = "/" + regAcout +"/"+databaseAcct+"/picture/"+ fileName;
			ValtaBexApplication.MyLog("mlog", "myu",  "source: "+source);
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail").mkdirs();
			String outputImage = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/Thumbnail/"+ fileName;
			DropboxAPI.ThumbSize tmpSize = DropboxAPI.ThumbSize.BESTFIT_640x480;
			DropboxAPI.ThumbFormat tmpFormat = DropboxAPI.ThumbFormat.JPEG;
			long imageLong = 0;
			int fileNotFound = 0;
			// Shared by the first attempt and every retry; it decodes outputImage from disk, so it
			// must run after the stream has been written.
			Runnable showThumbnail = new Runnable() 
			{
				@Override
				public void run() {
					if((activityUI != null) && (!activityUI.isFinishing())){
						Drawable drawablePhoto = Drawable.createFromPath(outputImage);
						if ((thumbnailImage != null)) {
							thumbnailImage.setImageDrawable(drawablePhoto);
							thumbnailImage.setVisibility(View.VISIBLE);
						}
					}
				}
			};
			try {
				FileOutputStream outputStream = new FileOutputStream(outputImage);
				
				if(client==null)
				{
					AccessTokenPair oauthToken = new AccessTokenPair(mbOauth1, mbOauth2);
					AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
					DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					tmpRsp = mDBApi.getThumbnail(source, outputStream, tmpSize, tmpFormat, null);
				}
				else
				{
					dbxBootstrap = client.files().getThumbnail(source);
					com.dropbox.core.v2.files.Metadata tmpMeta= dbxBootstrap.getResult();
					FileMetadata mdata = (FileMetadata) tmpMeta;
					imageLong = mdata.getSize();
		            dbxBootstrap.download(new ProgressOutputStream(imageLong, outputStream, new ProgressOutputStream.OutputStreamListener(){

		                    @Override
		                    public void progress(long completed, long totalSize) {
		                    }
		                })
		            );
				}
			} catch (DropboxException e) {
				e.printStackTrace();
				// Only API exceptions set fileNotFound, which is the one condition that lets the
				// retry loop below run; a local file error or any other exception skips retries.
				fileNotFound = 1;
			} catch (DbxException e1) {
				e1.printStackTrace();
				fileNotFound = 1;
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			} finally {
				// Same success test as DownloadThumbnail_account: positive v1 file size or
				// positive v2 metadata size.
				if (((client==null)&&(tmpRsp!=null)&&(tmpRsp.getFileSize()>0))
						||((client!=null)&&(imageLong>0)))
				{
					mbUiThreadHandler.post(showThumbnail);
					tmpReturn = 0;
				}
			}

			ValtaBexApplication.MyLog("mlog", "myu",  "fileNotFound "+fileNotFound);
			// Retry while the thumbnail is not available yet
			int elapse = 60;
			// Runs only while the last attempt raised an API error and hasRsp is 1. It makes at
			// most 60 attempts 3000 ms apart, so it can block for about 180 s. Retries use the v2
			// client only.
			while ((fileNotFound == 1) && (elapse > 0) && (hasRsp == 1)) 
			{
				elapse--;
				try {
					ValtaBexApplication.MyLog("e", "myu",  "Sleep 3s "+source);
					Thread.sleep(3000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				// Reset before each attempt, so only another DbxException keeps the loop going;
				// any other exception ends it.
				fileNotFound = 0;
				try {
					FileOutputStream outputStream = new FileOutputStream(outputImage);
					dbxBootstrap = client.files()
							.getThumbnail(source);
					com.dropbox.core.v2.files.Metadata tmpMeta= dbxBootstrap.getResult();
					FileMetadata mdata = (FileMetadata) tmpMeta;
					imageLong = mdata.getSize();
		            
		            dbxBootstrap.download(new ProgressOutputStream(imageLong, outputStream, new ProgressOutputStream.OutputStreamListener(){

		                    @Override
		                    public void progress(long completed, long totalSize) {
		                    }
		                })
		            );
				} catch (DbxException e) {
					e.printStackTrace();
					fileNotFound = 1;
				} catch (FileNotFoundException e3) {
					e3.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					// imageLong is not reset between attempts, so a positive size from an earlier
					// attempt also triggers a post here.
					if ((imageLong>0)) 
					{
						mbUiThreadHandler.post(showThumbnail);
						tmpReturn = 0;
					}
				}
			}
		}
		return tmpReturn;
	}
	
	/**
	 * Downloads cloudFile into the local folder for fileType, trying three sources in order: the
	 * doorbell client, the device server when isThirdParty is 0 and moduleID is set, and then the
	 * current cloud store. It returns 0 on success, the Baidu errorCode, -1 or 31066 for Dropbox,
	 * or -1 for an unknown flag. Success sends MY_MSG_DOWNLOAD_OK, and cloud failures send error
	 * messages, when a handler is set.
	 */
	public int DownloadFile(String regAcout,String cloudFile, int fileType, String databaseAcct, ProgressDialog progressDialog, Long moduleID,  String timeStamp, String thirdUserName, String thirdPassword, int isThirdParty) {
		ValtaBexApplication.MyLog("mlog", "myu",  "x DownloadFile "+moduleID+"  "+regAcout+" "+cloudFile+" "+fileType+" isThirdParty "+isThirdParty);
		ValtaBexApplication.MyLog("mlog", "myu",  "x DownloadFile cloudStorageFlag "+cloudStorageFlag);
		int tmpReturn=0;
		
		try{
			new File(SDPath+"/"+"lac110_"+"/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)).mkdirs();
			// Downloads go to the target name plus "_" and are renamed only after success, so a
			// partial file keeps the underscore name.
			String tmpPath = SDPath+"/"+"lac110_"+"/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile +"_";
			
			Long tsLong = Long.parseLong(timeStamp) * 1000;
			Date alarmDay = new Date();	
			alarmDay.setTime(tsLong);
			// The year folder for the doorbell request is derived from the timestamp using the
			// default time zone.
			String alarmYear = new SimpleDateFormat("yyyy").format(alarmDay);	
			// Any exception from this first source, including a bad timeStamp, is swallowed and
			// the next source is tried.
			if(ValtaBexApplication.mydoorbellclient.RequestDownloadPCSObject(thirdUserName, thirdPassword, regAcout, cloudFile, tmpPath, alarmYear)==0)
			{
				File oldfile =new File(tmpPath);
				File newfile =new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile);
				oldfile.renameTo(newfile);
				if (mbUiThreadHandler != null)
				{
					Message nc = new Message();
					nc.what = MY_MSG_DOWNLOAD_OK;
					nc.arg1 = handlerReturn;
					mbUiThreadHandler.sendMessage(nc);
				}
				return 0;
			}
		}catch (Exception ex) {
		}
		if ((isThirdParty == 0) && (moduleID != null)) 
		{
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)).mkdirs();
			String tmpPath = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile +"_";
			
			Long tsLong = Long.parseLong(timeStamp) * 1000;
			Date alarmDay = new Date();
			alarmDay.setTime(tsLong);
			int retValue = ValtaBexApplication.CheckArpSysClient(thirdUserName, thirdPassword, ValtaBexApplication.mContext);
			if (retValue == 0) 
			{
				// The server category follows the file name, not fileType: names containing ".jpg"
				// use "picture", and all others use "video".
				if (cloudFile.contains(".jpg")) 
				{
					retValue = ValtaBexApplication.mArpSysClient.RequestDownloadAlarmFileNew(regAcout, moduleID, alarmDay, "picture", tmpPath);
				}
				else
				{
					retValue = ValtaBexApplication.mArpSysClient.RequestDownloadAlarmFileNew(regAcout, moduleID, alarmDay, "video", tmpPath);
				}
				ValtaBexApplication.MyLog("mlog", "myu",  "RequestDownloadAlarmFileNew retValue"+retValue);
				
				// Log in again and retry once when the server answers with one of these errors
				if ((retValue == -1005) || (retValue == -1002) || (retValue == -11) || (retValue == -13)) 
				{
					ValtaBexApplication.CheckArpSysClient(thirdUserName,
							thirdPassword, ValtaBexApplication.mContext);
					retValue = ValtaBexApplication.mArpSysClient
							.RequestLogin(thirdUserName, thirdPassword);
					if (retValue == 0) {
						if (cloudFile.contains(".jpg")) 
						{
							retValue = ValtaBexApplication.mArpSysClient.RequestDownloadAlarmFileNew(regAcout, moduleID, alarmDay, "picture",tmpPath);
						}
						else
						{
							retValue = ValtaBexApplication.mArpSysClient.RequestDownloadAlarmFileNew(regAcout, moduleID, alarmDay, "video",tmpPath);
						}
					}
				}
			}
			ValtaBexApplication.MyLog("mlog", "myu",  "x DownloadFile retValue"+retValue);
			if (retValue == 0) 
			{
				File oldfile =new File(tmpPath);
				File newfile =new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile);
				oldfile.renameTo(newfile);
				if (mbUiThreadHandler != null)
				{
					Message nc = new Message();
					nc.what = MY_MSG_DOWNLOAD_OK;
					nc.arg1 = handlerReturn;
					mbUiThreadHandler.sendMessage(nc);
				}
				return 0;
			}
		}
		//BaiduDownload
		if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_BAIDU) {
			
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth1);
			String source = "/apps/RalnoRiaStorage/" + regAcout + "/"
					+ databaseAcct + "/" + GetFolderByFileType(fileType)+"/"+cloudFile;
			com.baidu.pcs.BaiduPCSActionInfo.PCSSimplefiedResponse rsp = null;
			ValtaBexApplication.MyLog("mlog", "myu", "download: " + source);
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)).mkdirs();
			String target = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile +"_";
			// Baidu progress is reported at most every 500 ms as what = 1000 + handlerReturn. Byte
			// counts are cast to int, so sizes above about 2 GB wrap in arg1 and arg2.
			rsp = api.downloadFile(source, target, new BaiduPCSStatusListener() {
				
				public long progressInterval() {
					return 500; // update interval in milliseconds
				}
				
				public void onProgress(long bytesWritten, long totalBytes) {
					if (mbUiThreadHandler != null) {
						// The progress dialog is shown only for snapshots; the show request is
						// posted again on every progress callback, on the UI thread and only while
						// the activity is alive.
						if ((progressDialog != null) && (fileType == MY_FILE_TYPE_SNAPSHOT)) 
						{
							mbUiThreadHandler.post(new Runnable() 
							{
								@Override
								public void run()
								{
									if((activityUI != null) && (!activityUI.isFinishing()))
										progressDialog.show();
								}
							});
						}
						Message nc = new Message();
						nc.what = MY_MSG_DOWNLOAD_PROGRESS + handlerReturn;
						nc.arg1 = (int) bytesWritten;
						nc.arg2 = (int) totalBytes;
						mbUiThreadHandler.sendMessage(nc);
					}
				}
			});
			ValtaBexApplication.MyLog("mlog", "myu",  "download rsp: " + rsp.errorCode + "    " + rsp.message);
			tmpReturn = rsp.errorCode;
			if (rsp.errorCode == 0) 
			{
				File oldfile =new File(target);
				File newfile =new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile);
				oldfile.renameTo(newfile);
				if (mbUiThreadHandler != null)
				{
					Message nc = new Message();
					nc.what = MY_MSG_DOWNLOAD_OK;
					nc.arg1 = handlerReturn;
					mbUiThreadHandler.sendMessage(nc);
				}
			}
			else if (mbUiThreadHandler != null)
			{
				// Baidu error 31066 maps to what 3003 and 110 to 3005; any other nonzero code
				// sends MY_MSG_DOWNLOAD_ERROR. All three carry handlerReturn in arg1, and none is
				// sent without a handler.
				if (tmpReturn == 31066) 
				{
					Message nc = new Message();
					nc.what = 3003;
					nc.arg1 = handlerReturn;
					mbUiThreadHandler.sendMessage(nc);
				}
				else if (tmpReturn == 110) 
				{
					Message nc = new Message();
					nc.what = 3005;
					nc.arg1 = handlerReturn;
					mbUiThreadHandler.sendMessage(nc);
				}
				else
				{
					Message nc = new Message();
					nc.what = MY_MSG_DOWNLOAD_ERROR;
					nc.arg1 = handlerReturn;
					mbUiThreadHandler.sendMessage(nc);
				}
			}
		}
		//Dropbox Download
		else if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_DROPBOX) {
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, mbOauth1);
			DbxDownloader<com.dropbox.core.v2.files.FileMetadata> dbxLoader = null;
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			FileOutputStream outputStream= null;
			long imageLong = 0;
			String source = "/" + regAcout +"/"+ databaseAcct + "/"
					+ GetFolderByFileType(fileType)+"/"+cloudFile;
			ValtaBexApplication.MyLog("mlog", "myu",  "download: " + source);
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)).mkdirs();
			String target = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile +"_";
			try {
				outputStream = new FileOutputStream(target);
				
				if(client==null)
				{
					AccessTokenPair oauthToken = new AccessTokenPair(mbOauth1, mbOauth2);
					AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
					DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					// v1 fallback streams the file into outputStream, reporting progress every 500
					// ms with the same message format as Baidu.
					mDBApi.getFile(source, null, outputStream,
							new ProgressListener() {
			
								@Override
								public long progressInterval() {
									return 500;
								}
			
								@Override
								public void onProgress(long progress, long total) {
									ValtaBexApplication.MyLog("mlog", "myu",  "xxx sdownload: "+progress+"/"+total);
									if (mbUiThreadHandler != null) 
									{
										Message nc = new Message();
										nc.what = MY_MSG_DOWNLOAD_PROGRESS + handlerReturn;
										nc.arg1 = (int) progress;
										nc.arg2 = (int) total;
										mbUiThreadHandler.sendMessage(nc);
									}
								}
						
							});
				}
				else
				{
					// v2 reads the file metadata first so the progress wrapper knows the total
					// size before streaming.
					dbxLoader = client.files().download(source);
					com.dropbox.core.v2.files.Metadata tmpMeta= dbxLoader.getResult();
					FileMetadata mdata = (FileMetadata) tmpMeta;
					imageLong = mdata.getSize();
			            
			        OutputStream outputDbx = new ProgressOutputStream(imageLong, outputStream, new ProgressOutputStream.OutputStreamListener(){
			                    @Override
			                    public void progress(long completed, long totalSize) {
						            ValtaBexApplication.MyLog("mlog", "myu",  "xxx sdownload: "+completed+"/"+totalSize);
									if (mbUiThreadHandler != null) 
									{
										Message nc = new Message();
										nc.what = MY_MSG_DOWNLOAD_PROGRESS + handlerReturn;
										nc.arg1 = (int) completed;
										nc.arg2 = (int) totalSize;
										mbUiThreadHandler.sendMessage(nc);
									}
			                    }
			                });
			        dbxLoader.download(outputDbx);
				}
			} catch (FileNotFoundException e3) {
				e3.printStackTrace();
				tmpReturn = -1;
			} catch (Exception e4) {
				e4.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu",  "download error"+e4.toString());
				tmpReturn = -1;
				// The exception text "404 Not Found" is mapped to 31066, Baidu's code, so the
				// receiver gets the same what 3003 for a missing file from either store.
				if (e4.toString() != null) {
					if(e4.toString().contains("404 Not Found"))
						tmpReturn = 31066;
				}
				if (mbUiThreadHandler != null)
				{
					if (tmpReturn == 31066) 
					{
						Message nc = new Message();
						nc.what = 3003;
						nc.arg1 = handlerReturn;
						mbUiThreadHandler.sendMessage(nc);
					}
					else
					{
						Message nc = new Message();
						nc.what = MY_MSG_DOWNLOAD_ERROR;
						nc.arg1 = handlerReturn;
						mbUiThreadHandler.sendMessage(nc);
					}
				}
			} finally {
				// tmpReturn starts at 0 and changes only in the catches, so reaching here with 0
				// means the transfer finished. Only then is the file renamed and
				// MY_MSG_DOWNLOAD_OK sent. If close itself fails, a success turns into -1 without
				// any message.
				if(outputStream!=null)
				{
					try {
						outputStream.close();
						if (tmpReturn==0) {
							ValtaBexApplication.MyLog("mlog", "myu",  "download completed");
							File oldfile =new File(target);
							File newfile =new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile);
							oldfile.renameTo(newfile);
							if (mbUiThreadHandler != null)
							{
								Message nc = new Message();
								nc.what = MY_MSG_DOWNLOAD_OK;
								nc.arg1 = handlerReturn;
								mbUiThreadHandler.sendMessage(nc);
							}
						}
					} catch (IOException e2) {
						if (tmpReturn == 0) {
							tmpReturn = -1;
						}
					}
				}
			}
		}
		else
		{
			tmpReturn = -1;
		}
		
		return tmpReturn;
	}	

	/**
	 * Downloads the full cloud path cloudPath into the local folder for fileType under the name
	 * cloudFile, reporting progress and outcome through targetState instead of status messages.
	 * The only message is a bare what 2016 on each progress step of a video. It returns the Baidu
	 * errorCode, 0, -1 or 31066 for Dropbox, or -1 for an unknown flag.
	 */
	public int DownloadFile_account(String regAcout,String cloudFile, int fileType, String cloudPath, MyDownloadState targetState) {
		ValtaBexApplication.MyLog("mlog", "myu",  "DownloadFile_account");
		
		int tmpReturn = -1;
		if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_BAIDU) {
			BaiduPCSClient api = new BaiduPCSClient();
			api.setAccessToken(mbOauth1);
			com.baidu.pcs.BaiduPCSActionInfo.PCSSimplefiedResponse rsp = null;
			ValtaBexApplication.MyLog("mlog", "myu", "download: " + cloudPath);
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)).mkdirs();
			String target = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile +"_";
			rsp = api.downloadFile(cloudPath, target, new BaiduPCSStatusListener() {
				
				public long progressInterval() {
					return 500; // update interval in milliseconds
				}
				
				public void onProgress(long bytesWritten, long totalBytes) {
					ValtaBexApplication.MyLog("mlog", "myu", "download: " + bytesWritten + "/" + totalBytes);
					// Each progress callback marks the download as running (state 2) and records
					// the bytes written so far, so a polling caller can show progress.
					targetState.state = 2;
					targetState.downloadSize = bytesWritten;
					if (mbUiThreadHandler != null) {
						if (fileType == MY_FILE_TYPE_VIDEO) 
						{
							Message nc = new Message();
							nc.what = 2016;
							mbUiThreadHandler.sendMessage(nc);
						}
					}
				}
			});
			ValtaBexApplication.MyLog("mlog", "myu", "download rsp: " + rsp.errorCode + "    " + rsp.message);
			tmpReturn = rsp.errorCode;
			if (rsp.errorCode == 0) 
			{
				File oldfile =new File(target);
				File newfile =new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile);
				oldfile.renameTo(newfile);
				// On Baidu success the partial file is renamed and the state becomes 1 regardless
				// of whether the rename worked.
				targetState.state = 1;
			}
			else if (mbUiThreadHandler != null)
			{
				// Every error code ends in state -1, but only when a handler is set; without one
				// the state keeps its last value, 0 or 2.
				if (tmpReturn == 31066) 
				{
					targetState.state = -1;
				}
				else if (tmpReturn == 110) 
				{
					targetState.state = -1;
				}
				else
				{
					targetState.state = -1;
				}
			}
		}
		else if (cloudStorageFlag == MY_CLOUD_STORAGE_FLAG_DROPBOX) {
			DbxRequestConfig config = new DbxRequestConfig("dropbox/java-tutorial");
			DbxClientV2 client =  new DbxClientV2(config, mbOauth1);
			DbxDownloader<com.dropbox.core.v2.files.FileMetadata> dbxLoader = null;
			try {
				client.users().getSpaceUsage();
			} catch (Exception ex) {
				client = null;
			}
			FileOutputStream outputStream=null;
			long imageLong = 0;
			ValtaBexApplication.MyLog("mlog", "myu",  "download: " + cloudPath);
			new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)).mkdirs();
			String target = SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile +"_";
			try {
				outputStream = new FileOutputStream(target);
				
				if(client==null)
				{
					AccessTokenPair oauthToken = new AccessTokenPair(mbOauth1, mbOauth2);
					AndroidAuthSession session = new AndroidAuthSession(appKeyPair, ACCESS_TYPE, oauthToken);
					DropboxAPI<AndroidAuthSession> mDBApi = new DropboxAPI<AndroidAuthSession>(session);
					mDBApi.getFile(cloudPath, null, outputStream,
							new ProgressListener() {
			
								@Override
								public long progressInterval() {
									return 500;
								}
			
								@Override
								public void onProgress(long progress, long total) {
									targetState.state = 2;
									targetState.downloadSize = progress;
									if (mbUiThreadHandler != null) {
										if (fileType == MY_FILE_TYPE_VIDEO) 
										{
											Message nc = new Message();
											nc.what = 2016;
											mbUiThreadHandler.sendMessage(nc);
										}
									}
								}
							});
				}
				else
				{
					dbxLoader = client.files().download(cloudPath);
					com.dropbox.core.v2.files.Metadata tmpMeta= dbxLoader.getResult();
					FileMetadata mdata = (FileMetadata) tmpMeta;
					imageLong = mdata.getSize();
			            
			        OutputStream outputDbx = new ProgressOutputStream(imageLong, outputStream, new ProgressOutputStream.OutputStreamListener(){
		                    @Override
		                    public void progress(long completed, long totalSize) {
								targetState.state = 2;
								targetState.downloadSize = completed;
								if (mbUiThreadHandler != null) {
									if (fileType == MY_FILE_TYPE_VIDEO) 
									{
										Message nc = new Message();
										nc.what = 2016;
										mbUiThreadHandler.sendMessage(nc);
									}
								}
		                    }
		                });
			        dbxLoader.download(outputDbx);
				}
				// Reached only when neither transfer path threw, marking success for the finally
				// block.
				tmpReturn = 0;
			} catch (Exception ex1) {
				ex1.printStackTrace();
				ValtaBexApplication.MyLog("mlog", "myu",  "download error"+ex1.toString());
				tmpReturn = -1;
				if (ex1.toString() != null) {
					if(ex1.toString().contains("404 Not Found"))
						tmpReturn = 31066;
				}
				// As in the Baidu branch, the failure state is written only when a handler is set,
				// though the finally block below overwrites it once the stream has been opened.
				if (mbUiThreadHandler != null) {
					targetState.state = -1;
				}
			} finally {
				if(outputStream!=null)
				{
					try {
						outputStream.close();
						// The state is forced to -1 first and raised to 1 only on success, so
						// after a closed stream the outcome is always 1 or -1, whatever the
						// handler.
						targetState.state = -1;
						if (tmpReturn==0) {
							ValtaBexApplication.MyLog("mlog", "myu",  "download completed");
							File oldfile =new File(target);
							File newfile =new File(SDPath+"/lac110_/CloudAlarm/"+regAcout+"/"+GetFolderByFileType(fileType)+"/"+ cloudFile);
							oldfile.renameTo(newfile);
							targetState.state = 1;
						}
					} catch (IOException e2) {
						if (tmpReturn == 0) {
							tmpReturn = -1;
						}
					}
				}
			}
		}
		
		return tmpReturn;
	}
	
	public static String GetFolderByFileType(int fileTypeP) {
		if (fileTypeP == MY_FILE_TYPE_VIDEO) {
			return "video";
		} else if (fileTypeP == MY_FILE_TYPE_SNAPSHOT) {
			return "picture";
		}
		return "";
	}
}
