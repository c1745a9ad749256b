package my.fun.cam.util;

import org.videolan.libvlc.LibVLC;

import java.util.ArrayList;

import my.fun.cam.lac110.ValtaBexApplication;

/**
 * The one LibVLC instance of the app, shared by every player of the doorbell and video screens.
 * It is made on first use, with the application context.
 */
public class VLCInstance {

	private static LibVLC sLibVLC = null;

	/**
	 * Synchronized so that players opening on different threads never make two instances.
	 */
	public static synchronized LibVLC get() {
		if (sLibVLC == null) {
			// An empty option list leaves LibVLC at its defaults.
			ArrayList<String> options = new ArrayList<String>();
			sLibVLC = new LibVLC(ValtaBexApplication.mContext, options);
		}
		return sLibVLC;
	}
}
