// Stand-in for org.linphone.core.Call (Linphone SIP SDK): a SIP call. The stand-in Core has no
// network, so it never creates one; the members are those the app calls on a call it is handed.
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

	Call(Address remoteAddress, CallParams remoteParams) {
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

	// Without a network there is no peer to signal or send media to.
	public void acceptWithParams(CallParams params) {
	}

	public void decline(Reason reason) {
	}

	public void terminate() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void sendDtmf(char dtmf) {
	}

	public void setMicrophoneMuted(boolean muted) {
	}
}
