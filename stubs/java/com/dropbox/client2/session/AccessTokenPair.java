// Stand-in for com.dropbox.client2.session.AccessTokenPair (Dropbox's retired 1.x SDK): a user's token.
package com.dropbox.client2.session;

public class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
