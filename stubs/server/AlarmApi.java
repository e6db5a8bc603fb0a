package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：报警与设备的接口。
 * 表：sos（呼救，status_id 1 为未处理，由 alarm/allActiveAlarms 列出）、alarms（烟雾报警）、users。
 */
public class AlarmApi {

	static void register(final StubServer s) {
		final Store db = s.store;

		// 呼救（一键呼救器）：记下呼救人、位置与时间，状态 1 未处理
		s.api("user/sos", r -> {
			String userId = r.param("user_id");
			JSONObject user = db.find("users", "user_id", userId);
			if (user == null) {
				throw new StubServer.Fail("用户不存在");
			}
			JSONObject sos = new JSONObject(true);
			sos.put("sos_id", db.nextId("sos"));
			sos.put("user_id", userId);
			sos.put("user_name", user.getString("user_name"));
			sos.put("head_url", s.fileUrl(user.getString("head_save_name")));
			sos.put("address", r.param("address") == null ? "" : r.param("address"));
			sos.put("longitude", r.param("longitude"));
			sos.put("latitude", r.param("latitude"));
			sos.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			sos.put("status_id", "1");
			db.table("sos").add(sos);
			return sos.getString("sos_id");
		});

		// 一条呼救的详情
		s.api("user/sosDetail", r -> {
			JSONObject sos = db.find("sos", "sos_id", r.param("sos_id"));
			if (sos == null) {
				throw new StubServer.Fail("呼救信息不存在");
			}
			return sos;
		});

		// 烟雾报警记录，新的在前
		s.api("alarm/check", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : db.table("alarms")) {
				list.add((JSONObject) o);
			}
			Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("alarm_time"), a.getLongValue("alarm_time")));
			return new JSONArray(new ArrayList<Object>(list));
		});
	}
}
