// Stand-in for org.linphone.core.Reason (Linphone SIP SDK): why a call is declined.
package org.linphone.core;

public enum Reason {
	Forbidden
}
