// Part of the stand-in for the vendor's servers (stubs/cloud): the lock server's sign-in
// (/UserWebClient/auth): password login, SMS-code login with its auto-login token, login by that
// token, and the sign-on tokens for the other services, on the user system's accounts. The SMS code
// is printed on the stand-in's output. Not part of the app.
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class WebAuth extends Service {
	/** Login SMS codes by phone number (as asked, without a leading 0). */
	static final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
	/** Auto-login tokens by account. */
	static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** The service (sys_name) that each sign-on token was issued for. */
	static final Map<String, String> ssoSystems = new ConcurrentHashMap<String, String>();

	WebAuth() {
		super("/UserWebClient/auth");
	}

	static String hmac(String key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	static String random(int bytes) {
		byte[] out = new byte[bytes];
		UserSystem.random.nextBytes(out);
		return Base64.getEncoder().encodeToString(out);
	}

	/** Signs the session on as the account, with a new session key and auto-login token. */
	static Map<String, Object> signOn(UserSystem.Session session, UserSystem.Account account) {
		session.user = account.id;
		session.sso = true;
		String token = random(24);
		tokens.put(account.id, token);
		return Json.map("result", 0, "password_setted", account.pass != null ? 1 : 0, "lc_sess_key", random(16),
				"auto_login_token", token);
	}

	@Override
	Object answer(Request r) throws Exception {
		UserSystem.Session session = UserSystem.session(r);
		String id = r.param("user_id", "");
		UserSystem.Account account = UserSystem.accounts.get(id);
		switch (r.path) {
		case "login": {
			if (account == null)
				return Json.map("result", -103);
			if (account.pass == null || !hmac(account.pass, id + r.param("timestamp", "")).equals(UserSystem.trim(r.param("signature"))))
				return Json.map("result", -104);
			return signOn(session, account);
		}
		case "get_login_sms": {
			String phone = id.startsWith("0") ? id.substring(1) : id;
			smsCodes.put(phone, UserSystem.code(4));
			Cloud.log("CODE login SMS to " + id + " (" + r.param("country_code") + "): " + smsCodes.get(phone));
			return Json.map("result", 0);
		}
		case "login_by_sms_code": {
			// the code was asked for the number as typed; the login names it with the country's dialing code
			String phone = null;
			for (String asked : smsCodes.keySet())
				if (!asked.isEmpty() && id.endsWith(asked))
					phone = asked;
			if (phone == null || !smsCodes.get(phone).equals(r.param("sms_code", "").trim()))
				return Json.map("result", -10010);
			smsCodes.remove(phone);
			if (account == null) {
				// a phone number that the user system does not know signs on with the phone
				account = new UserSystem.Account(id, null, r.param("country_code", ""));
				UserSystem.accounts.put(id, account);
				Cloud.log("registered " + id + " by SMS login");
			}
			return signOn(session, account);
		}
		case "login_auto": {
			String token = tokens.get(id);
			if (account == null)
				return Json.map("result", -103);
			if (token == null || !hmac(token, id + r.param("timestamp", "")).equals(UserSystem.trim(r.param("signature"))))
				return Json.map("result", -126);
			return signOn(session, account);
		}
		case "get_login_sso_token": {
			if (session.user == null)
				return Json.map("result", -113);
			String token = random(24);
			UserSystem.ssoTokens.put(token, session.user);
			ssoSystems.put(token, r.param("sys_name", ""));
			return Json.map("result", 0, "sso_token", token);
		}
		default:
			return Json.map("result", 0);
		}
	}
}
