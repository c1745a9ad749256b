/*
 * Logs into the account service on start-up and opens the live video screen for the one camera
 * named in static fields. When that screen returns, it either hands off to a white-list check for
 * a pending AI session or closes itself. Each network step runs on a new thread and posts a
 * Message to the main-thread handler, tagged in arg2 with the current requestSeq; replies whose
 * tag no longer matches are dropped, so a back press on the wait dialog or a newer step makes
 * older replies void. The main path is onCreate, AutoLogin with Login2, then StartRefreshList with
 * GetCameraList and a firmware query, then the camera-list result that starts VideoForMap.
 * handlerNVS drives a second path, keyed by message codes 100, 102, 104 and 115, through the
 * connection objects shared with AccountCameraListActivity.
 */
package my.fun.cam.lac110;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ValtaBex.Core.ErrorCode;
import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.RelayUserKey;
import com.ralnoria.cam_ctrl.FirmwareVersionResult;
import com.ralnoria.usersysclient.DeviceDiscriptor;
import com.ralnoria.usersysclient.ERROR_CODE;
import com.ralnoria.usersysclient.UserSysClient;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AccountCameraAlarmRealtimeActivity extends Activity {
	final static String SDPath = ValtaBexApplication.getSDcardPath();
    /**
     * ReadLastLogin reads this path as is; ReadLastLoginCC, which onCreate uses, reads it with
     * "CC" appended.
     */
    final static String AutoPath = SDPath+"/lac110_/LastLogin.txt";
	dbHelper SQLHelper;
	SQLiteDatabase db;
	/**
	 * Written by the refresh worker thread from the firmware query and read by both handlers when
	 * the launch is not from a call.
	 */
	public String deviceVersion="";
	//replies carrying an older sequence number are ignored
	static int requestSeq = 0;
	/**
	 * These codes are the values of msg.what that handler switches on; each worker thread sets one
	 * of them before posting.
	 */
	final int MY_MESSAGE_GET_CAMERA_LIST_RESULT = 2000;
	final int MY_MESSAGE_CONNECT_SERVER_RESULT = 2002;
	final int MY_MESSAGE_LOGIN_SERVER_RESULT = 2003;
	final int MY_MESSAGE_GET_NVT_LIST_RESULT = 2005;
	final int MY_MESSAGE_GET_RELAY_KEY_RESULT = 2006;
	/**
	 * Request code for the VideoForMap launch; its result comes back through onActivityResult.
	 */
	final int MY_REQUEST_CODE_CONNECT_CAMERA = 1;
	/**
	 * These fields are static, so their values outlive this instance and are shared with other
	 * screens; cameraIDToLogin picks the camera to open, and fromCall equal to 1 selects the
	 * stored-version and AI-session paths.
	 */
	public static String accountToLogin;
	public static String passwordToLogin;
	public static String cameraIDToLogin;
	public static String cameraToLogin;
	public static int fromCall = 0;
	public static int isAudioOnly = 0;
	static final int MY_MESSAGE_LOGIN_RESULT = 1001;
	Functions functions = new Functions();
	/**
	 * Set when the camera-list result finds the target id; handlerNVS reads its type, id, sn and
	 * keys for the later steps.
	 */
	public AccountCameraInfo cameraConnecting = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Static, so it outlives this instance; onResume shows the wait dialog again while it is true.
	 */
	private static boolean isProgress = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException onCreate xxx"+SystemParameterUtil.getSendLog(this.getApplicationContext()));
		// When the send-log flag is 1, it is reset to 0 and the activity finishes at once without
		// logging in, so the next launch runs normally.
		if(SystemParameterUtil.getSendLog(this.getApplicationContext()) == 1)
		{
			ValtaBexApplication.MyLog("e", "myu", "handleUncaughtException xxx set to 0");
			SystemParameterUtil.setSendLog(this.getApplicationContext(), 0);
			finish();
			return;
		}
		// requestWindowFeature has to come before any content is added to the window, which is why
		// it runs ahead of everything else here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Hands this activity's Resources to the three error-code classes before any result dialog
		// calls ERROR_CODE.CodeMessage.
		ErrorCode.m_Res = this.getResources();
		com.ralnoria.usersysclient.ERROR_CODE.m_Res = this.getResources();
		com.ralnoria.pcs.ERROR_CODE.m_Res = this.getResources();
		// A failure to build the client is only printed; Login2 tries to build it again while the
		// shared field is still null.
		try
		{
			ValtaBexApplication.MyLog("e", "myu", "SystemParameterUtil.getAccountServerAddress(this): " + SystemParameterUtil.getAccountServerAddress(this.getApplicationContext()));
			ValtaBexApplication.MyLog("e", "myu", "SystemParameterUtil.getAccountServerAddress2(this): " + SystemParameterUtil.getAccountServerAddress2(this.getApplicationContext()));
			ValtaBexApplication.mUserSysClient = new UserSysClient(SystemParameterUtil.getAccountServerAddress(this.getApplicationContext()),SystemParameterUtil.getAccountServerAddress2(this.getApplicationContext()), null, null);
			ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mUserSysClient = new 1" + ValtaBexApplication.mUserSysClient);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		
		// Opens the helper's database "db" at schema version 22 and keeps a writable handle for
		// the password lookup below.
		SQLHelper = new dbHelper(this, "db", null, 22);
	    db = SQLHelper.getWritableDatabase();
	    
		ValtaBexApplication.MyLog("mlog", "myu", "accountToLogin "+accountToLogin);
		// With no account from the caller, the account comes from the "CC" last-login file; a
		// missing file leaves the buffer empty, so accountToLogin becomes "" rather than null.
		String tmpAccount = accountToLogin;
		if(tmpAccount==null || tmpAccount.length() == 0)
		{
			StringBuffer tmpAccountToBuf = new StringBuffer();
			ReadLastLoginCC(tmpAccountToBuf);
			accountToLogin = tmpAccountToBuf.toString();
		}
		// The password is read from column 0 of the first row. A null or empty value becomes "".
		// With no row at all, passwordToLogin keeps whatever static value it already had, which
		// may be null.
		Cursor c = SQLHelper.GetAccountPassword(db, accountToLogin);
		int n = c.getColumnCount();
		ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getColumnCount:"+n);
		boolean ismoved = c.moveToNext();
		ValtaBexApplication.MyLog("i", "myu", "GetAccountPassword c getPosition :"+c.getPosition()+" ismoved: "+ismoved);
		if(ismoved)
		{
			if(c.getString(0) != null && c.getString(0).length() != 0)
				passwordToLogin = c.getString(0);
			else
				passwordToLogin = "";
		}
		c.close();
		ValtaBexApplication.MyLog("mlog", "myu", "x accountToLogin "+accountToLogin);
		ValtaBexApplication.MyLog("mlog", "myu", "x passwordToLogin "+(passwordToLogin == null ? "null" : "***"));
		// Auto-login starts only when both credentials are non-null; otherwise no request is
		// started from here.
		if(accountToLogin!=null && passwordToLogin!=null)
		{
			AutoLogin();
		}
	}
	
	/**
	 * Appends every line of the file with no separators, so lines "abc" and "def" give "abcdef". A
	 * missing or unreadable file prints the stack trace and leaves txt as it was.
	 */
	public void ReadLastLogin(StringBuffer txt){
        try{
            FileReader InputReader = new FileReader(AutoPath);
            BufferedReader bufReader = new BufferedReader(InputReader);
            String str = null;
            while((str = bufReader.readLine()) != null){
                    txt.append(str);
            }
            InputReader.close();
            bufReader.close();
    }
    catch(FileNotFoundException e){
        e.printStackTrace();
            }
    catch(IOException e){
        e.printStackTrace();
            }
    }
	
	/**
	 * Same reading as ReadLastLogin but from AutoPath plus "CC"; onCreate uses this one to find
	 * the account when none was passed in.
	 */
	public void ReadLastLoginCC(StringBuffer txt){
		try{
			FileReader InputReader = new FileReader(AutoPath+"CC");
			BufferedReader bufReader = new BufferedReader(InputReader);
			String str = null;
			while((str = bufReader.readLine()) != null){
				txt.append(str);
			}
			InputReader.close();
			bufReader.close();
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
            }
		catch(IOException e){
			e.printStackTrace();
            }
	}  
	
	/**
	 * Shows the wait dialog, then runs Login2 on a new thread. The sequence number is taken inside
	 * the thread before the login call, so a back press during login makes the reply stale.
	 * Example: requestSeq 4 becomes 5 and the message is tagged 5; back sets 6; the handler drops
	 * the reply because 5 differs from 6.
	 */
	protected void AutoLogin()
	{
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				int result = Login2(accountToLogin, passwordToLogin);
				msg.what = MY_MESSAGE_LOGIN_RESULT;
				msg.arg1 = result;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Fetches the device list and then queries the target camera's firmware on a worker thread.
	 * arg1 of the posted message is only the device-list result; the firmware outcome only feeds
	 * deviceVersion.
	 */
	public void StartRefreshList()
	{
		isProgress = true;
		setUIToWait(true);
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				requestSeq++;
				msg.arg2 = requestSeq;
				ArrayList<AccountCameraInfo> cameraList = new ArrayList<AccountCameraInfo>();
				ValtaBexApplication.MyLog("e", "myu", "cameraList: "+cameraList);
				int result = GetCameraList(cameraList);
				
				if(result == 0)
				{
					// Makes sure the shared camera-control client is ready for this account before
					// it is used for the firmware query.
					ValtaBexApplication.CheckmCamCtrlClient(AccountCameraAlarmRealtimeActivity.accountToLogin, AccountCameraAlarmRealtimeActivity.passwordToLogin, getApplicationContext());
					FirmwareVersionResult verResult = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(AccountCameraAlarmRealtimeActivity.cameraIDToLogin);
					//log in again and repeat the query while the server answers with one of these codes
					while(verResult.getResult() == -1113 || verResult.getResult() == -1114  || verResult.getResult() == -1117)
					{
						// Code -1117 is treated as success without a new login, so the query
						// simply repeats. -1113 and -1114 trigger a login, and the query is
						// repeated only if that login returns 0; any other login code leaves the
						// loop holding that code. Example: query gives -1114, login gives 0, query
						// gives 0, and the loop exits with 0.
						if( verResult.getResult() == -1117 )
							verResult.setResult(0);
						else
							verResult.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountCameraAlarmRealtimeActivity.accountToLogin, AccountCameraAlarmRealtimeActivity.passwordToLogin, SystemParameterUtil.getCountry(AccountCameraAlarmRealtimeActivity.this.getApplicationContext())));
						if (verResult.getResult() == 0 ) 
							verResult = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(AccountCameraAlarmRealtimeActivity.cameraIDToLogin);							
					}
					// A non-zero outcome gets one more round: the client is checked again and the
					// query and login cycle runs a second time. There is no further retry after
					// that round.
					if (verResult.getResult() != 0 )
					{
						ValtaBexApplication.CheckmCamCtrlClient(AccountCameraAlarmRealtimeActivity.accountToLogin, AccountCameraAlarmRealtimeActivity.passwordToLogin, getApplicationContext());
						verResult = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(AccountCameraAlarmRealtimeActivity.cameraIDToLogin);
						while(verResult.getResult() == -1113 || verResult.getResult() == -1114  || verResult.getResult() == -1117)
						{
							if( verResult.getResult() == -1117 )
								verResult.setResult(0);
							else
								verResult.setResult(ValtaBexApplication.mCamCtrlClient.RequestLogin(AccountCameraAlarmRealtimeActivity.accountToLogin, AccountCameraAlarmRealtimeActivity.passwordToLogin, SystemParameterUtil.getCountry(AccountCameraAlarmRealtimeActivity.this.getApplicationContext())));	
							if (verResult.getResult() == 0 ) 
								verResult = ValtaBexApplication.mCamCtrlClient.RequestQueryCameraFirmware(AccountCameraAlarmRealtimeActivity.cameraIDToLogin);
						}								
					}
					// cur_ver is taken whatever the final result code was, and the camera-list
					// handler later copies it into the application class.
					if(verResult!=null)					
						deviceVersion = verResult.getCur_ver();
				}
				
				// The list is posted even when the firmware query failed; an empty list together
				// with a non-zero arg1 means the device-list request itself failed.
				msg.what = MY_MESSAGE_GET_CAMERA_LIST_RESULT;
				msg.arg1 = result;
				msg.obj = cameraList;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The fixed test account string returns 0 at once without contacting the server. Otherwise the
	 * shared client is created if missing, and the login sends account, password, local device id
	 * and country. The handler starts the list refresh only when this returns 0.
	 */
	private int Login2(String account, String password)
	{
		int result = 0;
		
		if(account.compareTo("@@myutest!!") == 0)
		{
			return result;
		}
		{
			if( null == ValtaBexApplication.mUserSysClient )
			{
				try
				{
					ValtaBexApplication.MyLog("e", "myu", "SystemParameterUtil.getAccountServerAddress(this): " + SystemParameterUtil.getAccountServerAddress(this.getApplicationContext()));
					ValtaBexApplication.MyLog("e", "myu", "SystemParameterUtil.getAccountServerAddress2(this): " + SystemParameterUtil.getAccountServerAddress2(this.getApplicationContext()));
					ValtaBexApplication.mUserSysClient = new UserSysClient(SystemParameterUtil.getAccountServerAddress(this.getApplicationContext()),SystemParameterUtil.getAccountServerAddress2(this.getApplicationContext()), null, null);
					ValtaBexApplication.MyLog("e", "myu", "ValtaBexApplication.mUserSysClient = new 2" + ValtaBexApplication.mUserSysClient);
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
			ValtaBexApplication.MyLog("e", "myu", "mUserSysClient login2 " + ValtaBexApplication.mUserSysClient);
			result = ValtaBexApplication.mUserSysClient.RequestUserLogin2(account, password, ValtaBexApplication.getLocaldeviceId(this), SystemParameterUtil.getCountry(this.getApplicationContext())).getResult();
			return result;
		}
	}
	
	/**
	 * Returns 0 whatever the unshare request did.
	 */
	private int RemoveShareCamera(String id)
	{
		ValtaBexApplication.mUserSysClient.RequestUnShareDeviceFromOther(id);
		return 0;
	}
	
	/**
	 * Passes back the server's delete result code unchanged.
	 */
	private int DeleteCamera(String id, String sn)
	{
		int result;
		ValtaBexApplication.MyLog("e", "myu", "DeleteCamera "+id+" "+sn);
		{
			int ret = ValtaBexApplication.mUserSysClient.RequestDelDevice(id, sn);
			result = ret;
		}
		
		return result;
	}

	private int GetCameraList(ArrayList<AccountCameraInfo> cameraList)
	{
		// Cleared first, so the caller gets only this call's devices, and the list stays empty
		// when the request fails.
		cameraList.clear();
		
		ValtaBexApplication.MyLog("e", "myu", "mUserSysClient RequestGetDevList "+ValtaBexApplication.mUserSysClient);
		int result = ValtaBexApplication.mUserSysClient.RequestGetDevList( -1 );
		if( result == 0 )
		{
			List<DeviceDiscriptor> infList = ValtaBexApplication.mUserSysClient.GetDevList();
			for(int i=0;i<infList.size();i++)
			{
				AccountCameraInfo tmpCam = new AccountCameraInfo();
				byte[] tmpKey = infList.get(i).getDirectConnectKey2();
				ValtaBexApplication.MyLog("e", "myu", "tmpKey.length "+tmpKey.length);
				
				// The key is copied byte by byte into a new array, so each AccountCameraInfo holds
				// its own copy separate from the descriptor's array.
				tmpCam.directKey = new byte[tmpKey.length];
				for( int j = 0; j < tmpKey.length; j++ )
				{
					tmpCam.directKey[j] = tmpKey[j];
					ValtaBexApplication.MyLog("e", "myu", "getDirectConnectKey2 "+j);
				}
				tmpCam.nvsID = Integer.valueOf(infList.get(i).getDeviceNVSId());
				tmpCam.isPasswordChanged = null;
				tmpCam.sn = infList.get(i).getDeviceSn();
				tmpCam.id = infList.get(i).getDeviceId();
				tmpCam.name = infList.get(i).getDeviceName();
				tmpCam.localIP = infList.get(i).getLocalip();
				if(infList.get(i).isDeviceOnline())
					tmpCam.status = 1;
				else
					tmpCam.status = 0;
				tmpCam.type = infList.get(i).getOp_type();
				tmpCam.adminPassword = infList.get(i).getDeviceAdminPass();
				tmpCam.nvsAddress = infList.get(i).getDeviceNVSAddr();
				tmpCam.sharingUser = "";
				// Own devices keep "". A shared device gets the source user id, which is replaced
				// by the user name when that name is non-empty. Example: id "u1" with name ""
				// gives "u1"; with name "Ann" it gives "Ann".
				if(infList.get(i).getShareSourceUser() != null)
				{
					tmpCam.sharingUser = infList.get(i).getShareSourceUser().getUser_id();
					//prefer the user name when one is set
					if( infList.get(i).getShareSourceUser().getUser_name() != null && infList.get(i).getShareSourceUser().getUser_name().length() > 0 )
						tmpCam.sharingUser = infList.get(i).getShareSourceUser().getUser_name();
				}
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.sn "+tmpCam.sn);
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.id "+tmpCam.id);
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.name "+tmpCam.name);
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.status "+tmpCam.status);
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.type "+tmpCam.type);
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.adminPassword "+(tmpCam.adminPassword == null ? "null" : "***"));
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.nvsAddress "+tmpCam.nvsAddress);
				ValtaBexApplication.MyLog("e", "myu", "tmpCam.sharingUser "+tmpCam.sharingUser);
				cameraList.add(tmpCam);
			}
		}
		
		return result;
	}

	/**
	 * Turns the boolean from ConnectNVS on the shared connection into 0 for connected and -1
	 * otherwise.
	 */
	int ConnectServer(String address)
	{
		ValtaBexApplication.MyLog("e", "myu", "ConnectServer: "+address);
		boolean isConnected = functions.ConnectNVS(AccountCameraListActivity.mNVSConnection, address);
		ValtaBexApplication.MyLog("e", "myu", "ConnectServer result : "+address+" "+isConnected);
		return isConnected ? 0 : -1;
	}

	/**
	 * The fixed test account is swapped for the "admin" credentials. The UserLogin result is only
	 * written to the log, and the method returns 0 either way.
	 */
	int LoginServer(String sn, String account, String password)
	{
		if(account.compareTo("@@myutest!!") == 0)
		{
			account = "admin";
			password = "admin";
		}
		ValtaBexApplication.MyLog("mlog", "myu", "LoginServer: "+sn+" "+account);
		ValtaBexApplication.MyLog("mlog", "myu", "LoginServer result : "+sn+" "+account+" "+functions.UserLogin(AccountCameraListActivity.mNVSConnection, account, password, sn));
		return 0;
	}

	/**
	 * Refreshes the NVT list on the shared connection and returns 0; GetRelayKey reads that list
	 * afterwards.
	 */
	int GetNVTList()
	{
		functions.updateNVTList(AccountCameraListActivity.mNVSConnection);
		return 0;
	}

	//returns -999 when the camera is not in the NVT list
	int GetRelayKey(String id)
	{
		// Matches the camera id against the decimal text of each NVTid, so "17" matches NVTid 17.
		// The first match is stored in nvtConnecting before the relay key is requested, and the
		// request's return code becomes the result.
		LinkedList<NVTInfo> nvtList = functions.getNVTList(AccountCameraListActivity.mNVSConnection);
		for(int i=0;i<nvtList.size();i++)
		{
			if(id.compareTo(String.valueOf(nvtList.get(i).NVTid)) == 0)
			{
				AccountCameraListActivity.nvtConnecting = nvtList.get(i);
				return AccountCameraListActivity.mNVSConnection.RequestRelayKey(nvtList.get(i));
			}
		}
		return -999;
	}
	
	/**
	 * Mutable record of one device, filled from the device list by GetCameraList. alarmRegistered,
	 * lastAccessTime and cloudStorageOpened are not set there and keep their default of 0. A type
	 * of 0 makes handlerNVS log in with "admin" and adminPassword instead of the account
	 * credentials.
	 */
	public static class AccountCameraInfo
	{
		public String sn;		//Device SN
		public String id;		//Device Id
		public String name;		//User defined
		public String localIP;	//Camera LAN IP
		public String nvsAddress;
		public String sharingUser;	//If this is a borrowed camera
		public byte[] directKey;
		public int nvsID;
		public String isPasswordChanged;
		public long alarmRegistered;
		public long lastAccessTime;
		public int status;		//0 for offline, 1 for online
		public int cloudStorageOpened;
		public int type;
		public String adminPassword;
	}

	/**
	 * Handles the connection steps. Each case acts only while the shared current connection is the
	 * one being connected and it is not yet marked connected; events for any other connection
	 * object, or after connecting completed, are only logged. Worker threads started here post to
	 * handler, which applies the sequence check.
	 */
	private final Handler handlerNVS = new Handler() {
        public void handleMessage(Message msg) {
        	final int resultCode = msg.arg1;
        	ValtaBexApplication.MyLog("mlog", "myuflowa", "handlerNVS: "+msg.what+" "+msg.arg1+" "+AccountCameraListActivity.mNVSConnection+" "+AccountCameraListActivity.mNVSConnectionConnecting);
			ValtaBexApplication.MyLog("mlog", "myu", "accountcamerareal2 handleMessage "+"isFinishing"+isFinishing());
			if (isFinishing())
			{
				return;
			}
        	switch (msg.what) {
        	case 100:
        		if(AccountCameraListActivity.mNVSConnection == AccountCameraListActivity.mNVSConnectionConnecting && AccountCameraListActivity.isConnected == false)
        		{
        			// A result of 0 starts the server login on a worker thread; camera type 0 uses
        			// "admin" and the camera's admin password, and any other type uses the account
        			// credentials.
        			if(msg.arg1 == 0)
        			{
        				new Thread(new Runnable() {
        					public void run() {
        						int result = 0;
        						if(cameraConnecting.type == 0)
        						{
        							Message msg = new Message();
        							requestSeq++;
            						msg.arg2 = requestSeq;
            						result = LoginServer(cameraConnecting.sn, "admin", cameraConnecting.adminPassword);
            						msg.what = MY_MESSAGE_LOGIN_SERVER_RESULT;
            						msg.arg1 = result;
            						handler.sendMessage(msg);
        						}
        						else
        						{
        							Message msg = new Message();
        							requestSeq++;
            						msg.arg2 = requestSeq;
            						result = LoginServer(cameraConnecting.sn, accountToLogin, passwordToLogin);
            						msg.what = MY_MESSAGE_LOGIN_SERVER_RESULT;
            						msg.arg1 = result;
            						handler.sendMessage(msg);
        						}
        					}
        				}).start();
        			}
        			else
        			{
        				// Failure dialog: full-screen, translucent, not cancelable, showing the
        				// error text followed by the code. resultCode is final so the button
        				// listener can pass it to CheckRestartApp. The other failure dialogs in
        				// both handlers follow this same pattern.
        				isProgress = false;
        				setUIToWait(false);
        				final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        				whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        				whoteDialog.setContentView(R.layout.account_dialog);
        				whoteDialog.setCancelable(false);
        				TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
        				Button button = (Button) whoteDialog.findViewById(R.id.button1);
        				button.setOnClickListener(new OnClickListener() {

        					@Override
        					public void onClick(View v) {
        						whoteDialog.dismiss();
        						ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
        					}

        				});
        				textview.setText(getString(R.string.account_connect_server_error) + msg.arg1);
        				whoteDialog.show();
        			}
        		}
        		else
        			ValtaBexApplication.MyLog("e", "myu", "mNVSConnection mNVSConnectionConnecting "+AccountCameraListActivity.mNVSConnection+" "+AccountCameraListActivity.mNVSConnectionConnecting);
        		break;
        	case 102:
        		if(AccountCameraListActivity.mNVSConnection == AccountCameraListActivity.mNVSConnectionConnecting && AccountCameraListActivity.isConnected == false)
        		{
        			// On success, fetches the NVT list on a worker thread and posts
        			// MY_MESSAGE_GET_NVT_LIST_RESULT with the sequence tag.
        			if(msg.arg1 == 0)
        			{
        				new Thread(new Runnable() {
        					public void run() {
        						int result = 0;
        						Message msg = new Message();
        						requestSeq++;
        						msg.arg2 = requestSeq;
        						result = GetNVTList();
        						msg.what = MY_MESSAGE_GET_NVT_LIST_RESULT;
        						msg.arg1 = result;
        						handler.sendMessage(msg);
        					}
        				}).start();
        			}
        			else
        			{
        				isProgress = false;
        				setUIToWait(false);
        				final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        				whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        				whoteDialog.setContentView(R.layout.account_dialog);
        				whoteDialog.setCancelable(false);
        				TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
        				Button button = (Button) whoteDialog.findViewById(R.id.button1);
        				button.setOnClickListener(new OnClickListener() {

        					@Override
        					public void onClick(View v) {
        						whoteDialog.dismiss();
        						ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
        					}

        				});
        				textview.setText(getString(R.string.account_login_server_error) + msg.arg1);
        				whoteDialog.show();
        			}
        		}
        		else
        			ValtaBexApplication.MyLog("e", "myu", "mNVSConnection mNVSConnectionConnecting "+AccountCameraListActivity.mNVSConnection+" "+AccountCameraListActivity.mNVSConnectionConnecting);
        		break;
        	case 104:
        		// Starts the relay key request for the camera being connected, with no check on
        		// arg1.
        		if(AccountCameraListActivity.mNVSConnection == AccountCameraListActivity.mNVSConnectionConnecting && AccountCameraListActivity.isConnected == false)
        		{
        			new Thread(new Runnable() {
        				public void run() {
        					Message msg = new Message();
            				requestSeq++;
            				msg.arg2 = requestSeq;
        					int result = GetRelayKey(cameraConnecting.id);
        					msg.what = MY_MESSAGE_GET_RELAY_KEY_RESULT;
							msg.arg1 = result;
							handler.sendMessage(msg);
        				}
        			}).start();
        		}
        		else
        			ValtaBexApplication.MyLog("e", "myu", "mNVSConnection mNVSConnectionConnecting "+AccountCameraListActivity.mNVSConnection+" "+AccountCameraListActivity.mNVSConnectionConnecting);
        		break;
        	case 115:
        		if(AccountCameraListActivity.mNVSConnection == AccountCameraListActivity.mNVSConnectionConnecting && AccountCameraListActivity.isConnected == false)
        		{
        			// The reply bytes in msg.obj are parsed into a RelayUserKey. When its
        			// ErrorCode is 0, the connection is marked done, so later events for this
        			// connection fall into the logging branch.
        			RelayUserKey result = new RelayUserKey();
        			result.Parse((byte[])msg.obj);
        			if(result.ErrorCode == 0)
        			{
        				AccountCameraListActivity.isConnected = true;
        				
        				ValtaBexApplication.isAudioOnly = isAudioOnly;
        				// For a call launch, the device version starts as the fixed default and is
        				// replaced by the stored version only when that contains "V321" or "V322".
        				// Any exception while reading it, such as a null stored value, leaves the
        				// default.
        				if( fromCall == 1 )
        				{
        					ValtaBexApplication.deviceVersion = "V320R03B02";
        					ValtaBexApplication.fromCall=fromCall;
        					try 
        					{
        						String deviceVersion = SystemParameterUtil.getDeviceVersion(AccountCameraAlarmRealtimeActivity.this.getApplicationContext(), cameraConnecting.id);
        						ValtaBexApplication.MyLogS("mlog", "myu", "AccountCameraAlarmRealtime devVersion " + deviceVersion);
        						if( deviceVersion.contains("V321") || deviceVersion.contains("V322") )
        							ValtaBexApplication.deviceVersion = deviceVersion;
        					} 
        					catch( Exception e ) 
        					{

        					}
        					
        				}
        				else
        				{
        					// For other launches, the version read during the list refresh is
        					// used.
        					ValtaBexApplication.deviceVersion = deviceVersion;
        					ValtaBexApplication.fromCall=fromCall;
        				}
        				// Resets the shared retry time and UI flags before the video screen
        				// starts.
        				ValtaBexApplication.myRetryNVSTime = 2000;
        				ValtaBexApplication.fromSingleUICall = 0;
        				AccountCameraVideoActivity.isHD_SD_First= 0;
        				// Integer.valueOf on the camera id throws NumberFormatException if the id
        				// is not a decimal number, so the id has to be numeric to reach the
        				// launch.
        				Intent intent = new Intent(AccountCameraAlarmRealtimeActivity.this, VideoForMap.class);
        				Bundle bundle=new Bundle();
        				bundle.putString("mapFlag", "1");
        				bundle.putInt("NVTid", Integer.valueOf(cameraConnecting.id));
        				bundle.putString("account", "admin");
        				bundle.putString("myNVSIP", cameraConnecting.nvsAddress);
        				bundle.putString("myCameraSN", cameraConnecting.sn);
        				bundle.putInt("myCameraID", Integer.valueOf(cameraConnecting.id));
        				bundle.putLong("myNVSID", cameraConnecting.nvsID);
        				bundle.putByteArray("myCameraDirectKey", cameraConnecting.directKey);
        				bundle.putString("myLocalIP", cameraConnecting.localIP);
        				bundle.putString("isShare", cameraConnecting.sharingUser);
        				try
        				{
        					bundle.putString("cameraID", cameraConnecting.id);
        					bundle.putString("LocalIp", cameraConnecting.localIP);
        				}
        				catch( IndexOutOfBoundsException e )
        				{
        					ValtaBexApplication.MyLog("i", "", "Kai:cameraID!!!");
        				}
        				bundle.putString("account", "admin");
        				bundle.putString("groupID", cameraConnecting.sn);
        				ValtaBexApplication.MyLog("i", "", "Juno-----passwd---");
        				bundle.putString("password", cameraConnecting.adminPassword);
        				intent.putExtras(bundle);
        				
        				// Launches with request code 1 and then clears the wait state;
        				// onActivityResult decides what follows when the video screen returns.
        				AccountCameraAlarmRealtimeActivity.this.startActivityForResult(intent, MY_REQUEST_CODE_CONNECT_CAMERA);
        				isProgress = false;
        				setUIToWait(false);
        			}
        			else
        			{
        				isProgress = false;
        				setUIToWait(false);
        				final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        				whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        				whoteDialog.setContentView(R.layout.account_dialog);
        				whoteDialog.setCancelable(false);
        				TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
        				Button button = (Button) whoteDialog.findViewById(R.id.button1);
        				button.setOnClickListener(new OnClickListener() {

        					@Override
        					public void onClick(View v) {
        						whoteDialog.dismiss();
        						ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
        					}


        				});
        				textview.setText(getString(R.string.account_relay_key_error) + msg.arg1);
        				whoteDialog.show();
        			}
        		}
        		else
        			ValtaBexApplication.MyLog("e", "myu", "mNVSConnection mNVSConnectionConnecting "+AccountCameraListActivity.mNVSConnection+" "+AccountCameraListActivity.mNVSConnectionConnecting);
        		break;
        	}
        }
	};
	/**
	 * Two filters run before the switch: nothing is done while finishing, and any reply whose arg2
	 * is not the current requestSeq is ignored as cancelled or superseded.
	 */
	private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
			final int resultCode = msg.arg1;
			ValtaBexApplication.MyLog("mlog", "myu", "handleMessage "+msg.what+" "+msg.arg2+" "+requestSeq);
			ValtaBexApplication.MyLog("mlog", "myu", "accountcamerareal handleMessage "+"isFinishing"+isFinishing());
			if (isFinishing())
			{
				return;
			}
			if(msg.arg2 != requestSeq)
				return;
        	switch (msg.what) {
        	case MY_MESSAGE_LOGIN_RESULT:
        	    {
        	    	// The wait dialog is cleared here even on success; StartRefreshList shows it
        	    	// again and takes a new sequence number.
        	    	isProgress = false;
					setUIToWait(false);
        	    	if(msg.arg1 == 0)
        	    	{
        	    		StartRefreshList();
        	    	}
        	    	else
        	    	{
        	    		final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						whoteDialog.setContentView(R.layout.account_dialog);
						whoteDialog.setCancelable(false);
						TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
						Button button = (Button) whoteDialog.findViewById(R.id.button1);
						button.setOnClickListener(new Button.OnClickListener() {

	        				@Override
							public void onClick(View v) {
	        					whoteDialog.dismiss();
	            				ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
        	    			}


						});
        	    		// Failure text comes from ERROR_CODE.CodeMessage, which relies on the
        	    		// Resources set in onCreate.
        	    		textview.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
        	    		whoteDialog.show();
        	    	}
        	    	break;
        	    }
        	case MY_MESSAGE_GET_CAMERA_LIST_RESULT:
        		{
        			// Linear scan for the entry whose id equals cameraIDToLogin; the first match
        			// wins and the loop breaks right after the launch.
        			if(msg.arg1 == 0)
        			{
        				String tmp0 = "";
        				ArrayList<AccountCameraInfo> cameraList = (ArrayList<AccountCameraInfo>)msg.obj;
        				ValtaBexApplication.MyLog("mlog", "myu", "cameraList2: "+cameraList+" "+cameraIDToLogin);
        				Boolean isCameraIDExist = false;
        				for(int i=0;i<cameraList.size();i++)
        				{
        					if(cameraList.get(i).id.compareTo(cameraIDToLogin) == 0)
        					{
        						cameraConnecting = cameraList.get(i);
        						// isProgress is set to true, so onResume shows the wait dialog
        						// again whenever this activity comes back to the front.
        						isProgress = true;
        						setUIToWait(true);
        						
        						ValtaBexApplication.isAudioOnly = isAudioOnly;
        						if( fromCall==1 )
        						{
        							ValtaBexApplication.fromCall=fromCall;
        							ValtaBexApplication.deviceVersion = "V320R03B02";
        							try
        							{
        								tmp0 = SystemParameterUtil.getDeviceVersion(getApplicationContext(), cameraConnecting.id);
        								ValtaBexApplication.MyLogS("mlog", "myu", "AccountCameraAlarmRealtime devVersion " + tmp0);
        								if( tmp0.contains("V321") || tmp0.contains("V322") )
        									ValtaBexApplication.deviceVersion = tmp0;
        							}
        							catch( Exception e )
        							{
        								
        							}
        						}
        						else
        						{
        							ValtaBexApplication.fromCall=fromCall;
        							//version read during the camera list refresh
        							ValtaBexApplication.deviceVersion = deviceVersion;
        						}
        						ValtaBexApplication.myRetryNVSTime = 2000;
        						ValtaBexApplication.fromSingleUICall = 0;
        						AccountCameraVideoActivity.isHD_SD_First= 0;
        						Intent intent = new Intent(AccountCameraAlarmRealtimeActivity.this, VideoForMap.class);
        						Bundle bundle=new Bundle();
        						bundle.putString("mapFlag", "1");
        						bundle.putInt("NVTid", Integer.valueOf(cameraConnecting.id));
        						bundle.putString("account", "admin");
        						bundle.putString("myNVSIP", cameraConnecting.nvsAddress);
        						bundle.putString("myCameraSN", cameraConnecting.sn);
        						bundle.putInt("myCameraID", Integer.valueOf(cameraConnecting.id));
        						bundle.putLong("myNVSID", cameraConnecting.nvsID);
        						bundle.putByteArray("myCameraDirectKey", cameraConnecting.directKey);
        						bundle.putString("myLocalIP", cameraConnecting.localIP);
        						bundle.putString("isShare", cameraConnecting.sharingUser);
        						try
        						{
        							bundle.putString("cameraID", cameraConnecting.id);
        							bundle.putString("LocalIp", cameraConnecting.localIP);
        						}
        						catch( IndexOutOfBoundsException e )
        						{
        							ValtaBexApplication.MyLog("i", "", "Kai:cameraID!!!");
        						}
        						bundle.putString("account", "admin");
        						bundle.putString("groupID", cameraConnecting.sn);
        						ValtaBexApplication.MyLog("i", "", "Juno-----passwd---");
        						bundle.putString("password", cameraConnecting.adminPassword);
        						intent.putExtras(bundle);

        						// A failed launch is only printed; isCameraIDExist is still set,
        						// so the not-owned dialog does not appear.
        						try
								{
									AccountCameraAlarmRealtimeActivity.this.startActivityForResult(intent, MY_REQUEST_CODE_CONNECT_CAMERA);
								}
								catch(Exception e)
								{
								e.printStackTrace();
								}

        						isCameraIDExist = true;
        						break;
        					}
        				}
        				// No match means the account neither owns nor shares the camera; the
        				// dialog's button runs the restart check and then also finishes this
        				// activity.
        				if(isCameraIDExist == false)
        				{
        					isProgress = false;
							setUIToWait(false);
							final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
							whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        					whoteDialog.setContentView(R.layout.account_dialog);
        					whoteDialog.setCancelable(false);
        					TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
        					Button button = (Button) whoteDialog.findViewById(R.id.button1);
        					button.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									whoteDialog.dismiss();
									ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
									finish();
								}

        					});
        					textview.setText(R.string.NotOwnOrShareDev);
        					whoteDialog.show();
        				}
        			}
        			else
        			{
        				// A failed device-list request shows the server's code message instead of
        				// the not-owned text.
        				isProgress = false;
						setUIToWait(false);
						final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        				whoteDialog.setContentView(R.layout.account_dialog);
        				whoteDialog.setCancelable(false);
        				TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
        				Button button = (Button) whoteDialog.findViewById(R.id.button1);
        				button.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								whoteDialog.dismiss();
								ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
							}

        				});
        				textview.setText("" + ERROR_CODE.CodeMessage(msg.arg1));
        				whoteDialog.show();
        			}
        			break;
        		}
        	case MY_MESSAGE_CONNECT_SERVER_RESULT:
        		// Shows the connect error without touching the wait state.
        		if(msg.arg1 != 0)
        		{
        			final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    				whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    				whoteDialog.setContentView(R.layout.account_dialog);
    				whoteDialog.setCancelable(false);
    				TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
    				Button button = (Button) whoteDialog.findViewById(R.id.button1);
    				button.setOnClickListener(new OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						whoteDialog.dismiss();
    						ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
    					}
    				});
    				textview.setText(getString(R.string.account_connect_server_error));
    				whoteDialog.show();
        		}
        		break;
        	case MY_MESSAGE_LOGIN_SERVER_RESULT:
        		// Clears the wait state and shows the login error for any non-zero code.
        		if(msg.arg1 != 0)
        		{
        			isProgress = false;
					setUIToWait(false);
        			final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        			whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        			whoteDialog.setContentView(R.layout.account_dialog);
        			whoteDialog.setCancelable(false);
        			TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
        			Button button = (Button) whoteDialog.findViewById(R.id.button1);
        			button.setOnClickListener(new OnClickListener() {
        				@Override
        				public void onClick(View v) {
        					whoteDialog.dismiss();
        					ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);					
        				}
        			});
        			textview.setText(getString(R.string.account_login_server_server));
        			whoteDialog.show();
        		}
        		break;
        	case MY_MESSAGE_GET_RELAY_KEY_RESULT:
        		if(msg.arg1 != 0)
        		{
        			// -999 comes from GetRelayKey when the id is not in the NVT list and is shown
        			// as camera not online; any other non-zero code is appended to the relay key
        			// error text.
        			if(msg.arg1 == -999)
        			{
        				isProgress = false;
    					setUIToWait(false);
    					final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    					whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					whoteDialog.setContentView(R.layout.account_dialog);
    					whoteDialog.setCancelable(false);
    					TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
    					Button button = (Button) whoteDialog.findViewById(R.id.button1);
    					button.setOnClickListener(new OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							whoteDialog.dismiss();
    							ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
    						}
    					});
    					textview.setText(getString(R.string.account_camera_not_online));
    					whoteDialog.show();
        			}
        			else
        			{
        				isProgress = false;
    					setUIToWait(false);
    					final Dialog whoteDialog = new Dialog(AccountCameraAlarmRealtimeActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    					whoteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    					whoteDialog.setContentView(R.layout.account_dialog);
    					whoteDialog.setCancelable(false);
    					TextView textview = (TextView) whoteDialog.findViewById(R.id.textView2);
    					Button button = (Button) whoteDialog.findViewById(R.id.button1);
    					button.setOnClickListener(new OnClickListener() {
    						@Override
    						public void onClick(View v) {
    							whoteDialog.dismiss();
    							ValtaBexApplication.CheckRestartApp(AccountCameraAlarmRealtimeActivity.this, resultCode);
    						}
    					});
    					textview.setText(getString(R.string.account_get_relay_key_error) + msg.arg1);
    					whoteDialog.show();
        			}
        		}
        		break;
        	}
        }
    };
	/**
	 * For true, any earlier dialog is dismissed first so the dialogs never stack; then a spinner
	 * and a message are placed into a new ProgressDialog. For false, the dialog is only dismissed,
	 * and the reference is kept.
	 */
	private void setUIToWait(boolean isWait)
	{
		ValtaBexApplication.MyLog("e", "myu", "setUIToWait: "+isWait+" "+progressDialog);
		if(isWait)
		{
			if(progressDialog != null)
				progressDialog.dismiss();
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView message = new TextView(this);
			message.setText(getText(R.string.my_get_camera_connection_info));
			ProgressBar progressBar = new ProgressBar(this);
			layout.addView(progressBar);
			layout.addView(message);
			progressDialog = ProgressDialog.show(this, null, null);
			progressDialog.setContentView(layout);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					//back cancels the pending request by invalidating its sequence number
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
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
			if(progressDialog != null)
				progressDialog.dismiss();
		}
	}

	protected void onPause() {
		super.onPause();
		// Hides the wait dialog while paused; isProgress is kept so onResume can bring it back.
		setUIToWait(false);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Because isProgress is static, a wait state set by an earlier instance also shows the
		// dialog here.
		if( isProgress )
			setUIToWait(true);
	}

	/**
	 * Starts at -1 and is set to 0 once a session has been handed on, so only a value above 0 that
	 * was read from storage triggers the white-list step.
	 */
	Long ai_sessoin_id = -1L;
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only call launches check for an AI session; every other return ends this activity.
		if( fromCall == 1 )
		{
			try
			{
				 // An empty stored value or one that is not a number keeps the previous value;
				 // NumberFormatException from Long.valueOf is swallowed by the catch.
				 String str = SystemParameterUtil.getAISession(ValtaBexApplication.mContext);
				 if( str.length() > 0 )
				 {
					 ai_sessoin_id = Long.valueOf(str);
					 ValtaBexApplication.MyLog("mlog", "myu", "AccountCameraAlarmRealtimeActivity ai_sessoin_id " + ai_sessoin_id);
				 }
			}
			catch( Exception e )
			{
				
			}
			try
			{
				// The stored session is cleared right after reading, so each one is used only
				// once.
				SystemParameterUtil.setAISession(ValtaBexApplication.mContext, "");
			}
			catch( Exception e )
			{
				
			}
			
			//a pending AI session goes on to the white list check
			if( ai_sessoin_id > 0 )
			{
				// Example: stored "42" becomes 42, which is above 0, so the white-list screen
				// starts with request code 9 and the field drops to 0. When that screen returns,
				// this method runs again, storage now holds "", the field stays 0, and the
				// activity finishes.
				long session_id = ai_sessoin_id;
				ai_sessoin_id = 0L;
				Intent intent = new Intent(this, AccountWhiteListChecking.class);
				Bundle bundle=new Bundle();
				bundle.putString("cameraID", cameraIDToLogin);
				bundle.putString("password", passwordToLogin);
				bundle.putString("account", accountToLogin);
				bundle.putLong("ai_session_id", session_id);
				intent.putExtras(bundle);
				startActivityForResult(intent, 9);
				return;
			}
		}
		// Reached on every other return, including request code 1 when fromCall is not 1.
		finish();
	}
}
