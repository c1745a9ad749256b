// Part of the stand-in for the vendor's servers (stubs/cloud). Not part of the app.
// PLACEHOLDER: to be written.
final class CloudKey extends Service {
	CloudKey() {
		super("/CloudAlarmCenter");
	}

	@Override
	Object answer(Request request) {
		return Json.map("result", 0);
	}
}
