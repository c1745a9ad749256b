// Part of the stand-in for the vendor's servers (stubs/cloud): the soft-update server (/SoftUpdate),
// plain: it knows no newer version, so its list is empty. Not part of the app.
import java.util.List;

final class SoftUpdate extends Service {
	SoftUpdate() {
		super("/SoftUpdate");
	}

	@Override
	Object answer(Request request) {
		return Json.map("list", List.of());
	}
}
