package com.ValtaBex.Core;

/**
 * Start-up of the native camera library.
 */
public class AppContext {
	static {
		// Runs once when the class is first used, so the library is loaded before ValtaBexStartUp
		// is linked.
		System.loadLibrary("CameraControl_jni");
	}

	public static native void ValtaBexStartUp();
}
