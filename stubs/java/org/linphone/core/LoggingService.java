// Stand-in for org.linphone.core.LoggingService (Linphone SIP SDK): hands the SDK's log messages to
// its listeners, or to logcat when none is set.
package org.linphone.core;

import java.util.concurrent.CopyOnWriteArrayList;

public class LoggingService {
	private final CopyOnWriteArrayList<LoggingServiceListener> mListeners = new CopyOnWriteArrayList<LoggingServiceListener>();
	private boolean mDebug;
	private String mTag = "Linphone";
	String logCollectionPath;

	public void addListener(LoggingServiceListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(LoggingServiceListener listener) {
		mListeners.remove(listener);
	}

	void setDebugMode(boolean enable, String tag) {
		mDebug = enable;
		if (tag != null) {
			mTag = tag;
		}
	}

	// Debug messages are written only in debug mode.
	public void write(LogLevel level, String message) {
		if (level == LogLevel.Debug && !mDebug) {
			return;
		}
		if (mListeners.isEmpty()) {
			int priority = level == LogLevel.Debug ? android.util.Log.DEBUG : level == LogLevel.Message ? android.util.Log.INFO
					: level == LogLevel.Warning ? android.util.Log.WARN : android.util.Log.ERROR;
			android.util.Log.println(priority, mTag, message);
		}
		for (LoggingServiceListener listener : mListeners) {
			listener.onLogMessageWritten(this, mTag, level, message);
		}
	}
}
