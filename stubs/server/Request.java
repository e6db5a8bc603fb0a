package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

/**
 * 替身服务器（stand-in back end）的一个请求：GET 查询串、POST 表单（urlencoded）与
 * multipart/form-data（文本字段进 param，文件字段进 file）。
 */
public class Request {

	/** 一个 multipart 文件字段 */
	public static class Part {
		public final String name;
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		Part(String name, String filename, String contentType, byte[] bytes) {
			this.name = name;
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w.:-]+)");

	public final String method;
	/** 前缀之后的路径，如 "user/login" */
	public final String path;
	/** 成功回复的 message，默认为空 */
	public String message = "";
	private final Headers headers;
	private final Map<String, String> params = new HashMap<String, String>();
	private final Map<String, Part> files = new HashMap<String, Part>();

	Request(HttpExchange ex, String path) throws IOException {
		this.method = ex.getRequestMethod();
		this.path = path;
		this.headers = ex.getRequestHeaders();
		parseForm(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = headers.getFirst("Content-Type");
		if (type == null || body.length == 0) {
			return;
		}
		if (type.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(body, type);
		} else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, "ISO-8859-1"));
		}
	}

	/** 参数值；没有时为 null */
	/** 参数值；没有或为空时回“缺少参数” */
	public String need(String name) {
		String value = param(name);
		if (value == null || value.isEmpty()) {
			throw new StubServer.Fail("缺少参数 " + name);
		}
		return value;
	}

	public String param(String name) {
		return params.get(name);
	}

	/** multipart 文件字段；没有时为 null */
	public Part file(String name) {
		return files.get(name);
	}

	public String header(String name) {
		return headers.getFirst(name);
	}

	private void parseForm(String raw) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] body, String type) {
		int at = type.indexOf("boundary=");
		if (at < 0) {
			return;
		}
		String boundary = type.substring(at + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(Charset.forName("ISO-8859-1"));
		byte[] blank = { '\r', '\n', '\r', '\n' };
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break; // 结束分隔符
			}
			start += 2; // 分隔符后的 CRLF
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, UTF8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			addPart(head, data);
			pos = next;
		}
	}

	private void addPart(String head, byte[] data) {
		String disposition = "";
		String contentType = null;
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				disposition = line.substring(20);
			} else if (lower.startsWith("content-type:")) {
				contentType = line.substring(13).trim();
			}
		}
		Matcher name = NAME.matcher(disposition);
		if (!name.find()) {
			return;
		}
		Matcher filename = FILENAME.matcher(disposition);
		if (filename.find()) {
			files.put(name.group(1), new Part(name.group(1), filename.group(1), contentType, data));
		} else {
			Matcher charset = CHARSET.matcher(contentType == null ? "" : contentType);
			Charset cs = UTF8;
			if (charset.find() && Charset.isSupported(charset.group(1))) {
				cs = Charset.forName(charset.group(1));
			}
			params.put(name.group(1), new String(data, cs));
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
