// Part of the stand-in for the vendor's servers (stubs/cloud). Not part of the app.
// PLACEHOLDER: to be written.
final class SoftUpdate extends Service {
	SoftUpdate() {
		super("/SoftUpdate");
	}

	@Override
	Object answer(Request request) {
		return Json.map("result", 0);
	}
}
