// Stand-in for com.dropbox.client2.android.AndroidAuthSession (Dropbox's retired 1.x SDK): the app's
// keys, access type and the user's token.
package com.dropbox.client2.android;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

public class AndroidAuthSession {
	private final AppKeyPair mAppKeyPair;
	private final Session.AccessType mAccessType;
	private final AccessTokenPair mAccessTokenPair;

	public AndroidAuthSession(AppKeyPair appKeyPair, Session.AccessType accessType, AccessTokenPair accessTokenPair) {
		mAppKeyPair = appKeyPair;
		mAccessType = accessType;
		mAccessTokenPair = accessTokenPair;
	}
}
