package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：启动与首页用到的接口（试用账号、小区、版本、轮播图、事件与角标、用户资料、
 * 导航链接与桌面栏目、报警轮询）。
 * 表：users、biotopes、versions、banners、events、links、bulletinTypes、alarms、sos。
 */
public class StartApi {

	static void register(final StubServer s) {
		final Store db = s.store;

		// 试用：按设备号建游客账号（status_id 0），已有则返回原账号
		s.api("user/tryIt", r -> {
			String uid = r.need("user_uid");
			JSONObject user = db.find("users", "user_uid", uid);
			if (user == null) {
				user = new JSONObject(true);
				user.put("user_id", db.nextId("users"));
				user.put("user_uid", uid);
				user.put("mobile", "");
				user.put("user_name", "");
				user.put("gender", 0);
				user.put("status_id", "0");
				user.put("create_time", System.currentTimeMillis());
				db.table("users").add(user);
			}
			JSONObject result = new JSONObject(true);
			result.put("userId", user.getString("user_id"));
			result.put("statusId", user.getString("status_id"));
			return result;
		});

		// 小区列表（app_flag 给出时只列该应用的小区）
		s.api("biotope/listBiotope", r -> {
			String appFlag = r.param("app_flag");
			JSONArray list = new JSONArray();
			for (JSONObject b : db.rows("biotopes")) {
				if (appFlag == null || appFlag.equals(b.getString("app_flag"))) {
					list.add(b);
				}
			}
			return list;
		});

		// 最新版本：app_id 与 flag 相同的版本中 version_number 最大的
		s.api("app/getNewestVersion", r -> {
			JSONObject newest = null;
			for (JSONObject v : db.rows("versions")) {
				if (v.getString("app_id").equals(r.param("app_id")) && v.getString("flag").equals(r.param("flag"))
						&& (newest == null || v.getIntValue("version_number") > newest.getIntValue("version_number"))) {
					newest = v;
				}
			}
			if (newest == null) {
				throw new StubServer.Fail("没有版本信息");
			}
			JSONObject result = (JSONObject) newest.clone();
			result.put("download_url", s.fileUrl(newest.getString("save_name")));
			return result;
		});

		// 轮播图：小区的（biotope_id 为空的对所有小区），type_id 缺省为 1（首页）
		s.api("common/getBanner", r -> {
			String type = r.param("type_id") == null ? "1" : r.param("type_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : db.rows("banners")) {
				if (inBiotope(b, r.param("biotope_id")) && type.equals(b.getString("type_id"))) {
					JSONObject banner = (JSONObject) b.clone();
					banner.put("img_save_name", s.fileUrl(b.getString("img_save_name")));
					list.add(banner);
				}
			}
			return bySequence(list);
		});

		// 首页角标：本人在本小区可见的事件里，按 event_id 统计未读（readers 里没有本人）的条数
		s.api("user/staEvent", r -> {
			String userId = r.param("user_id");
			Map<Integer, JSONObject> counts = new TreeMap<Integer, JSONObject>();
			for (JSONObject e : events(db, userId, r.param("biotope_id"))) {
				JSONObject count = counts.get(e.getIntValue("event_id"));
				if (count == null) {
					count = new JSONObject(true);
					count.put("event_id", e.getIntValue("event_id"));
					count.put("event_name", e.getString("event_name"));
					count.put("sl", 0);
					counts.put(e.getIntValue("event_id"), count);
				}
				JSONArray readers = e.getJSONArray("readers");
				if (readers == null || !readers.contains(userId)) {
					count.put("sl", count.getIntValue("sl") + 1);
				}
			}
			return new JSONArray(new ArrayList<Object>(counts.values()));
		});

		// 事件列表：本人在本小区可见的事件，新的在前
		s.api("user/listEvent", r -> {
			List<JSONObject> list = events(db, r.param("user_id"), r.param("biotope_id"));
			Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
			return new JSONArray(new ArrayList<Object>(list));
		});

		// 用户资料（不含密码；头像为完整地址）
		s.api("user/viewDetail", r -> {
			JSONObject user = db.find("users", "user_id", r.param("user_id"));
			if (user == null) {
				throw new StubServer.Fail("用户不存在");
			}
			JSONObject result = (JSONObject) user.clone();
			result.remove("password");
			result.put("head_save_name", s.fileUrl(user.getString("head_save_name")));
			return result;
		});

		// 导航页的网页链接
		s.api("link/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject l : db.rows("links")) {
				if (inBiotope(l, r.param("biotope_id"))) {
					JSONObject link = (JSONObject) l.clone();
					link.put("link_url", s.fileUrl(l.getString("link_url")));
					link.put("icons", icons(s, l.getJSONArray("icons")));
					list.add(link);
				}
			}
			return bySequence(list);
		});

		// 显示到桌面（render_to_desktop=1）的公告栏目，带图标
		s.api("bulletinType/loadDesktopRenderTypes", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject t : db.rows("bulletinTypes")) {
				if ("1".equals(t.getString("render_to_desktop")) && inBiotope(t, r.param("biotope_id"))) {
					JSONObject type = (JSONObject) t.clone();
					type.put("icons", icons(s, t.getJSONArray("icons")));
					list.add(type);
				}
			}
			return bySequence(list);
		});

		// 报警轮询：未处理（status_id 1）的求助与烟雾报警
		s.api("alarm/allActiveAlarms", r -> {
			JSONObject result = new JSONObject(true);
			result.put("sos_alarms", where(db, "sos", "status_id", "1"));
			result.put("fog_alarms", where(db, "alarms", "status_id", "1"));
			return result;
		});
	}

	private static JSONArray where(Store db, String table, String field, String value) {
		JSONArray list = new JSONArray();
		for (JSONObject row : db.rows(table)) {
			if (value.equals(row.getString(field))) {
				list.add(row);
			}
		}
		return list;
	}

	/** 行属于该小区：biotope_id 为空（所有小区）或相同 */
	private static boolean inBiotope(JSONObject row, String biotopeId) {
		String b = row.getString("biotope_id");
		return b == null || b.isEmpty() || b.equals(biotopeId);
	}

	/** 本人在本小区可见的事件：user_id 为空（全小区）或是本人 */
	private static List<JSONObject> events(Store db, String userId, String biotopeId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject e : db.rows("events")) {
			String to = e.getString("user_id");
			if (inBiotope(e, biotopeId) && (to == null || to.isEmpty() || to.equals(userId))) {
				list.add(e);
			}
		}
		return list;
	}

	private static JSONArray icons(StubServer s, JSONArray icons) {
		JSONArray list = new JSONArray();
		if (icons != null) {
			for (Object o : icons) {
				JSONObject icon = (JSONObject) ((JSONObject) o).clone();
				icon.put("img_save_name", s.fileUrl(icon.getString("img_save_name")));
				list.add(icon);
			}
		}
		return list;
	}

	private static JSONArray bySequence(List<JSONObject> list) {
		Collections.sort(list, (a, b) -> Integer.compare(a.getIntValue("sequence"), b.getIntValue("sequence")));
		return new JSONArray(new ArrayList<Object>(list));
	}
}
