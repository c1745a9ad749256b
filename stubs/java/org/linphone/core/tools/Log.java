// Stand-in for org.linphone.core.tools.Log (Linphone SIP SDK): joins its arguments into one message
// for the Factory's LoggingService.
package org.linphone.core.tools;

import org.linphone.core.Factory;
import org.linphone.core.LogLevel;

public class Log {
	public static void i(Object... objects) {
		Factory.instance().getLoggingService().write(LogLevel.Message, join(objects));
	}

	public static void w(Object... objects) {
		Factory.instance().getLoggingService().write(LogLevel.Warning, join(objects));
	}

	private static String join(Object... objects) {
		StringBuilder sb = new StringBuilder();
		for (Object o : objects) {
			sb.append(o);
		}
		return sb.toString();
	}
}
