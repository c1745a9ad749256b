// Stand-in for org.linphone.core.Factory (Linphone SIP SDK, served only from Linphone's own
// repository with native libraries): creates the plain stand-in Core and holds the logging service.
package org.linphone.core;

import android.content.Context;

public class Factory {
	private static Factory sInstance;
	private final LoggingService mLoggingService = new LoggingService();

	public static synchronized Factory instance() {
		if (sInstance == null) {
			sInstance = new Factory();
		}
		return sInstance;
	}

	/**
	 * Both paths and the context are ignored; the SDK loads configuration from them.
	 */
	public Core createCore(String configPath, String factoryConfigPath, Context context) {
		return new Core();
	}

	public LoggingService getLoggingService() {
		return mLoggingService;
	}

	public void setDebugMode(boolean enable, String tag) {
		mLoggingService.setDebugMode(enable, tag);
	}

	public void setLogCollectionPath(String path) {
		mLoggingService.logCollectionPath = path;
	}
}
