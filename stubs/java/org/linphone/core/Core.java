// Stand-in for org.linphone.core.Core (Linphone SIP SDK, served only from Linphone's own repository
// with native libraries): a SIP core with no network. It keeps its listeners, accounts and
// transports and goes On and Off, but never registers. It keeps the calls it places or is handed
// and tells its listeners their states; no peer is reached, so a placed call rings on unanswered.
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Core {
	private final CopyOnWriteArrayList<CoreListenerStub> mListeners = new CopyOnWriteArrayList<CoreListenerStub>();
	private final List<ProxyConfig> mProxyConfigs = new ArrayList<ProxyConfig>();
	private final List<AuthInfo> mAuthInfos = new ArrayList<AuthInfo>();
	private ProxyConfig mDefaultProxyConfig;
	private Transports mTransports = new Transports();
	private boolean mVideoCaptureEnabled;
	private boolean mVideoDisplayEnabled;
	private final CopyOnWriteArrayList<Call> mCalls = new CopyOnWriteArrayList<Call>();
	private Call mCurrentCall;

	Core() {
	}

	public void addListener(CoreListenerStub listener) {
		mListeners.add(listener);
	}

	public void removeListener(CoreListenerStub listener) {
		mListeners.remove(listener);
	}

	public void start() {
		setGlobalState(GlobalState.On, "Started");
	}

	// Nothing arrives without a network, so there is nothing to process.
	public void iterate() {
	}

	/**
	 * This goes straight to Off; the SDK's Core passes through Shutdown first.
	 */
	public void stop() {
		setGlobalState(GlobalState.Off, "Stopped");
	}

	private void setGlobalState(GlobalState state, String message) {
		for (CoreListenerStub listener : mListeners) {
			listener.onGlobalStateChanged(this, state, message);
		}
	}

	public AccountCreator createAccountCreator(String xmlrpcUrl) {
		return new AccountCreator(this);
	}

	void addAccount(ProxyConfig proxyConfig, AuthInfo authInfo) {
		mProxyConfigs.add(proxyConfig);
		mAuthInfos.add(authInfo);
	}

	public ProxyConfig[] getProxyConfigList() {
		return mProxyConfigs.toArray(new ProxyConfig[0]);
	}

	public AuthInfo[] getAuthInfoList() {
		return mAuthInfos.toArray(new AuthInfo[0]);
	}

	public void clearProxyConfig() {
		mProxyConfigs.clear();
	}

	public void clearAllAuthInfo() {
		mAuthInfos.clear();
	}

	public void setDefaultProxyConfig(ProxyConfig proxyConfig) {
		mDefaultProxyConfig = proxyConfig;
	}

	public Transports getTransports() {
		return mTransports;
	}

	public void setTransports(Transports transports) {
		mTransports = transports;
	}

	public void enableVideoCapture(boolean enable) {
		mVideoCaptureEnabled = enable;
	}

	public void enableVideoDisplay(boolean enable) {
		mVideoDisplayEnabled = enable;
	}

	// Registration needs the network: it is never reached.
	public void ensureRegistered() {
	}

	public void refreshRegisters() {
	}

	public Address interpretUrl(String url) {
		return Address.parse(url);
	}

	/**
	 * The call is ignored and fresh defaults are returned; the SDK starts from that call's params.
	 */
	public CallParams createCallParams(Call call) {
		return new CallParams();
	}

	// The call is placed, but without a network no peer answers it.
	public Call inviteAddressWithParams(Address address, CallParams params) {
		Call call = new Call(this, address, new CallParams());
		call.getCurrentParams().enableVideo(params.videoEnabled());
		setCallState(call, Call.State.OutgoingInit, "Starting outgoing call");
		return call;
	}

	// Every state of a call passes here, as the SIP stack reports it (an arriving call starts with
	// IncomingReceived): the core holds the call until it is released, and the placed or answered
	// call is the current one until it ends.
	void setCallState(Call call, Call.State state, String message) {
		call.mState = state;
		if (state == Call.State.Released) {
			mCalls.remove(call);
		} else {
			mCalls.addIfAbsent(call);
		}
		if (state == Call.State.OutgoingInit || state == Call.State.Connected) {
			mCurrentCall = call;
		} else if (mCurrentCall == call && (state == Call.State.End || state == Call.State.Error || state == Call.State.Released)) {
			mCurrentCall = null;
		}
		for (CoreListenerStub listener : mListeners) {
			listener.onCallStateChanged(this, call, state, message);
		}
	}

	public Call[] getCalls() {
		return mCalls.toArray(new Call[0]);
	}

	public int getCallsNb() {
		return mCalls.size();
	}

	public Call getCurrentCall() {
		return mCurrentCall;
	}

	public Address getCurrentCallRemoteAddress() {
		return mCurrentCall == null ? null : mCurrentCall.getRemoteAddress();
	}
}
