// Part of the stand-in for the vendor's servers (stubs/cloud). Not part of the app.
// The ARP alarm centre (/ARPForRalnoRiaUser, com.ralnoria.arpclient.ARPSysClient), plain: a login hands
// out a secret key and the user id (the client signs its later requests with HMAC-SHA1 of the key; the
// signatures are not checked here, and the replies carry none), and a request without one is refused as
// a lost session. Its own catalogue holds one provider, listed for any country asked; an application to
// it is taken as granted and starts the user's service context with it (what the application sent, the
// catalogue's limits and term), which the app's settings then update. An alarm that the stand-in's user
// raises (control/event) on a device under a user's service becomes the provider's alarm task, which the
// user can report as a false alarm with the pincode saved on the provider's personal page, and which the
// centre's operator handles (control/task, with the task's report, an HTML page that task_report answers).
// What the app adds (service applications and contexts, service devices of the provider and their
// contacts, video authorizations) is kept in memory per user and lost again when deleted or cancelled.
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Arp extends Service {
	/** What one user has added. */
	static final class User {
		final List<Map<String, Object>> applications = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> devices = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> authorizations = new ArrayList<Map<String, Object>>();
		final List<Map<String, Object>> contexts = new ArrayList<Map<String, Object>>();
		/** The alarm tasks of its service devices (task_time in milliseconds, as the clients read it). */
		final List<Map<String, Object>> tasks = new CopyOnWriteArrayList<Map<String, Object>>();
	}

	/** The catalogue's one provider, with the fields that the provider list reads. */
	static final long COMPANY = 1;
	static final Map<String, Object> PROVIDER = Json.map("company_address", "", "company_business_sphere", "alarm monitoring",
			"company_email", "", "company_employee_number", 0, "company_establish_time", 0, "company_id", COMPANY,
			"company_linkman", "", "company_name", "Stand-in alarm centre", "company_phonenumber", "");
	/** Its service: one plan (no price), and what a granted service allows, for how long. */
	static final Map<String, Object> SERVICE = Json.map("company_id", COMPANY,
			"company_introduction", "The stand-in's own provider: an application is taken as granted.",
			"company_service_linkman", "", "company_service_linkman_phonenumber", "",
			"company_service_price", Json.write(List.of(Json.map("enable", 1, "service_title", "Alarm monitoring, one year", "price_flag", 0))));
	static final String LIMIT = Json.write(Json.map("max_device", 4, "max_contact", 4));
	static final long TERM = 365L * 24 * 3600 * 1000;

	static final Map<String, User> users = new ConcurrentHashMap<String, User>();
	long nextApplication = 1;
	static long nextTask = 1;
	/** The reports of the handled tasks (control/task), by task id. */
	static final Map<Object, File> reports = new HashMap<Object, File>();
	final SecureRandom random = new SecureRandom();

	Arp() {
		super("/ARPForRalnoRiaUser");
	}

	/** An alarm raised on a device (control/event): a task of each user's provider whose service holds the device. */
	static synchronized void alarm(String dev, long module, int zone, long time) {
		for (User u : users.values())
			for (Map<String, Object> d : u.devices)
				if (d.get("device_id").equals(dev))
					u.tasks.add(Json.map("task_id", nextTask++, "company_id", d.get("company_id"), "device_id", dev,
							"module_id", module, "zone", zone, "task_time", time * 1000, "task_status", 0, "user_cancel_flag", 0));
	}

	/**
	 * The operator's handling of an alarm (control/task): the tasks of the device's alarm at time= (seconds; its
	 * newest alarm when left out) are handled (task_status 3), with the report given as a file (an HTML page).
	 */
	@Override
	Object control(Request r) throws Exception {
		if (!r.path.equals("task"))
			return null;
		String dev = r.param("dev_id", "");
		File from = new File(r.param("file", ""));
		if (!from.isFile())
			return Json.map("result", -1, "error", "task needs file (the report, an HTML page on this machine)");
		synchronized (Arp.class) {
			long time = -1;
			for (User u : users.values())
				for (Map<String, Object> t : u.tasks)
					if (t.get("device_id").equals(dev) && (r.param("time") == null ? (long) t.get("task_time") > time
							: (long) t.get("task_time") / 1000 == CameraControl.num(r.param("time"))))
						time = (long) t.get("task_time");
			if (time < 0)
				return Json.map("result", -1, "error", "no alarm task of device " + dev);
			File report = Control.keep(from, new File(Cloud.dir, "reports/" + dev + "/" + time / 1000 + ".html"));
			List<Object> handled = new ArrayList<Object>();
			for (User u : users.values())
				for (Map<String, Object> t : u.tasks)
					if (t.get("device_id").equals(dev) && (long) t.get("task_time") == time) {
						t.put("task_status", 3);
						reports.put(t.get("task_id"), report);
						handled.add(t.get("task_id"));
					}
			return Json.map("result", 0, "task_ids", handled, "kept", report.getPath());
		}
	}

	/** A handled task's report (task_report?task_id=..&user_id=.., loaded by the app's web view without a login), 404 when none. */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().endsWith("/task_report")) {
			super.handle(exchange);
			return;
		}
		Request r = new Request(exchange);
		File report = null;
		synchronized (Arp.class) {
			for (Map<String, Object> t : users.getOrDefault(r.param("user_id", ""), new User()).tasks)
				if (String.valueOf(t.get("task_id")).equals(r.param("task_id")))
					report = reports.get(t.get("task_id"));
		}
		byte[] page = report == null ? null : Files.readAllBytes(report.toPath());
		file(exchange, page, "text/html;charset=UTF-8");
	}

	/** Under the class's lock, as alarm: the control's alarms and the app's requests change the same users' lists. */
	@Override
	Object answer(Request r) {
		synchronized (Arp.class) {
			return request(r);
		}
	}

	private Object request(Request r) {
		String name = user(r);
		// no session: the code that each request's callers read for a lost session (they log in and ask
		// again): -113 (UserNotLogin), and -1002 for the alarm file download (CloudStorageManager)
		if (name.isEmpty() && !r.path.startsWith("login"))
			return Json.map("result", r.path.equals("req_download_user_device_record") ? -1002 : -113);
		User u = users.computeIfAbsent(name, k -> new User());
		String dev = r.param("device_id");
		long company = CameraControl.num(r.param("company_id", "-1"));
		switch (r.path) {
		case "login":
		case "login_sso": {
			byte[] key = new byte[16];
			random.nextBytes(key);
			name = r.param("user_id", name);
			r.exchange.getResponseHeaders().add("Set-Cookie", "arp_user=" + name + "; Path=/ARPForRalnoRiaUser");
			return Json.map("result", 0, "secret_key", Base64.getEncoder().encodeToString(key), "user_id", name);
		}
		case "logout":
			return ok();
		case "notify_alarm_wrong": {
			// the task of the alarm is cancelled by the user; refused for a device under none of the user's services
			// (-1019, no alarm service) and for a password that is not the pincode saved on the personal page of a
			// provider whose service holds the device (-1009, wrong password)
			if (u.devices.stream().noneMatch(d -> d.get("device_id").equals(dev)))
				return Json.map("result", -1019);
			List<Object> pincodes = new ArrayList<Object>();
			for (Map<String, Object> d : u.devices)
				for (Map<String, Object> c : u.contexts)
					if (d.get("device_id").equals(dev) && c.get("company_id").equals(d.get("company_id")))
						pincodes.add(c.get("pincode"));
			if (!pincodes.contains(r.param("password", "")))
				return Json.map("result", -1009);
			for (Map<String, Object> t : tasks(u, r))
				t.put("user_cancel_flag", 1);
			return ok();
		}
		case "query_service_provider":
			return Json.map("result", 0, "company_list", List.of(PROVIDER));
		case "query_service_provider_service_info":
			return Json.map("result", 0, "com_business_ctx", company == COMPANY ? SERVICE : null);
		case "get_user_service_context":
			return Json.map("result", 0, "user_service_context", matching(u.contexts, r, "company_id", null));
		case "update_user_service_context":
			for (Map<String, Object> c : u.contexts)
				if (c.get("company_id").equals(company))
					for (String key : new String[] { "address", "city", "district", "contact", "hijackcode", "pincode",
							"user_email", "user_name", "user_phonenumber" })
						c.put(key, r.param(key, ""));
			return ok();
		case "query_device_alarm_task": {
			// the tasks of the devices named ("A;B;") between two times in seconds
			List<Object> list = new ArrayList<Object>();
			List<String> named = Arrays.asList(r.param("device_id", "").split(";"));
			long from = CameraControl.num(r.param("task_time_from")), to = CameraControl.num(r.param("task_time_to"));
			for (Map<String, Object> t : u.tasks)
				if (named.contains(t.get("device_id")) && (long) t.get("task_time") / 1000 >= from
						&& (long) t.get("task_time") / 1000 <= to)
					list.add(t);
			return Json.map("result", 0, "alarm_task_list_simple", list);
		}
		case "get_alarm_detail":
			return Json.map("result", 0, "alarm_task_list_simple", tasks(u, r));
		case "service_application": {
			if (company != COMPANY)
				return Json.map("result", -1);
			// granted at once (status 3, approved): the user's context with the provider starts now
			long now = System.currentTimeMillis();
			u.applications.add(Json.map("application_id", nextApplication++, "application_time", now,
					"company_id", company, "service_id", r.param("service_id", ""),
					"service_type", CameraControl.num(r.param("service_type")), "status_code", 3, "backup", ""));
			u.contexts.removeIf(c -> c.get("company_id").equals(company));
			u.contexts.add(Json.map("address", r.param("user_address", ""), "company_id", company, "expiration_date", now + TERM,
					"service_id", r.param("service_id", ""), "service_limit", LIMIT, "service_status", 1, "user_id", name,
					"user_name", r.param("user_name", ""), "user_phonenumber", r.param("user_phonenumber", ""),
					"service_company", Json.map("company_id", COMPANY, "company_name", PROVIDER.get("company_name"),
							"company_phonenumber", PROVIDER.get("company_phonenumber"))));
			return ok();
		}
		case "get_application_records":
			return Json.map("result", 0, "app_record_list", matching(u.applications, r, "company_id", null));
		case "cancel_user_service_application":
			u.applications.removeIf(a -> a.get("application_id").equals(CameraControl.num(r.param("app_id"))));
			return ok();
		case "add_service_device":
			if (company != COMPANY)
				return Json.map("result", -1);
			u.devices.removeIf(d -> d.get("device_id").equals(dev) && d.get("company_id").equals(company));
			u.devices.add(Json.map("company_id", company, "device_alias", r.param("device_name", ""), "device_id", dev,
					"user_id", name));
			return ok();
		case "del_service_device":
			u.devices.removeIf(d -> d.get("device_id").equals(dev) && d.get("company_id").equals(company));
			return ok();
		case "get_service_device":
			return Json.map("result", 0, "ardevice_list", matching(u.devices, r, "company_id", "device_id"));
		case "req_set_dev_contact": {
			List<Object> contacts = new ArrayList<Object>();
			for (String contact : r.param("contact", "").split(";"))
				if (!contact.isEmpty()) {
					// "number##name" from the NB-IoT add, a bare number from the gateway's contacts screen
					String[] parts = contact.split("##", 2);
					contacts.add(Json.map("call_number", parts[0], "call_person_name", parts.length > 1 ? parts[1] : ""));
				}
			for (Map<String, Object> d : u.devices)
				if (d.get("device_id").equals(dev) && d.get("company_id").equals(company))
					d.put("device_service_context", Json.write(Json.map("alarm_contact", contacts)));
			return ok();
		}
		case "check_device_on_service":
			// 1: the device is in a service provider's care
			for (User any : users.values())
				for (Map<String, Object> d : any.devices)
					if (d.get("device_id").equals(dev))
						return Json.map("result", 1);
			return ok();
		case "add_authorization_to_device":
			u.authorizations.add(Json.map("company_id", company, "company_name", "", "device_id", dev,
					"event_id", r.param("event", ""), "share_constraint", r.param("func", "")));
			return ok();
		case "del_authorization_to_device":
			u.authorizations.removeIf(a -> a.get("device_id").equals(dev) && a.get("company_id").equals(company)
					&& a.get("event_id").equals(r.param("event", "")) && a.get("share_constraint").equals(r.param("func", "")));
			return ok();
		case "req_download_user_device_record":
			// an alarm's picture (.jpg) or clip (.avi) that its user raised (control/event), by device and time
			for (UserSystem.Event e : UserSystem.events)
				if (e.dev.equals(dev) && String.valueOf(e.time).equals(r.param("alarm_time")) && e.file != null
						&& e.file.getName().endsWith(".avi") == "video".equals(r.param("rec_type")))
					return Json.map("result", 0, "download_url", e.url());
			return Json.map("result", -1);
		case "query_device_video_authorization":
			return Json.map("result", 0, "user_device_authorization", matching(u.authorizations, r, "company_id", "device_id"));
		default:
			Cloud.log("unknown: ARP " + r.path);
			return Json.map("result", -1);
		}
	}

	/** The records whose company (and device), when the request names them, are the ones asked. */
	private static List<Object> matching(List<Map<String, Object>> records, Request r, String companyKey, String deviceKey) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> record : records)
			if ((r.param(companyKey) == null || record.get(companyKey).equals(CameraControl.num(r.param(companyKey))))
					&& (deviceKey == null || r.param(deviceKey) == null || record.get(deviceKey).equals(r.param(deviceKey))))
				out.add(record);
		return out;
	}

	/** The user's tasks of the alarm that the request names: by device, time in seconds, and zone (channel_id) and module when named. */
	private static List<Map<String, Object>> tasks(User u, Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : u.tasks)
			if (t.get("device_id").equals(r.param("device_id")) && (long) t.get("task_time") / 1000 == CameraControl.num(r.param("alarm_time"))
					&& (r.param("channel_id") == null || t.get("zone").equals((int) CameraControl.num(r.param("channel_id"))))
					&& (r.param("module_id") == null || t.get("module_id").equals(CameraControl.num(r.param("module_id")))))
				out.add(t);
		return out;
	}

	/** The user that the login's cookie names ("" before a login). */
	private static String user(Request r) {
		return r.cookie("arp_user");
	}

	private static Map<String, Object> ok() {
		return Json.map("result", 0);
	}
}
