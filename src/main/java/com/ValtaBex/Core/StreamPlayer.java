/*
 * Receives encoded audio and video frames from driver callbacks, queues them, and decodes and
 * plays them on three background threads. Video enters through onVideoFrameReady or
 * onVideoFrameReady_H265, then PlayVideo or PlayVideo_H265, which rejoin fragments that lack a
 * start code in videoFrameWhole and queue whole frames in mVideoData. PlayerVideoThread decodes
 * each frame with the H264 or H265 decoder, as picked by isH265Decoding, and hands raw frames to
 * the video callback through AVPlay. Audio runs from PlayAudio to mAudioData, is decoded by
 * PlayerAudioThread into mAudioDataDecoded, and is played by PlayerAudioThreadDecoded. Start calls
 * Init and then starts the threads; Stop joins them and clears the queues and callbacks; DeInit
 * stops and then closes the decoders.
 */
package com.ValtaBex.Core;

import android.os.Handler;
import android.util.Log;

import com.ValtaBex.AV.AudioDataCallback;
import com.ValtaBex.AV.VideoDataCallback;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import my.fun.cam.lac110.AccountCameraVideoActivity;
import my.fun.cam.lac110.VideoForMap;
import my.fun.cam.lac110.ValtaBexApplication;

/**
 * Implements both driver callback interfaces so a driver can push frames straight into the queues.
 */
public class StreamPlayer implements CameraDriver.AudioPlayCallback, CameraDriver.VideoDisplayCallback {
	static final String LOG_TAG = "STREAM_PLAYER";
	
	/**
	 * Holds a reference to the caller's array, not a copy. The decoding threads read the whole
	 * mMediaData array and never read mOffset; only the decoded-audio path uses mDataLength as the
	 * play length.
	 */
	public class MediaData{
		public MediaData(byte data[], int offset, int len, long timestamp) {
			mTimeStamp = timestamp;
			mMediaData = data;
			mOffset = offset;
			mDataLength = len;
		}
		public long mTimeStamp;
		public byte mMediaData[];
		public int mOffset;
		public int mDataLength;
	}
	
	/**
	 * PlayVideo_H265 sets this to 1 and PlayVideo sets it to 0. The video thread reads it on every
	 * frame to pick a decoder and to decide whether to reopen them.
	 */
	int isH265Decoding = 0;

	public class PlayerAudioThread extends Thread {
		private final static String LAG_TAG = "PlayerThread";
		private boolean mbStopFlag = false;

		/**
		 * Reused output buffer for each AMR decode, so every use of its contents below takes a
		 * clone first.
		 */
		private byte[] buf = new byte[4096];

		int isWaitBuffer = 1;
		
		/**
		 * The loop checks mbStopFlag only after it has drained the queue or slept, so join returns
		 * only once the current backlog is decoded.
		 */
		public void StopPlayer() throws InterruptedException {
			mbStopFlag = true;
			isWaitBuffer = 1;
			ValtaBexApplication.MyLog("i", "PlayerAudioThread", "Remi this.join()");
			this.join();
		}

		/**
		 * A Thread can be started only once, so each instance is good for one run; Stop drops the
		 * instance and Start builds a new one.
		 */
		public int StartPlayer() {
			mbStopFlag = false;
			this.start();
			isWaitBuffer = 1;
			return 0;
		}

		@Override
		public void run() {
			int ret = 0;

			do {
				try {
					// Decodes every queued packet in turn and sleeps 2 ms when the queue is empty,
					// so the thread never spins.
					if (!mAudioData.isEmpty()) {
						while (!mAudioData.isEmpty()) {
							
							MediaData data = mAudioData.remove(0);
							
							// Decodes the whole packet array into buf; the returned count is used
							// as the valid length of the decoded audio.
							ret = mAmrDecoder.Decode(data.mMediaData, 0,
									data.mMediaData.length, buf);
							
							// A clone goes to the far-end hook because buf is overwritten by the
							// next decode.
							ValtaBexApplication.MyAECFarend(buf.clone(), ret);
							
							ValtaBexApplication.MyLog("mlog", "myu",
									"checkaudio Decode " + data.mMediaData.length
											+ " " + ret);
							// Queued with length ret and timestamp 0 for the playback thread; a
							// second clone keeps it apart from the hook's copy.
							MediaData decodedata = new MediaData(buf.clone(), 0,
									ret, 0);
							mAudioDataDecoded.add(decodedata);
						}
					} else {
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}
			} while (!mbStopFlag);

		}

	}
	
	/**
	 * Plays decoded audio in bursts to absorb jitter: it waits until 3 packets are buffered, plays
	 * everything queued, then waits for 3 again. For example, if packets arrive one at a time,
	 * nothing plays until the third arrives; then all three play back to back and the thread goes
	 * back to waiting.
	 */
	public class PlayerAudioThreadDecoded extends Thread {
		private final static String LAG_TAG = "PlayerThreadDecoded";
		private boolean mbStopFlag = false;

		private byte[] buf = new byte[4096];

		int isWaitBuffer = 1;
		
		public void StopPlayer() throws InterruptedException {
			mbStopFlag = true;
			isWaitBuffer = 1;
			ValtaBexApplication.MyLog("i", "PlayerAudioThreadDecoded", "Remi this.join()");
			this.join();
		}

		public int StartPlayer() {
			mbStopFlag = false;
			this.start();
			isWaitBuffer = 1;
			return 0;
		}

		@Override
		public void run() {

			do {
				try {
					// While isWaitBuffer is 0 the queue is played out; packets that arrive during
					// the drain are played in the same burst.
					if (isWaitBuffer == 0) {
						while (!mAudioDataDecoded.isEmpty()) {
							MediaData decodedata = mAudioDataDecoded.remove(0);
							ValtaBexApplication.MyLog("mlog", "myu",
									"checkaudio AVPlay " + decodedata.mDataLength + " "+mAudioDataDecoded.size());
							// Type 1 routes to the audio callback; if no callback is set, the
							// packet is dropped.
							AVPlay(1, decodedata.mMediaData, 0,
									decodedata.mDataLength);
						}
						if (mAudioDataDecoded.isEmpty()) {
							// wait for the buffer to refill before playing again
							isWaitBuffer = 1;
						}
					} else {
						// Playback does not resume until 3 packets are queued; below that the
						// thread only sleeps.
						if (mAudioDataDecoded.size() >= 3) {
							isWaitBuffer = 0;
						}
						try {
							Thread.sleep(2);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}
			} while (!mbStopFlag);

		}

	}

	// Player thread
	public class PlayerVideoThread extends Thread {
		private final static String LAG_TAG = "PlayerThread";
		private boolean mbStopFlag = false;

		/**
		 * Output buffer for both video decoders; the decode result says how many leading bytes
		 * hold the frame.
		 */
		private byte[] buf = new byte[6220800];

		/**
		 * Releases the large buffer reference when the thread object is collected.
		 */
		@Override
		protected void finalize() throws Throwable {
			ValtaBexApplication.MyLog("mlog", "myu", "PlayerVideoThread finalize");
			super.finalize();
			buf = null;
		}

		/**
		 * Sets the stop flag and waits for run to finish its current pass, so no decode is in
		 * progress when this returns.
		 */
		public void StopPlayer() throws InterruptedException {
			mbStopFlag = true;
			ValtaBexApplication.MyLog("i", "PlayerVideoThread", "Remi this.join()");
			this.join();
		}

		public int StartPlayer() {
			mbStopFlag = false;
			this.start();

			return 0;
		}

		@Override
		public void run() {
			// On Android a negative priority ranks above the default, so decoding is favoured over
			// ordinary threads.
			android.os.Process
					.setThreadPriority(-16);
			int ret = 0;
			ValtaBexApplication.MyLog("mlog", "myuflowx",
					"Video Play Thread running");
			// Resets shared flags so each new thread treats its first queued frame as the first.
			// In H264 mode this makes it recreate the decoders and skip displaying the first few
			// frames.
			isfirstvideo = false;
			isfirstvideoFrame = false;

			isNeedCombineVideo = 0;
			
			ValtaBexApplication.MyLog("mlog", "myu",
                    "Decode clear3");
			// After the first decoded frame, the next 5 decoded frames are dropped. Frame 1 sets
			// isfirstvideoFrame, frames 2 to 6 take countClear from 5 down to 0, and frame 7 is
			// the first one shown.
			int countClear = 5;
			do {
				try {
					// Takes a frame only when more than 2 are queued. The tail entry therefore
					// stays in the list, where PlayVideo may pull it back to append a fragment.
					if (mVideoData.size() > 2) {
						boolean isFirstVideoData;
						if (!isfirstvideo) {
							isfirstvideo = true;
							ValtaBexApplication.MyLog("mlog", "myu_h264",
									"H265 decode PlayVideo First Video Data Decode");
							isFirstVideoData = true;
						} else {
							isFirstVideoData = false;
						}
						MediaData data = mVideoData.remove(0);
						if (ValtaBexApplication.isHardwareOpen == 1 && data.mMediaData[0] == 0
								&& data.mMediaData[1] == 0 && data.mMediaData[2] == 0) {
							byte startCodeEnd = data.mMediaData[3];
						}
						
						// reopen the decoders before the first H264 frame
						if (isFirstVideoData && isH265Decoding != 1) {
							ValtaBexApplication
									.MyLog("mlog",
											"myu",
											"H265 Decode StreamPlayer thread run2 mH265Decoder.CloseDecoder");
							mH265Decoder.CloseDecoder();
							mH265Decoder = null;
							mH265Decoder = new H265Decoder();
							mH264Decoder.CloseDecoder();
							mH264Decoder = null;
							mH264Decoder = new H264Decoder();
							mH264Decoder.OpenDecoder(0);
							if (mVideoForMap != null) {
								mH265Decoder.SetVideoForMap(mVideoForMap);
								mH264Decoder.SetVideoForMap(mVideoForMap);
							}
							
						}
						// The per-frame flag lets one thread switch decoders whenever the source
						// switches between the two entry points.
						if(isH265Decoding == 1)
							ret = mH265Decoder.Decode(data.mMediaData, buf);
						else {
							ret = mH264Decoder.Decode(data.mMediaData, buf);
						}

						// Hex of the first frame bytes, used only for the log line below.
						String tmpData = "";
						if (data.mMediaData.length >= 9) {
							tmpData = String.format(
									"%02X%02X%02X%02X%02X%02X%02X%02X",
									data.mMediaData[0],
									data.mMediaData[1],
									data.mMediaData[2],
									data.mMediaData[3],
									data.mMediaData[4],
									data.mMediaData[5],
									data.mMediaData[6],
									data.mMediaData[7],
									data.mMediaData[8]);
						}

						if(isH265Decoding == 1)
							ValtaBexApplication.MyLog("mlog", "myu_h264",
									" H265 Decode Video Decode ret "
											+ data.mMediaData.length + " "
											+ ret + " " + tmpData);
						else
							ValtaBexApplication.MyLog("mlog", "myu_h264",
									" H264 Decode Video Decode ret "
											+ data.mMediaData.length + " "
											+ ret + " " + tmpData + " " + ValtaBexApplication.isHardwareOpen);

						// the decoded frame size tells whether the stream is SD or HD
						boolean isHD = true;
						// Decoded sizes are mapped to SD or HD only while isHD_SD_First is 0; the
						// first match sets it to 1 and publishes isHD to the application and
						// activity, so later frames cannot change it. For example, a first result
						// of 614400 publishes false, and a later 1843200 changes nothing. A size
						// not in the list leaves everything as it was.
						if (ret == 614400
								|| ret == 811008
								|| ret == 814080) {
							if (AccountCameraVideoActivity.isHD_SD_First == 0) {
								AccountCameraVideoActivity.isHD_SD_First = 1;
								isHD = false;
								ValtaBexApplication.isHD = isHD;
								AccountCameraVideoActivity.isHD = isHD;
								ValtaBexApplication
										.MyLog("mlog", "myu",
												"StreamPlayer set isHD "
														+ AccountCameraVideoActivity.isHD);
							}
						} else if (ret == 1843200) {
							if (AccountCameraVideoActivity.isHD_SD_First == 0) {
								AccountCameraVideoActivity.isHD_SD_First = 1;
								isHD = true;
								ValtaBexApplication.isHD = isHD;
								AccountCameraVideoActivity.isHD = isHD;
								ValtaBexApplication
										.MyLog("mlog", "myu",
												"StreamPlayer set isHD "
														+ AccountCameraVideoActivity.isHD);
							}
						} else if (ret == 2457600) {
							if (AccountCameraVideoActivity.isHD_SD_First == 0) {
								AccountCameraVideoActivity.isHD_SD_First = 1;
								isHD = true;
								ValtaBexApplication.isHD = isHD;
								AccountCameraVideoActivity.isHD = isHD;
								ValtaBexApplication
										.MyLog("mlog", "myu",
												"StreamPlayer set isHD "
														+ AccountCameraVideoActivity.isHD);
							}
						} else if (ret == 4147200) {
							if (AccountCameraVideoActivity.isHD_SD_First == 0) {
								AccountCameraVideoActivity.isHD_SD_First = 1;
								isHD = true;
								ValtaBexApplication.isHD = isHD;
								AccountCameraVideoActivity.isHD = isHD;
								ValtaBexApplication
										.MyLog("mlog", "myu",
												"StreamPlayer set isHD "
														+ AccountCameraVideoActivity.isHD);
							}
						}

						// A result above 512 counts as a decoded frame; a smaller one is only
						// logged, in H264 mode with hardware decoding off.
						if (ret > 512) {
							if (!isfirstvideoFrame) {
								isfirstvideoFrame = true;
								ValtaBexApplication.MyLog("mlog", "myu_h264",
										"First Video Frame Decode" + ret);
							} else if (countClear > 0) {
								countClear--;
								ValtaBexApplication.MyLog("mlog",
										"myu_h264",
										"First Video Frame Decode countClear"
												+ countClear);
							} else {

								// With hardware decoding on, software-decoded frames are counted
								// but not sent to the display callback.
								if(ValtaBexApplication.isHardwareOpen != 1)
									AVPlay(0, buf, 0, ret);
							}
						} else {
							{
								if(isH265Decoding != 1){
									if(ValtaBexApplication.isHardwareOpen != 1)
										ValtaBexApplication.MyLog("mlog", "myu_h264",
												"First Video Frame Decode err" + ret);
								}

							}
						}
					} else {
						// Sleeps 5 ms while 2 or fewer frames are queued.
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} catch (NoSuchElementException e) {
					e.printStackTrace();
				}

			} while (!mbStopFlag);
			buf = null;

		}

	}

	/**
	 * Thread objects created by Init or Start and set to null by Stop, so each start gets a fresh
	 * Thread.
	 */
	private PlayerVideoThread mPlayVideoThread;
	private PlayerAudioThread mPlayAudioThread;
	private PlayerAudioThreadDecoded mPlayAudioThreadDecoded;

	public enum State {
		STATUS_START, STATUS_PAUSE, STATUS_STOP
	};

	public enum WorkMode {
		WORK_IDLE, WORK_ACTIVE, WORK_SILENT
	};

	/**
	 * Makes Init idempotent; DeInit clears it so decoders can be opened again.
	 */
	private boolean mInitFlag = false;

	private State mVideoStatus = State.STATUS_STOP;
	private State mAudioStatus = State.STATUS_STOP;

	private AudioDataCallback mAudioPlayCallback = null;
	private VideoDataCallback mVideoDisplayCallback = null;
	/**
	 * Receives one empty message (what 8888) when the first video frame arrives after Init or
	 * Start.
	 */
	public Handler videoHandler = null;
	/**
	 * Drives the first-frame handler message; isfirstvideo below is the video thread's own
	 * first-frame flag for reopening decoders.
	 */
	private boolean isFirstVideo = false;
	public boolean isfirstvideo = false;

	long m_StartTime = 0L;
	long m_TimeOffset = 0L;

	/**
	 * Written by the driver-callback thread (append, tail pull-back, head drop) and read by the
	 * video thread; each single list call is synchronized.
	 */
	private List<MediaData> mVideoData = Collections
			.synchronizedList(new LinkedList<MediaData>());

	/**
	 * Encoded audio packets waiting for PlayerAudioThread.
	 */
	private List<MediaData> mAudioData = Collections
			.synchronizedList(new LinkedList<MediaData>());

	/**
	 * Decoded audio packets waiting for PlayerAudioThreadDecoded.
	 */
	private List<MediaData> mAudioDataDecoded = Collections
			.synchronizedList(new LinkedList<MediaData>());

	private AMRDecoder mAmrDecoder = new AMRDecoder();
	/**
	 * The H264 and H265 fields are replaced by the video thread on its first H264 frame, so
	 * references to the old instances go stale.
	 */
	private H264Decoder mH264Decoder = new H264Decoder();
	private H265Decoder mH265Decoder = new H265Decoder();

	/**
	 * Only resets fragment reassembly state; decoders are opened by Init and threads created by
	 * Init or Start.
	 */
	public StreamPlayer() {
		videoFrameWholeSize = 0;
		isNeedCombineVideo = 0;
	}
	
	private VideoForMap mVideoForMap = null;

	/**
	 * Kept so decoders that the video thread recreates can be attached to it again.
	 */
	public void SetVideoForMap(VideoForMap VideoForMap) {
		mVideoForMap = VideoForMap;
		if(mH265Decoder != null)
			mH265Decoder.SetVideoForMap(VideoForMap);
		if(mH264Decoder != null)
			mH264Decoder.SetVideoForMap(VideoForMap);
	}

	/**
	 * A null argument is ignored, so the callback cannot be cleared here; Stop clears both
	 * callbacks.
	 */
	public void SetVideoDisplayCallback(VideoDataCallback callback) {
		if (callback != null)
			mVideoDisplayCallback = callback;
	}

	public void SetAudioDisplayCallback(AudioDataCallback callback) {
		if (callback != null)
			mAudioPlayCallback = callback;
	}

	@Override
	protected void finalize() throws Throwable {
		ValtaBexApplication.MyLog("i", "", "Remi:StreamPlayer finalize");
		super.finalize();
		if (mPlayVideoThread != null)
			mPlayVideoThread = null;
	}

	/**
	 * Returns at once when already initialized. Otherwise opens the AMR decoder and, if not
	 * already open, the H265 decoder, and creates the three threads without starting them. The
	 * H264 decoder is opened later by the video thread. A failure throws before mInitFlag is set,
	 * so the next call tries again.
	 */
	public int Init() throws Exception {
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 1");
		if (mInitFlag)
			return 0;
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 2");
		int ret = 0;
		isFirstVideo = false;
		
		videoFrameWholeSize = 0;
		isNeedCombineVideo = 0;
		

		ret = mAmrDecoder.OpenDecoder();
		if (ret != 0) {
			ValtaBexApplication.MyLog("mlog", "myu",
					"StreamPlayer mAmrDecoder.OpenDecoder error");
			throw new Exception("Amr Docoder Init Failed.");
		}

		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 3");

		ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode StreamPlayer mH265Decoder open 1 isH265DecoderOpen " + isH265DecoderOpen);
		// When the H265 decoder is already open, ret still holds the AMR result (0), so the check
		// below passes.
		if(isH265DecoderOpen == 0)
			ret = mH265Decoder.OpenDecoder();
		if (ret != 0) {
			// Records the H265 open failure in an application-wide flag before throwing.
			ValtaBexApplication.errorOpenH265 = 1;
			ValtaBexApplication
					.MyLog("mlog", "myu",
							"H265 Decode StreamPlayer mH265Decoder.OpenDecoder error");
			throw new Exception("H265 Docoder Init Failed.");
		}else{
			isH265DecoderOpen = 1;
		}

		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 4");

		mPlayVideoThread = new PlayerVideoThread();
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 5");
		mPlayAudioThread = new PlayerAudioThread();
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 6");
		mPlayAudioThreadDecoded = new PlayerAudioThreadDecoded();
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Init 7");

		

		mInitFlag = true;

		return 0;

	}

	/**
	 * Stops first so the threads have exited before the decoders they use are closed. Clearing
	 * isH265DecoderOpen lets the next Init open the H265 decoder again.
	 */
	public void DeInit() {
		if (!mInitFlag)
			return;

		StreamPlayer.this.Stop();

		mAmrDecoder.CloseDecoder();
		mH264Decoder.CloseDecoder();
		ValtaBexApplication
		.MyLog("mlog", "myu",
				"H265 Decode StreamPlayer DeInit mH265Decoder.CloseDecoder");
		mH265Decoder.CloseDecoder();
		isH265DecoderOpen = 0;

		mInitFlag = false;
	}

	/**
	 * Same queueing as PlayVideo, but it marks the stream as H265, uses a different key-header
	 * byte when dropping, and accepts frames even when video is not started.
	 */
	public void PlayVideo_H265(byte data[], int offset, int len, long timestamp) {
		isH265Decoding = 1;
		// After a backlog overflow, queue heads are thrown away until one starts with the start
		// code followed by 0x40. Entries shorter than 8 bytes are always dropped. If the queue
		// empties first, isDrop stays 1 and the next call keeps dropping.
		if (isDrop == 1) {
			ValtaBexApplication.MyLog("mlog", "myu", "PlayVideo Drop start");
			int countTime = 0;
			// drop queued frames until the next key frame header
			while ((isDrop == 1) && (mVideoData.size() > 0)) {
				MediaData data1 = mVideoData.get(0);
				if (data1.mMediaData.length >= 8) {
					if (data1.mMediaData[0] == 0
							&& data1.mMediaData[1] == 0
							&& data1.mMediaData[2] == 0
							&& data1.mMediaData[3] == 1
							&& data1.mMediaData[4] == 0x40) {
						isDrop = 0;
						ValtaBexApplication.MyLog("mlog", "myu",
								"H265 PlayVideo Drop until iFrame " + countTime);
					}else{
						countTime++;
						mVideoData.remove(0);
						ValtaBexApplication.MyLog("mlog", "myu_h264",
								"H265 Decode PlayVideo drop one 3");
					} 
				} else {
					mVideoData.remove(0);
				}
			}
		}
		
		String tmpData = "";
		if (data.length >= 8) {
		if (data[0] == 0
				&& data[1] == 0
				&& data[2] == 0
				&& data[3] == 1) {
					tmpData = String.format(
							"%02X%02X%02X%02X%02X%02X%02X%02X", data[0],
							data[1], data[2], data[3], data[4], data[5],
							data[6], data[7]);
				}}
		
		// In combine mode, a start-code packet flushes the accumulated bytes as one queued frame
		// and then starts a new accumulation; other packets are appended. For example, A (start
		// code, 1000 bytes) then B (no start code, 500) leaves 1500 bytes pending, and C (start
		// code) queues that 1500-byte copy and restarts with C. The newest frame is queued only
		// when the next start code arrives.
		if (isNeedCombineVideo == 1) {
			if (data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1) {
				if (videoFrameWholeSize > 0) {
					// A copy is queued because videoFrameWhole is reused for the next frame.
					final byte[] datatmp = new byte[videoFrameWholeSize];
					System.arraycopy(videoFrameWhole, 0, datatmp, 0,
							videoFrameWholeSize);
					MediaData codedata = new MediaData(datatmp, offset,
							videoFrameWholeSize, timestamp);

					mVideoData.add(codedata);
					ValtaBexApplication.MyLog("mlog",
							"myu",
							"Decode add mVideoData.size() " + mVideoData.size()
									+ " " + videoFrameWholeSize + " "
									+ datatmp.length + " " + StreamPlayer.this
									+ "ts: " + timestamp + " tmpData "
									+ tmpData);
					videoFrameWholeSize = 0;
				}
			} else {
				ValtaBexApplication.MyLog("mlog", "myu",
						"Decode isNeedCombineVideo not head tmpData " + tmpData);
			}
			// Appends only if the packet fits in the remaining space of the 524288-byte
			// accumulator. Otherwise the pending frame and this packet are both discarded; for
			// example, 524000 pending plus 1000 new does not fit.
			if (data.length <= videoFrameWhole.length - videoFrameWholeSize) {
				System.arraycopy(data, 0, videoFrameWhole, videoFrameWholeSize,
						data.length);
				videoFrameWholeSize = videoFrameWholeSize + data.length;
			} else {
				ValtaBexApplication.MyLog("mlog", "myu",
						"Decode isNeedCombineVideo frame too large "
								+ videoFrameWholeSize + " " + data.length);
				videoFrameWholeSize = 0;
			}
		} else {
			// A start-code packet is queued by reference, so the caller must not reuse the array
			// while it is queued.
			if (data[0] == 0 && data[1] == 0 && data[2] == 0
					&& data[3] == 1) {
				MediaData codedata = new MediaData(data, offset, len, timestamp);
				mVideoData.add(codedata);
				if(isH265Decoding != 1)
				ValtaBexApplication.MyLog("mlog",
						"myu",
						"isNeedCombineVideo 0 Decode add mVideoData.size() "
								+ mVideoData.size() + " " + len + " "
								+ data.length + " " + StreamPlayer.this + "ts: "
								+ timestamp + " tmpData " + tmpData);
			} else {
				ValtaBexApplication
						.MyLog("mlog",
								"myu",
								"isNeedCombineVideo 1 a Decode mVideoData.size() "
										+ mVideoData.size()
										+ "videoFrameWholeSize"
										+ videoFrameWholeSize);
				try {
					// a fragment without start code continues the last queued frame
					if (mVideoData.size() > 0) {
						// Switches to combine mode for good, until the constructor, Init or a new
						// video thread clears the flag. The last queued frame is pulled back into
						// the accumulator with this fragment appended. If the queue is empty, the
						// fragment is dropped and the mode stays off.
						isNeedCombineVideo = 1;
						MediaData datatmp = mVideoData.remove(mVideoData.size() - 1);
						
						System.arraycopy(datatmp.mMediaData, 0,
								videoFrameWhole, 0, datatmp.mMediaData.length);
						videoFrameWholeSize = datatmp.mMediaData.length;
						System.arraycopy(data, 0, videoFrameWhole,
								videoFrameWholeSize, data.length);
						videoFrameWholeSize = videoFrameWholeSize + data.length;
						ValtaBexApplication
								.MyLog("mlog",
										"myu",
										"isNeedCombineVideo 1 Decode "
												+ mVideoData.size()
												+ " tmpData " + tmpData
												+ " videoFrameWholeSize "
												+ videoFrameWholeSize);
						
					}
				} catch (Exception ex) {
					// Any exception while rejoining is logged; the frame already pulled from the
					// queue is not put back.
					ValtaBexApplication
							.MyLog("mlog",
									"myu",
									"isNeedCombineVideo 1 Decode exception "
											+ Log.getStackTraceString(ex));
				}
			}
		}

		// Caps the backlog at 45 frames. Reaching it drops the oldest frame and sets isDrop, so
		// the next call discards frames up to the next key header. For example, at 45 queued
		// frames one is removed, leaving 44, and dropping begins on the following packet.
		if (mVideoData.size() >= 45) {
			isDrop = 1;
			mVideoData.remove(0);
			ValtaBexApplication.MyLog("mlog", "myu_h264",
					"H265 Decode PlayVideo clear frame");
		}
	}

	int lastSeq = -1;
	/**
	 * Set by Init after a successful H265 open and cleared by DeInit, so repeated Init calls do
	 * not reopen that decoder.
	 */
	int isH265DecoderOpen = 0;

	public boolean isfirstvideoFrame = false;
	
	/**
	 * Accumulator for a frame being rebuilt from fragments; videoFrameWholeSize counts its valid
	 * bytes.
	 */
	byte videoFrameWhole[] = new byte[1024*512];
	int videoFrameWholeSize = 0;
	/**
	 * 1 once any fragment without a start code has been seen; it then routes every packet through
	 * the accumulator.
	 */
	int isNeedCombineVideo = 0;
	
	/**
	 * Frames are ignored unless video playback has been started. This clears isH265Decoding so the
	 * video thread uses the H264 decoder.
	 */
	public void PlayVideo(byte data[], int offset, int len, long timestamp) {
		isH265Decoding = 0;
		if(mVideoStatus != State.STATUS_START) {
			ValtaBexApplication.MyLog("mlog", "myu_h264", "Decode PlayVideo not STATUS_START");
			return;
		}
		
		// Same drop-until-key-header loop as the H265 path, but the header byte checked is 0x47.
		if(isDrop == 1){
			ValtaBexApplication.MyLog("mlog", "myu", "PlayVideo Drop start");
			int countTime = 0;
			// drop queued frames until the next key frame header
			while ((isDrop == 1) && (mVideoData.size() > 0)) {
				MediaData data1 = mVideoData.get(0);
				if (data1.mMediaData.length >= 8) {
					if (data1.mMediaData[0] == 0
							&& data1.mMediaData[1] == 0
							&& data1.mMediaData[2] == 0
							&& data1.mMediaData[3] == 1
							&& data1.mMediaData[4] == 0x47){
						isDrop = 0;
						ValtaBexApplication.MyLog("mlog", "myu",
								"H265 PlayVideo Drop until iFrame " + countTime);
					}else{
						countTime++;
						mVideoData.remove(0);
						ValtaBexApplication.MyLog("mlog", "myu",
								"H265 PlayVideo Drop one frame " + countTime);
					} 
				} else {
					mVideoData.remove(0);
				}
			}
		}
		String tmpData = "";
		if (data.length >= 8) {
		if (data[0] == 0
				&& data[1] == 0
				&& data[2] == 0
				&& data[3] == 1) {
			tmpData = String.format("%02X%02X%02X%02X%02X%02X%02X%02X",
					data[0], data[1], data[2], data[3], data[4], data[5],
					data[6], data[7]);
		}}
		// Same fragment reassembly as PlayVideo_H265, sharing the accumulator and the mode flag.
		if(isNeedCombineVideo == 1){
			if(data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1){
				if(videoFrameWholeSize > 0){
					final byte[] datatmp = new byte[videoFrameWholeSize];
					System.arraycopy(videoFrameWhole, 0, datatmp, 0, videoFrameWholeSize);
					MediaData codedata = new MediaData(datatmp, offset, videoFrameWholeSize, timestamp);
					
					mVideoData.add(codedata);
			       ValtaBexApplication.MyLog(
	                        "mlog",
	                        "myu",
	                        "Decode add mVideoData.size() "+mVideoData.size()+" " + videoFrameWholeSize + " "+ datatmp.length + " "+StreamPlayer.this+"ts: "+ timestamp + " tmpData " + tmpData);
			       videoFrameWholeSize = 0;
				}
		       }else{
	                ValtaBexApplication.MyLog(
	                        "mlog",
	                        "myu",
	                        "Decode isNeedCombineVideo not head tmpData " + tmpData);
		       }
			if (data.length <= videoFrameWhole.length - videoFrameWholeSize) {
				System.arraycopy(data, 0, videoFrameWhole, videoFrameWholeSize, data.length);
				videoFrameWholeSize = videoFrameWholeSize + data.length;
			} else {
				ValtaBexApplication.MyLog("mlog", "myu", "Decode isNeedCombineVideo frame too large " + videoFrameWholeSize + " " + data.length);
				videoFrameWholeSize = 0;
			}
		}
		else{
			if(data[0] == 0 && data[1] == 0 && data[2] == 0 && data[3] == 1){
		    MediaData codedata = new MediaData(data, offset, len, timestamp);
	        mVideoData.add(codedata);
	        
	        ValtaBexApplication.MyLog(
	                "mlog",
	                "myu",
	                "isNeedCombineVideo 0 Decode add mVideoData.size() "+mVideoData.size()+" " + len + " "+ data.length + " "+StreamPlayer.this+"ts: "+ timestamp + " tmpData " + tmpData);
			}
			else{
				 ValtaBexApplication.MyLog(
		                    "mlog",
		                    "myu",
		                    "isNeedCombineVideo 1 a Decode mVideoData.size() "+mVideoData.size() +"videoFrameWholeSize" + videoFrameWholeSize);
			       try{
				       // a fragment without start code continues the last queued frame
				       if(mVideoData.size() > 0){
						   isNeedCombineVideo = 1;
						   MediaData datatmp = mVideoData.remove(mVideoData.size() - 1);
						   System.arraycopy(datatmp.mMediaData, 0, videoFrameWhole, 0,  datatmp.mMediaData.length);
						   videoFrameWholeSize = datatmp.mMediaData.length;
						   System.arraycopy(data, 0, videoFrameWhole, videoFrameWholeSize,  data.length);
						   videoFrameWholeSize = videoFrameWholeSize + data.length;
							   ValtaBexApplication.MyLog(
					                    "mlog",
					                    "myu",
					                    "isNeedCombineVideo 1 Decode "+mVideoData.size() + " tmpData " + tmpData + " videoFrameWholeSize " + videoFrameWholeSize);
				       }
			       }catch(Exception ex){
				       ValtaBexApplication.MyLog(
			                    "mlog",
			                    "myu",
			                    "isNeedCombineVideo 1 Decode exception " + Log.getStackTraceString(ex));
			       }
			}
		}
        
		// Same 45-frame backlog cap as the H265 path.
		if(mVideoData.size() >= 45){
			isDrop = 1;
			mVideoData.remove(0);
			ValtaBexApplication.MyLog("mlog", "myu_h264", "H265 Decode PlayVideo clear frame 2");
		}
	}

	/**
	 * Packets are queued only while audio is started. The data is cloned because the caller may
	 * reuse its buffer, and a null packet clears the pending queue.
	 */
	public void PlayAudio(byte data[], int offset, int len, long timestamp) {
		
		if(mAudioStatus != State.STATUS_START)
			return;
		
		if (data != null) {
			MediaData codedata = new MediaData(data.clone(), offset, len,
					timestamp);
			ValtaBexApplication.MyLog("mlog", "myu", "mAudioData.size() "+mAudioData.size()+" " + data.length);
			mAudioData.add(codedata);
		} else
			mAudioData.clear();

	}

	/**
	 * Each half runs only when not already started, and Init returns early if already initialized.
	 * Threads still alive are not restarted. Video status is set only after its thread starts, so
	 * PlayVideo rejects frames until then.
	 */
	public int Start() throws Exception {
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Start n" + mVideoStatus);
		if (mVideoStatus != State.STATUS_START) {
			ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Start n2" + mVideoStatus);
			Init();
			ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Start n3" + mVideoStatus);
			ValtaBexApplication.MyLog("d", LOG_TAG, "Player Start.");
			isFirstVideo = false;
			ValtaBexApplication.MyLog("mlog", "myu", "mVideoData size: " + mVideoData.size());
			if (mPlayVideoThread == null)
				mPlayVideoThread = new PlayerVideoThread();

			if (!mPlayVideoThread.isAlive())
				mPlayVideoThread.start();

			ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Start " + mVideoStatus);
			mVideoStatus = State.STATUS_START;
			ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Start xx " + mVideoStatus);
		}

		if (mAudioStatus != State.STATUS_START) {
			Init();
			ValtaBexApplication.MyLog("d", LOG_TAG, "Player Start.");

			if (mPlayAudioThread == null)
				mPlayAudioThread = new PlayerAudioThread();

			if (!mPlayAudioThread.isAlive())
				mPlayAudioThread.start();
			

			if (mPlayAudioThreadDecoded == null)
				mPlayAudioThreadDecoded = new PlayerAudioThreadDecoded();

			if (!mPlayAudioThreadDecoded.isAlive())
				mPlayAudioThreadDecoded.start();
			

			mAudioStatus = State.STATUS_START;
		}

		return 0;
	}

	/**
	 * Joins the video thread, then the encoded-audio and decoded-audio threads, before clearing
	 * queues, so no thread is removing entries while they are cleared. Callbacks are cleared
	 * whatever the state, so after a later Start they must be set again to get output.
	 */
	public void Stop() {
		ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Stop" + mVideoStatus);
		if (mVideoStatus != State.STATUS_STOP) {
			try {
				mPlayVideoThread.StopPlayer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayVideoThread = null;
			mVideoStatus = State.STATUS_STOP;
			ValtaBexApplication.MyLog("mlog", "myu", "StreamPlayer Stop2 " + mVideoStatus);
			mAudioData.clear();
			mVideoData.clear();
			ValtaBexApplication.MyLog("mlog", "myu_h264",
					"H265 Decode PlayVideo clear frame StreamPlayer stop");
			mAudioDataDecoded.clear();
			ValtaBexApplication.MyLog("mlog", "myu", "Decode clear1");
			ValtaBexApplication.MyLog("i", "myu_h264", "Remi clear frame2");
		}

		if (mAudioStatus != State.STATUS_STOP) {
			try {
				mPlayAudioThread.StopPlayer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayAudioThread = null;
			try {
				mPlayAudioThreadDecoded.StopPlayer();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mPlayAudioThreadDecoded = null;
			mAudioStatus = State.STATUS_STOP;
			mAudioData.clear();
			mVideoData.clear();
			ValtaBexApplication.MyLog("mlog", "myu_h264",
					"H265 Decode PlayVideo clear frame StreamPlayer stop 2");
			mAudioDataDecoded.clear();
			ValtaBexApplication.MyLog("mlog", "myu", "Decode clear2");
			ValtaBexApplication.MyLog("i", "myu_h264", "Remi clear frame3");
		}
		
		mVideoDisplayCallback = null;
		mAudioPlayCallback = null;
		
	}

	/**
	 * Type 0 goes to the video callback and 1 to the audio callback; other types, or a missing
	 * callback, drop the data.
	 */
	protected void AVPlay(int type, byte[] data, int offset, int len) {
		if (type == 0) // video
		{
			if(mVideoDisplayCallback != null)
			{
				mVideoDisplayCallback.ProcessVideoData(data, offset, len);
			}
		} else if (type == 1) // audio
		{
			if(mAudioPlayCallback != null)
			{
				mAudioPlayCallback.ProcessAudioData(data, offset, len);
			}
		}
	}

	/**
	 * Set when the video backlog cap is hit and cleared when a queued key header is found.
	 */
	int isDrop = 0;

	@Override
	public void onAudioFrameReady(byte[] data, int offset, int len, long timestamp)
	{
		// Audio from the driver passes straight to PlayAudio, which applies the started-state
		// check.
		PlayAudio(data, offset, len, timestamp);
	}

	@Override
	public void onVideoFrameReady(byte[] data, int offset, int len, long timestamp) {
		// The handler is notified only once per Start. If no handler is set, the flag is still
		// set, so no later frame sends the message.
		if (isFirstVideo == false) {
			isFirstVideo = true;
			if (videoHandler != null) {
				ValtaBexApplication.MyLog("mlog", "myuflowx", "PlayVideo First onVideoFrameReady " +
						len + " " + data.length + " " + StreamPlayer.this);
				videoHandler.sendEmptyMessage(8888);
			}
		}
		PlayVideo(data, offset, len, timestamp);
	}
	
	@Override
	public void onVideoFrameReady_H265(byte[] data, int offset, int len, long timestamp)
	{
		 // Logs only packets larger than 10000 bytes, to keep the log short.
		 if(data.length > 10000){
		 ValtaBexApplication.MyLog("mlog", "myu", "H265 Decode PlayVideo onVideoFrameReady_H265 " +
		 len + " " + data.length + " " + StreamPlayer.this+isFirstVideo);
		 }
		// Same one-time first-frame notification as the H264 entry point, sharing the same flag.
		if (isFirstVideo == false) {
			isFirstVideo = true;
			if (videoHandler != null) {
				ValtaBexApplication
						.MyLog("mlog", "myu",
								"H265 Decode PlayVideo First onVideoFrameReady_H265 " +
								len + " " + data.length + " " + StreamPlayer.this);
				videoHandler.sendEmptyMessage(8888);
			}
		}
		PlayVideo_H265(data, offset, len, timestamp);
	}
}
