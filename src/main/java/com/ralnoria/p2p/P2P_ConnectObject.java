/*
 * Pairs a native connect-object handle with an optional ClientCallback. Connect and Close pass
 * straight to native code. P2P_Client calls the notify methods when native events arrive, and they
 * forward those events to the callback.
 */
package com.ralnoria.p2p;

public class P2P_ConnectObject {
	private long m_jniObjHandle;
	private ClientCallback m_ClientCallback;
	
	public P2P_ConnectObject(long jniObjHandle, ClientCallback clientCallback){
		m_jniObjHandle = jniObjHandle;
		m_ClientCallback = clientCallback;
	}
	
	public int Connect(CONNECTION_CTX conn_ctx)
	{
		return native_P2PClient_Connect(conn_ctx);
	}
	
	public void Close()
	{
		native_P2PClient_CloseConnectObject();
	}
	
	// java回调
	public void notify_p2p_connected(P2P_Socket socket, String peerPublicAddr, int peerPublicPort)
	{
		// With a null callback, connected and broken events are silently discarded.
		if (null != m_ClientCallback)
		{
			m_ClientCallback.OnP2PConnected(socket, peerPublicAddr, peerPublicPort);
		}
	}
	public void notify_p2p_broken(P2P_Socket socket, int errCode)
	{
		if (null != m_ClientCallback)
		{
			m_ClientCallback.OnP2PConnectionBroken(socket, errCode);
		}
	}
	
	// native方法
	private native int native_P2PClient_Connect(CONNECTION_CTX conn_ctx);
	private native void native_P2PClient_CloseConnectObject();
}
