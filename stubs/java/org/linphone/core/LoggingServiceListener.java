// Stand-in for org.linphone.core.LoggingServiceListener (Linphone SIP SDK): receives log messages.
package org.linphone.core;

public interface LoggingServiceListener {
	void onLogMessageWritten(LoggingService logService, String domain, LogLevel level, String message);
}
