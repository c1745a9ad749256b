// Stand-in for org.linphone.core.LogLevel (Linphone SIP SDK): the level of a log message.
package org.linphone.core;

public enum LogLevel {
	Debug, Message, Warning, Error, Fatal
}
