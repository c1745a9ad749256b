// Part of the stand-in for the vendor's servers (stubs/cloud). Not part of the app.
// PLACEHOLDER: to be written.
final class WebAuth extends Service {
	WebAuth() {
		super("/UserWebClient/auth");
	}

	@Override
	Object answer(Request request) {
		return Json.map("result", 0);
	}
}
