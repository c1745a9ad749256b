// Part of the stand-in for the vendor's servers (stubs/cloud): the name server (/ProviceCenter,
// /NameSys). For the country asked it hands out the server collection, each service on this machine
// under the host names that the app's code names (a hosts file maps them here). Not part of the app.
import java.util.List;

final class NameServer extends Service {
	/** The host that the collection names for each service. */
	static final String HOST = "account.host.example";

	NameServer() {
		super("/ProviceCenter", "/NameSys");
	}

	@Override
	Object answer(Request request) {
		Cloud.log("server collection for country " + request.param("country_code"));
		return Json.map("user_op", Json.map("id", "1", "url", HOST), "user_op_2", Json.map("id", "2", "url", HOST),
				"soft_update", Json.map("id", "1", "url", HOST), "soft_update_2", Json.map("id", "2", "url", HOST),
				"alarm_push", List.of(Json.map("id", "1", "url", HOST + ":" + AccessNode.PORT),
						Json.map("id", "2", "url", HOST + ":" + AccessNode.PORT)),
				"turn_server", List.of(HOST, HOST), "p2p_plat_entry", List.of("platform.example"));
	}
}
