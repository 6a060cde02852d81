// Stand-in for the app's real backend (the adr/*.php endpoints: user, message, misc, pay, video), which cannot be had.
// JDK only. Run: java stubs/server/MeiliaoServer.java <port> <dataDir> [prosodyConfig]   (port 8088, dataDir a temp dir by default)
// Answers from in-memory state seeded from seed.txt beside this file; seeded media in media/, uploads and runtime files in dataDir.
// Prints "READY" when listening and "SMS <phone> <code>" for every verification code it "sends".
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * All mutable state below is static and shared by every request; api, payPage and release run only
 * inside synchronized (LOCK) in handle, and serveFile takes LOCK just for the media lookup, then
 * streams the file outside it.
 */
public class MeiliaoServer {

	/**
	 * Defaults apply to users made by register; seed overwrites most of them. token stays null
	 * until the first login, and lat/lng stay null while the position is unknown, which km reports
	 * as -1.
	 */
	static class User {
		int uid, sex = 1, birthyear, height, weight, privacy, gid, expr, rose, viewnum, videoRose = 2, videoMaxPrice = 101;
		int positive, moderate, negative;
		String phone, pass, token, nickname = "", sign = "", avatar = "", province = "", city = "", address = "", lastactive = "";
		String cashUser = "", cashAccount = "", cashSid = "", ime = "", channel = "", device = "";
		double fort;
		Double lat, lng;
		/**
		 * Set by login and never cleared, so getXmppStatus gives stat 2 for anyone who has logged
		 * in since start.
		 */
		boolean online; // logged in during this run
	}

	/**
	 * deleteVideo only sets deleted, so the vid stays in the map: report still finds it, while
	 * videosOf, memberList and playAction skip it.
	 */
	static class Video {
		int vid, uid, viewnum;
		String pic, file, created;
		boolean deleted;
	}

	/**
	 * readMsg returns only messages not yet downed, so a client gets the same message again until
	 * it names its mid in setDowned.
	 */
	static class Msg {
		long mid;
		int from, to;
		String content, dateline;
		boolean downed;
	}

	/**
	 * allowtime is the caller's roses divided by the callee's videoRose, rounded down; stat is 0
	 * when that is below 1, else 2 if the callee is online and 1 if not.
	 */
	static class Call {
		int id, uid, puid, allowtime, stat;
		boolean pushed;
		String created;
	}

	record Cash(int uid, int amount, String dateline, String status) {}
	record Note(int uid, int vid, String text, String created) {} // reports and feedback

	static final Object LOCK = new Object();
	static final SecureRandom RND = new SecureRandom();
	static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * PAGE rows per page for most lists, VIDEO_PAGE for memberList; KEFU is the uid a first
	 * registration gets when no user exists, and a chat with it is never gated.
	 */
	static final int PAGE = 20, VIDEO_PAGE = 4, KEFU = 10001;

	static final TreeMap<Integer, User> users = new TreeMap<>();
	/**
	 * nonces and codes hold the latest value per phone number; conf is filled from the seed's conf
	 * lines and by release.
	 */
	static final Map<String, String> nonces = new HashMap<>(), codes = new HashMap<>(), conf = new HashMap<>();
	/**
	 * A pair present in both directions makes two users friends (myFriend) and lifts the chat
	 * gate.
	 */
	static final List<int[]> follows = new ArrayList<>();          // {uid, fuid}: uid follows fuid
	/**
	 * One-way: "a>b" lets a write to b, not b to a.
	 */
	static final Set<String> unlocks = new HashSet<>();            // "uid>puid" paid by useRoseOnce
	static final Map<Integer, Video> videos = new TreeMap<>();
	static final List<Msg> msgs = new ArrayList<>();
	static final List<Call> calls = new ArrayList<>();
	static final List<Cash> cashes = new ArrayList<>();
	static final List<Note> reports = new ArrayList<>(), feedbacks = new ArrayList<>();
	static final List<String[]> payItems = new ArrayList<>(), payTypes = new ArrayList<>(), vips = new ArrayList<>();
	/**
	 * url() turns these keys into links under /media/, and serveFile looks them up again.
	 */
	static final Map<String, File> media = new HashMap<>();       // path under /media/ -> file

	/**
	 * vidSeq starts at the highest seeded vid, so uploaded videos continue after it; midSeq,
	 * callSeq and fileSeq start at 0 and are pre-incremented, so the first ids are 1.
	 */
	static int port = 8088, vidSeq, callSeq, fileSeq;
	static long midSeq;
	static File home, data;
	static String base, prosody;
	/**
	 * One daemon thread runs the prosodyctl registrations one at a time and does not keep the JVM
	 * alive once main returns.
	 */
	static final ExecutorService BG = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "prosodyctl");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Order matters: seed fills conf before release reads versionCode from it, and READY is
	 * printed only after both the inner server and the public front socket are listening.
	 */
	public static void main(String[] a) throws Exception {
		if (a.length > 0) port = Integer.parseInt(a[0]);
		data = a.length > 1 ? new File(a[1]) : Files.createTempDirectory("meiliao").toFile();
		data.mkdirs();
		prosody = a.length > 2 ? a[2] : null;
		base = "http://127.0.0.1:" + port + "/";
		// In single-file source mode the launcher sets this property, so seed.txt and media/ are
		// found beside the source; otherwise a path relative to the working directory is used.
		String src = System.getProperty("jdk.launcher.sourcefile");
		home = src != null ? new File(src).getAbsoluteFile().getParentFile() : new File("stubs/server");
		seed(new File(home, "seed.txt"));
		release(Integer.parseInt(conf.getOrDefault("versionCode", "1")), conf.getOrDefault("versionName", "1.0"));
		// Port 0 lets the OS pick a free port; clients reach this server only through front on the
		// public port.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 64);
		s.createContext("/", MeiliaoServer::handle);
		s.setExecutor(Executors.newFixedThreadPool(8));
		s.start();
		// Reuse-address lets a restarted server bind the same port while old connections are still
		// closing.
		ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress("127.0.0.1", port), 64);
		front(ss, s.getAddress().getPort());
		System.out.println("READY");
		System.out.flush();
	}

	// ---------------------------------------------------------------- seed

	static void seed(File f) throws IOException {
		// One start time for all seed lines, so the staggered times below keep fixed gaps.
		LocalDateTime t0 = LocalDateTime.now();
		for (String line : Files.readAllLines(f.toPath(), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			// The -1 limit keeps trailing empty fields, so a user line with an empty sign still
			// has c[19].
			String[] c = line.split("\\|", -1);
			switch (c[0]) {
				case "user" -> {
					User u = new User();
					u.uid = Integer.parseInt(c[1]);
					u.phone = c[2];
					u.pass = c[3];
					u.sex = Integer.parseInt(c[4]);
					u.nickname = c[5];
					u.birthyear = Integer.parseInt(c[6]);
					u.height = Integer.parseInt(c[7]);
					u.weight = Integer.parseInt(c[8]);
					u.province = c[9];
					u.city = c[10];
					// An empty field leaves the position unknown (null) rather than failing to
					// parse.
					u.lat = c[11].isEmpty() ? null : Double.valueOf(c[11]);
					u.lng = c[12].isEmpty() ? null : Double.valueOf(c[12]);
					u.rose = Integer.parseInt(c[13]);
					u.fort = Double.parseDouble(c[14]);
					u.expr = Integer.parseInt(c[15]);
					u.videoRose = Integer.parseInt(c[16]);
					u.videoMaxPrice = Integer.parseInt(c[17]);
					// The avatar is keyed by uid, so its url for user 10002 ends in
					// avatar/10002.jpg.
					if (!c[18].isEmpty()) u.avatar = addMedia("avatar/" + u.uid + ".jpg", new File(home, "media/" + c[18]));
					u.sign = c[19];
					// Each user is 37 minutes older than the one before: the third user line
					// (users.size() is 2) gets t0 minus 74 minutes.
					u.lastactive = t0.minusMinutes(37L * users.size()).format(FMT);
					users.put(u.uid, u);
					// Registration is only queued here; seeding does not wait for it.
					chatAccount(u.uid);
				}
				case "video" -> {
					Video v = new Video();
					v.vid = Integer.parseInt(c[1]);
					v.uid = Integer.parseInt(c[2]);
					v.pic = addMedia("pic/" + v.vid + ".jpg", new File(home, "media/" + c[3]));
					v.file = addMedia("v/" + v.vid + ".mp4", new File(home, "media/" + c[4]));
					// Video lines get created times one hour apart: the first is t0 minus 1 hour,
					// the second t0 minus 2.
					v.created = t0.minusHours(videos.size() + 1).format(FMT);
					videos.put(v.vid, v);
					vidSeq = Math.max(vidSeq, v.vid);
				}
				case "follow" -> follows.add(new int[]{Integer.parseInt(c[1]), Integer.parseInt(c[2])});
				// addMsg runs before the right side, so msgs.size() already counts the new
				// message: the first gets t0 minus 9 minutes, the second t0 minus 8.
				case "msg" -> addMsg(Integer.parseInt(c[1]), Integer.parseInt(c[2]), c[3]).dateline = t0.minusMinutes(10L - msgs.size()).format(FMT);
				case "payitem" -> payItems.add(new String[]{c[1], c[2], c[3]});
				case "paytype" -> payTypes.add(new String[]{c[1], c[2]});
				case "vip" -> vips.add(new String[]{c[1], c[2], c[3]});
				case "conf" -> conf.put(c[1], c[2]);
				// An unknown kind is reported on stderr and the line skipped; seeding goes on.
				default -> System.err.println("seed: unknown line " + line);
			}
		}
		// The picture uploadVideo falls back to when a video comes without one.
		addMedia("pic/default.jpg", new File(home, "media/pic-default.jpg"));
	}

	/**
	 * Returns the key so callers can store it in a field and build urls from it.
	 */
	static String addMedia(String key, File f) {
		media.put(key, f);
		return key;
	}

	// creates the user's chat account on the local prosody, off the request thread; the Future tells when it exists
	static Future<?> chatAccount(int uid) {
		// Without a prosody config there is nothing to register, and the completed future lets
		// register's wait return at once.
		if (prosody == null) return CompletableFuture.completedFuture(null);
		return BG.submit(() -> {
			try {
				// The chat account uses the uid as both name and password in domain localhost,
				// which is what XmppPartner logs in with.
				Process p = new ProcessBuilder("prosodyctl", "--config", prosody, "register", "" + uid, "localhost", "" + uid)
						.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				// A registration hanging past 30 s is killed; its failure is swallowed, so the
				// future still completes normally.
				if (!p.waitFor(30, TimeUnit.SECONDS)) p.destroyForcibly();
			} catch (Exception ignored) {
			}
		});
	}

	// publishes app version N with a placeholder apk under dataDir
	static Map<String, Object> release(int code, String name) throws IOException {
		// Each release writes a new apk and points conf at it; apks of older codes stay registered
		// and served.
		File f = new File(data, "apk/meiliao-" + code + ".apk");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("placeholder apk of Meiliao " + name + " (" + code + ")\n").getBytes(UTF_8));
		addMedia("apk/" + f.getName(), f);
		conf.put("versionCode", "" + code);
		conf.put("versionName", name);
		return m("versionCode", code, "versionName", name, "url", url("apk/" + f.getName()));
	}

	// ---------------------------------------------------------------- http

	static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getRawPath();
			// Media requests skip parameter parsing and the api lock.
			if (path.startsWith("/media/")) {
				serveFile(x, path.substring(7));
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			readParams(x, p, files);
			Object r;
			synchronized (LOCK) {
				// "/adr/user.php" with ac=login becomes route "user/login"; a missing ac gives
				// "user/".
				if (path.startsWith("/adr/") && path.endsWith(".php"))
					r = api(path.substring(5, path.length() - 4) + "/" + p.getOrDefault("ac", ""), p, files);
				else if (path.equals("/pay/page")) r = payPage(p);
				else if (path.equals("/admin/release"))
					r = ok(release(num(p.get("versionCode"), 1), p.getOrDefault("versionName", "1.0")));
				else r = fail("未知接口");
			}
			// payPage and getProtocol return a String, which goes out as HTML; every other result
			// is a Map serialized to JSON.
			boolean html = r instanceof String;
			byte[] b = (html ? (String) r : json(r)).getBytes(UTF_8);
			log(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + (html ? "html" : new String(b, UTF_8)));
			send(x, 200, html ? "text/html; charset=utf-8" : "application/json; charset=utf-8", b);
		} catch (Exception e) {
			log("ERROR " + x.getRequestURI() + " " + e);
			// Even on an exception the reply is 200 with status false and an empty data list, so
			// clients always get the same JSON shape.
			send(x, 200, "application/json; charset=utf-8", json(fail("服务器错误", List.of())).getBytes(UTF_8));
		}
	}

	// The JDK HttpServer answers 400 to a request line holding raw spaces or non-ASCII bytes, which HttpURLConnection
	// sends for params a client does not encode. This front on the public
	// port percent-encodes such bytes and hands each connection (one request, "Connection: close") to the HttpServer.
	static void front(ServerSocket ss, int inner) {
		ExecutorService pool = Executors.newCachedThreadPool();
		new Thread(() -> {
			while (true) {
				try {
					Socket c = ss.accept();
					// Each accepted connection is relayed on its own pool thread, so a slow client
					// does not hold up accept.
					pool.execute(() -> relay(c, inner, pool));
				} catch (IOException ignored) {
				}
			}
		}, "front").start();
	}

	static void relay(Socket c, int inner, ExecutorService pool) {
		try (c; Socket s = new Socket(InetAddress.getByName("127.0.0.1"), inner)) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			// Reads only the request line, up to LF, dropping CR; the headers and body stay in the
			// buffered stream for the copy below.
			for (int b; (b = in.read()) >= 0 && b != '\n'; ) if (b != '\r') line.write(b);
			byte[] l = line.toByteArray();
			// sp is the first space (after the method); v is the last " HTTP/", so spaces inside
			// the target fall between them. In "GET /a?x=a b HTTP/1.1" the target is "/a?x=a b",
			// which is sent on as "/a?x=a%20b".
			int sp = indexOf(l, " ".getBytes(ISO_8859_1), 0), v = lastIndexOf(l, " HTTP/".getBytes(ISO_8859_1));
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			if (sp > 0 && v > sp) {
				o.write(l, 0, sp + 1);
				for (int i = sp + 1; i < v; i++) {
					int b = l[i] & 0xff;
					// A % is kept only when two hex digits follow inside the target, so "%41"
					// passes but "%zz" becomes "%25zz"; control bytes, space, bytes from 0x7f up
					// and the listed characters become %XX, so each byte of a raw UTF-8 character
					// is escaped on its own.
					boolean esc = b == '%' ? i + 2 >= v || hex(l[i + 1]) < 0 || hex(l[i + 2]) < 0
							: b <= ' ' || b >= 0x7f || "\"<>\\^`{|}".indexOf(b) >= 0;
					if (esc) o.write(String.format("%%%02X", b).getBytes(ISO_8859_1));
					else o.write(b);
				}
				o.write(l, v, l.length - v);
			} else o.write(l);
			// The CRLF ends the request line; the added header is followed by the client's own
			// headers and body, which the task below copies.
			o.write("\r\nConnection: close\r\n".getBytes(ISO_8859_1));
			OutputStream so = s.getOutputStream();
			so.write(o.toByteArray());
			// Client-to-server bytes go on another thread while this one copies the response back;
			// shutdownOutput tells the HttpServer the request has ended, and try-with-resources
			// closes both sockets once the response is done.
			pool.execute(() -> {
				try {
					in.transferTo(so);
					s.shutdownOutput();
				} catch (IOException ignored) {
				}
			});
			s.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	/**
	 * Scans from the end, so the last match is returned; -1 when s does not occur.
	 */
	static int lastIndexOf(byte[] b, byte[] s) {
		for (int i = b.length - s.length; i >= 0; i--) if (at(b, s, i)) return i;
		return -1;
	}

	static void send(HttpExchange x, int code, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Connection", "close");
		// An empty body is sent with length -1, which HttpServer takes as no body at all.
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(b);
		}
	}

	static void serveFile(HttpExchange x, String key) throws IOException {
		File f;
		synchronized (LOCK) {
			f = media.get(key);
		}
		if (f == null || !f.isFile()) {
			send(x, 404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
			return;
		}
		// Type goes by extension only; any key not ending in .mp4 or .apk is served as JPEG.
		String type = key.endsWith(".mp4") ? "video/mp4" : key.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
		x.getResponseHeaders().set("Content-Type", type);
		x.getResponseHeaders().set("Connection", "close");
		// HEAD gets the length header set by hand, since sendResponseHeaders with -1 would
		// announce no body.
		if (x.getRequestMethod().equals("HEAD")) {
			x.getResponseHeaders().set("Content-Length", "" + f.length());
			x.sendResponseHeaders(200, -1);
			x.close();
			return;
		}
		x.sendResponseHeaders(200, f.length());
		try (OutputStream o = x.getResponseBody()) {
			Files.copy(f.toPath(), o);
		}
	}

	static void log(String s) {
		try {
			// Each line is appended to requests.log in the data directory; a failed write is
			// ignored so logging never breaks a request.
			Files.write(new File(data, "requests.log").toPath(), (LocalDateTime.now().format(FMT) + " " + s + "\n").getBytes(UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException ignored) {
		}
	}

	// query + urlencoded body or multipart fields; files get the multipart parts that carry a filename
	static void readParams(HttpExchange x, Map<String, String> p, Map<String, byte[]> files) throws IOException {
		// Query parameters go in first, so a body parameter with the same name replaces them.
		addForm(p, x.getRequestURI().getRawQuery());
		byte[] body = x.getRequestBody().readAllBytes();
		String ct = x.getRequestHeaders().getFirst("Content-Type");
		// Any non-multipart body is read as URL-encoded; ISO-8859-1 maps each byte to one char, so
		// decode sees the raw bytes.
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, p, files);
		else if (body.length > 0) addForm(p, new String(body, ISO_8859_1));
	}

	static void addForm(Map<String, String> p, String q) {
		if (q == null) return;
		for (String kv : q.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			// A pair without '=' gives its key an empty value.
			String k = decode(i < 0 ? kv : kv.substring(0, i));
			p.put(k, i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	// percent-decodes leniently at byte level (raw bytes pass through), then reads UTF-8
	static String decode(String s) {
		// Working on bytes lets percent escapes and raw UTF-8 bytes be joined before one UTF-8
		// decode at the end.
		byte[] b = s.getBytes(ISO_8859_1);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			int c = b[i] & 0xff;
			// "a%2Bb+c" decodes to "a+b c"; an incomplete escape such as a trailing "%4" is copied
			// as it stands.
			if (c == '+') o.write(' ');
			else if (c == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
				o.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
				i += 2;
			} else o.write(c);
		}
		return new String(o.toByteArray(), UTF_8);
	}

	static int hex(byte c) {
		// Gives -1 for a byte that is not a hex digit, which callers test.
		return Character.digit((char) (c & 0xff), 16);
	}

	/**
	 * Requires name= at the start or after ';' or whitespace, so the name inside filename="..." is
	 * not picked up.
	 */
	static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");

	static void multipart(byte[] b, String ct, Map<String, String> p, Map<String, byte[]> files) {
		// The boundary may be quoted or bare; without one no parts are read.
		Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct);
		if (!bm.find()) return;
		byte[] sep = ("--" + bm.group(1).trim()).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
		int i = indexOf(b, sep, 0);
		while (i >= 0) {
			int start = i + sep.length;
			// A boundary followed by "--" closes the body.
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			int next = indexOf(b, sep, start);
			int he = indexOf(b, crlf2, start);
			// Stops when no further boundary exists or the part's header end lies beyond it.
			if (next < 0 || he < 0 || he > next) break;
			String head = new String(b, start, he - start, UTF_8);
			// The CRLF before the next boundary belongs to the delimiter, not to the value.
			int end = next >= 2 && b[next - 2] == '\r' && b[next - 1] == '\n' ? next - 2 : next;
			// Math.max keeps the range non-negative when a part has no value bytes.
			byte[] v = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, end));
			Matcher nm = NAME.matcher(head);
			if (nm.find()) {
				// A part with a filename goes to files under its name field; a later part with the
				// same name replaces an earlier one.
				if (head.toLowerCase().contains("filename=")) files.put(nm.group(1), v);
				else p.put(nm.group(1), new String(v, UTF_8));
			}
			i = next;
		}
	}

	static int indexOf(byte[] b, byte[] s, int from) {
		// Plain byte-by-byte search; a negative from starts at 0.
		for (int i = Math.max(0, from); i <= b.length - s.length; i++) if (at(b, s, i)) return i;
		return -1;
	}

	static boolean at(byte[] b, byte[] s, int i) {
		for (int j = 0; j < s.length; j++) if (b[i + j] != s[j]) return false;
		return true;
	}

	// ---------------------------------------------------------------- json

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		// Arguments must come in key/value pairs with String keys; the LinkedHashMap keeps them in
		// argument order, so the JSON lists keys as written.
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ok(Object d) {
		// Every success reply has status true, an empty error and data; fail leaves data out
		// unless given.
		return m("status", true, "error", "", "data", d);
	}

	static Map<String, Object> fail(String err) {
		return m("status", false, "error", err);
	}

	static Map<String, Object> fail(String err, Object d) {
		return m("status", false, "error", err, "data", d);
	}

	static String json(Object o) {
		StringBuilder b = new StringBuilder();
		json(b, o);
		return b.toString();
	}

	static void json(StringBuilder b, Object o) {
		// Numbers and booleans are written bare, maps and collections recursively, and anything
		// else, Strings included, as a quoted toString with quotes, backslashes and control
		// characters escaped; other characters are written as they are and sent as UTF-8.
		if (o == null) b.append("null");
		else if (o instanceof Number || o instanceof Boolean) b.append(o);
		else if (o instanceof Map<?, ?> mp) {
			b.append('{');
			int n = 0;
			for (Map.Entry<?, ?> e : mp.entrySet()) {
				if (n++ > 0) b.append(',');
				json(b, String.valueOf(e.getKey()));
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection<?> c) {
			b.append('[');
			int n = 0;
			for (Object e : c) {
				if (n++ > 0) b.append(',');
				json(b, e);
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c == '\n') b.append("\\n");
				else if (c == '\r') b.append("\\r");
				else if (c == '\t') b.append("\\t");
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	// ---------------------------------------------------------------- helpers

	static String now() {
		return LocalDateTime.now().format(FMT);
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static Object money(double d) {
		// Rounds to cents and returns a whole value as long so the JSON has no ".0": 7 roses at
		// 0.5 give 3.5, 8 give 4.
		double r = Math.round(d * 100) / 100.0;
		return r == Math.rint(r) ? (Object) (long) r : (Object) r;
	}

	static String url(String key) {
		// A null or empty key gives "", so a user without an avatar gets an empty avatarUrl.
		return key == null || key.isEmpty() ? "" : base + "media/" + key;
	}

	static String rndHex(int bytes) {
		byte[] b = new byte[bytes];
		RND.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	static String hashCodeNum(String s) {
		// The same formula as the app's TextUtils.HashCodeNum, so the type a client sends can be
		// compared with the nonce it was given.
		return String.valueOf(s.hashCode() & 0x7fffffff);
	}

	static String md5(String s) throws Exception {
		// Lower-case hex of the digest of the UTF-8 bytes.
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
	}

	static User byPhone(String phone) {
		for (User u : users.values()) if (u.phone.equals(phone)) return u;
		return null;
	}

	static User user(String uid) {
		// A missing or non-numeric uid becomes -1, which finds no user, so this returns null.
		return users.get(num(uid == null ? "" : uid, -1));
	}

	static boolean follows(int a, int b) {
		for (int[] f : follows) if (f[0] == a && f[1] == b) return true;
		return false;
	}

	static boolean unfollow(int a, int b) {
		return follows.removeIf(f -> f[0] == a && f[1] == b);
	}

	static boolean nonceOk(Map<String, String> p) {
		// The nonce is not removed after use, so it stays valid until getMhash is called again for
		// that phone.
		String n = nonces.get(p.getOrDefault("phoneNumber", ""));
		return n != null && hashCodeNum(n).equals(p.getOrDefault("type", ""));
	}

	static boolean codeOk(String phone, String code) {
		String c = codes.get(phone);
		// Compares as numbers, so " 1234" matches code 1234; the code stays valid until register,
		// findpass or cash removes it.
		return c != null && num(code == null ? "" : code, -1) == Integer.parseInt(c);
	}

	static String given(Map<String, String> p, String k) { // login position fields: "null" means not known
		String v = p.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	static double km(User a, User b) {
		if (a == null || b == null || a.lat == null || b.lat == null || a.lng == null || b.lng == null) return -1;
		// Haversine distance on a 6371 km sphere; -1 when either user's position is unknown.
		double r = Math.PI / 180, dLat = (b.lat - a.lat) * r, dLng = (b.lng - a.lng) * r;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	static String dist(User a, User b) {
		double d = km(a, b);
		// Locale.ROOT keeps '.' as the decimal sign, e.g. "3.2"; unknown distance gives "".
		return d < 0 ? "" : String.format(Locale.ROOT, "%.1f", d);
	}

	static List<Video> videosOf(int uid) {
		List<Video> r = new ArrayList<>();
		for (Video v : videos.values()) if (v.uid == uid && !v.deleted) r.add(v);
		return r;
	}

	// user keys shared by the list rows
	static Map<String, Object> row(String idKey, User u) {
		return m(idKey, "" + u.uid, "avatarUrl", url(u.avatar), "nickname", u.nickname, "province", u.province, "city", u.city,
				"sex", u.sex, "birthyear", u.birthyear, "height", u.height, "weight", u.weight);
	}

	static void putVideos(Map<String, Object> d, int uid) {
		// The three lists are filled in the same order, so index i of vpics, videos and vid
		// describes one video.
		List<String> pics = new ArrayList<>(), urls = new ArrayList<>(), ids = new ArrayList<>();
		for (Video v : videosOf(uid)) {
			pics.add(url(v.pic));
			urls.add(url(v.file));
			ids.add("" + v.vid);
		}
		d.put("vpics", pics);
		d.put("videos", urls);
		d.put("vid", ids);
	}

	static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, String empty) {
		return page(rows, p, empty, PAGE);
	}

	static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, String> p, String empty, int size) {
		// A page below 1 or not a number becomes 1. With 25 rows and PAGE 20, page 2 returns rows
		// 20 to 24 and page 3 fails with an empty data list; an empty first page fails with the
		// empty message.
		int pg = Math.max(1, num(p.getOrDefault("page", "1"), 1)), from = (pg - 1) * size;
		if (from >= rows.size()) return fail(pg > 1 ? "没有更多了" : empty, List.of());
		return ok(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// sex 0/1/2 and zone 0 all / 1 same city / 2 same province as the viewer
	static boolean match(User u, User me, Map<String, String> p) {
		int sex = num(p.getOrDefault("sex", "0"), 0), zone = num(p.getOrDefault("zone", "0"), 0);
		// sex 0 or anything not positive matches both sexes.
		if (sex > 0 && u.sex != sex) return false;
		// Without a viewer (memberList_unlogin) zone is ignored; zone 1 needs a non-empty city
		// equal to the viewer's.
		if (me == null || zone == 1) return me == null || !me.city.isEmpty() && me.city.equals(u.city);
		// zone 2 needs equal non-empty provinces; any other zone value lets everyone through.
		return zone != 2 || !me.province.isEmpty() && me.province.equals(u.province);
	}

	static int chatRose() {
		// A conf chatRose of 0 or below turns gating off for every pair.
		return num(conf.getOrDefault("chatRose", "5"), 5);
	}

	// chatting uid -> puid costs roses unless one side is 客服, they follow each other, or it was paid
	static boolean gated(User a, User b) {
		return a.uid != KEFU && b.uid != KEFU && chatRose() > 0 && !(follows(a.uid, b.uid) && follows(b.uid, a.uid))
				&& !unlocks.contains(a.uid + ">" + b.uid);
	}

	static Msg addMsg(int from, int to, String content) {
		Msg g = new Msg();
		// mids rise from 1, so a higher mid is always a later message.
		g.mid = ++midSeq;
		g.from = from;
		g.to = to;
		g.content = content;
		g.dateline = now();
		msgs.add(g);
		return g;
	}

	static String saveUpload(String key, byte[] b) throws IOException {
		// Uploads go to media/ under the data directory and are registered, so they are served at
		// /media/key like seeded files.
		File f = new File(data, "media/" + key);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), b);
		return addMedia(key, f);
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---------------------------------------------------------------- endpoints

	static Object api(String route, Map<String, String> p, Map<String, byte[]> files) throws Exception {
		// Routes in this first switch need no session; a route not found here falls through to the
		// session check below.
		switch (route) { // calls without a session
			case "user/getMhash": {
				String n = rndHex(8);
				// A new nonce replaces the previous one for the phone; it is returned at top
				// level, not under data.
				nonces.put(p.getOrDefault("phoneNumber", ""), n);
				return m("status", true, "error", "", "mhash", n);
			}
			case "user/sendVerifyCode": {
				String phone = p.getOrDefault("phoneNumber", "");
				if (!nonceOk(p)) return fail("验证失败，请重试");
				if (!phone.matches("1[0-9]{10}")) return fail("手机号格式不正确");
				// Always four digits, 1000 to 9999.
				String code = "" + (1000 + RND.nextInt(9000));
				codes.put(phone, code);
				System.out.println("SMS " + phone + " " + code);
				System.out.flush();
				return m("status", true, "error", "");
			}
			case "user/register": {
				String phone = p.getOrDefault("phoneNumber", ""), pass = p.getOrDefault("pass", "");
				if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
				if (byPhone(phone) != null) return fail("该手机号已注册");
				if (pass.isEmpty()) return fail("密码不能为空");
				User u = new User();
				// The first user ever gets KEFU; otherwise the highest uid plus one, e.g. 10006
				// after seeded uids up to 10005.
				u.uid = users.isEmpty() ? KEFU : users.lastKey() + 1;
				u.phone = phone;
				u.pass = pass;
				// Only "2" gives sex 2; any other value, or none, gives 1.
				u.sex = "2".equals(p.get("sex")) ? 2 : 1;
				u.rose = num(conf.getOrDefault("newRose", "0"), 0);
				u.ime = p.getOrDefault("ime", "");
				u.channel = p.getOrDefault("channel", "");
				u.device = p.getOrDefault("device", "");
				u.lastactive = now();
				users.put(u.uid, u);
				codes.remove(phone);
				// Waits for the chat account so the client can log in to XMPP right after
				// registering.
				chatAccount(u.uid).get(30, TimeUnit.SECONDS);
				return ok(m("uid", "" + u.uid));
			}
			case "user/login": {
				if (!nonceOk(p)) return fail("验证失败，请重试");
				User u = byPhone(p.getOrDefault("phoneNumber", ""));
				if (u == null || !u.pass.equals(p.getOrDefault("pass", ""))) return fail("手机号或密码错误");
				// The token is made on first login and kept, so every later login gets the same
				// mhash.
				if (u.token == null) u.token = rndHex(16);
				u.online = true;
				u.lastactive = now();
				try {
					// Position changes only when both lat and lng are given; an unparsable value
					// leaves the old position.
					if (!given(p, "lat").isEmpty() && !given(p, "lng").isEmpty()) {
						u.lat = Double.valueOf(given(p, "lat"));
						u.lng = Double.valueOf(given(p, "lng"));
					}
				} catch (NumberFormatException ignored) {
				}
				// Empty or "null" place fields keep what the user had.
				if (!given(p, "province").isEmpty()) u.province = given(p, "province");
				if (!given(p, "city").isEmpty()) u.city = given(p, "city");
				if (!given(p, "address").isEmpty()) u.address = given(p, "address");
				return m("status", true, "error", "", "exchangeprice", conf.getOrDefault("exchangeprice", "0.5"),
						"positive", u.positive, "moderate", u.moderate, "negative", u.negative,
						"data", m("uid", "" + u.uid, "mhash", u.token, "avatarUrl", url(u.avatar), "sex", "" + u.sex, "privacy", "" + u.privacy));
			}
			case "user/findpass": {
				String phone = p.getOrDefault("phoneNumber", ""), pass = p.getOrDefault("pass", "");
				if (!codeOk(phone, p.get("code"))) return fail("验证码错误");
				User u = byPhone(phone);
				if (u == null) return fail("该手机号未注册");
				if (pass.isEmpty()) return fail("密码不能为空");
				u.pass = pass;
				codes.remove(phone);
				return m("status", true, "error", "");
			}
			case "user/getProtocol":
				return conf.getOrDefault("protocol", "<p>用户协议</p>");
			case "user/memberList_unlogin":
				return memberList(p, null);
			case "misc/exprRule":
				return ok(m("exprRule", conf.getOrDefault("exprRule", ""), "goldRule", conf.getOrDefault("goldRule", "")));
			case "misc/getPayUserGroup": {
				Map<String, Object> r = m("status", true, "error", "");
				for (String[] v : vips) r.put(v[0], m("title", v[1], "content", v[2]));
				return r;
			}
			case "misc/getVersion": {
				String vc = conf.get("versionCode");
				return ok(m("versionCode", Integer.parseInt(vc), "versionName", conf.get("versionName"), "url", url("apk/meiliao-" + vc + ".apk")));
			}
		}
		User me = user(p.get("uid"));
		// Every other route needs uid plus the login token in type; a sendMsg refusal still
		// carries data with rose 0.
		if (me == null || me.token == null || !me.token.equals(p.get("type")))
			return fail("请重新登录", route.equals("message/sendMsg") ? m("rose", 0) : List.of());
		// Any authenticated call counts as activity for near's default order and myFriend's
		// lastactive.
		me.lastactive = now();
		switch (route) {
			case "user/changePass": {
				// pwd is the current password, pass the new one.
				if (!me.pass.equals(p.getOrDefault("pwd", ""))) return fail("原密码错误");
				if (p.getOrDefault("pass", "").isEmpty()) return fail("新密码不能为空");
				me.pass = p.get("pass");
				return m("status", true, "error", "");
			}
			case "user/setPrivacy": {
				int st = num(p.getOrDefault("stat", ""), -1);
				if (st != 0 && st != 1) return fail("参数错误");
				me.privacy = st;
				return m("status", true, "error", "");
			}
			case "user/feedback": {
				String c = p.getOrDefault("content", "").trim();
				if (c.isEmpty()) return fail("内容不能为空");
				feedbacks.add(new Note(me.uid, 0, c, now()));
				return m("status", true, "error", "");
			}
			case "user/memberList":
				return memberList(p, me);
			case "user/near": {
				List<User> us = new ArrayList<>();
				for (User u : users.values())
					if (u != me && u.privacy == 0 && u.lat != null && match(u, me, p)) us.add(u);
				int no = num(p.getOrDefault("no", "0"), 0);
				// no 1 sorts by distance with unknown distances last, no 2 by expr descending,
				// anything else by lastactive descending; the fixed-width time format sorts as
				// text in time order.
				if (no == 1) us.sort(Comparator.comparingDouble(u -> km(me, u) < 0 ? Double.MAX_VALUE : km(me, u)));
				else if (no == 2) us.sort((x, y) -> y.expr - x.expr);
				else us.sort((x, y) -> y.lastactive.compareTo(x.lastactive));
				List<Map<String, Object>> rows = new ArrayList<>();
				for (User u : us) {
					Map<String, Object> r = row("uid", u);
					r.put("videonum", videosOf(u.uid).size());
					r.put("distance", dist(me, u));
					rows.add(r);
				}
				return page(rows, p, "附近暂时没有人");
			}
			case "user/myFriend": {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (int[] f : follows) {
					User u = users.get(f[1]);
					// Only follows returned the other way count, so friends are mutual follows.
					if (f[0] == me.uid && u != null && follows(f[1], me.uid)) {
						Map<String, Object> r = row("uid", u);
						r.put("lastactive", u.lastactive);
						r.put("distance", dist(me, u));
						rows.add(r);
					}
				}
				return page(rows, p, "还没有好友");
			}
			case "user/focus": {
				List<Map<String, Object>> rows = new ArrayList<>(), in = new ArrayList<>();
				for (int[] f : follows) {
					if (f[0] == me.uid && users.containsKey(f[1])) {
						Map<String, Object> r = row("fuid", users.get(f[1]));
						r.put("focusType", 1);
						rows.add(r);
					} else if (f[1] == me.uid && users.containsKey(f[0]) && !follows(me.uid, f[0])) {
						Map<String, Object> r = row("fuid", users.get(f[0]));
						r.put("focusType", 0);
						in.add(r);
					}
				}
				// Users followed by the viewer come first (focusType 1), then followers not
				// followed back (focusType 0).
				rows.addAll(in);
				return page(rows, p, "还没有关注");
			}
			case "user/joinFriend": {
				User pu = user(p.get("puid"));
				if (pu == null) return fail("用户不存在");
				if (pu == me) return fail("不能关注自己");
				if (!follows(me.uid, pu.uid)) follows.add(new int[]{me.uid, pu.uid});
				return m("status", true, "error", "");
			}
			case "user/deleteFocusFriend": {
				int pu = num(p.getOrDefault("puid", ""), -1);
				// Removes the viewer's follow of puid if there is one, else puid's follow of the
				// viewer; one call never removes both.
				if (!unfollow(me.uid, pu) && !unfollow(pu, me.uid)) return fail("没有关注关系");
				return m("status", true, "error", "");
			}
			case "user/space": {
				User u = user(p.get("puid"));
				if (u == null) return fail("用户不存在");
				String d = dist(me, u);
				Map<String, Object> r = m("uid", "" + u.uid, "nickname", u.nickname, "sex", u.sex, "gid", u.gid, "expr", u.expr,
						"fort", money(u.fort), "avatarUrl", url(u.avatar), "height", u.height, "weight", u.weight, "sign", u.sign,
						"birthyear", "" + u.birthyear, "province", u.province, "city", u.city, "lastactive", u.lastactive,
						"distance", d.isEmpty() ? "" : d + "km", "videoRose", "" + u.videoRose, "focusType", follows(me.uid, u.uid) ? 1 : 0,
						"rose", u.rose);
				putVideos(r, u.uid);
				return ok(r);
			}
			case "user/getMemberInfo": {
				List<Map<String, Object>> rows = new ArrayList<>();
				// puid may list several ids separated by commas; unknown ids are skipped.
				for (String id : p.getOrDefault("puid", "").split(",")) {
					User u = user(id);
					if (u != null) rows.add(m("uid", "" + u.uid, "nickname", u.nickname, "avatarUrl", url(u.avatar), "sex", u.sex));
				}
				return rows.isEmpty() ? fail("用户不存在", rows) : ok(rows);
			}
			case "user/myInfo": {
				Map<String, Object> r = m("uid", "" + me.uid, "nickname", me.nickname, "sex", me.sex, "gid", me.gid, "expr", me.expr,
						"fort", money(me.fort), "rose", me.rose, "videoMaxPrice", me.videoMaxPrice, "height", me.height, "weight", me.weight,
						"viewnum", me.viewnum, "sign", me.sign, "birthyear", "" + me.birthyear, "province", me.province, "city", me.city,
						"avatarUrl", url(me.avatar), "videoRose", me.videoRose);
				putVideos(r, me.uid);
				return ok(r);
			}
			case "user/updateInfo": {
				int[] hwb = new int[3];
				String[] keys = {"height", "weight", "birthyear"};
				for (int i = 0; i < 3; i++)
					if (p.containsKey(keys[i]) && (hwb[i] = num(p.get(keys[i]), -1)) < 0) return fail("资料格式不正确");
				if (p.containsKey("nickname") && p.get("nickname").trim().isEmpty()) return fail("昵称不能为空");
				boolean any = false;
				if (p.containsKey("nickname")) me.nickname = p.get("nickname").trim();
				if (p.containsKey("sign")) me.sign = p.get("sign");
				if (p.containsKey("height")) me.height = hwb[0];
				if (p.containsKey("weight")) me.weight = hwb[1];
				if (p.containsKey("birthyear")) me.birthyear = hwb[2];
				for (String k : List.of("nickname", "sign", "height", "weight", "birthyear")) any |= p.containsKey(k);
				return any ? m("status", true, "error", "") : fail("没有要修改的资料");
			}
			case "user/uploadAvatar": {
				byte[] f = files.get("file");
				if (f == null || f.length == 0) return fail("没有上传文件");
				me.avatar = saveUpload("avatar/" + me.uid + "-" + (++fileSeq) + ".jpg", f);
				return ok(m("avatarUrl", url(me.avatar)));
			}
			case "user/setVideoRose": {
				int v = num(p.getOrDefault("videoRose", ""), -1);
				// With videoMaxPrice 101 the accepted prices are 1 to 100.
				if (v <= 0 || v >= me.videoMaxPrice) return fail("价格无效");
				me.videoRose = v;
				return m("status", true, "error", "");
			}
			case "user/useRoseOnce": {
				User pu = user(p.get("puid"));
				if (pu == null) return fail("用户不存在");
				// Roses are charged only while the pair is gated; the receiver gains the cost as
				// expr and the unlock is permanent, so a second call charges nothing.
				if (gated(me, pu)) {
					int cost = chatRose();
					if (me.rose < cost) return fail("玫瑰不足", m("rose", cost));
					me.rose -= cost;
					pu.expr += cost;
					unlocks.add(me.uid + ">" + pu.uid);
				}
				return ok(m("rose", me.rose));
			}
			case "message/sendMsg": {
				String content = p.getOrDefault("content", "").trim();
				// The checksum covers raw uid, puid and keys (missing ones read "null") and the
				// trimmed content: uid 10002, puid 10003, content "hi", keys "k" sign
				// "1=10002,2=10003,3=hi,4=k"; hex case is ignored.
				String sum = md5("1=" + p.get("uid") + ",2=" + p.get("puid") + ",3=" + content + ",4=" + p.get("keys"));
				if (!sum.equalsIgnoreCase(p.getOrDefault("msgInfo", "").trim())) return fail("消息校验失败", m("rose", 0));
				User pu = user(p.get("puid"));
				if (pu == null || pu == me) return fail("用户不存在", m("rose", 0));
				if (content.isEmpty()) return fail("内容不能为空", m("rose", 0));
				// The data names the rose price the client must pay through useRoseOnce.
				if (gated(me, pu)) return fail("需要玫瑰", m("rose", chatRose()));
				return ok(m("mid", addMsg(me.uid, pu.uid, content).mid));
			}
			case "message/readMsg": {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Msg g : msgs)
					if (g.to == me.uid && !g.downed) rows.add(m("mid", g.mid, "uid", "" + g.from, "content", g.content, "dateline", g.dateline));
				return rows.isEmpty() ? fail("没有新消息", rows) : ok(rows);
			}
			case "message/setDowned": {
				Set<Long> ids = new HashSet<>();
				// Parts that are not numbers are skipped; only the viewer's own undelivered
				// messages are marked and counted.
				for (String s : p.getOrDefault("mid", "").split(",")) {
					try {
						ids.add(Long.parseLong(s.trim()));
					} catch (NumberFormatException ignored) {
					}
				}
				int n = 0;
				for (Msg g : msgs)
					if (g.to == me.uid && ids.contains(g.mid) && !g.downed) {
						g.downed = true;
						n++;
					}
				return ok(m("count", n));
			}
			case "misc/getXmppStatus": {
				User pu = user(p.get("puid"));
				if (pu == null || pu == me) return fail("无法呼叫该用户");
				Call c = new Call();
				c.id = ++callSeq;
				c.uid = me.uid;
				c.created = now();
				c.puid = pu.uid;
				// 9 roses at videoRose 2 allow 4; Math.max keeps a videoRose of 0 from dividing by
				// zero.
				c.allowtime = me.rose / Math.max(1, pu.videoRose);
				c.stat = c.allowtime < 1 ? 0 : pu.online ? 2 : 1;
				calls.add(c);
				return ok(m("allowtime", c.allowtime, "id", "" + c.id, "stat", c.stat, "videoRose", "" + pu.videoRose));
			}
			case "misc/xmpPush": {
				int pu = num(p.getOrDefault("puid", ""), -1);
				// Marks only the newest call from the viewer to puid.
				for (int i = calls.size() - 1; i >= 0; i--) {
					Call c = calls.get(i);
					if (c.uid == me.uid && c.puid == pu) {
						c.pushed = true;
						break;
					}
				}
				return m("status", true, "error", "");
			}
			case "pay/getPayItem": {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (String[] v : payItems) rows.add(m("id", v[0], "num", v[1], "price", v[2]));
				return ok(rows);
			}
			case "pay/getPayType": {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (String[] v : payTypes)
					rows.add(m("id", v[0], "list" + v[0], v[1], "link", base + "pay/page?uid=" + me.uid + "&ptype=" + v[0]));
				return ok(rows);
			}
			case "pay/getMyFort":
				return ok(m("rose", me.rose, "fort", money(me.fort), "exchangeprice", conf.getOrDefault("exchangeprice", "0.5"),
						"username", me.cashUser, "account", me.cashAccount, "sid", me.cashSid));
			case "pay/setCashInfo": {
				// One field per call, checked in the order account, username, sid; each can be set
				// once only.
				if (p.containsKey("account")) {
					String v = p.get("account").trim();
					if (!me.cashAccount.isEmpty()) return fail("支付宝账号填写后不可修改");
					if (v.isEmpty()) return fail("账号不能为空");
					me.cashAccount = v;
				} else if (p.containsKey("username")) {
					String v = p.get("username").trim();
					if (!me.cashUser.isEmpty()) return fail("姓名填写后不可修改");
					if (v.isEmpty()) return fail("姓名不能为空");
					me.cashUser = v;
				} else if (p.containsKey("sid")) {
					String v = p.get("sid").trim();
					if (!me.cashSid.isEmpty()) return fail("推荐人填写后不可修改");
					User s = user(v);
					if (s == null || s == me) return fail("推荐人不存在");
					me.cashSid = "" + s.uid;
				} else return fail("参数错误");
				return m("status", true, "error", "");
			}
			case "pay/exchange": {
				int n = num(p.getOrDefault("num", ""), -1);
				if (n <= 0) return fail("兑换数量不正确");
				if (n > me.rose) return fail("玫瑰不足");
				me.rose -= n;
				// 10 roses at exchangeprice 0.5 add 5 to fort.
				me.fort += n * Double.parseDouble(conf.getOrDefault("exchangeprice", "0.5"));
				return ok(m("rose", me.rose, "fort", money(me.fort)));
			}
			case "pay/cash": {
				int amount = num(p.getOrDefault("amount", ""), -1);
				// Checks run in order: code, minimum 100, enough fort, payout account and name;
				// the code is used up only when the request is recorded.
				if (!codeOk(me.phone, p.get("code"))) return fail("验证码错误");
				if (amount < 100) return fail("提现金额需大于等于100元");
				if (amount > me.fort) return fail("收益不足");
				if (me.cashAccount.isEmpty() || me.cashUser.isEmpty()) return fail("请先填写支付宝账号和真实姓名");
				me.fort -= amount;
				codes.remove(me.phone);
				cashes.add(new Cash(me.uid, amount, now(), "审核中"));
				return ok(m("fort", money(me.fort)));
			}
			case "pay/cashList": {
				List<Map<String, Object>> rows = new ArrayList<>();
				// Walks backwards, so the newest request comes first.
				for (int i = cashes.size() - 1; i >= 0; i--) {
					Cash c = cashes.get(i);
					if (c.uid() == me.uid) rows.add(m("dateline", c.dateline(), "amount", "" + c.amount(), "status", c.status()));
				}
				return ok(rows);
			}
			case "video/playAction": {
				Video v = videos.get(num(p.getOrDefault("vid", ""), -1));
				if (v == null || v.deleted) return fail("视频不存在");
				// A play counts for both the video and its owner's total viewnum.
				v.viewnum++;
				User owner = users.get(v.uid);
				if (owner != null) owner.viewnum++;
				return ok(m("viewnum", v.viewnum));
			}
			case "video/report": {
				Video v = videos.get(num(p.getOrDefault("vid", ""), -1));
				// A deleted video can still be reported.
				if (v == null) return fail("视频不存在");
				reports.add(new Note(me.uid, v.vid, "", now()));
				return m("status", true, "error", "");
			}
			case "video/deleteVideo": {
				Video v = videos.get(num(p.getOrDefault("vid", ""), -1));
				if (v == null || v.deleted) return fail("视频不存在");
				if (v.uid != me.uid) return fail("只能删除自己的视频");
				v.deleted = true;
				return m("status", true, "error", "");
			}
			case "video/uploadVideo": {
				byte[] f = files.get("file"), pic = files.get("pic");
				if (f == null) return fail("没有上传文件"); // an empty file is taken: the recorder under the host writes none
				Video v = new Video();
				v.vid = ++vidSeq;
				v.uid = me.uid;
				v.created = now();
				v.file = saveUpload("v/" + v.vid + ".mp4", f);
				// A missing or empty picture falls back to the seeded default.
				v.pic = pic != null && pic.length > 0 ? saveUpload("pic/" + v.vid + ".jpg", pic) : "pic/default.jpg";
				videos.put(v.vid, v);
				return ok(m("vid", v.vid));
			}
		}
		return fail("未知接口");
	}

	// Video tab list: one row per live video with its owner; no: 0 default order, 1 most viewed, 2 newest
	static Map<String, Object> memberList(Map<String, String> p, User me) {
		List<Video> vs = new ArrayList<>();
		for (Video v : videos.values()) {
			User u = users.get(v.uid);
			if (!v.deleted && u != null && match(u, me, p)) vs.add(v);
		}
		int no = num(p.getOrDefault("no", "0"), 0);
		// no 0 keeps ascending vid order from the TreeMap, no 1 sorts by viewnum with the newer
		// vid first on ties, no 2 by newest vid; pages hold VIDEO_PAGE rows.
		if (no == 1) vs.sort((x, y) -> y.viewnum != x.viewnum ? y.viewnum - x.viewnum : y.vid - x.vid);
		else if (no == 2) vs.sort((x, y) -> y.vid - x.vid);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Video v : vs) {
			User u = users.get(v.uid);
			// A birthyear of 0 is sent as "".
			rows.add(m("uid", "" + u.uid, "nickname", u.nickname, "birthyear", u.birthyear > 0 ? "" + u.birthyear : "",
					"province", u.province, "city", u.city, "picurl", url(v.pic), "vurl", url(v.file), "avatarUrl", url(u.avatar),
					"viewnum", v.viewnum, "sex", u.sex, "vid", v.vid, "height", u.height, "weight", u.weight));
		}
		return page(rows, p, "暂时没有视频", VIDEO_PAGE);
	}

	// the pay link of getPayType: no payment channel exists here, so it always says unpaid and adds nothing
	static String payPage(Map<String, String> p) {
		// Item and payment type are shown by their labels when found, else as the raw parameters;
		// every shown value is HTML-escaped.
		String item = p.getOrDefault("item", ""), ptype = p.getOrDefault("ptype", ""), what = item, how = ptype;
		for (String[] v : payItems) if (v[0].equals(item)) what = "购买" + v[1] + "朵玫瑰 ￥" + v[2];
		for (String[] v : payTypes) if (v[0].equals(ptype)) how = v[1];
		return "<html><head><meta charset=\"utf-8\"><title>美聊充值</title></head><body><h3>美聊充值</h3>"
				+ "<p>用户：" + esc(p.get("uid")) + "</p><p>套餐：" + esc(what) + "</p><p>支付方式：" + esc(how) + "</p>"
				+ "<p>状态：<b>未支付</b></p><p>支付通道暂不可用，未扣款，玫瑰未增加。</p></body></html>";
	}
}
