// Stand-in for org.linphone.core.TransportType (Linphone SIP SDK): a SIP transport.
package org.linphone.core;

public enum TransportType {
	Udp, Tcp
}
