/*
 * Keeps one TCP connection to a push access node over a non-blocking SocketChannel that NioEngine
 * drives through callbacks, and frames every message as an 8-byte header plus a JSON body.
 * StartClient opens and registers the channel, and OnConnected then queues an authentication
 * request signed with HMAC-SHA1 under the device key. OnRead assembles the header and body across
 * partial reads and passes each complete message to _process_message. That method parses auth, app
 * channel and heartbeat replies, or acknowledges push messages, and reports each outcome through
 * CommCallback. Outgoing frames wait in mWriteQueue and OnWrite drains them in order; a -707 auth
 * result stores a new host and port and sets mRedirect, so the close that follows is not reported
 * as an error.
 */
package com.ralnoria.pushsys;

import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import my.fun.cam.lac110.ValtaBexApplication;

/**
 * Implements EventHandler so NioEngine can call OnConnected, OnRead and OnWrite. Those handlers,
 * and StartClient, CloseClient, SendHeartBeat and RequestSetAppChannel, are synchronized on this
 * instance, so socket events and timer tasks take turns with the shared buffers and state.
 */
public class AccessNodeClient2 implements EventHandler{
	private CommCallback mCommCallback;
	
	/**
	 * Command byte values carried in the header's third byte; a request and its reply use the same
	 * value, and a push acknowledgement is sent back with _MSG_TYPE_PUSHMSG.
	 */
	public static final int _MSG_TYPE_AUTH = 0x31;
	public static final int _MSG_TYPE_APPCHANNEL = 0x32;
	public static final int _MSG_TYPE_PUSHMSG = 0x33;
	public static final int _MSG_TYPE_HEART = 0x34;
	
	public static final String _OS_TYPE = "android";
	private static final String HMAC_SHA1 = "HmacSHA1";
	
	private SocketChannel mChannel;
	private ByteBuffer mWriteBuffer;
	/**
	 * FIFO of frames waiting to be written, where a header and its body are queued back to back as
	 * two buffers; mWriteBuffer holds the one being written until it has no bytes left.
	 */
	private Queue<ByteBuffer> mWriteQueue;
	
	/**
	 * Index 0 is a fixed 8-byte header buffer; index 1 is allocated for each message at exactly
	 * the body length given in that header.
	 */
	private ByteBuffer[] mDateBuffer;
	/**
	 * 0 while reading a header and 1 while reading a body; it persists between OnRead calls, so
	 * one frame may arrive over many read events.
	 */
	private int mFlag;
	
	private MessageHead mMessageHead;
	private String mMessageBody;
	/**
	 * Cleared when a heartbeat is sent and set again when its reply arrives; if SendHeartBeat
	 * finds it still false, the previous beat was never answered.
	 */
	private boolean mbHeartBeatRes;
	private int mnHeartBeatTimes;
	
	/**
	 * 0 when stopped and 1 after StartClient succeeds; incoming messages are handled, and
	 * heartbeats sent, only while it is 1.
	 */
	private int mStatus;
	/**
	 * Outgoing sequence counter, reset to 0 by StartClient and pre-incremented for each new frame,
	 * so the first frame carries 1; as a short it wraps after 32767 to -32768, which writeShort
	 * sends as 0x8000.
	 */
	private short mMessageSequence;
	
	public int isConnected = 0;
	
	private String mDevKey;
	private String mAccessNodeURI;
	private int mAccessNodePort;
	
	/**
	 * Set when the node answers authentication with -707; while it is true, closing the channel on
	 * a read or write error does not call OnCommunicationError.
	 */
	private boolean mRedirect;
	
	
	/**
	 * The host and port are not set here; setmAccessNodeURI and setmAccessNodePort should be
	 * called before StartClient, which connects to whatever they hold.
	 */
	public AccessNodeClient2(String devkey, CommCallback callback)
	{
		mMessageHead = new MessageHead();
		mWriteQueue = new LinkedList<ByteBuffer>();
		mbHeartBeatRes = true;
		mnHeartBeatTimes = 0;
		mDateBuffer = new ByteBuffer[2];
		mFlag = 0;
		mRedirect = false;
		setmCommCallback(callback);
		mDateBuffer[0] = ByteBuffer.allocate(8);
		mDevKey = devkey;
		
		
		this.mStatus = 0;
	}
	
	
	/**
	 * Sends one heartbeat per run; an IOException is reported as communication error -1.
	 */
	private class HeartTask extends TimerTask {
		@Override
		public void run() {
			try {
				SendHeartBeat();
			} catch (IOException e) {
				e.printStackTrace();
				ProcessCommError(-1);
			}
		}	
	}
	
	
	/**
	 * Closes the current connection and starts a new one to the stored host and port, which a -707
	 * reply may have replaced; a nonzero StartClient result or any exception is reported as -1.
	 */
	private class RediectTask extends TimerTask {
		@Override
		public void run() {
			
			CloseClient();
			try {
				if (StartClient() != 0) {
		       		   ProcessCommError(-1);
		       	   }
			} catch (StatusException e) {
				ProcessCommError(-1);
				e.printStackTrace();
			} catch (Exception e) {
				ProcessCommError(-1);
				e.printStackTrace();
			}

		}
	}

	
	// Reads the 8-byte header first (mFlag == 0), then the body of msg_len bytes (mFlag == 1).
	// A read that returns no data or an exception closes the connection.
	@Override
	public synchronized int OnRead(SelectionKey key) {
		// Starts true so any exception, and any read that returns 0 or -1, falls through to the
		// close block below.
		boolean error = true;
		try {
			if(mFlag == 0)
			{
				int ret = mChannel.read(mDateBuffer[0]);
				if(ret > 0)
				{
					// For a partial header it stays in mFlag 0, and the next read event appends to
					// the same buffer.
					if(mDateBuffer[0].position() == 8)
					{
						byte[] headData = new byte[8];
						mDateBuffer[0].flip();
						mDateBuffer[0].get(headData);
						mMessageHead.fromByteArray(headData);
						mFlag = 1;
						// msg_len is an unsigned short, so the body buffer holds at most 65535
						// bytes.
						mDateBuffer[1] = ByteBuffer.allocate(mMessageHead.msg_len);
						mDateBuffer[0].clear();
					}
					error = false;
				}
			}
			else
			{
				int ret = mChannel.read(mDateBuffer[1]);
				if(ret > 0)
				{
					// The body is complete only when all msg_len bytes are in; until then error is
					// cleared and the next OnRead keeps filling the same buffer.
					if(mDateBuffer[1].position() == mMessageHead.msg_len)
					{
						mFlag = 0;
						mDateBuffer[1].flip();
						byte[] bodyData = new byte[mMessageHead.msg_len];
						mDateBuffer[1].get(bodyData);
						mMessageBody = new String(bodyData, "utf-8");
						mDateBuffer[1].clear();
						// _process_message reports a bad message by throwing, which leaves error
						// true and closes the connection.
						int ret0 = _process_message();
						error = ret0 != 0;
					}
					else
					{
						error = false;
					}
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InvalidateMessageException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
	    }
		
		
		if (error) {
			try {
				mChannel.close();
			    
			} catch (IOException e) {
				e.printStackTrace();
			}
	        key.cancel();
	        // During a redirect the close is expected, so the callback is not told of an error.
	        if (!mRedirect){
	           getmCommCallback().OnCommunicationError(-1);
	        }    
	    }
    		
		return 0;	
	}
	
	
	/**
	 * Dispatches on the command of the message just read. Nothing is done unless mStatus is 1,
	 * unknown commands are ignored, and the result is always 0.
	 */
	private  int _process_message() throws IOException, InvalidateMessageException
	{
		if(this.mStatus == 1){
		switch(this.mMessageHead.command)
		{
		case _MSG_TYPE_AUTH:
			AuthenticationResponse authRes= new AuthenticationResponse();
			WaitAuthResponse(authRes);
			
			// Result 0 means the login succeeded, and it ends any redirect in progress.
			if(authRes.getResult() == 0)
			{
				this.getmCommCallback().OnLoginFinish(authRes.getResult());
				mRedirect = false;
			}
			else if (authRes.getResult() == -707)
			  {
				String uri = authRes.getRedirect();
				mRedirect = true;
				// For example, "node:8000" gives host "node" and port 8000; a value with no colon,
				// or with more than one, leaves the stored host and port unchanged, although
				// mRedirect is still set.
				String[] parts = uri.split(":");
				String ip = parts[0];
				if (parts.length == 2){
				   setmAccessNodeURI(ip);
				   setmAccessNodePort(Integer.parseInt(parts[1]));
				}
				this.getmCommCallback().OnLoginFinish(authRes.getResult());
			}
			else
			{
				this.getmCommCallback().OnLoginFinish(authRes.getResult());
			}
			break;
			
		case _MSG_TYPE_APPCHANNEL:
			AppChannelResponse appChanRes = new AppChannelResponse();
			WaitAppChannelResponse(appChanRes);
			this.getmCommCallback().onAppChannelSetFinish(appChanRes.getResult());
			break;
		
		case _MSG_TYPE_PUSHMSG:
			// The acknowledgement echoes the received sequence number instead of taking a new one,
			// and it is queued before the body is passed to the callback.
			MakeSureMessage(this.mMessageHead.seq);
			this.getmCommCallback().OnRecvPushMessage(this.mMessageBody, this.mMessageHead.seq);
			break;
			
		case _MSG_TYPE_HEART:
			HeartbeatResponse heartbeatRes = new HeartbeatResponse();
			WaitHearbeatResponse(heartbeatRes);
			ValtaBexApplication.MyLogS("mlog","myu ","recv HeartBeatRes");
			// Marks the last heartbeat as answered, so the next SendHeartBeat sends again instead
			// of reporting -2.
			this.mbHeartBeatRes = true;
			this.mnHeartBeatTimes = 0;
			break;
		}
		}
		
		return 0;
	}
	
	
	public void MakeSureMessage(int nSeq) throws IOException
	{
		String szMsgBody = _construct_msgack_msgbody();
		byte[] header = _construct_message_header(_MSG_TYPE_PUSHMSG,nSeq,szMsgBody.length());
		SendRawMessage(header,szMsgBody);
	}

	
	/**
	 * Produces {"timestamp":"<seconds>"}, with the current Unix time in seconds written as a JSON
	 * string, not a number.
	 */
	private String _construct_msgack_msgbody()
	{
		Map<String,String> map = new HashMap<String,String>();
		Date d = new Date();
		long tt = d.getTime()/1000;
		map.put("timestamp",Long.toString(tt));
		
		return new Gson().toJson(map);
	}
	
	
	/**
	 * Checks the head and body, version 65276 and the command before parsing. A body that is not a
	 * JSON object throws InvalidateMessageException, and a missing "result" field throws at
	 * getAsInt; OnRead treats both as errors.
	 */
	private  void   WaitAppChannelResponse(AppChannelResponse res) throws  InvalidateMessageException 
	{
		
		if (this.mMessageHead == null || this.mMessageBody == null){
	         throw new InvalidateMessageException("connection problem.");
	    }
	    if(65276 != this.mMessageHead.version){
	         throw new InvalidateMessageException("message hear version not right.");
	    }
	        
	    if(_MSG_TYPE_APPCHANNEL != (int) this.mMessageHead.command){
	         throw new InvalidateMessageException("message cmd type not right."+(int) this.mMessageHead.command);
	    }
	    
	    JsonReader jreader = new JsonReader(new StringReader(this.mMessageBody));
	    JsonObject auth_res_body = null;
	    try{
	         JsonParser parser = new JsonParser();
	         auth_res_body= parser.parse(jreader).getAsJsonObject();
	    }catch(Exception e){
	         auth_res_body = null;
	    }
	    
	    if(auth_res_body == null){
	         throw new InvalidateMessageException("message hear version not right.");
	    }
	    
	    res.setResult(auth_res_body.get("result").getAsInt());   
	}

	
	/**
	 * Makes the same checks as WaitAppChannelResponse for _MSG_TYPE_HEART and reads the
	 * "timestamp" field as a long.
	 */
	private  void   WaitHearbeatResponse(HeartbeatResponse res) throws IOException, InvalidateMessageException 
	{
		
		if (this.mMessageHead == null || this.mMessageBody == null){
	         throw new InvalidateMessageException("connection problem.");
	    }
	    if(65276 != this.mMessageHead.version){
	         throw new InvalidateMessageException("message hear version not right.");
	    }
	        
	    if(_MSG_TYPE_HEART != (int) this.mMessageHead.command){
	         throw new InvalidateMessageException("message cmd type not right."+(int) this.mMessageHead.command);
	    }
	    
	    JsonReader jreader = new JsonReader(new StringReader(this.mMessageBody));
	    JsonObject auth_res_body = null;
	    try{
	         JsonParser parser = new JsonParser();
	         auth_res_body= parser.parse(jreader).getAsJsonObject();
	    }catch(Exception e){
	         auth_res_body = null;
	    }
	    
	    if(auth_res_body == null){
	         throw new InvalidateMessageException("message hear version not right.");
	    }
	    
	    res.setTimeStamp(auth_res_body.get("timestamp").getAsLong());  
	}
	
	
	/**
	 * Makes the same checks for _MSG_TYPE_AUTH; "redirect" is read only when the result is -707,
	 * so other replies may leave it out.
	 */
	private  void  WaitAuthResponse(AuthenticationResponse res) throws IOException, InvalidateMessageException 
	{
		if (this.mMessageHead == null || this.mMessageBody == null){
	         throw new InvalidateMessageException("connection problem.");
	    }
	    if(65276 != this.mMessageHead.version){
	         throw new InvalidateMessageException("message hear version not right.");
	    }
	        
	    if(_MSG_TYPE_AUTH != (int) this.mMessageHead.command){
	         throw new InvalidateMessageException("message cmd type not right."+(int) this.mMessageHead.command);
	    }
	    
	    JsonReader jreader = new JsonReader(new StringReader(this.mMessageBody));
	    JsonObject auth_res_body = null;
	    try{
	         JsonParser parser = new JsonParser();
	         auth_res_body= parser.parse(jreader).getAsJsonObject();
	    }catch(Exception e){
	         auth_res_body = null;
	    }
	    
	    if(auth_res_body == null){
	         throw new InvalidateMessageException("message hear version not right.");
	    }
	    
	    res.setResult(auth_res_body.get("result").getAsInt());
	    
	    if(res.getResult() == -707){
	         res.setRedirect(auth_res_body.get("redirect").getAsString());
	    }
	        
	    
	}
	
	
	
	@Override
	public  synchronized int OnWrite(SelectionKey key) {
		// Starts true; an IOException or any other exception skips the reset at the end of the
		// try, and the channel is closed below.
		boolean error = true;
		
		try {
			// Each call writes from one buffer. A partial write keeps that buffer in mWriteBuffer
			// for the next write event, and an empty queue narrows interest to OP_READ until
			// SendData registers OP_WRITE again.
			if (mWriteBuffer != null && !mWriteBuffer.hasRemaining()){
				mWriteBuffer = null;
			}
			
			if(mWriteBuffer == null)
			{
				mWriteBuffer = mWriteQueue.poll();
			}
			
			if(mWriteBuffer == null) {
				if(key.isValid())
				{
					key.interestOps(SelectionKey.OP_READ);
				}
			}
			else {
				
				int retWrite=mChannel.write(mWriteBuffer);
				 
				 ValtaBexApplication.MyLog("e","myu","retWrite"+": "+retWrite);
				 
			}
			error = false;
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		
		
		if (error) {
			try {
				mChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            key.cancel();
            if (!mRedirect){
               getmCommCallback().OnCommunicationError(-1);
            }
           	
	    }
		
		
		return 0;
	}
	
	/**
	 * bRegister becomes the "redirect" property of the auth body: 1 when true and 0 when false.
	 */
	private void RequestAccessServer(boolean bRegister)throws  InvalidKeyException, NoSuchAlgorithmException, IOException
	{
		
		String szMsgBody = _construct_auth_msgbody(mDevKey, bRegister);
		byte[] header = _construct_message_header(_MSG_TYPE_AUTH,szMsgBody.length());
		
		SendRawMessage(header, szMsgBody);
		
	}
	
	
	/**
	 * For example, with tt = 1000 the signed string is "android1000". The signature is the Base64
	 * of HMAC-SHA1 over that string, keyed with the device key, and the same tt is sent as
	 * "timestamp".
	 */
	private String _construct_auth_msgbody(String szDevKey,boolean bRegister) throws InvalidKeyException, NoSuchAlgorithmException
	{
		
		Date d = new Date();
		long tt = d.getTime()/1000;
		
		JsonObject map = new JsonObject();
		map.addProperty("dev_key", szDevKey);
		map.addProperty("dev_os", AccessNodeClient2._OS_TYPE);
		map.addProperty("signature", this._compute_signature(AccessNodeClient2._OS_TYPE+Long.toString(tt), szDevKey));
		map.addProperty("timestamp", tt);
		map.addProperty("redirect", bRegister?1:0);
		
		return map.toString();
	}
	
	@Override
	public  synchronized int OnConnected(int retcode,SelectionKey key) {
		
		if(retcode == 0)
		{

			isConnected = 1;
			
			

			try {
				RequestAccessServer(mRedirect?false:true);
				
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			key.cancel();
			try {
				mChannel.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.getmCommCallback().OnConnectionFinish(retcode);
		
		return retcode;
	}
	
	
	/**
	 * Runs only from mStatus 0 and throws StatusException otherwise. The channel is registered for
	 * connect and read before connect is called, and mStatus becomes 1 only if every step
	 * succeeds; otherwise it returns -1 and the state stays 0.
	 */
	public synchronized  int StartClient() throws StatusException 
	{
		int ret = 0;

	    if (this.mStatus != 0){
	    	ValtaBexApplication.MyLogS("mlog","myu","StartClient aleady start ");
	         throw new StatusException("aleady start.");
	    }

	    
	    try
	    {
	    	
	    	this.isConnected = 0;

	    	
	    	mChannel = NioEngine.CreateChannel();
	        NioEngine.Instance().RegisterChannel(mChannel, SelectionKey.OP_CONNECT|SelectionKey.OP_READ, this);
	        
	        ValtaBexApplication.MyLogS("mlog","PushMessageService2","mAccessNodeURI mAccessNodePort"+mAccessNodeURI+" "+mAccessNodePort);
	        boolean retConnect=mChannel.connect(new InetSocketAddress(mAccessNodeURI, mAccessNodePort));
	        
	        ValtaBexApplication.MyLogS("mlog","myu","retConnect "+retConnect);
	        mChannel.socket().setTcpNoDelay(true);
	        // Restarting the sequence here makes the first frame on each connection carry 1.
	        mMessageSequence = 0;
	        this.mStatus = 1;
	        
	        this.mbHeartBeatRes = true;
	        this.mnHeartBeatTimes = 0;

	    }catch(Exception e)
	    {
	    	e.printStackTrace();
	    	ValtaBexApplication.MyLogS("mlog","myu","StartClient exception "+Log.getStackTraceString(e));
	         ret = -1;
	    }
	    
	    return ret;
	}
	
	
	/**
	 * Does nothing unless the client is started. If the previous heartbeat got no reply it reports
	 * -2 instead of sending; the heartbeat itself is a bare header with body length 0.
	 */
	public synchronized void  SendHeartBeat() throws IOException
	{
		if(this.mStatus != 1)
			return;

	    
	    if( this.mbHeartBeatRes == false){
	         {
	               ProcessCommError(-2);
	               return;
	         }
	    }
	    byte[] header = _construct_message_header(_MSG_TYPE_HEART,0);
	    SendRawMessage(header, null);
	    this.mbHeartBeatRes = false;
	}

	
	
	/**
	 * Queues the header and then, when present, the body bytes as a separate buffer, so they are
	 * written in that order.
	 */
	private void SendRawMessage(byte[] header, String msgbody) 
	{
		SendData(header);
		if(msgbody != null)
		{
			SendData(msgbody.getBytes());
		}
	}
	
	private void SendData(byte[] data)
	{
		SendData(data, 0,data.length);
	}
	
	
	private void SendData(byte[] data,int off, int len)
	{
		// wrap shares the array without copying, so its contents must stay unchanged until OnWrite
		// has sent them; if registration finds the channel closed, this is only logged and the
		// frame stays queued.
		ByteBuffer bufSend = ByteBuffer.wrap(data,off,len);
		mWriteQueue.offer(bufSend);
		try {
			NioEngine.Instance().RegisterChannel(mChannel, SelectionKey.OP_WRITE, this);
		} catch (ClosedChannelException e2) {
			e2.printStackTrace();
		}
	}
	
	
	/**
	 * Acts only when the client is started. It sets mStatus to 0, closes the channel, resets
	 * mRedirect, and drops queued and partly written frames so none carry over to the next
	 * connection.
	 */
	public synchronized void  CloseClient() 
	{
		ValtaBexApplication.MyLogS("mlog","myu","CloseClient "+this.mStatus);
		if(this.mStatus == 1){
	         this.isConnected = 0;
	         this.mStatus =0;
	         
	         
	         try{
	               this.mChannel.close();
	         }catch(IOException e){
	        	 ValtaBexApplication.MyLogS("mlog","myu","CloseClient exception "+Log.getStackTraceString(e));
	               e.printStackTrace();
	         }

	         this.mWriteQueue.clear();
	         this.mWriteBuffer = null;
	         mRedirect = false;
		}
	    
	}

	
	/**
	 * Builds {"op_type":szOpType,"appids":[szAppID]} and returns null if the writer throws.
	 */
	private String _construct_appchannel_msgbody(String szAppID, String szOpType)
	{
		StringWriter swriter = new StringWriter();
		JsonWriter jwriter = new JsonWriter(swriter);
		String szJsonMsg = null;
		try {
			jwriter.beginObject();
			jwriter.name("op_type").value(szOpType);
			jwriter.name("appids");
			jwriter.beginArray();
			jwriter.value(szAppID);
			jwriter.endArray();
			jwriter.endObject();
			jwriter.close();
			szJsonMsg = swriter.toString();	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return szJsonMsg;
		
	}


	/**
	 * Queues an app channel request; its reply arrives later through onAppChannelSetFinish.
	 */
	public synchronized void RequestSetAppChannel(String szAppID, String szOpType) throws IOException 
	{
		String szMsgBody = _construct_appchannel_msgbody(szAppID, szOpType);
		byte[] header = _construct_message_header(_MSG_TYPE_APPCHANNEL,szMsgBody.length());
		SendRawMessage(header, szMsgBody);
	
	}
	
	
	/**
	 * Both strings become bytes in the platform default charset, and the 20-byte MAC is Base64
	 * encoded without line breaks.
	 */
	private String _compute_signature(String baseString, String keyString) throws  NoSuchAlgorithmException, InvalidKeyException
	{
		SecretKeySpec signingKey = new SecretKeySpec(keyString.getBytes(), HMAC_SHA1);

		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(signingKey);

		byte[] rawHmac = mac.doFinal(baseString.getBytes());

		String result = new String(Base64.encode(rawHmac, Base64.NO_WRAP));

		return result;
	}

	
	
	/**
	 * Takes the next sequence number for a new outgoing frame.
	 */
	private byte[] _construct_message_header(int cmd, int msgbody_len) throws IOException
	{
	   return this._construct_message_header(cmd,++this.mMessageSequence,msgbody_len);
	}
	
	
	// Header layout: version (2), command (1), sequence (2), remark (1), body length (2).
	private byte[] _construct_message_header(int cmd, int seq, int msgbody_len) throws IOException{
	    
		// Always 8 bytes, big-endian, and writeShort and writeByte keep only the low 16 or 8 bits
		// of their arguments; for example, command 0x34 with seq 1 and body length 0 gives 34 00
		// 01 00 00 00 after the two version bytes.
		ByteArrayOutputStream bArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bArrayOut);
		
		out.writeShort(65276);
		out.writeByte(cmd);
		out.writeShort(seq);
		out.writeByte(0);
		out.writeShort(msgbody_len);
		byte data[] = bArrayOut.toByteArray();
	    
	    return data;
	}
	
	
	/**
	 * Passes the code straight to the callback without closing anything; HeartTask, RediectTask
	 * and SendHeartBeat report through it.
	 */
	public  void  ProcessCommError(int errocde) 
	{
		this.getmCommCallback().OnCommunicationError(errocde);
	}
	
	
	public synchronized CommCallback getmCommCallback() {
		return mCommCallback;
	}

	public synchronized void setmCommCallback(CommCallback mCommCallback) {
		this.mCommCallback = mCommCallback;
	}

	/**
	 * Most calls come from synchronized handlers, so they run while this client is locked.
	 */
	public static interface CommCallback
	{
		public void OnLoginFinish(int nResult);
		public void OnConnectionFinish(int nResult);
		public void onAppChannelSetFinish(int nResult);
		public void OnRecvPushMessage(String szMsgBody,int nSeq);
		public void OnCommunicationError(int errorcode);
	}


	public String getmDevKey() {
		return mDevKey;
	}


	public void setmDevKey(String mDevKey) {
		this.mDevKey = mDevKey;
	}


	public int getmAccessNodePort() {
		return mAccessNodePort;
	}


	public void setmAccessNodePort(int mAccessNodePort) {
		this.mAccessNodePort = mAccessNodePort;
	}


	public String getmAccessNodeURI() {
		return mAccessNodeURI;
	}


	public void setmAccessNodeURI(String mAccessNodeURI) {
		this.mAccessNodeURI = mAccessNodeURI;
	}
}
