/*
 * Keeps a TCP connection to an access node and exchanges JSON bodies framed by an 8-byte binary
 * header. StartClient opens the socket and starts RecvThread, which reads each frame in a loop.
 * Push messages go to the CommCallback. Any other reply is stored in mMessageHead/mMessageBody and
 * wakes a request thread blocked on lock. RequestAccessServer and RequestSetAppChannel send a
 * frame, wait up to 15 s on lock, then parse the stored reply. A successful authentication starts
 * a 40 s heartbeat timer. StartClient must succeed before any request is sent, and CloseClient
 * tears the connection down.
 */
package com.ralnoria.pushsys;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AccessNodeClient {
	/**
	 * Volatile because RecvThread and the timer thread read it without holding any monitor.
	 */
	private volatile int mStatus;  // 0: closed, 1: started
	private String mAccessNodeURI;
	private int mAccessNodePort;
	/**
	 * Pre-incremented for every request header, so the first frame after StartClient carries 1.
	 * Past 32767 the value wraps negative, but writeShort still sends the same 16 bits.
	 */
	private short mMessageSequence;
	private Timer mHeartBeatTimer;
	private CommCallback m_CommCallback;
	private RecvThread m_RecvThread;
	/**
	 * Monitor shared by the request threads that wait on it and RecvThread, which notifies it.
	 * Heartbeats are also sent under it, so a header and its body are written without another
	 * frame in between.
	 */
	private Object lock = new Object();
	/**
	 * Last non-push reply. RecvThread writes it, and the woken requester reads it. Requests set it
	 * to null before sending, so a stale reply is not taken for the new one.
	 */
	private MessageHead mMessageHead;
	private String mMessageBody;
	/**
	 * Starts true so that the first timer tick sends a heartbeat. Sending sets it false, and the
	 * heartbeat reply sets it true again.
	 */
	private boolean mbHeartBeatRes = true;

	private static final String HMAC_SHA1 = "HmacSHA1";
	private static final long _MSG_RES_TIMEOUT = 15 * 1000L;

	/**
	 * Called from RecvThread or the timer thread, never from the thread that issued a request.
	 */
	public interface CommCallback {
		// -1 comm error. -2 heartbeat error -3 socket thread error
		void OnCommunicationError(int error);

		void OnRecvPushMessage(String strPushmsg, int sequence);
	}

	/**
	 * Sent as dev_os and also used as the prefix of the signed challenge.
	 */
	public static final String _OS_TYPE = "pc-windows";

	/**
	 * StopThread only raises the loop's stop flag, so the thread ends after its current pass.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (m_RecvThread != null) {
			m_RecvThread.StopThread();
			m_RecvThread = null;
		}
		super.finalize();
	}

	/**
	 * Closing the socket makes RecvThread's blocking read fail. After that, mStatus 0 lets
	 * _do_socket_thread tell a deliberate close from a link error. RecvThread also calls this
	 * method after any error.
	 */
	public synchronized void CloseClient() {
		if (mStatus == 1) {
			try {
				if (m_Socket != null) {
					m_Socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			mStatus = 0;
			if (mHeartBeatTimer != null) {
				mHeartBeatTimer.cancel();
				mHeartBeatTimer = null;
			}
		}
		m_Socket = null;
		if (m_RecvThread != null) {
			try {
				m_RecvThread.StopThread();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			m_RecvThread = null;
		}
	}

	/**
	 * Reads the five header fields big-endian, 8 bytes in all, blocking until they arrive. Any
	 * IOException, including end of stream, gives null.
	 */
	private MessageHead _wait_msg_header() {
		MessageHead mh = null;

		try {
			InputStream is = m_Socket.getInputStream();

			DataInputStream dis = new DataInputStream(is);

			mh = new MessageHead();
			
			// Read unsigned, so the flag arrives as 65276 and compares equal to the int _MSG_FLAG.
			mh.version = dis.readUnsignedShort();

			mh.command = dis.readByte();

			mh.seq = dis.readUnsignedShort();

			mh.remark = dis.readByte();

			// Unsigned, so the range is 0 to 65535.
			mh.msg_len = dis.readUnsignedShort();
			
			
		} catch (IOException e) {
			e.printStackTrace();
			mh = null;
		}
		return mh;
	}

	/**
	 * Blocks until exactly msg_len bytes are read and decodes them with the platform charset. A
	 * length of 0 gives an empty string.
	 */
	private String _wait_msg_body(int msg_len) {
		String sb = null;

		try {
			InputStream is = m_Socket.getInputStream();

			DataInputStream dis = new DataInputStream(is);

			byte a_body[] = new byte[msg_len];

			dis.readFully(a_body);
			
			sb = new String(a_body);
			
		} catch (IOException e) {
			e.printStackTrace();
			sb= null;
		}
		return sb;
	}

	/**
	 * Called repeatedly by RecvThread. It returns -1 when the client is closed, returns 0 after
	 * dispatching one frame, and throws when a read fails while the client is still open.
	 */
	public int _do_socket_thread() throws IOException,
			InvalidateMessageException {// return 0 means there are messages read, <> 0, means nothing was read
		MessageHead mh;
		String msg_body;

		if (mStatus == 0)
			return -1;
		
		mh = _wait_msg_header();
		// A null header after CloseClient set mStatus to 0 is a normal shutdown, not an error.
		if (mh == null && mStatus == 0)
			return -1;
		if (mh == null)
			throw new IOException();
		msg_body = _wait_msg_body(mh.msg_len);
		if (msg_body == null && mStatus == 0)
			return -1;
		if (msg_body == null)
			throw new IOException();
		// Push frames go to the callback. Every other command is treated as a reply to a request.
		if (mh.command == AccessNodeClient._MSG_TYPE_PUSHMSG) {// push message
			// deal with it
			ProcessPushMessage(msg_body, mh);
		}else{
			ProcessResponse(msg_body, mh);
		}

		return 0;
	}

	/**
	 * Heartbeat replies are checked here on RecvThread. A malformed one raises
	 * InvalidateMessageException, which RecvThread reports as -3. Any other reply wakes the
	 * waiting requester.
	 */
	public void ProcessResponse(String strMsgBody, MessageHead mh) throws IOException, InvalidateMessageException {
		this.mMessageHead = mh;
		this.mMessageBody = strMsgBody;
		if (mh.command == AccessNodeClient._MSG_TYPE_HEART) {
			mbHeartBeatRes = true;
			WaitHearbeatResponse(new HeartbeatResponse());
		}else{
			synchronized (lock) {
				lock.notify();
			}
		}
	}

	/**
	 * The header sequence is handed to the callback, and MakeSureMessage expects it back as the ID
	 * to acknowledge.
	 */
	public void ProcessPushMessage(String strPushmsg, MessageHead mh) {
		getmCommCallback().OnRecvPushMessage(strPushmsg, mh.seq);
	}


	/**
	 * Wakes a requester early. Its stored reply is still null, so it fails with "connection
	 * problem" instead of waiting out the full 15 s.
	 */
	public void ProcessCommError(int err) {
		synchronized (lock) {
			// when error, wake blocked thread
			lock.notify();
		}
		getmCommCallback().OnCommunicationError(err);
	}
	
	

	/**
	 * Runs until mbStop is set. Each error is reported and followed by CloseClient, which also
	 * stops this thread.
	 */
	private class RecvThread extends Thread {
		private volatile boolean mbStop=false;
		public void StopThread() throws InterruptedException {
			mbStop = true;
		}

		@Override
		public void run() {
			boolean bErr;
			
			do {
				bErr = false;
				try {
					// A nonzero result means the client is not open yet or is closed, so the 500
					// ms sleep keeps the loop from spinning.
					if (_do_socket_thread() != 0) {
						// do nothing when we dont read the socket data
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (InvalidateMessageException e) {
					ProcessCommError(-3);
					bErr = true;
				} catch (IOException e) {
					ProcessCommError(-1);
					bErr= true;
				}catch(Exception e){
					ProcessCommError(-1);
					bErr = true;
				}
				
				if (bErr){
					CloseClient();
				}
			} while (mbStop==false);
		}
	}

	public AccessNodeClient(String AccServerUri, int AccServerPort,
			CommCallback callback) {
		setmAccessNodePort(AccServerPort);
		setmAccessNodeURI(AccServerUri);
		setmCommCallback(callback);
		mStatus = 0;
	}

	/**
	 * Returns 0 on success. It returns -1 when the connection fails, and mStatus then stays 0. The
	 * receive thread starts before mStatus becomes 1, and until then it only sleeps.
	 */
	public synchronized int StartClient() throws StatusException {
		if (mStatus != 0){
			throw new StatusException("aleady start.");
		}
		int nRet =-1;

		try {
			m_Socket = new Socket (getmAccessNodeURI(), getmAccessNodePort());
			
			mMessageSequence = 0;

			if (m_RecvThread == null) {
				m_RecvThread = new RecvThread();
				m_RecvThread.start();
			}
			if (mHeartBeatTimer == null) {
				mHeartBeatTimer = new Timer();
			}
			mStatus = 1;
			nRet =0;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return nRet;
	}

	public int ResetClient() throws StatusException {
		CloseClient();
		return StartClient();
	}

	private void SendData(byte b[]) throws IOException {
		SendData(b, 0, b.length);
	}

	/**
	 * Does nothing when there is no socket, so a send after CloseClient is silently dropped.
	 */
	private void SendData(byte b[], int off, int len) throws IOException {
		if (m_Socket != null) {
			m_Socket.getOutputStream().write(b, off, len);
		}
	}

	private void SendRawMessage(byte[] mh, String msg_body) throws IOException {
		SendData(mh);
		if (msg_body != null) {
			SendData(msg_body.getBytes());
		}
	}

	/**
	 * The timestamp is in seconds. The signature is an HMAC-SHA1 over _OS_TYPE plus that
	 * timestamp, keyed with AppKey. For example, timestamp 1000 signs "pc-windows1000".
	 */
	private String _construct_auth_msgbody(String AppKey, boolean bFlag)
			throws InvalidKeyException, NoSuchAlgorithmException {
		String msg_body;
		long timestamp = (new Date().getTime()) / 1000L;
		JsonObject jsonObj = new JsonObject();

		jsonObj.addProperty("dev_key", AppKey);
		jsonObj.addProperty("dev_os", _OS_TYPE);
		jsonObj.addProperty("signature",
				_compute_signature(_OS_TYPE + Long.toString(timestamp), AppKey));
		jsonObj.addProperty("timestamp", timestamp);
		// Sends 1 when bFlag is set and 0 otherwise.
		jsonObj.addProperty("redirect", bFlag? 1: 0);
		msg_body = jsonObj.toString();

		return msg_body;
	}

	/**
	 * Builds {"op_type":optype,"appids":[appid]}. It returns null if the writer throws.
	 */
	private String _construct_appchannel_msgbody(String appid, String optype) {
		StringWriter strWrite = new StringWriter();
		JsonWriter jsonWriter = new JsonWriter(strWrite);
		String msgbody = null;
		try {
			jsonWriter.beginObject();
			jsonWriter.name("op_type").value(optype);
			jsonWriter.name("appids");
			jsonWriter.beginArray();
			jsonWriter.value(appid);
			jsonWriter.endArray();
			jsonWriter.endObject();
			jsonWriter.close();
			msgbody = strWrite.toString();
		} catch (IOException e) {
			e.printStackTrace();
			msgbody = null;
		}
		return msgbody;
	}

	/**
	 * Here the timestamp is a JSON string, whereas the auth body sends it as a number.
	 */
	private String _construct_msgack_msgbody() {
		Map<String, String> msgack = new HashMap<String, String>();
		long timestamp = (new Date().getTime()) / 1000L;
		msgack.put("timestamp", Long.toString(timestamp));
		Gson gson = new Gson();
		return gson.toJson(msgack);
	}

	/**
	 * Acknowledges a push by sending the push command type with the push's own sequence, without
	 * using mMessageSequence. It does not wait for a reply.
	 */
	public synchronized void MakeSureMessage(int pushmessageID) {
		String msgbody = _construct_msgack_msgbody();
		int msg_len = msgbody.length();
		try {
			SendRawMessage(_construct_message_header(
					AccessNodeClient._MSG_TYPE_PUSHMSG, pushmessageID, msg_len),
					msgbody);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null on a send failure, a timeout or a malformed reply. The wait releases lock,
	 * which lets RecvThread enter ProcessResponse and call notify.
	 */
	public AppChannelResponse RequestSetAppChannel(String appid, String optype) {

		String msg_body = _construct_appchannel_msgbody(appid, optype);
		int msg_len = msg_body.length();
		AppChannelResponse res = null;
		
		try {
			synchronized (lock) {
				this.mMessageHead = null;
				this.mMessageBody = null;
				SendRawMessage(_construct_message_header(
						AccessNodeClient._MSG_TYPE_APPCHANNEL, msg_len),
						msg_body);
				// If no notify comes within 15 s, the stored fields stay null and
				// WaitAppChannelResponse throws.
				lock.wait(_MSG_RES_TIMEOUT);
				
				AppChannelResponse channelRes = new AppChannelResponse();
				WaitAppChannelResponse(channelRes);
				res = channelRes;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidateMessageException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Accepts the reply only when the flag and the command both match, then copies "result" into
	 * res.
	 */
	private void WaitAppChannelResponse(AppChannelResponse res) throws InvalidateMessageException {
		MessageHead mh;
		String msg_body;
		
		mh = this.mMessageHead;
		msg_body = this.mMessageBody;
		
		if ((mh == null) || (msg_body == null)) {
			throw new InvalidateMessageException("connection problem.");
		}

		if (_MSG_FLAG == mh.version) {
		} else {
			throw new InvalidateMessageException(
			"message hear version not right.");
		}

		if (mh.command != AccessNodeClient._MSG_TYPE_APPCHANNEL) {
			throw new InvalidateMessageException(
					"message cmd type not right." + mh.command);
		}

		Reader r = new StringReader(msg_body);
		JsonReader reader = new JsonReader(r);
		JsonParser jp = new JsonParser();
		JsonObject jobj = jp.parse(reader).getAsJsonObject();

		if (jobj != null) {
			res.setResult(jobj.get("result").getAsInt());
		} else {
			throw new InvalidateMessageException(
			"message hear version not right.");
		}

	}

	
	/**
	 * Same checks as the channel reply. A result of -707 also carries a "redirect" value.
	 */
	private void WaitAuthResponse(
			AuthenticationResponse res) throws IOException, InvalidateMessageException {
		MessageHead mh;
		String msg_body ;

		mh = this.mMessageHead;
		msg_body = this.mMessageBody;

		if ((mh == null) || (msg_body == null)) {
			throw new InvalidateMessageException("connection problem.");
		}

		if (_MSG_FLAG == mh.version) { 
		} else {
			throw new InvalidateMessageException(
					"message hear version not right.");
		}

		if (mh.command != AccessNodeClient._MSG_TYPE_AUTH) {
			throw new InvalidateMessageException(
					"message cmd type not right." + mh.command);
		}

		Reader r = new StringReader(msg_body);
		JsonReader reader = new JsonReader(r);
		JsonParser jp = new JsonParser();
		JsonObject jobj = jp.parse(reader).getAsJsonObject();
		
		if (jobj != null){
			res.setResult(jobj.get("result").getAsInt());
			if (res.getResult() == -707) {
				res.setRedirect(jobj.get("redirect").getAsString());
			}
		}else{
			throw new InvalidateMessageException(
					"message hear version not right.");
		}
	}

	/**
	 * Runs on each timer tick. If the previous heartbeat has had no reply by the next tick, it
	 * reports -2 and sends nothing.
	 */
	public void SendHeartBeat() throws IOException {

		if (mStatus == 1) {
			// Check if last heart beat response was failed
			if(mbHeartBeatRes==false){
				ProcessCommError(-2);
			} else {
				synchronized (lock) {
					SendRawMessage(
							_construct_message_header(
									AccessNodeClient._MSG_TYPE_HEART, 0), null);
					mbHeartBeatRes = false;
				}
			}
		}
	}

	/**
	 * Reads the timestamp from the heartbeat reply and throws if the header or JSON is not as
	 * expected.
	 */
	private void WaitHearbeatResponse(HeartbeatResponse res)
			throws IOException, InvalidateMessageException {
		MessageHead mh;
		String msg_body;

		mh = this.mMessageHead;
		msg_body = this.mMessageBody;

		if ((mh == null) || (msg_body == null)) {
			throw new InvalidateMessageException("connection problem.");
		}

		if (_MSG_FLAG == mh.version) {
		} else {
			throw new InvalidateMessageException(
			"message hear version not right.");
		}

		if (mh.command != AccessNodeClient._MSG_TYPE_HEART) {
			throw new InvalidateMessageException(
					"message cmd type not right." + mh.command);
		}

		Reader r = new StringReader(msg_body);
		JsonReader reader = new JsonReader(r);
		JsonParser jp = new JsonParser();
		JsonObject jobj = jp.parse(reader).getAsJsonObject();

		if (jobj != null) {
			res.setTimeStamp(jobj.get("timestamp").getAsLong());
		} else {
			throw new InvalidateMessageException(
			"message hear version not right.");
		}

	}

	/**
	 * Returns null on any failure. Result 0 schedules HeartTask with no delay and then every 40000
	 * ms on mHeartBeatTimer.
	 */
	public AuthenticationResponse RequestAccessServer(String AppKey,
			boolean bFlag) throws InvalidKeyException, NoSuchAlgorithmException {

		AuthenticationResponse resp = null;
		String msg_body = _construct_auth_msgbody(AppKey, bFlag);
		int msg_len = msg_body.length();
		
		try {
			synchronized (lock) {
				this.mMessageHead = null;
				this.mMessageBody = null;
				SendRawMessage(_construct_message_header(
						AccessNodeClient._MSG_TYPE_AUTH, msg_len), msg_body);
				lock.wait(_MSG_RES_TIMEOUT);
				AuthenticationResponse authResp = new AuthenticationResponse();
				WaitAuthResponse(authResp);
				if(authResp.getResult()==0){
					//Authentication Success
					mHeartBeatTimer.scheduleAtFixedRate(new HeartTask() , 0 , 40 *1000);
				}
				resp = authResp;
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InvalidateMessageException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return resp;
	}

	/**
	 * A failed heartbeat send is reported as communication error -1.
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
		};
		
	}
	
	/**
	 * Returns the HMAC as Base64 without line breaks. The key is the platform-charset bytes of
	 * pass.
	 */
	private String _compute_signature(String challenge, String pass)
			throws NoSuchAlgorithmException, InvalidKeyException {
		String sig = "";

		SecretKeySpec signingKey = new SecretKeySpec(pass.getBytes(),
				HMAC_SHA1);
		Mac mac = Mac.getInstance(HMAC_SHA1);
		mac.init(signingKey);

		byte[] HmaC = mac.doFinal(challenge.getBytes());
		sig = new String(Base64.encode(HmaC, Base64.NO_WRAP));

		return sig;
	}

	/**
	 * Pre-increment consumes a fresh sequence number for each request.
	 */
	private byte[] _construct_message_header(int cmd_type, int msg_len)
			throws IOException {

		return _construct_message_header(cmd_type, ++mMessageSequence, msg_len);
	}

	/**
	 * Layout is flag(2) cmd(1) seq(2) remark(1, always 0) len(2). For example, heartbeat sequence
	 * 1 gives FE FC 34 00 01 00 00 00.
	 */
	private byte[] _construct_message_header(int cmd_type, int sequence,
			int msg_len) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(byteStream);

		dos.writeShort(_MSG_FLAG);

		dos.writeByte((byte) cmd_type);

		dos.writeShort((short) sequence);

		dos.writeByte(0);

		// Only the low 16 bits of msg_len are sent.
		dos.writeShort((short) msg_len);

		return byteStream.toByteArray();
	}

	/**
	 * Command codes for the header's cmd byte. Each one is positive, so the signed readByte value
	 * compares directly.
	 */
	public static final int _MSG_TYPE_AUTH = 0x31;

	public static final int _MSG_TYPE_APPCHANNEL = 0x32;

	public static final int _MSG_TYPE_PUSHMSG = 0x33;

	public static final int _MSG_TYPE_HEART = 0x34;

	private static final int _MSG_FLAG = 0xFEFC;

	private Socket m_Socket;

	/**
	 * These accessors synchronize on this, the same monitor that StartClient and CloseClient hold.
	 */
	public synchronized String getmAccessNodeURI() {
		return mAccessNodeURI;
	}

	public synchronized void setmAccessNodeURI(String mAccessNodeURI) {
		this.mAccessNodeURI = mAccessNodeURI;
	}

	public synchronized int getmAccessNodePort() {
		return mAccessNodePort;
	}

	public synchronized void setmAccessNodePort(int mAccessNodePort) {
		this.mAccessNodePort = mAccessNodePort;
	}

	public synchronized CommCallback getmCommCallback() {
		return m_CommCallback;
	}

	public synchronized void setmCommCallback(CommCallback mCommCallback) {
		this.m_CommCallback = mCommCallback;
	}

}
