// Part of the stand-in for the vendor's servers (stubs/cloud): the cloud key and cloud storage
// server (/CloudAlarmCenter), plain: no device has cloud storage, and no cloud disk is offered.
// Not part of the app.
import java.util.List;

final class CloudKey extends Service {
	CloudKey() {
		super("/CloudAlarmCenter");
	}

	@Override
	Object answer(Request request) {
		switch (request.path) {
		case "GetAuthstatusAction.action":
			return Json.map("tCode_mReturn", "0", "auth_cloudStorageFlag", "0", "auth_keyDisableFlag", "0", "auth_authStatu", "0");
		case "GetAccessTokenActionForUser.action":
			return Json.map("tCloudStorageFlag", "0", "tKey1", "", "tKey2", "", "tExpiryTime", "0",
					"tTimestamp", String.valueOf(System.currentTimeMillis() / 1000));
		case "pre_register_cloud2.action":
			return Json.map("cloud_disk", List.of());
		case "ReportCheckAuthorize.action":
			return Json.map("error_code", 0);
		default:
			return Json.map("result", 0);
		}
	}
}
