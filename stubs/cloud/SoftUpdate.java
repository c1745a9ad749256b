// Part of the stand-in for the vendor's servers (stubs/cloud): the soft-update server (/SoftUpdate),
// plain: it lists the app packages that its user gives through the control, in the order given
// (/control/package?name=...&version=...&file=/path/app.apk; the app takes the last as the newest),
// keeps a copy of each under Cloud.dir/packages/<seq>/ and serves its download (a GET of savePath).
// Not part of the app.
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SoftUpdate extends Service {
	/** The packages given: autoSeq, updateDescribe (the name), updateVersion, and the file's name (its copy is packages/autoSeq/file). */
	private final List<Map<String, Object>> packages = new ArrayList<Map<String, Object>>();

	SoftUpdate() {
		super("/SoftUpdate");
	}

	@Override
	synchronized Object answer(Request request) throws Exception {
		if (request.path.startsWith("packages/")) {
			for (Map<String, Object> p : packages)
				if (request.path.equals("packages/" + p.get("autoSeq") + "/" + p.get("file")))
					return Files.readAllBytes(new File(Cloud.dir, request.path).toPath());
			return Json.map("result", -1);
		}
		// MobileSoftwareVersionQueryAction.action: savePath is on the host that the app asked
		String base = "http://" + request.exchange.getRequestHeaders().getFirst("Host") + roots[0] + "/packages/";
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> p : packages)
			list.add(Json.map("autoSeq", p.get("autoSeq"), "savePath", base + p.get("autoSeq") + "/"
					+ URLEncoder.encode((String) p.get("file"), StandardCharsets.UTF_8).replace("+", "%20"),
					"updateDescribe", p.get("updateDescribe"), "updateVersion", p.get("updateVersion")));
		return Json.map("list", list);
	}

	@Override
	synchronized Object control(Request r) throws Exception {
		if (!r.path.equals("package"))
			return null;
		File file = new File(r.param("file", ""));
		if (r.param("name") == null || r.param("version") == null || !file.isFile())
			return Json.map("result", -1, "error", "package needs name, version and file (a file on this machine)");
		String seq = String.valueOf(packages.size() + 1);
		String path = "packages/" + seq + "/" + file.getName();
		File copy = Control.keep(file, new File(Cloud.dir, path));
		packages.add(Json.map("autoSeq", seq, "updateDescribe", r.param("name"), "updateVersion", r.param("version"), "file", file.getName()));
		return Json.map("result", 0, "autoSeq", seq, "kept", copy.getPath());
	}
}
