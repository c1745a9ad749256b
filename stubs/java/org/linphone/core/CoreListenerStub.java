// Stand-in for org.linphone.core.CoreListenerStub (Linphone SIP SDK): a Core listener whose events
// do nothing unless overridden.
package org.linphone.core;

public class CoreListenerStub {
	public void onGlobalStateChanged(Core core, GlobalState state, String message) {
	}

	public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
	}

	public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
	}

	public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
	}
}
