// Stand-in for com.dropbox.client2.session.Session (Dropbox's retired 1.x SDK): the access types.
package com.dropbox.client2.session;

public class Session {
	public enum AccessType {
		APP_FOLDER
	}
}
