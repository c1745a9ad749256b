// Part of the stand-in for the vendor's servers (stubs/cloud): the user system (/User-Sys), which
// keeps accounts, their devices (listed in the order added), shares and system messages in memory.
// Sessions are a cookie. The codes that a validation picture shows and that an SMS or e-mail would
// carry are printed on the stand-in's output. An event that the stand-in's user raises on a device
// through the control (control/event: a sensor's alarm or a doorbell's ring, with its picture or
// clip) goes into the messages and alarm records of the accounts that hold the device and is pushed
// on the access node to the phones that they are logged in on; an alarm on a device under an alarm
// centre's service also becomes its alarm task (Arp). Whether a device is online, its address and the
// place that the address names are what its user gave (control/device, CameraControl): online, no
// address and no place when not given. Not part of the app.
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

final class UserSystem extends Service {
	static final class Account {
		final String id;
		/** Base64 of the password's SHA-1, as the clients send it; null for an account made by SMS login. */
		String pass;
		String country, name, email = "", phone = "", descriptor = "";
		/** The phone that the account is bound to (phone_key), null when none. */
		String terminal;
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

		Account(String id, String pass, String country) {
			this.id = id;
			this.pass = pass;
			this.country = country;
			this.name = id;
			if (id.contains("@"))
				email = id;
			else
				phone = id;
		}
	}

	static final class Device {
		final String id, owner;
		/** When it was added, for the order of the device list. */
		final long added = nextId();
		String name, key, address = "", descriptor = "";
		String latitude, longitude;
		/** The accounts that it is shared with, and when. */
		final Map<String, Long> shares = new LinkedHashMap<String, Long>();
		/** Whether it is online, its address and the place that the address names (province, city, country, isp), as its user gave them. */
		boolean online = true;
		String ip = "";
		final Map<String, Object> place = new LinkedHashMap<String, Object>();

		Device(String id, String owner, String name, String key) {
			this.id = id;
			this.owner = owner;
			this.name = name;
			this.key = key;
		}
	}

	/** An event that the stand-in's user raised on a device (control/event): an alarm or a doorbell's ring. */
	static final class Event {
		final long id = nextId();
		final String dev;
		/** When it happened, in seconds. */
		final long time;
		final long module;
		final int source;
		/** The name of its file without the extension. */
		final String name;
		/** Its picture or clip kept under Cloud.dir, null without one. */
		File file;

		Event(String dev, long time, long module, int source) {
			this.dev = dev;
			this.time = time;
			this.module = module;
			this.source = source;
			this.name = id + "_" + time;
		}

		/** Where its file downloads (the doorbell server's download_alarm_record_file serves it). */
		String url() {
			return "http://" + NameServer.HOST + ":8080/VisualDoorBell/dev/download_alarm_record_file?device_id=" + dev + "&event_id=" + id;
		}
	}

	static final class Session {
		String user;
		/** The code of the last validation picture that this session got. */
		String picture;
		/** Whether the session's account signed on with a token (SMS login), which then needs no password. */
		boolean sso;
		/** The phone (phone_key) that the session's account logged in on. */
		String phone;

		/** Whether the code typed is the one on this session's last validation picture. */
		boolean picture(String code) {
			return picture != null && picture.equalsIgnoreCase(trim(code));
		}
	}

	static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	static final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	static final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	/** Codes sent by SMS or e-mail, by account. */
	static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Sign-on tokens for the other services, to the account. */
	static final Map<String, String> ssoTokens = new ConcurrentHashMap<String, String>();
	/** Alarm registrations (push, SMS, e-mail targets) by id. */
	static final Map<Long, Map<String, Object>> alarmRegisters = new ConcurrentHashMap<Long, Map<String, Object>>();
	/** The account that each phone (phone_key, the push access node's dev_key) last logged in as. */
	static final Map<String, String> phones = new ConcurrentHashMap<String, String>();
	/** The events raised on devices, in the order raised. */
	static final List<Event> events = new CopyOnWriteArrayList<Event>();
	static final SecureRandom random = new SecureRandom();
	static long nextId = 1;

	UserSystem() {
		super("/User-Sys");
	}

	/** Whether an account holds this device (the servers that command devices answer it online). */
	static boolean hasDevice(String devId) {
		return devId != null && devices.containsKey(devId);
	}

	/** Whether an account holds this device and it is online (the camera control answers it). */
	static boolean online(String devId) {
		return hasDevice(devId) && devices.get(devId).online;
	}

	/** Sets an account's password (the lock server's update_user_password2 carries it as the clients send it). */
	static void setPassword(String user, String pass) {
		Account account = accounts.get(user);
		if (account != null)
			account.pass = trim(pass);
	}

	/** Unbinds the account's phone (the lock server's user_unbind_terminal); the next login offers to bind one. */
	static void unbindTerminal(String user) {
		Account account = accounts.get(user);
		if (account != null)
			account.terminal = null;
	}

	static synchronized long nextId() {
		return nextId++;
	}

	static String code(int digits) {
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < digits; i++)
			code.append(random.nextInt(10));
		return code.toString();
	}

	/** The session of the request's cookie; a new one (and its cookie) when it has none. */
	static Session session(Request r) {
		if (sessions.containsKey(r.cookie("CLOUDSESSION")))
			return sessions.get(r.cookie("CLOUDSESSION"));
		String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		Session session = new Session();
		sessions.put(id, session);
		r.exchange.getResponseHeaders().add("Set-Cookie", "CLOUDSESSION=" + id + "; Path=/");
		return session;
	}

	static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/** The password's secret as the clients send it (Base64 of its SHA-1). */
	static String secret(String pass) throws Exception {
		return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(pass.getBytes(StandardCharsets.UTF_8)));
	}

	/** A device password as get_dev_list hands it: AES with the MD5 of the account's secret, as AESPlus reads it. */
	static String adminPass(Device device, Account viewer) throws Exception {
		if (device.key == null || device.key.isEmpty())
			return "null";
		byte[] key = MessageDigest.getInstance("MD5").digest((viewer.pass != null ? viewer.pass : secret("")).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("0102030405060708".getBytes(StandardCharsets.US_ASCII)));
		return Base64.getEncoder().encodeToString(cipher.doFinal(device.key.getBytes(StandardCharsets.UTF_8)));
	}

	/** A system message for the account: {_msg_code, _msg} with _msg the event's own JSON; returns its msg. */
	static String message(Account to, int code, Map<String, Object> event, String terminal) {
		long now = System.currentTimeMillis() / 1000;
		event.putIfAbsent("timestamp", now);
		String msg = Json.write(Json.map("_msg_code", code, "_msg", Json.write(event)));
		synchronized (to.messages) {
			to.messages.add(0, Json.map("userid", to.id, "time", now, "terminal", terminal == null ? "" : terminal,
					"msgid", nextId(), "msg", msg));
		}
		return msg;
	}

	/**
	 * control/event?dev_id=&type=alarm|ring[&time=seconds][&file=path], for an alarm also category,
	 * module, channel, data and source (the sensor's category, its RF module id, the alarm channel,
	 * the sensor's data such as door_opend, and what raised it) and its location (latitude and
	 * longitude, with speed, direction and angle, 0 when left out), for a ring also its face (face, a
	 * picture; white_name, the white-list entry whose face it is): a message (258 an alarm, 513 a ring)
	 * to each account that holds the device, pushed to the phones that they are logged in on (an
	 * alarm to those registered for the device's alarms).
	 */
	@Override
	Object control(Request r) throws Exception {
		if (!r.path.equals("event"))
			return null;
		String devId = r.param("dev_id", "");
		String type = r.param("type", "");
		Device device = devices.get(devId);
		if (device == null || !(type.equals("alarm") || type.equals("ring")))
			return Json.map("result", -1, "error", device == null ? "no account holds device " + devId : "type is alarm or ring");
		File from = r.param("file") == null ? null : new File(r.param("file"));
		if (from != null && !from.isFile())
			return Json.map("result", -1, "error", "no such file: " + from);
		// the file's extension (.jpg a picture, .avi a clip) names the alarm's file
		String ext = from != null && from.getName().contains(".") ? from.getName().substring(from.getName().lastIndexOf('.')).toLowerCase(Locale.ROOT) : "";
		Event event = new Event(devId, Long.parseLong(r.param("time", String.valueOf(System.currentTimeMillis() / 1000))),
				Long.parseLong(r.param("module", "0")), Integer.parseInt(r.param("source", "0")));
		// an alarm's location (degrees), which goes as its gps_status (JSON text)
		String gps = r.param("latitude") == null ? null : Json.write(Json.map("latitude", Double.parseDouble(r.param("latitude")),
				"longitude", Double.parseDouble(r.param("longitude")), "speed", Double.parseDouble(r.param("speed", "0")),
				"direction", Double.parseDouble(r.param("direction", "0")), "angle", Double.parseDouble(r.param("angle", "0")),
				"timestamp", event.time, "device_id", devId));
		// a ring's face (a picture, and the white-list entry whose face it is, by name): the ring's AI session
		boolean face = type.equals("ring") && r.param("face") != null;
		String error = face ? DoorBell.session(devId, event.id, new File(r.param("face")), r.param("white_name")) : null;
		if (error != null)
			return Json.map("result", -1, "error", error);
		File file = from == null ? null : new File(Cloud.dir, "events/" + devId + "/" + event.name + ext);
		if (file != null)
			Control.keep(from, file);
		event.file = file;
		events.add(event);
		int channel = Integer.parseInt(r.param("channel", "0"));
		if (type.equals("alarm"))
			Arp.alarm(devId, event.module, channel, event.time);
		List<String> holders = new ArrayList<String>(device.shares.keySet());
		holders.add(0, device.owner);
		Map<String, Object> alarm = Json.map("dev_id", devId, "module_id", String.valueOf(event.module), "timestamp", event.time,
				"assist", event.source, "category", Integer.parseInt(r.param("category", "0")), "data", r.param("data", ""),
				"alarm_file", file == null ? "" : event.name + ext, "proof", file == null ? 0 : 1, "channel", channel);
		if (gps != null)
			alarm.put("gps_status", gps);
		// a ring's serial number (the call screen reads it with the ring) is its event's id, as is its AI session's
		Map<String, Object> ring = Json.map("data", Json.map("event", "RING", "media_file", event.name), "event_sn", event.id);
		if (face)
			ring.put("ai_session_id", event.id);
		String msg = null;
		for (String holder : holders)
			msg = type.equals("alarm")
					? message(accounts.get(holder), 258, alarm, "")
					: message(accounts.get(holder), 513, Json.map("device_id", devId, "event_id", event.id, "event_code", 0,
							"event_time", event.time * 1000, "event_content", Json.write(ring)), "");
		// the phones that a holder is logged in on; an alarm only to those that it registered for the device's alarms (type 1)
		List<String> to = new ArrayList<String>();
		for (Map.Entry<String, String> phone : phones.entrySet())
			if (holders.contains(phone.getValue()) && (type.equals("ring") || alarmRegisters.values().stream().anyMatch(entry -> entry.get("dev_id").equals(devId)
					&& entry.get("user_id").equals(phone.getValue()) && "1".equals(String.valueOf(entry.get("type"))) && phone.getKey().equals(target(entry)))))
				to.add(phone.getKey());
		int pushed = 0;
		for (String phone : to)
			pushed += AccessNode.push(phone, msg);
		Cloud.log("event " + event.id + " (" + type + ") on " + devId + " for " + holders + ", pushed to " + pushed + " connections of the phones " + to);
		return Json.map("result", 0, "event_id", event.id, "accounts", holders, "pushed", pushed);
	}

	/** An alarm registration's target: the phone (types 1 and 2), the SMS number (3) or the e-mail address (4). */
	static Object target(Map<String, Object> entry) {
		String type = String.valueOf(entry.get("type"));
		return entry.get(type.equals("3") ? "sms" : type.equals("4") ? "email" : "device_key");
	}

	/** The validation picture: the code drawn on a PNG. */
	static byte[] picture(String code) throws Exception {
		BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 120, 40);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
		g.drawString(code, 12, 30);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	@Override
	Object answer(Request r) throws Exception {
		String path = r.path;
		Session session = session(r);
		switch (path) {
		case "get_validate_code.do": {
			session.picture = code(4);
			Cloud.log("CODE validation picture (op_type " + r.param("op_type") + "): " + session.picture);
			return picture(session.picture);
		}
		case "request_sms.do": {
			String phone = r.param("phone_number", "");
			if (!session.picture(r.param("validate_code", "")))
				return Json.map("result", -101);
			if (accounts.containsKey(phone))
				return Json.map("result", -108);
			codes.put(phone, code(6));
			Cloud.log("CODE SMS to " + phone + ": " + codes.get(phone));
			return Json.map("result", 0);
		}
		case "register_phone.do":
		case "register_mailbox.do": {
			boolean phone = path.equals("register_phone.do");
			String id = r.param(phone ? "phone_number" : "mail_box", "");
			if (phone ? !r.param("sms_code", "").equals(codes.get(id))
					: !session.picture(r.param("validate_code", "")))
				return Json.map("result", phone ? -110 : -101);
			if (id.isEmpty() || accounts.containsKey(id))
				return Json.map("result", id.isEmpty() ? -132 : -108);
			codes.remove(id);
			accounts.put(id, new Account(id, trim(r.param("pass")), r.param(phone ? "country" : "country_code", "")));
			Cloud.log("registered " + id);
			return Json.map("result", 0);
		}
		case "user_login_ssl.do":
		case "user_login.do":
		case "user_login_sso.do":
			return login(r, session);
		case "findpwd.do": {
			String id = r.param("userid", "");
			if (!session.picture(r.param("validate_code", "")))
				return Json.map("result", -101);
			if (!accounts.containsKey(id))
				return Json.map("result", -103);
			codes.put(id, code(6));
			Cloud.log("CODE " + (id.contains("@") ? "e-mail" : "SMS") + " to " + id + " (password reset): " + codes.get(id));
			return Json.map("result", 0);
		}
		case "findpwd2.do": {
			String id = r.param("userid", "");
			if (!accounts.containsKey(id))
				return Json.map("result", -103);
			if (!r.param("validate_code2", "").equals(codes.get(id)))
				return Json.map("result", -110);
			codes.remove(id);
			accounts.get(id).pass = trim(r.param("new_pass"));
			return Json.map("result", 0);
		}
		case "request_ip_location.do":
			// the place that a device's address names; nothing found (DBFindNullError) for an address that names none
			for (Device d : devices.values())
				if (!d.place.isEmpty() && d.ip.equals(r.param("ip_address"))) {
					Map<String, Object> place = Json.map("city", "", "country", "", "isp", "", "province", "");
					place.putAll(d.place);
					return place;
				}
			return Json.map("result", -128);
		default:
			break;
		}
		Account me = session.user == null ? null : accounts.get(session.user);
		if (me == null)
			return Json.map("result", -113);
		return account(r, session, me);
	}

	/** The logins: password (user_login_ssl.do), signed (user_login.do), sign-on token (user_login_sso.do). */
	Object login(Request r, Session session) throws Exception {
		String id = r.param("userid", "");
		Account account = accounts.get(id);
		if (account == null)
			return Json.map("result", -103);
		if (r.path.equals("user_login_sso.do")) {
			if (!id.equals(ssoTokens.get(r.param("sso_token", ""))))
				return Json.map("result", -172);
		} else if (r.path.equals("user_login.do")) {
			String code = r.param("validate_code", "");
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(((account.pass == null ? "" : account.pass) + "\n").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal((id + code).getBytes(StandardCharsets.UTF_8)));
			if (account.pass == null || !signature.equals(trim(r.param("signature"))))
				return Json.map("result", -104);
		} else if (!(id.equals(session.user) && session.sso) && (account.pass == null || !account.pass.equals(trim(r.param("pass"))))) {
			// after an SMS login the client logs in with an empty password: its session, signed on by token, is let in
			return Json.map("result", -104);
		}
		session.sso = r.path.equals("user_login_sso.do") || (id.equals(session.user) && session.sso);
		session.user = id;
		String phoneKey = r.param("phone_key", "");
		session.phone = phoneKey;
		if (!phoneKey.isEmpty())
			phones.put(phoneKey, id);
		int normal = 0;
		if (account.terminal == null)
			normal = -2;
		else if (!account.terminal.equals(phoneKey)) {
			normal = -1;
			message(account, 3, Json.map("user_id", id, "user_name", account.name, "dev_os", r.param("os_type", ""),
					"ip", r.exchange.getRemoteAddress().getAddress().getHostAddress()), phoneKey);
		}
		return Json.map("result", 0, "normal_dev", normal);
	}

	/** The requests of a logged-in account. */
	Object account(Request r, Session session, Account me) throws Exception {
		String devId = r.param("dev_id", "");
		Device device = devices.get(devId);
		boolean mine = device != null && device.owner.equals(me.id);
		boolean mineOrShared = mine || (device != null && device.shares.containsKey(me.id));
		switch (r.path) {
		case "user_logout.do":
			if (session.phone != null)
				phones.remove(session.phone, me.id);
			session.user = null;
			session.sso = false;
			return Json.map("result", 0);
		case "user_pass_modify.do":
			if (me.pass != null && !me.pass.equals(trim(r.param("old_pass"))))
				return Json.map("result", -112);
			me.pass = trim(r.param("new_pass"));
			return Json.map("result", 0);
		case "user_bind_terminal.do":
			me.terminal = r.param("phone_key", "");
			message(me, 4, Json.map("user_id", me.id, "user_name", me.name, "dev_os", r.param("os_type", "")), me.terminal);
			return Json.map("result", 0);
		case "user_detail.do":
			return Json.map("detail", Json.map("user_id", me.id, "user_name", me.name, "user_email", me.email,
					"user_phone", me.phone, "descriptor", me.descriptor));
		case "user_detail_update.do": {
			Map<?, ?> detail = (Map<?, ?>) Json.read(r.param("user_detail", "{}"));
			if (detail.get("user_name") != null)
				me.name = String.valueOf(detail.get("user_name"));
			if (detail.get("phone") != null)
				me.phone = String.valueOf(detail.get("phone"));
			if (detail.get("email") != null)
				me.email = String.valueOf(detail.get("email"));
			if (detail.get("descriptor") != null)
				me.descriptor = String.valueOf(detail.get("descriptor"));
			return Json.map("result", 0);
		}
		case "get_user_country_code.do":
			return Json.map("result", 0, "info", Json.map("countryCode", me.country,
					"countryName", new Locale("", me.country).getDisplayCountry(Locale.ENGLISH)));
		case "set_user_country_code.do":
			me.country = r.param("countrycode", me.country);
			return Json.map("result", 0);
		case "get_dev_list.do": {
			List<Object> list = new ArrayList<Object>();
			List<Device> added = new ArrayList<Device>(devices.values());
			added.sort(Comparator.comparingLong(d -> d.added));
			for (Device d : added)
				if (d.owner.equals(me.id) || d.shares.containsKey(me.id)) {
					Map<String, Object> entry = Json.map("dev_id", d.id, "dev_name", d.name, "dev_enable", 1, "dev_nvs", "0",
							"dev_login_addr", "", "dev_online", d.online ? 1 : 0, "dev_sn", "", "op_type", d.owner.equals(me.id) ? 0 : 1,
							"lastmonitorTime", 0, "admin_pass", adminPass(d, me));
					if (!d.owner.equals(me.id))
						entry.put("src_user", Json.map("userId", d.owner, "userName", accounts.get(d.owner).name));
					if (d.latitude != null) {
						entry.put("gpsinfoLatitude", Long.parseLong(d.latitude));
						entry.put("gpsinfoLongitude", Long.parseLong(d.longitude));
					}
					list.add(entry);
				}
			return Json.map("result", 0, "dev_list", list);
		}
		case "add_dev.do":
			if (devId.isEmpty())
				return Json.map("result", -132);
			if (mine)
				return Json.map("result", -117);
			if (device != null)
				return Json.map("result", -133);
			devices.put(devId, new Device(devId, me.id, r.param("dev_name", devId), r.param("dev_key", "")));
			return Json.map("result", 0);
		case "del_device.do":
			if (!mine)
				return Json.map("result", device == null ? -143 : -120);
			devices.remove(devId);
			return Json.map("result", 0);
		case "update_dev_secret.do":
			if (!mine)
				return Json.map("result", -120);
			device.key = r.param("dev_key", "");
			return Json.map("result", 0);
		case "dev_detail.do":
			if (!mineOrShared)
				return Json.map("result", -140);
			return Json.map("detail", Json.map("dev_discriptor", device.descriptor, "dev_enable", 1, "dev_address", device.address,
					"external_ip", device.ip, "soft_version", "", "login_time", 0, "offline_alarm", 0, "vendor", ""));
		case "dev_detail_update.do": {
			if (!mineOrShared)
				return Json.map("result", -140);
			Map<?, ?> info = (Map<?, ?>) Json.read(r.param("dev_ex_info", "{}"));
			if (info.get("dev_name") != null)
				device.name = String.valueOf(info.get("dev_name"));
			if (info.get("dev_address") != null)
				device.address = String.valueOf(info.get("dev_address"));
			if (info.get("dev_discriptor") != null)
				device.descriptor = String.valueOf(info.get("dev_discriptor"));
			return Json.map("result", 0);
		}
		case "req_locate_device.do":
			if (!mineOrShared)
				return Json.map("result", -140);
			device.latitude = r.param("gpsinfoLatitude", "0");
			device.longitude = r.param("gpsinfoLongitude", "0");
			return Json.map("result", 0);
		case "get_device_online_status.do":
			if (!mineOrShared)
				return Json.map("result", -140);
			return Json.map("status", Json.map("external_ip", device.ip, "last_login_ts", 0, "nvs_id", 0, "online", device.online ? 1 : 0));
		case "dev_share.do": {
			String to = r.param("user_id", "");
			if (!mine)
				return Json.map("result", -120);
			if (!accounts.containsKey(to))
				return Json.map("result", -103);
			if (to.equals(me.id))
				return Json.map("result", -125);
			if (device.shares.containsKey(to))
				return Json.map("result", -145);
			device.shares.put(to, System.currentTimeMillis() / 1000);
			message(accounts.get(to), 5, Json.map("user_id_from", me.id, "user_name_from", me.name, "user_id_to", to,
					"dev_id", device.id, "dev_name", device.name), "");
			return Json.map("result", 0);
		}
		case "dev_share_del.do":
			if (!mine)
				return Json.map("result", -120);
			if (device.shares.remove(r.param("user_id", "")) == null)
				return Json.map("result", -122);
			return Json.map("result", 0);
		case "del_share_dev.do":
			if (device == null || device.shares.remove(me.id) == null)
				return Json.map("result", -122);
			return Json.map("result", 0);
		case "dev_share_list.do": {
			List<Object> list = new ArrayList<Object>();
			if (mine)
				for (Map.Entry<String, Long> share : device.shares.entrySet())
					list.add(Json.map("userId", share.getKey(), "userName", accounts.get(share.getKey()).name, "lastmonitorTime", share.getValue()));
			return Json.map("result", 0, "user_list", list);
		}
		case "user_system_msg_query.do":
		case "user_system_msg_query2.do": {
			int offset = Integer.parseInt(r.param("offset", "0"));
			int count = Integer.parseInt(r.param("count", "20"));
			String wanted = r.param("msg_codes");
			// flag (level in query2) 3 asks for the alarms, 4 for the doorbell's events, which no other flag gets (the
			// message lists show no doorbell event, the call log shows them); device_id for one device's
			String level = r.param("level", r.param("flag", "0"));
			String one = r.param("device_id");
			List<Object> list = new ArrayList<Object>();
			synchronized (me.messages) {
				for (Map<String, Object> m : me.messages) {
					Map<?, ?> msg = (Map<?, ?>) Json.read((String) m.get("msg"));
					String code = String.valueOf(msg.get("_msg_code"));
					Object body = one == null ? null : Json.read((String) msg.get("_msg"));
					if ((wanted == null || ("," + wanted + ",").contains("," + code + ","))
							&& (!level.equals("3") || code.equals("258")) && level.equals("4") == code.equals("513")
							&& (one == null || body instanceof Map && (one.equals(((Map<?, ?>) body).get("dev_id")) || one.equals(((Map<?, ?>) body).get("device_id")))))
						list.add(m);
				}
			}
			return Json.map("msg_list", list.subList(Math.min(offset, list.size()), Math.min(offset + count, list.size())));
		}
		case "user_del_system_msg.do":
			synchronized (me.messages) {
				me.messages.removeIf(m -> String.valueOf(m.get("msgid")).equals(r.param("msg_id")));
			}
			return Json.map("result", 0);
		case "request_alarm_register.do": {
			if (!mineOrShared)
				return Json.map("result", -140);
			Map<?, ?> detail = (Map<?, ?>) Json.read(r.param("detail", "{}"));
			long id = nextId();
			Map<String, Object> entry = Json.map("id", String.valueOf(id), "type", Integer.parseInt(r.param("notify_type", "1")),
					"user_id", me.id, "dev_id", devId);
			for (Map.Entry<?, ?> field : detail.entrySet())
				entry.put(String.valueOf(field.getKey()), field.getValue());
			// the list names the targets that the request names apple_id and phone_number as below
			if (detail.get("apple_id") != null)
				entry.put("device_key", detail.get("apple_id"));
			if (detail.get("phone_number") != null)
				entry.put("sms", detail.get("phone_number"));
			alarmRegisters.put(id, entry);
			return Json.map("result", 0);
		}
		case "request_alarm_register_list.do": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> entry : alarmRegisters.values())
				if (entry.get("dev_id").equals(devId) && entry.get("user_id").equals(me.id)
						&& (r.param("notify_type") == null || String.valueOf(entry.get("type")).equals(r.param("notify_type")))
						&& (r.param("target") == null || r.param("target").equals(target(entry))))
					list.add(entry);
			return Json.map("register_list", list);
		}
		case "request_del_alarm_register.do":
		case "request_cancel_pushalarm.do":
			if (r.param("alarm_register_id") != null)
				alarmRegisters.remove(Long.parseLong(r.param("alarm_register_id")));
			// the phone's cancel names the device, the target and the type
			if (r.param("target_id") != null)
				alarmRegisters.values().removeIf(entry -> entry.get("dev_id").equals(devId) && r.param("target_id").equals(target(entry))
						&& String.valueOf(entry.get("type")).equals(r.param("notify_type")));
			return Json.map("result", 0);
		case "request_alarm_record_list.do": {
			if (!mineOrShared)
				return Json.map("result", -140);
			long from = Long.parseLong(r.param("time_from", "0"));
			long to = Long.parseLong(r.param("time_to", String.valueOf(Long.MAX_VALUE)));
			List<Object> list = new ArrayList<Object>();
			for (Event event : events)
				if (event.dev.equals(devId) && event.time >= from && event.time <= to)
					list.add(Json.map("alarm_id", String.valueOf(event.id), "alarm_source", event.source, "alarm_time", event.time));
			return Json.map("alarm_list", list);
		}
		case "request_alarm_push_list.do":
			return Json.map("push_list", List.of());
		case "request_dev_group_list.do":
			return Json.map("group_list", List.of());
		case "request_live_share_list.do":
			return Json.map("live_list", List.of());
		case "request_query_share_published.do":
			return Json.map("share_list", List.of());
		default:
			return Json.map("result", 0);
		}
	}
}
