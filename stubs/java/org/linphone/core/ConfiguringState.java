// Stand-in for org.linphone.core.ConfiguringState (Linphone SIP SDK): a remote provisioning's outcome.
package org.linphone.core;

public enum ConfiguringState {
	Successful
}
