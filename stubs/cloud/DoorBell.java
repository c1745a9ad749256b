// Part of the stand-in for the vendor's servers (stubs/cloud): the doorbell server (/VisualDoorBell)
// as the doorbell client and MyLockClient call it. Plain: each request is answered as success with
// the fields that the client reads; each doorbell's rooms, their residents, cards and passwords, its
// white list with the faces added to it, and whether its AI is open keep what the app set; an unlock
// that it grants is recorded among the lock's events (WebClient). A card is read only when the
// stand-in's user holds one to a doorbell that learns one (control/card), and a white-list entry is
// full when it holds as many faces as the doorbell's limit (control/device, face_limit; no limit
// when not given). Its download_alarm_record_file serves the picture or clip of an event that the
// stand-in's user raised (UserSystem.Event). A face is seen only on a ring that the stand-in's user
// gives one (control/event, face=): the ring's AI session names that face, and the white-list
// entry's face that it matched when the user names the entry; the face's picture is served for the
// session and, once the app adds the face to an entry, with that entry. A device that no account
// holds answers offline. Not part of the app.
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class DoorBell extends Service {
	/** "All rooms" in the white list's sub_id. */
	static final String ALL = "99999";

	/** Each doorbell's rooms: sub_id, auto_id. */
	private final Map<String, List<Map<String, Object>>> rooms = new HashMap<String, List<Map<String, Object>>>();
	/** The residents (user ids) of each room ("device/sub_id"). */
	private final Map<String, List<String>> residents = new HashMap<String, List<String>>();
	/** The cards of each room ("device/sub_id"): card_id, auto_index. */
	private final Map<String, List<Map<String, Object>>> cards = new HashMap<String, List<Map<String, Object>>>();
	/** Each doorbell's room passwords: sub_id, secret, auto_index, key_index. */
	private final Map<String, List<Map<String, Object>>> secrets = new HashMap<String, List<Map<String, Object>>>();
	/** Each doorbell's white list: auto_id, white_name, unlock_enable, sub_id, faces. */
	private static final Map<String, List<Map<String, Object>>> whites = new HashMap<String, List<Map<String, Object>>>();
	/** The AI sessions of the rings given a face (control/event), by id: got_face and ref_face ("NA" none). */
	private static final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	/** The pictures of the faces that the rings gave, by face id. */
	private static final Map<String, File> faces = new ConcurrentHashMap<String, File>();
	/** The doorbells that learn a card (the app started it, the poll that hands the card on ends it), with the card held to the reader (card_id, card_secret) once one is. */
	private final Map<String, Map<String, Object>> learning = new HashMap<String, Map<String, Object>>();
	/** The doorbells whose AI is open. */
	private final Set<String> ai = new HashSet<String>();
	private long nextId = 1;

	DoorBell() {
		super("/VisualDoorBell");
	}

	/**
	 * An event's file (device_id, event_id), or a face's picture (face_id); an event without one is not found (the client
	 * reads the status).
	 */
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.endsWith("/dev/download_alarm_record_file") && !path.endsWith("/ai/face_image")) {
			super.handle(exchange);
			return;
		}
		Request r = new Request(exchange);
		File face = faces.get(r.param("face_id", ""));
		byte[] file = face == null ? null : Files.readAllBytes(face.toPath());
		for (UserSystem.Event event : UserSystem.events)
			if (event.dev.equals(r.param("device_id")) && String.valueOf(event.id).equals(r.param("event_id")) && event.file != null)
				file = Files.readAllBytes(event.file.toPath());
		file(exchange, file, "application/octet-stream");
	}

	/**
	 * A ring's face (control/event, face=): keeps its picture and opens the ring's AI session (its event id), which names
	 * the face and, for the face of a white-list entry (named), that entry's first face; an error, or null.
	 */
	static synchronized String session(String dev, long id, File from, String white) throws IOException {
		if (!from.isFile())
			return "no such file: " + from;
		Map<String, Object> entry = white == null ? null : find(list(whites, dev), "white_name", white);
		if (white != null && (entry == null || ((List<?>) entry.get("faces")).isEmpty()))
			return "device " + dev + " has no white-list entry " + white + " with a face";
		String face = "face" + id;
		faces.put(face, Control.keep(from, new File(Cloud.dir, "faces/" + dev + "/" + face + "_" + from.getName())));
		sessions.put(String.valueOf(id), Json.map("got_face", face, "ref_face", entry == null ? "NA" : ((List<?>) entry.get("faces")).get(0)));
		return null;
	}

	/** Where a face's picture downloads (handle serves it). */
	private static String url(String face) {
		return "http://" + NameServer.HOST + ":8080/VisualDoorBell/ai/face_image?face_id=" + face;
	}

	/** The control: a card held to a doorbell's reader (card: card_id, card_secret), which a doorbell that learns one reads. */
	@Override
	Object control(Request r) {
		if (!r.path.equals("card"))
			return null;
		synchronized (DoorBell.class) {
			Map<String, Object> card = learning.get(r.param("dev_id", ""));
			if (card == null || r.param("card_id") == null)
				return Json.map("result", -1, "error", card == null ? "device " + r.param("dev_id") + " learns no card" : "card_id is needed");
			card.put("card_id", r.param("card_id"));
			card.put("card_secret", r.param("card_secret", ""));
			return Json.map("result", 0, "dev_id", r.param("dev_id"), "card", card);
		}
	}

	/** Under the class's lock, as session: the control's rings and the app's requests read the same white lists. */
	@Override
	Object answer(Request r) {
		synchronized (DoorBell.class) {
			return request(r);
		}
	}

	@SuppressWarnings("unchecked")
	private Object request(Request r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1);
		String dev = r.param("device_id");
		String room = dev + "/" + r.param("sub_id");
		switch (name) {
		case "login":
			// the session names the user, for the rooms of a user
			r.exchange.getResponseHeaders().add("Set-Cookie", "user_id=" + r.param("user_id") + "; Path=/VisualDoorBell");
			return WebClient.ok();
		case "login_sso":
		case "bind_terminal":
		case "unbind_terminal":
		case "update_third_part_push.do":
		case "user_recv_door_bell_ring":
		case "answer_door_bell":
		case "allow_visitor_come_in":
			return WebClient.ok();

		case "get_door_bell_sub_id":
			return Json.map("result", 0, "dev_sub_ids", page(list(rooms, dev), r));
		case "get_door_bell_sub_id_by_userid": {
			List<Object> mine = new ArrayList<Object>();
			for (Map<String, Object> each : list(rooms, dev))
				if (residents.getOrDefault(dev + "/" + each.get("sub_id"), new ArrayList<String>()).contains(r.cookie("user_id")))
					mine.add(each);
			return Json.map("result", 0, "dev_sub_ids", mine);
		}
		case "add_door_bell_sub_id":
			if (find(list(rooms, dev), "sub_id", r.param("sub_id")) != null)
				return Json.map("result", WebClient.INVALID);
			list(rooms, dev).add(Json.map("sub_id", r.param("sub_id"), "auto_id", nextId++));
			return WebClient.ok();
		case "update_door_bell_sub_id": {
			Map<String, Object> each = find(list(rooms, dev), "auto_id", r.param("index"));
			if (each == null)
				return Json.map("result", WebClient.INVALID);
			String old = dev + "/" + each.get("sub_id");
			each.put("sub_id", r.param("sub_id"));
			if (residents.containsKey(old))
				residents.put(room, residents.remove(old));
			if (cards.containsKey(old))
				cards.put(room, cards.remove(old));
			for (Map<String, Object> secret : list(secrets, dev))
				if (old.equals(dev + "/" + secret.get("sub_id")))
					secret.put("sub_id", r.param("sub_id"));
			return WebClient.ok();
		}
		case "del_door_bell_sub_id": {
			Map<String, Object> each = find(list(rooms, dev), "sub_id", r.param("sub_id"));
			if (each == null)
				return Json.map("result", WebClient.INVALID);
			list(rooms, dev).remove(each);
			residents.remove(room);
			cards.remove(room);
			list(secrets, dev).removeIf(secret -> r.param("sub_id").equals(secret.get("sub_id")));
			return WebClient.ok();
		}

		case "get_door_bell_sub_id_users": {
			List<Object> users = new ArrayList<Object>();
			for (String user : residents.getOrDefault(room, new ArrayList<String>()))
				users.add(Json.map("user_id", user));
			return Json.map("result", 0, "dev_sub_id_users", users);
		}
		case "add_door_bell_sub_id_user": {
			List<String> users = residents.computeIfAbsent(room, k -> new ArrayList<String>());
			if (!users.contains(r.param("user_id")))
				users.add(r.param("user_id"));
			return WebClient.ok();
		}
		case "del_door_bell_sub_id_user":
			return Json.map("result", residents.getOrDefault(room, new ArrayList<String>()).remove(r.param("user_id")) ? 0 : WebClient.INVALID);

		case "get_door_bell_sub_id_scards":
			return Json.map("result", 0, "dev_card_list", cards.getOrDefault(room, new ArrayList<Map<String, Object>>()));
		case "add_ldoor_bell_sub_id_scard":
			cards.computeIfAbsent(room, k -> new ArrayList<Map<String, Object>>()).add(Json.map("card_id", r.param("card_id"), "auto_index", nextId++));
			return WebClient.ok();
		case "del_ldoor_bell_sub_id_scard": {
			List<Map<String, Object>> list = cards.getOrDefault(room, new ArrayList<Map<String, Object>>());
			return Json.map("result", list.remove(find(list, "card_id", r.param("card_id"))) ? 0 : WebClient.INVALID);
		}

		case "query_door_bell_sub_id_secret": {
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> each : list(secrets, dev))
				list.add(Json.map("dev_sub", Json.map("sub_id", each.get("sub_id")), "auto_index", each.get("auto_index"), "key_index",
						each.get("key_index")));
			return Json.map("result", 0, "dev_sub_id_secrets", list);
		}
		case "del_door_bell_sub_id_secret": {
			List<Map<String, Object>> list = list(secrets, dev);
			return Json.map("result", list.remove(find(list, "auto_index", r.param("auto_index"))) ? 0 : WebClient.INVALID);
		}

		case "get_device_ai_context": {
			List<Object> list = new ArrayList<Object>();
			if (ai.contains(dev))
				list.add(Json.map("device_id", dev));
			return Json.map("result", 0, "dev_ai_context", list);
		}
		case "query_device_white_list": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			String sub = r.param("sub_id", ALL);
			String face = r.param("face_feather_id", "");
			for (Map<String, Object> each : list(whites, dev))
				if ((sub.equals(ALL) || sub.isEmpty() || sub.equals(each.get("sub_id")))
						&& (face.isEmpty() || ((List<?>) each.get("faces")).contains(face)))
					list.add(Json.map("white_name", each.get("white_name"), "auto_id", each.get("auto_id"), "unlock_enable",
							each.get("unlock_enable")));
			return Json.map("result", 0, "dev_ai_white", page(list, r));
		}
		case "add_device_white":
			list(whites, dev).add(Json.map("auto_id", nextId++, "white_name", r.param("white_name"), "unlock_enable", 0, "sub_id",
					r.param("sub_id", ALL), "faces", new ArrayList<String>()));
			return WebClient.ok();
		case "check_device_ai_session_result": {
			// the faces of a ring given one, as JSON text; nothing seen for any other session
			Map<String, Object> session = sessions.get(r.param("ai_sess_id"));
			return Json.map("result", 0, "dev_ai_sess_rec", session == null ? Json.map()
					: Json.map("ai_sess_result", Json.write(Json.map("faces", List.of(session)))));
		}
		case "check_device_ai_session_face": {
			Map<String, Object> session = sessions.get(r.param("ai_sess_id"));
			String face = r.param("face_id", "");
			return Json.map("result", 0, "dev_ai_sess_face_imgurl", session != null && face.equals(session.get("got_face"))
					? Json.map(face, url(face)) : Json.map());
		}
		default:
			break;
		}

		// requests that name a white list entry by its id
		Map<String, Object> white = null;
		for (List<Map<String, Object>> list : whites.values()) {
			Map<String, Object> each = find(list, "auto_id", r.param("white_id", r.param("auto_id")));
			if (each != null)
				white = each;
		}
		switch (name) {
		case "update_device_white":
		case "del_device_white":
		case "enable_device_white_unlock":
		case "add_face_to_device_white":
		case "del_face_from_device_white":
		case "query_device_white_feather":
		case "query_device_white_feather_image":
		case "check_device_white_feather_full":
			if (white == null)
				return Json.map("result", WebClient.INVALID);
			break;
		default:
			break;
		}
		switch (name) {
		case "update_device_white":
			white.put("white_name", r.param("white_name"));
			return WebClient.ok();
		case "del_device_white":
			for (List<Map<String, Object>> list : whites.values())
				list.remove(white);
			return WebClient.ok();
		case "enable_device_white_unlock":
			white.put("unlock_enable", WebClient.number(r.param("enable"), 0));
			return WebClient.ok();
		case "add_face_to_device_white":
			((List<String>) white.get("faces")).add(r.param("face_id"));
			return WebClient.ok();
		case "del_face_from_device_white":
			((List<String>) white.get("faces")).remove(r.param("face_id"));
			return WebClient.ok();
		case "query_device_white_feather": {
			List<Object> list = new ArrayList<Object>();
			for (String face : (List<String>) white.get("faces"))
				list.add(Json.map("feather_id", face));
			return Json.map("result", 0, "dev_ai_white_feather", list);
		}
		case "check_device_white_feather_full": {
			// 1 when it holds as many faces as its doorbell's limit
			long limit = 0;
			for (Map.Entry<String, List<Map<String, Object>>> each : whites.entrySet())
				if (each.getValue().contains(white) && CameraControl.devices.containsKey(each.getKey()))
					limit = CameraControl.devices.get(each.getKey()).faceLimit;
			return Json.map("result", limit > 0 && ((List<?>) white.get("faces")).size() >= limit ? 1 : 0);
		}
		case "query_device_white_feather_image": {
			// the pictures of its faces that came from rings
			Map<String, Object> urls = new LinkedHashMap<String, Object>();
			for (String face : (List<String>) white.get("faces"))
				if (faces.containsKey(face))
					urls.put(face, url(face));
			return Json.map("result", 0, "dev_ai_white_feather_imgurl", urls);
		}
		default:
			break;
		}

		// requests that the doorbell itself carries out
		switch (name) {
		case "door_bell_unlock":
		case "add_door_bell_sub_id_secret":
		case "update_door_bell_sub_id_secret":
		case "start_learn_door_bell_sub_id_scard":
		case "get_door_bell_sub_id_scard_learn_result":
		case "open_device_ai":
		case "close_device_ai":
			if (!UserSystem.hasDevice(dev))
				return Json.map("result", WebClient.OFFLINE);
			break;
		default:
			return WebClient.unknown(r);
		}
		switch (name) {
		case "door_bell_unlock":
			return WebClient.unlocked(r);
		case "add_door_bell_sub_id_secret": {
			List<Map<String, Object>> list = list(secrets, dev);
			int index = 1;
			while (find(list, "key_index", String.valueOf(index)) != null)
				index++;
			list.add(Json.map("sub_id", r.param("sub_id"), "secret", r.param("secret"), "auto_index", nextId++, "key_index", index));
			return WebClient.ok();
		}
		case "update_door_bell_sub_id_secret": {
			Map<String, Object> each = find(list(secrets, dev), "auto_index", r.param("auto_index"));
			if (each == null)
				return Json.map("result", WebClient.INVALID);
			each.put("sub_id", r.param("sub_id"));
			each.put("secret", r.param("secret"));
			return WebClient.ok();
		}
		case "start_learn_door_bell_sub_id_scard":
			learning.put(dev, new LinkedHashMap<String, Object>());
			return WebClient.ok();
		case "get_door_bell_sub_id_scard_learn_result": {
			// the card held to the reader (control/card); until one is, the poll goes on until the screen's countdown ends
			Map<String, Object> card = learning.getOrDefault(dev, Json.map());
			if (!card.isEmpty())
				learning.remove(dev);
			Map<String, Object> poll = Json.map("result", 0, "got_times", card.isEmpty() ? 0 : 1);
			poll.putAll(card);
			return Json.map("result", 0, "smart_card_poll_result", poll);
		}
		case "open_device_ai":
			ai.add(dev);
			return WebClient.ok();
		case "close_device_ai":
			ai.remove(dev);
			return WebClient.ok();
		default:
			return WebClient.ok();
		}
	}

	private static List<Map<String, Object>> list(Map<String, List<Map<String, Object>>> all, String dev) {
		return all.computeIfAbsent(dev, k -> new ArrayList<Map<String, Object>>());
	}

	/** The entry whose field reads as the value, null when none. */
	private static Map<String, Object> find(List<Map<String, Object>> list, String field, String value) {
		for (Map<String, Object> each : list)
			if (String.valueOf(each.get(field)).equals(value))
				return each;
		return null;
	}

	/** One page (page_num from 1, page_size) of a list; the whole list without paging. */
	private static List<?> page(List<?> list, Request r) {
		int size = WebClient.number(r.param("page_size"), 0);
		int num = WebClient.number(r.param("page_num"), 1);
		if (size <= 0)
			return list;
		int from = Math.min(list.size(), (num - 1) * size);
		return new ArrayList<Object>(list.subList(Math.max(0, from), Math.min(list.size(), from + size)));
	}
}
