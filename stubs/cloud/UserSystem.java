// Part of the stand-in for the vendor's servers (stubs/cloud). Not part of the app.
// PLACEHOLDER: to be written.
final class UserSystem extends Service {
	UserSystem() {
		super("/User-Sys");
	}

	@Override
	Object answer(Request request) {
		return Json.map("result", 0);
	}

	/** Whether an account holds this device (the servers that command devices answer it online). */
	static boolean hasDevice(String devId) {
		return true;
	}
}
