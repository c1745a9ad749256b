// Stand-in for com.dropbox.client2.exception.DropboxException (Dropbox's retired 1.x SDK): a failed request.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}
}
