// Part of the stand-in for the vendor's servers (stubs/cloud). Not part of the app.
// The camera control proxy (/CameraControlProxy, com.ralnoria.cam_ctrl.CameraCtrlClient), plain: a login
// hands out a secret key (the client signs its later requests with HMAC-SHA1 of it; the signatures are
// not checked here, and the replies carry none); each request on a device of an account is answered as
// success with the fields that the client reads; what the app adds (RF accessories, alarm channels,
// alarm phones, plans, linkages, associated cameras, scenes) or sets (a device's linkage rules among
// them) is kept in memory per device and lost again when deleted; a device that no account holds
// answers offline (-1115), as does one that its user set offline. What only a real device could report
// comes from the stand-in's user through the control (Control.java): a device's kind (/control/device:
// model, firmware, device type, abilities; a plain camera when not given), its storage card, linkage ability and
// face limit (/control/device), the accessories in its reach (/control/accessory), which its next scan
// finds, an accessory's low battery (/control/accessory) and the entries of its operation log that a
// schedule or a sensor made (/control/op_log); the app's own switching of an accessory is logged as the
// user's. Nothing else is made up: no Wi-Fi networks.
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class CameraControl extends Service {
	/**
	 * The kind of a device that its user gave none: a plain camera. The screens tell a device's kind by
	 * its firmware (V800 a virtual gateway; V810, V811, V812 and V820 a gateway's picture; V301, V320,
	 * V321, V322, V520, V903 and V906, or a length other than 10, a doorbell or door call) and by its
	 * model (VG01 a virtual gateway, GP50 a gateway's home, MB20 and S7-M a car); V700 and IPC are none
	 * of these. The firmware keeps the form "Vxxx.yy.zz" that the accessory screens cut at fixed places
	 * (yy 03 and zz 15 pass their checks for the siren delay, the alarm plans and 50 accessories). No
	 * screen tests device_type 0 (2 is a gateway, 4 an NB-IoT virtual gateway).
	 */
	static final String MODEL = "IPC", FIRMWARE = "V700.03.15";
	/** DeviceOffline in com.ralnoria.cam_ctrl.ERROR_CODE. */
	static final int OFFLINE = -1115;
	/** NoAlarmChannel and NoAlarmModule in ERROR_CODE. */
	static final int NO_CHANNEL = -1126, NO_MODULE = -1129;

	/** What the app has added to or set on one device. */
	static final class Device {
		final Map<Long, Map<String, Object>> modules = new LinkedHashMap<Long, Map<String, Object>>();
		final Map<Long, Map<String, Object>> channels = new LinkedHashMap<Long, Map<String, Object>>();
		long nextChannel = 1;
		List<Object> phones = new ArrayList<Object>();
		final Map<Long, Map<Long, Map<String, Object>>> plans = new LinkedHashMap<Long, Map<Long, Map<String, Object>>>();
		final Map<Long, Map<String, Object>> linkages = new LinkedHashMap<Long, Map<String, Object>>();
		long nextLinkage = 1;
		final List<String> cameras = new ArrayList<String>();
		final Map<String, Object> alarmConfig = Json.map("alarmDelay", 0, "motionDetectEnable", 0, "alarmEmail", "",
				"rfmoduleEnable", 0, "assistAlarmEnable", 0);
		final Map<String, Object> alarmSwitch = new LinkedHashMap<String, Object>();
		final Map<String, Map<String, Object>> media = new LinkedHashMap<String, Map<String, Object>>();
		final Map<Long, String> actions = new LinkedHashMap<Long, String>();
		final Map<Long, long[]> delays = new LinkedHashMap<Long, long[]>();
		int arm;
		String pin = "";
		/** Its kind, as its user gave it (/control/device). */
		String model = MODEL, firmware = FIRMWARE;
		long type;
		/** The accessories that its user put in its reach (/control/accessory), by id, and whether a scan runs. */
		final Map<Long, Map<String, Object>> reach = new LinkedHashMap<Long, Map<String, Object>>();
		boolean scanning;
		/** Whether it has a storage card, its linkage ability (op_code, "" none) and a doorbell's faces per white-list entry (0 no limit), as its user gave them (/control/device). */
		boolean card;
		/** Its abilities (/control/device ptz=, module=): PTZ, and RF accessories (a plain camera: none and some). */
		long ptz, module = 1;
		String linkage = "";
		long faceLimit;
		/** Its operation log, in the order logged. */
		final List<Map<String, Object>> log = new ArrayList<Map<String, Object>>();
	}

	/** Static: the doorbell server reads a doorbell's face limit. */
	static final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	/** Alarm scenes per user (the login sets a cookie naming the user). */
	final Map<String, Map<Long, Map<String, Object>>> scenes = new ConcurrentHashMap<String, Map<Long, Map<String, Object>>>();
	long nextScene = 1;
	final SecureRandom random = new SecureRandom();

	CameraControl() {
		super("/CameraControlProxy");
	}

	@Override
	synchronized Object answer(Request r) throws Exception {
		String path = r.path;
		if (path.equals("login") || path.equals("login_sso") || path.equals("loginSSO")) {
			byte[] key = new byte[16];
			random.nextBytes(key);
			String user = r.param("user_id", "");
			r.exchange.getResponseHeaders().add("Set-Cookie", "cc_user=" + user + "; Path=/CameraControlProxy");
			return Json.map("result", 0, "secret_key", Base64.getEncoder().encodeToString(key), "user_id", user);
		}
		if (path.equals("logout"))
			return ok();
		if (path.equals("get_isp_info"))
			return Json.map("result", 0, "isp_list", new ArrayList<Object>());
		if (!path.startsWith("camera_control/"))
			return Json.map("result", -1118);
		path = path.substring("camera_control/".length());
		if (path.startsWith("user_context/"))
			return scene(r, path.substring("user_context/".length()));
		if (path.equals("get_rf_module_photo"))
			return new byte[0];
		String dev, call;
		int slash = path.indexOf('/');
		if (slash < 0) {
			// calls that name the device in a parameter
			dev = r.param("dev_id", r.param("device_id", ""));
			call = path;
		} else {
			dev = path.substring(0, slash);
			call = path.substring(slash + 1);
		}
		// the operation log names its devices as a list, "id;id;" (and is kept while a device is offline)
		String[] asked = dev.split(";");
		for (String one : asked)
			if (!UserSystem.hasDevice(one) || !call.equals("get_device_op_log") && !UserSystem.online(one))
				return Json.map("result", OFFLINE);
		dev = asked[0];
		Device d = devices.computeIfAbsent(dev, k -> new Device());
		long module = num(r.param("module_id", "-1"));
		switch (call) {
		case "firmware_version":
			return Json.map("result", 0, "cur_ver", d.firmware, "new_ver", d.firmware);
		case "dev_ability":
			// as its user gave them; local storage while it has a card
			return Json.map("result", 0, "ptzflag", d.ptz, "moduleFlag", d.module, "localStoreFlag", d.card ? 1 : 0, "model", d.model, "device_type", d.type);
		case "get_dev_online_status":
			return Json.map("result", 0, "status", Json.map("net_type", 0, "mobile_net_id", 0, "phone_net_status", 0,
					"dev_external_addr", Cloud.ADDRESS, "login_time", System.currentTimeMillis() / 1000));
		case "get_dev_external_storage":
			// localStoreStatus 0 a storage card, 1 none (its sizes are not reported here)
			return Json.map("result", 0, "localStoreStatus", d.card ? 0 : 1, "totalSize", 0, "freeSize", 0);
		case "get_dev_power_status":
		case "get_video_code_format":
		case "set_video_code_format":
		case "set_dev_country_tzone":
		case "set_wifi_status":
		case "restart":
		case "update":
		case "sync_linkage_context":
			return ok();
		case "rf_module_scan":
			// switch 1 starts a scan, 0 ends it (2 pairs a siren)
			if (!"2".equals(r.param("switch")))
				d.scanning = "1".equals(r.param("switch"));
			return ok();
		case "scan_wlan":
			return Json.map("result", 0, "wifi_list", new ArrayList<Object>());
		case "clear_module_exception": {
			Map<String, Object> m = d.modules.get(module);
			if (m != null)
				m.put("module_exception_flag", 0L);
			return ok();
		}
		case "get_device_op_log": {
			// the asked devices' entries of a module (-1 all) and request type, within time_from and time_to (seconds)
			List<Object> list = new ArrayList<Object>();
			long from = num(r.param("time_from", "0")), to = r.param("time_to") == null ? Long.MAX_VALUE : num(r.param("time_to"));
			for (String one : asked)
				for (Map<String, Object> entry : devices.computeIfAbsent(one, k -> new Device()).log)
					if ((module == -1 || entry.get("module_id").equals(module)) && (long) entry.get("op_complete_time") / 1000 >= from
							&& (long) entry.get("op_complete_time") / 1000 <= to
							&& (r.param("request_type") == null || entry.get("op_request_type").equals(num(r.param("request_type")))))
						list.add(entry);
			return Json.map("result", 0, "log_list", list);
		}
		case "get_linkage_ability":
			// as its user gave it; an empty code: the device reports no linkage
			return Json.map("result", 0, "op_code", d.linkage);
		case "alarm_switch": {
			String key = r.param("channel") + "/" + r.param("alarm_type") + "/" + r.param("dido_number");
			if (r.param("alarm_flag") != null)
				d.alarmSwitch.put(key, num(r.param("alarm_flag")));
			return Json.map("result", 0, "alarm_flag", d.alarmSwitch.getOrDefault(key, 0L));
		}
		case "media_params": {
			String key = r.param("channel") + "/" + r.param("stream_type");
			if (r.param("frame_size") != null)
				d.media.put(key, Json.map("audio_input", num(r.param("audio_input")), "bitrate", num(r.param("bitrate")),
						"frame_rate", num(r.param("frame_rate")), "frame_size", num(r.param("frame_size")),
						"rate_type", num(r.param("rate_type"))));
			Map<String, Object> reply = Json.map("result", 0, "audio_input", 0, "bitrate", 0, "frame_rate", 0,
					"frame_size", 0, "rate_type", 0);
			reply.putAll(d.media.getOrDefault(key, Json.map()));
			reply.put("device_id", num(dev));
			return reply;
		}
		case "get_dev_arm_status":
			return Json.map("result", 0, "arm_status", d.arm);
		case "set_dev_arm_status":
			d.arm = (int) num(r.param("arm"));
			return ok();
		case "get_disarm_pin":
			return Json.map("result", 0, "pin", d.pin);
		case "set_disarm_pin":
			d.pin = r.param("pin", "");
			return ok();
		case "get_alarm_module_config":
			return Json.map("result", 0, "alarmcfg", d.alarmConfig);
		case "set_alarm_module_config":
			d.alarmConfig.put("rfmoduleEnable", num(r.param("RFModuleEnable")));
			d.alarmConfig.put("motionDetectEnable", num(r.param("MotionDetectEnable")));
			d.alarmConfig.put("alarmDelay", num(r.param("AlarmDelay")));
			d.alarmConfig.put("alarmEmail", r.param("AlarmEmail", ""));
			d.alarmConfig.put("assistAlarmEnable", num(r.param("AssistAlarmEnable")));
			return ok();
		case "get_alarm_phone":
			return Json.map("result", 0, "alarm_phone_list", d.phones);
		case "set_alarm_phone": {
			Object phone = ((Map<?, ?>) Json.read(r.param("configure_detail"))).get("phone");
			d.phones = new ArrayList<Object>((List<?>) phone);
			return ok();
		}
		case "get_alarm_channel":
			return Json.map("result", 0, "channel_list", new ArrayList<Object>(d.channels.values()));
		case "add_alarm_channel": {
			long id = d.nextChannel++;
			d.channels.put(id, Json.map("channel_id", id, "channel_title", r.param("channel_title", ""),
					"channel_desc", r.param("channel_desc", "")));
			return Json.map("result", 0, "channel_id", id);
		}
		case "modify_alarm_channel": {
			Map<String, Object> channel = d.channels.get(num(r.param("channel_id")));
			if (channel == null)
				return Json.map("result", NO_CHANNEL);
			channel.put("channel_title", r.param("channel_title", ""));
			channel.put("channel_desc", r.param("channel_desc", ""));
			return ok();
		}
		case "del_alarm_channel":
			return Json.map("result", d.channels.remove(num(r.param("channel_id"))) == null ? NO_CHANNEL : 0);
		case "rf_module_add": {
			long id = num(r.param("ID"));
			Map<String, Object> m = Json.map("id", id, "type", num(r.param("Category")), "channel", num(r.param("Channel")),
					"enable", num(r.param("Enable")), "onOff", 0, "record", num(r.param("Record")),
					"alarmVoice", num(r.param("AlarmVoice")), "email", num(r.param("Email")), "model", r.param("Model", ""));
			// the accessory screens read a PTZ track for every module: off unless the app gave one
			m.put("ptztrack", r.param("PtzTrack") != null ? Json.read(r.param("PtzTrack")) : Json.map("enable", 0, "x", 0, "y", 0));
			m.put("module_alias", "");
			m.put("module_desc", "");
			m.put("alarm_method", 0);
			d.modules.put(id, m);
			return ok();
		}
		case "rf_module_del":
			for (Object id : ids(r)) {
				d.modules.remove(id);
				d.plans.remove(id);
				d.actions.remove(id);
				d.delays.remove(id);
			}
			return ok();
		case "rf_module_ctrl":
			for (Object id : ids(r)) {
				Map<String, Object> m = d.modules.get(id);
				if (m != null) {
					m.put("enable", num(r.param("Enable")));
					m.put("onOff", num(r.param("On_Off")));
					// the device logs the user's switching: turned on (0) or off (1)
					log(d, dev, (Long) id, num(r.param("Enable")) != 0 || num(r.param("On_Off")) != 0 ? 0 : 1, 0, r.cookie("cc_user"),
							System.currentTimeMillis());
				}
			}
			return ok();
		case "enable_channel_all_module":
			for (Map<String, Object> m : d.modules.values())
				if (m.get("channel").equals(num(r.param("channel"))))
					m.put("enable", num(r.param("enable")));
			return ok();
		case "rf_module_list": {
			// new=1 asks for the accessories that a running scan has found: those in reach not added yet
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
			if (!"1".equals(r.param("new")))
				for (Map<String, Object> m : d.modules.values())
					all.add(moduleFields(d, m, false));
			else if (d.scanning)
				for (Map<String, Object> m : d.reach.values())
					if (!d.modules.containsKey(m.get("id")))
						all.add(m);
			int offset = (int) Math.max(0, Math.min(num(r.param("offset", "0")), all.size()));
			return Json.map("result", 0, "offset", offset, "total_number", all.size(), "module_list",
					new ArrayList<Object>(all.subList(offset, all.size())));
		}
		case "get_module_all_configure": {
			Map<String, Object> m = d.modules.get(module);
			if (m == null)
				return Json.map("result", NO_MODULE);
			Map<String, Object> reply = moduleFields(d, m, false);
			reply.put("result", 0);
			return reply;
		}
		case "get_rf_module_list": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> m : d.modules.values())
				if (r.param("ID") == null || m.get("id").equals(num(r.param("ID"))))
					list.add(moduleFields(d, m, true));
			return Json.map("result", 0, "module_list", list);
		}
		case "update_rf_module_info": {
			Map<String, Object> m = d.modules.get(num(r.param("ID")));
			if (m == null)
				return Json.map("result", NO_MODULE);
			if (r.param("channel_id") != null)
				m.put("channel", num(r.param("channel_id")));
			if (r.param("module_alias") != null)
				m.put("module_alias", r.param("module_alias"));
			if (r.param("module_desc") != null)
				m.put("module_desc", r.param("module_desc"));
			m.put("alarm_method", num(r.param("alarm_method", "0")));
			return ok();
		}
		case "get_module_status": {
			Map<String, Object> m = d.modules.get(module);
			if (m == null)
				return Json.map("result", NO_MODULE);
			return Json.map("result", 0, "status", Json.write(Json.map("switch", m.get("onOff"))));
		}
		case "enable_module_offline_alarm": {
			Map<String, Object> m = d.modules.get(module);
			if (m == null)
				return Json.map("result", NO_MODULE);
			m.put("offline_alarm", num(r.param("enable")));
			return ok();
		}
		case "set_module_jq_type": {
			Map<String, Object> m = d.modules.get(module);
			if (m == null)
				return Json.map("result", NO_MODULE);
			m.put("module_jq_type", num(r.param("jq_type")));
			m.put("module_jq_other", r.param("module_jq_other", ""));
			return ok();
		}
		case "get_dev_module_from_cloud": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> m : d.modules.values())
				list.add(Json.map("module_id", m.get("id"), "module_exception_flag", m.getOrDefault("module_exception_flag", 0L),
						"module_jq_type", m.getOrDefault("module_jq_type", 0L), "module_jq_other", m.getOrDefault("module_jq_other", "")));
			return Json.map("result", 0, "module_list", list);
		}
		case "get_dev_alarm_plan": {
			List<Object> all = new ArrayList<Object>(d.plans.getOrDefault(module, new LinkedHashMap<Long, Map<String, Object>>()).values());
			int offset = (int) Math.max(0, Math.min(num(r.param("offset", "0")), all.size()));
			return Json.map("result", 0, "device_id", dev, "module_id", module, "offset", offset, "total_number", all.size(),
					"plan_list", new ArrayList<Object>(all.subList(offset, all.size())));
		}
		case "set_dev_alarm_plan": {
			Map<Long, Map<String, Object>> plans = d.plans.computeIfAbsent(module, k -> new LinkedHashMap<Long, Map<String, Object>>());
			long id = num(r.param("ID"));
			// op_flag as the accessory settings send it: 0 adds, 2 saves a change, 1 deletes
			long op = num(r.param("op_flag"));
			if (op == 1) {
				plans.remove(id);
				return ok();
			}
			if (op == 0 || !plans.containsKey(id))
				id = plans.isEmpty() ? 1 : java.util.Collections.max(plans.keySet()) + 1;
			plans.put(id, Json.map("id", id, "weekDay", num(r.param("WeekDay")), "time", r.param("Time", ""),
					"onOff", num(r.param("OnOff")), "planState", num(r.param("PlanState")), "module_id", module));
			return ok();
		}
		case "get_alarm_delay": {
			long[] delay = d.delays.getOrDefault(module, new long[2]);
			return Json.map("result", 0, "device_id", dev, "module_id", module, "enable_delay", delay[0], "delay_time", delay[1]);
		}
		case "set_alarm_delay":
			d.delays.put(module, new long[] { num(r.param("enable")), num(r.param("delay_time")) });
			return ok();
		case "get_sensor_action":
			return Json.map("result", 0, "device_id", dev, "module_id", module, "action", d.actions.getOrDefault(module, ""));
		case "set_sensor_action": {
			String action = r.param("action", "");
			d.actions.put(module, action);
			// the linkage screens send under one sensor's id all of the device's rules, {"socket_trigger":[...]},
			// and read them back from module 0
			Object read = null;
			try {
				read = Json.read(action);
			} catch (IllegalArgumentException e) {
				// not JSON (as the storage card's format, "myformatsd")
			}
			if (read instanceof Map && ((Map<?, ?>) read).containsKey("socket_trigger"))
				d.actions.put(0L, action);
			return ok();
		}
		case "get_associate_camera":
			return Json.map("result", 0, "cameraID", d.cameras);
		case "add_associate_camera":
			if (!d.cameras.contains(r.param("camera_id")))
				d.cameras.add(r.param("camera_id"));
			return ok();
		case "del_associate_camera":
			d.cameras.remove(r.param("camera_id"));
			return ok();
		case "get_linkage_configure":
			return Json.map("result", 0, "linkage_entry_list", new ArrayList<Object>(d.linkages.values()));
		case "add_linkage_configure": {
			long index = d.nextLinkage++;
			d.linkages.put(index, Json.map("index", index, "i", r.param("module_id", ""), "t", num(r.param("type")),
					"c", Json.read(r.param("condition", "[]")), "o", Json.read(r.param("op", "[]"))));
			return ok();
		}
		case "delete_linkage_configure":
			d.linkages.remove(num(r.param("index")));
			return ok();
		default:
			Cloud.log("unknown: camera control " + call);
			return Json.map("result", -1118);
		}
	}

	/**
	 * The control: a device's kind, storage card, linkage ability, face limit and what the user system reports of it
	 * (device), the accessories in its reach and an accessory's low battery (accessory), and an entry of its operation log
	 * that a schedule or a sensor made (op_log).
	 */
	@Override
	synchronized Object control(Request r) {
		if (!r.path.equals("device") && !r.path.equals("accessory") && !r.path.equals("op_log"))
			return null;
		String dev = r.param("dev_id", "");
		if (dev.isEmpty())
			return Json.map("result", -1, "error", "dev_id is missing");
		Device d = devices.computeIfAbsent(dev, k -> new Device());
		if (r.path.equals("device")) {
			UserSystem.Device held = UserSystem.devices.get(dev);
			if (held == null && (r.param("online") != null || r.param("external_ip") != null))
				return Json.map("result", -1, "error", "no account holds device " + dev);
			d.model = r.param("model", d.model);
			d.firmware = r.param("firmware", d.firmware);
			if (r.param("device_type") != null)
				d.type = num(r.param("device_type"));
			if (r.param("storage_card") != null)
				d.card = num(r.param("storage_card")) != 0;
			d.linkage = r.param("linkage", d.linkage);
			d.ptz = num(r.param("ptz", String.valueOf(d.ptz)));
			d.module = num(r.param("module", String.valueOf(d.module)));
			if (r.param("face_limit") != null)
				d.faceLimit = num(r.param("face_limit"));
			Map<String, Object> reply = Json.map("result", 0, "dev_id", dev, "model", d.model, "firmware", d.firmware, "device_type", d.type,
					"storage_card", d.card ? 1 : 0, "ptz", d.ptz, "module", d.module, "linkage", d.linkage, "face_limit", d.faceLimit);
			if (held != null) {
				// what the user system reports: online or not, its address and the place that the address names
				if (r.param("online") != null)
					held.online = num(r.param("online")) != 0;
				held.ip = r.param("external_ip", held.ip);
				for (String key : new String[] { "province", "city", "country", "isp" })
					if (r.param(key) != null)
						held.place.put(key, r.param(key));
				reply.putAll(Json.map("online", held.online ? 1 : 0, "external_ip", held.ip, "place", held.place));
			}
			return reply;
		}
		if (r.path.equals("op_log")) {
			if (!"1".equals(r.param("source")) && !"2".equals(r.param("source")))
				return Json.map("result", -1, "error", "source is 1 (a schedule) or 2 (a sensor, named by sensor=)");
			log(d, dev, num(r.param("module", "0")), num(r.param("op", "0")), num(r.param("source")), r.param("sensor", ""),
					r.param("time") == null ? System.currentTimeMillis() : num(r.param("time")) * 1000);
			return Json.map("result", 0, "dev_id", dev, "entry", d.log.get(d.log.size() - 1));
		}
		if (r.param("low_battery") != null) {
			Map<String, Object> m = d.modules.get(num(r.param("id")));
			if (m == null)
				return Json.map("result", -1, "error", "device " + dev + " has no accessory " + r.param("id") + " added");
			// bit 2 of the module's exception flag, which the main screen's sensor row shows
			m.put("module_exception_flag", num(r.param("low_battery")) != 0 ? 2L : 0L);
			return Json.map("result", 0, "dev_id", dev, "id", m.get("id"), "module_exception_flag", m.get("module_exception_flag"));
		}
		if (r.param("model") == null || r.param("category") == null)
			return Json.map("result", -1, "error", "model and category are needed");
		// numbered 0x11, 0x21, 0x31...: the app takes an id's low four bits as the accessory's channels and names it by its
		// group of 16, so each has a group of its own, past those of the device's accessories (the app adds some by an id
		// that its user types)
		long id = 0x11;
		while (group(d.reach, id) || group(d.modules, id))
			id += 0x10;
		d.reach.put(id, Json.map("id", id, "type", num(r.param("category")), "channel", 0, "enable", 0, "onOff", 0,
				"record", 0, "alarmVoice", 0, "email", 0, "model", r.param("model")));
		return Json.map("result", 0, "dev_id", dev, "accessory", d.reach.get(id));
	}

	/** Whether an id of that id's group of 16 is among the keys. */
	private static boolean group(Map<Long, ?> ids, long id) {
		for (long each : ids.keySet())
			if (each >> 4 == id >> 4)
				return true;
		return false;
	}

	/** Logs an operation: request type (0 on, 1 off), source (0 the user, 1 a schedule, 2 a sensor) with its detail, time in ms. */
	private static void log(Device d, String dev, long module, long type, long source, String detail, long time) {
		d.log.add(Json.map("id", (long) d.log.size() + 1, "device_id", dev, "module_id", module, "op_complete_time", time,
				"op_recv_time", time, "op_request_type", type, "op_request_detail", "", "op_source_type", source,
				"op_source_detail", detail, "op_result", 0, "op_result_detail", ""));
	}

	/** A module as rf_module_list reads it, or (custom) as get_rf_module_list reads it. */
	private static Map<String, Object> moduleFields(Device d, Map<String, Object> m, boolean custom) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		if (custom) {
			Map<String, Object> channel = d.channels.get(m.get("channel"));
			out.putAll(Json.map("id", m.get("id"), "module_alias", m.get("module_alias"), "module_desc", m.get("module_desc"),
					"category", m.get("type"), "model", m.get("model"), "channel_id", m.get("channel"),
					"channel_title", channel == null ? "" : channel.get("channel_title"), "alarm_method", m.get("alarm_method")));
			if (m.containsKey("offline_alarm"))
				out.put("offline_alarm", m.get("offline_alarm"));
			return out;
		}
		for (String key : new String[] { "id", "type", "channel", "enable", "onOff", "record", "alarmVoice", "email", "model", "ptztrack" })
			if (m.containsKey(key))
				out.put(key, m.get(key));
		long[] delay = d.delays.get(m.get("id"));
		if (delay != null)
			out.put("delay", delay[1]);
		return out;
	}

	/** The module ids of an IDs parameter, {"id":["1","2"]}. */
	private static List<Object> ids(Request r) {
		List<Object> ids = new ArrayList<Object>();
		for (Object id : (List<?>) ((Map<?, ?>) Json.read(r.param("IDs", "{\"id\":[]}"))).get("id"))
			ids.add(num(String.valueOf(id)));
		return ids;
	}

	private Object scene(Request r, String call) {
		String user = r.cookie("cc_user");
		Map<Long, Map<String, Object>> mine = scenes.computeIfAbsent(user, k -> new LinkedHashMap<Long, Map<String, Object>>());
		long id = num(r.param("scene_id", "0"));
		switch (call) {
		case "get_alarm_scene":
			return Json.map("result", 0, "scene_list", new ArrayList<Object>(mine.values()));
		case "add_alarm_scene":
			id = nextScene++;
			mine.put(id, Json.map("scene_id", id, "scene_alias", r.param("scene_alias", ""), "scene_desc", r.param("scene_desc", ""),
					"module_status", r.param("module_status", "")));
			return ok();
		case "update_alarm_scene": {
			Map<String, Object> scene = mine.get(id);
			if (scene != null)
				for (String key : new String[] { "scene_alias", "scene_desc", "module_status" })
					if (r.param(key) != null)
						scene.put(key, r.param(key));
			return ok();
		}
		case "del_alarm_scene":
			mine.remove(id);
			return ok();
		default:
			return Json.map("result", -1118);
		}
	}

	private static Map<String, Object> ok() {
		return Json.map("result", 0);
	}

	/** A number sent as text (0 when it is not one). */
	static long num(String text) {
		try {
			return Long.parseLong(text == null ? "" : text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
