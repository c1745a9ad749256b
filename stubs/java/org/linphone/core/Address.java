// Stand-in for org.linphone.core.Address (Linphone SIP SDK): a SIP address such as
// "Display Name" <sip:user@domain>, or a bare user name.
package org.linphone.core;

/**
 * Keeps the parsed text unchanged as its string form; the user name drops a leading sip: or sips:
 * and everything from '@'.
 */
public class Address {
	private final String mDisplayName;
	private final String mUsername;
	private final String mAsString;

	private Address(String displayName, String username, String asString) {
		mDisplayName = displayName;
		mUsername = username;
		mAsString = asString;
	}

	static Address parse(String url) {
		String displayName = null;
		String uri = url.trim();
		int lt = uri.indexOf('<');
		if (lt >= 0 && uri.indexOf('>', lt) > lt) {
			displayName = uri.substring(0, lt).trim().replace("\"", "");
			uri = uri.substring(lt + 1, uri.indexOf('>', lt));
		}
		String user = uri.replaceFirst("^sips?:", "");
		int at = user.indexOf('@');
		if (at >= 0) {
			user = user.substring(0, at);
		}
		return new Address(displayName == null || displayName.isEmpty() ? null : displayName, user, url);
	}

	public String getUsername() {
		return mUsername;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	@Override
	public String toString() {
		return mAsString;
	}
}
