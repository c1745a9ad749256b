/*
 * Thin Java front for a native AMR encoder in the AVCodec_jni library: open it, encode buffers,
 * then close it through CloseDecoder.
 */
package com.ValtaBex.Core;

public class AMREncoder {

    static  
    {  
        System.loadLibrary("AVCodec_jni");
    }
	/**
	 * Java code never reads or writes this field; only the native methods can reach it.
	 */
	private long mContext;

	public  int OpenEncoder()
	{
		return native_AMREncoder_Open();
	}

	public  int CloseDecoder()
	{
		return native_AMREncoder_Close();
	}

	public int Encode(byte[] inByte, int inOff, int inLen, byte[]outByte)
	{
		return native_AMRDecoder_Encode(inByte, inOff, inLen, outByte);
	}


	private native int native_AMREncoder_Open();
	private native int native_AMRDecoder_Encode(byte[] inByte, int inOff, int inLen, byte[]outByte);
	private native int native_AMREncoder_Close();

}
