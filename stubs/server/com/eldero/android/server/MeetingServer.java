package com.eldero.android.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 会议服务器的替身（测试与启动用）：代替 App 所连的会议服务器 http://mcs-server.example/mcs/ 的
 * interface/*.do 接口、关于我们页面、文档与 APK 下载、页面传给 ChooseImage/Video 插件的上传地址
 * （/mcs/interface/upload.do），以及 UserLogin 调用的政务登录 /zjzw/app/interface/loginperson.do。
 * 数据来自同目录的 meeting-server.json；之后请求所做的改动（密码、头像、签到、提问、上传）只存在内存里。
 * 只绑定 127.0.0.1；App 经 http.proxyHost/http.proxyPort 指向它，请求行带完整 URL，按路径应答，不论主机名。
 */
public class MeetingServer implements HttpHandler {

	private static final String CONF_KEYS = "confId code confName check startTime endTime orgName location posterPath showType confType confNote userflag postertype modelType validity logoimageurl istodayconf isnow";
	private static final String FILE_KEYS = "fileId fileName fileFullName dataType purview fileSize fileTime parid orderId logoPath showType source author outurl filevideotype abs surveyId";
	private static final String MATERIAL_KEYS = "abs author datatype=dataType fileid=fileId logopath=logoPath name=fileName orderid=orderId showtype=showType source";

	private final HttpServer server;
	private final Map<String, Object> data;
	/** 服务器提供的文件：数据里的资源与上传存下的文件（/mcs/upload/...），路径 → 内容 */
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private int seq;

	@SuppressWarnings("unchecked")
	public MeetingServer(int port) throws IOException {
		InputStream in = MeetingServer.class.getResourceAsStream("meeting-server.json");
		if (in == null) {
			in = new FileInputStream("stubs/server/com/eldero/android/server/meeting-server.json");
		}
		try (InputStream i = in) {
			data = (Map<String, Object>) new Json(new String(i.readAllBytes(), UTF_8)).value();
		}
		for (Map.Entry<String, Object> e : ((Map<String, Object>) data.get("resources")).entrySet()) {
			String v = (String) e.getValue();
			files.put(e.getKey(), v.startsWith("base64:") ? Base64.getDecoder().decode(v.substring(7)) : v.getBytes(UTF_8));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	public void start() {
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		MeetingServer s = new MeetingServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		s.start();
		System.out.println("会议服务器替身已启动: 127.0.0.1:" + s.getPort());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			answer(ex);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath();
		String host = "http://" + (uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host"));
		Map<String, String> p = new HashMap<>();
		List<String[]> parts = new ArrayList<>(); // 上传的文件：{字段名, 文件名, 内容(ISO-8859-1)}
		form(uri.getRawQuery(), p);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		if (ct != null && ct.startsWith("multipart/")) {
			String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : body.split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) {
					continue;
				}
				String head = part.substring(0, h), value = part.substring(h + 4, part.length() - 2);
				String name = attr(head, "name"), fileName = attr(head, "filename");
				if (fileName != null && !fileName.isEmpty()) {
					parts.add(new String[] { name, utf8(fileName), value });
				} else {
					p.put(name, utf8(value));
				}
			}
		} else {
			form(body, p);
		}
		Map<String, Object> m = meeting(p), f = file(m, p.get("fileid"));
		Map<String, Object> out;
		switch (path) {
		case "/mcs/interface/islogin.do":
			out = map(data, "settings");
			break;
		case "/mcs/interface/login.do": {
			Map<String, Object> u = user(p.get("loginid"), p.get("password"));
			if (u == null) {
				out = obj("result", "false", "message", "用户名或密码错误");
			} else {
				out = new LinkedHashMap<>(u);
				out.remove("confs");
				out.put("result", "true");
			}
			break;
		}
		case "/mcs/interface/conflist.do": {
			Map<String, Object> u = user(p.get("loginid"), p.get("password"));
			if (u == null) {
				out = obj("result", "false", "message", "用户名或密码错误");
				break;
			}
			Map<String, List<Object>> groups = new LinkedHashMap<>();
			for (Map<String, Object> c : list(data, "meetings")) {
				if (((List<?>) u.get("confs")).contains(c.get("confId"))) {
					groups.computeIfAbsent((String) c.get("group"), k -> new ArrayList<>()).add(pick(c, CONF_KEYS));
				}
			}
			List<Object> conferences = new ArrayList<>();
			groups.forEach((k, v) -> conferences.add(obj("name", k, "confarray", v)));
			out = obj("conferences", conferences);
			break;
		}
		case "/mcs/interface/index.do":
			if (m == null) {
				out = obj("result", "false", "message", "会议不存在或会议码错误");
			} else {
				out = pick(m, "url confName flag logourl issign conftype=confType");
				out.put("hassign", "0");
				for (Map<String, Object> s : list(m, "signs")) {
					if (s.get("loginid").equals(p.getOrDefault("loginid", ""))) {
						out.put("hassign", "1");
					}
				}
			}
			break;
		case "/mcs/interface/signnew.do":
			if (m == null) {
				out = obj("result", "false", "message", "会议不存在");
			} else {
				list(m, "signs").add(obj("signname", p.getOrDefault("signname", ""), "mobile", p.getOrDefault("mobile", ""), "loginid", p.getOrDefault("loginid", "")));
				String url = (String) m.get("url");
				out = obj("result", "true", "url", url, "htmlname", url.substring(url.lastIndexOf('/') + 1));
			}
			break;
		case "/mcs/interface/updatepass.do": {
			Map<String, Object> u = user(p.get("loginid"), p.get("oldpassword"));
			if (u == null) {
				out = obj("result", "false", "reason", "原密码错误");
				break;
			}
			out = obj("result", "true", "message", "修改成功");
			if (p.get("password") != null && !p.get("password").isEmpty()) {
				u.put("password", p.get("password"));
			}
			for (String[] part : parts) {
				if ("picfile".equals(part[0])) {
					u.put("iconpath", store(host, part));
					out.put("iconpath", u.get("iconpath"));
				}
			}
			break;
		}
		case "/mcs/interface/confversion.do":
			out = map(data, "version");
			break;
		case "/mcs/interface/fileslist.do": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> x : children(m, p.get("parid"))) {
				rows.add(pick(x, FILE_KEYS));
			}
			out = obj("file", rows);
			break;
		}
		case "/mcs/interface/allfileslist.do": {
			List<Object> rows = new ArrayList<>();
			for (Map<String, Object> folder : children(m, p.get("parid"))) {
				if ("0".equals(folder.get("dataType"))) {
					List<Object> resources = new ArrayList<>();
					for (Map<String, Object> x : children(m, (String) folder.get("fileId"))) {
						Map<String, Object> r = pick(x, MATERIAL_KEYS + " fileFullName");
						String outurl = (String) x.getOrDefault("outurl", "");
						r.put("weburl", outurl.isEmpty() ? host + "/mcs/interface/filesdetail.do?clienttype=3&confid=" + m.get("confId") + "&code=" + m.get("code") + "&fileid=" + x.get("fileId") : outurl);
						resources.add(r);
					}
					Map<String, Object> r = pick(folder, MATERIAL_KEYS);
					r.put("resourcetitle", resources);
					rows.add(r);
				}
			}
			out = obj("file", rows);
			break;
		}
		case "/mcs/interface/filesdetail.do":
			send(ex, 200, "text/html;charset=UTF-8", (f == null ? "" : (String) f.getOrDefault("html", "")).getBytes(UTF_8));
			return;
		case "/mcs/interface/filesdown.do":
			if (f == null || f.get("bytes") == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				send(ex, 200, "application/octet-stream", ((String) f.get("bytes")).getBytes(UTF_8));
			}
			return;
		case "/mcs/interface/queslist.do": {
			if (f == null) {
				out = obj("result", "false", "message", "互动板块不存在");
				break;
			}
			List<Map<String, Object>> ques = new ArrayList<>(list(f, "ques"));
			ques.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("time")), Long.parseLong((String) a.get("time"))));
			int size = Integer.parseInt(p.getOrDefault("pagesize", "10")), from = (Integer.parseInt(p.getOrDefault("pagenum", "1")) - 1) * size;
			List<Object> page = new ArrayList<>();
			for (int i = Math.max(from, 0); i < Math.min(from + size, ques.size()); i++) {
				page.add(pick(ques.get(i), "quesid time askername guestname ques iconpath"));
			}
			out = obj("queslist", page, "topimgpath", f.getOrDefault("logoPath", ""));
			break;
		}
		case "/mcs/interface/submitques.do": {
			String q = p.getOrDefault("ques", "").trim();
			if (f == null) {
				out = obj("result", "false", "message", "互动板块不存在");
			} else if (q.isEmpty()) {
				out = obj("result", "false", "message", "提问内容不能为空");
			} else {
				String guestName = "";
				for (Map<String, Object> g : list(f, "guests")) {
					if (g.get("guestid").equals(p.get("guestid"))) {
						guestName = (String) g.get("name");
					}
				}
				List<Map<String, Object>> ques = list(f, "ques");
				ques.add(obj("quesid", String.valueOf(ques.size() + 1), "time", String.valueOf(System.currentTimeMillis()), "askername", p.getOrDefault("askername", ""),
						"guestname", guestName, "ques", q, "iconpath", p.getOrDefault("iconPath", ""), "loginid", p.getOrDefault("loginid", "")));
				out = obj("result", "true", "message", "提问成功");
			}
			break;
		}
		case "/mcs/interface/guestlist.do": {
			List<Object> guests = new ArrayList<>();
			for (Map<String, Object> g : f == null ? new ArrayList<Map<String, Object>>() : list(f, "guests")) {
				Map<String, Object> r = pick(g, "guestid name headimgpath");
				r.put("confid", p.get("confid"));
				r.put("fileid", p.get("fileid"));
				guests.add(r);
			}
			out = obj("guests", guests);
			break;
		}
		case "/mcs/interface/upload.do":
			if (parts.isEmpty()) {
				out = obj("result", "false", "errorMsg", "没有收到文件", "message", "没有收到文件");
			} else {
				for (String[] part : parts) {
					store(host, part);
				}
				out = obj("result", "true", "autoaudit", "true", "message", "上传成功");
			}
			break;
		case "/zjzw/app/interface/loginperson.do":
			out = obj("result", "false", "message", "用户名或密码错误");
			for (Map<String, Object> g : list(data, "gov")) {
				if (g.get("loginname").equals(p.get("loginname")) && g.get("password").equals(p.get("password"))) {
					out = obj("username", g.get("username"));
				}
			}
			break;
		default:
			byte[] b = files.get(path);
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.matches(".*\\.html?") ? "text/html;charset=UTF-8"
					: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
			send(ex, b == null ? 404 : 200, type, b == null ? new byte[0] : b);
			return;
		}
		StringBuilder sb = new StringBuilder();
		Json.write(sb, out);
		send(ex, 200, "application/json;charset=UTF-8", sb.toString().getBytes(UTF_8));
	}

	/** 按 confid 与 code 找会议 */
	private Map<String, Object> meeting(Map<String, String> p) {
		for (Map<String, Object> c : list(data, "meetings")) {
			if (c.get("confId").equals(p.get("confid")) && c.get("code").equals(p.get("code"))) {
				return c;
			}
		}
		return null;
	}

	private Map<String, Object> file(Map<String, Object> m, String fileId) {
		for (Map<String, Object> x : m == null ? new ArrayList<Map<String, Object>>() : list(m, "files")) {
			if (x.get("fileId").equals(fileId)) {
				return x;
			}
		}
		return null;
	}

	private List<Map<String, Object>> children(Map<String, Object> m, String parId) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (Map<String, Object> x : m == null ? l : list(m, "files")) {
			if (x.get("parid").equals(parId)) {
				l.add(x);
			}
		}
		return l;
	}

	private Map<String, Object> user(String loginId, String password) {
		for (Map<String, Object> u : list(data, "users")) {
			if (u.get("loginid").equals(loginId) && u.get("password").equals(password)) {
				return u;
			}
		}
		return null;
	}

	/** 存下上传的文件，返回它在本服务器上的地址 */
	private String store(String host, String[] part) {
		String path = "/mcs/upload/" + (++seq) + "_" + part[1].replaceAll("[^\\w.-]", "_");
		files.put(path, part[2].getBytes(ISO_8859_1));
		return host + path;
	}

	/** 取出所列字段，"出=入" 表示换名，缺的字段为 "" */
	private static Map<String, Object> pick(Map<String, Object> m, String keys) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (String k : keys.split(" ")) {
			String[] kv = k.split("=");
			r.put(kv[0], m.getOrDefault(kv[kv.length - 1], ""));
		}
		return r;
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Map<String, Object> m, String key) {
		return (Map<String, Object>) m.get(key);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		return (List<Map<String, Object>>) m.computeIfAbsent(key, k -> new ArrayList<>());
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	private static String attr(String head, String key) {
		Matcher mt = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return mt.find() ? mt.group(1) : null;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(ISO_8859_1), UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** 最小的 JSON 读写：对象读成 LinkedHashMap，数组读成 ArrayList，数字读成 Long/Double */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							String k = (String) value();
							skip();
							i++; // ':'
							m.put(k, value());
						} else {
							l.add(value());
						}
						skip();
					} while (s.charAt(i++) == ',');
				}
				return c == '{' ? m : l;
			}
			if (c == '"') {
				StringBuilder b = new StringBuilder();
				while ((c = s.charAt(++i)) != '"') {
					if (c == '\\') {
						c = s.charAt(++i);
						if (c == 'u') {
							c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
							i += 4;
						} else if ("bfnrt".indexOf(c) >= 0) {
							c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
						}
					}
					b.append(c);
				}
				i++;
				return b.toString();
			}
			int start = i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String t = s.substring(start, i);
			return t.equals("null") ? null : t.equals("true") || t.equals("false") ? Boolean.valueOf(t) : t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		static void write(StringBuilder sb, Object o) {
			if (o instanceof Map || o instanceof List) {
				boolean isMap = o instanceof Map;
				sb.append(isMap ? '{' : '[');
				String sep = "";
				for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (List<?>) o) {
					sb.append(sep);
					if (isMap) {
						write(sb, ((Map.Entry<?, ?>) e).getKey());
						sb.append(':');
						e = ((Map.Entry<?, ?>) e).getValue();
					}
					write(sb, e);
					sep = ",";
				}
				sb.append(isMap ? '}' : ']');
			} else if (o instanceof String) {
				sb.append('"');
				for (char c : ((String) o).toCharArray()) {
					if (c == '"' || c == '\\') {
						sb.append('\\').append(c);
					} else if (c < 0x20) {
						sb.append(String.format("\\u%04x", (int) c));
					} else {
						sb.append(c);
					}
				}
				sb.append('"');
			} else {
				sb.append(o);
			}
		}
	}
}
