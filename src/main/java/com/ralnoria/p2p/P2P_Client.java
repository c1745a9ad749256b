/*
 * Loads a native P2P client library and gives static entry points to start it, stop it, read its
 * last error, and create connect objects. Each connect object is registered under the native
 * handle it was created with. The native side calls the two private callback methods with that
 * handle, and the matching object forwards the event to its ClientCallback. Calls must go in
 * order: StartUp creates the registry that NewConnectObject, the callbacks and Stop all use. Stop
 * closes every registered object and then discards the registry. Every method is static
 * synchronized, so callbacks are serialized with the other calls on the class lock.
 */
package com.ralnoria.p2p;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import my.fun.cam.lac110.ValtaBexApplication;

public class P2P_Client {
	static { 
		// Runs once when the class is first used. If the library cannot be found, the class fails
		// to initialize and no method here can run.
		System.loadLibrary("P2PClient_jni"); 
	} 
	
	/**
	 * Maps native handle to Java wrapper. It is null before StartUp and after Stop, and Stop is
	 * the only place that removes entries.
	 */
	private static Map<Long, P2P_ConnectObject> m_ConnectObjMap = null;

	/**
	 * The map is created only when absent, so a second StartUp keeps the objects already
	 * registered. The return code comes straight from the native start-up.
	 */
	public synchronized static int StartUp(Client_Conf conf) {
		if (m_ConnectObjMap == null) {
			m_ConnectObjMap = Collections.synchronizedMap(new HashMap<Long, P2P_ConnectObject>());
		}

		return native_P2PClient_StartUp(conf);
	}
	
	/**
	 * Requires a prior StartUp, because the map is dereferenced without a null check. Each connect
	 * object is closed before the native client is stopped.
	 */
	public static synchronized int Stop()
	{
		Iterator<Entry<Long, P2P_ConnectObject>> it = m_ConnectObjMap.entrySet().iterator();
        while (it.hasNext()) {
            Entry<Long, P2P_ConnectObject> entry = it.next();
            entry.getValue().Close();
        }
        m_ConnectObjMap.clear();
        m_ConnectObjMap = null;
        
		return native_P2PClient_Stop();
	}
	
	public static synchronized int GetLastError()
	{
		return native_P2PClient_LastError();
	}
	
	public static synchronized P2P_ConnectObject NewConnectObject(String serviceAddr, String peerNodeID, int connectTimeout, ClientCallback clientCallback)
	{
		// A handle of 0 means the native side failed, so null is returned and nothing is
		// registered.
		long jniObjHandle = native_P2PClient_NewConnectSocket(serviceAddr, peerNodeID, connectTimeout);
		P2P_ConnectObject connectObject = null;
		if (jniObjHandle != 0) {
			connectObject = new P2P_ConnectObject(jniObjHandle, clientCallback);
			// Registering under the handle lets the native callbacks find this object later. The
			// map must already exist, which means StartUp has to come first.
			m_ConnectObjMap.put(Long.valueOf(jniObjHandle), connectObject);
			ValtaBexApplication.MyLog("i", "P2P-Android", "Put handle." + jniObjHandle);
		}
		else{
			ValtaBexApplication.MyLog("e", "P2P-Android", "Call native_P2PClient_NewConnectSocket failed.");
		}
		
		return connectObject;
	}
	
	// native方法
	private native static int native_P2PClient_StartUp(Client_Conf conf);
	
	private native static int native_P2PClient_Stop();
	
	private native static int native_P2PClient_LastError();
	
	private native static long native_P2PClient_NewConnectSocket(String serviceAddr, String peerNodeID, int connectTimeout);
	
	// ------------------------------JNI回调------------------------------
	/** 
	 * 连接建立回调
	 * @param jniConnectObjHandle 连接对象句柄
	 * @param socketHandle Socket句柄
	 * @param reason 原因
	 * @param peerPublicAddr 外网地址
	 * @param peerPublicPort 外网端口
	 */

	private synchronized static void _ConnectionCallback_OnP2PConnected(long jniConnectObjHandle, int socketHandle, int reason, String peerPublicAddr, int peerPublicPort)
    {    	
		ValtaBexApplication.MyLog("i", "P2P-Android", "Call from C++.handle is " + jniConnectObjHandle);
		
		// Handles with no registered object, including those left over after Stop cleared the map,
		// are ignored. A fresh P2P_Socket wraps the raw socket handle on each event.
		P2P_ConnectObject connectObject = m_ConnectObjMap.get(Long.valueOf(jniConnectObjHandle));
    	if (connectObject != null) {
			P2P_Socket socket = new P2P_Socket(socketHandle);
			connectObject.notify_p2p_connected(socket, peerPublicAddr, peerPublicPort);
		}
    }
	
	/**
	 * 连接中断回调
	 * @param jniConnectObjHandle 连接对象句柄
	 * @param socketHandle Socket句柄
	 * @param errorCode 错误码
	 */
	private synchronized static void _ConnectionCallback_OnP2PConnectionBroken(long jniConnectObjHandle, int socketHandle, int errorCode)
	{
		// Uses the same handle lookup as the connected callback, so broken events for unknown
		// handles are dropped.
		P2P_ConnectObject connectObject = m_ConnectObjMap.get(Long.valueOf(jniConnectObjHandle));
    	if (connectObject != null) {
			P2P_Socket socket = new P2P_Socket(socketHandle);
			connectObject.notify_p2p_broken(socket, errorCode);
		}
	}
}
