/*
 * Wraps an integer socket handle that is passed to the constructor, such as the one P2P_Client
 * receives in its native callbacks. Send, read and close are done in native methods. The handle is
 * stored only in m_SocketHandle and exposed through GetSocket, and each instance wraps a single
 * handle.
 */
package com.ralnoria.p2p;

public class P2P_Socket {

	private int m_SocketHandle;
	
	public P2P_Socket(int nHandle)
	{
		 m_SocketHandle = nHandle;
	}
	
	public void Close()
	{
		native_P2PClient_CloseSocket();
	}
	
	public int GetSocket()
	{
		return m_SocketHandle;
	}
	/********************************************************************************************
	 * 功能:发送数据
	 * @param sendBuff--发送数据
	 * @param pos--发送数据开始位置
	 * @param size--发送大小
	 * return 返回成功发送多少
    ********************************************************************************************/	
	public int Write(byte[] sendBuff,int pos,int size)
	{
		// Forwards the buffer, start offset and length to native code. The return value is what
		// the native side reports, which by this method's own documentation is the number of bytes
		// sent.
		return native_P2PSocket_Send(sendBuff, pos, size);
	}
	/********************************************************************************************
	 * 功能:读数据
	 * @param recvBuffer--接收到的数据
	 * @param offset--读取数据开始位置
	 * @param size--读取数据的长度
	 * return 接收到多少个长度
    ********************************************************************************************/	
	public int Read(byte[] recvBuffer,int offset,int size)
	{
		// Native code fills recvBuffer from offset and returns the count it reports, so a reader
		// should use that count rather than size to know how many bytes are valid.
		return native_P2PSocket_Read(recvBuffer, offset, size);
	}
	
	public int Read(byte[] recvBuffer)
	{
		// Reads into the whole buffer starting at 0. A 1024-byte buffer calls Read(buf, 0, 1024),
		// and a null buffer throws before native code runs.
		return this.Read(recvBuffer, 0, recvBuffer.length);
	}
	
	/* --------------------------------------------------------------------------------
	 *						函数定义(JNI)
	 * ------------------------------------------------------------------------------*/
	private native void native_P2PClient_CloseSocket();
	private native int native_P2PSocket_Send(byte[] sendBuff, int pos, int size);
	private native int native_P2PSocket_Read(byte[] recvBuffer, int offset, int size);
}
