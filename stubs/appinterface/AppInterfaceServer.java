/*
 * Stand-in for the AppInterface backend (a server that cannot be had here): a small working
 * replacement with the endpoints the app calls, over in-memory data seeded from a JSON file.
 * A request is a POST whose form field "Biz" holds a JSON object of strings; the answer is a JSON
 * object, URL-encoded in UTF-8, whose "status" is 0 on success and 1 with a "msg" otherwise.
 * Uploaded images and the help page are served by GET.
 *
 * Run: java appinterface.AppInterfaceServer, with -Dappinterface.port (default 18089) and
 * -Dappinterface.data (default stubs/appinterface/data.json).
 */
package appinterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppInterfaceServer {
	/** The fields of a site that AddSiteInfo and UpdateSiteInfo take. */
	private static final String[] SITE_FIELDS = { "sitecode", "sitename", "sitecompany", "leadcode", "sitetypecode",
			"sitearea", "siteaddress", "usablebegin", "usableend", "mapx", "mapy", "tel1", "tel2", "issuing",
			"issuingdate", "setpersons", "setcars", "bottlewarehouse", "operatingroom", "remark" };
	private static final double NEARBY_METRES = 20;
	private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)\\)/");

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();

	public AppInterfaceServer(int port, String dataFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		for (JsonElement site : data.getAsJsonArray("sites")) {
			for (String field : SITE_FIELDS) {
				if (!site.getAsJsonObject().has(field)) {
					site.getAsJsonObject().addProperty(field, "");
				}
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.getInteger("appinterface.port", 18089);
		String dataFile = System.getProperty("appinterface.data", "stubs/appinterface/data.json");
		new AppInterfaceServer(port, dataFile).start();
		System.out.println("AppInterface stand-in on http://127.0.0.1:" + port + "/ with " + dataFile);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/AppHelp/help.html")) {
				send(exchange, 200, "text/html; charset=utf-8", data.get("help").getAsString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
				send(exchange, 200, "image/png", images.get(path.substring(8)));
			} else if (path.startsWith("/AppInterface/") && exchange.getRequestMethod().equals("POST")) {
				JsonObject answer = answer(path.substring(14), readBiz(exchange), exchange);
				if (answer == null) {
					send(exchange, 404, "text/plain", new byte[0]);
				} else {
					send(exchange, 200, "text/plain; charset=utf-8",
							URLEncoder.encode(answer.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
				}
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
		} finally {
			exchange.close();
		}
	}

	private static JsonObject readBiz(HttpExchange exchange) throws IOException {
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : form.split("&")) {
			if (pair.startsWith("Biz=")) {
				return JsonParser.parseString(URLDecoder.decode(pair.substring(4), "UTF-8")).getAsJsonObject();
			}
		}
		return new JsonObject();
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(String name, JsonObject p, HttpExchange exchange) {
		JsonObject answer = new JsonObject();
		try {
			switch (name) {
			case "AppLogin":
				answer.add("user", login(p));
				break;
			case "GetNoticelist":
				answer.add("notice", data.getAsJsonArray("notices"));
				break;
			case "ReadNotice":
				find("notices", p.get("noticeID").getAsString()).addProperty("read", true);
				break;
			case "UpdateUserPwd":
				find("users", p.get("id").getAsString()).add("password", p.get("password"));
				break;
			case "GetTaskListToPerson":
				answer.add("list", page(tasksToPerson(p), p));
				break;
			case "SaveTaskDetail":
				saveTaskDetail(p);
				break;
			case "GetTaskListToTeam":
				answer.add("list", page(tasksToTeam(p), p));
				break;
			case "GetUserListByDeptID":
				answer.add("list", people(p));
				break;
			case "SetTaskInfoToPerson":
				JsonObject task = find("tasks", p.get("taskID").getAsString());
				find("users", p.get("userID").getAsString());
				task.addProperty("taskstate", "1");
				task.add("tasktoperson", p.get("userID"));
				break;
			case "GetSiteTypelist":
				answer.add("list", data.getAsJsonArray("sitetypes"));
				break;
			case "GetSiteinfoList":
			case "GetCheckedSiteinfoList":
			case "GetNavigationSiteinfoList":
			case "GetMapSiteInfo":
				answer.add("list", page(sites(p), p));
				break;
			case "AddSiteInfo":
				addSite(p);
				break;
			case "UpdateSiteInfo":
				copySiteFields(p, find("sites", p.get("id").getAsString()));
				break;
			case "CancelSiteInfo":
				find("sites", p.get("id").getAsString()).addProperty("sitestatus", "0");
				break;
			case "UpImage":
				images.put(p.get("imageName").getAsString(), Base64.getMimeDecoder().decode(p.get("stream").getAsString()));
				answer.addProperty("imageurl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/"
						+ p.get("imageName").getAsString());
				break;
			default:
				return null;
			}
			answer.addProperty("status", 0);
		} catch (IllegalArgumentException | NullPointerException e) {
			answer = new JsonObject();
			answer.addProperty("status", 1);
			answer.addProperty("msg", e instanceof IllegalArgumentException ? e.getMessage() : "参数不全");
		}
		return answer;
	}

	private JsonObject login(JsonObject p) {
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("login_name").equals(p.get("login_name")) && user.get("password").equals(p.get("password"))) {
				JsonObject answer = user.deepCopy();
				answer.remove("password");
				return answer;
			}
		}
		throw new IllegalArgumentException("用户名或密码错误");
	}

	/** The entry of the named list whose id is the given value, compared as text. */
	private JsonObject find(String list, String id) {
		for (JsonElement element : data.getAsJsonArray(list)) {
			if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("没有此记录");
	}

	/** The page pageNum (from 1) of pageSize entries; all of them when no page is asked for. */
	private static JsonArray page(JsonArray all, JsonObject p) {
		if (!p.has("pageSize") || !p.has("pageNum")) {
			return all;
		}
		int size = p.get("pageSize").getAsInt();
		int from = (p.get("pageNum").getAsInt() - 1) * size;
		JsonArray page = new JsonArray();
		for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) {
			page.add(all.get(i));
		}
		return page;
	}

	/** A task with the name and address of its site, as the task lists show it. */
	private JsonObject taskWithSite(JsonObject task) {
		JsonObject site = find("sites", task.get("siteid").getAsString());
		JsonObject answer = task.deepCopy();
		answer.add("sitename", site.get("sitename"));
		answer.add("siteaddress", site.get("siteaddress"));
		answer.add("objectaddress", site.get("siteaddress"));
		return answer;
	}

	/** The person's tasks in progress (state 1), each with its checklist. */
	private JsonArray tasksToPerson(JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("tasks")) {
			JsonObject task = element.getAsJsonObject();
			if (task.get("taskstate").getAsString().equals("1")
					&& task.get("tasktoperson").getAsString().equals(p.get("id").getAsString())) {
				JsonObject answer = taskWithSite(task);
				answer.add("checklist", data.getAsJsonArray("checks"));
				list.add(answer);
			}
		}
		return list;
	}

	/** The tasks of the department of the team leader p.id, in every state. */
	private JsonArray tasksToTeam(JsonObject p) {
		String dpcode = find("users", p.get("id").getAsString()).get("dpcode").getAsString();
		JsonArray list = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("tasks")) {
			if (element.getAsJsonObject().get("tasktoteam").getAsString().equals(dpcode)) {
				list.add(taskWithSite(element.getAsJsonObject()));
			}
		}
		return list;
	}

	private JsonArray people(JsonObject p) {
		JsonArray list = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("dpcode").equals(p.get("dpcode"))) {
				JsonObject person = new JsonObject();
				person.addProperty("userID", user.get("id").getAsString());
				person.add("userName", user.get("username"));
				list.add(person);
			}
		}
		return list;
	}

	/**
	 * Marks the task done and records on its site each check of checktypeID, given as
	 * "tid:check:image:remark" joined by "#" (the image is a URL and may hold ':' itself).
	 */
	private void saveTaskDetail(JsonObject p) {
		JsonObject task = find("tasks", p.get("tid").getAsString());
		JsonObject site = find("sites", task.get("siteid").getAsString());
		if (!site.has("checklist")) {
			site.add("checklist", new JsonArray());
		}
		for (String entry : p.get("checktypeID").getAsString().split("#")) {
			if (entry.isEmpty()) {
				continue;
			}
			int first = entry.indexOf(':');
			int second = entry.indexOf(':', first + 1);
			int last = entry.lastIndexOf(':');
			if (first < 0 || last <= second) {
				throw new IllegalArgumentException("检查项格式错误");
			}
			JsonObject check = new JsonObject();
			check.add("checkname", find("checks", entry.substring(first + 1, second)).get("checkTypeName"));
			check.addProperty("checkimage", entry.substring(second + 1, last));
			check.addProperty("checkremark", entry.substring(last + 1));
			site.getAsJsonArray("checklist").add(check);
		}
		for (Map.Entry<String, JsonElement> field : p.entrySet()) {
			task.add(field.getKey(), field.getValue());
		}
		task.addProperty("taskstate", "2");
	}

	/**
	 * The active sites that match the filters the callers send: sitename or name (a part of the
	 * name), typeid, sitearea, and mapx (latitude) with mapy (longitude) for those within 20 m.
	 */
	private JsonArray sites(JsonObject p) {
		String name = p.has("sitename") ? p.get("sitename").getAsString() : p.has("name") ? p.get("name").getAsString() : "";
		JsonArray list = new JsonArray();
		for (JsonElement element : data.getAsJsonArray("sites")) {
			JsonObject site = element.getAsJsonObject();
			if (site.get("sitestatus").getAsString().equals("1")
					&& site.get("sitename").getAsString().contains(name)
					&& (!p.has("typeid") || site.get("sitetypecode").equals(p.get("typeid")))
					&& (!p.has("sitearea") || site.get("sitearea").equals(p.get("sitearea")))
					&& (!p.has("mapx") || near(site, p.get("mapx").getAsDouble(), p.get("mapy").getAsDouble()))) {
				list.add(site);
			}
		}
		return list;
	}

	private static boolean near(JsonObject site, double latitude, double longitude) {
		if (site.get("mapx").getAsString().isEmpty() || site.get("mapy").getAsString().isEmpty()) {
			return false;
		}
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(site.get("mapx").getAsDouble());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(site.get("mapy").getAsDouble() - longitude);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a)) <= NEARBY_METRES;
	}

	private void addSite(JsonObject p) {
		JsonArray sites = data.getAsJsonArray("sites");
		int id = 0;
		for (JsonElement site : sites) {
			id = Math.max(id, site.getAsJsonObject().get("id").getAsInt());
		}
		JsonObject site = new JsonObject();
		site.addProperty("id", id + 1);
		site.addProperty("sitestatus", "1");
		for (String field : SITE_FIELDS) {
			site.addProperty(field, "");
		}
		site.add("checklist", new JsonArray());
		copySiteFields(p, site);
		sites.add(site);
	}

	/** Copies the site fields; a date sent as "/Date(ms)/" is kept as that day, "yyyy年MM月dd日". */
	private static void copySiteFields(JsonObject p, JsonObject site) {
		for (String field : SITE_FIELDS) {
			if (p.has(field)) {
				Matcher date = DATE.matcher(p.get(field).getAsString());
				site.addProperty(field, date.matches()
						? new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(date.group(1))))
						: p.get(field).getAsString());
			}
		}
	}
}
