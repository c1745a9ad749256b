/*
 * Runs one of two operations on a single camera through CameraDriver and NVSConnection: changing
 * its alarm filter (arm or disarm), or requesting its record statistic. Each public call builds
 * device and user info from cameraInfo, fetches a relay ticket and connects to the NVS at
 * cameraInfo.nvsAddress. It then sleeps in one-second steps until a result field leaves its
 * sentinel value. The main-looper handler fills those fields from driver messages, and the field
 * operation tells it which message chain to follow. cameraInfo must be set before either call, and
 * each call replaces the stored driver and connection.
 */
package my.fun.cam.lac110;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ValtaBex.Core.AlarmConfigure;
import com.ValtaBex.Core.CameraDriver;
import com.ValtaBex.Core.CameraRecordStatistic;
import com.ValtaBex.Core.NVSConnection;
import com.ValtaBex.Core.NVTInfo;
import com.ValtaBex.Core.VIFsUserInfo;

import java.util.ArrayList;

class MyCamera {

	/**
	 * Supplies id, which must parse as an int, plus sn, nvsID, nvsAddress and directKey. Set it
	 * before calling ArmDisarm or GetVideoRecordList.
	 */
	public AccountCameraListActivity.AccountCameraInfo cameraInfo = null;

    private CameraDriver mCameraDriver = null;
    private NVSConnection mNVSConnection = null;
	private AlarmConfigure mAlarmConfigure = null;
	
	/**
	 * Copied from ArmDisarm's isarm argument; case 227 reads it to pick the alarm filter.
	 */
	private int isArm = 0;
	/**
	 * Both result fields hold -999999 while a call waits; handler cases replace that value to end
	 * the wait.
	 */
	private int okArmDisarm = 0;
	private int okGetRecordList = 0;
	
	/**
	 * Record count from the last statistic; GetVideoRecordList resets it to -1.
	 */
	int amount = -1;
	/**
	 * Private what code used to post the record result back through this handler.
	 */
	private final int MY_MESSAGE_GET_RECORD_LIST_RESULT = 890983453;
	int operation = 0;//0-arm/disarm 1-get record list
	/**
	 * Returns okArmDisarm: 0 after case 230, -999992 when the connection result has non-zero arg1
	 * or ConnectCameraOfNVS fails, -999991 with no driver, and -999999 if nothing arrives within
	 * 15 one-second sleeps. It blocks its thread while the main-looper handler sets the result, so
	 * it must be called off the main thread.
	 */
	public int ArmDisarm(String password, int isarm, String mUserName)
	{
		operation = 0;
		isArm = isarm;
		
		try {
			// A fresh driver is created per call, and the handler is registered so driver messages
			// reach handleMessage.
			mCameraDriver = new CameraDriver();
			mCameraDriver.AddMessageHandle(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mCameraDriver != null)
		{
			NVTInfo mNVTInfo = new NVTInfo();
			mNVTInfo.NVTid = Integer.parseInt(cameraInfo.id);
			mNVTInfo.GroupName = cameraInfo.sn;
			mNVTInfo.NVTsn = cameraInfo.sn;
			mNVTInfo.nNVSId = cameraInfo.nvsID;
			mNVTInfo.AssociationGroup = mNVTInfo.GroupName;
			// TicketUser is a byte-for-byte copy of directKey; without a key, a zero-filled
			// 20-byte array is used instead.
			byte[] tmpdk = cameraInfo.directKey;
			if(tmpdk != null)
			{
				mNVTInfo.TicketUser = new byte[tmpdk.length];
				for(int i = 0; i <tmpdk.length;i++)
				{
					mNVTInfo.TicketUser[i] = tmpdk[i];
					
					ValtaBexApplication.MyLog("e", "myu", "MyCamera  mNVTInfo.TicketUser "+i+" "+mNVTInfo.TicketUser[i]);
				}
			}
			else
			{
				mNVTInfo.TicketUser = new byte[20];
			}
			
            ValtaBexApplication.MyLog("e", "myu", "MyCamera  mCameraDriver "+mCameraDriver+" "+cameraInfo.nvsAddress+" "+mNVTInfo.NVTid+" "+mNVTInfo.GroupName+" "+mNVTInfo.NVTsn+" "+mNVTInfo.nNVSId+" "+mNVTInfo.AssociationGroup);
			
			mCameraDriver.SetRemoteCameraInfo(mNVTInfo);
			
			// If the ticket request throws, tmpTicket stays null, and null is passed to
			// SetRemoteRelayKey.
			byte[] tmpTicket = null;
			try {
				tmpTicket = ValtaBexApplication.mUserSysClient.RequestDevAccessTicket(String.valueOf(mNVTInfo.NVTid), mNVTInfo.GroupName);
			} catch (Exception e) {
				e.printStackTrace();

				ValtaBexApplication.MyLog("i", "zlch", "MyCamera  "+"EX");
			}
            mCameraDriver.SetRemoteRelayKey(tmpTicket);		
			
	        VIFsUserInfo mVIFsUserInfo = new VIFsUserInfo();
	        mVIFsUserInfo.mNVSId = cameraInfo.nvsID;
	        mVIFsUserInfo.Password = password;
	        mVIFsUserInfo.mSessionId = 0;
	        
	        mVIFsUserInfo.GroupName = cameraInfo.sn;
	        mVIFsUserInfo.UserName = "";
	        
	        // Example: user id "abc" with an empty mUserName gives "@:abc:!"; a non-empty
	        // mUserName gives "@:abc". Ids longer than 19 characters are cut to their first 19
	        // before the prefix is added.
	        if(ValtaBexApplication.mUserSysClient.getmUserID().length() > 19)
	        {
	        	 if(mUserName.length() > 0)
		        	 mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID().substring(0,19);
		         else
		        	 mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID().substring(0,19) + ":!";
	        }
	        else
	        {
	        	if(mUserName.length() > 0)
	        		mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID();
	        	else
	        		mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID() + ":!";
	        }
	        
            ValtaBexApplication.MyLog("e", "myu", "MyCamera  user.Userid "+mVIFsUserInfo.Userid);
            		
            
	        mCameraDriver.SetVIFsUserInfo(mVIFsUserInfo);
	        
            
			try {

				mNVSConnection = new NVSConnection();
				mNVSConnection.AddMessageHandle(handler);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only a return of 0 leads to waiting on the handler; any other value returns -999992
			// at once.
			int ccon = mCameraDriver.ConnectCameraOfNVS(mNVSConnection, cameraInfo.nvsAddress, 500, mNVTInfo.NVTid);
            ValtaBexApplication.MyLog("e", "myuflow", "MyCamera ConnectCameraOfNVS "+ccon);

            if(ccon == 0)
            {
                ValtaBexApplication.MyLog("e", "myu", "MyCamera n1");

            	// The sentinel is reset just before waiting. The loop exits on the first poll
            	// after a handler case changes it, at most 15 seconds later.
            	int itr = 15;
            	okArmDisarm = -999999;
            	while(itr > 0)
            	{
            		itr--;
            		try {
            			Thread.sleep(1000);
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            		}
            		
            		if(okArmDisarm != -999999)
            			break;
            	}
            	
                ValtaBexApplication.MyLog("e", "myu", "MyCamera n2 "+okArmDisarm);
                
                return okArmDisarm;
            	
            }
            else
            {
                ValtaBexApplication.MyLog("e", "myu", "MyCamera n3");

                return -999992;
            }
		}
		else
		{
			return -999991;
		}
	}
	
	/**
	 * Same setup as ArmDisarm, but with operation 1 and up to 60 one-second polls. Returns
	 * okGetRecordList: 0 once case 212 has run, otherwise -999992, -999991 or -999999 as in
	 * ArmDisarm. The record count is left in amount.
	 */
	int GetVideoRecordList(String password, String mUserName, ArrayList<AccountCameraRecordListActivity.AccountCameraRecord> tmpCameraRecordLists)
	{
		operation = 1;
		// Reset so that a count from an earlier call is not read as this call's result.
		amount = -1;
		
		try {
			mCameraDriver = new CameraDriver();
			mCameraDriver.AddMessageHandle(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(mCameraDriver != null)
		{
			NVTInfo mNVTInfo = new NVTInfo();
			mNVTInfo.NVTid = Integer.parseInt(cameraInfo.id);
			mNVTInfo.GroupName = cameraInfo.sn;
			mNVTInfo.NVTsn = cameraInfo.sn;
			mNVTInfo.nNVSId = cameraInfo.nvsID;
			mNVTInfo.AssociationGroup = mNVTInfo.GroupName;
			byte[] tmpdk = cameraInfo.directKey;
			if(tmpdk != null)
			{
				mNVTInfo.TicketUser = new byte[tmpdk.length];
				for(int i = 0; i <tmpdk.length;i++)
				{
					mNVTInfo.TicketUser[i] = tmpdk[i];
					
					ValtaBexApplication.MyLog("e", "myu", "MyCamera  mNVTInfo.TicketUser "+i+" "+mNVTInfo.TicketUser[i]);
				}
			}
			else
			{
				mNVTInfo.TicketUser = new byte[20];
			}
			
            ValtaBexApplication.MyLog("e", "myu", "MyCamera  mCameraDriver "+mCameraDriver+" "+cameraInfo.nvsAddress+" "+mNVTInfo.NVTid+" "+mNVTInfo.GroupName+" "+mNVTInfo.NVTsn+" "+mNVTInfo.nNVSId+" "+mNVTInfo.AssociationGroup);
			
			mCameraDriver.SetRemoteCameraInfo(mNVTInfo);
			
			byte[] tmpTicket = null;
			try {
				tmpTicket = ValtaBexApplication.mUserSysClient.RequestDevAccessTicket(String.valueOf(mNVTInfo.NVTid), mNVTInfo.GroupName);
			} catch (Exception e) {
				e.printStackTrace();

				ValtaBexApplication.MyLog("i", "zlch", "MyCamera  "+"EX");
			}
            mCameraDriver.SetRemoteRelayKey(tmpTicket);		
			
	        VIFsUserInfo mVIFsUserInfo = new VIFsUserInfo();
	        mVIFsUserInfo.mNVSId = cameraInfo.nvsID;
	        mVIFsUserInfo.Password = password;
	        mVIFsUserInfo.mSessionId = 0;
	        
	        mVIFsUserInfo.GroupName = cameraInfo.sn;
	        mVIFsUserInfo.UserName = "";
	        
	        if(ValtaBexApplication.mUserSysClient.getmUserID().length() > 19)
	        {
	        	 if(mUserName.length() > 0)
		        	 mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID().substring(0,19);
		         else
		        	 mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID().substring(0,19) + ":!";
	        }
	        else
	        {
	        	if(mUserName.length() > 0)
	        		mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID();
	        	else
	        		mVIFsUserInfo.Userid = "@:" + ValtaBexApplication.mUserSysClient.getmUserID() + ":!";
	        }
	        
            ValtaBexApplication.MyLog("e", "myu", "MyCamera  user.Userid "+mVIFsUserInfo.Userid);
            		
            
	        mCameraDriver.SetVIFsUserInfo(mVIFsUserInfo);
	        
            
			try {

				mNVSConnection = new NVSConnection();
				mNVSConnection.AddMessageHandle(handler);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			int ccon = mCameraDriver.ConnectCameraOfNVS(mNVSConnection, cameraInfo.nvsAddress, 500, mNVTInfo.NVTid);
            ValtaBexApplication.MyLog("e", "myuflow", "MyCamera ConnectCameraOfNVS "+ccon);

            if(ccon == 0)
            {
                ValtaBexApplication.MyLog("e", "myu", "MyCamera n1");

            	int itr = 60;
            	okGetRecordList = -999999;
            	while(itr > 0)
            	{
            		itr--;
            		try {
            			Thread.sleep(1000);
            		} catch (InterruptedException e) {
            			e.printStackTrace();
            		}
            		
            		if(okGetRecordList != -999999)
            			break;
            	}
            	
                ValtaBexApplication.MyLog("e", "myu", "MyCamera n2 "+okGetRecordList);
                
                return okGetRecordList;
            	
            }
            else
            {
                ValtaBexApplication.MyLog("e", "myu", "MyCamera n3");

                return -999992;
            }
		}
		else
		{
			return -999991;
		}
		
	}
	
    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread posts
     * the driver message. It branches on msg.what and uses operation only for 201.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {

			ValtaBexApplication.MyLog("e", "myu", "MyCamera handleMessage "+msg.what+" "+msg.arg1+" opreation: "+operation);

			
			switch (msg.what) 
			{
				// A copy of the Message is sent again with what set to the result code. Its case
				// below sets okGetRecordList, which ends the polling in GetVideoRecordList.
				case 212://record statistic received
				{
					new CameraRecordStatistic();
					// The statistic is read from the driver, not from the message, and its nCount
					// becomes amount.
					CameraRecordStatistic mRecordInfomation = mCameraDriver.GetRecordStatistic();
					amount = mRecordInfomation.nCount;
					ValtaBexApplication.MyLog("mlog", "myu", "myRecordList mRecordInfomation.nCount " + mRecordInfomation.nCount);
					msg.what = MY_MESSAGE_GET_RECORD_LIST_RESULT;
					msg.arg1 = 0;
					msg.obj = amount;
					// msg itself is still being dispatched and is recycled after handleMessage
					// returns, so a copy is posted.
					handler.sendMessage(Message.obtain(msg));

				}
					
				break;
	        case 227://alarm configuration received
	            ValtaBexApplication.MyLog("e", "myu", "MyCamera VIF_MSG_NVD_ALARM_CONFIG "+String.valueOf(mAlarmConfigure));

	            // The configure object is created once and reused across calls. Parse needs
	            // msg.obj to be a byte[]; any other object fails the cast.
	            if (mAlarmConfigure == null)
				{
					mAlarmConfigure = new AlarmConfigure();
				}

				mAlarmConfigure.Parse((byte[])msg.obj);

                ValtaBexApplication.MyLog("e", "myu", "MyCamera mAlarmConfigure.AlarmFilter: "+mAlarmConfigure.AlarmFilter);


				// isArm 0 sets AlarmFilter to 3; any other value sets it to 0.
				if(isArm == 0)
					mAlarmConfigure.AlarmFilter = 3;
				else
					mAlarmConfigure.AlarmFilter = 0;

	        	// SetAlarmConfigure is called on a new thread, so the driver call does not run on
	        	// the main looper that runs this handler.
	        	new Thread(new Runnable()
				{
					public void run() {
				        if (mCameraDriver != null)
				        {
	                        ValtaBexApplication.MyLog("e", "myu", "MyCamera SetAlarmConfigure mAlarmConfigure.AlarmFilter: "+mAlarmConfigure.AlarmFilter);
				        	mCameraDriver.SetAlarmConfigure(mAlarmConfigure);
				        }
					}
				}).start();
	        	
				break;

			case 201://connection result
			{
				// arg1 of 0 counts as a successful connection. Video and audio data and their
				// callbacks are switched off, then the alarm configuration is requested; case 227
				// handles that configuration.
				if(operation == 0)//get alarm configuration
				{
			        if (msg.arg1 == 0)
			        {
			        	if (mCameraDriver != null)
						{
							// Set nothing pass 
							mCameraDriver.EnableVideoData(0);
							mCameraDriver.EnableAudioData(0);

							mCameraDriver.SetVideoCallback(null);
							mCameraDriver.SetAudioCallback(null);
							mCameraDriver.GetAlarmConfigure();
						}
			        }
			        else
			        {
		
						// Ends ArmDisarm's wait, so it returns the same code as a failed connect
						// call.
						okArmDisarm = -999992;
			        }
				}
				else if(operation == 1)//get video record list
				{
			        	// The streams are switched off the same way, then the record information
			        	// is requested; case 212 handles the statistic.
			        	if (mCameraDriver != null)
						{
			        		// Set nothing pass 
							mCameraDriver.EnableVideoData(0);
							mCameraDriver.EnableAudioData(0);

							mCameraDriver.SetVideoCallback(null);
							mCameraDriver.SetAudioCallback(null);
							
						    mCameraDriver.GetCameraRecordInfomation();
						}
			        	else
			        	{
			        		okGetRecordList = -999992;
			        	}
				}
			}
				break;
				
	        case 230://alarm setting applied
	        {
				// Ends ArmDisarm's wait with 0.
				okArmDisarm = 0;
			}
				break;
				
			case MY_MESSAGE_GET_RECORD_LIST_RESULT://record list result
				// Receives the arg1 of 0 that case 212 set, which ends GetVideoRecordList's wait.
				okGetRecordList = msg.arg1;
				break;
				
			default:
				break;
			}
		}
	};	
	
}
