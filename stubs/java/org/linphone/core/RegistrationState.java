// Stand-in for org.linphone.core.RegistrationState (Linphone SIP SDK): a SIP registration's state.
package org.linphone.core;

public enum RegistrationState {
	Ok, Failed
}
