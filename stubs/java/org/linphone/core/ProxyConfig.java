// Stand-in for org.linphone.core.ProxyConfig (Linphone SIP SDK): a SIP account's identity and transport.
package org.linphone.core;

public class ProxyConfig {
	final String identity;
	final TransportType transport;

	ProxyConfig(String identity, TransportType transport) {
		this.identity = identity;
		this.transport = transport;
	}
}
