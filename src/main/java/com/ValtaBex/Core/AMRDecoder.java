/*
 * Thin Java front for a native AMR decoder in the AVCodec_jni library, which the static block
 * loads when the class is first initialized.
 */
package com.ValtaBex.Core;

public class AMRDecoder {
    static  
    {  
        System.loadLibrary("AVCodec_jni");
    }
	/**
	 * Java code never reads or writes this field; only the native methods can reach it.
	 */
	private long mContext;

	public  int OpenDecoder()
	{
		// Closing first lets a repeated open replace any decoder already open on this object.
		native_AMRDecoder_Close();
		return native_AMRDecoder_Open();
	}

	public  int CloseDecoder()
	{
		return native_AMRDecoder_Close();
	}

	public int Decode(byte[] inByte, int inOff, int inLen, byte[]outByte)
	{
		return native_AMRDecoder_Decode(inByte, inOff, inLen, outByte);
	}


	private native int native_AMRDecoder_Open();
	private native int native_AMRDecoder_Decode(byte[] inByte, int inOff, int inLen, byte[]outByte);
	private native int native_AMRDecoder_Close();
}
