// Stand-in for org.videolan.libvlc.LibVLC (VLC player library: its AAR is Android native code that
// a JVM can't load): the player instance, made from the app's options, with no decoder behind it.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
	final Context context;
	final ArrayList<String> options;

	public LibVLC(Context context, ArrayList<String> options) {
		this.context = context;
		this.options = options;
	}
}
