// Stand-in for org.linphone.core.GlobalState (Linphone SIP SDK): whether the Core runs.
package org.linphone.core;

/**
 * Only Off and On exist here; the SDK also has Startup, Shutdown and Configuring.
 */
public enum GlobalState {
	Off, On
}
