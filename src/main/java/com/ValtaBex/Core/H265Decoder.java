/*
 * Wraps one hardware HEVC decoder. OpenDecoder creates and configures it for 1920x1080 output onto
 * the shared surface and retries when that fails. Decode then feeds one start-code-prefixed packet
 * per call and drains whatever frames are ready. Decode holds back packets until one looks like a
 * stream start, and when the codec fails it closes and reopens it in place, so callers only see 0
 * or a value derived from the frame crop. Each successful open, and each reopen inside Decode,
 * starts a background thread that asks the camera driver for its video settings when a VideoForMap
 * is set and is not finishing. Decoded buffers are dropped until the codec reports its output
 * format, and rendered after that.
 */
package com.ValtaBex.Core;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import my.fun.cam.lac110.VideoForMap;
import my.fun.cam.lac110.ValtaBexApplication;

/**
 * Drives one hardware HEVC decoder held in ValtaBexApplication.mediaCodecH265 and renders to
 * ValtaBexApplication.currentSurface; it is not thread safe and the codec field is shared.
 */
public class H265Decoder {

	/**
	 * Cleared when a new stream starts and whenever a call to Decode gets at least one frame out.
	 */
	ArrayList<MyData> listLastDecode =new ArrayList<MyData>();
	/**
	 * 0 means Decode is still waiting for a stream-start packet; 1 means every packet is fed.
	 * OpenDecoder resets it to 0.
	 */
	int isFirstDecode=0;
	VideoForMap mVideoForMap=null;
	/**
	 * Passed to releaseOutputBuffer: false drops decoded buffers and true renders them to the
	 * surface. It turns true on the first INFO_OUTPUT_FORMAT_CHANGED, and OpenDecoder resets it.
	 */
	boolean isRender=false;
	/**
	 * Returns 0 once a codec is configured and started, or -1 after ten failed attempts with a 300
	 * ms sleep after each, so about 3 s of waiting in the worst case.
	 */
	public int OpenDecoder()
	{
		int ret =0;
		isRender=false;
		isFirstDecode = 0;
		ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode H265Decoder OpenDecoder MediaCodec");
		int errcount=10;
		while(errcount>0)
		{
			ret =0;
			// Releases any codec left from an earlier open or attempt, so each attempt starts from
			// null.
			CloseDecoder();
			ValtaBexApplication.isHardwareOpen =1;
			try {
				ValtaBexApplication.mediaCodecH265 = MediaCodec
						.createDecoderByType("video/hevc");
				ValtaBexApplication.MyLog("mlog", "myu",
						"H265 Decode H265Decoder MediaCodec.createDecoderByType "
								+ ValtaBexApplication.mediaCodecH265);

				// The size is only a hint to the decoder; the actual frame size is read from each
				// output format in Decode.
				MediaFormat mediaFormat = MediaFormat
						.createVideoFormat("video/hevc", 1920,
								1080);
				ValtaBexApplication.MyLog("mlog", "myu",
						"H265 Decode H265Decoder mediaFormat " + mediaFormat);

				ValtaBexApplication.MyLog("mlog", "myu",
						"H265 Decode H265Decoder ValtaBexApplication.currentSurface "
								+ ValtaBexApplication.currentSurface);

				// Passing the shared surface makes the codec render there; flags of 0 configure it
				// as a decoder.
				ValtaBexApplication.mediaCodecH265.configure(mediaFormat,
						ValtaBexApplication.currentSurface, null,
						0);

				ValtaBexApplication.mediaCodecH265.start();

				ValtaBexApplication.mediaCodecH265.flush();

			} catch (Exception e) {
				ValtaBexApplication.MyLog("mlog", "myu",
						"H265 Decode H265Decoder OpenDecoder exception "
								+ Log.getStackTraceString(e));
			
				// Releases a codec that this attempt only half set up, so that the null check
				// below reports the failure.
				try {
					CloseDecoder();
				} catch (Exception e2) {

				}
				 ret = -1;

				
			}
			

			if (ValtaBexApplication.mediaCodecH265 == null	|| ret == -1) {
				ValtaBexApplication.MyLog("mlog", "myu",
						"H265 Decode H265Decoder OpenDecoder error");
				ret = -1;
				try {
					Thread.sleep(300);
				} catch (Exception e2) {

				}
			}
			else
			{
				break;
			}
			
			errcount--;
		}
		

		if (ValtaBexApplication.mediaCodecH265 == null	|| ret == -1) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"H265 Decode H265Decoder OpenDecoder error return");
			return -1;
		} else {
			ValtaBexApplication.MyLog("mlog", "myu",
					"H265 Decode H265Decoder OpenDecoder ok return");

			
		        


		        // Runs off the caller's thread so the driver request does not delay the return. If
		        // no VideoForMap was set, or any call throws, the catch drops the exception and no
		        // request is made.
		        new Thread(new Runnable() {
		        	
                    @Override
                    public void run() {
                    	try {
                        	if(mVideoForMap.isFinishing()==false&&mVideoForMap!=null)
                        	{
                        		 if(ValtaBexApplication.mCameraDriver!=null)
                                 {
                        			 ValtaBexApplication.MyLog("mlog", "myu",
                        					 "H265 Decode RequestVideoSettings end"+ValtaBexApplication.mCameraDriver.RequestVideoSettings()); 
                                 }
                        	}
                        	
						} catch (Exception e2) {
						}
                    	
                    }
                }).start();
            
				
			
			
			
			return 0;

		}

	}

	/**
	 * Does nothing when no codec is held. Errors from stop or release are logged and 0 is still
	 * returned.
	 */
	public int CloseDecoder() {
		ValtaBexApplication.MyLog("mlog", "myu",
				"x H265 Decode H265Decoder CloseDecoder "
						+ ValtaBexApplication.mediaCodecH265);
		try {
			if (ValtaBexApplication.mediaCodecH265 != null) {
				ValtaBexApplication.mediaCodecH265.stop();
				ValtaBexApplication.mediaCodecH265.release();
				ValtaBexApplication.mediaCodecH265 = null;

			}
		} catch (Exception e) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"H265 Decode H265Decoder CloseDecoder exception "
							+ Log.getStackTraceString(e));
		}

		return 0;
	}

	/**
	 * Returns 0 when the packet is skipped or decoding throws. Otherwise it returns 2*(w)*(h) from
	 * the last frame's crop: crop right 1919 and bottom 1079 give 2*1920*1080 = 4147200, and 2
	 * means no frame came out. The dst argument is not written.
	 */
	public int Decode(byte[] mbuffer,byte[] dst) {
		int nWidth=0;
		int nHeight=0;
		ValtaBexApplication.MyLog("mlog", "myu","H265 Decode start "+mbuffer.length+"XXX"+mbuffer[0]+"x"+mbuffer[1]+"x"+mbuffer[2]+"x"+mbuffer[3]+"x"+mbuffer[4]);
		
		// Until a stream start is seen, packets are dropped; the first packet fed must begin with
		// the start code 0,0,0,1 followed by a fifth byte of 64.
		if(isFirstDecode==0)
		{
			if(mbuffer.length<5||mbuffer[0]!=0||mbuffer[1]!=0||mbuffer[2]!=0||mbuffer[3]!=1||mbuffer[4]!=64)
			{
				ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode H265Decoder decode skip non i frame");
				return 0;
			}
			isFirstDecode=1;
			
			listLastDecode.clear();
		}
		
		
		
		byte[] buffer = new byte[mbuffer.length];
		MyData mydata =new MyData();
		mydata.mData=buffer;
		
		listLastDecode.add(mydata);
		
		
		
		int inputBufferIndex = -1;
		boolean isisFirstDecode=false;
		try {

			// Makes up to 30 attempts to get an input buffer, each waiting 10 ms (10000 µs). A
			// failure or a timeout reopens the codec and sleeps 50 ms before the next try.
			int circleindex=30;
			while(true)
			{
				try {
					inputBufferIndex = ValtaBexApplication.mediaCodecH265
							.dequeueInputBuffer(10000);
				} catch (Exception e) {
					ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode mediaCodec.dequeueInputBuffer exception"+ Log.getStackTraceString(e));
					
					 CloseDecoder();
		        	 OpenDecoder();
		        	
		        	 
		        	 // OpenDecoder reset the flag to 0; setting it back lets the packet in hand go
		        	 // to the new codec instead of failing the start check. isisFirstDecode
		        	 // records the reopen so that settings are requested below.
		        	 isFirstDecode=1;
		        	 isisFirstDecode=true;
		        	 
		        	 Thread.sleep(50);
				}
				
				 if(inputBufferIndex >= 0)
        		 {
        			 break;
        		 }
        		 else
        		 {
        			 ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode mediaCodec.dequeueInputBuffer inputBufferIndex <0"+ inputBufferIndex);
        		 
        			 CloseDecoder();
    	        	 OpenDecoder();
    	        	 
    	        	 
    	        	 isFirstDecode=1;
    	        	 isisFirstDecode=true;
    	        	 
					Thread.sleep(50);
        		 }
        	
				 circleindex--;
				 if(circleindex<=0)
				 {
					 break;
				 }
					 
				 
			}
			 
        	 isFirstDecode=1;
        	 
        	 // After any reopen, asks the camera driver for its video settings on a separate
        	 // thread, the same way OpenDecoder does.
        	 if(isisFirstDecode==true)
        	 {
        		 new Thread(new Runnable() {
			        	
                       @Override
                       public void run() {
                       	try {
                           	if(mVideoForMap.isFinishing()==false&&mVideoForMap!=null)
                           	{
                           		 if(ValtaBexApplication.mCameraDriver!=null)
                                 {
                           			 ValtaBexApplication.MyLog("mlog", "myu",
                           					 "H265 Decode RequestVideoSettings end"+ValtaBexApplication.mCameraDriver.RequestVideoSettings()); 
                                 }
                           	}
                           	
   						} catch (Exception e2) {
   						}
                       	
                       }
                   }).start();
        	 }
        	 

			// If all 30 attempts failed, the packet is dropped, but output is still drained below.
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = ValtaBexApplication.mediaCodecH265.getInputBuffer(inputBufferIndex);
				inputBuffer.clear();
				inputBuffer.put(mbuffer, 0, mbuffer.length);

				ValtaBexApplication.mediaCodecH265.queueInputBuffer(inputBufferIndex, 0,mbuffer.length, 0, 0);
				
			} else {
				ValtaBexApplication.MyLog("mlog", "myu", "Test H265 Decode queueInputBuffer error "+ inputBufferIndex);

			}

			MediaCodec.BufferInfo mbi = new MediaCodec.BufferInfo();

			// Waits up to 20 ms (200*100 µs) for a decoded frame.
			int isok = ValtaBexApplication.mediaCodecH265.dequeueOutputBuffer(mbi,200*100);

			if(isok>=0)
			{
				// Drains every ready frame and keeps the crop of the last one. Crop right and
				// bottom are inclusive edges, which is why 1 is added to each further down.
				while (isok >= 0) {
					MediaFormat outputFormat = ValtaBexApplication.mediaCodecH265.getOutputFormat(isok);
					 nWidth = outputFormat.getInteger(outputFormat.KEY_CROP_RIGHT);
					 nHeight = outputFormat.getInteger(outputFormat.KEY_CROP_BOTTOM);

					ValtaBexApplication.MyLog("mlog", "myu",
							"Test H265 Decode ok " + nWidth + " " + nHeight
									);

					ValtaBexApplication.mediaCodecH265.releaseOutputBuffer(isok,
							isRender);
					isok = ValtaBexApplication.mediaCodecH265.dequeueOutputBuffer(mbi,200*100);
					// A format change during draining ends the loop, since its code is negative;
					// frames from then on are rendered.
					if (isok == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
						ValtaBexApplication.mediaCodecH265.getOutputFormat();
						
						isRender=true;
						
						ValtaBexApplication.MyLog("mlog", "myu",
								"H265 Decode INFO_OUTPUT_FORMAT_CHANGED");

					}

				}
			}
			else
			{
				
				// Handles a format change reported before any frame by turning rendering on for
				// later frames.
				if (isok == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					ValtaBexApplication.mediaCodecH265.getOutputFormat();
					
					isRender=true;
					
					
					ValtaBexApplication.MyLog("mlog", "myu",
							"H265 Decode INFO_OUTPUT_FORMAT_CHANGED");

				}	
				
			}
			
		
			
			
			
			// With no output both crops stay 0, giving 2*1*1 = 2, which the test below treats as
			// no frame.
			nWidth=2*(nWidth+1)*(nHeight+1);
			
			if(nWidth>2)
			{
				ValtaBexApplication.MyLog("mlog", "myu",
						"H265 Decode listLastDecode.clear ");
				listLastDecode.clear();
				
			}
			
			
			
			return nWidth;
		} catch (Exception e) {
			ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode exception "
					+ Log.getStackTraceString(e));

			
			// The reopen resets isFirstDecode to 0, so following packets wait for a stream start
			// again.
			CloseDecoder();
			OpenDecoder();
	
			
		}

		return 0;
	}
	

	
	/**
	 * Holds one byte array per entry of listLastDecode.
	 */
	public class MyData {
		public byte[] mData;

	}
	
	/**
	 * Must be set before OpenDecoder runs, or its settings-request threads do nothing.
	 */
	public void SetVideoForMap(VideoForMap mVideoForMap) {
		this.mVideoForMap = mVideoForMap;
	}

}
