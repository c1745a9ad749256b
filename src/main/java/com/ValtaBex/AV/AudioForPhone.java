/*
 * Captures 8 kHz 16-bit mono microphone audio on a dedicated thread and plays incoming PCM through
 * an AudioTrack. Initialize starts the capture thread. That thread builds the recorder, turns on
 * the platform echo canceler when it is available, and loops on ProcessCapture. Each frame goes
 * through ValtaBexApplication.MyAEC2 and then to the registered CaptureAudioDataCallback. release
 * sets mCaptureStoped and joins the thread, so the thread itself stops and releases the recorder
 * before playback is stopped. mStatus keeps repeated Initialize or release calls from redoing
 * their work.
 */
package com.ValtaBex.AV;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import my.fun.cam.lac110.ValtaBexApplication;

public class AudioForPhone implements AudioDataCallback{
	private AudioRecord mAudioRecorder = null;
	private AudioTrack mAudioTrack = null;
	private AudioCapture mCapture = null;
	/**
	 * Written by release and Initialize and read by the capture thread after each frame; the loop
	 * ends at the first check that sees true.
	 */
	private boolean mCaptureStoped = false;
	private Object mSynLock = null;
	private Timer timer = null;
	private MyTimerTask timer_task = null;
	/**
	 * Bytes per capture read: 320 bytes of 16-bit mono are 160 samples, which is 20 ms at 8000 Hz.
	 */
	public static int FRAME_COUNT = 320;
	private boolean mStartWriteFlag = false;

	/**
	 * 1 from Initialize until release, 0 otherwise.
	 */
	private int mStatus = 0;

	private CaptureAudioDataCallback mDataCb = null;

	private Thread mCaptureThread = null;

	private LinkedList<byte[]> mCaptureBuffer = new LinkedList<byte[]>();

	public AudioForPhone() throws Exception {
		mSynLock = new Object();
		// Only logged when the query fails; otherwise the playback buffer below is twenty times
		// this size.
		int min_buffer_size = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		if (min_buffer_size == AudioTrack.ERROR_BAD_VALUE
				|| min_buffer_size == AudioTrack.ERROR) {
			ValtaBexApplication.MyLog("d", "AudioTest", "ERROR_BAD_VALUE");
		} else {
			ValtaBexApplication.MyLog("d", "AudioTest", "Buffer Size is "
					+ min_buffer_size);
		}
		mCapture = new AudioCapture();
		mCaptureThread = new Thread(mCapture, "Capture");
		if (mAudioRecorder != null) {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, min_buffer_size * 20,
					AudioTrack.MODE_STREAM,
					mAudioRecorder.getAudioSessionId());
			ValtaBexApplication.MyLog("mlog", "myu", "AcousticEchoCanceler mAudioTrack mAudioRecorder " + mAudioTrack + " " + mAudioRecorder);
		} else {
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
					8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, min_buffer_size * 20,
					AudioTrack.MODE_STREAM);
		}
	}

	public static interface CaptureAudioDataCallback {
		public int ProcessAudioData(byte[] data, int offset, int length);
		public int ProcessAudioDataStart(byte[] data, int offset, int length);
		public int ProcessAudioDataEnd();
	}

	public class MyTimerTask extends TimerTask {
		public void run() {
			// Frames are taken oldest first from the head of mCaptureBuffer, only while the write
			// flag is set; the callback runs after the lock is released.
			if (mStartWriteFlag) {
				byte[] data = null;
				synchronized (mSynLock) {
					if (mCaptureBuffer.size() > 0) {
						data = mCaptureBuffer.removeFirst();
					} else {
						ValtaBexApplication.MyLog("e", "AudioTest", "no buffer");
					}
				}
				if (data != null && mDataCb != null) {
					ValtaBexApplication.MyLog("d", "AudioTest", "Process buffer");
					mDataCb.ProcessAudioData(data, 0, FRAME_COUNT);
				}
			}
		}
	}

	public void SetDataCallback(CaptureAudioDataCallback dataCb) {
		mDataCb = dataCb;
	}

	public int Initialize() {
		int result = -1;
		do {
			// Calling again while running returns 0 and leaves the existing thread alone.
			if (mStatus == 1) {
				result = 0;
				break;
			}
			mStatus = 1;
			mStartWriteFlag = false;
			mCaptureStoped = false;
			// release nulls the thread after joining it, and a finished Thread cannot be started
			// again, so each restart builds a new one.
			if (mCaptureThread == null) {
				mCaptureThread = new Thread(mCapture, "Capture");
			}
			if (!mCaptureThread.isAlive()) {
				ValtaBexApplication.MyLog("d", "AudioTest", "thread start");
				mCaptureThread.start();
			}
			mStartWriteFlag = true;
			result = 0;
		} while (false);

		return result;
	}

	public void release() {
		if (mStatus == 0)
			return;
		mStatus = 0;
		mCaptureStoped = true;
		ValtaBexApplication.MyLog("d", "AudioTest", "release");
		try {
			// The loop sees the flag only after its current read and echo pass finish, so this
			// join blocks for about one 20 ms frame.
			mCaptureThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mCaptureThread = null;
		ValtaBexApplication.MyLog("d", "AudioTest", "release2");
		// stop is called only when the track is playing.
		if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			mAudioTrack.stop();
		}
		mStartWriteFlag = false;
	}

	private void ProcessCapture() {
		// Twice FRAME_COUNT is allocated, but only FRAME_COUNT bytes are read into it.
		byte[] buffer = new byte[640];
		ValtaBexApplication.MyLog("mlog", "myu", "AudioForPhone ProcessCapture");
		int size_read = mAudioRecorder.read(buffer, 0, FRAME_COUNT);
		try {
			// If MyAEC2 throws, the unprocessed buffer is kept and still delivered.
			buffer = ValtaBexApplication.MyAEC2(buffer, FRAME_COUNT);
			ValtaBexApplication.MyLog("mlog", "myu", "Webrtc acem ok");
		}catch (Exception e) {
			ValtaBexApplication.MyLog("mlog", "myu", "Webrtc acem Exception " + Log.getStackTraceString(e));
		}
		if (size_read == AudioRecord.ERROR_INVALID_OPERATION) {
			ValtaBexApplication.MyLog("d", "AudioTest", "ERROR_INVALID_OPERATION");
		}
		// A negative read result drops the frame without calling the callback; the echo pass above
		// has already run on it.
		if (size_read < 0) {
			ValtaBexApplication.MyLog("d", "AudioTest", "ERROR_ReadAudio");
			return;
		}
		if (mDataCb != null){
			ValtaBexApplication.MyLog("d", "AudioTest", "Process buffer");
			mDataCb.ProcessAudioData(buffer, 0, FRAME_COUNT);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		mAudioTrack.stop();
		mAudioTrack.release();
		mAudioTrack = null;
		super.finalize();
	}

	@Override
	public int ProcessAudioData(byte[] data, int offset, int length) {
		ValtaBexApplication.MyLog("mlog", "myu", "Audio Frame" + " Play: "
				+ String.valueOf(length));
		// play is called only when the track is not already playing, so the first frame after
		// construction or release starts playback.
		if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
		;
		else
			mAudioTrack.play();
		ValtaBexApplication.MyLog("mlog", "myu", "audioforphone mAudioData write start");
		// With a non-blocking write, bytes that do not fit in the track buffer are not written;
		// the returned count is ignored and 0 is always returned.
		mAudioTrack.write(data, offset, length, AudioTrack.WRITE_NON_BLOCKING);
		ValtaBexApplication.MyLog("mlog", "myu", "audioforphone mAudioData write end");
		return 0;
	}

	@Override
	public int ProcessAudioDataEnd() {
		return 0;
	}

	@Override
	public int ProcessAudioDataStart(byte[] data, int offset, int length) {
		return 0;
	}

	class AudioCapture implements Runnable {

		public AudioCapture() {
		}

		@Override
		public void run() {
			int min_buffer_size = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (min_buffer_size == AudioRecord.ERROR_BAD_VALUE
					|| min_buffer_size == AudioRecord.ERROR) {
				ValtaBexApplication.MyLog("d", "AudioTest", "ERROR_BAD_VALUE");
			} else {
				ValtaBexApplication.MyLog("d", "AudioTest", "Buffer Size is "
						+ min_buffer_size);
			}
			// The recorder is created on the capture thread and exists only while run executes; it
			// is null again once run returns.
			mAudioRecorder = new AudioRecord(AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, min_buffer_size * 10);

			// The echo canceler is bound to this recorder's audio session.
			if (AcousticEchoCanceler.isAvailable()) {
				final AcousticEchoCanceler aec = AcousticEchoCanceler.create(mAudioRecorder.getAudioSessionId());
				aec.setEnabled(true);
				ValtaBexApplication.MyLog("mlog", "myu", "AcousticEchoCanceler mAudioRecorder " + mAudioRecorder);
			}
			mAudioRecorder.startRecording();

			while (true) {
				ProcessCapture();
				// The flag is checked after each frame, so one more frame is read and delivered
				// after release asks to stop.
				if (mCaptureStoped) {
					ValtaBexApplication.MyLog("d", "AudioTest", "thread over");
					break;
				}
			}

			// Cleanup happens here rather than in release, so the thread that reads from the
			// recorder is the one that stops it.
			mAudioRecorder.stop();
			mAudioRecorder.release();
			mAudioRecorder = null;
		}
	}
}
