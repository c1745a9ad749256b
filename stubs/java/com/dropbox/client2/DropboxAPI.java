// Stand-in for com.dropbox.client2.DropboxAPI (Dropbox's retired 1.x SDK: not served, and its API
// servers are gone): every request fails with DropboxException, as no server answers.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;

import java.io.OutputStream;
import java.util.List;

public class DropboxAPI<S> {
	public static class Entry {
		public List<Entry> contents;
		public String path;
		public String modified;
		public long bytes;
	}

	public static class Account {
		public long quota;
		public long quotaNormal;
	}

	public static class DropboxFileInfo {
		private long mFileSize;

		public long getFileSize() {
			return mFileSize;
		}
	}

	/**
	 * Only one size here; the 1.x SDK's enum lists many icon and best-fit sizes.
	 */
	public enum ThumbSize {
		BESTFIT_640x480
	}

	/**
	 * The 1.x SDK also offers PNG.
	 */
	public enum ThumbFormat {
		JPEG
	}

	private final S mSession;

	public DropboxAPI(S session) {
		mSession = session;
	}

	private static DropboxException unreachable() {
		return new DropboxException("The Dropbox 1.x API server can't be reached");
	}

	public Account accountInfo() throws DropboxException {
		throw unreachable();
	}

	public Entry metadata(String path, int fileLimit, String hash, boolean list, String rev) throws DropboxException {
		throw unreachable();
	}

	public List<Entry> search(String path, String query, int fileLimit, boolean includeDeleted) throws DropboxException {
		throw unreachable();
	}

	public DropboxFileInfo getThumbnail(String path, OutputStream os, ThumbSize size, ThumbFormat format,
			ProgressListener listener) throws DropboxException {
		throw unreachable();
	}

	/**
	 * Nothing is written to the stream and the listener is never called.
	 */
	public DropboxFileInfo getFile(String path, String rev, OutputStream os, ProgressListener listener) throws DropboxException {
		throw unreachable();
	}
}
