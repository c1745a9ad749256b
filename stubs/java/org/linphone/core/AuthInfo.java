// Stand-in for org.linphone.core.AuthInfo (Linphone SIP SDK): a SIP account's credentials.
package org.linphone.core;

public class AuthInfo {
	final String username;
	final String password;
	final String domain;

	AuthInfo(String username, String password, String domain) {
		this.username = username;
		this.password = password;
		this.domain = domain;
	}
}
