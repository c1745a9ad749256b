// Stand-in for com.dropbox.client2.ProgressListener (Dropbox's retired 1.x SDK): transfer progress.
package com.dropbox.client2;

public abstract class ProgressListener {
	public long progressInterval() {
		return 500;
	}

	public abstract void onProgress(long bytes, long total);
}
