// Stand-in for com.googlecode.jpingy.PingResult (jpingy, not served by Maven Central): the average
// round trip time (ms) of a ping run.
package com.googlecode.jpingy;

public class PingResult {
	private final float rttAvg;

	PingResult(float rttAvg) {
		this.rttAvg = rttAvg;
	}

	public float rtt_avg() {
		return rttAvg;
	}
}
