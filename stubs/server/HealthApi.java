package server;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

/**
 * 替身服务器：健康。
 * /soap：体检仪（TDS）的 SOAP 1.1 服务，命名空间 http://tempuri.org/，方法 login(uName,pwd) 与
 * selectByRsa(rsa)；表 tdsUsers（Uid、Pwd、Name）与 tdsRecords（测量记录，键名同应答）。
 * user/tds*：用户关联的 TDS 账号（表 tdsAccounts）；user/listFocusUsers、examList、updateFocusUsers：
 * 关注的人（表 focusUsers：user_id 关注 target_user_id）与他们的体检记录（表 exams，vuser_id 为被测人）。
 */
public class HealthApi {

	static final String NS = "http://tempuri.org/";

	static void register(final StubServer s) {
		final Store db = s.store;

		s.raw("/soap", ex -> soap(db, ex));

		// 关联的 TDS 账号
		s.api("user/tdsListAccount", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject a : db.rows("tdsAccounts")) {
				if (a.getString("user_id").equals(r.param("user_id"))) {
					list.add(a);
				}
			}
			return list;
		});

		// 关联 TDS 账号：账号与密码须与 SOAP 服务的一致，同一账号只关联一次
		s.api("user/tdsAddAccount", r -> {
			String tdsId = r.need("tds_id");
			JSONObject tds = db.find("tdsUsers", "Uid", tdsId);
			if (tds == null || !tds.getString("Pwd").equals(r.param("password"))) {
				throw new StubServer.Fail("TDS账号不存在或密码错误");
			}
			if (account(db, r.need("user_id"), tdsId) != null) {
				throw new StubServer.Fail("已关联该TDS账号");
			}
			JSONObject a = new JSONObject(true);
			a.put("user_id", r.param("user_id"));
			a.put("tds_id", tdsId);
			a.put("focus_name", r.need("focus_name"));
			a.put("password", r.param("password"));
			a.put("status_id", r.param("status_id"));
			a.put("last_update_time", String.valueOf(System.currentTimeMillis()));
			db.table("tdsAccounts").add(a);
			return a;
		});

		s.api("user/tdsDeleteAccount", r -> {
			JSONObject a = account(db, r.param("user_id"), r.param("tds_id"));
			if (a == null) {
				throw new StubServer.Fail("没有关联该TDS账号");
			}
			db.table("tdsAccounts").remove(a);
			return null;
		});

		// 关注的人，各带最近一次体检（examInfo；没有体检时为空对象）
		s.api("user/listFocusUsers", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject f : db.rows("focusUsers")) {
				if (f.getString("user_id").equals(r.param("user_id"))) {
					JSONObject item = person(s, db, f.getString("target_user_id"));
					item.put("focus_name", f.getString("focus_name"));
					item.put("relation_type_id", f.getString("relation_type_id"));
					item.put("last_update_time", f.getLongValue("last_update_time"));
					List<JSONObject> exams = exams(db, f.getString("target_user_id"));
					item.put("examInfo", exams.isEmpty() ? new JSONObject() : exams.get(0));
					list.add(item);
				}
			}
			return list;
		});

		// 一个关注的人的体检记录，新的在前
		s.api("user/examList", r -> {
			String target = r.need("target_user_id");
			if (focus(db, r.param("user_id"), target) == null) {
				throw new StubServer.Fail("没有关注该用户");
			}
			JSONArray list = new JSONArray();
			for (JSONObject e : exams(db, target)) {
				JSONObject item = person(s, db, target);
				item.putAll(e);
				list.add(item);
			}
			return list;
		});

		// 修改关注人的备注名
		s.api("user/updateFocusUsers", r -> {
			JSONObject f = focus(db, r.param("user_id"), r.param("target_user_id"));
			if (f == null) {
				throw new StubServer.Fail("没有关注该用户");
			}
			f.put("focus_name", r.need("focus_name"));
			f.put("last_update_time", System.currentTimeMillis());
			return f;
		});
	}

	/**
	 * SOAP 1.1：Body 的第一个元素是方法（命名空间 NS），子元素是参数；SOAPAction 须为 NS+方法。
	 * 应答 &lt;方法Response&gt;&lt;方法Result&gt;文本&lt;/…&gt;；出错时 500 与 Fault。
	 */
	private static void soap(Store db, HttpExchange ex) throws java.io.IOException {
		String method = null;
		String result;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = child(factory.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement(), "Body");
			Element call = body == null ? null : child(body, null);
			if (call == null || !NS.equals(call.getNamespaceURI())) {
				throw new IllegalArgumentException("缺少 " + NS + " 的方法");
			}
			method = call.getLocalName();
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").equals(NS + method)) {
				throw new IllegalArgumentException("SOAPAction 与方法不符: " + action);
			}
			if (method.equals("login")) {
				JSONObject user = db.find("tdsUsers", "Uid", text(call, "uName"));
				result = String.valueOf(user != null && user.getString("Pwd").equals(text(call, "pwd")));
			} else if (method.equals("selectByRsa")) {
				List<String> uids = Arrays.asList(text(call, "rsa").split(","));
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject rec : db.rows("tdsRecords")) {
					if (uids.contains(rec.getString("Uid"))) {
						found.add(rec);
					}
				}
				// 旧的在前（Bdata 为 yyyy/MM/dd）
				Collections.sort(found, (a, b) -> a.getString("Bdata").compareTo(b.getString("Bdata")));
				result = found.isEmpty() ? "user.not.exists" : JSON.toJSONString(found);
			} else {
				throw new IllegalArgumentException("没有方法 " + method);
			}
		} catch (Exception e) {
			send(ex, 500, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(e.getMessage())
					+ "</faultstring></soap:Fault>");
			return;
		}
		send(ex, 200, "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(result)
				+ "</" + method + "Result></" + method + "Response>");
	}

	private static void send(HttpExchange ex, int status, String content) throws java.io.IOException {
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
				+ "http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + content
				+ "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** 参数元素的文本；没有时为 "" */
	private static String text(Element call, String name) {
		Element e = child(call, name);
		return e == null ? "" : e.getTextContent();
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** 被关注用户的资料（不含密码；头像为完整地址） */
	private static JSONObject person(StubServer s, Store db, String userId) {
		JSONObject item = new JSONObject(true);
		JSONObject user = db.find("users", "user_id", userId);
		item.put("user_id", userId);
		if (user != null) {
			item.put("user_name", user.getString("user_name"));
			item.put("gender", user.getString("gender"));
			item.put("birth", user.getString("birth"));
			item.put("head_save_name", user.getString("head_save_name"));
			item.put("head_url", s.fileUrl(user.getString("head_save_name")));
		}
		return item;
	}

	/** 某人的体检记录，新的在前 */
	private static List<JSONObject> exams(Store db, String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject e : db.rows("exams")) {
			if (e.getString("vuser_id").equals(userId)) {
				list.add(e);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("exam_time"), a.getLongValue("exam_time")));
		return list;
	}

	private static JSONObject account(Store db, String userId, String tdsId) {
		for (JSONObject a : db.rows("tdsAccounts")) {
			if (a.getString("user_id").equals(userId) && a.getString("tds_id").equals(tdsId)) {
				return a;
			}
		}
		return null;
	}

	private static JSONObject focus(Store db, String userId, String target) {
		for (JSONObject f : db.rows("focusUsers")) {
			if (f.getString("user_id").equals(userId) && f.getString("target_user_id").equals(target)) {
				return f;
			}
		}
		return null;
	}
}
