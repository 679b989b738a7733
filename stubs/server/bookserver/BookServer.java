package bookserver;

import static bookserver.Wire.Json.obj;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import bookserver.Accounts.User;
import bookserver.Catalogue.Book;
import bookserver.Catalogue.Bundle;
import bookserver.Catalogue.Category;
import bookserver.Catalogue.Comment;
import bookserver.Catalogue.Topic;

/**
 * Stand-in replacement of the book server, the passport (sign-in) service and the pay server, for
 * tests and the start. It runs in-process on a loopback port and answers /book60/auto?funid=N in
 * the form the client's ProtocolParser reads, computing each answer from catalogue.txt and the
 * request. Payment never succeeds here: balances grow only through credit, which tests call.
 */
public final class BookServer {
	private static final int PAGE = 10;
	/** The install reward the app centre lists; like payment, it is never paid out here. */
	private static final int APP_REWARD = 10;
	/**
	 * Images go out as plain bytes: the client reads them with URLConnection.getContent(), which
	 * on a desktop JVM turns an image/* answer into an image producer instead of a stream.
	 */
	private static final String IMAGE = "application/octet-stream";

	private final Catalogue cat;
	private final Accounts accounts = new Accounts();
	private final HttpServer http;
	/** The last keyword each user (a guest: "") searched, shown as the search page's history. */
	private final Map<String, String> searched = new HashMap<>();

	/** Binds 127.0.0.1:port; port 0 picks a free one. */
	public BookServer(int port) throws IOException {
		cat = new Catalogue();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
	}

	public BookServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** The base URL to give the app as the system property server.url. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Test-only: credits the balance of the user with this GG number, name or mobile. */
	public void credit(String user, int amount) {
		User u = accounts.find(user);
		if (u == null)
			throw new IllegalArgumentException("no such user: " + user);
		accounts.credit(u, amount);
	}

	/** Test-only: the SMS code last sent to a mobile (what the phone would receive), or null. */
	public String smsCode(String mobile) {
		return accounts.smsCode(mobile);
	}

	/** Test-only: the balance of a user, or -1 for an unknown one. */
	public int balance(String user) {
		User u = accounts.find(user);
		return u == null ? -1 : u.balance;
	}

	/** Test-only: the operator sends a user a message, as the message centre lists it. */
	public void message(String user, String title, String text) {
		User u = accounts.find(user);
		synchronized (u) {
			accounts.message(u, title, text);
		}
	}

	/** Test-only: the cloud shelf of a user, book id to its chapter, as the last upload left it. */
	public Map<Integer, Integer> shelf(String user) {
		Map<Integer, Integer> out = new LinkedHashMap<>();
		User u = accounts.find(user);
		synchronized (u) {
			u.shelf.forEach((id, at) -> out.put(id, at[0]));
		}
		return out;
	}

	/** Test-only: the feedback texts received so far. */
	public List<String> feedback() {
		return new ArrayList<>(accounts.feedback);
	}

	public static void main(String[] args) throws IOException {
		BookServer s = new BookServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
		System.out.println("book server stand-in at " + s.url());
	}

	// ---- HTTP ----

	/** One request: its path, its query and form fields, and the base URL it came in on. */
	final class Req {
		final String path, base;
		final Map<String, String> p = new HashMap<>();
		User user;

		Req(HttpExchange ex) throws IOException {
			path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
			parse(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(body);
			}
			parse(body.toString(StandardCharsets.ISO_8859_1));
			for (String k : new String[] { "gg", "FT_USER_GGID" })
				if (user == null)
					user = accounts.find(p.get(k));
		}

		/** Later values of a key win, as the client appends a new funid after an old one. */
		private void parse(String q) {
			if (q == null || q.isEmpty())
				return;
			for (String kv : q.split("&")) {
				int eq = kv.indexOf('=');
				String k = eq < 0 ? kv : kv.substring(0, eq);
				String v = eq < 0 ? "" : kv.substring(eq + 1);
				try {
					v = URLDecoder.decode(v, "UTF-8");
				} catch (IllegalArgumentException | IOException e) {
					// left as sent
				}
				p.put(k, v);
			}
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k) {
			return Catalogue.num(s(k));
		}

		int page() {
			return Math.max(1, i("pn"));
		}

		/** A URL on this server: base + /book60/auto?funid=N&k=v... */
		String href(int funid, Object... kv) {
			StringBuilder sb = new StringBuilder(base).append("/book60/auto?funid=").append(funid);
			for (int n = 0; n + 1 < kv.length; n += 2)
				sb.append('&').append(kv[n]).append('=').append(enc(String.valueOf(kv[n + 1])));
			return sb.toString();
		}

		String img(String name) {
			return base + "/img/" + name + ".png";
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			return s;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] body;
		String type = "application/octet-stream";
		int status = 200;
		try {
			Req r = new Req(ex);
			String path = r.path.toLowerCase();
			if (path.equals("/book60/auto")) {
				body = auto(r);
			} else if (path.startsWith("/jsonapi/")) {
				body = (passport(r, path.substring(9)) + "\0").getBytes(StandardCharsets.UTF_8);
				type = "text/plain; charset=UTF-8";
			} else if (path.equals("/vacode.aspx")) {
				// a solid image with no code in it: nothing here checks a verification code
				body = Wire.png(60, 24, 0x3366CC);
				type = IMAGE;
			} else if (path.startsWith("/img/")) {
				// sent as plain bytes, as the client reads the stream whatever the type
				body = Wire.png(90, 120, color(path));
			} else if (path.startsWith("/pkg/") && path.endsWith(".apk")) {
				// an installation package: its name repeated to 16 KB, enough for progress steps
				byte[] name = path.getBytes(StandardCharsets.UTF_8);
				body = new byte[16384];
				for (int k = 0; k < body.length; k++)
					body[k] = name[k % name.length];
				type = "application/vnd.android.package-archive";
			} else if (path.startsWith("/font/")) {
				body = Files.readAllBytes(new File(cat.dir, fontFile(path)).toPath());
			} else if (path.startsWith("/web/")) {
				body = web(path).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else if (path.startsWith("/msg/")) {
				body = messagePage(path).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else if (path.endsWith("judgehtml.jsp")) {
				// 0 for every id: the catalogue has no html books
				Map<String, Object> m = new LinkedHashMap<>();
				for (Integer id : Catalogue.ids(r.s("bookids")))
					m.put(String.valueOf(id), 0);
				body = Wire.Json.write(m).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/book60/total/")) { // usage statistics: taken and acknowledged
				body = "ok".getBytes(StandardCharsets.UTF_8);
				type = "text/plain";
			} else if (path.startsWith("/newfeeserver/") || path.startsWith("/payserver/")) {
				body = pay(path).getBytes(StandardCharsets.UTF_8);
				type = path.endsWith("index.jsp") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8";
			} else {
				status = 404;
				body = new byte[0];
			}
		} catch (NotFound e) {
			status = 404;
			body = new byte[0];
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static int color(String path) {
		int h = path.hashCode();
		return 0x404040 | (h & 0xBFBFBF);
	}

	private String fontFile(String path) {
		String id = new File(path).getName().replace(".ttf", "");
		for (String[] f : cat.fonts)
			if (f[1].equals(id))
				return f[3];
		throw new NotFound();
	}

	/** /web/N.html: the catalogue's activity page N as a web page, for the app's browser. */
	private String web(String path) {
		String[] page = cat.pages.get(Catalogue.num(new File(path).getName().replace(".html", "")));
		if (page == null)
			throw new NotFound();
		return "<html><head><meta charset=\"UTF-8\"><title>" + page[2] + "</title></head><body><h1>" + page[2] + "</h1><p>" + page[3]
				+ "</p></body></html>";
	}

	/** /msg/GG/N.html: message N (1 the oldest) of the user with that GG number, the page a message centre entry opens. */
	private String messagePage(String path) {
		String[] part = path.split("/");
		User u = part.length == 4 ? accounts.find(part[2]) : null;
		if (u == null)
			throw new NotFound();
		synchronized (u) {
			int at = u.messages.size() - Catalogue.num(part[3].replace(".html", ""));
			if (at < 0 || at >= u.messages.size())
				throw new NotFound();
			String[] m = u.messages.get(at);
			return "<html><head><meta charset=\"UTF-8\"><title>" + m[0] + "</title></head><body><h1>" + m[0] + "</h1><p>" + m[1] + "</p><p>" + m[2]
					+ "</p></body></html>";
		}
	}

	/** The pay server answers as a billing stand-in: nothing is ever paid. */
	private static String pay(String path) {
		if (path.endsWith("index.jsp"))
			return "<html><body><p>充值服务暂不可用，未支付。</p><a href=\"http://norrobex/back?mainPage\">返回</a></body></html>";
		return "unpaid\r\n";
	}

	// ---- passport ----

	private static Map<String, Object> info(User u) {
		return obj("ID", u.gg, "Mobile", u.mobile, "Name", u.name, "Sid", "s" + u.gg, "NickName", u.nickname);
	}

	private static String answer(String msg, User u) {
		Map<String, Object> m = obj("msg", msg);
		if (u != null) {
			m.put("account", u.name);
			m.put("pass", u.password);
			m.put("actionType", u.mobile.isEmpty() ? 0 : u.name.equals(u.mobile) ? 1 : 2);
			m.put("userInfo", info(u));
		}
		return Wire.Json.write(m);
	}

	/** Sign-in JSON APIs; messages start with a code (100 logged in, 200 done) that the client checks. */
	private String passport(Req r, String api) {
		String mobile = r.s("FT_USER_MOBILE");
		switch (api) {
		case "login.aspx": {
			String name = r.s("FT_USER_NUM");
			if (accounts.find(name) == null)
				return answer("2001帐号不存在", null);
			User u = accounts.login(name, r.s("FT_USER_PASS"));
			return u == null ? answer("2002密码错误", null) : answer("100登录成功", u);
		}
		case "userexists.aspx":
			return accounts.find(r.s("FT_USER_NUM").isEmpty() ? mobile : r.s("FT_USER_NUM")) != null ? answer("100帐号已存在", null) : answer("2001帐号不存在", null);
		case "sms_down.aspx": {
			int type = r.i("FT_USER_SMSFID");
			if (!mobile.matches("\\d{11}"))
				return "301:手机号格式不正确。";
			if (accounts.sendSms(mobile, type) == null)
				return type == 3 ? "302:该手机号已注册。" : "303:该手机号未注册。";
			return "200:验证码已发送。";
		}
		case "reg.aspx":
		case "sms_check.aspx": {
			if (!accounts.checkSms(mobile, r.s("FT_USER_CHECKCODE")))
				return answer("3001验证码错误", null);
			User u = accounts.find(mobile);
			if (u == null)
				u = accounts.register(mobile, r.s("FT_USER_PASS"));
			else if (r.i("FT_USER_SMSFID") == 3 || api.equals("reg.aspx"))
				return answer("3002该手机号已注册", null);
			return answer("200成功", u);
		}
		case "passchange.aspx": {
			User u = r.user;
			if (u == null)
				return answer("404帐号不存在", null);
			if (!u.password.equals(r.s("FT_USER_OLDPASS")))
				return answer("403旧密码错误", null);
			String np = r.s("FT_USER_NEWPASS");
			if (!np.matches("[A-Za-z0-9]{6,30}"))
				return answer("405新密码格式不正确", null);
			u.password = np;
			return answer("100修改成功", u);
		}
		case "getinfo.aspx":
		case "ref.aspx": {
			User u = accounts.find(r.s("FT_USER_NUM").isEmpty() ? r.s("gg") : r.s("FT_USER_NUM"));
			return u == null ? answer("2001帐号不存在", null) : answer("100成功", u);
		}
		default:
			return answer("404未知接口", null);
		}
	}

	// ---- the book server ----

	private byte[] auto(Req r) throws IOException {
		int funid = r.i("funid");
		User u = r.user;
		switch (funid) {
		case 11: // version check: unread int, result (2: newer version, 3: none), notes, the package's link
			boolean newer = Catalogue.num(cat.version[1]) > Catalogue.num(r.s("versioncode"));
			return new Wire().i(0).i(newer ? 2 : 3).utf(newer ? cat.version[2] + "版\n" + cat.version[3] : "已是最新版本")
					.utf(r.base + "/pkg/norrobex-" + cat.version[2] + ".apk").toBytes();
		case -1:
			return startData(r);
		case 4105:
			return searchWords(r);
		case 5: // verification code image
			return Wire.png(60, 24, 0x3366CC);
		case 26:
			return image(r);
		case 4476: // the device's guest account
		case 4524: {
			User g = accounts.guest(r.s("imei"));
			return new Wire().utf(g.gg).utf(g.password).i(1).i(0).toBytes();
		}
		case 4451: { // cover of one book
			Book b = cat.books.get(r.i("bookid"));
			if (b == null)
				throw new NotFound();
			return new Wire().utf(r.img("cover" + b.id)).toBytes();
		}
		case 4490: // unread messages
			return new Wire().i(u == null ? 0 : u.unread).toBytes();
		case 4486: { // books of the user's monthly bundles
			StringBuilder ids = new StringBuilder();
			if (u != null)
				for (Integer id : u.bundles)
					for (Integer b : cat.bundle(id).books)
						ids.append(ids.length() == 0 ? "" : ",").append(b);
			return new Wire().i(0).i(1).utf(ids.toString()).toBytes();
		}
		case 4552: { // reading styles: nothing newer than what the client has
			String time = "20260101000000";
			String json = time.equals(r.s("cssmodifytime")) ? "" : Wire.Json.write(obj("cssmodifytime", time, "csscontent", new ArrayList<>()));
			return json.getBytes(StandardCharsets.UTF_8);
		}
		case 4529: // is auto-buy on
			return (u != null && u.autoBuy ? "1" : "0").getBytes(StandardCharsets.UTF_8);
		case 4009:
		case 4010:
		case 4021:
			return chapter(r, funid);
		}
		List<byte[]> c = new ArrayList<>();
		controls(r, funid, c);
		return Wire.page(new LinkedHashMap<>(), c);
	}

	/** A wrong funid or a missing book: answered with HTTP 404, which the client's requests report through onError. */
	static final class NotFound extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	private byte[] image(Req r) throws IOException {
		String id = r.s("imgid");
		byte[] png = Wire.png(90, 120, color(id));
		Wire w = new Wire().i(1).i(1).utf(id).i(png.length);
		w.out.write(png);
		return w.toBytes();
	}

	/** -1: the start data, as parseAccountInfo reads it: items, then flagged sections. */
	private byte[] startData(Req r) throws IOException {
		Wire w = new Wire().i(1).i(4);
		w.i(10001).utf("").i(10002).utf("1").i(10003).utf("").i(10004).utf("");
		w.i(6);
		// 4: server hosts
		w.out.writeByte(4);
		w.i(0).i(1).utf("");
		// 5: the passport and pay URLs, on this server
		String[] urls = { "6", "/JsonApi/Reg.aspx", "7", "/JsonApi/Login.aspx", "8", "/Vacode.aspx", "9", "/JsonApi/UserExists.aspx",
				"10", "/JsonApi/PassChange.aspx", "11", "/xuan/forgetpass.aspx", "12", "/newfeeserver/webcontent/html/index.jsp",
				"13", "/JsonApi/Ref.aspx", "15", "/JsonApi/SMS_Check.aspx", "16", "/JsonApi/SMS_Down.aspx",
				"18", "/PayServer/interface/alipay/sdk.jsp" };
		w.out.writeByte(5);
		w.i(0).i(urls.length / 2 + 1);
		for (int k = 0; k < urls.length; k += 2)
			w.i(Catalogue.num(urls[k])).utf(r.base + urls[k + 1]);
		w.i(27).utf("wxnorrobex"); // the WeChat app id: the app then asks the (stand-in) WeChat API
		// 7: search time and hot words
		w.out.writeByte(7);
		w.i(1).utf("20260101").i(cat.hotWords.size());
		for (String h : cat.hotWords)
			w.utf(h);
		// 11: the start logo, three images
		w.out.writeByte(11);
		w.i(0);
		w.out.writeLong(0);
		w.out.writeLong(Long.MAX_VALUE);
		w.i(1).i(3);
		for (int k = 0; k < 3; k++)
			w.i(k).utf(r.img("logo" + k));
		// 25: the rank categories
		w.out.writeByte(25);
		w.i(0).i(cat.ranks.size());
		for (String[] rank : cat.ranks)
			w.utf(rank[2]).i(Catalogue.num(rank[1]));
		// 20: the search words' version and module count (one module, 1, holds every word, see 4105)
		w.out.writeByte(20);
		w.i(0).i(1).i(1);
		return w.toBytes();
	}

	/** 4105: module mod of the search words: hot words (type 0), book names (1), authors (2), with their initials. */
	private byte[] searchWords(Req r) throws IOException {
		Map<String, Object[]> words = new LinkedHashMap<>();
		if (r.i("mod") == 1) {
			for (String h : cat.hotWords)
				words.put(h, new Object[] { 0, 0 });
			for (Book b : sorted(BY_HITS)) {
				words.putIfAbsent(b.name, new Object[] { 1, b.hits });
				words.putIfAbsent(b.author, new Object[] { 2, b.hits });
			}
		}
		Wire w = new Wire().i(1).i(words.size());
		for (Map.Entry<String, Object[]> e : words.entrySet())
			w.utf(e.getKey()).i((Integer) e.getValue()[0]).utf(initials(e.getKey())).i((Integer) e.getValue()[1]);
		return w.toBytes();
	}

	/** The pinyin initials of a word's characters: GB2312 orders its first level by pinyin, from the first character of each initial. */
	static String initials(String word) {
		String first = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝", letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
		StringBuilder sb = new StringBuilder();
		for (char ch : word.toCharArray()) {
			int code = gb(ch), k = first.length() - 1;
			while (k > 0 && code < gb(first.charAt(k)))
				k--;
			sb.append(code < gb(first.charAt(0)) ? Character.toUpperCase(ch) : letters.charAt(k));
		}
		return sb.toString();
	}

	private static int gb(char ch) {
		byte[] b = String.valueOf(ch).getBytes(java.nio.charset.Charset.forName("GB2312"));
		return b.length == 2 ? (b[0] & 0xff) << 8 | b[1] & 0xff : 0;
	}

	// ---- JSON items ----

	/** A book, in the keys BookInfo reads (its cover through ImageElement's imgid/imgsrc). */
	private Map<String, Object> book(Req r, Book b) {
		Category c = cat.categories.get(b.category);
		Category top = c == null ? null : cat.categories.get(c.parent);
		String cover = r.img("cover" + b.id);
		int words = 0, whole = 0;
		for (int p = 1; p <= b.chapters.size(); p++) {
			words += b.chapters.get(p - 1)[1].length();
			whole += cat.chapterPrice(b, p);
		}
		return obj("bookid", b.id, "name", b.name, "bookname", b.name, "author", b.author, "desc", b.intro,
				"category", top == null ? "" : top.name, "subcategory", c == null ? "" : c.name, "state", b.finished ? 2 : 1, "status", b.finished ? 2 : 1,
				"words", words, "reads", b.hits, "hits", b.hits, "newest", b.chapters.size(), "updatetime", b.updated,
				"price", b.price, "unitprice", b.price, "wholeprice", whole, "free", b.free ? 1 : 0, "limitfree", b.limitFree ? 1 : 0,
				"html", 0, "imgid", cover, "imgsrc", cover, "href", r.href(4009, "bookid", b.id, "p", 1),
				"btntype", bundled(b) ? 4 : 1, "btntext", "包月畅读", "btnurl", r.href(4481));
	}

	private boolean bundled(Book b) {
		for (Bundle x : cat.bundles)
			if (x.books.contains(b.id))
				return true;
		return false;
	}

	/** A recommendation item: type 1 opens a book's introduction, 2 a topic, 6/8 a search, 7/9 a list (by its url's funid; 9 with its id). */
	private Map<String, Object> rec(Req r, Book b) {
		Map<String, Object> m = book(r, b);
		m.put("type", 1);
		m.put("id", b.id);
		m.put("title", b.name);
		m.put("price", String.valueOf(b.price));
		m.put("url", r.href(4031, "bookid", b.id));
		return m;
	}

	private Map<String, Object> rec(int type, int id, String title, String intro, String img, String url) {
		return obj("type", type, "id", id, "title", title, "name", title, "tabname", title, "desc", intro,
				"imgid", img, "imgsrc", img, "imgtype", 1, "url", url, "href", url);
	}

	private static Map<String, Object> recList(int style, String title, String href, List<?> items) {
		return obj("href", href, "title", title, "style", style, "updatetime", Accounts.now(), "reclist", items);
	}

	/** A page of items with its counts, in the keys the list responses read. */
	private static <T> List<T> page(Map<String, Object> json, List<T> all, int pn, int size) {
		int from = Math.min(all.size(), (pn - 1) * size);
		json.put("total", all.size());
		json.put("totalpage", Math.max(1, (all.size() + size - 1) / size));
		json.put("currentpage", pn);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private byte[] bookList(Req r, int funid, String title, List<Book> books) throws IOException {
		Map<String, Object> json = obj("funid", funid, "title", title, "href", r.href(funid, "bookid", r.s("bookid"), "pn", r.page()));
		List<Object> items = new ArrayList<>();
		for (Book b : page(json, books, r.page(), r.i("ps") > 0 ? r.i("ps") : PAGE))
			items.add(book(r, b));
		json.put("blist", items);
		return Wire.json(20002, json);
	}

	private List<Book> books(Iterable<Integer> ids) {
		List<Book> l = new ArrayList<>();
		for (Integer id : ids)
			if (cat.books.containsKey(id))
				l.add(cat.books.get(id));
		return l;
	}

	private List<Book> sorted(Comparator<Book> order) {
		List<Book> l = new ArrayList<>(cat.books.values());
		l.sort(order);
		return l;
	}

	private static final Comparator<Book> BY_HITS = (a, b) -> b.hits - a.hits;
	private static final Comparator<Book> BY_NEW = (a, b) -> b.updated.compareTo(a.updated);

	private boolean inCategory(Book b, int id) {
		Category c = cat.categories.get(b.category);
		return id <= 0 || b.category == id || c != null && c.parent == id;
	}

	// ---- the funids answered with the default header and controls ----

	private void controls(Req r, int funid, List<byte[]> c) throws IOException {
		User u = r.user;
		Book b = cat.books.get(r.i("bookid"));
		switch (funid) {
		case 5501: case 5502: case 5503: case 55026:
			recommend(r, funid, c);
			return;
		case 4491: { // start display: the books to show while starting
			List<Object> items = new ArrayList<>();
			for (Book x : sorted(BY_HITS).subList(0, 3))
				items.add(obj("bookid", x.id, "bookname", x.name, "imgid", r.img("cover" + x.id)));
			c.add(Wire.json(20028, obj("type", 1, "funid", 4491, "version", "1", "curtime", Accounts.now(), "datalist", items)));
			return;
		}
		case 4002: { // rank: pty is the rank id
			String order = "hits";
			String name = "";
			for (String[] rank : cat.ranks)
				if (Catalogue.num(rank[1]) == Math.max(1, r.i("pty")) || name.isEmpty() && r.i("pty") == 0) {
					order = rank[3];
					name = rank[2];
				}
			List<Book> l = order.equals("new") ? sorted(BY_NEW) : sorted(BY_HITS);
			if (order.equals("finished"))
				l.removeIf(x -> !x.finished);
			c.add(bookList(r, 4002, name, l));
			return;
		}
		case 4007: // categories
			c.add(Wire.json(20001, categories(r)));
			return;
		case 4516: case 4433: { // a category's (or list's) books, sorted by odb: 1 best-selling, 2 and 3 newest
			int id = r.i("id") > 0 ? r.i("id") : r.i("mid") > 0 ? r.i("mid") : r.i("lid") > 0 ? r.i("lid") : r.i("bty");
			List<Book> l = sorted(r.i("odb") > 1 ? BY_NEW : BY_HITS);
			l.removeIf(x -> !inCategory(x, id));
			Category cg = cat.categories.get(id);
			c.add(bookList(r, funid, cg == null ? r.s("titl") : cg.name, l));
			return;
		}
		case 4024: { // search: st 1 by title or author (default), 2 by author (matchtype 1); then the related books, whose intro holds it
			String k = r.s("k").trim();
			List<Book> l = sorted(BY_HITS), related = sorted(BY_HITS);
			l.removeIf(x -> k.isEmpty() || !(x.author.contains(k) || r.i("st") != 2 && x.name.contains(k)));
			related.removeIf(x -> k.isEmpty() || r.i("st") == 2 || l.contains(x) || !x.intro.contains(k));
			int exact = l.size(), n = (r.page() - 1) * PAGE;
			l.addAll(related);
			if (!k.isEmpty())
				searched.put(u == null ? "" : u.name, k);
			Map<String, Object> json = obj("funid", 4024, "title", k, "href", r.href(4024, "k", k, "pn", r.page()));
			List<Object> items = new ArrayList<>();
			for (Book x : page(json, l, r.page(), PAGE)) {
				Map<String, Object> m = book(r, x);
				m.put("matchtype", n++ < exact ? 1 : 0);
				items.add(m);
			}
			json.put("blist", items);
			c.add(Wire.json(20002, json));
			return;
		}
		case 4038: { // the search page: style 1 the word in the box, 2 hot words, 3 the most searched books
			List<Object> words = new ArrayList<>(), hot = new ArrayList<>();
			int n = 0;
			for (String h : cat.hotWords)
				words.add(rec(8, ++n, h, "", "", r.href(4024, "k", h)));
			for (Book x : sorted(BY_HITS).subList(0, 5))
				hot.add(rec(r, x));
			String last = searched.get(u == null ? "" : u.name);
			c.add(Wire.json(20009, recList(1, "搜索", r.href(4038), last == null ? words.subList(0, 1) : List.of(rec(8, 0, last, "", "", r.href(4024, "k", last))))));
			c.add(Wire.json(20009, recList(2, "热门搜索", r.href(4038), words)));
			c.add(Wire.json(20009, recList(3, "热搜书籍", r.href(4038), hot)));
			return;
		}
		case 4031: // a book's introduction
		case 4015: { // books like it: the same top category, or the same author
			if (b == null)
				throw new NotFound();
			List<Book> l = new ArrayList<>();
			if (funid == 4031)
				l.add(b);
			else
				for (Book x : sorted(BY_HITS))
					if (x != b && (x.author.equals(b.author) || inCategory(x, cat.categories.get(b.category).parent)))
						l.add(x);
			c.add(bookList(r, funid, b.name, l));
			return;
		}
		case 4020: { // comments, newest first
			if (b == null)
				throw new NotFound();
			List<Comment> all = new ArrayList<>();
			synchronized (cat.comments) {
				for (int n = cat.comments.size() - 1; n >= 0; n--)
					if (cat.comments.get(n).book == b.id)
						all.add(cat.comments.get(n));
			}
			Map<String, Object> json = obj("href", r.href(4020, "bookid", b.id), "bookid", b.id, "bookname", b.name, "title", b.name);
			List<Object> items = new ArrayList<>();
			for (Comment x : page(json, all, r.page(), PAGE))
				items.add(obj("username", x.user, "time", x.time, "content", x.text));
			json.put("commentlist", items);
			c.add(Wire.json(20003, json));
			return;
		}
		case 4019: { // post a comment
			String text = r.s("cont").trim();
			if (b == null)
				throw new NotFound();
			if (text.isEmpty()) {
				c.add(Wire.toast("请输入评论内容"));
				return;
			}
			Comment x = new Comment();
			x.book = b.id;
			x.user = u == null ? "网友" : u.nickname.isEmpty() ? u.name : u.nickname;
			x.time = Accounts.now();
			x.text = text;
			synchronized (cat.comments) {
				cat.comments.add(x);
			}
			c.add(Wire.toast("评论成功"));
			return;
		}
		case 4008: { // chapter list
			if (b == null)
				throw new NotFound();
			Map<String, Object> json = obj("href", r.href(4008, "bookid", b.id), "bookid", b.id, "bookname", b.name, "title", b.name, "updatetime", b.updated);
			List<Integer> nums = new ArrayList<>();
			for (int p = 1; p <= b.chapters.size(); p++)
				nums.add(p);
			List<Object> items = new ArrayList<>();
			for (int p : page(json, nums, r.page(), r.i("ps") > 0 ? r.i("ps") : 30)) {
				int price = cat.chapterPrice(b, p);
				// the client shows "id" as the row's title and opens rows by their place in the list
				items.add(obj("id", b.chapters.get(p - 1)[0], "name", b.chapters.get(p - 1)[0], "type", price > 0 && !owns(u, b, p) ? 1 : 0, "price", price));
			}
			json.put("dirlist", items);
			c.add(Wire.json(20004, json));
			return;
		}
		case 4300: { // the free page: banners (style 10 starts the page over), free zone, limited-free books
			List<Object> free = new ArrayList<>(), limited = new ArrayList<>();
			for (Book x : sorted(BY_HITS))
				if (x.free)
					free.add(rec(r, x));
				else if (x.limitFree)
					limited.add(rec(r, x));
			c.add(Wire.json(20009, recList(10, "免费", r.href(4300), banners(r))));
			c.add(Wire.json(20009, recList(11, "免费专区", r.href(4300), free)));
			c.add(Wire.json(20009, recList(12, "限时免费", r.href(4485), limited)));
			return;
		}
		case 4485: { // limited free
			List<Book> l = sorted(BY_HITS);
			l.removeIf(x -> !x.limitFree);
			c.add(bookList(r, 4485, "限时免费", l));
			return;
		}
		case 4454: { // super books: the most read, style 0 (the rows SuperBookActivity shows)
			List<Object> items = new ArrayList<>();
			for (Book x : sorted(BY_HITS).subList(0, 5))
				items.add(rec(r, x));
			c.add(Wire.json(20009, recList(0, "超级好书", r.href(4454), items)));
			return;
		}
		case 4492: // shelf banner
			c.add(Wire.json(20009, recList(1, "书架推荐", r.href(4492), banners(r))));
			return;
		case 4546: { // the special page: style 10 starts the page over, then a section for each topic (or the one given by id)
			c.add(Wire.json(20009, recList(10, "专题", r.href(4546), new ArrayList<>())));
			for (Topic t : cat.topics) {
				if (r.i("id") > 0 && t.id != topic(r.i("id")).id)
					continue;
				List<Object> items = new ArrayList<>();
				for (Book x : books(t.books))
					items.add(rec(r, x));
				c.add(Wire.json(20009, recList(13, t.name, r.href(4006, "specid", t.id, "titl", t.name), items)));
			}
			return;
		}
		case 4005: { // topics
			Map<String, Object> json = obj("href", r.href(4005), "title", "专题");
			List<Object> items = new ArrayList<>();
			for (Topic t : page(json, cat.topics, r.page(), PAGE))
				items.add(obj("id", t.id, "name", t.name, "subname", t.summary, "summary", t.summary, "issue", t.id,
						"pubtime", "2026-12-01", "imgid", r.img("topic" + t.id), "imgsrc", r.img("topic" + t.id),
						"href", r.href(4006, "specid", t.id, "titl", t.name)));
			json.put("topiclist", items);
			c.add(Wire.json(20005, json));
			return;
		}
		case 4006: { // a topic's books
			Topic t = topic(r.i("specid") > 0 ? r.i("specid") : r.i("id"));
			c.add(bookList(r, 4006, t.name, books(t.books)));
			return;
		}
		case 55049: { // the end of a book: more like it
			List<Object> items = new ArrayList<>(), covers = new ArrayList<>();
			for (Book x : sorted(BY_HITS))
				if (x != b && (b == null || inCategory(x, cat.categories.get(b.category).parent))) {
					items.add(rec(r, x));
					Map<String, Object> cell = rec(r, x);
					cell.put("rectype", 7); // a cover cell of the style 5 row
					covers.add(cell);
				}
			c.add(Wire.json(20009, recList(1, "读完了，再看看", r.href(55049), items.subList(0, Math.min(3, items.size())))));
			c.add(Wire.json(20009, recList(5, "猜你喜欢", r.href(55049), covers)));
			return;
		}
		case 4481: { // monthly bundles
			Map<String, Object> json = obj("funid", 4481, "title", "包月", "imgsrc", r.img("monthly"), "intro", "包月畅读");
			List<Object> items = new ArrayList<>();
			for (Bundle x : page(json, cat.bundles, r.page(), PAGE))
				items.add(bundle(r, x, u));
			json.put("datalist", items);
			c.add(Wire.json(20021, json));
			return;
		}
		case 4482: { // my monthly bundles
			Map<String, Object> json = obj("funid", 4482, "title", "我的包月");
			List<Bundle> mine = new ArrayList<>();
			for (Bundle x : cat.bundles)
				if (u != null && u.bundles.contains(x.id))
					mine.add(x);
			List<Object> items = new ArrayList<>();
			for (Bundle x : page(json, mine, r.page(), PAGE)) {
				Map<String, Object> m = bundle(r, x, u);
				m.put("renewurl", r.href(4483, "bundleid", x.id, "buy", 1));
				items.add(m);
			}
			json.put("datalist", items);
			c.add(Wire.json(20022, json));
			return;
		}
		case 4483: { // a bundle's detail and books; buy=1 buys it against the balance
			Bundle x = cat.bundle(r.i("bundleid"));
			if (x == null)
				throw new NotFound();
			if (r.i("buy") == 1 || r.s("auto").equals("1")) {
				if (u == null || !accounts.charge(u, x.price, x.title)) {
					c.add(Wire.popup("余额不足", "您的余额不足，请先充值。", "充值", r.href(4022), "取消"));
					return;
				}
				u.bundles.add(x.id);
				// flag 2: bought, the client reloads the bundle
				c.add(action(4483, 2, "订购成功", String.valueOf(x.id)));
				return;
			}
			Map<String, Object> m = bundle(r, x, u);
			m.put("href", r.href(4483, "bundleid", x.id, "buy", 1));
			c.add(Wire.json(20023, m));
			c.add(bookList(r, 4483, x.title, books(x.books)));
			return;
		}
		case 4456: { // newest chapter counts of the shelf's books
			List<Object> items = new ArrayList<>();
			for (Book x : books(Catalogue.ids(r.s("bookids"))))
				items.add(obj("bookid", x.id, "updatecount", x.chapters.size(), "name", x.name));
			c.add(Wire.json(20019, obj("funid", 4456, "menulist", items)));
			return;
		}
		case 4459: { // upload the shelf (datas: a JSON array of {bookid, updatetime, pid, fwi})
			if (u == null) {
				c.add(Wire.toast("登录后才可以同步书籍"));
				return;
			}
			Map<Integer, int[]> shelf = new LinkedHashMap<>();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{[^}]*\\}").matcher(r.s("datas"));
			while (m.find()) {
				int id = field(m.group(), "bookid");
				if (cat.books.containsKey(id))
					shelf.put(id, new int[] { Math.max(1, field(m.group(), "pid")), field(m.group(), "fwi") });
			}
			synchronized (u) {
				u.shelf.clear();
				u.shelf.putAll(shelf);
			}
			c.add(Wire.toast("已同步" + shelf.size() + "本书到云书架"));
			return;
		}
		case 4458: { // download the shelf
			List<Map.Entry<Integer, int[]>> l = new ArrayList<>();
			if (u != null)
				synchronized (u) {
					l.addAll(u.shelf.entrySet());
				}
			Map<String, Object> json = obj("funid", 4458);
			List<Object> items = new ArrayList<>();
			for (Map.Entry<Integer, int[]> e : page(json, l, r.page(), PAGE)) {
				Book x = cat.books.get(e.getKey());
				items.add(obj("bookid", x.id, "bookname", x.name, "chapterid", e.getValue()[0], "charindex", e.getValue()[1],
						"imgsrc", r.img("cover" + x.id), "updatetime", x.updated));
			}
			json.put("datalist", items);
			c.add(Wire.json(20017, json));
			return;
		}
		case 4495: { // app center; with taskid, the report that an app was installed
			if (!r.s("taskid").isEmpty()) {
				// recorded as installed; the reward answers unpaid: no balance grows from an HTTP route
				if (u != null)
					u.apps.add(r.s("taskid"));
				c.add(Wire.toast("安装成功"));
				return;
			}
			Map<String, Object> json = obj("title", "应用推荐", "intro", "精选应用", "updatetime", Accounts.now() + ":00");
			List<Object> items = new ArrayList<>();
			for (String[] a : page(json, cat.apps, r.page(), PAGE))
				items.add(obj("key", r.base + "/pkg/app" + a[1] + ".apk", "title", a[2], "appname", a[2], "package", a[3], "version", "1.0", "size", a[4],
						"updatetime", "2026-12-01", "brief", a[5], "taskid", r.href(4495, "taskid", a[1]),
						"status", u != null && u.apps.contains(a[1]) ? 1 : 0, "reward", APP_REWARD,
						"imgid", r.img("app" + a[1]), "imgsrc", r.img("app" + a[1])));
			json.put("softlist", items);
			c.add(Wire.json(20015, json));
			return;
		}
		case 4497: { // fonts
			List<Object> items = new ArrayList<>();
			for (String[] f : cat.fonts)
				items.add(obj("name", f[2], "defaulturl", r.base + "/font/" + f[1] + ".ttf", "currenturl", r.base + "/font/" + f[1] + ".ttf"));
			c.add(Wire.json(20029, obj("typefaceList", items)));
			return;
		}
		case 4025: { // feedback
			String text = r.s("cont").trim();
			if (text.isEmpty()) {
				c.add(Wire.toast("请输入反馈内容"));
				return;
			}
			synchronized (accounts.feedback) {
				accounts.feedback.add(text);
				c.add(Wire.toast("感谢反馈，这是我们收到的第" + accounts.feedback.size() + "条意见"));
			}
			return;
		}
		case 4023: // cancel auto renewal and auto-buy
			if (u != null)
				u.autoBuy = false;
			c.add(Wire.toast(u == null ? "请先登录" : "已取消自动续订"));
			return;
		case 4022: // recharge: a billing stand-in, nothing is paid
			c.add(Wire.popup("充值", "充值服务暂不可用，未支付。", "确定", "local://?funid=-3001", "取消"));
			return;
		}
		String[] page = cat.pages.get(funid);
		if (page != null) { // an activity page (30003): its text, a banner (a tap shows it large), a button to its book's introduction (a store link), a link to the topics
			Book x = cat.books.get(Catalogue.num(page[4]));
			// colours are ARGB: dark text on a light page, which suits the client's fixed blue links and black button text;
			// the button draws its style image (imgsrc) behind its text
			c.add(Wire.commonPage(page[2], 0xFFFFF3E0, obj("type", 10001, "value", page[3], "fontsize", 16, "color", 0xFF333333L),
					obj("type", 10003, "imgsrc", r.img("page" + funid), "width", "100%", "height", "120",
							"href", "local://?funid=-1190&outx=" + enc(r.img("page" + funid))),
					obj("type", 10004, "value", "去看《" + x.name + "》", "href", "local://?funid=-2080&outx=" + enc("azsingle://store/book/info/" + x.id),
							"imgsrc", r.img("button"), "width", "100%", "height", "40", "fontsize", 16),
					obj("type", 10002, "value", "更多专题", "href", r.href(4005), "fontsize", 16)));
			return;
		}
		userControls(r, funid, c);
	}

	private void userControls(Req r, int funid, List<byte[]> c) throws IOException {
		User u = r.user;
		if (u == null && funid >= 4477 && funid <= 4493 || u == null && (funid == 4012 || funid == 4014 || funid == 4457)) {
			c.add(Wire.toast("请先登录"));
			return;
		}
		switch (funid) {
		case 4012: { // user info and balance
			List<Object> links = new ArrayList<>();
			for (String[] p : cat.pages.values()) // the activity pages' web pages, which the app opens in its browser (funid -2080)
				links.add(obj("text", "活动：" + p[2], "link", "local://?funid=-2080&outx=" + enc(r.base + "/web/" + p[1] + ".html"), "fontsize", "14"));
			links.add(obj("text", "充值", "link", r.href(4022), "fontsize", "14"));
			Map<String, Object> json = obj("href", r.href(4012), "username", u.name, "nickname", u.nickname, "phone", u.mobile,
					"contact", u.mobile, "sex", u.sex, "accounttype", u.accountType, "balance", u.balance, "points", u.points,
					"autorenew", u.autoBuy ? 1 : 0, "avatar", r.img("avatar" + u.avatar), "links", links);
			c.add(Wire.json(20010, json));
			return;
		}
		case 4477: { // the accounts used on this device
			List<Object> items = new ArrayList<>();
			for (User x : accounts.usedOn(r.s("imei")))
				items.add(obj("account", x.name, "mobile", x.mobile, "nickname", x.nickname, "type", x.accountType));
			c.add(Wire.json(20020, obj("type", 1, "funid", 4477, "accountlist", items)));
			return;
		}
		case 4479: { // a login report: the account it names (by mobile, or by the id or account sent as nickname) used on the device
			User who = accounts.find(r.s("phone").isEmpty() ? r.s("nickname") : r.s("phone"));
			accounts.remember(r.s("imei"), who == null ? u : who);
			c.add(action(4479, 1, "登录成功", u.gg));
			return;
		}
		case 4489: // edit nickname and sex
			if (!r.s("nickname").isEmpty())
				u.nickname = r.s("nickname");
			if (!r.s("sex").isEmpty())
				u.sex = r.s("sex");
			c.add(action(4489, 1, "修改成功", u.gg));
			return;
		case 4487: { // avatars: type 0 every one (logotype 1: not owned), type 1 the sold ones (shoptype 0: to buy); buy 1: in use
			List<Object> items = new ArrayList<>();
			for (int type = 0; type < 2; type++)
				for (String[] a : cat.avatars) {
					int id = Catalogue.num(a[1]), price = Catalogue.num(a[3]);
					boolean own = u.avatars.contains(id);
					if (type == 0 || price > 0)
						items.add(obj("id", id, "type", type, "name", a[2], "imgsrc", r.img("avatar" + id), "price", price,
								"shoptype", own ? 1 : 0, "logotype", own ? 0 : 1, "buy", u.avatar == id ? 1 : 0));
				}
			c.add(Wire.json(20024, obj("type", 1, "funid", 4487, "datalist", items)));
			return;
		}
		case 4488: { // operatype 1 chooses an owned avatar, 2 buys one against the points
			int id = r.i("faceid");
			String[] a = null;
			for (String[] x : cat.avatars)
				if (Catalogue.num(x[1]) == id)
					a = x;
			if (a == null) {
				c.add(action(4488, 0, "头像不存在", ""));
			} else if (r.i("operatype") == 2 && !u.avatars.contains(id)) {
				if (accounts.spendPoints(u, Catalogue.num(a[3]), "头像" + a[2])) {
					u.avatars.add(id);
					u.avatar = id;
					c.add(action(4488, 1, "购买成功", String.valueOf(id)));
				} else {
					c.add(action(4488, -1, "余额不足", String.valueOf(id)));
				}
			} else if (u.avatars.contains(id)) {
				u.avatar = id;
				c.add(action(4488, 1, "设置成功", String.valueOf(id)));
			} else {
				c.add(action(4488, 0, "请先购买该头像", String.valueOf(id)));
			}
			return;
		}
		case 4457: { // message centre; reading it clears the unread count; each message links to its web page, for the app's browser
			Map<String, Object> json = obj("funid", 4457);
			List<Object> items = new ArrayList<>();
			int n = 0;
			synchronized (u) {
				for (String[] m : page(json, u.messages, r.page(), PAGE)) {
					int id = u.messages.size() - (r.page() - 1) * PAGE - n++;
					String url = "local://?funid=-2080&outx=" + enc(r.base + "/msg/" + u.gg + "/" + id + ".html");
					items.add(obj("id", id, "title", m[0], "subtitle", m[1], "time", m[2], "url", url, "imgsrc", ""));
				}
				u.unread = 0;
			}
			json.put("datalist", items);
			c.add(Wire.json(20018, json));
			return;
		}
		case 4014: { // records: dtype 1 recharges, 3 presents, else spending; rows "date time what amount"
			int dtype = r.i("dtype");
			List<String> rows = dtype == 1 ? u.recharges : dtype == 3 ? u.presents : u.consumes;
			Map<String, Object> json = obj("href", r.href(4014, "dtype", dtype), "title", dtype == 1 ? "充值记录" : dtype == 3 ? "赠送记录" : "消费记录", "dtype", dtype);
			List<Object> items = new ArrayList<>();
			synchronized (u) {
				for (String row : page(json, rows, r.page(), PAGE))
					items.add(row.replace('|', ' ') + (row.endsWith("积分") ? "" : "谷粒"));
			}
			json.put("recordlist", items);
			c.add(Wire.json(20011, json));
			return;
		}
		case 4493: // points exchange: not available here, as only the test-only credit grows a balance (issue 17)
			c.add(action(4493, 0, "积分兑换暂不可用", ""));
			return;
		default:
			throw new NotFound();
		}
	}

	/** An int field of a flat JSON object text, 0 when absent. */
	private static int field(String json, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?\\d+)").matcher(json);
		return m.find() ? Catalogue.num(m.group(1)) : 0;
	}

	private static byte[] action(int funid, int flag, String msg, String id) throws IOException {
		return Wire.json(20025, obj("type", 1, "funid", funid, "flag", flag, "msg", msg, "id", id));
	}

	/** The topic with this id, the first one for none, else NotFound. */
	private Topic topic(int id) {
		for (Topic t : cat.topics)
			if (t.id == id || id == 0)
				return t;
		throw new NotFound();
	}

	/** A bundle, in the keys MonthlyData, PersonalMonthlyData and DirInfoResponse read. */
	private Map<String, Object> bundle(Req r, Bundle x, User u) {
		boolean mine = u != null && u.bundles.contains(x.id);
		return obj("id", x.id, "bundleid", x.id, "title", x.title, "name", x.title, "price", String.valueOf(x.price),
				"originalprice", String.valueOf(x.original), "original", x.original, "buycount", 0, "users", 0,
				"capacity", x.books.size(), "bookcount", x.books.size(), "status", mine ? 1 : 0, "state", mine ? 2 : 0, "days", mine ? 30 : 0,
				"intro", x.intro, "imgid", r.img("bundle" + x.id), "imgsrc", r.img("bundle" + x.id), "href", r.href(4483, "bundleid", x.id));
	}

	/** The category page: typelist holds the small categories under their large (and middle) ones. */
	private Map<String, Object> categories(Req r) {
		Map<String, Object> json = obj("href", r.href(4007));
		List<Object> types = new ArrayList<>(), mids = new ArrayList<>(), larges = new ArrayList<>();
		for (Category c : cat.categories.values()) {
			int count = 0;
			for (Book b : cat.books.values())
				if (inCategory(b, c.id))
					count++;
			if (c.parent == 0) {
				larges.add(obj("id", c.id, "name", c.name, "icon", r.img("cat" + c.id)));
				mids.add(obj("id", c.id, "name", c.name, "newcount", count));
			} else {
				types.add(obj("type", 0, "id", c.id, "name", c.name, "largeid", c.parent, "midid", c.parent, "color", 0x336699,
						"imgid", r.img("cat" + c.id), "imgsrc", r.img("cat" + c.id)));
			}
		}
		json.put("typelist", page(json, types, r.page(), 50));
		json.put("midlist", mids);
		json.put("largelist", larges);
		return json;
	}

	private List<Object> banners(Req r) {
		List<Object> items = new ArrayList<>();
		for (Topic t : cat.topics)
			items.add(rec(11, t.id, t.name, t.summary, r.img("topic" + t.id), r.href(4546, "id", t.id)));
		items.add(rec(4, 0, "限时免费", "限时免费，先到先读", r.img("limitfree"), r.href(4485)));
		items.add(rec(0, 0, "包月专区", "包月畅读", r.img("monthly"), r.href(4481)));
		return items;
	}

	/** The recommend page's links (style 8): the limited-free list, the super books, the topics, a category's book list and each activity page. */
	private List<Object> entries(Req r) {
		List<Object> items = new ArrayList<>();
		if (cat.books.values().stream().anyMatch(x -> x.limitFree))
			items.add(rec(4, 0, "限时免费", "限时免费，先到先读", r.img("limitfree"), r.href(4485)));
		items.add(rec(0, 0, "超级好书", "最受欢迎的书", r.img("superbook"), r.href(4454)));
		if (!cat.topics.isEmpty())
			items.add(rec(10, 0, "专题", cat.topics.size() + "个专题", r.img("topics"), r.href(4005)));
		Category first = cat.categories.values().iterator().next();
		items.add(rec(9, first.id, first.name + "书单", first.name + "好书", r.img("list" + first.id), r.href(4433, "id", first.id)));
		for (String[] p : cat.pages.values())
			items.add(rec(0, Catalogue.num(p[1]), p[2], p[3], r.img("page" + p[1]), r.href(Catalogue.num(p[1]))));
		return items;
	}

	/** The recommend page: tabs (style 9, type 5 items), banners (1), then sections computed from the books. */
	private void recommend(Req r, int funid, List<byte[]> c) throws IOException {
		List<Object> tabs = new ArrayList<>();
		tabs.add(rec(5, 5501, "精选", "", "", r.href(5501)));
		tabs.add(rec(5, 5502, "男生", "", "", r.href(5502)));
		tabs.add(rec(5, 5503, "女生", "", "", r.href(5503)));
		c.add(Wire.json(20009, recList(9, "推荐", r.href(funid), tabs)));
		c.add(Wire.json(20009, recList(1, "推荐", r.href(funid), banners(r))));
		c.add(Wire.json(20009, recList(8, "专区", r.href(funid), entries(r))));
		List<Book> l = sorted(BY_HITS);
		if (funid == 5502)
			l.removeIf(x -> inCategory(x, 3));
		if (funid == 5503)
			l.removeIf(x -> !inCategory(x, 3) && !inCategory(x, 2));
		List<Object> hot = new ArrayList<>(), fresh = new ArrayList<>(), done = new ArrayList<>();
		for (Book x : l) {
			Map<String, Object> cell = rec(r, x);
			cell.put("rectype", 7); // a cover cell of the style 5 row
			hot.add(cell);
			if (x.finished)
				done.add(rec(r, x));
		}
		List<Book> byNew = new ArrayList<>(l);
		byNew.sort(BY_NEW);
		for (Book x : byNew) {
			Map<String, Object> cover = rec(r, x);
			cover.put("itemtype", 5); // a cover of the style 4 table
			fresh.add(cover);
		}
		c.add(Wire.json(20009, recList(5, "热门推荐", r.href(4002, "pty", 1), hot.subList(0, Math.min(6, hot.size())))));
		c.add(Wire.json(20009, recList(4, "最近更新", r.href(4002, "pty", 2), fresh.subList(0, Math.min(4, fresh.size())))));
		c.add(Wire.json(20009, recList(7, "完本精选", r.href(4002, "pty", 3), done)));
	}

	// ---- chapters ----

	private boolean owns(User u, Book b, int p) {
		if (cat.chapterPrice(b, p) == 0)
			return true;
		if (u == null)
			return false;
		if (u.chapters.contains(b.id + ":" + p))
			return true;
		for (Integer id : u.bundles)
			if (cat.bundle(id).books.contains(b.id))
				return true;
		return false;
	}

	/**
	 * 4009 reads chapter p of a book; 4010 buys buycount chapters from p (tpbc 1: the rest of the
	 * book) and 4021 the whole book, against the balance, then reads p. A paid chapter that the user
	 * has not bought comes back as the fee list (20008); too little balance as a popup (30002).
	 */
	private byte[] chapter(Req r, int funid) throws IOException {
		Book b = cat.books.get(r.i("bookid"));
		if (b == null)
			throw new NotFound();
		int total = b.chapters.size();
		int p = Math.max(1, r.i("p"));
		if (p > total)
			p = total;
		User u = r.user;
		Map<String, String> h = new LinkedHashMap<>();
		h.put("next_chapter", String.valueOf(p < total ? p + 1 : -1));
		h.put("last_chapter", String.valueOf(p > 1 ? p - 1 : -1));
		h.put("isdown_content", "1");
		h.put("alltotal_chapter", String.valueOf(total));
		h.put("free_chapter", String.valueOf(b.free || b.limitFree ? total : b.freeChapters));
		List<byte[]> c = new ArrayList<>();
		if (funid != 4009 && u != null) {
			if (!r.s("auto").isEmpty())
				u.autoBuy = r.s("auto").equals("1");
			int count = funid == 4021 || r.s("tpbc").startsWith("1") ? total - p + 1 : Math.max(1, r.i("buycount"));
			if (!buy(u, b, p, Math.min(count, total - p + 1))) {
				c.add(Wire.popup("余额不足", "您的余额不足，请先充值。", "充值", r.href(4022), "取消"));
				return Wire.page(h, c);
			}
		} else if (!owns(u, b, p) && u != null && u.autoBuy) {
			buy(u, b, p, 1);
		}
		if (!owns(u, b, p)) {
			c.add(Wire.json(20008, fees(r, b, p, u)));
			return Wire.page(h, c);
		}
		String[] ch = b.chapters.get(p - 1);
		c.add(Wire.json(20007, obj("href", r.href(4009, "bookid", b.id, "p", p), "bookid", b.id, "bookname", b.name,
				"author", b.author, "pid", p, "pname", ch[0], "newest", total, "content", ch[0] + "\n" + ch[1], "ishtml", 0)));
		return Wire.page(h, c);
	}

	/** Buys count chapters from p that are not owned yet, all or none. */
	private boolean buy(User u, Book b, int p, int count) {
		synchronized (accounts) {
			int cost = 0;
			List<Integer> wanted = new ArrayList<>();
			for (int k = p; k < p + count && k <= b.chapters.size(); k++)
				if (!owns(u, b, k)) {
					wanted.add(k);
					cost += cat.chapterPrice(b, k);
				}
			if (!accounts.charge(u, cost, b.name + " " + wanted.size() + "章"))
				return false;
			for (int k : wanted)
				u.chapters.add(b.id + ":" + k);
			return true;
		}
	}

	private Map<String, Object> fees(Req r, Book b, int p, User u) {
		int total = b.chapters.size();
		List<Object> items = new ArrayList<>();
		int[][] options = { { 1, 0 }, { Math.min(10, total - p + 1), 0 }, { total - p + 1, 1 } };
		int last = -1;
		for (int[] o : options) {
			if (o[0] == last)
				continue;
			last = o[0];
			int cost = 0;
			for (int k = p; k < p + o[0]; k++)
				cost += owns(u, b, k) ? 0 : cat.chapterPrice(b, k);
			String title = o[1] == 1 ? "购买本书剩余章节" : o[0] == 1 ? "购买本章" : "购买后" + o[0] + "章";
			items.add(obj("title", title, "price", cost, "pricevalue", cost, "discount", 1, "enabled", 1,
					"summary", String.valueOf(o[1]), "orderid", b.id + "-" + p + "-" + o[0], "buycount", o[0], "auto", items.isEmpty() ? 1 : 0));
		}
		String[] ch = b.chapters.get(p - 1);
		return obj("href", r.base + "/book60/auto?tpbc=0&bookid=" + b.id + "&p=" + p, "name", b.name, "title", ch[0],
				"desc", "本章需要" + cat.chapterPrice(b, p) + "谷粒", "url", r.href(4022), "balance", String.valueOf(u == null ? 0 : u.balance),
				"pname", ch[0], "auto", u != null && u.autoBuy ? 1 : 0, "feelist", items);
	}
}
