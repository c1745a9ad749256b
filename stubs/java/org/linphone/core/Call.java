// Stand-in for org.linphone.core.Call (Linphone SIP SDK): a SIP call held by the stand-in Core.
// Answering, declining and hanging up change its state through the core; with no network there is
// no peer to signal and no media.
package org.linphone.core;

public class Call {
	public enum State {
		IncomingReceived, IncomingEarlyMedia, OutgoingInit, Connected, End, Error, Released
	}

	public enum Status {
		Success, Missed
	}

	private final Address mRemoteAddress;
	private final CallParams mRemoteParams;
	private final CallParams mCurrentParams = new CallParams();
	private final CallLog mCallLog = new CallLog();
	private final Core mCore;
	State mState;

	Call(Core core, Address remoteAddress, CallParams remoteParams) {
		mCore = core;
		mRemoteAddress = remoteAddress;
		mRemoteParams = remoteParams;
	}

	public Address getRemoteAddress() {
		return mRemoteAddress;
	}

	public String getRemoteAddressAsString() {
		return mRemoteAddress.toString();
	}

	public String getRemoteContact() {
		return mRemoteAddress.toString();
	}

	public CallParams getRemoteParams() {
		return mRemoteParams;
	}

	public CallParams getCurrentParams() {
		return mCurrentParams;
	}

	public CallLog getCallLog() {
		return mCallLog;
	}

	private boolean isIncoming() {
		return mState == State.IncomingReceived || mState == State.IncomingEarlyMedia;
	}

	public void acceptWithParams(CallParams params) {
		if (isIncoming()) {
			mCurrentParams.enableVideo(params.videoEnabled());
			mCore.setCallState(this, State.Connected, "Connected");
		}
	}

	public void decline(Reason reason) {
		if (isIncoming()) {
			terminate();
		}
	}

	public void terminate() {
		if (mState != State.End && mState != State.Error && mState != State.Released) {
			mCore.setCallState(this, State.End, "Call terminated");
			mCore.setCallState(this, State.Released, "Call released");
		}
	}

	// Without a network there is no media to hold, resume, tone or mute.
	public void pause() {
	}

	public void resume() {
	}

	public void sendDtmf(char dtmf) {
	}

	public void setMicrophoneMuted(boolean muted) {
	}
}
