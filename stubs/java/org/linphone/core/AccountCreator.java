// Stand-in for org.linphone.core.AccountCreator (Linphone SIP SDK): adds a SIP account (proxy
// configuration and credentials) to its Core.
package org.linphone.core;

public class AccountCreator {
	private final Core mCore;
	private String mUsername;
	private String mPassword;
	private String mDomain;
	private TransportType mTransport = TransportType.Udp;

	AccountCreator(Core core) {
		mCore = core;
	}

	public void setUsername(String username) {
		mUsername = username;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setDomain(String domain) {
		mDomain = domain;
	}

	public void setTransport(TransportType transport) {
		mTransport = transport;
	}

	public ProxyConfig createProxyConfig() {
		ProxyConfig proxyConfig = new ProxyConfig("sip:" + mUsername + "@" + mDomain, mTransport);
		mCore.addAccount(proxyConfig, new AuthInfo(mUsername, mPassword, mDomain));
		return proxyConfig;
	}
}
