// Stand-in for org.linphone.core.Transports (Linphone SIP SDK): the Core's SIP transports.
package org.linphone.core;

/**
 * This has no port getters or setters, unlike the SDK's Transports.
 */
public class Transports {
}
