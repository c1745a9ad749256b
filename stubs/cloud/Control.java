// Part of the stand-in for the vendor's servers (stubs/cloud): its one control, through which its
// user gives what only a device or the vendor holds (a device's kind and what else it tells of
// itself, the accessories in its reach and their low battery, its alarms and rings, an alarm's
// location and a ring's face among them, its operation log, a card held to a doorbell, its
// recordings, a car's positions, a lock's events, alarms, firmware and battery, an NB-IoT sensor's
// status, a newer app version, an account's SIP calls, the Alexa link, an alarm
// centre's handling of an alarm task and its report). A control request is a GET of
// http://127.0.0.1:8080/control/<what>?<parameters>, say with curl; a file is named by its path on
// this machine (file=...), and the stand-in keeps a copy under target/cloud. The README lists them.
// Not part of the app.
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

final class Control extends Service {
	private final Service[] services;

	Control(Service... services) {
		super("/control");
		this.services = services;
	}

	@Override
	Object answer(Request r) throws Exception {
		for (Service service : services) {
			Object reply = service.control(r);
			if (reply != null)
				return reply;
		}
		Cloud.log("unknown: control " + r.path);
		return Json.map("result", -1, "error", "no such control: " + r.path);
	}

	/** Keeps a copy of a file that the user named (file=...) at its place under Cloud.dir. */
	static File keep(File from, File copy) throws IOException {
		copy.getParentFile().mkdirs();
		Files.copy(from.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return copy;
	}
}
