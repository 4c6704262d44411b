// Stand-in for the app's backend (api.app.example) and the outside hosts it reaches (SMS gateway,
// Qiniu upload, Alibaba media, file host, Easemob chat): a JDK HttpServer that answers by path
// whatever the host, with its state in memory. Start: StubServer.start(port) or main [port].
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
	static final Gson GSON = new Gson();
	static final java.nio.charset.Charset L1 = StandardCharsets.ISO_8859_1, U8 = StandardCharsets.UTF_8;

	interface Route { Object run(Req r) throws Exception; }

	/** An answer the envelope reports as failure: errorCode and message. */
	static class Fail extends RuntimeException {
		final int code;
		Fail(int code, String msg) { super(msg); this.code = code; }
	}

	/** An answer sent as is (files, HTML, the other hosts' JSON). */
	static class Raw {
		final int status; final String type; final byte[] body;
		Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
		static Raw json(int status, Object o) { return new Raw(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(U8)); }
		static Raw text(int status, String type, String s) { return new Raw(status, type + "; charset=utf-8", s.getBytes(U8)); }
	}

	static class Req {
		String path, host, method;
		final Map<String, String> p = new HashMap<>(), fileNames = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		Store.User me;
		String sid;
		String p(String k) { return p.get(k); }
		String p(String k, String def) { String v = p.get(k); return v == null || v.isEmpty() ? def : v; }
		String need(String k) { String v = p.get(k); if (v == null || v.trim().isEmpty()) throw new Fail(-2, "缺少参数 " + k); return v.trim(); }
		int i(String k, int def) { try { return Integer.parseInt(p.get(k).trim()); } catch (Exception e) { return def; } }
		int id() { int v = i("id", -1); if (v < 0) throw new Fail(-2, "缺少参数 id"); return v; }
		boolean on(String k) { return "true".equalsIgnoreCase(p.get(k)); }
		/** Adds v to the set when isActive is true, else takes it out. */
		<T> void toggle(java.util.Set<T> set, T v) { if (on("isActive")) set.add(v); else set.remove(v); }
		Store.User me() { if (me == null) throw new Fail(-1, "登录已过期，请重新登录"); return me; }
	}

	final Store d;
	final Map<String, Route> routes = new HashMap<>();
	final Map<String, Route> prefixes = new LinkedHashMap<>();
	private HttpServer http;

	StubServer() {
		d = new Store();
		Accounts.init(this);
		Events.init(this);
		Posts.init(this);
		Hosts.init(this);
	}

	void on(String path, Route r) { routes.put(path, r); }
	void prefix(String path, Route r) { prefixes.put(path, r); }

	public static StubServer start(int port) throws Exception {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		s.http.createContext("/", s::handle);
		s.http.start();
		return s;
	}

	public int port() { return http.getAddress().getPort(); }

	public void stop() { http.stop(0); }

	/** The last SMS code the gateway made for that phone, or null. */
	public String smsCode(String phone) { return d.sms.get(phone); }

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stub server listening on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) {
		Object out;
		try {
			Req r = parse(ex);
			out = dispatch(r);
		} catch (Fail f) {
			out = fail(f.code, f.getMessage());
		} catch (Throwable t) {
			t.printStackTrace();
			out = fail(3, "服务器错误: " + t);
		}
		try {
			Raw raw = out instanceof Raw ? (Raw) out : out == null ? Raw.text(200, "application/json", "{\"flag\":true,\"data\":null}") : Raw.json(200, envelope(out));
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(raw.body); }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private Object dispatch(Req r) throws Exception {
		Route route = routes.get(r.path);
		if (route == null) for (Map.Entry<String, Route> e : prefixes.entrySet())
			if (r.path.startsWith(e.getKey())) { route = e.getValue(); break; }
		if (route == null) return Raw.text(404, "text/plain", "no such path: " + r.path);
		if (r.path.startsWith("/member/") && r.me == null && !r.path.equals("/member/getUserDB")) r.me();
		return route.run(r);
	}

	static Map<String, Object> envelope(Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("flag", true);
		m.put("data", data);
		return m;
	}

	static Raw fail(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("flag", false);
		m.put("errorCode", code);
		m.put("message", msg);
		return Raw.json(200, m);
	}

	private Req parse(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.path = ex.getRequestURI().getPath();
		r.method = ex.getRequestMethod();
		r.host = ex.getRequestHeaders().getFirst("Host");
		if (r.host == null) r.host = ex.getRequestURI().getHost();
		String q = ex.getRequestURI().getRawQuery();
		form(q == null ? null : q.replace('?', '&'), r.p);
		byte[] body = readAll(ex.getRequestBody());
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
		else if (body.length > 0) form(new String(body, U8), r.p);
		r.sid = ex.getRequestHeaders().getFirst("sessionid");
		if (r.sid == null || r.sid.isEmpty() || r.sid.equals("null")) r.sid = r.p.get("sid");
		r.me = r.sid == null ? null : d.users.get(d.sessions.getOrDefault(r.sid, -1));
		return r;
	}

	static void form(String s, Map<String, String> into) throws Exception {
		if (s == null) return;
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
			into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
	}

	/** Splits a multipart/form-data body into fields (r.p) and file parts (r.files, r.fileNames). */
	static void multipart(byte[] body, String boundary, Req r) {
		String all = new String(body, L1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (name == null) continue;
			byte[] bytes = data.getBytes(L1);
			if (file != null) { r.files.put(name, bytes); r.fileNames.put(name, new String(file.getBytes(L1), U8)); }
			else r.p.put(name, new String(bytes, U8));
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}
}
