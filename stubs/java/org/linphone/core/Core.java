// Stand-in for org.linphone.core.Core (Linphone SIP SDK, served only from Linphone's own repository
// with native libraries): a SIP core with no network. It keeps its listeners, accounts and
// transports and goes On and Off, but places and receives no calls and never registers.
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

	public CallParams createCallParams(Call call) {
		return new CallParams();
	}

	// No call can be placed without a network.
	public Call inviteAddressWithParams(Address address, CallParams params) {
		return null;
	}

	public Call[] getCalls() {
		return new Call[0];
	}

	public int getCallsNb() {
		return 0;
	}

	public Call getCurrentCall() {
		return null;
	}

	public Address getCurrentCallRemoteAddress() {
		return null;
	}
}
