// Stand-in for org.videolan.libvlc.MediaPlayer (VLC player library): a player with no decoder. It
// keeps its media, view and volume, but nothing plays, so it sends no events.
package org.videolan.libvlc;

import android.view.SurfaceView;

public class MediaPlayer {
	public static class Event {
		public static final int EndReached = 0x109;

		public final int type;

		Event(int type) {
			this.type = type;
		}
	}

	public interface EventListener {
		void onEvent(Event event);
	}

	private final LibVLC mLibVLC;
	private Media mMedia;
	private EventListener mEventListener;
	private int mVolume = 100;
	// Nothing is decoded, so nothing is drawn on the attached view.
	private final IVLCVout mVout = new IVLCVout() {
		@Override
		public void setVideoView(SurfaceView videoSurfaceView) {
		}

		@Override
		public void attachViews() {
		}

		@Override
		public void detachViews() {
		}
	};

	public MediaPlayer(LibVLC libVLC) {
		mLibVLC = libVLC;
	}

	public IVLCVout getVLCVout() {
		return mVout;
	}

	public void setMedia(Media media) {
		mMedia = media;
	}

	public void setEventListener(EventListener listener) {
		mEventListener = listener;
	}

	// There is no decoder here: nothing starts, so no event follows.
	public void play() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void release() {
	}

	/**
	 * This stub keeps any value and always returns 0, while libVLC returns -1 when the volume
	 * cannot be set.
	 */
	public int setVolume(int volume) {
		mVolume = volume;
		return 0;
	}
}
