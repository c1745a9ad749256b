// Stand-in for org.linphone.core.CallParams (Linphone SIP SDK): the media of a call.
package org.linphone.core;

public class CallParams {
	private boolean mVideo;

	public void enableVideo(boolean enable) {
		mVideo = enable;
	}

	public boolean videoEnabled() {
		return mVideo;
	}
}
