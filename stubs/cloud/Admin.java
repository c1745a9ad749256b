// Part of the stand-in for the vendor's servers (stubs/cloud): the alarm service providers' admin
// platform (/AlarmServiceProviderAdmin, com.ralnoria.arp.admin.AdminClient), where a service company
// registers its administrator ("Apply service company" in the user centre's alarm service). As the
// user system does: the validation picture's code is printed on the stand-in's output, sessions are
// the user system's cookie, and a registration is taken on that session's code with a new admin id.
// The administrators are kept in memory. Not part of the app.
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Admin extends Service {
	/** The registered administrators by admin_id: what the registration sent. */
	static final Map<String, Map<String, Object>> admins = new ConcurrentHashMap<String, Map<String, Object>>();

	Admin() {
		super("/AlarmServiceProviderAdmin");
	}

	@Override
	Object answer(Request r) throws Exception {
		UserSystem.Session session = UserSystem.session(r);
		switch (r.path) {
		case "admin/restful/validate_code":
			session.picture = UserSystem.code(4);
			Cloud.log("CODE validation picture (service company): " + session.picture);
			return UserSystem.picture(session.picture);
		case "admin/restful/register": {
			String id = r.param("admin_id", "");
			String code = r.param("validate_code", "");
			// signed with HMAC-SHA1 keyed by the validation code, over the fields in this order
			String data = id + r.param("admin_pass", "") + r.param("admin_name", "") + r.param("admin_phone", "")
					+ r.param("admin_company", "") + r.param("admin_position", "") + r.param("timestamp", "");
			if (!session.picture(code)
					|| !WebAuth.hmac(code, data).equals(UserSystem.trim(r.param("signature"))))
				return Json.map("result", -101);
			if (admins.putIfAbsent(id, Json.map("admin_id", id, "admin_pass", UserSystem.trim(r.param("admin_pass")),
					"admin_name", r.param("admin_name", ""), "admin_phone", r.param("admin_phone", ""),
					"admin_company", r.param("admin_company", ""), "admin_position", r.param("admin_position", ""))) != null)
				return Json.map("result", -108);
			Cloud.log("registered service company admin " + id);
			return Json.map("result", 0);
		}
		default:
			Cloud.log("unknown: admin " + r.path);
			return Json.map("result", -1);
		}
	}
}
