/*
 * Records 8 kHz 16-bit mono voice audio in 100 ms frames on a capture thread and plays incoming
 * PCM through an AudioTrack that shares the recorder's session. It runs in one of two modes. In
 * recorded mode (StartAudioCapture), frames collect in audioList until ProcessCaptureEnd replays
 * them through ProcessAudioDataStart and then signals ProcessAudioDataEnd. In live mode
 * (StartAudioCaptureLive), a second thread drains audioList under mutexAudioList and hands each
 * frame to ProcessAudioData. mCaptureStoped is the shared run flag. Start methods act only while
 * it is true, and Stop methods set it and join the capture thread, which then releases the
 * recorder.
 */
package com.ValtaBex.AV;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import my.fun.cam.lac110.ValtaBexApplication;

public class AudioWrapper implements AudioDataCallback {
	/**
	 * Bytes per capture read: 1600 bytes of 16-bit mono are 800 samples, which is 100 ms at 8000
	 * Hz.
	 */
	public static final int FRAME_COUNT = 1600;
	
	public static interface CaptureAudioDataCallback {
		public int ProcessAudioData(byte[] data, int offset, int length);
		public int ProcessAudioDataStart(byte[] data, int offset, int length);
		public int ProcessAudioDataEnd();
	}

	static final String LOG_TAG = "AudioWrapper";
	
	/**
	 * 0 for recorded mode, 1 for live mode; ProcessCapture uses it to choose between unlocked and
	 * locked queueing.
	 */
	private int isAudioCaptureLive = 0;
	private AudioRecord mAudioRecorder = null;
	private AudioTrack mAudioTrack = null;
	private AudioCapture mCapture = null;
	/**
	 * true means idle; it starts true so the first Start call proceeds.
	 */
	private boolean mCaptureStoped = false;
	private Thread mCaptureThread = null;
	private CaptureAudioDataCallback mDataCb = null;
	private boolean mAudioPlayEnable = false;

	/**
	 * Replaced with a new list on every start, which drops any frames left from the previous
	 * session.
	 */
	private ArrayList<ByteBuffer> audioList = null;	
	private Object mutexAudioList = new Object();
	int iMinBufSize = 0;
	
	public AudioWrapper() throws Exception {
		AudioManager am = (AudioManager) ValtaBexApplication.mContext
				.getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
		mCaptureStoped = true;
		mCapture = new AudioCapture();
		mCaptureThread = new Thread(mCapture, "Capture");
		iMinBufSize = AudioTrack.getMinBufferSize(
                8000,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
		if (iMinBufSize == AudioTrack.ERROR_BAD_VALUE || iMinBufSize == AudioTrack.ERROR) {
			// Fallback when the size query fails; the track buffer is eight times this, so 320
			// gives 2560 bytes.
			iMinBufSize = 320;
		} else {
			ValtaBexApplication.MyLog("d", LOG_TAG, "Buffer Size is " + iMinBufSize);
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, iMinBufSize * 8,
				AudioTrack.MODE_STREAM);
		ValtaBexApplication.MyLog("mlog", "myu", "x AcousticEchoCanceler mAudioTrack first " + mAudioTrack + " " + mAudioRecorder);
	}

	public void SetDataCallback(CaptureAudioDataCallback dataCb) {
		mDataCb = dataCb;
	}

	public void EnableAudioPlayer(boolean enable) {
		mAudioPlayEnable = enable;
	}

		
	
	/**
	 * Returns -1 without side effects if capture is already running.
	 */
	public int StartAudioCapture() {
		if (mCaptureStoped) {
			isAudioCaptureLive = 0;
			audioList = new ArrayList<ByteBuffer>();
			
			mCaptureStoped = false;
			ValtaBexApplication.MyLog("i", "", "Tolan-------mCaptureThread-----" + mCaptureThread);
			ValtaBexApplication.MyLog("i", "", "Tolan------before if----mCapture===" + mCapture);
			
			// Stop nulls both references, so capture after a stop gets a new Runnable and Thread.
			if (mCaptureThread == null) {
				mCapture = new AudioCapture();
				mCaptureThread = new Thread(mCapture, "Capture");
				ValtaBexApplication.MyLog("i", "", "Tolan----after if---mCapture===" + mCapture);
				ValtaBexApplication.MyLog("i", "", "Tolan----after if---mCaptureThread===" + mCaptureThread);
			}
			ValtaBexApplication.MyLog("i", "", "Tolan---------mCaptureThread.isAlive-----=" + mCaptureThread.isAlive());
			
			if (!mCaptureThread.isAlive()) {
				ValtaBexApplication.MyLog("d", LOG_TAG, "thread start");
				mCaptureThread.start();
				ValtaBexApplication.MyLog("i", "", "Tolan-----thread had start-----");
			}		
			return 0;
		}
		return -1;
	}
	
	public int StartAudioCaptureLive() {
		if (mCaptureStoped) {
			
			isAudioCaptureLive = 1;
			audioList = new ArrayList<ByteBuffer>();
			
			mCaptureStoped = false;
			ValtaBexApplication.MyLog("i", "", "Tolan-------mCaptureThread-----" + mCaptureThread);
			ValtaBexApplication.MyLog("i", "", "Tolan------before if----mCapture===" + mCapture);
			
			if (mCaptureThread == null) {
				mCapture = new AudioCapture();
				mCaptureThread = new Thread(mCapture, "Capture");
				ValtaBexApplication.MyLog("i", "", "Tolan----after if---mCapture===" + mCapture);
				ValtaBexApplication.MyLog("i", "", "Tolan----after if---mCaptureThread===" + mCaptureThread);
			}
			ValtaBexApplication.MyLog("i", "", "Tolan---------mCaptureThread.isAlive-----=" + mCaptureThread.isAlive());
			
			if (!mCaptureThread.isAlive()) {
				ValtaBexApplication.MyLog("d", LOG_TAG, "thread start");
				mCaptureThread.start();
				ValtaBexApplication.MyLog("i", "", "Tolan-----thread had start-----");
			}
			
			// Sender thread for live mode; it polls until mCaptureStoped turns true and is not
			// joined by either Stop method.
			new Thread(new Runnable() {
                @Override
                public void run() {
                    ValtaBexApplication.MyLog("mlog", "myu", "Audio Sending Thread start");
                    while (!mCaptureStoped) {
                        ArrayList<ByteBuffer> buffer = new ArrayList<>();
                        // Frames are copied out and the list cleared under the lock, and the
                        // callbacks run after it is released, so a slow callback does not hold up
                        // the capture thread's add.
                        synchronized (mutexAudioList) {
                            if (audioList != null && audioList.size() > 0) {
                                for (int i = 0; i < audioList.size(); i++) {
                                    buffer.add(audioList.get(i));
                                }
                                audioList.clear();
                            }
                        }
                        if (buffer.size() > 0) {
                            for (int i = 0; i < buffer.size(); i++) {
                                if (mDataCb != null) {
                                    // array() returns the whole 3200-byte backing array; only its
                                    // first FRAME_COUNT bytes are passed on.
                                    byte[] buffer_array = buffer.get(i).array();
                                    ValtaBexApplication.MyLog(
                                            "mlog",
                                            "myu",
                                            "myaudio get" + buffer_array[0] + " " + buffer_array[1] + " " + buffer_array[2]
                                                    + " " + buffer_array[3]);
                                    mDataCb.ProcessAudioData(buffer_array, 0, FRAME_COUNT);
                                }
                            }
                            buffer.clear();
                        }
                    }
                }
            }).start();
			return 0;
		}
		return -1;
	}
	
	/**
	 * The join waits for the capture thread to finish its current 100 ms read and exit. Both
	 * references are cleared on either branch because a Thread cannot be started twice.
	 */
	public int StopAudioCapture() {
		ValtaBexApplication.MyLog("i", "", "Tolan------Vex:StopAudioCapture:" + mCaptureStoped);
		if (!mCaptureStoped) {
			mCaptureStoped = true;
			
			try {
				mCaptureThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mCapture = null;
			mCaptureThread = null;
			return 0;
		} else {
			
			mCapture = null;
			mCaptureThread = null;
			return -1;
		}
		
	}
	
	
	/**
	 * Same steps as StopAudioCapture; the live sender thread ends on its own once it next sees the
	 * flag.
	 */
	public int StopAudioCaptureLive() {
		ValtaBexApplication.MyLog("i", "", "Tolan------Vex:StopAudioCapture:" + mCaptureStoped);
		if (!mCaptureStoped) {
			mCaptureStoped = true;
			
			try {
				mCaptureThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mCapture = null;
			mCaptureThread = null;
			return 0;
		} else {
			
			mCapture = null;
			mCaptureThread = null;
			return -1;
		}
		
	}
	
	/**
	 * Replays the recorded frames in order, clears the list and signals the end. The capture
	 * thread adds to audioList without the lock in recorded mode, so this walk relies on capture
	 * having been stopped first.
	 */
	public void ProcessCaptureEnd() {
		ValtaBexApplication.MyLog("e", "myu", "ProcessCaptureEnd");
			
		if (audioList != null) {
			for (int i = 0; i < audioList.size(); i++) {
				if (mDataCb != null) {
					byte[] buffer_array = audioList.get(i).array();
					ValtaBexApplication.MyLog("e", "myu", "myaudio get" + buffer_array[0] + " " + buffer_array[1] + " " + buffer_array[2] + " " +buffer_array[3]);

					try {
						// Paces delivery at 20 ms per frame; for example, 30 frames, or 3 s of
						// audio, take about 600 ms to hand over.
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mDataCb.ProcessAudioDataStart(buffer_array, 0, FRAME_COUNT);
					
					
				}
				
			}
			
		    audioList.clear();
			// Reached whenever audioList is non-null and mDataCb is set.
			if (mDataCb != null)
				mDataCb.ProcessAudioDataEnd();
		}
	}

	private void ProcessCapture() {
		// A new array is made on every call so that queued ByteBuffers never share storage; only
		// the first FRAME_COUNT of its 3200 bytes are filled.
		byte[] buffer = new byte[FRAME_COUNT * 2];
		int size_read = mAudioRecorder.read(buffer, 0, FRAME_COUNT);
		ValtaBexApplication.MyLog("mlog", "myu", "AudioWrapper ProcessCapture " + size_read);
		try {
			// If MyAEC2 throws, the unprocessed samples are queued instead.
			buffer = ValtaBexApplication.MyAEC2(buffer, FRAME_COUNT);
		}catch (Exception e) {
			ValtaBexApplication.MyLog("mlog", "myu", "Webrtc 2 acem Exception " + Log.getStackTraceString(e));
		}
		if (size_read == AudioRecord.ERROR_INVALID_OPERATION) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "ERROR_INVALID_OPERATION");
		}
		// Failed reads are dropped rather than queued.
		if (size_read < 0) {
			ValtaBexApplication.MyLog("d", LOG_TAG, "ERROR_ReadAudio");
			return;
		}

		if (0 == isAudioCaptureLive) {
			// The wrapper's limit is FRAME_COUNT, but consumers take the backing array through
			// array().
			ByteBuffer bufferTmp = ByteBuffer.wrap(buffer, 0, FRAME_COUNT);
			ValtaBexApplication.MyLog(
					"e",
					"myu",
					"myaudio put audioList.size() " + audioList.size() + " " + buffer[0] + " " +buffer[1] + " " + buffer[2]
							+ " " + buffer[3]);
			audioList.add(bufferTmp);		
		}
		else {
			ByteBuffer bufferTmp = ByteBuffer.wrap(buffer, 0, FRAME_COUNT);
			ValtaBexApplication.MyLog(
					"mlog",
					"myu",
					"x myaudio put audioList.size() " + audioList.size() + " " + buffer[0] + " " +buffer[1] + " " + buffer[2]
							+ " " + buffer[3]);
			// In live mode the sender thread reads the list at the same time, so adds go through
			// the shared mutex.
			synchronized (mutexAudioList) {
				audioList.add(bufferTmp);
			} 
		}
	}

	@Override
	protected void finalize() throws Throwable {
		ValtaBexApplication.MyLog("i", "", "Vex: AudioWrapper finalize");
		super.finalize();
	}

	/**
	 * mAudioPlayEnable is left unchanged, so if it is still true the next ProcessAudioData call
	 * plays the track again.
	 */
	public void DisableAudioPlayer() {
		try {
			if (mAudioTrack != null)
				mAudioTrack.stop();
		} catch (Exception e) {
			;
		}
	}
	
	@Override
	public int ProcessAudioData(byte[] data, int offset, int length) {
		ValtaBexApplication.MyLog("i", "", "Tolan-----execute-----ProcessAudioData()-------");
		// Incoming audio is discarded until EnableAudioPlayer(true) has been called.
		if (mAudioPlayEnable == true && mAudioTrack != null) {
			try {
				if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				;
				else
					mAudioTrack.play();
				ValtaBexApplication.MyLog("mlog", "myu", "audiowrapper mAudioData write start " + length + "xxx" + Build.VERSION.SDK_INT);
				
				// Below API 23 the whole buffer goes out in one blocking write.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					mAudioTrack.write(data, offset, length);
				} else {
					// write in chunks of at most 640 bytes
					final int MAX_SIZE = 640;
					int written = 0;
					// Writes in 640-byte steps; for example, 1600 bytes go out as 640 and 640 in
					// the loop and the last 320 in the final write.
					while (length > MAX_SIZE) {
						int tmp = mAudioTrack.write(data, offset + written, MAX_SIZE, AudioTrack.WRITE_BLOCKING);
						// A negative result from write abandons the remaining data.
						if (tmp < 0)
							return 0;
						written += tmp;
						length -= tmp;
					}
					mAudioTrack.write(data, offset + written, length, AudioTrack.WRITE_BLOCKING);
				}
				ValtaBexApplication.MyLog("mlog", "myu", "audiowrapper mAudioData write start");
			} catch (Exception e) {
				;
			}
		}
		return 0;
	}

	@Override
	public int ProcessAudioDataStart(byte[] data, int offset, int length) {
		return 0;
	}

	@Override
	public int ProcessAudioDataEnd() {
		return 0;
	}

	class AudioCapture implements Runnable {


		public AudioCapture() {
		}

		/**
		 * Bound to the main looper and created when this Runnable is built, which happens on the
		 * thread that calls the constructor or a Start method.
		 */
		private final Handler handler       = new Handler(ValtaBexApplication.mContext.getMainLooper());

		private void runOnUiThread(Runnable r) {
			handler.post(r);
		}

		@Override
		public void run() {
			// Audio priority for the thread doing the blocking reads.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
			
			ValtaBexApplication.MyLog("i", "", "Tolan-----execute---AudioCapture  run---");

			int min_buffer_size = AudioRecord.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

			if (min_buffer_size == AudioRecord.ERROR_BAD_VALUE
					|| min_buffer_size == AudioRecord.ERROR) {
				ValtaBexApplication.MyLog("d", LOG_TAG, "ERROR_BAD_VALUE");
			} else {
				ValtaBexApplication.MyLog("d", LOG_TAG, "Buffer Size is "
						+ min_buffer_size);
			}
			// The voice-communication source at 8 kHz, with ten times the minimum buffer.
			mAudioRecorder = new AudioRecord(
					AudioSource.VOICE_COMMUNICATION, 8000,
                    AudioFormat.CHANNEL_IN_MONO,		
					AudioFormat.ENCODING_PCM_16BIT, min_buffer_size * 10);

			if (AcousticEchoCanceler.isAvailable()) {
				AcousticEchoCanceler aec = AcousticEchoCanceler.create(mAudioRecorder.getAudioSessionId());
				if (aec != null) {
					aec.setEnabled(true);
					ValtaBexApplication.MyLog("mlog", "myu", "x AcousticEchoCanceler mAudioRecorder " + mAudioRecorder);
					ValtaBexApplication.MyLog("mlog", "myu", "x AcousticEchoCanceler getEnable " + aec.getEnabled());
					if (aec.getDescriptor() != null)
						ValtaBexApplication.MyLog("mlog", "myu", "x AcousticEchoCanceler " + "desc name: " + aec.getDescriptor().name + ", implementor: " + aec.getDescriptor().implementor + ", uuid: " + aec.getDescriptor().uuid);
				}
			}
			// A noise suppressor is attached to the same session when the platform offers one.
			if (NoiseSuppressor.isAvailable()) {
				NoiseSuppressor aec = NoiseSuppressor.create(mAudioRecorder.getAudioSessionId());
				if (aec != null) {
					aec.setEnabled(true);
				}
			}
		
			// This replaces the track made in the constructor with one sharing the recorder's
			// session id, so session effects cover playback too. The earlier track is released
			// here.
			if (mAudioTrack != null)
				mAudioTrack.release();
			if (mAudioRecorder != null)
			{
				// Same iMinBufSize * 8 buffer as the constructor's track, but tied to the
				// recorder's session.
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, iMinBufSize * 8,
						AudioTrack.MODE_STREAM, mAudioRecorder.getAudioSessionId());
				ValtaBexApplication.MyLog("mlog", "myu", "x AcousticEchoCanceler mAudioTrack mAudioRecorder " + mAudioTrack + " " + mAudioRecorder);
			}
			else
			{
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, iMinBufSize * 8,
						AudioTrack.MODE_STREAM);
			}
			
			// A failure to start recording is ignored, and the loop below still runs.
			try {
				mAudioRecorder.startRecording();
			} catch (Exception e) {
				;
			}
			
			while (true) {
				try {
					ProcessCapture();
					// The flag is checked after each frame, so one more 100 ms frame is read and
					// queued after a stop is requested.
					if (mCaptureStoped) {
						ValtaBexApplication.MyLog("d", LOG_TAG, "thread over");
						break;
					}
				} catch (Exception e) {
					// a failed frame does not end the capture loop
				}
			}


			// The recorder is stopped, released and nulled on this thread, and any exception is
			// ignored.
			try {
				mAudioRecorder.stop();
				mAudioRecorder.release();
				mAudioRecorder = null;
				
			} catch (Exception e) {
				;
			}
		}
	}
}
