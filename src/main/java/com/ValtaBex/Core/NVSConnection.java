/*
 * Wraps one native server session. Public methods forward connect, login, NVT and group-user
 * requests to native calls and mostly return the native result code. The outcomes arrive later
 * through postEventFromNative, which updates mStatus, parses byte payloads into mNVTList or
 * mUserList, and tears down state on disconnect codes. It then relays the same message to every
 * handler in mMsgHandlerList. The connection adds itself to the NVSManager singleton when a
 * connect-success event arrives, and DisConnect removes it by group name. Status 2 is set only by
 * a successful login event (102), and UpdateNVTList does nothing before that.
 */
package com.ValtaBex.Core;

import android.os.Handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import my.fun.cam.lac110.ValtaBexApplication;

public class NVSConnection {
	final static String LOG_TAG = "NVSCONNECTION";
	private int mSessionID;
	private long mContext;
	private String mNvsIP=null;
	private int mNvPort;
	private String mGroupName=null;
	private Handler mMsgHandler = null;
	/**
	 * Camera drivers keyed by NVT id. Message 105 removes an entry by arg1, while message 103
	 * removes one by arg2.
	 */
	private Map<Integer,CameraDriver> mCameraDriverMap = new HashMap<Integer,CameraDriver>();
	/**
	 * Every native event is relayed to these handlers. The list is synchronized so that add and
	 * remove calls from other threads queue behind the delivery loop, which holds the same lock.
	 */
	private List<Handler> mMsgHandlerList = Collections.synchronizedList(new LinkedList<Handler>());
	/**
	 * Cleared and refilled in place on each message 104. GetNVTList hands out this same object, so
	 * callers see it change.
	 */
	private LinkedList<NVTInfo> mNVTList;
	private VIFsUserInfo mCurrentVIFsUser=null;
	/**
	 * Replaced wholesale by ParseGroupUserList under the lock on this. GetCurrentUserList copies
	 * it under that same lock.
	 */
	private Vector<UserInfo> mUserList;
	// 0 = not connected, 1 = connected, 2 = logged in
	private int mStatus=0;
    public NVSConnection() throws Exception
    {      	
        // The native side gets only a WeakReference, so holding it does not keep this object
        // reachable. postEventFromNative drops events once the object has been collected. Only -1
        // is treated as failure, and any other value is accepted.
        int iErr = native_NVSConnection_Create(new WeakReference<NVSConnection>(this)); 
        if(iErr==-1)
        	throw new Exception("native Object create failed");
        mNVTList = new LinkedList<NVTInfo>();
		mUserList = new Vector<UserInfo>();
		ValtaBexApplication.MyLog("d",LOG_TAG,""+mContext);
    }
	public String GetGroupName(){
		return mGroupName;
	}
	public String GetNVSIp() {
		return mNvsIP;
	}
	
	/**
	 * Asks the native layer on every call and caches the answer in mSessionID.
	 */
	public int GetSessionID(){
		mSessionID = native_NVSConnection_GetSessionID();
		return mSessionID;
	}
	
    @Override
	protected void finalize() {
    	ValtaBexApplication.MyLog("d",LOG_TAG,"delete NVSConnection");
		native_NVSConnection_Release();	
	}
	public void SetMessageHandler(Handler handler)
    {
    	this.mMsgHandler = handler;
    }

	/**
	 * Callback entry point from the native layer. For most codes arg1 carries the result, with 0
	 * meaning success. State is updated first and the handlers are notified afterwards, with one
	 * exception noted below.
	 */
	private static void postEventFromNative(Object ref,int what,
            	int arg1,int arg2,Object obj) {
	    NVSConnection nvsConn = (NVSConnection)((WeakReference)ref).get();
		if(nvsConn==null)
		{
			ValtaBexApplication.MyLog("e",LOG_TAG,"Object Ref is NULL...");
			return;
		}
	    ValtaBexApplication.MyLog("e","myuflowx","message from native: "+what);
	    // For 104, obj is the raw NVT-list payload as a byte array.
	    if(what==104)	// NVT list
	    {
			ValtaBexApplication.MyLog("i","","Rex:in NVSConneciton VIFS_MSG_NVT_LIST");
		    ValtaBexApplication.MyLog("d",LOG_TAG,"Parse NVT List");
			byte[] nvt_flowcount = (byte[])obj;
			nvsConn.ParseNVTList(nvt_flowcount);
		}
	    else if(what==100)	// connected to NVS
	    {
	    	// Only arg1 == 0 registers the connection and sets status 1. A failed connect leaves
	    	// the status unchanged, but handlers are still told about it.
	    	if(arg1==0)
	    	{
	    		NVSManager mgr = NVSManager.getInstance();
	    		mgr.AddNVSConnection(nvsConn);
	    		ValtaBexApplication.MyLog("d",LOG_TAG,"NVSConnection Connected OK.");
	    		nvsConn.mStatus = 1;
		        
	    	}
	    }
	    else if(what==101)	// NVS disconnected
	    {
	    	ValtaBexApplication.MyLog("d",LOG_TAG,"Same user login at other place.");
	    	// A disconnect event for a connection that was never connected returns here, before
	    	// the handler loop, so no handler hears about it.
	    	if(nvsConn.mStatus==0)
	        	return;
	    	// Code -102 additionally runs DisConnect, which also removes the connection from
	    	// NVSManager. Every code clears mNvsIP, so NVSManager.FindNVS no longer matches this
	    	// connection by IP.
	    	if(arg1==-102)
	    	{
	        	ValtaBexApplication.MyLog("d",LOG_TAG,"Same user login at other place.");
	        	nvsConn.DisConnect();
	    	}
	    	
	        nvsConn.mStatus = 0;
	        nvsConn.mNvsIP = null;
	        nvsConn.DisConnectAllNvt();
	    }
	    else if(what==102)	// login ok
	    {
	    	// Status 2 and the cached user info are set only on success. Any other arg1 leaves the
	    	// status where it was.
	    	if(arg1==0)
	    	{       
	    		nvsConn.mStatus = 2;
	    		nvsConn.mCurrentVIFsUser = nvsConn.native_NVSConnection_GetVIFsUserInfo();
	    	}
	    }
	    else if(what==105)	// NVT seized
	    {
			ValtaBexApplication.MyLog("i","","Rex:VIF_DEF.VIFS_MSG_NVT_SEIZED");
	        // For 105, arg1 is the NVT id. The driver is told to disconnect before its entry is
	        // removed, and removing an absent id does nothing.
	        CameraDriver cam = nvsConn.mCameraDriverMap.get(arg1);
			if(cam!=null)
	        {
	    		ValtaBexApplication.MyLog("d",LOG_TAG,"NVT"+arg1+"was seized.");
	            cam.DisConnect();
	        }
	        nvsConn.mCameraDriverMap.remove(arg1);
	    }
	    else if(what==103)	// NVT disconnected
	    {
	        // Unlike 105, the entry here is keyed by arg2, and it is dropped only when arg1 is
	        // nonzero.
	        if(arg1!=0)
	        {
	            nvsConn.mCameraDriverMap.remove(arg2);
	        }
	    }
	    else if(what==113)	// group user data
	    {
	        // For 113, arg1 is the record count. A negative count skips parsing and keeps the old
	        // list.
	        if(arg1>=0)
	        {
	        	nvsConn.ParseGroupUserList((byte[])obj,arg1);
	        }
	    }
		else if(what==115){	// relay key
			ValtaBexApplication.MyLog("i","","Rex:receive VIFS_MSG_RELAY_KEY in NVSConnection");
		}
		else if(what==116){	// offline
				ValtaBexApplication.MyLog("d",LOG_TAG,"Same user login at other place.");
				nvsConn.DisConnect();
				nvsConn.mStatus = 0;
				nvsConn.mNvsIP = null;
				nvsConn.DisConnectAllNvt();

		}
		// Runs after the state updates above, so handlers already see the new status. The list is
		// synchronized, and the loop holds its lock, so adding or removing a handler waits until
		// delivery is done.
		synchronized (nvsConn.mMsgHandlerList) {
		for(Handler handler : nvsConn.mMsgHandlerList){
				if(handler == null)
					continue;
				else{
					handler.sendMessage(handler.obtainMessage(
							what, arg1, arg2, obj));
				}
			}
		}

	}

	private static void callbackFromNative(Object ref,int what,
        	int arg1,int arg2,Object obj) {
		NVSConnection nvsConn = (NVSConnection)((WeakReference)ref).get();
		if(nvsConn==null)
		{
		}	
	}
	
	public int GetCurrentStatus(){
		return mStatus;
	}
    /**
     * Returns the live list rather than a copy. It changes whenever message 104 is parsed.
     */
    public LinkedList<NVTInfo> GetNVTList() {
		return mNVTList;
	}

	/**
	 * Only status 1 is rejected, with -2. The IP and port are stored before the native call
	 * whatever it returns, so FindNVS can match this IP before the connect event arrives.
	 */
	public int ConnectNVS(String ip,int port) {
    	if(mStatus==1)
    	{
    		ValtaBexApplication.MyLog("d",LOG_TAG,"NVSConnection Already Connected");
    		return -2;
    	}
        mNvsIP = ip;
        mNvPort = port;
        int iErr = native_NVSConnection_ConnectNVS(ip,port);
        return iErr;
    }
     
    /**
     * Runs the native disconnect, pauses 30 ms, then resets local state. The manager removal
     * matches on group name, so it also drops every other registered connection with the same
     * group name or a null one.
     */
    public void DisConnect() {
    	ValtaBexApplication.MyLog("d",LOG_TAG,"DisConnect.");
        native_NVSConnection_DisConnect();
        try {
			// An interrupt during the pause is only printed, and the cleanup below still runs.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        DisConnectAllNvt();
        mStatus = 0;
        NVSManager mgr = NVSManager.getInstance();
		mgr.RemoveNVSConnection(mGroupName);
    }
    
    /**
     * Being logged in already is only logged, and the login is still sent. mGroupName is stored
     * whatever the result, because DisConnect uses it as the key for removal from the manager.
     */
    public int Login(String Username,String Password,String GroupName)
    {
    	if(mStatus==2)
    	{
    		ValtaBexApplication.MyLog("d",LOG_TAG,"Already AccountLoginActivity.");
    	}
    	int iErr = native_NVSConnection_Login(Username,Password,GroupName);
    	ValtaBexApplication.MyLog("e","myuflow","ret native_NVSConnection_Login: "+iErr);
    	mGroupName = GroupName;
    	return iErr;
    }
    
    public int Logout()
    {
    	// Drops to status 1 before the native call, regardless of what that call returns.
    	mStatus = 1;
    	return native_NVSConnection_Logout();
    }
    
    public int RequestRelayKey(NVTInfo nvtInfo){
    	int ret=native_NVSConnection_RequestRelayKey(nvtInfo);
    	return ret;
    }
    
    public int ConnectNVTDevice(int NVTId,int stamp) {
    	ValtaBexApplication.MyLog("d",LOG_TAG,"Connect NVT :"+NVTId+"stamp is" +stamp);        
		int ret = native_NVSConnection_ConnectNVT(NVTId, stamp);
		return ret;
    }
    
    public void UpdateNVTList()
    {
    	// Sends nothing unless logged in. The refreshed list arrives later as message 104.
    	if(mStatus==2)
    		native_NVSConnection_UpdateNVTList();
    }
    
    public int GetNVTCount()
    {
    	return mNVTList.size();
    }

    public int RequestAddGroupUser(UserInfo uInfo)
    {
        return native_NVSConnection_AddGroupUser(uInfo);
    }
    
    public int RequestUpdateAllUser(){
    	return native_NVSConnection_GetAllUser();
    }
    
    public int RequestDelGroupUser(
    		String UserID,
            String GroupName)
    {
    	return native_NVSConnection_DelGroupUser(UserID,GroupName);
    }
    
    public int RequestUpdateUserInfo(UserInfo uInfo)
    {
    	return native_NVSConnection_UpdateGroupUser(uInfo);
    }
    
    /**
     * Takes the lock on this, which ParseGroupUserList also holds, so the caller never sees a
     * half-rebuilt list. Vector.clone copies only the references, so the UserInfo objects are
     * shared.
     */
    public Vector<UserInfo> GetCurrentUserList()
    {
        Vector<UserInfo> tempList;
    	synchronized (this) {
    		tempList = (Vector<UserInfo>) mUserList.clone();
        }
    	return tempList;
    }
    
    /**
     * Fetches fresh data from native on every call and refreshes the cached field.
     */
    public VIFsUserInfo GetCurrentVIFsUserInfo(){
    	mCurrentVIFsUser = native_NVSConnection_GetVIFsUserInfo();
    	return mCurrentVIFsUser;
    }
    
    
    /**
     * Each record is 108 bytes: user id 24, group 32, password 20 and user name 32. The loop stops
     * at count or when the data runs out. For example, count 3 with 216 bytes yields 2 records. A
     * record is still added if a read throws partway through it.
     */
    private void ParseGroupUserList(byte[] udata,int count)
	{
		ByteArrayInputStream b = new ByteArrayInputStream(udata);
		DataInputStream d = new DataInputStream(b);
		
		synchronized (this) {
	    	mUserList.clear();
	    	// One 64-byte buffer is reused for every field, which is wide enough for the widest
	    	// field of 32 bytes.
	    	byte[] bData = new byte[64];
			for(int i=0;i<count&&b.available()>0;i++)
			{
					UserInfo uInfo = new UserInfo();
					try {
						// NUL-terminated fields: user id 24, group 32, password 20, user name 32 bytes
						int ilen = 0;
						d.read(bData, 0, 24);
						// A field with no NUL uses its full width, for example all 24 bytes of the
						// id.
						while(ilen<24&&bData[ilen]!='\0')
							ilen++;
						uInfo.Userid = new String(bData,0,ilen,"utf8");
						
						ilen = 0;
						d.read(bData, 0, 32);
						while(ilen<32&&bData[ilen]!='\0')
							ilen++;
						uInfo.GroupName = new String(bData,0,ilen,"utf8");
						
						ilen = 0;
						d.read(bData, 0, 20);
						while(ilen<20&&bData[ilen]!='\0')
							ilen++;
						uInfo.Password = new String(bData,0,ilen,"utf8");

						ilen = 0;
						d.read(bData, 0, 32);
						while(ilen<32&&bData[ilen]!='\0')
							ilen++;
						uInfo.UserName = new String(bData,0,ilen,"utf8");
						
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					mUserList.add(uInfo);
			}
		}
	}
    

	/**
	 * A null payload leaves the current list untouched. Otherwise the list is cleared and rebuilt
	 * from a leading little-endian count followed by the records.
	 */
	private void ParseNVTList(byte[] udata)
	{
		if(udata!=null)
		{
			mNVTList.clear();
			ByteArrayInputStream b = new ByteArrayInputStream(udata);
			DataInputStream d = new DataInputStream(b);
			int iCount=0;
			try {
				// reverseBytes turns the little-endian wire int into a Java int. If this read
				// fails, iCount stays 0 and the list ends up empty.
				iCount = Integer.reverseBytes(d.readInt());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			byte[] bData = new byte[32];
			for(int i=0;i<iCount&&b.available()>0;i++)
			{
				NVTInfo nvtInfo = new NVTInfo();
				try {
					nvtInfo.NVTid = Integer.reverseBytes(d.readInt());	
					
					int ilen = 0;
					d.read(bData);
					while(ilen<bData.length&&bData[ilen]!='\0')
						ilen++;
					nvtInfo.GroupName = new String(bData,0,ilen,"utf8");
					
					// Unlike the surrounding fields, this word is not byte-reversed. The type
					// comes from the upper 16 bits and the status from the lowest 8. For example,
					// bytes 00 03 00 01 give type 3 and status 1.
					int iType = d.readInt();
					nvtInfo.NVTType = (short)(iType>>16);
					nvtInfo.NVTStatus = (short)(iType&0xFF);
					
					nvtInfo.LocalIp = Integer.reverseBytes(d.readInt());
					
					// ExternalIp is kept in stream byte order, while LocalIp above is reversed.
					nvtInfo.ExternalIp = d.readInt();
					nvtInfo.flag = Integer.reverseBytes(d.readInt());
					nvtInfo.mnc = Integer.reverseBytes(d.readInt());
					nvtInfo.mcc = Integer.reverseBytes(d.readInt());
					nvtInfo.lac = Integer.reverseBytes(d.readInt());
					nvtInfo.cid = Integer.reverseBytes(d.readInt());
					ValtaBexApplication.MyLog("d",LOG_TAG,"Got Location MNC "+nvtInfo.mnc +" MCC "+nvtInfo.mcc+" LAC "+nvtInfo.lac+" CID " + nvtInfo.cid);
					nvtInfo.latitude = Integer.reverseBytes(d.readInt());
					nvtInfo.longitude = Integer.reverseBytes(d.readInt());
					
					// These reads fill up to the length of each array, so those lengths fix where
					// the following fields start.
					d.read(nvtInfo.mac_address);
					d.read(nvtInfo.TicketUser);
					nvtInfo.nNVSId = Integer.reverseBytes(d.readInt());
					
					ilen = 0;
					d.read(bData);
					while(ilen<bData.length&&bData[ilen]!='\0')
						ilen++;
					nvtInfo.AssociationGroup = new String(bData,0,ilen,"utf8");

					byte[] nvt = new byte[4];
					d.read(nvt);

					// Read as unsigned little-endian, so login times of 2^31 or more stay
					// positive.
					nvtInfo.LoginTime = ReadUnsignedInt(nvt);
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The record is added even after a read error, holding whatever fields were set
				// before it.
				mNVTList.add(nvtInfo);				
			}		
		}
	}

	/**
	 * Combines four bytes, least significant first, into an unsigned value held in a long. For
	 * example, {0x01,0x00,0x00,0x80} gives 0x80000001 = 2147483649. The buffer needs at least 4
	 * bytes.
	 */
	public static long ReadUnsignedInt(byte[] buffer){
		return ((buffer[0] & 0xFF) |           
				((long)(buffer[1] & 0xFF) << 8) |    
				((long)(buffer[2] & 0xFF) << 16) |    
				((long)(buffer[3] & 0xFF) << 24));
	}

	private void DisConnectAllNvt()
	{
    }
    
    /**
     * put replaces any driver already registered under the same id. Always returns 0.
     */
    public int AddCamera(int id,CameraDriver cameraDriver)
    {
    	this.mCameraDriverMap.put(id, cameraDriver);
    	return 0;
    }
    
    public int RemoveCamera(int id)
    {
    	this.mCameraDriverMap.remove(id);
    	return 0;
    }
    /**
     * Duplicates are allowed, and a handler added twice receives each message twice.
     * RemoveMessageHandle removes only one occurrence.
     */
    public void AddMessageHandle(Handler handler){
		mMsgHandlerList.add(handler);
		ValtaBexApplication.MyLog("i","","Rex:NVS AddMessageHandle size:"+mMsgHandlerList.size());
	}

	public void RemoveMessageHandle(Handler handler){
		mMsgHandlerList.remove(handler);
	}

    //////////////////////////////////////////////////////////////////
    //native methods
    private native int native_NVSConnection_ConnectNVS(String NvsIP,int Port);
    private native int native_NVSConnection_DisConnect();
    private native int native_NVSConnection_Login(String strUsername,String strPassword,String strGroupName);
    private native int native_NVSConnection_Logout();
    private native int native_NVSConnection_RequestRelayKey(NVTInfo nvtInfo);
    private native int native_NVSConnection_ConnectNVT(int NVTId,int stamp);
    private native void native_NVSConnection_UpdateNVTList();

	private native int native_NVSConnection_AddGroupUser(UserInfo mUserInfo);
	private native int native_NVSConnection_DelGroupUser(String userID,String groupName);
	private native int native_NVSConnection_UpdateGroupUser(UserInfo mUserInfo);
	private native int native_NVSConnection_GetAllUser();
	
	private native int native_NVSConnection_GetUserListData(byte[] bdata);
    private native VIFsUserInfo native_NVSConnection_GetVIFsUserInfo();
    private native int native_NVSConnection_GetSessionID();
    private native int native_NVSConnection_Create(Object obj);
    private native int native_NVSConnection_Release();
 
}
