// Stand-in for com.googlecode.jpingy.Ping (jpingy, not served by Maven Central): runs the system's
// ping command with the given arguments and reads the average round trip from its summary line.
package com.googlecode.jpingy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Ping {
	public enum Backend {
		UNIX
	}

	// Null when ping can't run or no reply came back (no summary line).
	public static PingResult ping(PingArguments arguments, Backend backend) {
		List<String> command = new ArrayList<String>();
		command.add("ping");
		command.add("-c");
		command.add(String.valueOf(arguments.count));
		command.add("-s");
		command.add(String.valueOf(arguments.bytes));
		command.add("-W");
		command.add(String.valueOf(Math.max(1, arguments.timeout / 1000)));
		command.add(arguments.url);
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			PingResult result = null;
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = reader.readLine()) != null;) {
				// "rtt min/avg/max/mdev = 0.045/0.056/0.070/0.011 ms" or "round-trip min/avg/max = ..."
				int eq = line.indexOf('=');
				if (line.contains("min/avg/max") && eq > 0) {
					result = new PingResult(Float.parseFloat(line.substring(eq + 1).trim().split("/")[1]));
				}
			}
			reader.close();
			process.waitFor();
			return result;
		} catch (IOException e) {
			return null;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
