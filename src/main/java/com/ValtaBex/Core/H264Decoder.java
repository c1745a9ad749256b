/*
 * Decodes H.264 frames either with an Android MediaCodec that renders to
 * ValtaBexApplication.currentSurface or with a native decoder that writes into the caller's out
 * array. OpenDecoder picks the path and records it in the shared static
 * ValtaBexApplication.isHardwareOpen (1 hardware, 0 native, -1 closed), which Decode and
 * CloseDecoder read to choose which decoder to use or release. Call OpenDecoder before Decode and
 * CloseDecoder when done; Decode reopens the decoder after codec errors in the mode saved in
 * lastForceSoftware.
 */
package com.ValtaBex.Core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

import my.fun.cam.lac110.VideoForMap;
import my.fun.cam.lac110.ValtaBexApplication;

public class H264Decoder {
	private native int native_H264Decoder_Open();
	private native int native_H264Decoder_Close();
	private native int native_H264Decoder_Decode(byte[] in, byte[] out);
	private native int native_H264Decoder_CheckResolution(byte[] in);
	
	private long mContext;
	MediaCodec mediaCodec = null;
	/**
	 * Set by each OpenDecoder call so that recovery in Decode reopens in the same mode; it is -1
	 * until the first open.
	 */
	int lastForceSoftware = -1;
	static {
		// The library loads when the class initializes, before any native method can be called.
		System.loadLibrary("AVCodec_jni");
	}
	/**
	 * Stays 1 for the rest of this instance's life once a frame passes the start check, so that
	 * check applies only until then.
	 */
	int isFirstDecode = 0;
	private int mHeight = -1;
	private int mWidth = -1;

	public int OpenDecoder(int forceSoftware)
	{
		int ret = 0;

		ValtaBexApplication.MyLog("mlog", "myu", "H264 OpenDecoder: " + forceSoftware + " " + ValtaBexApplication.isHardwareDecode + " " + ValtaBexApplication.isSplitDecode);
		
		lastForceSoftware = forceSoftware;
		// MediaCodec is tried only when hardware decoding is enabled, split decoding is off and
		// the caller did not force software; every other case opens the native decoder.
		if (ValtaBexApplication.isHardwareDecode == 1 && forceSoftware == 0 && ValtaBexApplication.isSplitDecode == 0) {
			ValtaBexApplication.isHardwareOpen = 1;//Inform method "Decode()" to do hardware decode.
			
			ValtaBexApplication.MyLog("mlog", "myu", "H264 OpenDecoder MediaCodec");
			try {
				mediaCodec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
				ValtaBexApplication.MyLog("mlog", "myu", "MediaCodec.createDecoderByType " + mediaCodec);
				MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
				ValtaBexApplication.MyLog("mlog", "myu", "mediaFormat " + mediaFormat);
				mediaCodec.configure(mediaFormat, ValtaBexApplication.currentSurface, null, 0);
				ret = 0;
				mediaCodec.start();
			} catch (Exception e) {
				ValtaBexApplication.MyLog("mlog", "myu", "OpenDecoder exception " + Log.getStackTraceString(e));
				// Releases a codec that was created but failed to configure or start before
				// falling back to the native decoder.
				if (mediaCodec != null) {
					mediaCodec.release();
					mediaCodec = null;
				}
				ret = 1;
			}
			if (mediaCodec == null || ret == 1) {
				ValtaBexApplication.isHardwareOpen = 0; //Fail to open MediaCodec, so turn back to software decode.
				ValtaBexApplication.MyLog("mlog", "myu", "ValtaBexApplication.isHardwareDecode " + ValtaBexApplication.isHardwareDecode);
				ret = native_H264Decoder_Open();
			} else {
				ret = 0;
				ValtaBexApplication.MyLog("mlog", "myu", "H264 OpenDecoder return 0");
			}
		} else {
			ValtaBexApplication.isHardwareOpen = 0; //Inform method "Decode()" to do software decode.
			
			ValtaBexApplication.MyLog("mlog", "myu", "H264 OpenDecoder ffmpeg");
			ret = native_H264Decoder_Open();
		}
		return ret;
	}
	
	public int CloseDecoder()
	{
		int ret = 0;
		try {
			// If isHardwareOpen is already -1, neither branch runs and 0 is returned, so a
			// repeated close does nothing; exceptions are swallowed.
			if (ValtaBexApplication.isHardwareOpen == 1) {
				if (mediaCodec != null) {
					mediaCodec.stop();
					mediaCodec.release();
					mediaCodec = null;
				}
				ValtaBexApplication.isHardwareOpen = -1;
			} else if (ValtaBexApplication.isHardwareOpen == 0) {
				ValtaBexApplication.isHardwareOpen = -1;
				ret = native_H264Decoder_Close();
			}
		} catch(Exception e) {
			
		}
		return ret;
	}
	
	
	public int Decode(byte[] in, byte[] out) {
		int ret = 0;
		ValtaBexApplication.MyLog("mlog", "myu", "H264Decoder Decode start");
		//Check first frame is I frame or not.
		if (isFirstDecode == 0) {
			// Frames are dropped with result 0 until one has at least 5 bytes and byte 4 equals
			// 0x47 or 0x67.
			if (in.length < 5 || (in[4] != 0x47 && in[4] != 0x67)) {
				ValtaBexApplication.MyLog("mlog", "myu", "decode skip non i frame");
				return 0;
			} else {
				isFirstDecode = 1;
			}
		}
		
		try {
			//Hardware or software decode
			if (ValtaBexApplication.isHardwareOpen == 1) {
				int size = -1;
				// Allows 20 attempts: each failed dequeue reopens the decoder twice with 50 ms
				// pauses, and after the 20th failure the loop goes on with inputBufferIndex -1, so
				// the frame is not queued but output is still drained.
				int testcount = 20;
				while (true) {
					int inputBufferIndex = -1;
					try {
						// MediaCodec timeouts are in microseconds, so this waits up to 1 ms for an
						// input buffer and the output call below up to 10 microseconds.
						inputBufferIndex = mediaCodec.dequeueInputBuffer(1000);
					} catch (Exception e) {
						//Refresh mediaCodec when MediaCodec is error
						ValtaBexApplication.MyLog("mlog", "myu", "decode mediaCodec.dequeueInputBuffer exception" + Log.getStackTraceString(e));
						CloseDecoder();
						OpenDecoder(lastForceSoftware);
						Thread.sleep(50);
						ValtaBexApplication.MyLog("mlog", "myu", "decode mediaCodec.dequeueInputBuffer inputBufferIndex <0" + inputBufferIndex);
						CloseDecoder();
						OpenDecoder(lastForceSoftware);
						Thread.sleep(50);
						// retry, and after the last attempt go on without an input buffer
						if (--testcount > 0) {
							continue;
						}
					}
					ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode queueInputBuffer before " + inputBufferIndex);
					if (inputBufferIndex >= 0) {
						ByteBuffer inputBufer = mediaCodec.getInputBuffer(inputBufferIndex);
						inputBufer.clear();
						inputBufer.put(in, 0, in.length);
						mediaCodec.queueInputBuffer(inputBufferIndex, 0, in.length, 0, 0);
						ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode queueInputBuffer");
					}
					
					MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
					ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode dequeueOutputBuffer before");
					int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 10);
					ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode dequeueOutputBuffer " + outputBufferIndex);

					int cropRight = 0;
					int cropBottom = 0;
					if(outputBufferIndex >= 0) {
						// Drains every ready output buffer and renders each one to the surface;
						// the crop values kept are those of the last buffer, and any negative
						// status such as INFO_OUTPUT_FORMAT_CHANGED ends the loop.
						while(outputBufferIndex >= 0) {
							MediaFormat format = mediaCodec.getOutputFormat(outputBufferIndex);
							cropRight=format.getInteger("crop-right");
							cropBottom=format.getInteger("crop-bottom");
							ValtaBexApplication.MyLog("mlog", "myu", "Test H264 Decode ok " + cropRight + " " + cropBottom );

							mediaCodec.releaseOutputBuffer(outputBufferIndex, true);
							
							outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
							if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				                mediaCodec.getOutputFormat();
				                ValtaBexApplication.MyLog("mlog", "myu", "Decode INFO_OUTPUT_FORMAT_CHANGED");
				            }
						}
					} else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
		                mediaCodec.getOutputFormat();
		                ValtaBexApplication.MyLog("mlog", "myu", "Decode INFO_OUTPUT_FORMAT_CHANGED");
		            }
					// Example: crop-right 1919 and crop-bottom 1079 give 1920*1080*2 = 4147200; if
					// no buffer was ready, both stay 0 and the result is 2. This path returns here
					// and never writes to out.
					size = (cropRight+1) * (cropBottom+1) * 2;
					return size;
				}
			} else if(ValtaBexApplication.isHardwareOpen == 0) {
				ret = native_H264Decoder_Decode(in, out);
				// A result of 999 from the native call closes the decoder, reopens it forced to
				// software and decodes the same frame once more.
				if (ret == 999) {
					ValtaBexApplication.MyLog("d", "H264Decoder", "Reset Decoder.");
					CloseDecoder();
					ValtaBexApplication.MyLog("d", "H264Decoder", "Closed Decoder.");
					OpenDecoder(1);
					ValtaBexApplication.MyLog("d", "H264Decoder", "New Decoder.");
					ret = native_H264Decoder_Decode(in, out);
				}
			}
		} catch (Exception e) {
			// Any other failure reopens the decoder in the last mode and returns ret, which is
			// still 0 on the hardware path.
			ValtaBexApplication.MyLog("mlog", "myu", "H264 Decode exception " + Log.getStackTraceString(e));
			CloseDecoder();
			OpenDecoder(lastForceSoftware);
		}
		return ret;
	}
	
	
	VideoForMap mVideoForMap = null;
	
	public void SetVideoForMap(VideoForMap videoForMap){
		mVideoForMap = videoForMap;
	}

}
