// Stand-in for org.videolan.libvlc.Media (VLC player library): the location of a stream or file.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
	final LibVLC libVLC;
	final Uri uri;

	public Media(LibVLC libVLC, Uri uri) {
		this.libVLC = libVLC;
		this.uri = uri;
	}
}
