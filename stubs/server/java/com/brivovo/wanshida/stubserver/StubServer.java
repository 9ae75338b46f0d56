/*
 * Stands in for the shop's backend server: the JSON API the app calls under url_head (endpoint name as the last
 * path segment, validateToken-signed GET queries and POST forms, {"code","message","data"} envelopes, RSA-encrypted
 * bodies for some endpoints), the images under /img/, the web pages under /web/ and /download. State lives in
 * memory, loaded from seed.json (system property server.seed, default stubs/server/seed.json).
 */
package com.brivovo.wanshida.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

	public static final String TOKEN_KEY = "YOUR_TOKEN_KEY";
	private static final Set<String> RSA_EPS = Set.of("userLogin", "userInfo", "createOrder", "myOrderList",
			"getOrderInfo", "shopGiftExchangeRecords", "getContactAndAddress", "getMyReserve", "reserveDetail");
	/**
	 * Every /img/ path, and every image name under /web/, gets this one small picture whatever
	 * file it names, while a real image server sends the named file.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN4kGBAEmIY1TCqYfhqAABUHHAQHiyOaQAAAABJRU5ErkJggg==");
	private static final int PAGE = 8;

	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final String base;
	private final JSONObject db;
	private final JSONObject cfg;
	private final PublicKey rsaKey;
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	/** When each issued code stops being accepted (ms); a code lives 10 minutes. */
	private final Map<String, Long> codeExpiry = new HashMap<String, Long>();
	private final List<String> requests = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();
	private int seq = 1000;

	public static void main(String[] args) throws Exception {
		start(Integer.getInteger("server.port", 18080));
		Thread.currentThread().join();
	}

	public static StubServer start(int port) throws Exception {
		return start(port, Paths.get(System.getProperty("server.seed", "stubs/server/seed.json")));
	}

	public static StubServer start(int port, Path seed) throws Exception {
		return new StubServer(port, new String(Files.readAllBytes(seed), UTF_8));
	}

	private StubServer(int port, String seed) throws Exception {
		db = new JSONObject(seed);
		cfg = db.getJSONObject("settings");
		for (String k : new String[] {"systemNormal", "checkToken", "forceUpdate"}) {
			if (System.getProperty("server." + k) != null) cfg.put(k, Boolean.getBoolean("server." + k));
		}
		if (System.getProperty("server.latestVersion") != null) {
			db.getJSONObject("version").put("lastestVersion_Android", System.getProperty("server.latestVersion"));
		}
		if (cfg.optBoolean("forceUpdate")) db.getJSONObject("version").put("forceUpdate", true);
		String key = cfg.optString("rsaPublicKey");
		rsaKey = key.isEmpty() ? null : KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(key)));
		for (String k : new String[] {"users", "orders", "reserves", "giftOrders", "feedback", "statistics"}) {
			if (db.optJSONArray(k) == null) db.put(k, new JSONArray());
		}
		for (String k : new String[] {"devices", "reads", "resets"}) {
			if (db.optJSONObject(k) == null) db.put(k, new JSONObject());
		}
		for (JSONObject u : objs(db.getJSONArray("users"))) {
			for (String k : new String[] {"ledger", "contacts", "addresses", "hobby"}) {
				if (u.optJSONArray(k) == null) u.put(k, new JSONArray());
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
		System.out.println("[StubServer] listening on " + base);
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// ---- access for tests (copies; the server's own state is not exposed) ----

	public int port() { return http.getAddress().getPort(); }

	public String baseUrl() { return base; }

	/** The last SMS / e-mail code the server issued to that phone number or e-mail address (null if none). */
	public synchronized String code(String phoneOrEmail) { return codes.get(phoneOrEmail); }

	public synchronized Map<String, String> codes() { return new LinkedHashMap<String, String>(codes); }

	/** Every API call so far as "endpoint {params}", oldest first. */
	public synchronized List<String> requests() { return new ArrayList<String>(requests); }

	/** A copy of the whole state: seed data plus users, orders, reserves, giftOrders, feedback, devices, ... */
	public synchronized JSONObject state() {
		try {
			return new JSONObject(db.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy of the user with that uid, phone, e-mail or nickname (null if none). */
	public synchronized JSONObject user(String key) {
		JSONObject u = find("users", "uid", key);
		if (u == null) u = byLogin(key);
		try {
			return u == null ? null : new JSONObject(u.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void setSystemNormal(boolean normal) throws JSONException { cfg.put("systemNormal", normal); }

	public synchronized void setLatestVersion(String version, boolean force) throws JSONException {
		db.getJSONObject("version").put("lastestVersion_Android", version).put("forceUpdate", force);
	}

	public synchronized void setCheckToken(boolean check) throws JSONException { cfg.put("checkToken", check); }

	/** As the shop's back office does: sets a field of a product (price, state, ...) and marks the product changed now (or then, for updateTime). */
	public synchronized void editProduct(String id, String key, Object value) throws JSONException {
		product(id).put("updateTime", System.currentTimeMillis() / 1000).put(key, value);
	}

	// ---- transport ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			Map<String, String> p = new HashMap<String, String>();
			parse(query, p);
			parse(body, p);
			if (path.startsWith("/img/")) {
				send(ex, "image/png", PNG);
				return;
			}
			if (path.startsWith("/web/") || path.equals("/download")) {
				String page;
				synchronized (this) {
					page = page(path.substring(path.startsWith("/web/") ? 5 : 1), p);
				}
				if (page == null) send(ex, "image/png", PNG);
				else send(ex, "text/html; charset=utf-8", page.getBytes(UTF_8));
				return;
			}
			String ep = path.substring(path.lastIndexOf('/') + 1);
			String text;
			synchronized (this) {
				requests.add(ep + " " + new JSONObject(p));
				JSONObject r;
				boolean q = query != null && query.contains("validateToken="), b = body.contains("validateToken=");
				if (cfg.optBoolean("checkToken", true) && !ep.equals("qrc") && ((!q && !b) || (q && !signed(query, false)) || (b && !signed(body, true)))) {
					r = reply(104, "签名校验失败", null);
				} else {
					try {
						r = call(ep, p);
					} catch (Fail f) {
						r = reply(f.code, f.getMessage(), f.data);
					} catch (Exception e) {
						e.printStackTrace();
						r = reply(500, "服务器异常：" + e, null);
					}
				}
				text = r.toString().replace("{base}", base);
			}
			System.out.println("[StubServer] " + ep + " " + p + " -> " + (text.length() > 300 ? text.substring(0, 300) + "…" : text));
			if (RSA_EPS.contains(ep) && rsaKey != null) text = rsa(text);
			send(ex, "application/json; charset=utf-8", text.getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, "text/plain", ("error " + e).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Raw k=v pairs in order; the map gets them URL-decoded once (a later pair overrides an earlier one). */
	private static List<String[]> parse(String raw, Map<String, String> into) {
		List<String[]> pairs = new ArrayList<String[]>();
		if (raw == null || raw.isEmpty()) return pairs;
		for (String part : raw.split("&")) {
			if (part.isEmpty()) continue;
			int i = part.indexOf('=');
			String[] kv = {i < 0 ? part : part.substring(0, i), i < 0 ? "" : part.substring(i + 1)};
			pairs.add(kv);
			into.put(dec(kv[0]), dec(kv[1]));
		}
		return pairs;
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * validateToken = md5("k=v&..." sorted by key + TOKEN_KEY) over the pairs before validateToken (pairs appended
	 * after it are unsigned). GET values were signed raw, so a value the HTTP stack had to percent-encode (non-ASCII)
	 * is compared decoded; POST values were signed URLEncoder-encoded, as the form body carries them. A value with
	 * percent escapes is tried both ways (a caller may have encoded it itself). A GET query is first taken as it
	 * stands (it is already sorted; this also covers raw '&' typed into a value).
	 */
	private static boolean signed(String raw, boolean post) {
		int t = raw.indexOf("validateToken=");
		String pre = raw.substring(0, Math.max(0, t - 1)), token = raw.substring(t + 14).split("&")[0];
		if (md5(pre + TOKEN_KEY).equalsIgnoreCase(token) || md5(dec(pre) + TOKEN_KEY).equalsIgnoreCase(token)) return true;
		List<String[]> kv = parse(pre, new HashMap<String, String>());
		if (kv.isEmpty()) return false;
		kv.sort(Comparator.comparing((String[] p) -> p[0]));
		List<Integer> alt = new ArrayList<Integer>();
		for (int i = 0; i < kv.size() && alt.size() < 8; i++) {
			if (!alt(kv.get(i)[1], post).equals(kv.get(i)[1])) alt.add(i);
		}
		for (int m = 0; m < 1 << alt.size(); m++) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < kv.size(); i++) {
				int j = alt.indexOf(i);
				sb.append('&').append(kv.get(i)[0]).append('=').append(j >= 0 && (m >> j & 1) == 1 ? alt(kv.get(i)[1], post) : kv.get(i)[1]);
			}
			if (md5(sb.substring(1) + TOKEN_KEY).equalsIgnoreCase(token)) return true;
		}
		return false;
	}

	private static String alt(String v, boolean post) {
		return post ? URLEncoder.encode(dec(v), Charset.defaultCharset()) : dec(v);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** RSA/ECB/PKCS1Padding over 117-byte chunks of the UTF-8 text, cipher blocks concatenated, Base64. */
	private String rsa(String text) throws Exception {
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, rsaKey);
		byte[] in = text.getBytes(UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += 117) out.write(c.doFinal(in, i, Math.min(117, in.length - i)));
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	// ---- envelopes and small helpers ----

	private static class Fail extends RuntimeException {
		final int code;
		final Object data;

		Fail(int code, String message, Object data) {
			super(message);
			this.code = code;
			this.data = data;
		}
	}

	private static Fail fail(String message) { return new Fail(101, message, null); }

	private static JSONObject reply(int code, String message, Object data, Object... extra) throws JSONException {
		JSONObject r = o("code", code, "message", message);
		for (int i = 0; i < extra.length; i += 2) r.put((String) extra[i], extra[i + 1]);
		return r.putOpt("data", data);
	}

	private static JSONObject ok(Object data) throws JSONException { return reply(100, "", data); }

	private static JSONObject ok(String message, Object data) throws JSONException { return reply(100, message, data); }

	private static JSONObject o(Object... kv) throws JSONException {
		JSONObject j = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) j.putOpt((String) kv[i], kv[i + 1]);
		return j;
	}

	private static List<JSONObject> objs(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i));
		return l;
	}

	private List<JSONObject> all(String name) { return objs(db.optJSONArray(name)); }

	private JSONObject find(String name, String key, String value) {
		for (JSONObject j : all(name)) if (j.optString(key).equals(value)) return j;
		return null;
	}

	private static String s(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

	private static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static JSONArray page(List<JSONObject> l, String page) {
		int pg = Math.max(1, toInt(page, 1));
		return new JSONArray(l.subList(Math.min(l.size(), (pg - 1) * PAGE), Math.min(l.size(), pg * PAGE)));
	}

	private static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }

	private static JSONObject img(String path, long date) throws JSONException { return o("img", path, "imgDate", date); }

	private static String[] list(String csv) {
		return csv.isEmpty() ? new String[0] : csv.split(",");
	}

	private static List<JSONObject> newestFirst(List<JSONObject> l) {
		Collections.reverse(l);
		return l;
	}

	/**
	 * No SMS or e-mail leaves the server, though the replies say the code was sent. The code is
	 * only printed and kept for code() and codes(), while a real backend delivers it to the phone
	 * or mailbox.
	 */
	private String issue(String target) {
		String c = String.format("%06d", random.nextInt(1000000));
		codes.put(target, c);
		codeExpiry.put(target, System.currentTimeMillis() + 10 * 60 * 1000);
		System.out.println("[StubServer] verification code for " + target + ": " + c);
		return c;
	}

	private boolean codeOk(String target, String code) {
		return !code.isEmpty() && code.equals(codes.get(target)) && System.currentTimeMillis() < codeExpiry.get(target);
	}

	/** The secondary anti-abuse token of the SMS endpoints: md5(prefix + KEY + time). */
	private void timeToken(Map<String, String> p, String prefix) {
		if (cfg.optBoolean("checkToken", true) && !md5(prefix + TOKEN_KEY + s(p, "time")).equalsIgnoreCase(s(p, "token"))) {
			throw fail("请求已失效，请重试");
		}
	}

	// ---- users and points ----

	private JSONObject byLogin(String name) {
		if (name == null || name.isEmpty()) return null;
		for (JSONObject u : all("users")) {
			if (name.equals(u.optString("phone")) || name.equalsIgnoreCase(u.optString("email")) || name.equals(u.optString("nickname"))) return u;
		}
		return null;
	}

	private JSONObject user(Map<String, String> p) {
		JSONObject u = find("users", "uid", s(p, "uid"));
		if (u == null) throw fail("用户不存在，请重新登录");
		return u;
	}

	private boolean taken(String key, String value, JSONObject except) {
		for (JSONObject u : all("users")) if (u != except && !value.isEmpty() && value.equalsIgnoreCase(u.optString(key))) return true;
		return false;
	}

	private JSONObject newUser(Object... kv) throws JSONException {
		int uid = 0;
		for (JSONObject u : all("users")) uid = Math.max(uid, toInt(u.optString("uid"), 0));
		JSONObject u = o(kv).put("uid", String.valueOf(uid + 1)).put("cardLevel", 1).put("ledger", new JSONArray())
				.put("contacts", new JSONArray()).put("addresses", new JSONArray()).put("hobby", new JSONArray());
		if (u.optString("nickname").isEmpty() || taken("nickname", u.optString("nickname"), null)) {
			u.put("nickname", (u.optString("nickname").isEmpty() ? "用户" : u.optString("nickname")) + (uid + 1));
		}
		db.getJSONArray("users").put(u);
		points(u, cfg.optInt("regBonus"), "用户注册累计积分");
		return u;
	}

	private void points(JSONObject u, int score, String reason) throws JSONException {
		u.getJSONArray("ledger").put(o("reason", reason, "date", now("yyyy-MM-dd HH:mm:ss"), "score", score));
	}

	private static int credits(JSONObject u) {
		int c = 0;
		for (JSONObject l : objs(u.optJSONArray("ledger"))) c += l.optInt("score");
		return c;
	}

	private static int earned(JSONObject u) {
		int c = 0;
		for (JSONObject l : objs(u.optJSONArray("ledger"))) c += Math.max(0, l.optInt("score"));
		return c;
	}

	private JSONObject woo(JSONObject u) {
		return u.optString("woo").isEmpty() ? null : find("wooAccounts", "account", u.optString("woo"));
	}

	private JSONObject loginData(JSONObject u) throws JSONException {
		JSONObject w = woo(u);
		return o("uid", u.optString("uid"), "integralCount", credits(u), "userphone", u.optString("phone"),
				"useremail", u.optString("email"), "isbindingwoo", w == null ? 0 : 1, "wooname", w == null ? "" : w.optString("account"),
				"woopassword", w == null ? "" : w.optString("password"), "woonumber", w == null ? 0 : w.optInt("woo"),
				"nickname", u.optString("nickname"), "bindQQId", u.optString("qqId"));
	}

	// ---- dispatcher ----

	private JSONObject call(String ep, Map<String, String> p) throws Exception {
		switch (ep) {
		// start-up
		case "newCheckUpdate": {
			JSONObject v = new JSONObject(db.getJSONObject("version").toString());
			if (v.opt("shopActivitys") instanceof JSONArray) v.put("shopActivitys", v.get("shopActivitys").toString());
			return reply(100, "ok", v, "systemNormal", cfg.optBoolean("systemNormal", true));
		}
		case "StartPic": return ok(db.getJSONObject("startPic"));
		case "get400": return ok(o("phone", db.getJSONObject("shop").optString("phone")));
		case "token": {
			JSONObject d = db.getJSONObject("devices");
			if (!d.has(s(p, "token"))) d.put(s(p, "token"), String.valueOf(d.length() + 1));
			return ok(o("device_id", d.getString(s(p, "token"))));
		}
		// account
		case "userLogin": {
			JSONObject u = byLogin(s(p, "username"));
			if (u == null || u.optString("password").isEmpty() || !u.optString("password").equalsIgnoreCase(s(p, "password"))) {
				throw fail("用户名或密码错误");
			}
			if (u.optBoolean("frozen")) throw new Fail(103, "该用户已冻结", null);
			u.put("tokenID", s(p, "tokenID"));
			return ok("登录成功", loginData(u));
		}
		case "userInfo": {
			JSONObject u = user(p), d = loginData(u);
			for (String k : new String[] {"sex", "birthday", "profession", "marriage", "education", "city", "signature"}) d.put(k, u.optString(k));
			return ok(d.put("hobby", u.getJSONArray("hobby")));
		}
		case "userRegGetValidCode":
			timeToken(p, "");
			if (!s(p, "phone").matches("1\\d{10}")) throw fail("手机号码格式不正确");
			if (taken("phone", s(p, "phone"), null)) throw fail("该手机号已注册");
			issue(s(p, "phone"));
			return ok("验证码已发送", null);
		case "userReg": return userReg(p);
		case "myProfileModify": {
			JSONObject u = user(p);
			String nick = s(p, "nickname");
			if (nick.isEmpty() || nick.matches("\\d+") || nick.contains("@")) throw fail("昵称格式不正确");
			if (taken("nickname", nick, u)) throw fail("该昵称已被使用");
			for (String k : new String[] {"nickname", "sex", "birthday", "city", "profession", "marriage", "education", "signature"}) {
				if (p.containsKey(k)) u.put(k, s(p, k));
			}
			u.put("hobby", new JSONArray(Arrays.asList(list(s(p, "hobby")))));
			return ok("修改成功", null);
		}
		case "passwordModify": {
			JSONObject u = user(p);
			if (!u.optString("password").equalsIgnoreCase(s(p, "oldPassword"))) throw fail("原密码错误");
			u.put("password", s(p, "newPassword"));
			return ok("修改成功", null);
		}
		case "findMyPasswordOne": {
			timeToken(p, s(p, "number"));
			JSONObject u = "0".equals(s(p, "type")) ? find("users", "email", s(p, "number")) : find("users", "phone", s(p, "number"));
			if (u == null || s(p, "number").isEmpty()) throw fail("该账号不存在");
			issue(s(p, "number"));
			return ok("验证码已发送", o("uid", u.optString("uid")));
		}
		case "findMyPasswordTwo": {
			JSONObject u = user(p);
			if (!codeOk(u.optString("0".equals(s(p, "type")) ? "email" : "phone"), s(p, "keywords"))) throw fail("验证码错误");
			db.getJSONObject("resets").put(u.optString("uid"), true);
			return ok("验证成功", null);
		}
		case "findMyPasswordThree": {
			JSONObject u = user(p);
			if (db.getJSONObject("resets").remove(u.optString("uid")) == null) throw fail("请先验证身份");
			u.put("password", s(p, "newPassword"));
			return ok("设置新密码成功", null);
		}
		case "bindPhoneOne": {
			timeToken(p, "");
			JSONObject u = user(p);
			if (!s(p, "number").matches("1\\d{10}")) throw fail("手机号码格式不正确");
			if (taken("phone", s(p, "number"), u)) throw fail("该手机号已被其他账号绑定");
			u.put("pendingPhone", s(p, "number"));
			issue(s(p, "number"));
			return ok("验证码已发送", null);
		}
		case "bindPhoneTwo": {
			JSONObject u = user(p);
			if (!codeOk(u.optString("pendingPhone"), s(p, "keywords"))) throw fail("验证码错误");
			u.put("phone", u.optString("pendingPhone")).put("verifiedPhone", u.optString("pendingPhone")).remove("pendingPhone");
			return ok("绑定成功", null);
		}
		case "userBindMailGetValidCode": {
			JSONObject u = user(p);
			if (!s(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
			if (taken("email", s(p, "email"), u)) throw fail("该邮箱已被其他账号绑定");
			u.put("pendingEmail", s(p, "email"));
			issue(s(p, "email"));
			return ok("验证码已发送", null);
		}
		case "userBindMail": {
			JSONObject u = user(p);
			if (!s(p, "email").equalsIgnoreCase(u.optString("pendingEmail")) || !codeOk(u.optString("pendingEmail"), s(p, "validCode"))) {
				throw fail("验证码错误");
			}
			u.put("email", u.optString("pendingEmail")).remove("pendingEmail");
			return ok("绑定成功", null);
		}
		case "getUserCountInfo": return userCount(user(p));
		// third-party login and bindings
		case "checkThridLogin": return checkThridLogin(p);
		case "bindAccountForQQ": {
			JSONObject u = byLogin(s(p, "account"));
			if (u == null || !u.optString("password").equalsIgnoreCase(s(p, "password"))) throw fail("账号或密码错误");
			if (taken("qqId", s(p, "qqToken"), u)) throw fail("该QQ已绑定其他账号");
			u.put("qqId", s(p, "qqToken"));
			return ok("绑定成功", o("uid", toInt(u.optString("uid"), 0)));
		}
		case "checkUserPhoneValidForBindUser":
			timeToken(p, "");
			if (!s(p, "checkPhone").matches("1\\d{10}")) throw fail("手机号码格式不正确");
			if (taken("phone", s(p, "checkPhone"), null)) throw fail("该手机号已注册");
			issue(s(p, "checkPhone"));
			return ok("验证码已发送", null);
		case "checkPhoneAndValidCodeForRegist":
			if (!codeOk(s(p, "checkPhone"), s(p, "validCode"))) throw fail("验证码错误");
			return ok("验证成功", null);
		case "createThirdPartUserByPhoneAndPass": {
			if (!codeOk(s(p, "phone"), s(p, "validCode"))) throw fail("验证码错误");
			if (taken("phone", s(p, "phone"), null)) throw fail("该手机号已注册");
			if (taken("qqId", s(p, "authorize_id"), null)) throw fail("该QQ账号已注册");
			JSONObject u = newUser("phone", s(p, "phone"), "verifiedPhone", s(p, "phone"), "password", s(p, "password"),
					"qqId", s(p, "authorize_id"), "nickname", s(p, "authorize_nick"), "sex", s(p, "sex"), "city", s(p, "city"));
			codes.remove(s(p, "phone"));
			return ok("注册成功", o("uid", toInt(u.optString("uid"), 0)));
		}
		case "userBindQQ": {
			JSONObject u = user(p);
			if (s(p, "authorize_id").isEmpty() || taken("qqId", s(p, "authorize_id"), u)) throw fail("该QQ已绑定其他账号");
			u.put("qqId", s(p, "authorize_id"));
			return ok("绑定成功", null);
		}
		case "userunBindQQ":
			user(p).put("qqId", "");
			return ok("解绑成功", null);
		case "bindWeibo": {
			JSONObject u = user(p), info = new JSONObject();
			boolean qq = "1".equals(s(p, "type"));
			for (String k : qq ? new String[] {"qq_nonce", "qq_openid", "qq_signature_method", "qq_timestamp", "qq_token", "qq_veritier"}
					: new String[] {"sina_token", "sina_expresein"}) {
				info.put(k, s(p, k));
			}
			u.put(qq ? "qqWeibo" : "sinaWeibo", info);
			return ok("绑定成功", null);
		}
		case "cancelBindWeibo":
			user(p).remove("1".equals(s(p, "type")) ? "qqWeibo" : "sinaWeibo");
			return ok("解绑成功", null);
		case "getBindWeibo": {
			JSONObject u = user(p);
			return ok(o("hasBindQQ", u.has("qqWeibo") ? 1 : 0, "qqInfo", u.optJSONObject("qqWeibo"),
					"hasBindSina", u.has("sinaWeibo") ? 1 : 0, "sinaInfo", u.optJSONObject("sinaWeibo")));
		}
		// products
		case "goodsAttributeCatalog": {
			JSONArray a = new JSONArray();
			if (!"1".equals(s(p, "flag"))) catalog(a, "classes", 1);
			catalog(a, "attributes", 2);
			// the app lists groups by orderBy descending: number them so that they keep this order
			for (int i = 0; i < a.length(); i++) a.getJSONObject(i).put("orderBy", String.valueOf(a.length() - i));
			return ok(a);
		}
		case "goodsTypeByshop_GetImp": {
			JSONArray a = new JSONArray();
			catalog(a, "classes", 0);
			return ok(a);
		}
		case "ShopIndexAd": {
			JSONArray a = new JSONArray();
			for (JSONObject ad : all("ads")) {
				a.put(o("advertisingID", ad.optInt("advertisingID"), "isNew", 0, "title", ad.optString("title"),
						"image", img(ad.optString("img"), 1400000000L), "updateDate", "1400000000", "type", ad.opt("type"), "linkInfo", ad.optString("linkInfo")));
			}
			return ok(a);
		}
		case "goodsProductList": return ok(page(products(p), s(p, "page")));
		case "goodsSearch": return ok(page(products(p), s(p, "page")));
		case "goodsDetailByID_GetImp": {
			JSONObject d = product(s(p, "dishID"));
			if (d == null) throw fail("商品不存在");
			JSONArray pics = new JSONArray();
			for (int i = 0; i < d.getJSONArray("pics").length(); i++) pics.put(img(d.getJSONArray("pics").getString(i), updated(d)));
			return ok(o("dishID", d.optInt("id"), "dishName", d.optString("name"), "dishPrice", d.optString("price"),
					"dishContent", d.optString("content"), "dishMainPic", pics, "showPrice", d.optString("showPrice", "1"),
					"state", d.optInt("state", 1), "showMarketPrice", d.optString("showMarketPrice", "1"),
					"dishMarketPrice", d.optString("marketPrice"), "presentIntegral", d.optInt("presentIntegral")));
		}
		case "goodsSync": return goodsSync(p);
		// orders
		case "createOrder": return createOrder(p);
		case "myOrderList": {
			JSONObject u = user(p);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject or : newestFirst(all("orders"))) {
				if (!or.optString("uid").equals(u.optString("uid")) || (!"-1".equals(s(p, "status")) && !s(p, "status").equals(or.optString("status")))) continue;
				JSONArray imgs = new JSONArray();
				for (JSONObject g : objs(or.optJSONArray("goods"))) imgs.put(o("img", pic(product(g.optString("id")))));
				l.add(o("orderID", or.optString("orderID"), "status", or.optString("status"), "price", or.optString("price"),
						"date", or.optString("date"), "time", or.optString("time"), "images", imgs, "shop", branchName(or.optString("branchID")),
						"payment", or.optString("payment"), "remark", or.optString("remark"), "phone", or.optString("phone")));
			}
			return ok(page(l, s(p, "page")));
		}
		case "getOrderInfo": {
			JSONObject or = order(p, "orderFormID");
			JSONArray imgs = new JSONArray(), goods = new JSONArray();
			for (JSONObject g : objs(or.optJSONArray("goods"))) {
				JSONObject d = product(g.optString("id"));
				imgs.put(pic(d));
				goods.put(o("goodsID", g.optString("id"), "goodsName", d == null ? "" : d.optString("name"), "goodsPrice", g.optString("price"),
						"goodsIntro", d == null ? "" : d.optString("content"), "goodsCount", g.optString("count"),
						"goodsImages", new JSONArray().put(o("img", pic(d)))));
			}
			return ok(o("orderID", or.optString("orderID"), "status", or.optString("status"), "price", or.optString("price"),
					"date", or.optString("date"), "time", or.optString("time"), "images", imgs, "shop", branchName(or.optString("branchID")),
					"branchId", or.optString("branchID"), "payment", or.optString("payment"), "remark", or.optString("remark"),
					"phone", or.optString("phone"), "contactName", or.optString("contactName"), "consumeType", or.optString("consumeType"),
					"sendAddress", or.optString("sendAddress"), "sendTime", or.optString("sendTime"),
					"deliveryPrice", or.optDouble("deliveryPrice", 0), "goods", goods));
		}
		case "orderDetailMessage": return reply(100, "查找成功", order(p, "orderFormID").getJSONArray("history"));
		case "cancelOrder": {
			JSONObject or = order(p, "orderID");
			int st = or.optInt("status"), pay = or.optInt("payment");
			if (st != 1 && !(st == 2 && (pay == 3 || pay == 4))) throw fail("该订单不能取消");
			orderStatus(or, 6, "订单已取消", "0");
			return ok("取消订单成功", null);
		}
		case "createRefund": {
			JSONObject or = order(p, "orderID");
			int pay = or.optInt("payment");
			if (or.optInt("status") != 2 || pay == 3 || pay == 4 || db.getJSONObject("version").optInt("can_return") != 1) throw fail("该订单不能申请退款");
			or.put("refundReason", s(p, "return_reason")).put("refundPhone", s(p, "contact_no"));
			orderStatus(or, 4, "申请退款：" + s(p, "return_reason"), "0");
			return ok("申请退款成功", null);
		}
		case "orderPaymentInfo": return payment(p);
		case "getContactAndAddress": {
			JSONObject u = user(p);
			boolean only = "1".equals(s(p, "isOnlyDefault"));
			return ok(o("contacts", defaults(u.getJSONArray("contacts"), only), "addresses", defaults(u.getJSONArray("addresses"), only)));
		}
		case "addAddress": {
			JSONObject u = user(p);
			if (s(p, "addressName").isEmpty()) throw fail("请填写详细地址");
			addDefault(u.getJSONArray("addresses"), o("addressID", String.valueOf(++seq), "addressName", s(p, "addressName"),
					"province", s(p, "province"), "city", s(p, "city"), "district", s(p, "district"), "zipCode", s(p, "zipCode")), s(p, "isDefault"));
			return ok("添加收货地址成功", null);
		}
		case "addContact": {
			JSONObject u = user(p);
			if (s(p, "contactName").isEmpty() || s(p, "contactPhone").isEmpty()) throw fail("请填写联系人和电话");
			addDefault(u.getJSONArray("contacts"), o("contactID", String.valueOf(++seq), "contactName", s(p, "contactName"),
					"contactPhone", s(p, "contactPhone")), s(p, "isDefault"));
			return ok("添加联系人成功", null);
		}
		case "syncContactAddress": {
			JSONObject u = user(p);
			sync(u, "contacts", "contactID", s(p, "delContactIds"), s(p, "defaultContactId"));
			sync(u, "addresses", "addressID", s(p, "delAddresseIds"), s(p, "defaultAddressId"));
			return ok("同步成功", null);
		}
		// gifts
		case "getImpGiftsTypeListByShop": {
			JSONArray union = new JSONArray();
			for (JSONObject g : all("gifts")) {
				if (g.optInt("type") == 2 && union.length() < 4) union.put(o("giftId", g.optInt("id"), "giftName", g.optString("name"), "giftPic", g.optString("pic")));
			}
			JSONObject c = db.getJSONObject("giftClasses");
			return ok(o("union_gift", union, "private_gift", c.optJSONArray("private_gift"), "woo_gift", c.optJSONArray("woo_gift")));
		}
		case "giftsList_GetImp": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			String c2 = s(p, "secondMenuID");
			for (JSONObject g : all("gifts")) {
				if (g.optString("type").equals(s(p, "giftType")) && g.optString("cat1").equals(s(p, "firstMenuID"))
						&& (c2.isEmpty() || c2.equals("0") || c2.equals("-1") || c2.equals(g.optString("cat2")))) {
					l.add(giftItem(g));
				}
			}
			return ok(page(l, s(p, "page")));
		}
		case "getUnionGiftList": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : all("gifts")) {
				if (g.optInt("type") == 2) {
					l.add(o("giftId", g.optString("id"), "giftName", g.optString("name"), "giftIntegral", g.optString("integral"),
							"giftContent", g.optString("content"), "giftPic", g.optString("pic")));
				}
			}
			return reply(100, "", page(l, s(p, "page")), "hasMore", l.size() > Math.max(1, toInt(s(p, "page"), 1)) * PAGE ? 1 : 0);
		}
		case "giftDetailByID_GetImp": {
			JSONObject g = find("gifts", "id", s(p, "giftID"));
			if (g == null) throw fail("礼品不存在");
			return ok(o("giftID", g.optString("id"), "giftName", g.optString("name"), "giftPrice", g.optString("price"),
					"brands", g.optString("brands"), "giftIntegral", g.optString("integral"), "giftContent", g.optString("content"),
					"typeOfSend", g.optString("typeOfSend"), "giftPic", new JSONArray().put(o("img", g.optString("pic"))),
					"stock", g.optString("stock"), "giftFromShopid", g.optInt("fromShopid"), "giftFromShopName", g.optString("fromShopName")));
		}
		case "getGiftSearchResult": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			int score = toInt(s(p, "score"), -1);
			for (JSONObject g : all("gifts")) {
				if (g.optInt("type") != 2 && g.optString("name").contains(s(p, "keyString")) && (score < 0 || g.optInt("integral") <= score)) {
					l.add(giftItem(g));
				}
			}
			return ok(page(l, s(p, "page")));
		}
		case "addImpGiftsOrder": return giftOrder(p);
		case "shopGiftExchangeRecords": {
			JSONObject u = user(p);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject go : newestFirst(all("giftOrders"))) {
				if (!go.optString("uid").equals(u.optString("uid"))) continue;
				JSONObject g = find("gifts", "id", go.optString("giftID")), r = new JSONObject(go.toString());
				r.remove("uid");
				l.add(r.put("giftPic", o("img", g == null ? "" : g.optString("pic"))));
			}
			return ok(new JSONArray(l));
		}
		// points and woo
		case "creditsWooInfo": {
			JSONObject c = db.getJSONObject("credits"), d = o("p_woo", c.optInt("p_woo"), "p_credits", c.optInt("p_credits"));
			if (!s(p, "uid").isEmpty()) {
				JSONObject u = user(p), w = woo(u);
				d.put("woo_account", w == null ? "" : w.optString("account")).put("woo", w == null ? 0 : w.optLong("woo"))
						.put("credits", credits(u)).put("change_count", u.optInt("wooChanges"))
						.put("woo2credits", u.optLong("woo2credits")).put("credits2woo", u.optLong("credits2woo"));
			}
			return ok(d);
		}
		case "creditsSwap": return creditsSwap(p);
		case "getUserBindInfo": {
			JSONObject u = user(p), w = woo(u);
			if (w == null) throw fail("未绑定哇点账号");
			return ok("已绑定哇点账号" + w.optString("account"), o("woo_account", w.optString("account"), "change_count", u.optInt("wooChanges")));
		}
		case "BindAccount": return bindWoo(p);
		case "creditsDetail": {
			JSONObject u = user(p);
			List<JSONObject> l = new ArrayList<JSONObject>();
			int before = 0;
			for (JSONObject e : objs(u.getJSONArray("ledger"))) {
				l.add(o("reason", e.optString("reason"), "date", e.optString("date"), "score", e.optInt("score"), "allScore", before));
				before += e.optInt("score");
			}
			newestFirst(l);
			if (!l.isEmpty()) l.get(0).put("totalScore", earned(u));
			return reply(100, "查找成功", new JSONArray(l));
		}
		case "everydayAttendance": {
			JSONObject u = user(p);
			if (now("yyyy-MM-dd").equals(u.optString("lastSign"))) throw fail("今天已经签到过了");
			u.put("lastSign", now("yyyy-MM-dd"));
			points(u, cfg.optInt("signBonus"), "签到");
			return ok("签到成功，获得" + cfg.optInt("signBonus") + "积分", null);
		}
		case "handselCredits": {
			JSONObject u = user(p);
			if (now("yyyy-MM-dd").equals(u.optString("lastShare"))) return ok(o("isfirst", 0, "sendIntegral", 0));
			u.put("lastShare", now("yyyy-MM-dd"));
			points(u, cfg.optInt("shareBonus"), "分享赠送积分");
			return ok(o("isfirst", 1, "sendIntegral", cfg.optInt("shareBonus")));
		}
		// reservations
		case "getVerifiedPhone": return ok(o("vaild_phone", user(p).optString("verifiedPhone")));
		case "orderBeforeVerify":
			timeToken(p, "");
			user(p);
			if (!s(p, "number").matches("1\\d{10}")) throw fail("手机号码格式不正确");
			issue(s(p, "number"));
			return ok("验证码已发送", null);
		case "fastReserve": return fastReserve(p);
		case "getMyReserve": {
			JSONObject u = user(p);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : newestFirst(all("reserves"))) {
				int st = r.optInt("status");
				if (r.optString("uid").equals(u.optString("uid")) && ("1".equals(s(p, "status")) == (st == 1 || st == 2))) l.add(reserveItem(r));
			}
			return ok(page(l, s(p, "page")));
		}
		case "reserveDetail": {
			JSONObject r = reserve(p), b = find("branches", "branchID", r.optString("branchID"));
			return ok(reserveItem(r).put("personName", r.optString("personName")).put("revert", r.optString("revert"))
					.put("remark", r.optString("remark")).put("phone", r.optString("phone"))
					.put("shopPhone", b == null ? db.getJSONObject("shop").optString("phone") : b.optString("phoneNumber")));
		}
		case "cancelReserve": {
			JSONObject r = reserve(p);
			if (r.optInt("status") != 1 && r.optInt("status") != 2) throw fail("该预约不能取消");
			r.put("status", 5);
			return ok("取消预约成功", null);
		}
		// membership cards
		case "myCard": {
			JSONObject u = user(p), c = card(u.optInt("cardLevel", 1));
			return ok(o("cardLevel", c.optInt("level"), "cardIntegral", credits(u), "accumulatedIntegral", earned(u),
					"cardNumber", String.format("%06d", toInt(u.optString("uid"), 0)), "oldcardNumber", u.optString("oldcardNumber"),
					"cardPic", img(c.optString("img"), 1400000000L), "cardName", c.optString("title"), "cardInfo", c.optString("content"),
					"topLevel", card(c.optInt("level") + 1) == null ? 1 : 0));
		}
		case "UserCard": {
			JSONArray a = new JSONArray();
			for (JSONObject c : all("cards")) {
				a.put(o("level", c.optString("level"), "title", c.optString("title"), "image", new JSONArray().put(img(c.optString("img"), 1400000000L)),
						"content", c.optString("content")));
			}
			return ok(a);
		}
		case "cardUp": {
			JSONObject u = user(p), next = card(u.optInt("cardLevel", 1) + 1);
			String refused = next == null ? "您已是最高等级会员" : earned(u) < next.optInt("needPoints")
					? "积分不足，升级" + next.optString("title") + "需累计" + next.optInt("needPoints") + "积分" : null;
			if (refused == null) u.put("cardLevel", next.optInt("level"));
			JSONObject c = card(u.optInt("cardLevel", 1));
			// a refusal carries the card as it stands too: the app stores data whatever the code
			JSONObject d = o("cardPic", c.optString("img"), "accumulatedIntegral", earned(u), "cardIntegral", credits(u),
					"oldcardNumber", u.optString("oldcardNumber"), "cardNumber", String.format("%06d", toInt(u.optString("uid"), 0)),
					"cardLevel", c.optInt("level"), "topLevel", card(c.optInt("level") + 1) == null ? 1 : 0);
			if (refused != null) throw new Fail(101, refused, d);
			return ok("升级成功", d);
		}
		// merchant
		case "BranchInfo": {
			JSONArray a = new JSONArray();
			for (JSONObject b : all("branches")) {
				if (!b.optString("shopid").equals(p.getOrDefault("shopid", "1"))) continue;
				JSONObject r = new JSONObject(b.toString());
				for (String k : new String[] {"shopid", "province", "district"}) r.remove(k);
				a.put(r.put("businessHours", b.optString("startTime") + "-" + b.optString("endTime")));
			}
			return ok(a);
		}
		case "branchInfoMenu": return ok(branchMenu());
		case "ShopNews": {
			JSONArray a = new JSONArray();
			for (JSONObject n : all("news")) {
				a.put(o("id", n.optString("id"), "title", n.optString("title"), "date", n.optString("date"), "content", n.optString("content"),
						"pic", img(n.optString("pic"), 1400000000L)));
			}
			return reply(100, "查找成功", a);
		}
		case "shopInfo": {
			JSONObject sh = db.getJSONObject("shop");
			return ok(o("shopImage", sh.optString("shopImage"), "shopInformation", sh.optString("shopInformation")));
		}
		case "getUnionShopList": return ok(db.getJSONArray("unionShops"));
		case "qrc": {
			JSONObject sh = db.getJSONObject("shop");
			return ok(o("title", sh.optString("qrcTitle"), "qrcpic", sh.optString("qrcpic")));
		}
		case "Activity": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject pr : all("promotions")) l.add(promotion(pr));
			int pg = Math.max(1, toInt(s(p, "page"), 1));
			return reply(100, "", page(l, s(p, "page")), "canGetMore", l.size() > pg * PAGE);
		}
		case "ActivityInfo": {
			JSONObject pr = find("promotions", "id", s(p, "promotionsID"));
			if (pr == null) throw fail("活动不存在");
			JSONArray dishes = new JSONArray();
			for (int i = 0; i < pr.getJSONArray("dishes").length(); i++) {
				JSONObject d = product(pr.getJSONArray("dishes").getString(i));
				dishes.put(o("dishID", d.optString("id"), "dishName", d.optString("name"), "dishPrice", d.optString("price"),
						"dishPic", new JSONArray().put(img(pic(d), updated(d))), "dishContent", d.optString("content"),
						"IsShowPrice", d.optString("showPrice", "1"), "dishNumber", "1"));
			}
			return ok(promotion(pr).put("promotionsContent", pr.optString("content")).put("dishOfPromotions", dishes));
		}
		// messages and statistics
		case "myMessage": {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject f : all("feedback")) { // oldest first: the app shows them reversed
				if (f.optString("uid").equals(s(p, "uid"))) {
					JSONObject r = new JSONObject(f.toString());
					r.remove("uid");
					l.add(r);
				}
			}
			return ok(new JSONArray(l));
		}
		case "feedback": {
			if (s(p, "question").trim().isEmpty()) throw fail("请输入反馈内容");
			db.getJSONArray("feedback").put(o("suggestionID", String.valueOf(++seq), "uid", s(p, "uid"), "question", s(p, "question"),
					"questionDate", s(p, "questionDate").isEmpty() ? now("yyyy-MM-dd HH:mm:ss") : s(p, "questionDate"), "answer", "", "answerDate", ""));
			return ok("提交成功", null);
		}
		case "Ecom_leaveMsgNoticeNum": {
			int n = 0;
			long since = toLong(s(p, "pushMsgDate"));
			JSONObject reads = db.getJSONObject("reads").optJSONObject(s(p, "device_id"));
			for (JSONObject m : all("pushMessages")) {
				if ((reads == null || !reads.has(m.optString("msg_id"))) && msgTime(m) > since) n++;
			}
			return ok(o("pushMsgNum", n, "time", System.currentTimeMillis()));
		}
		case "systemMsgList":
		case "getSystemMsgListByShopid": {
			JSONArray a = new JSONArray();
			JSONObject reads = db.getJSONObject("reads").optJSONObject(s(p, "device_id"));
			for (JSONObject m : newestFirst(all("pushMessages"))) {
				a.put(new JSONObject(m.toString()).put("isread", reads != null && reads.has(m.optString("msg_id")) ? 1 : 0));
			}
			return ok(a);
		}
		case "setSystemToRead": {
			JSONObject reads = db.getJSONObject("reads");
			if (!reads.has(s(p, "device_id"))) reads.put(s(p, "device_id"), new JSONObject());
			reads.getJSONObject(s(p, "device_id")).put(s(p, "msgid"), true);
			return ok("", null);
		}
		case "userStatistic":
			db.getJSONArray("statistics").put(new JSONObject(p));
			return ok("", null);
		default:
			return reply(404, "未知接口 " + ep, null);
		}
	}

	// ---- handlers too long for the switch ----

	private JSONObject userReg(Map<String, String> p) throws Exception {
		String name = s(p, "username");
		JSONObject u;
		if ("2".equals(s(p, "loginType"))) {
			if (taken("phone", name, null)) throw fail("该手机号已注册");
			if (!codeOk(name, s(p, "validCode"))) throw fail("验证码错误");
			codes.remove(name);
			u = newUser("phone", name, "verifiedPhone", name, "password", s(p, "password"), "tokenID", s(p, "tokenID"));
		} else {
			if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
			if (taken("email", name, null)) throw fail("该邮箱已注册");
			u = newUser("email", name, "password", s(p, "password"), "tokenID", s(p, "tokenID"));
		}
		return ok("注册成功", o("uid", toInt(u.optString("uid"), 0), "integralCount", credits(u), "cid", u.optInt("cardLevel")));
	}

	private JSONObject userCount(JSONObject u) throws JSONException {
		String uid = u.optString("uid");
		int reserves = 0, orders = 0, gifts = 0;
		for (JSONObject r : all("reserves")) if (r.optString("uid").equals(uid) && r.optInt("status") <= 2) reserves++;
		for (JSONObject r : all("orders")) if (r.optString("uid").equals(uid) && r.optInt("status") <= 2) orders++;
		for (JSONObject r : all("giftOrders")) {
			int st = r.optInt("redeemState");
			if (r.optString("uid").equals(uid) && ("1".equals(r.optString("giftType")) ? st <= 6 : st <= 4 || st == 7)) gifts++;
		}
		return ok(o("credits", String.valueOf(credits(u)), "myReserve", reserves, "untreatedOrder", orders, "exchangeGift", gifts));
	}

	private JSONObject checkThridLogin(Map<String, String> p) throws Exception {
		JSONObject u = s(p, "authorize_id").isEmpty() ? null : find("users", "qqId", s(p, "authorize_id"));
		if (!"1".equals(s(p, "create_user"))) {
			if (u == null) throw fail("用户不存在");
			if (u.optBoolean("frozen")) throw new Fail(103, "该用户已冻结", null);
			return ok(o("uid", toInt(u.optString("uid"), 0)));
		}
		if (u != null) throw fail("该QQ账号已注册");
		if (s(p, "authorize_id").isEmpty()) throw fail("授权信息无效");
		u = newUser("password", s(p, "password"), "qqId", s(p, "authorize_id"), "nickname", s(p, "authorize_nick"), "sex", s(p, "sex"), "city", s(p, "city"));
		return ok("注册成功", o("uid", toInt(u.optString("uid"), 0)));
	}

	private JSONObject product(String id) {
		return find("products", "id", id);
	}

	private static long updated(JSONObject d) { return d.optLong("updateTime", 1400000000L); }

	private static String pic(JSONObject d) {
		JSONArray a = d == null ? null : d.optJSONArray("pics");
		return a == null || a.length() == 0 ? "p/none.png" : a.optString(0);
	}

	private void catalog(JSONArray out, String name, int type) throws JSONException {
		int i = 0;
		for (JSONObject c : all(name)) {
			JSONArray ch = new JSONArray();
			int j = 0;
			for (JSONObject s : objs(c.optJSONArray("children"))) {
				ch.put(o("secondMenuID", s.optInt("id"), "secondMenuName", s.optString("name"), "secondMenuPic", s.optString("pic"),
						"orderBy", String.valueOf(++j), "type", type == 0 ? null : type));
			}
			out.put(o("firstMenuID", c.optInt("id"), "firstMenuName", c.optString("name"), "firstMenuPic", img(c.optString("pic"), 1400000000L),
					"updateDate", "1400000000", "orderBy", String.valueOf(++i), "type", type == 0 ? null : type, "children", ch));
		}
	}

	/** goodsProductList / goodsSearch: on-shelf products filtered by keywords, class and attribute ids, sorted. */
	private List<JSONObject> products(Map<String, String> p) throws JSONException {
		String kw = s(p, "keywords").trim(), c1 = s(p, "class1_id"), c2 = s(p, "class2_id"), a1 = s(p, "att1_id"), a2 = s(p, "att2_id");
		List<String> want = new ArrayList<String>();
		if (set(a2)) want.addAll(Arrays.asList(list(a2)));
		else if (set(a1)) {
			for (String g : list(a1)) {
				JSONObject grp = find("attributes", "id", g);
				for (JSONObject ch : objs(grp == null ? null : grp.optJSONArray("children"))) want.add(ch.optString("id"));
			}
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject d : all("products")) {
			if (d.optInt("state", 1) != 1 || !d.optString("name").contains(kw)) continue;
			if ((set(c1) && !c1.equals(d.optString("class1"))) || (set(c2) && !c2.equals(d.optString("class2")))) continue;
			if ((set(a1) || set(a2)) && !any(d.optJSONArray("atts"), want)) continue;
			l.add(d);
		}
		String sort = s(p, "sortType");
		l.sort(Comparator.comparing((JSONObject d) -> new BigDecimal(d.optString("price", "0"))));
		if ("1".equals(sort)) Collections.reverse(l);
		else if (!"0".equals(sort)) l.sort(Comparator.comparingInt((JSONObject d) -> -d.optInt("sales")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : l) {
			out.add(o("dishID", d.optString("id"), "dishName", d.optString("name"), "dishPrice", d.optString("price"),
					"dishContent", d.optString("content"), "dishMainPic", "{base}img/" + pic(d), "totalSales", d.optString("sales"),
					"update_time", String.valueOf(updated(d)), "showPrice", d.optString("showPrice", "1"),
					"showMarketPrice", d.optString("showMarketPrice", "1"), "dishMarketPrice", d.optString("marketPrice"),
					"isHot", d.optString("hot", "0"), "isPopu", d.optString("popu", "0")));
		}
		return out;
	}

	private static boolean any(JSONArray a, List<String> want) {
		for (int i = 0; a != null && i < a.length(); i++) if (want.contains(a.optString(i))) return true;
		return false;
	}

	private static boolean set(String id) { return !id.isEmpty() && !id.equals("0") && !id.equals("-1"); }

	/** goodsSync: "id/time,..." against each product's update time: 0 unchanged, 1 gone or off the shelf, 3 changed. */
	private JSONObject goodsSync(Map<String, String> p) throws JSONException {
		JSONArray a = new JSONArray();
		for (String item : list(s(p, "dish"))) {
			int i = item.indexOf('/');
			String id = i < 0 ? item : item.substring(0, i), time = i < 0 ? "" : dec(item.substring(i + 1));
			JSONObject d = product(id);
			if (d == null || d.optInt("state", 1) != 1) {
				a.put(o("dishID", id, "flag", 1));
				continue;
			}
			long t = clientTime(time), u = updated(d);
			int flag = t >= u ? 0 : 3;
			a.put(o("dishID", id, "flag", flag, "dishName", d.optString("name"), "dishPrice", d.optString("price"),
					"dishContent", d.optString("content"), "dishPic", img(pic(d), u), "updateDate", String.valueOf(u),
					"showPrice", d.optString("showPrice", "1")));
		}
		return ok(a);
	}

	/** Seconds from a Unix time (s or ms) or a "yyyy-MM-dd HH:mm:ss" GMT+8 text; -1 if unreadable. */
	private static long clientTime(String t) {
		long n = toLong(t);
		if (n > 0) return n > 100000000000L ? n / 1000 : n;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			return f.parse(t.trim()).getTime() / 1000;
		} catch (Exception e) {
			return -1;
		}
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private String branchName(String id) {
		JSONObject b = find("branches", "branchID", id);
		return b == null ? db.optJSONObject("shop").optString("name") : b.optString("shopName");
	}

	private JSONObject order(Map<String, String> p, String key) {
		JSONObject u = user(p), or = find("orders", "orderID", s(p, key));
		if (or == null || !or.optString("uid").equals(u.optString("uid"))) throw fail("订单不存在");
		return or;
	}

	private void orderStatus(JSONObject or, int status, String msg, String from) throws JSONException {
		or.put("status", status);
		or.getJSONArray("history").put(o("timeForShow", now("yyyy-MM-dd HH:mm"), "msg", msg, "msgFrom", from));
	}

	/** createOrder: prices from the server's products, delivery fee for home delivery; online payments start unpaid. */
	private JSONObject createOrder(Map<String, String> p) throws JSONException {
		JSONObject u = user(p), v = db.getJSONObject("version");
		int type = toInt(s(p, "consumeType"), 1), pay = toInt(s(p, "payment"), 0);
		JSONObject b = find("branches", "branchID", s(p, "branchID"));
		if (b == null && type == 1) throw fail("请选择门店");
		String[] sw = {null, "can_embed", "can_wappay", "can_comepay", "can_pay_on_delivery", "can_wechatpay"};
		if (pay < 1 || pay > 5 || v.optInt(sw[pay]) != 1 || (pay == 3 && type != 1) || (pay == 4 && type != 0)) throw fail("不支持该支付方式");
		if (type == 0 && v.optInt("support_shop_delivery") != 1) throw fail("本店暂不支持送货上门");
		BigDecimal total = BigDecimal.ZERO;
		JSONArray goods = new JSONArray();
		for (String item : list(s(p, "goods"))) {
			String[] ic = item.split("-");
			JSONObject d = product(ic[0]);
			int n = ic.length > 1 ? toInt(ic[1], 0) : 0;
			if (d == null || d.optInt("state", 1) != 1) throw fail("商品已下架" + (d == null ? "" : "：" + d.optString("name")));
			if (n < 1) throw fail("商品数量不正确");
			goods.put(o("id", d.optInt("id"), "count", n, "price", d.optString("price")));
			total = total.add(new BigDecimal(d.optString("price")).multiply(BigDecimal.valueOf(n)));
		}
		if (goods.length() == 0) throw fail("请选择商品");
		JSONObject c = find(u.getJSONArray("contacts"), "contactID", s(p, "contactId")), a = find(u.getJSONArray("addresses"), "addressID", s(p, "addressId"));
		BigDecimal fee = BigDecimal.ZERO;
		if (type == 0) {
			if (a == null) throw fail("请填写收货地址");
			fee = new BigDecimal(v.optString("shop_delivery_price", "0"));
		}
		String id = now("yyyyMMdd") + (++seq);
		db.getJSONArray("orders").put(o("orderID", id, "uid", u.optString("uid"), "status", pay == 3 || pay == 4 ? 2 : 1, "payment", pay,
				"consumeType", type, "branchID", s(p, "branchID"), "phone", s(p, "phone"), "contactName", c == null ? u.optString("nickname") : c.optString("contactName"),
				"sendAddress", type == 0 ? a.optString("province") + a.optString("city") + a.optString("district") + a.optString("addressName") : "",
				"sendTime", s(p, "sendTime"), "remark", s(p, "remark"), "price", total.add(fee).setScale(2).toPlainString(),
				"deliveryPrice", fee.doubleValue(), "date", now("yyyy-MM-dd"), "time", now("HH:mm:ss"), "goods", goods,
				"history", new JSONArray().put(o("timeForShow", now("yyyy-MM-dd HH:mm"), "msg", "订单已提交，等待商家确认", "msgFrom", "0"))));
		return ok("下单成功", o("orderID", id));
	}

	private static JSONObject find(JSONArray a, String key, String value) {
		for (JSONObject j : objs(a)) if (j.optString(key).equals(value)) return j;
		return null;
	}

	private JSONObject payment(Map<String, String> p) throws JSONException {
		JSONObject or = order(p, "orderID");
		if (or.optInt("status") != 1) throw fail("该订单无需支付");
		int pay = or.optInt("payment");
		JSONObject d = o("payment", pay);
		// The page this points to is served by this server itself, so no payment provider's site
		// is involved.
		if (pay == 2) d.put("request_data", "{base}web/pay?orderID=" + or.optString("orderID"));
		else if (pay == 1) {
			// The partner and sign values are fixed, so no payment provider would accept this
			// order string; a real one is signed with the merchant's key.
			d.put("request_data", "partner=\"stub\"&out_trade_no=\"" + or.optString("orderID") + "\"&subject=\"" + branchName(or.optString("branchID"))
					+ "\"&total_fee=\"" + or.optString("price") + "\"&sign=\"stub\"");
		} else if (pay == 5) {
			// These values are fixed or made from the order id, while WeChat Pay needs a prepay id
			// issued by its own servers and a signature made with the merchant key. The
			// WXAPIFactory stub never looks at them.
			d.put("appId", "wxstub").put("partnerId", "1900000109").put("prepayId", "wx" + or.optString("orderID")).put("nonceStr", md5(or.optString("orderID")))
					.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000)).put("packageValue", "Sign=WXPay").put("sha1", md5("sign" + or.optString("orderID")));
		} else throw fail("该订单无需在线支付");
		return ok(d);
	}

	private static JSONArray defaults(JSONArray a, boolean onlyDefault) {
		if (!onlyDefault) return a;
		JSONArray r = new JSONArray();
		for (JSONObject j : objs(a)) if (j.optInt("isDefault") == 1) r.put(j);
		if (r.length() == 0 && a.length() > 0) r.put(a.opt(0));
		return r;
	}

	private static void addDefault(JSONArray a, JSONObject item, String isDefault) throws JSONException {
		boolean def = "1".equals(isDefault) || a.length() == 0;
		if (def) for (JSONObject j : objs(a)) j.put("isDefault", 0);
		a.put(item.put("isDefault", def ? 1 : 0));
	}

	private static void sync(JSONObject u, String name, String idKey, String del, String def) throws JSONException {
		JSONArray keep = new JSONArray();
		List<String> gone = Arrays.asList(list(del));
		for (JSONObject j : objs(u.getJSONArray(name))) {
			if (!gone.contains(j.optString(idKey))) keep.put(def.isEmpty() ? j : j.put("isDefault", def.equals(j.optString(idKey)) ? 1 : 0));
		}
		u.put(name, keep);
	}

	private static JSONObject giftItem(JSONObject g) throws JSONException {
		return o("giftID", g.optString("id"), "giftName", g.optString("name"), "giftIntegral", g.optString("integral"),
				"giftContent", g.optString("content"), "giftPic", new JSONArray().put(o("img", g.optString("pic"))), "giftType", g.optString("type"));
	}

	/** addImpGiftsOrder: checks the login password, stock and points, takes the points, makes an exchange code. */
	private JSONObject giftOrder(Map<String, String> p) throws JSONException {
		JSONObject u = user(p), g = find("gifts", "id", s(p, "giftid"));
		int n = toInt(s(p, "giftnumber"), 0);
		if (g == null) throw fail("礼品不存在");
		if (n < 1) throw fail("请输入兑换数量");
		if (!u.optString("password").equalsIgnoreCase(s(p, "password"))) throw fail("密码错误");
		if (g.optInt("stock") < n) throw fail("库存不足");
		int cost = g.optInt("integral") * n;
		if (credits(u) < cost) throw fail("积分不足，需要" + cost + "积分");
		boolean pickup = "1".equals(s(p, "typeofsend"));
		if (pickup && find("branches", "branchID", s(p, "branchid")) == null) throw fail("请选择自提门店");
		if (!pickup && s(p, "address").isEmpty()) throw fail("请填写收货地址");
		if (s(p, "name").isEmpty() || s(p, "phone").isEmpty()) throw fail("请填写收货人和电话");
		g.put("stock", g.optInt("stock") - n);
		points(u, -cost, "兑换礼品：" + g.optString("name"));
		String no;
		do no = "G" + (++seq); while (find("giftOrders", "orderNumber", no) != null);
		db.getJSONArray("giftOrders").put(o("orderNumber", no, "uid", u.optString("uid"), "giftID", g.optString("id"),
				"giftNumber", String.valueOf(n), "typeOfSend", pickup ? "1" : "2", "name", g.optString("name"), "receiver", s(p, "name"), "phone", s(p, "phone"),
				"totalScore", String.valueOf(cost), "address", s(p, "address"), "remark", s(p, "remark"), "orderDate", now("yyyy-MM-dd HH:mm"),
				"branchID", s(p, "branchid"), "redeemState", "1", "verify", String.format("%06d", random.nextInt(1000000)), "giftType", g.optString("type")));
		return ok("提交订单成功", null);
	}

	/** creditsSwap: type 11 shop points to woo (rate p_woo/p_credits), 10 woo to points (p_credits/p_woo, 10% fee). */
	private JSONObject creditsSwap(Map<String, String> p) throws JSONException {
		JSONObject u = user(p), w = woo(u), c = db.getJSONObject("credits");
		int val = toInt(s(p, "swapval"), 0), pc = c.optInt("p_credits"), pw = c.optInt("p_woo");
		if (w == null) throw fail("请先绑定哇点账号");
		if (val < 1 || pc < 1 || pw < 1) throw fail("兑换数量不正确");
		if ("11".equals(s(p, "type"))) {
			int gain = val * pw / pc;
			if (credits(u) < val) throw fail("积分不足");
			if (gain < 1) throw fail("兑换数量太少");
			points(u, -val, "积分兑换哇点");
			w.put("woo", w.optLong("woo") + gain);
			u.put("credits2woo", u.optLong("credits2woo") + val);
			return ok("兑换成功，获得" + gain + "哇点", null);
		}
		int gain = (int) Math.floor((double) val * pc / pw * 0.9);
		if (w.optLong("woo") < val) throw fail("哇点不足");
		if (gain < 1) throw fail("兑换数量太少");
		w.put("woo", w.optLong("woo") - val);
		points(u, gain, "哇点兑换积分");
		u.put("woo2credits", u.optLong("woo2credits") + val);
		return ok("兑换成功，获得" + gain + "积分", null);
	}

	/** BindAccount: 101 wrong account, 102 bound to another user (rebind with flag=1), 100 bound. */
	private JSONObject bindWoo(Map<String, String> p) throws JSONException {
		JSONObject u = user(p), w = find("wooAccounts", "account", s(p, "woo_account"));
		if (w == null || !w.optString("password").equalsIgnoreCase(s(p, "woo_password"))) throw fail("哇点账号或密码错误");
		JSONObject other = null;
		for (JSONObject x : all("users")) if (x != u && w.optString("account").equals(x.optString("woo"))) other = x;
		if (other != null && !"1".equals(s(p, "flag"))) {
			throw new Fail(102, "该哇点账号已绑定其他账号，是否重新绑定？", new JSONArray().put(o("id", other.optString("uid"), "uid", other.optString("uid"),
					"shopid", "1", "kst_account", other.optString("nickname"), "woo_account", w.optString("account"),
					"change_count", other.optInt("wooChanges"), "bind_status", "1")));
		}
		if (other != null) other.put("woo", "");
		if (!w.optString("account").equals(u.optString("woo"))) u.put("woo", w.optString("account")).put("wooChanges", u.optInt("wooChanges") + 1);
		return ok("绑定成功", o("change_count", u.optInt("wooChanges")));
	}

	/** fastReserve: needs a verified phone (code 102 asks for the SMS code), unless it follows an order. */
	private JSONObject fastReserve(Map<String, String> p) throws Exception {
		JSONObject u = user(p), b = find("branches", "branchID", s(p, "branchID"));
		String phone = s(p, "phone");
		if (b == null) throw fail("请选择门店");
		Date when;
		try {
			when = new SimpleDateFormat("yyyy/M/d_HH:mm").parse(s(p, "orderDate"));
		} catch (Exception e) {
			throw fail("请选择预约时间");
		}
		int persons = toInt(s(p, "personNumber"), 0);
		if (persons < 1 || persons > 60) throw fail("人数应为1-60");
		if (s(p, "name").isEmpty() || phone.isEmpty()) throw fail("请填写姓名和电话");
		if (!s(p, "relateOrderId").isEmpty()) order(p, "relateOrderId");
		else if ("1".equals(s(p, "hasKeyword"))) {
			if (!codeOk(phone, s(p, "keywords"))) throw new Fail(102, s(p, "keywords").isEmpty() ? "请输入验证码" : "验证码错误", null);
			codes.remove(phone);
			u.put("verifiedPhone", phone);
		} else if (!phone.equals(u.optString("verifiedPhone"))) throw new Fail(102, "请先验证手机号", null);
		String id;
		do id = "R" + (++seq); while (find("reserves", "reserveNumber", id) != null);
		db.getJSONArray("reserves").put(o("reserveNumber", id, "uid", u.optString("uid"), "status", 1, "branchID", b.optString("branchID"),
				"personNumber", String.valueOf(persons), "date", new SimpleDateFormat("yyyy-MM-dd").format(when),
				"time", new SimpleDateFormat("HH:mm").format(when), "personName", s(p, "name"), "phone", phone, "remark", s(p, "remark"),
				"revert", "", "relateOrderId", s(p, "relateOrderId")));
		return ok("预约成功", o("orderFormID", id));
	}

	private JSONObject reserve(Map<String, String> p) {
		JSONObject u = user(p), r = find("reserves", "reserveNumber", s(p, "reserveId"));
		if (r == null || !r.optString("uid").equals(u.optString("uid"))) throw fail("预约不存在");
		return r;
	}

	private JSONObject reserveItem(JSONObject r) throws JSONException {
		JSONObject b = find("branches", "branchID", r.optString("branchID"));
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(r.optString("date")));
		} catch (Exception e) {
			// keeps today
		}
		return o("reserveNumber", r.optString("reserveNumber"), "personNumber", r.optString("personNumber"), "date", r.optString("date"),
				"time", r.optString("time"), "weekday", String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1), "status", r.optString("status"),
				"shopName", b == null ? "" : b.optString("shopName"), "address", b == null ? "" : b.optString("shopAddress"));
	}

	private JSONObject card(int level) {
		return find("cards", "level", String.valueOf(level));
	}

	private JSONArray branchMenu() throws JSONException {
		Map<String, Map<String, JSONArray>> tree = new LinkedHashMap<String, Map<String, JSONArray>>();
		for (JSONObject b : all("branches")) {
			if (!"1".equals(b.optString("shopid"))) continue;
			Map<String, JSONArray> cities = tree.computeIfAbsent(b.optString("province"), k -> new LinkedHashMap<String, JSONArray>());
			JSONArray ds = cities.computeIfAbsent(b.optString("cityName"), k -> new JSONArray());
			if (find(ds, "thirdLevelName", b.optString("district")) == null) {
				ds.put(o("thirdLevelName", b.optString("district"), "cityName", b.optString("cityName"), "districtName", b.optString("areaName")));
			}
		}
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Map<String, JSONArray>> pe : tree.entrySet()) {
			JSONArray second = new JSONArray();
			for (Map.Entry<String, JSONArray> ce : pe.getValue().entrySet()) second.put(o("secondLevelName", ce.getKey(), "thirdLevels", ce.getValue()));
			a.put(o("firstLevelName", pe.getKey(), "secondLevels", second));
		}
		return a;
	}

	/** A promotion with its status from today's date: 1 ongoing, 2 not started, 3 ended. */
	private static JSONObject promotion(JSONObject pr) throws JSONException {
		String today = now("yyyy-MM-dd");
		int status = today.compareTo(pr.optString("startDate")) < 0 ? 2 : today.compareTo(pr.optString("endDate")) > 0 ? 3 : 1;
		return o("promotionsID", pr.optString("id"), "promotionsTitle", pr.optString("title"),
				"promotionsPic", new JSONArray().put(img(pr.optString("pic"), 1400000000L)), "startDate", pr.optString("startDate"),
				"endDate", pr.optString("endDate"), "status", status);
	}

	private static long msgTime(JSONObject m) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(m.optString("addtime")).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	// ---- web pages ----

	/** HTML for /web/<name> and /download; null means "serve the picture" (image names). */
	private String page(String name, Map<String, String> p) throws JSONException {
		String id = s(p, "orderID");
		if (name.equals("pay")) {
			return html("支付", "<p>订单 " + id + "</p><p><a id=\"pay\" href=\"paid?orderID=" + id + "\">确认支付</a></p>"
					+ "<p><a href=\"javascript:window.AndroidMethod.stopPay()\">取消</a></p>");
		}
		if (name.equals("paid")) {
			JSONObject or = find("orders", "orderID", id);
			if (or == null || or.optInt("status") != 1) return html("支付", "<p>订单不能支付</p><script>window.AndroidMethod&&AndroidMethod.stopPay();</script>");
			// Following the confirm link marks the order paid, and no money is taken.
			orderStatus(or, 2, "支付成功", "0");
			return html("支付", "<p>支付成功</p><script>window.AndroidMethod&&AndroidMethod.successPay();</script>");
		}
		if (name.equals("download")) return html("下载", "<p>下载 " + db.getJSONObject("shop").optString("name") + " 客户端（shopid " + s(p, "shopid") + "）</p>");
		if (name.matches("(?i).*\\.(png|jpe?g|gif)")) return null;
		JSONObject pages = db.optJSONObject("pages");
		return html(name, pages != null && pages.has(name) ? pages.getString(name) : "<h3>" + name + "</h3><p>" + db.getJSONObject("shop").optString("name") + "</p>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
