// Stand-in for org.linphone.core.CallLog (Linphone SIP SDK): how a call ended.
package org.linphone.core;

public class CallLog {
	private Call.Status status;

	/**
	 * Nothing sets the status, so this gives null; the SDK reports how the call ended.
	 */
	public Call.Status getStatus() {
		return status;
	}
}
