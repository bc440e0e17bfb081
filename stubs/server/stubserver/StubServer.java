// Stand-in for the app's backend (api-a/api-b/api-fx/ads/push/backend/api.hairstyle .example): an in-memory HTTP server reached as the app's HTTP proxy.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves every URL of the app from in-memory state seeded from seed.json. The app reaches it through
 * http.proxyHost/http.proxyPort, so requests arrive in absolute form and are answered by path and query,
 * whatever the host. A front socket rewrites each request line (raw spaces and other bytes a URI does not
 * allow become %XX) before com.sun.net.httpserver parses it. Every JSON value is a non-null string.
 */
public class StubServer {
	/**
	 * Host of every image URL the server hands out. Requests are answered by path whatever the
	 * host, so these URLs come back to this server through the proxy.
	 */
	static final String BASE = "http://api-a.example";
	/**
	 * Keys copied, in this order, into every profile object; newUser first sets each to "" so a
	 * new account sends no missing key.
	 */
	static final String[] PROFILE = { "username", "openid", "lastUpdate", "avatar", "female", "reg_time",
			"useraddress", "barber", "shopaddress", "tellphone", "Email", "QQ" };
	static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The acting user is the digits after userID_ or uid_, e.g. "...uid_7" gives "7". api ignores
	 * an id that is not in users.
	 */
	static final Pattern ACTOR = Pattern.compile("(?:userID_|uid_)(\\d+)");

	/**
	 * Pic.url stays null for seeded pictures, which picUrl then serves as generated PNGs; w and h
	 * are sent as the picture size.
	 */
	static class Pic { String url, detail; int w, h; }
	/**
	 * Times in these classes are seconds since the epoch. cids is a comma-separated list of
	 * category ids, matched with a comma added at both ends.
	 */
	static class Post { String eid, uid, title, method, cids; long time; int praise, clicks; List<Pic> pics = new ArrayList<Pic>(); }
	static class Comment { String listid, eid, uid, content; long time; }
	static class Msg { String listid, to, from, eid, content; long time; }
	/**
	 * msg is the listid of the message the author got for this like, or "0" when the author liked
	 * their own post.
	 */
	static class Like { String id, uid, eid, msg; }
	/**
	 * f holds the six text fields of a shop. face and licence stay "" until uploaded, and pics are
	 * image URLs with the newest upload first.
	 */
	static class Shop { String id, uid, face = "", licence = ""; Map<String, String> f = new HashMap<String, String>(); List<String> pics = new ArrayList<String>(); }
	static class Review { String id, shop, nick, rating, text; long time; }
	static class Upload { String name, type; byte[] data; }

	/**
	 * Users keyed by uid in insertion order, each a flat map of strings that also holds email and
	 * password.
	 */
	static Map<String, Map<String, String>> users;
	/**
	 * Each pair is {follower uid, followed uid}.
	 */
	static List<String[]> follows;
	static List<Post> posts;
	static List<Comment> comments;
	static List<Msg> msgs;
	static List<Like> likes;
	static List<Shop> shops;
	static List<Review> reviews;
	/**
	 * One text line per app start call, appended by api.
	 */
	static List<String> pushes;
	/**
	 * Uploaded files by stored name (an id plus extension), served under /img/u/.
	 */
	static Map<String, Upload> files;
	static JSONArray categories, topics, ads;
	/**
	 * One counter is shared by every kind of record, so ids never collide across posts, comments,
	 * messages, likes, shops, reviews, users and files.
	 */
	static int nextId;
	/**
	 * PNG bytes by request path; a concurrent map because image requests are answered outside the
	 * class lock.
	 */
	static final Map<String, byte[]> generated = new ConcurrentHashMap<String, byte[]>();

	/**
	 * http does the HTTP parsing on a loopback port of its own, and front is the port clients use.
	 * pool runs the accept loop, the relays and the handlers.
	 */
	static HttpServer http;
	static ServerSocket front;
	static ExecutorService pool;

	/** Runs it on its own: java -cp <classes>:<org.json jar> stubserver.StubServer [port] (from the project root). */
	public static void main(String[] args) throws Exception {
		// Without a port argument it listens on 8080.
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub backend on 127.0.0.1:" + port + " (use it as the HTTP proxy)");
		// The pool threads are daemons, so main must block to keep the JVM alive; a thread joining
		// itself waits forever.
		Thread.currentThread().join();
	}

	/** Starts on a free port, loads the seed and returns the port; when already running, returns its port. */
	public static int start() throws Exception {
		return start(0);
	}

	/**
	 * Synchronized so two callers cannot start two servers. A non-null front means it is already
	 * running, and the requested port is then ignored.
	 */
	public static synchronized int start(int port) throws Exception {
		if (front != null) {
			return front.getLocalPort();
		}
		// State is seeded before any socket opens, so no request sees empty collections.
		reset();
		// Daemon threads let a test JVM exit even when stop() is never called.
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		InetAddress lo = InetAddress.getLoopbackAddress();
		// Port 0 asks for a free ephemeral port; only relay connects here.
		http = HttpServer.create(new InetSocketAddress(lo, 0), 0);
		http.createContext("/", StubServer::handle);
		http.setExecutor(pool);
		http.start();
		// Port 0 here also means any free port; the backlog is 50 waiting connections.
		front = new ServerSocket(port, 50, lo);
		// Each accepted connection gets its own pool task, so one slow client does not hold up the
		// accept loop.
		pool.execute(() -> {
			while (!front.isClosed()) {
				try {
					Socket c = front.accept();
					pool.execute(() -> relay(c));
				} catch (Exception e) {
					// closed by stop()
				}
			}
		});
		return front.getLocalPort();
	}

	/** Starts (if needed) and points this JVM's plain-HTTP traffic at the server. */
	public static int startAsProxy() throws Exception {
		// The standard http.proxyHost and http.proxyPort properties send plain-HTTP URLConnection
		// requests here; HTTPS is unaffected.
		int port = start();
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/**
	 * Only the sockets and threads are closed. The data stays until the next start(), which calls
	 * reset().
	 */
	public static synchronized void stop() throws Exception {
		if (front != null) {
			front.close();
			http.stop(0);
			pool.shutdownNow();
			front = null;
		}
	}

	/** Puts the state back to the seed: users, posts, comments (and their messages), follows, shops... */
	public static synchronized void reset() throws Exception {
		// The seed is looked up next to this class on the classpath first. Failing that, it is
		// read as a file named by the stubserver.seed property, or by default from a path relative
		// to the working directory.
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(System.getProperty("stubserver.seed", "stubs/server/stubserver/seed.json"));
		}
		JSONObject seed;
		try {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
		// Every collection is replaced rather than cleared, and ids restart so the first new
		// record gets "10001".
		users = new LinkedHashMap<String, Map<String, String>>();
		follows = new ArrayList<String[]>();
		posts = new ArrayList<Post>();
		comments = new ArrayList<Comment>();
		msgs = new ArrayList<Msg>();
		likes = new ArrayList<Like>();
		shops = new ArrayList<Shop>();
		reviews = new ArrayList<Review>();
		pushes = new ArrayList<String>();
		files = new HashMap<String, Upload>();
		nextId = 10000;
		categories = seed.getJSONArray("categories");
		topics = seed.getJSONArray("topics");
		ads = seed.getJSONArray("ads");
		JSONArray a = seed.getJSONArray("users");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Map<String, String> u = new HashMap<String, String>();
			for (java.util.Iterator<String> k = o.keys(); k.hasNext();) {
				String key = k.next();
				u.put(key, o.getString(key));
			}
			// The seed's single time serves as both the registration and the last update time.
			String t = o.getString("time");
			u.put("reg_time", t);
			u.put("lastUpdate", t);
			// Profiles send "Email", so the seed's "email" is copied under that key; the
			// lower-case one stays for login lookups.
			u.put("Email", u.get("email"));
			// Any avatar in the seed is replaced by a generated 100x100 picture keyed by uid.
			u.put("avatar", img("u" + u.get("uid"), 100, 100));
			users.put(u.get("uid"), u);
		}
		a = seed.getJSONArray("follows");
		for (int i = 0; i < a.length(); i++) {
			follows.add(new String[] { a.getJSONArray(i).getString(0), a.getJSONArray(i).getString(1) });
		}
		// Posts must be loaded before comments. comment() is handed the post found by eid and
		// reads its eid, so a seed comment naming an unknown post fails with NullPointerException.
		a = seed.getJSONArray("posts");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Post s = new Post();
			s.eid = o.getString("eid");
			s.uid = o.getString("uid");
			s.title = o.getString("title");
			s.method = o.getString("method");
			s.cids = o.getString("cids");
			s.time = parseTime(o.getString("time"));
			s.praise = o.getInt("praise");
			s.clicks = o.getInt("clicks");
			JSONArray pa = o.getJSONArray("pics");
			// Seeded pictures keep only their text and a fixed 480x640 size; their URLs are
			// generated on demand.
			for (int j = 0; j < pa.length(); j++) {
				Pic p = new Pic();
				p.detail = pa.getString(j);
				p.w = 480;
				p.h = 640;
				s.pics.add(p);
			}
			posts.add(s);
		}
		a = seed.getJSONArray("comments");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Post s = post(o.getString("eid"));
			// Without "to", the message for a seeded comment goes to the post's author, and none
			// is sent if the commenter is the author.
			comment(s, o.getString("uid"), o.getString("content"), o.optString("to", s.uid), parseTime(o.getString("time")));
		}
		a = seed.getJSONArray("shops");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			Shop b = new Shop();
			b.id = o.getString("business_id");
			b.uid = o.getString("uid");
			for (String k : new String[] { "name", "address", "regions", "busInfo", "bhInfo", "tellphone" }) {
				b.f.put(k, o.getString(k));
			}
			// "pics" is a count here: a seed value of 2 gives two generated 300x300 URLs, keyed
			// b<id>_0 and b<id>_1.
			for (int j = 0; j < o.getInt("pics"); j++) {
				b.pics.add(img("b" + b.id + "_" + j, 300, 300));
			}
			shops.add(b);
		}
		a = seed.getJSONArray("reviews");
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			review(o.getString("business_id"), o.getString("user_nickname"), o.getString("review_rating"),
					o.getString("text_excerpt"), parseTime(o.getString("time")));
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** Copies one connection to the HttpServer, first making its request line parseable, one request per connection. */
	static void relay(Socket c) {
		// The try closes both sockets once the response has been copied back, which also ends the
		// exchange for the client.
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort()); Socket cc = c) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int ch;
			// The request line is read byte by byte up to the LF; the CR before it is removed in
			// fixRequestLine.
			while ((ch = in.read()) != -1 && ch != '\n') {
				line.write(ch);
			}
			OutputStream so = s.getOutputStream();
			so.write(fixRequestLine(line.toByteArray()));
			// The fixed line is sent without its line end, so this string ends it, inserts
			// Connection: close and lets the client's own header lines follow. Connection: close
			// makes the server close after one response, which is what ends the copy below.
			so.write("\r\nConnection: close\r\n".getBytes(StandardCharsets.ISO_8859_1));
			so.flush();
			// The rest of the request goes on another task, so a client still sending a body does
			// not keep this thread from returning the response. shutdownOutput tells the server
			// the request is complete.
			pool.execute(() -> {
				try {
					in.transferTo(so);
					s.shutdownOutput();
				} catch (Exception e) {
					// the exchange is over
				}
			});
			// The response is copied back until the server closes its side.
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (Exception e) {
			// client or server went away
		}
	}

	/** The target is what lies between the first and the last space; bytes a URI does not allow are escaped. */
	static byte[] fixRequestLine(byte[] l) {
		// ISO-8859-1 maps each byte to one char, so the UTF-8 bytes of Chinese text are escaped
		// one by one. For example 0xE5 becomes %E5, and decoding the query as UTF-8 later joins
		// the bytes again.
		String line = new String(l, StandardCharsets.ISO_8859_1);
		line = line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
		int a = line.indexOf(' '), b = line.lastIndexOf(' ');
		// With fewer than two spaces there is no target to fix, so the line goes on as read.
		if (a < 0 || b <= a) {
			return line.getBytes(StandardCharsets.ISO_8859_1);
		}
		String t = line.substring(a + 1, b);
		StringBuilder sb = new StringBuilder(line.substring(0, a + 1));
		for (int i = 0; i < t.length(); i++) {
			char x = t.charAt(i);
			// An existing escape such as %2F is kept; a '%' not followed by two hex digits becomes
			// %25.
			boolean pct = x == '%' && i + 2 < t.length() && t.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}");
			if (x <= 0x20 || x >= 0x7f || "\"<>\\^`{|}#".indexOf(x) >= 0 || (x == '%' && !pct)) {
				sb.append(String.format("%%%02X", (int) x));
			} else {
				sb.append(x);
			}
		}
		return sb.append(line.substring(b)).toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	static void handle(HttpExchange ex) {
		try {
			// The raw path and query keep their escapes, so form() decodes each value exactly
			// once.
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> q = new HashMap<String, String>(), body = new HashMap<String, String>();
			List<Upload> up = new ArrayList<Upload>();
			form(ex.getRequestURI().getRawQuery(), q);
			byte[] raw = ex.getRequestBody().readAllBytes();
			// A missing header gives the text "null", which is neither multipart nor text/.
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.startsWith("multipart/")) {
				// The boundary is taken from the Content-Type, with or without quotes.
				multipart(raw, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), body, up);
			} else if (raw.length > 0) {
				String text = new String(raw, StandardCharsets.UTF_8);
				// A non-text body containing '=' is form-decoded. Anything else becomes the single
				// field content, e.g. a text/plain "hello a=b" or a body "hello".
				if (!ct.startsWith("text/") && text.contains("=")) {
					form(text, body);
				} else {
					body.put("content", text);
				}
			}
			// Body fields override query fields of the same name. body is also passed on its own
			// because some writes look only at the body.
			Map<String, String> p = new HashMap<String, String>(q);
			p.putAll(body);
			byte[] out;
			String type = "application/json; charset=utf-8";
			int code = 200;
			if (path.startsWith("/img/")) {
				Upload f;
				synchronized (StubServer.class) {
					// files is a plain HashMap that api changes under the class lock, so this read
					// takes the same lock.
					f = path.startsWith("/img/u/") ? files.get(path.substring(7)) : null;
				}
				// Anything under /img/ that is neither an upload nor a valid /img/g/ path gives a
				// 404 with no body.
				out = f != null ? f.data : generated(path);
				type = f != null ? f.type : "image/png";
				if (out == null) {
					code = 404;
					out = new byte[0];
				}
			} else if (path.endsWith(".html")) {
				type = "text/html; charset=utf-8";
				out = html(path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object json;
				synchronized (StubServer.class) {
					// All API state is read and changed under the class lock, so concurrent
					// requests see each write whole.
					json = api(path, p, body, up);
				}
				// An unknown operation is answered with 404 and the body {"msg":"0"}.
				if (json == null) {
					code = 404;
					json = obj("msg", "0");
				}
				out = json.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.getResponseHeaders().set("Connection", "close");
			// For HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown
			// length.
			ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			if (out.length > 0) {
				ex.getResponseBody().write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	static void form(String s, Map<String, String> into) {
		if (s == null) {
			return;
		}
		// For a duplicate key the last value wins; a key without '=' gets "".
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			int i = kv.indexOf('=');
			into.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	static String decode(String s) {
		try {
			// URLDecoder also turns '+' into a space. A malformed escape such as "%zz" makes it
			// throw, and the value then stays as sent.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Fields go to the map; parts with a filename become uploads, whatever their field name. */
	static void multipart(byte[] b, String boundary, Map<String, String> into, List<Upload> up) {
		// ISO-8859-1 turns each byte into one char and back, so file bytes survive the string
		// split unchanged; text fields are then read as UTF-8.
		String all = new String(b, StandardCharsets.ISO_8859_1);
		// The preamble and the closing "--" after the last boundary have no blank line, so they
		// are skipped below.
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h), data = part.substring(h + 4);
			// The CRLF before the next boundary belongs to the delimiter, not to the data.
			data = data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data;
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			// The filename check comes first because the name pattern would also match inside
			// filename="...".
			if (file.find()) {
				Upload u = new Upload();
				u.name = file.group(1);
				u.type = type.find() ? type.group(1) : "";
				// A part sent as application/octet-stream named pic1.jpg is stored as image/jpeg,
				// guessed from its name. A name with no known extension also gets image/jpeg.
				if (!u.type.startsWith("image/")) {
					String guess = java.net.URLConnection.guessContentTypeFromName(u.name);
					u.type = guess != null ? guess : "image/jpeg";
				}
				u.data = bytes;
				up.add(u);
			} else if (name.find()) {
				into.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	// ---------------------------------------------------------------- API

	static Object api(String path, Map<String, String> p, Map<String, String> body, List<Upload> up) throws Exception {
		// appCookie wins over info even when it names no known user.
		Matcher m = ACTOR.matcher(p.containsKey("appCookie") ? p.get("appCookie") : p.getOrDefault("info", ""));
		String me = m.find() && users.containsKey(m.group(1)) ? m.group(1) : null;
		// show.php answers the ad list whatever its query. Otherwise the operation comes from b,
		// then action, then a; a request with none falls to default and gets 404.
		String op = path.endsWith("show.php") ? "ads" : p.containsKey("b") ? p.get("b") : p.containsKey("action") ? p.get("action") : p.get("a");
		// The post and shop are looked up once for every operation, under either key spelling.
		// Each is null when its key is missing or unknown.
		Post s = post(p.containsKey("faxingEid") ? p.get("faxingEid") : p.get("eid"));
		Shop shop = shop(p.containsKey("business_id") ? p.get("business_id") : p.get("businessId"));
		JSONArray arr = new JSONArray();
		switch (String.valueOf(op)) {
		case "getListHots": {
			// Only posts with at least one picture are listed.
			List<Post> l = visible(null);
			if (p.containsKey("cid")) {
				// With cid=12, a post with cids "3,12" matches because ",3,12," contains ",12,";
				// cid=2 does not match it.
				l.removeIf(x -> !("," + x.cids + ",").contains("," + p.get("cid") + ","));
			}
			// List.sort is stable, so posts with equal praise keep the newest-first order from
			// visible().
			l.sort(Comparator.comparingInt((Post x) -> -x.praise));
			return obj("data", styles(page(l, p)));
		}
		case "category_android":
			// Each entry inside a group gets a generated 120x120 icon and repeats its group's id;
			// the answer is a bare array.
			for (int i = 0; i < categories.length(); i++) {
				JSONObject g = categories.getJSONObject(i);
				JSONArray d = new JSONArray();
				for (int j = 0; j < g.getJSONArray("detail").length(); j++) {
					JSONObject c = g.getJSONArray("detail").getJSONObject(j);
					d.put(obj("cid", c.getString("cid"), "ctitle", c.getString("ctitle"),
							"c_pic", img("c" + c.getString("cid"), 120, 120), "groupid", g.getString("groupid")));
				}
				arr.put(obj("groupid", g.getString("groupid"), "groupName", g.getString("groupName"), "detail", d));
			}
			return arr;
		case "search_fx": {
			String key = p.getOrDefault("search_key", "").trim().toLowerCase();
			List<Post> l = visible(null);
			// An empty search key matches nothing. The key is compared in lower case against the
			// title plus the names of the post's categories.
			l.removeIf(x -> key.isEmpty() || !(x.title + " " + cidTitles(x.cids)).toLowerCase().contains(key));
			JSONArray found = styles(page(l, p));
			// Page 1 is wrapped with msg, which is "0" when nothing matched at all; later pages
			// are a bare array.
			return pageNo(p) > 1 ? found : obj("msg", l.isEmpty() ? "0" : "1", "data", found);
		}
		case "getDynamic": {
			List<Post> l = visible(null);
			String area = p.get("area");
			if (area != null) {
				l.removeIf(x -> {
					String addr = users.get(x.uid).get("useraddress");
					// Area "火星" keeps only authors whose address is empty; any other area keeps
					// authors whose address contains it.
					return "火星".equals(area) ? !addr.isEmpty() : !addr.contains(area);
				});
			}
			return obj("data", styles(page(l, p)));
		}
		case "userDiscussTop": {
			List<Post> l = visible(null);
			// Most praised first, with ties broken by comment count.
			l.sort(Comparator.comparingInt((Post x) -> -x.praise).thenComparingInt(x -> -commentsOf(x).size()));
			return obj("data", styles(page(l, p)));
		}
		case "zhuanti":
			for (int i = 0; i < topics.length(); i++) {
				JSONObject t = topics.getJSONObject(i);
				// detail_url points at the topic page that html() serves for the same listid.
				arr.put(obj("listid", t.getString("listid"), "title", t.getString("title"), "categroy", t.getString("categroy"),
						"addtime", t.getString("addtime"), "image", img("t" + t.getString("listid"), 600, 300),
						"detail_url", "http://api-b.example/zhuanti/" + t.getString("listid") + ".html", "detail_des", t.getString("detail_des")));
			}
			return obj("data", new JSONArray(page(list(arr), p)));
		case "getFaxingDiscuss": {
			// An unknown post is answered with 200 and msg "0", not with 404.
			if (s == null) {
				return obj("msg", "0");
			}
			// Every detail read counts as a click.
			s.clicks++;
			JSONArray pics = new JSONArray();
			for (int i = 0; i < s.pics.size(); i++) {
				Pic x = s.pics.get(i);
				// Each picture is offered at three sizes: 240x320, 480x640 and 100x133. An
				// uploaded picture has the same stored URL at all three; step is 1-based.
				pics.put(obj("pic", picUrl(s, i, 240, 320), "detail", x.detail, "step", i + 1, "width", x.w, "height", x.h,
						"yuantu", picUrl(s, i, 480, 640), "xiaotu", picUrl(s, i, 100, 133)));
			}
			for (Comment c : commentsOf(s)) {
				Map<String, String> u = users.get(c.uid);
				arr.put(obj("oid", u.get("openid"), "ip", "", "time", fmt(c.time, TIME), "nick", u.get("username"),
						"commentUserID", c.uid, "content", c.content, "listid", c.listid, "avatar", u.get("avatar")));
			}
			return obj("data", obj("praise", s.praise, "data", arr, "p_pic_data", pics));
		}
		case "userInfoGetToUid": {
			// appUserId names whose page is read; without it the acting user's own page is
			// returned.
			String uid = p.containsKey("appUserId") ? p.get("appUserId") : me;
			Map<String, String> u = uid == null ? null : users.get(uid);
			if (u == null) {
				return obj("userinfo", "0", "msg", "0");
			}
			List<Post> l = visible(uid);
			JSONObject d = profile(uid);
			// msg is "1" when the user has no listed post, and "0" otherwise.
			d.put("msg", l.isEmpty() ? "1" : "0");
			if ("0".equals(p.get("month"))) {
				for (Post x : l) {
					arr.put(obj("eid", x.eid, "title", x.title, "thumb", picUrl(x, 0, 240, 320)));
				}
			} else {
				// Posts arrive newest first and the LinkedHashMaps keep that order. Posts from
				// 2014/03, 2014/01 and 2013/12 therefore give [[2014/03, 2014/01], [2013/12]],
				// each month an object with time and data.
				Map<String, Map<String, JSONArray>> years = new LinkedHashMap<String, Map<String, JSONArray>>();
				for (Post x : l) {
					years.computeIfAbsent(fmt(x.time, "yyyy"), k -> new LinkedHashMap<String, JSONArray>())
							.computeIfAbsent(fmt(x.time, "yyyy/MM"), k -> new JSONArray())
							.put(obj("eid", x.eid, "title", x.title, "mTime", fmt(x.time, TIME), "xiaotu", picUrl(x, 0, 100, 133), "thumb", picUrl(x, 0, 240, 320)));
				}
				for (Map<String, JSONArray> months : years.values()) {
					JSONArray y = new JSONArray();
					for (Map.Entry<String, JSONArray> e : months.entrySet()) {
						y.put(obj("time", e.getKey(), "data", e.getValue()));
					}
					arr.put(y);
				}
			}
			d.put("fx_data", arr);
			return obj("userinfo", "1", "data", d);
		}
		case "userGetAttention": {
			String uid = p.get("appUserId");
			// type=fens lists the user's followers; any other type lists whom the user follows.
			// add(0) puts the latest follow first.
			boolean fans = "fens".equals(p.get("type"));
			List<String> l = new ArrayList<String>();
			for (String[] f : follows) {
				if (f[fans ? 1 : 0].equals(uid)) {
					l.add(0, f[fans ? 0 : 1]);
				}
			}
			for (String x : page(l, p)) {
				arr.put(profile(x));
			}
			return obj("msg", l.isEmpty() ? "0" : "1", "data", arr);
		}
		case "userMsgGetToUid": {
			List<Msg> l = new ArrayList<Msg>();
			for (Msg x : msgs) {
				// Only messages to the acting user about posts that still exist are listed;
				// without an actor the list is empty.
				if (x.to.equals(me) && post(x.eid) != null) {
					l.add(0, x);
				}
			}
			for (Msg x : page(l, p)) {
				Post y = post(x.eid);
				Map<String, String> from = users.get(x.from);
				arr.put(obj("eid", x.eid, "re_content", x.content, "re_to_time", fmt(x.time, TIME),
						"nick_set", from.get("username"), "avatar", from.get("avatar"), "username", from.get("username"), "listid", x.listid,
						"title", y.title, "thumb", picUrl(y, 0, 240, 320), "praise", y.praise, "author", profile(y.uid)));
			}
			return obj("msg", l.isEmpty() ? "0" : "1", "data", arr);
		}
		case "get_barber_pic":
			if (shop != null) {
				List<String> l = new ArrayList<String>(shop.pics);
				// The shop's face picture, once uploaded, comes before all other pictures.
				if (!shop.face.isEmpty()) {
					l.add(0, shop.face);
				}
				arr = new JSONArray(page(l, p));
			}
			return obj("data", arr);
		case "get_barber_discuss": {
			List<Review> l = new ArrayList<Review>();
			for (Review r : reviews) {
				if (shop != null && r.shop.equals(shop.id)) {
					l.add(0, r);
				}
			}
			for (Review r : page(l, p)) {
				arr.put(obj("id", r.id, "user_nickname", r.nick, "review_rating", r.rating, "text_excerpt", r.text,
						"created_time", fmt(r.time, TIME)));
			}
			return obj("data", arr);
		}
		case "ads":
			for (int i = 0; i < ads.length(); i++) {
				JSONObject a = ads.getJSONObject(i);
				// Image and page URLs use the ad's index, which is how html() finds ad i again.
				arr.put(obj("app_id", a.getString("app_id"), "brand", a.getString("brand"), "img", "http://ads.example/img/g/480x800/ad" + i + ".png",
						"url", "http://ads.example/ad/" + i + ".html", "advertisement", a.getString("advertisement"), "packagename", a.getString("packagename")));
			}
			return obj("list", arr);

		// ------------------------------------------------------------ writes
		case "putDiscuss":
		case "replayDiscuss": {
			// The text is the body's "content", else its only field or raw text; the query's content=androidpost comes last.
			String text = body.containsKey("content") ? body.get("content") : body.size() == 1 ? body.values().iterator().next() : p.get("content");
			// Fails without a known post, an acting user or non-blank text.
			if (s == null || me == null || text == null || text.trim().isEmpty()) {
				return obj("msg", "0");
			}
			// A reply goes to ToUserId when that is a known user, and otherwise to the post's
			// author.
			String to = op.equals("replayDiscuss") && users.containsKey(p.get("ToUserId")) ? p.get("ToUserId") : s.uid;
			return obj("msg", "1", "data", comment(s, me, text, to, now()).listid);
		}
		case "faxingGetPariseToUser": {
			if (s == null || me == null) {
				return obj("msg", "0");
			}
			Like l = null;
			for (Like x : likes) {
				// Of the likes on this post that are the actor's or carry the given pl_listid, the
				// last one is taken.
				if (x.eid.equals(s.eid) && (x.uid.equals(me) || x.id.equals(p.get("pl_listid")))) {
					l = x;
				}
			}
			if ("cancel".equals(p.get("unpraise"))) {
				if (l == null) {
					return obj("msg", "0");
				}
				likes.remove(l);
				// Praise never drops below 0.
				s.praise = Math.max(0, s.praise - 1);
				Like gone = l;
				// Removes the like's message and any message whose listid the app passes back. A
				// like's msg of "0" matches none, since ids start above 10000.
				msgs.removeIf(x -> x.listid.equals(gone.msg) || x.listid.equals(p.get("msg_faxingUser_listid")) || x.listid.equals(p.get("msg_ToUser_listid")));
				return obj("msg", "1");
			}
			// Liking twice returns the existing ids and does not raise praise again.
			if (l == null) {
				l = new Like();
				l.id = id();
				l.uid = me;
				l.eid = s.eid;
				l.msg = message(s.uid, me, s.eid, "赞了你的发型", now());
				likes.add(l);
				s.praise++;
			}
			// Both listid keys carry the same message id.
			return obj("msg", "1", "data", obj("msg_faxingUser_listid", l.msg, "msg_ToUser_listid", l.msg, "pl_listid", l.id));
		}
		case "userActionAttention": {
			String to = p.get("attentionUid");
			// Following oneself or an unknown user fails.
			if (me == null || !users.containsKey(to) || to.equals(me)) {
				return obj("msg", "0");
			}
			// The old pair is removed first, so "put" never adds a duplicate and any other type
			// unfollows.
			follows.removeIf(f -> f[0].equals(me) && f[1].equals(to));
			if ("put".equals(p.get("type"))) {
				follows.add(new String[] { me, to });
			}
			return obj("msg", "1");
		}
		case "faxingTitleUpload": {
			String title = p.getOrDefault("title", "").trim();
			if (me == null || title.isEmpty()) {
				return obj("msg", "0");
			}
			// The new post has no picture yet, so visible() leaves it out of every list until
			// faxingDetailUpload adds one.
			Post x = new Post();
			x.eid = id();
			x.uid = me;
			x.title = title;
			x.method = p.getOrDefault("method", "1");
			x.cids = p.getOrDefault("cids", "");
			x.time = now();
			posts.add(x);
			return obj("msg", "1", "data", x.eid);
		}
		case "faxingDetailUpload": {
			Post x = post(p.get("title_eid"));
			// Only the post's author may add pictures, and only the first uploaded file is kept.
			if (x == null || up.isEmpty() || !x.uid.equals(me)) {
				return obj("msg", "0");
			}
			Pic pic = new Pic();
			pic.url = store(up.get(0));
			// Without a detail text, the picture takes the post's title.
			pic.detail = p.getOrDefault("detail", x.title);
			try {
				BufferedImage bi = ImageIO.read(new ByteArrayInputStream(up.get(0).data));
				pic.w = bi.getWidth();
				pic.h = bi.getHeight();
			} catch (Exception e) {
				// not an image the JDK reads: size stays 0
			}
			x.pics.add(pic);
			return obj("msg", "1", "data", x.eid);
		}
		case "userAvatarUpload": {
			String url = null;
			if (!up.isEmpty()) {
				url = store(up.get(0));
			} else {
				// Without a file, a body value starting with "http" is used; if there are several,
				// the last in HashMap iteration order wins.
				for (String v : body.values()) {
					url = v.startsWith("http") ? v : url;
				}
			}
			if (me == null || url == null) {
				return obj("msg", "0");
			}
			users.get(me).put("avatar", url);
			users.get(me).put("lastUpdate", fmt(now(), TIME));
			return obj("msg", "1", "data", obj("url", url));
		}
		case "userInfoUpload":
			if (me == null) {
				return obj("msg", "0");
			}
			// Keys outside this list, such as avatar or openid, cannot be changed here.
			for (String k : new String[] { "username", "barber", "female", "shopaddress", "Email", "tellphone", "useraddress", "QQ" }) {
				// A field the app left unset may arrive as the text "null": it changes nothing.
				if (p.containsKey(k) && !"null".equals(p.get(k))) {
					users.get(me).put(k, p.get(k));
				}
			}
			users.get(me).put("lastUpdate", fmt(now(), TIME));
			return obj("msg", "1");
		case "userDeleteMsg":
			// Deletes only a message addressed to the acting user.
			return obj("msg", msgs.removeIf(x -> x.listid.equals(p.get("listid")) && x.to.equals(me)) ? "1" : "0");
		case "delete_entry":
			if (s == null) {
				return obj("msg", "0");
			}
			// The post goes together with its comments, likes and messages, so no list is left
			// referring to a missing eid.
			posts.remove(s);
			comments.removeIf(x -> x.eid.equals(s.eid));
			likes.removeIf(x -> x.eid.equals(s.eid));
			msgs.removeIf(x -> x.eid.equals(s.eid));
			return obj("msg", "1");
		case "putSelfBarber": {
			if (me == null || p.getOrDefault("name", "").isEmpty()) {
				return obj("msg", "0");
			}
			Shop b = null;
			// A user has one shop: the last one they own is updated, and otherwise a new one is
			// made.
			for (Shop x : shops) {
				b = x.uid.equals(me) ? x : b;
			}
			if (b == null) {
				b = new Shop();
				b.id = id();
				b.uid = me;
				shops.add(b);
			}
			// All six fields are overwritten, and a missing one becomes "".
			for (String k : new String[] { "name", "address", "regions", "busInfo", "bhInfo", "tellphone" }) {
				b.f.put(k, p.getOrDefault(k, ""));
			}
			// Saving a shop also marks the user as a barber and copies the shop address into the
			// profile.
			users.get(me).put("barber", "1");
			users.get(me).put("shopaddress", b.f.get("address"));
			return obj("msg", "1", "data", b.id);
		}
		case "putSelfBarberYing":
			if (shop == null || up.isEmpty()) {
				return obj("msg", "0");
			}
			// go=face sets the shop's face picture; any other go sets the licence.
			if ("face".equals(p.get("go"))) {
				shop.face = store(up.get(0));
			} else {
				shop.licence = store(up.get(0));
			}
			return obj("msg", "1");
		case "put_barber_discuss":
			if (shop == null || p.getOrDefault("text_excerpt", "").isEmpty()) {
				return obj("msg", "0");
			}
			// A missing nickname becomes "" and a missing rating "0".
			review(shop.id, p.getOrDefault("user_nickname", ""), p.getOrDefault("review_rating", "0"), p.get("text_excerpt"), now());
			return obj("msg", "1");
		case "put_barber_pic":
			if (shop == null || up.isEmpty()) {
				return obj("msg", "0");
			}
			// Newest picture first.
			shop.pics.add(0, store(up.get(0)));
			return obj("msg", "1");
		case "regUp": {
			String openid = p.getOrDefault("openid", "");
			if (openid.isEmpty()) {
				return obj("msg", "0");
			}
			// An openid already known signs in to its user. Otherwise a new user is made with no
			// email or password.
			for (Map<String, String> u : users.values()) {
				if (openid.equals(u.get("openid"))) {
					return obj("msg", "1", "uid", u.get("uid"));
				}
			}
			return obj("msg", "1", "uid", newUser("", "", openid).get("uid"));
		}
		case "userRegister": {
			String email = p.getOrDefault("email", "").trim(), password = p.getOrDefault("password", "");
			// Emails are unique, compared ignoring case.
			if (email.isEmpty() || password.isEmpty() || account(email) != null) {
				return obj("msg", "0");
			}
			return obj("msg", "1", "uid", newUser(email, password, "").get("uid"));
		}
		case "elogin": {
			Map<String, String> u = account(p.getOrDefault("email", "").trim());
			// The email is matched ignoring case, the password exactly.
			return u != null && u.get("password").equals(p.get("password")) ? obj("msg", "1", "uid", u.get("uid")) : obj("msg", "0");
		}
		case "android_start":
		case "public_zuimei_andriod_start":
			// Start calls are only logged and always answered with msg "1".
			pushes.add(op + " user_id=" + p.get("user_id") + " oid=" + p.get("oid") + " uid=" + me);
			return obj("msg", "1");
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- data helpers

	static String id() {
		// Pre-increment, so the first id after reset() is "10001".
		return String.valueOf(++nextId);
	}

	static long now() {
		// All record times are in seconds, not milliseconds.
		return System.currentTimeMillis() / 1000;
	}

	static long parseTime(String t) {
		try {
			// Parsing and fmt both use the default time zone, so a seeded time reads back as
			// written. A bad time aborts reset() with an IllegalArgumentException carrying the
			// text.
			return new SimpleDateFormat(TIME).parse(t).getTime() / 1000;
		} catch (Exception e) {
			throw new IllegalArgumentException(t);
		}
	}

	static String fmt(long secs, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(secs * 1000));
	}

	static Post post(String eid) {
		for (Post s : posts) {
			if (s.eid.equals(eid)) {
				return s;
			}
		}
		return null;
	}

	static Shop shop(String id) {
		for (Shop s : shops) {
			if (s.id.equals(id)) {
				return s;
			}
		}
		return null;
	}

	static Map<String, String> account(String email) {
		for (Map<String, String> u : users.values()) {
			// An empty email never matches, so accounts made by openid (email "") cannot be found
			// here.
			if (!email.isEmpty() && email.equalsIgnoreCase(u.get("email"))) {
				return u;
			}
		}
		return null;
	}

	static Map<String, String> newUser(String email, String password, String openid) {
		Map<String, String> u = new HashMap<String, String>();
		String uid = id(), t = fmt(now(), TIME);
		for (String k : PROFILE) {
			u.put(k, "");
		}
		// Map.of throws on a null value, so callers pass "" for credentials they lack. New users
		// start with female "1", barber "0" and QQ "0".
		u.putAll(Map.of("uid", uid, "email", email, "password", password, "openid", openid, "Email", email,
				"reg_time", t, "lastUpdate", t, "avatar", img("u" + uid, 100, 100), "barber", "0", "female", "1"));
		u.put("QQ", "0");
		users.put(uid, u);
		return u;
	}

	/** A post is listed once it has a picture; newest first. uid narrows to one author. */
	static List<Post> visible(String uid) {
		List<Post> l = new ArrayList<Post>();
		for (Post s : posts) {
			if (!s.pics.isEmpty() && (uid == null || s.uid.equals(uid))) {
				l.add(s);
			}
		}
		// Ties on time go to the larger eid; eids must be numeric or Long.parseLong throws.
		l.sort(Comparator.comparingLong((Post s) -> -s.time).thenComparing(s -> -Long.parseLong(s.eid)));
		return l;
	}

	/** Newest first. */
	static List<Comment> commentsOf(Post s) {
		List<Comment> l = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.eid.equals(s.eid)) {
				// add(0) reverses the order in which comments were added, so seeded comments must
				// be listed in time order to come out newest first.
				l.add(0, c);
			}
		}
		return l;
	}

	static Comment comment(Post s, String uid, String text, String to, long time) {
		Comment c = new Comment();
		// The comment's listid is taken before the message's, so a message sent with it has the
		// next id.
		c.listid = id();
		c.eid = s.eid;
		c.uid = uid;
		c.content = text;
		c.time = time;
		comments.add(c);
		message(to, uid, s.eid, text, time);
		return c;
	}

	/** A message to a user about a post; none to oneself ("0"). */
	static String message(String to, String from, String eid, String text, long time) {
		// "0" is also returned when there is no recipient.
		if (to == null || to.equals(from)) {
			return "0";
		}
		Msg m = new Msg();
		m.listid = id();
		m.to = to;
		m.from = from;
		m.eid = eid;
		m.content = text;
		m.time = time;
		msgs.add(m);
		return m.listid;
	}

	static void review(String shop, String nick, String rating, String text, long time) {
		Review r = new Review();
		r.id = id();
		r.shop = shop;
		r.nick = nick;
		r.rating = rating;
		r.text = text;
		r.time = time;
		reviews.add(r);
	}

	/**
	 * The names of the categories whose cid appears in cids, each followed by a space, so
	 * search_fx can match them.
	 */
	static String cidTitles(String cids) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < categories.length(); i++) {
			JSONArray d = categories.optJSONObject(i).optJSONArray("detail");
			for (int j = 0; j < d.length(); j++) {
				if (("," + cids + ",").contains("," + d.optJSONObject(j).optString("cid") + ",")) {
					sb.append(d.optJSONObject(j).optString("ctitle")).append(' ');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * side 0 counts whom uid follows, side 1 counts its followers.
	 */
	static int count(int side, String uid) {
		int n = 0;
		for (String[] f : follows) {
			n += f[side].equals(uid) ? 1 : 0;
		}
		return n;
	}

	/** The user's profile with both spellings of the counts, QQ and noid. */
	static JSONObject profile(String uid) throws Exception {
		// uid must be a known user: for an unknown one u is null and getOrDefault throws.
		Map<String, String> u = users.get(uid);
		JSONObject o = obj("uid", uid);
		for (String k : PROFILE) {
			o.put(k, u.getOrDefault(k, ""));
		}
		// The counts go out under both spellings: attention_nums and attentionNums for follows,
		// fens_nums and fensNums for followers.
		String at = String.valueOf(count(0, uid)), fe = String.valueOf(count(1, uid));
		return o.put("attention_nums", at).put("fens_nums", fe).put("attentionNums", at).put("fensNums", fe).put("noid", "");
	}

	static JSONArray styles(List<Post> l) throws Exception {
		JSONArray arr = new JSONArray();
		for (Post x : l) {
			arr.put(style(x));
		}
		return arr;
	}

	/** One entry for every style list: the keys of the hot, search, moments and rank readers. */
	static JSONObject style(Post s) throws Exception {
		// is_new is "1" for posts under 3 days (259200 seconds) old; attention is the author's
		// follower count.
		int discuss = commentsOf(s).size();
		return obj("eid", s.eid, "cids", s.cids, "title", s.title, "uid", s.uid, "mTime", fmt(s.time, TIME), "pic_total", s.pics.size(),
				"praise", s.praise, "xiaotu", picUrl(s, 0, 100, 133), "thumb", picUrl(s, 0, 240, 320),
				"is_new", now() - s.time < 3 * 86400 ? "1" : "0", "method", s.method, "attention", count(1, s.uid),
				"discussTotal", discuss, "clicks", s.clicks, "discuss_nums", discuss, "user_info", profile(s.uid));
	}

	static String picUrl(Post s, int i, int w, int h) {
		// For a post with pictures, i must be a valid index. A post without any gets a generated
		// URL named after its eid and i.
		Pic p = s.pics.isEmpty() ? null : s.pics.get(i);
		return p != null && p.url != null ? p.url : img("p" + s.eid + "_" + i, w, h);
	}

	static String img(String key, int w, int h) {
		return BASE + "/img/g/" + w + "x" + h + "/" + key + ".png";
	}

	static String store(Upload u) {
		// The extension is kept when the name ends in a dot and 1 to 5 letters or digits. So
		// pic123.jpg keeps .jpg, while a name without an extension gets .jpg.
		String ext = u.name.matches(".*\\.[A-Za-z0-9]{1,5}") ? u.name.substring(u.name.lastIndexOf('.')) : ".jpg";
		String name = id() + ext;
		files.put(name, u);
		return BASE + "/img/u/" + name;
	}

	/** /img/g/WxH/key.png: a solid PNG whose colour comes from the key. */
	static byte[] generated(String path) throws Exception {
		// Width and height have at most 4 digits and are then capped at 1000 pixels. A 0 makes
		// BufferedImage throw, which handle answers with 500.
		Matcher m = Pattern.compile("/img/g/(\\d{1,4})x(\\d{1,4})/(.+)\\.png").matcher(path);
		if (!m.matches()) {
			return null;
		}
		byte[] b = generated.get(path);
		if (b == null) {
			BufferedImage bi = new BufferedImage(Math.min(1000, Integer.parseInt(m.group(1))), Math.min(1000, Integer.parseInt(m.group(2))), BufferedImage.TYPE_INT_RGB);
			// The hue comes from the low 8 bits of the key's hashCode, so the same key always
			// gives the same colour at every size.
			int rgb = Color.HSBtoRGB((m.group(3).hashCode() & 0xff) / 255f, 0.45f, 0.85f);
			for (int y = 0; y < bi.getHeight(); y++) {
				for (int x = 0; x < bi.getWidth(); x++) {
					bi.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(bi, "png", out);
			// Cached per path, so each picture is drawn once.
			generated.put(path, b = out.toByteArray());
		}
		return b;
	}

	/** The topic pages (/zhuanti/<listid>.html) and ad pages (/ad/<index>.html) the app opens in a WebView. */
	static synchronized String html(String path) throws Exception {
		// Synchronized on the class like api, since reset() replaces ads and topics. An ad index
		// past the end or an unknown topic gives a page with an empty title and text.
		String title = "", text = "";
		Matcher m = Pattern.compile("/(zhuanti|ad)/(\\d+)\\.html").matcher(path);
		if (m.matches() && m.group(1).equals("ad") && Integer.parseInt(m.group(2)) < ads.length()) {
			title = ads.getJSONObject(Integer.parseInt(m.group(2))).getString("advertisement");
		}
		for (int i = 0; m.matches() && m.group(1).equals("zhuanti") && i < topics.length(); i++) {
			if (topics.getJSONObject(i).getString("listid").equals(m.group(2))) {
				title = topics.getJSONObject(i).getString("title");
				text = topics.getJSONObject(i).getString("detail_des");
			}
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	static int pageNo(Map<String, String> p) {
		try {
			// A missing, non-numeric or below-1 page counts as 1.
			return Math.max(1, Integer.parseInt(p.get("page").trim()));
		} catch (Exception e) {
			return 1;
		}
	}

	/** Page "page" (1-based, default 1) of "limit" items (default 10); past the end, an empty list. */
	static <T> List<T> page(List<T> all, Map<String, String> p) {
		int size = 10;
		try {
			size = Math.max(1, Integer.parseInt(p.get("limit").trim()));
		} catch (Exception e) {
			// no limit in the URL
		}
		int from = (pageNo(p) - 1) * size;
		// With limit 20 over 25 items, page 2 is items 20 to 24 and page 3 is empty. The result is
		// a subList view of all, not a copy.
		return from >= all.size() ? Collections.<T>emptyList() : all.subList(from, Math.min(all.size(), from + size));
	}

	static List<Object> list(JSONArray a) throws Exception {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < a.length(); i++) {
			// Copies the array into a list so page() can cut it.
			l.add(a.get(i));
		}
		return l;
	}

	/** An object from key/value pairs; every value that is not an object or array is sent as a string. */
	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			// Numbers and other values become strings, e.g. praise 22 is sent as "22" and null as
			// "null". The arguments must come in pairs of a String key and its value.
			o.put((String) kv[i], v instanceof JSONObject || v instanceof JSONArray ? v : String.valueOf(v));
		}
		return o;
	}
}
