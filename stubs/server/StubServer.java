package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * 替身服务器（stand-in back end）：在 127.0.0.1 上代替应用的后台，数据放在内存（Store）。
 * 路由：/api/ 与 /test/api/ {success,message,result}；/port/ {error,msg,data}；/niao/ {code,msg,body}；
 * /upload 分片上传 {error,data}；/files/ 取文件。各业务的接口在 XxxApi.register(this) 里登记。
 */
public class StubServer {

	/** 接口处理：返回 result/data/body 的值，失败时抛出 Fail */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	/** 业务失败：回 success=false（error=1、code=0）和这条消息 */
	public static class Fail extends RuntimeException {
		final Object value;

		public Fail(String message) {
			this(message, null);
		}

		/** 失败回复也带 result（如 user/checkRegister 回已注册的 user_id） */
		public Fail(String message, Object value) {
			super(message);
			this.value = value;
		}
	}

	static final File DIR = new File("stubs/server");

	public final Store store;
	private final Map<String, Handler> api = new HashMap<String, Handler>();
	private final Map<String, Handler> port = new HashMap<String, Handler>();
	private final Map<String, Handler> niao = new HashMap<String, Handler>();
	/** 自己写应答的路径（如 /soap），按完整路径 */
	private final Map<String, HttpHandler> raw = new HashMap<String, HttpHandler>();
	/** 未传完的上传：identifier → 序号 → 分片 */
	private final Map<String, TreeMap<Integer, byte[]>> chunks = new HashMap<String, TreeMap<Integer, byte[]>>();
	private HttpServer http;
	private ExecutorService executor;

	public StubServer() {
		store = new Store(DIR);
		StartApi.register(this);
		AccountsApi.register(this);
		PropertyApi.register(this);
		ShopApi.register(this);
		ListsApi.register(this);
		AlarmApi.register(this);
		HealthApi.register(this);
		PermitApi.register(this);
	}

	/** 在 port 上启动（0 为任一空闲端口） */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.http.createContext("/", s::serve);
		s.executor = Executors.newCachedThreadPool();
		s.http.setExecutor(s.executor);
		s.http.start();
		return s;
	}

	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** 文件保存名在 /files/ 下的完整地址（空值与完整地址原样返回） */
	public String fileUrl(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
			return name;
		}
		try {
			return base() + "/files/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** DATA_URL 接口，如 "user/login" */
	public void api(String path, Handler h) {
		api.put(path, h);
	}

	/** DATA_PORT 接口，如 "find/Notice" */
	public void port(String path, Handler h) {
		port.put(path, h);
	}

	/** NIAO_PORT（快递柜）接口，如 "appUser/login.shtml" */
	public void niao(String path, Handler h) {
		niao.put(path, h);
	}

	/** 自己写应答（状态码、类型、正文）的接口，如 "/soap" */
	public void raw(String path, HttpHandler h) {
		raw.put(path, h);
	}

	/** 正在处理的请求数 */
	public final AtomicInteger inFlight = new AtomicInteger();

	private void serve(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			String path = ex.getRequestURI().getPath();
			HttpHandler own = raw.get(path);
			if (own != null) {
				synchronized (store) {
					own.handle(ex);
				}
				return;
			}
			if (path.startsWith("/files/")) {
				byte[] bytes = store.getFile(path.substring(7));
				if (bytes == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("没有文件 " + path).getBytes("UTF-8"));
				} else {
					send(ex, 200, contentType(path), bytes);
				}
				return;
			}
			String kind;
			String key;
			Handler h;
			if (path.startsWith("/api/") || path.startsWith("/test/api/")) {
				kind = "api";
				key = path.substring(path.indexOf("/api/") + 5);
				h = api.get(key);
			} else if (path.startsWith("/port/")) {
				kind = "port";
				key = path.substring(6);
				h = port.get(key);
			} else if (path.startsWith("/niao/")) {
				kind = "niao";
				key = path.substring(6);
				h = niao.get(key);
			} else if (path.equals("/upload")) {
				kind = "upload";
				key = "";
				h = this::upload;
			} else {
				kind = key = null;
				h = null;
			}
			if (h == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("没有接口 " + path).getBytes("UTF-8"));
				return;
			}
			Request r = new Request(ex, key);
			JSONObject reply;
			try {
				Object value;
				synchronized (store) {
					value = h.handle(r);
				}
				reply = envelope(kind, true, r.message, value);
			} catch (Fail f) {
				reply = envelope(kind, false, f.getMessage(), f.value);
			}
			send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		} finally {
			ex.close();
			inFlight.decrementAndGet();
		}
	}

	private static JSONObject envelope(String kind, boolean ok, String message, Object value) {
		JSONObject json = new JSONObject(true);
		if (kind.equals("api")) {
			json.put("success", ok);
			json.put("message", message);
			json.put("result", value);
		} else if (kind.equals("niao")) {
			json.put("code", ok ? 1 : 0);
			json.put("msg", message);
			json.put("body", value);
		} else {
			json.put("error", ok ? 0 : 1);
			json.put("msg", ok ? "ok" : message);
			json.put("data", value);
		}
		return json;
	}

	/**
	 * 分片上传（com.renteza.upload.FLupload）：字段 is_end、identifier（整个文件的 MD5）、index、
	 * user_id、file、file_name。分片按 identifier 收集，is_end=1 时按 index 拼起、核对 MD5、保存，
	 * data.download_url 是 /files/ 下的保存名。
	 */
	private Object upload(Request r) throws Exception {
		Request.Part part = r.file("file");
		String id = r.param("identifier");
		String index = r.param("index");
		if (part == null || id == null || index == null) {
			throw new Fail("缺少分片");
		}
		TreeMap<Integer, byte[]> parts = chunks.get(id);
		if (parts == null) {
			parts = new TreeMap<Integer, byte[]>();
			chunks.put(id, parts);
		}
		parts.put(Integer.parseInt(index.trim()), part.bytes);
		if (!"1".equals(r.param("is_end"))) {
			return new JSONObject();
		}
		chunks.remove(id);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (byte[] bytes : parts.values()) {
			all.write(bytes);
		}
		byte[] bytes = all.toByteArray();
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			md5.append(String.format("%02x", b));
		}
		if (!md5.toString().equalsIgnoreCase(id)) {
			throw new Fail("文件校验失败");
		}
		String fileName = r.param("file_name");
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot).replaceAll("[^\\w.]", "");
		String name = md5 + ext;
		store.putFile(name, bytes);
		JSONObject data = new JSONObject();
		data.put("download_url", name);
		return data;
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".gif")) {
			return "image/gif";
		} else if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("StubServer " + s.base());
	}
}
