// Part of the stand-in for the vendor's servers (stubs/cloud): the cloud key and cloud storage
// server (/CloudAlarmCenter), plain: its catalogue offers one cloud disk plan (no logo), and the page
// that opening it loads is the billing step, which answers unpaid: no purchase is taken here, so no
// device has cloud storage. The cloud storage's own entries (/LCCloudStorage) answer from that: a
// device's storage context names no storage, an object's download (user-private/download_pcs_object)
// finds none, and its sign-on (user-private/login_sso) takes a token that the lock server's
// auth/get_login_sso_token issued to the user for LCCloudStorage. Not part of the app.
import java.util.List;
import java.util.Map;

final class CloudKey extends Service {
	/** The catalogue's one plan, with the fields that the cloud disk list reads. */
	static final Map<String, Object> PLAN = Json.map("type_id", 3, "type_name", "Stand-in cloud storage",
			"type_discription", "The stand-in's own plan; it takes no payment, so it never opens.", "type_logo", "");

	CloudKey() {
		super("/CloudAlarmCenter", "/LCCloudStorage");
	}

	@Override
	Object answer(Request request) {
		if (request.exchange.getHttpContext().getPath().equals("/LCCloudStorage"))
			switch (request.path) {
			case "check_device_storage_context":
				// unpaid, so no storage holds the device's files: the reply names none
				return Json.map("result", UserSystem.hasDevice(request.param("device_id")) ? 0 : WebClient.INVALID);
			case "user-private/download_pcs_object":
				// unpaid, so no storage holds the object: refused, and the client downloads nothing
				return Json.map("result", WebClient.INVALID);
			case "user-private/login_sso": {
				// refused (TokenTimeout) unless the token was issued to this user for the cloud storage; the
				// client reads secret_key whatever the result, so a refusal carries an empty one
				String token = request.param("service_ticket", "");
				boolean issued = request.param("user_id", "").equals(UserSystem.ssoTokens.get(token))
						&& "LCCloudStorage".equals(WebAuth.ssoSystems.get(token));
				return Json.map("result", issued ? 0 : -126, "secret_key", issued ? WebAuth.random(16) : "");
			}
			default:
				return WebClient.unknown(request);
			}
		switch (request.path) {
		case "GetAuthstatusAction.action":
			return Json.map("tCode_mReturn", "0", "auth_cloudStorageFlag", "0", "auth_keyDisableFlag", "0", "auth_authStatu", "0");
		case "GetAccessTokenActionForUser.action":
			return Json.map("tCloudStorageFlag", "0", "tKey1", "", "tKey2", "", "tExpiryTime", "0",
					"tTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
		case "pre_register_cloud2.action":
			return Json.map("cloud_disk", List.of(PLAN));
		case "ReportCheckAuthorize.action":
			return Json.map("error_code", 0);
		default:
			// the billing step (user_request_open_cloud2.action;jsessionid=...): unpaid
			if (request.path.startsWith("user_request_open_cloud2.action"))
				return Json.map("result", -1, "type", request.param("type", ""), "paid", 0,
						"message", "Not paid: the stand-in takes no purchase, so this plan does not open.");
			return Json.map("result", 0);
		}
	}
}
