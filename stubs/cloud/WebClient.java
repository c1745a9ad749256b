// Part of the stand-in for the vendor's servers (stubs/cloud): the lock and web client server
// (/UserWebClient) as MyLockClient calls it, all but auth/ (WebAuth). Plain: each request is
// answered as success with the fields that the client reads; the lock users, the lock's work mode
// and one-time key, each account's contacts and voip account, each device's voip account and SIP
// setting keep what the app set (the voip domain and the SIP entry are the host that the app
// asked: no SIP server runs here). Contacts and the user's voip calls need a session that auth/
// signed on; without one they are refused as a lost session (NOT_SIGNED_ON), on which the app
// signs on and retries. A device's 24 h records are the files that its user gives through the
// control (record: Cloud.dir/records/<device>/<yyyyMMdd>/<name>, dated by the time given); an
// upload that the app asks for is done at once, and the uploaded file is served at the download
// entry. A car's GPS history is the positions that its user gives through the control (position),
// those of the asked window. A lock records the app's own acts (an unlock that the doorbell server
// grants, a key added or deleted) among its events; its other events and its alarms, its firmware
// and battery, the user's SIP call records (the SIP server's), an NB-IoT virtual gateway's module
// status and the Alexa link page come from the control (lock_event, lock_alarm, lock, call,
// module_status, alexa); the lock's model is the one that the app added it with, as the camera
// control keeps it. A device that no account holds answers offline. Not part of the app.
import java.io.File;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class WebClient extends Service {
	/** The device is not online (cam_ctrl.ERROR_CODE.DeviceNotOnline). */
	static final int OFFLINE = -1121;
	/** A parameter names nothing that is kept (ERROR_CODE.ParametersInvalidate). */
	static final int INVALID = -1118;
	/** No such record file (ERROR_CODE.FileNotFoundException). */
	static final int NO_FILE = -1137;
	/** The session is not signed on (lost): the lock client's callers sign on (auth/login) and retry on it. */
	static final int NOT_SIGNED_ON = -1002;
	/** A lock's answer to a key that it took. */
	static final int LOCK_OK = 128;

	/** Each lock ("device/module") by its keys (key_type * 100000 + key_num, in that order). */
	private final Map<String, TreeMap<Long, Map<String, Object>>> keys = new HashMap<String, TreeMap<Long, Map<String, Object>>>();
	/** Each lock's work mode bits: 0 work, 1 voice, 2-3 language, 4 infrared, 5 bluetooth. */
	private final Map<String, Integer> workModes = new HashMap<String, Integer>();
	/** Each lock's one-time key. */
	private final Map<String, String> tempKeys = new HashMap<String, String>();
	/** Each user's contacts (the user that the session signed on). */
	private final Map<String, List<Map<String, Object>>> contacts = new HashMap<String, List<Map<String, Object>>>();
	/** Each user's voip account, and each device's ("device/" + id): domain, sip_id, pass_word. */
	private final Map<String, Map<String, Object>> voipAccounts = new HashMap<String, Map<String, Object>>();
	/** The 24 h records' uploads by transfer id: the status that the app reads, and the record's file. */
	private final Map<String, Map<String, Object>> uploads = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, File> uploaded = new HashMap<String, File>();
	/** Each device's SIP setting. */
	private final Map<String, Map<String, Object>> sipAccounts = new HashMap<String, Map<String, Object>>();
	/** Each device's video codec. */
	private final Map<String, Integer> codecs = new HashMap<String, Integer>();
	/** Each car's positions, as its user gave them (control/position), in the fields that the GPS history answers. */
	private final Map<String, List<Map<String, Object>>> positions = new HashMap<String, List<Map<String, Object>>>();
	/**
	 * The locks' events as the lock records them (the fields of smart_lock_event, event_time in ms): the app's own acts
	 * (door_bell_unlock that the doorbell server grants, add_lock_secret, del_lock_secret) and those given through the
	 * control (lock_event).
	 */
	private static final List<Map<String, Object>> lockEvents = new CopyOnWriteArrayList<Map<String, Object>>();
	/** The locks' alarms (the fields of smart_lock_alarm), as its user gave them (control/lock_alarm). */
	private final List<Map<String, Object>> lockAlarms = new ArrayList<Map<String, Object>>();
	/** Each lock's ("device/module") firmware and battery, as its user gave them (control/lock). */
	private final Map<String, Map<String, Object>> lockInfos = new HashMap<String, Map<String, Object>>();
	/** Each user's call records (the fields of user_call_records), the SIP server's, as its user gave them (control/call). */
	private final Map<String, List<Map<String, Object>>> calls = new HashMap<String, List<Map<String, Object>>>();
	/** Each NB-IoT virtual gateway's modules' status by module id, as its user gave it (control/module_status). */
	private final Map<String, Map<Long, Map<String, Object>>> moduleStatus = new HashMap<String, Map<Long, Map<String, Object>>>();
	/** The Alexa account link page, as its user gave it (control/alexa); "" until then. */
	private String alexaUrl = "";
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;

	WebClient() {
		super("/UserWebClient");
	}

	@Override
	synchronized Object answer(Request r) throws Exception {
		String[] part = r.path.split("/");
		String name = part[part.length - 1];
		String dev = r.param("device_id", r.param("dev_id"));
		if (part[0].equals("shw") && part.length > 2 && !part[1].equals("s_lock"))
			dev = part[1];
		switch (r.path.startsWith("shw/s_lock/") ? "lock" : part[0]) {
		case "lock":
			return lock(r, name, dev);
		case "user_account":
			return account(r, name);
		case "voip":
			return voip(r, name, dev);
		case "aws_account_link":
			if (name.equals("alexa_aws_link_check"))
				return Json.map("result", 0, "aws_alexa_link_state", 0);
			if (name.equals("get_alexa_aws_link_url"))
				return Json.map("result", 0, "aws_lwa_url", alexaUrl);
			return unknown(r);
		case "user_pcs": {
			if (!name.equals("req_access_device_record_of_pcs"))
				return unknown(r);
			// a ring's clip, which the call list names <event's file>.avi in record_path
			String path = r.param("record_path", "");
			for (UserSystem.Event e : UserSystem.events)
				if (e.dev.equals(dev) && e.file != null && path.endsWith("/" + e.name + ".avi"))
					return Json.map("result", 0, "pcs_object_url", e.url());
			return noFile(r);
		}
		case "shw":
			return shw(r, name, dev);
		default:
			return unknown(r);
		}
	}

	private Object lock(Request r, String name, String dev) {
		if (!UserSystem.hasDevice(dev))
			return Json.map("result", OFFLINE);
		String lock = dev + "/" + r.param("module_id");
		TreeMap<Long, Map<String, Object>> users = keys.computeIfAbsent(lock, k -> new TreeMap<Long, Map<String, Object>>());
		int type = number(r.param("key_type"), 255);
		int num = number(r.param("key_num"), 255);
		Map<String, Object> key = users.get(type * 100000L + num);
		switch (name) {
		case "get_lock_base_info": {
			Map<String, Object> info = lockInfo(lock);
			return Json.map("result", 0, "smart_lock_base_info", Json.map("dev_firmware", info.get("firmware"), "dev_model",
					model(dev, r.param("module_id", "")), "dev_time", System.currentTimeMillis(), "func_mark", 0, "low_vol_mark",
					info.get("battery"), "work_mode_mark", workModes.getOrDefault(lock, 0)));
		}
		case "set_lock_work_mode": {
			int mark = workModes.getOrDefault(lock, 0);
			String[] modes = { "sec_mode", "voice_mode", "lang_mode", "ir_mode", "bt_mode" };
			int[] shifts = { 0, 1, 2, 4, 5 };
			for (int i = 0; i < modes.length; i++) {
				int value = number(r.param(modes[i]), 255);
				int mask = (i == 2 ? 3 : 1) << shifts[i];
				if (value != 255)
					mark = (mark & ~mask) | ((value << shifts[i]) & mask);
			}
			workModes.put(lock, mark);
			return ok();
		}
		case "get_lock_temp_key":
			return Json.map("result", 0, "smart_lock_secret_info", Json.map("key_content", tempKeys.computeIfAbsent(lock, k -> tempKey())));
		case "update_lock_temp_key":
			tempKeys.put(lock, tempKey());
			return Json.map("result", 0, "smart_lock_secret_info", Json.map("key_content", tempKeys.get(lock)));
		case "get_lock_secret_context": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> each : users.values())
				if ((type == 255 || each.get("key_type").equals(type)) && (num == 255 || each.get("key_num").equals(num)))
					list.add(Json.map("key_num", each.get("key_num"), "key_type", each.get("key_type")));
			return Json.map("result", 0, "smart_lock_secret_context", Json.map("secret_list", list));
		}
		case "add_lock_secret":
			users.put(type * 100000L + num, Json.map("key_type", type, "key_num", num, "key_content", r.param("key_content"), "key_property", 0));
			lockEvent(dev, CameraControl.num(r.param("module_id")), 2, type, num, 255, 255, System.currentTimeMillis());
			return Json.map("result", 0, "lock_result", LOCK_OK);
		case "modify_lock_secret":
			if (key == null)
				return Json.map("result", INVALID);
			key.put("key_content", r.param("key_content"));
			return ok();
		case "del_lock_secret":
			if (users.remove(type * 100000L + num) == null)
				return Json.map("result", INVALID);
			lockEvent(dev, CameraControl.num(r.param("module_id")), 4, type, num, 255, 255, System.currentTimeMillis());
			return ok();
		case "get_lock_secret_property":
			if (key == null)
				return Json.map("result", INVALID);
			return Json.map("result", 0, "smart_lock_secret_info", Json.map("key_type", type, "key_num", num, "key_property", key.get("key_property")));
		case "set_lock_secret_property":
			if (key == null)
				return Json.map("result", INVALID);
			key.put("key_property", number(r.param("key_property"), 0));
			return ok();
		case "get_lock_event_record": {
			// the device's (module -1) or the lock's events of the codes asked ("0;1"), newest first, one page
			List<String> codes = Arrays.asList(r.param("event_code", "").split(";"));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> event : lockEvents)
				if (ofLock(event, dev, r) && (r.param("event_code") == null || codes.contains(String.valueOf(event.get("event_code")))))
					list.add(event);
			return Json.map("result", 0, "smart_lock_event", page(newest(list, "event_time"), r));
		}
		case "get_lock_alarm_record": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> alarm : lockAlarms)
				if (ofLock(alarm, dev, r))
					list.add(alarm);
			return Json.map("result", 0, "smart_lock_alarm", page(newest(list, "alarm_time"), r));
		}
		case "query_lock_system_info":
		case "set_lock_time":
			return ok();
		default:
			return unknown(r);
		}
	}

	private Object voip(Request r, String name, String dev) {
		String user = user(r);
		Map<String, Object> account = voipAccounts.get(name.contains("device") ? "device/" + dev : user);
		String host = r.exchange.getRequestHeaders().getFirst("Host").replaceAll(":[0-9]+$", "");
		switch (name) {
		case "report_register_ok":
		case "trigger_user_active":
			return ok();
		case "open_device_voip_account":
		case "close_device_voip_account":
		case "get_device_voip_account":
			if (!UserSystem.hasDevice(dev))
				return Json.map("result", OFFLINE);
			if (name.startsWith("get"))
				return Json.map("result", 0, "voip_account_info", account);
			if (name.startsWith("open"))
				voipAccounts.put("device/" + dev, Json.map("domain", host, "sip_id", dev, "pass_word", r.param("dev_key")));
			else
				voipAccounts.remove("device/" + dev);
			return ok();
		case "register_user_voip_account":
		case "check_user_voip_account":
		case "get_sip_entry":
		case "query_call_history":
			break;
		default:
			return unknown(r);
		}
		if (user == null)
			return Json.map("result", NOT_SIGNED_ON);
		switch (name) {
		case "register_user_voip_account":
			// the account is the signed-on user's, with the password that the app registers
			voipAccounts.put(user, Json.map("domain", host, "sip_id", user, "pass_word", r.param("pass")));
			return ok();
		case "check_user_voip_account":
			return Json.map("result", 0, "voip_account_info", account);
		case "get_sip_entry":
			// the entry that the accounts' domain names (asked before the account is registered)
			return Json.map("result", 0, "voip_app_entry", host);
		default: {
			// the user's calls, with other_user those with that user ("61" + id) or with the company's ("60" + company_id + id),
			// newest first, one page
			String other = r.param("other_user"), company = r.param("company_id");
			List<String> ids = other == null ? null : company != null ? List.of("60" + company + other) : List.of(other, "61" + other);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> call : calls.getOrDefault(user, List.of()))
				if (ids == null || ids.contains(call.get("caller_id")) || ids.contains(call.get("dest_id")))
					list.add(call);
			return Json.map("result", 0, "user_call_records", page(newest(list, "start_time"), r));
		}
		}
	}

	private Object account(Request r, String name) {
		String user = user(r);
		if (user == null && name.endsWith("_user_contact"))
			return Json.map("result", NOT_SIGNED_ON);
		List<Map<String, Object>> list = user == null ? List.of()
				: contacts.computeIfAbsent(user, k -> new ArrayList<Map<String, Object>>());
		Map<String, Object> contact = null;
		for (Map<String, Object> each : list)
			if (String.valueOf(each.get("auto_id")).equals(r.param("index")))
				contact = each;
		switch (name) {
		case "get_user_contact": {
			List<Object> found = new ArrayList<Object>();
			for (Map<String, Object> each : list)
				if ((r.param("contact_sos") == null || r.param("contact_sos").equals(String.valueOf(each.get("contact_sos"))))
						&& (r.param("contact_number") == null || r.param("contact_number").equals(each.get("contact_number"))))
					found.add(each);
			// the frequent contacts first: the app's list draws its divider where they end
			found.sort((a, b) -> String.valueOf(((Map<?, ?>) b).get("contact_common_use")).compareTo(String.valueOf(((Map<?, ?>) a).get("contact_common_use"))));
			return Json.map("result", 0, "user_contacts", found);
		}
		case "add_user_contact":
			list.add(Json.map("auto_id", nextId++, "user_id", user, "contact_name", r.param("contact_name"), "contact_number",
					r.param("contact_number"), "contact_sos", number(r.param("contact_sos"), 0), "contact_common_use",
					number(r.param("contact_common_use"), 0)));
			return ok();
		case "update_user_contact":
			if (contact == null)
				return Json.map("result", INVALID);
			contact.put("contact_name", r.param("contact_name"));
			contact.put("contact_number", r.param("contact_number"));
			contact.put("contact_sos", number(r.param("contact_sos"), 0));
			contact.put("contact_common_use", number(r.param("contact_common_use"), 0));
			return ok();
		case "del_user_contact":
			return Json.map("result", list.remove(contact) ? 0 : INVALID);
		case "update_user_password2":
			UserSystem.setPassword(r.param("user_id"), r.param("new_pass"));
			return ok();
		case "user_unbind_terminal":
			UserSystem.unbindTerminal(r.param("user_id"));
			return ok();
		case "make_sure_qrcode":
			return ok();
		default:
			return unknown(r);
		}
	}

	private Object shw(Request r, String name, String dev) throws Exception {
		switch (name) {
		case "get_device_gps_history": {
			// the car's positions from..to (seconds, both included), the latest first
			long from = Long.parseLong(r.param("from", "0")), to = Long.parseLong(r.param("to", String.valueOf(Long.MAX_VALUE)));
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> point : positions.getOrDefault(dev, List.of()))
				if ((Long) point.get("timestamp") >= from && (Long) point.get("timestamp") <= to)
					list.add(point);
			list.sort((a, b) -> Long.compare((Long) b.get("timestamp"), (Long) a.get("timestamp")));
			return Json.map("result", 0, "gps_history", list);
		}
		case "request_get_24h_record_dates":
		case "request_get_24h_record_list":
		case "request_dev_upload_24h_record":
		case "request_get_24_record_upload_status":
		case "request_get_24h_record_download_entry":
		case "record_24h_file":
			return UserSystem.hasDevice(dev) || name.equals("record_24h_file") ? records(r, name, dev) : Json.map("result", OFFLINE);
		case "apply_vgw":
			return Json.map("result", 0, "vgw_id", "VGW" + nextId++);
		case "release_vgw":
			return ok();
		case "sos_btn":
			Object body = r.json();
			dev = body instanceof Map ? String.valueOf(((Map<?, ?>) body).get("dev_id")) : null;
			break;
		case "get_sip_account":
		case "set_sip_account":
		case "req_device_show_room_number":
		case "get_video_code_format":
		case "set_video_code_format":
		case "get_device_module_status_info":
			break;
		default:
			return unknown(r);
		}
		if (!UserSystem.hasDevice(dev))
			return Json.map("result", OFFLINE);
		switch (name) {
		case "get_sip_account":
			return Json.map("result", 0, "sip_account", sipAccounts.getOrDefault(dev, Json.map("user_id", "", "server", "", "port", "")));
		case "set_sip_account":
			sipAccounts.put(dev, Json.map("user_id", r.param("user_id"), "server", r.param("server"), "port", r.param("port")));
			return ok();
		case "get_video_code_format":
			return Json.map("result", 0, "vcodec", Json.map("codec_id", codecs.getOrDefault(dev, 0)));
		case "set_video_code_format":
			codecs.put(dev, number(r.param("format"), 0));
			return ok();
		case "get_device_module_status_info": {
			// the status of the module that the path names (its id unsigned), or of all
			String module = r.path.split("/")[2];
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> status : moduleStatus.getOrDefault(dev, Map.of()).values())
				if (module.equals("all") || module.equals(Long.toUnsignedString((Long) status.get("module_id"))))
					list.add(status);
			return Json.map("result", 0, "module_status", list);
		}
		default:
			return ok();
		}
	}

	/** Whether a lock's event or alarm is the device's, and the module's asked (-1 any). */
	private static boolean ofLock(Map<String, Object> entry, String dev, Request r) {
		long module = CameraControl.num(r.param("module_id", "-1"));
		return entry.get("device_id").equals(dev) && (module == -1 || entry.get("module_id").equals(module));
	}

	/** The list by its time field, the latest first (of equal times the one kept last). */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> list, String field) {
		Collections.reverse(list);
		list.sort((a, b) -> Long.compare((Long) b.get(field), (Long) a.get(field)));
		return list;
	}

	/** One page (page_num from 1, page_size) of a list; the whole list without paging. */
	private static List<?> page(List<?> list, Request r) {
		int size = number(r.param("page_size"), 0);
		int num = number(r.param("page_num"), 1);
		if (size <= 0)
			return list;
		int from = Math.min(list.size(), (num - 1) * size);
		return new ArrayList<Object>(list.subList(Math.max(0, from), Math.min(list.size(), from + size)));
	}

	/** Keeps a lock's event (time in ms; key type and number 255 none; no clip is recorded here: "NA"). */
	static Map<String, Object> lockEvent(String dev, long module, int code, int key1Type, int key1Num, int key2Type, int key2Num, long time) {
		Map<String, Object> event = Json.map("device_id", dev, "module_id", module, "event_code", code, "event_time", time, "key1_type",
				key1Type, "key1_num", key1Num, "key2_type", key2Type, "key2_num", key2Num, "video_record", "NA");
		lockEvents.add(event);
		return event;
	}

	/** A door_bell_unlock that the doorbell server grants: the lock that it names (lock_id, the module's id as an int) records a remote unlock. */
	static Object unlocked(Request r) {
		lockEvent(r.param("device_id"), Integer.toUnsignedLong(number(r.param("lock_id"), 0)), 1, 103, 0, 255, 255, System.currentTimeMillis());
		return ok();
	}

	/** The model that the app added a device's accessory with (rf_module_add), as the camera control keeps it; "" for none. */
	private static String model(String dev, String module) {
		CameraControl.Device d = CameraControl.devices.get(dev);
		Map<String, Object> m = d == null ? null : d.modules.get(CameraControl.num(module));
		return m == null ? "" : String.valueOf(m.get("model"));
	}

	/** The 24 h records: each is a file in the device's folder of its date (given through the control). */
	private Object records(Request r, String name, String dev) throws Exception {
		File folder = new File(Cloud.dir, "records/" + dev);
		File record = record(dev, r.param("date"), r.param("filename"));
		switch (name) {
		case "request_get_24h_record_dates": {
			String[] dates = folder.list();
			List<String> list = dates == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(dates));
			list.sort(null);
			return Json.map("result", 0, "record_24h_dates", list);
		}
		case "request_get_24h_record_list": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			File day = record(dev, r.param("date"), "");
			File[] files = day == null ? null : day.listFiles();
			for (File file : files == null ? new File[0] : files)
				list.add(Json.map("record_name", file.getName(), "record_time", file.lastModified() / 1000, "record_size",
						file.length()));
			list.sort((a, b) -> Long.compare((Long) a.get("record_time"), (Long) b.get("record_time")));
			return Json.map("result", 0, "device_24h_records", list);
		}
		case "request_dev_upload_24h_record": {
			if (record == null || !record.isFile())
				return noFile(r);
			// the device uploads the record at once: the upload is done
			String trans = "T" + nextId++;
			uploads.put(trans, Json.map("device_id", dev, "trans_id", trans, "file_name", record.getName(), "progress", 100,
					"finish_code", 0));
			uploaded.put(trans, record);
			return Json.map("result", 0, "record_24h_upload_trans_id", trans);
		}
		case "request_get_24_record_upload_status": {
			Map<String, Object> status = uploads.get(r.param("trans_id", ""));
			boolean known = status != null && status.get("device_id").equals(dev);
			return Json.map("result", 0, "record_24h_upload_status", known ? List.of(status) : List.of());
		}
		case "request_get_24h_record_download_entry":
			for (Map.Entry<String, File> upload : uploaded.entrySet())
				if (upload.getValue().equals(record) && record.isFile())
					return Json.map("result", 0, "record_24h_down_entry", "http://" + r.exchange.getRequestHeaders().getFirst("Host")
							+ "/UserWebClient/shw/record_24h_file?trans_id=" + upload.getKey());
			return noFile(r);
		default: {
			File file = uploaded.get(r.param("trans_id", ""));
			return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : noFile(r);
		}
		}
	}

	/** A record's file (its date's folder when the name is ""), null when the date or name is not a plain name of a file in the folder. */
	private static File record(String dev, String date, String name) {
		for (String part : new String[] { dev, date, name })
			if (part == null || part.equals(".") || part.equals("..") || part.contains("/") || part.contains("\\"))
				return null;
		// an empty date names no date's folder
		return date.isEmpty() ? null : new File(Cloud.dir, "records/" + dev + "/" + date + "/" + name);
	}

	/**
	 * The control: record?dev_id=...&file=/path/clip.mp4[&time=seconds since 1970] gives a device a 24 h record of that time;
	 * position?dev_id=...&latitude=...&longitude=...[&time=seconds since 1970][&speed=...&direction=...&angle=...] gives a car
	 * a position (degrees) at that time, now when left out (speed, direction and angle 0 when left out). A device's accessory
	 * (module=its id) tells of itself: lock_event?...&event_code=...[&key1_type=...&key1_num=...&key2_type=...&key2_num=...]
	 * (key1 0, key2 255 when left out), lock_alarm?...&alarm_code=..., lock?...[&firmware=...][&battery=percent] (values not
	 * given keep the last ones), module_status?...[&imei=...&online=...&power=...&signal_strength=...] (0 when left out);
	 * call?user_id=...&caller_id=...&dest_id=...[&duration=seconds&hangup_cause=...] (0 when left out) gives an account a SIP
	 * call record; each at the time given (seconds since 1970), now when left out. alexa?url=... gives the Alexa link page.
	 */
	@Override
	synchronized Object control(Request r) throws Exception {
		String dev = r.param("dev_id", "");
		long at = r.param("time") == null ? System.currentTimeMillis() : Long.parseLong(r.param("time")) * 1000;
		switch (r.path) {
		case "lock_event":
		case "lock_alarm":
		case "lock":
		case "module_status": {
			String code = r.path.equals("lock_event") ? "event_code" : r.path.equals("lock_alarm") ? "alarm_code" : "module";
			if (!UserSystem.hasDevice(dev) || r.param("module") == null || r.param(code) == null)
				return Json.map("result", -1, "error", !UserSystem.hasDevice(dev) ? "no account holds device " + dev
						: code.equals("module") ? "module is needed" : "module and " + code + " are needed");
			return accessory(r, dev, Long.parseLong(r.param("module")), at);
		}
		case "call": {
			if (!UserSystem.accounts.containsKey(r.param("user_id", "")) || r.param("caller_id") == null || r.param("dest_id") == null)
				return Json.map("result", -1, "error", "an account's user_id, caller_id and dest_id are needed");
			// start and end in ms, the duration in microseconds, as the call lists read them
			long duration = Long.parseLong(r.param("duration", "0"));
			Map<String, Object> call = Json.map("caller_id", r.param("caller_id"), "dest_id", r.param("dest_id"), "start_time", at,
					"end_time", at + duration * 1000, "duration", duration * 1000000, "hangup_cause", Integer.parseInt(r.param("hangup_cause", "0")));
			calls.computeIfAbsent(r.param("user_id"), k -> new ArrayList<Map<String, Object>>()).add(call);
			return Json.map("result", 0, "call", call);
		}
		case "alexa":
			alexaUrl = r.param("url", "");
			return Json.map("result", 0, "url", alexaUrl);
		default:
			break;
		}
		if (r.path.equals("position")) {
			if (!UserSystem.hasDevice(dev) || r.param("latitude") == null || r.param("longitude") == null)
				return Json.map("result", -1, "error", UserSystem.hasDevice(dev) ? "latitude and longitude are needed" : "no account holds device " + dev);
			Map<String, Object> point = Json.map("device_id", dev, "lat", Double.parseDouble(r.param("latitude")), "lng",
					Double.parseDouble(r.param("longitude")), "speed", Double.parseDouble(r.param("speed", "0")), "direction",
					Double.parseDouble(r.param("direction", "0")), "angle", Double.parseDouble(r.param("angle", "0")), "timestamp",
					Long.parseLong(r.param("time", String.valueOf(System.currentTimeMillis() / 1000))));
			positions.computeIfAbsent(dev, k -> new ArrayList<Map<String, Object>>()).add(point);
			return Json.map("result", 0, "position", point);
		}
		if (!r.path.equals("record"))
			return null;
		File from = new File(r.param("file", ""));
		if (!UserSystem.hasDevice(dev) || !from.isFile())
			return Json.map("result", -1, "error", !from.isFile() ? "no such file: " + from : "no account holds device " + dev);
		long time = r.param("time") == null ? from.lastModified() : Long.parseLong(r.param("time")) * 1000;
		File record = record(dev, new SimpleDateFormat("yyyyMMdd").format(new Date(time)), from.getName());
		Control.keep(from, record);
		record.setLastModified(time);
		Cloud.log("record " + record.getPath());
		return Json.map("result", 0, "record", record.getPath());
	}

	/** The control's lock_event, lock_alarm, lock and module_status: what a device's accessory (module) tells of itself. */
	private Object accessory(Request r, String dev, long module, long time) {
		switch (r.path) {
		case "lock_event":
			return Json.map("result", 0, "lock_event", lockEvent(dev, module, Integer.parseInt(r.param("event_code")),
					Integer.parseInt(r.param("key1_type", "0")), Integer.parseInt(r.param("key1_num", "0")),
					Integer.parseInt(r.param("key2_type", "255")), Integer.parseInt(r.param("key2_num", "255")), time));
		case "lock_alarm": {
			Map<String, Object> alarm = Json.map("device_id", dev, "module_id", module, "alarm_code", Integer.parseInt(r.param("alarm_code")),
					"alarm_time", time);
			lockAlarms.add(alarm);
			return Json.map("result", 0, "lock_alarm", alarm);
		}
		case "lock": {
			Map<String, Object> info = lockInfo(dev + "/" + module);
			if (r.param("firmware") != null)
				info.put("firmware", r.param("firmware"));
			if (r.param("battery") != null)
				info.put("battery", Integer.parseInt(r.param("battery")));
			return Json.map("result", 0, "lock", info);
		}
		default: {
			Map<String, Object> status = Json.map("imei", r.param("imei", ""), "module_id", module, "online",
					Integer.parseInt(r.param("online", "0")), "power", Integer.parseInt(r.param("power", "0")), "timestamp", time / 1000,
					"signal_strength", Integer.parseInt(r.param("signal_strength", "0")));
			moduleStatus.computeIfAbsent(dev, k -> new LinkedHashMap<Long, Map<String, Object>>()).put(module, status);
			return Json.map("result", 0, "module_status", status);
		}
		}
	}

	/** A lock's firmware and battery (low_vol_mark, a percent) as its user gave them: none and full until then. */
	private Map<String, Object> lockInfo(String lock) {
		return lockInfos.computeIfAbsent(lock, k -> Json.map("firmware", "", "battery", 100));
	}

	private String tempKey() {
		return String.format("%06d", random.nextInt(1000000));
	}

	static Map<String, Object> ok() {
		return Json.map("result", 0);
	}

	/** No record file is kept. */
	static Object noFile(Request r) {
		return Json.map("result", NO_FILE);
	}

	static Object unknown(Request r) {
		Cloud.log("unknown: " + r.exchange.getRequestMethod() + " " + r.exchange.getRequestURI());
		return Json.map("result", INVALID);
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The user that the session signed on by the lock server's auth/ login, null without one. */
	static String user(Request r) {
		return UserSystem.session(r).user;
	}
}
