package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：账号与用户设置的接口：登录、注册、验证码、改密码、资料、常去小区、我的房屋、楼栋与房号。
 * 表：users、favBiotopes（user_id、biotope_id、last_visit_time）、userRooms（user_id、room_id）、
 * validCodes（mobile、code：发出的验证码，核对或重设密码时用掉）、buildings、rooms、biotopes。
 */
public class AccountsApi {

	private static final Random RANDOM = new Random();

	static void register(final StubServer s) {
		final Store db = s.store;

		// 登录：手机号与密码相符
		s.api("user/login", r -> {
			JSONObject user = db.find("users", "mobile", r.need("mobile"));
			if (user == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			if (r.param("password") == null || !r.param("password").equals(user.getString("password"))) {
				throw new StubServer.Fail("密码错误");
			}
			return account(user);
		});

		// 按手机号查用户
		s.api("user/viewDetailByMobile", r -> {
			JSONObject user = db.find("users", "mobile", r.need("mobile"));
			if (user == null) {
				throw new StubServer.Fail("该手机号未注册");
			}
			return account(user);
		});

		// 手机号未注册时成功（message 说未注册）；已注册时失败，result 为其 user_id
		s.api("user/checkRegister", r -> {
			JSONObject user = db.find("users", "mobile", r.need("mobile"));
			if (user != null) {
				throw new StubServer.Fail("该手机号已注册", user.getString("user_id"));
			}
			r.message = "该手机号未注册";
			return "";
		});

		// 发验证码（替身不发短信，把码放在 result 里），同一手机号只留最新的一个
		s.api("user/getValidCode", r -> {
			String mobile = r.need("mobile");
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			JSONObject row = db.find("validCodes", "mobile", mobile);
			if (row == null) {
				row = new JSONObject(true);
				row.put("mobile", mobile);
				db.table("validCodes").add(row);
			}
			row.put("code", code);
			return code;
		});

		// 核对验证码，核对过即作废
		s.api("user/checkValidCode", r -> {
			JSONObject row = db.find("validCodes", "mobile", r.need("mobile"));
			if (row == null || !row.getString("code").equals(r.param("code"))) {
				throw new StubServer.Fail("验证码错误");
			}
			db.table("validCodes").remove(row);
			return "";
		});

		// 注册：手机号未注册；room_id 是已有房号时记为本人房屋
		s.api("user/register", r -> {
			String mobile = r.need("mobile");
			if (db.find("users", "mobile", mobile) != null) {
				throw new StubServer.Fail("该手机号已注册");
			}
			JSONObject user = new JSONObject(true);
			user.put("user_id", db.nextId("users"));
			user.put("user_uid", "");
			user.put("mobile", mobile);
			user.put("password", r.need("password"));
			user.put("user_name", "");
			user.put("rname", "");
			user.put("gender", 0);
			user.put("head_save_name", "");
			user.put("status_id", "2");
			user.put("create_time", System.currentTimeMillis());
			db.table("users").add(user);
			if (db.find("rooms", "room_id", r.param("room_id")) != null) {
				addRoom(db, user.getString("user_id"), r.param("room_id"));
			}
			JSONObject result = account(user);
			result.put("userId", user.getString("user_id"));
			return result;
		});

		// 改密码：原密码相符；原密码为空时须刚给该用户的手机发过验证码（找回密码），用后作废
		s.api("user/modifyPassword", r -> {
			JSONObject user = user(db, r);
			String old = r.param("old_password");
			if (old == null || old.isEmpty()) {
				JSONObject code = db.find("validCodes", "mobile", user.getString("mobile"));
				if (code == null) {
					throw new StubServer.Fail("请先获取验证码");
				}
				db.table("validCodes").remove(code);
			} else if (!old.equals(user.getString("password"))) {
				throw new StubServer.Fail("原密码错误");
			}
			user.put("password", r.need("password"));
			return "";
		});

		// 改资料：给出的字段才改；head_file 存为头像
		s.api("user/update", r -> {
			JSONObject user = user(db, r);
			if (r.param("user_name") != null) {
				user.put("user_name", r.param("user_name"));
			}
			if (r.param("gender") != null) {
				user.put("gender", Integer.parseInt(r.param("gender")));
			}
			if (r.param("birth_str") != null && !r.param("birth_str").isEmpty()) {
				try {
					user.put("birth", new SimpleDateFormat("yyyy-MM-dd").parse(r.param("birth_str")).getTime());
				} catch (ParseException e) {
					throw new StubServer.Fail("生日格式错误");
				}
			}
			Request.Part head = r.file("head_file");
			if (head != null) {
				String name = "accounts_head_" + user.getString("user_id") + "_" + System.currentTimeMillis() + ".jpg";
				db.putFile(name, head.bytes);
				user.put("head_save_name", name);
			}
			return "";
		});

		// 常去小区，带小区名；访问一次更新 last_visit_time
		s.api("user/loadFavBiotopes", r -> {
			JSONArray list = new JSONArray();
			for (Object o : db.table("favBiotopes")) {
				JSONObject fav = (JSONObject) o;
				JSONObject biotope = db.find("biotopes", "biotope_id", fav.getString("biotope_id"));
				if (fav.getString("user_id").equals(r.param("user_id")) && biotope != null) {
					JSONObject row = (JSONObject) biotope.clone();
					row.put("last_visit_time", fav.getLongValue("last_visit_time"));
					list.add(row);
				}
			}
			return list;
		});

		s.api("user/addFavBiotope", r -> {
			String userId = user(db, r).getString("user_id");
			String biotopeId = r.need("biotope_id");
			JSONObject fav = null;
			for (Object o : db.table("favBiotopes")) {
				JSONObject f = (JSONObject) o;
				if (f.getString("user_id").equals(userId) && f.getString("biotope_id").equals(biotopeId)) {
					fav = f;
				}
			}
			if (fav == null) {
				fav = new JSONObject(true);
				fav.put("user_id", userId);
				fav.put("biotope_id", biotopeId);
				db.table("favBiotopes").add(fav);
			}
			fav.put("last_visit_time", System.currentTimeMillis());
			return "";
		});

		// 我的房屋（biotope_id 给出时只列该小区的），带小区、楼栋、房号与网格员
		s.api("user/myRooms", r -> {
			JSONArray list = new JSONArray();
			String biotopeId = r.param("biotope_id");
			for (Object o : db.table("userRooms")) {
				JSONObject mine = (JSONObject) o;
				JSONObject room = db.find("rooms", "room_id", mine.getString("room_id"));
				if (!mine.getString("user_id").equals(r.param("user_id")) || room == null
						|| biotopeId != null && !biotopeId.isEmpty() && !biotopeId.equals(room.getString("biotope_id"))) {
					continue;
				}
				JSONObject building = db.find("buildings", "building_id", room.getString("building_id"));
				JSONObject biotope = db.find("biotopes", "biotope_id", room.getString("biotope_id"));
				JSONObject row = (JSONObject) room.clone();
				row.put("building_name", building.getString("building_name"));
				row.put("grid_man", building.getString("grid_man") == null ? "" : building.getString("grid_man"));
				row.put("biotope_name", biotope.getString("biotope_name"));
				row.put("political_name", biotope.getString("political_name"));
				row.put("version_flag", biotope.getString("version_flag"));
				row.put("biotope_address", biotope.getString("biotope_address") == null ? "" : biotope.getString("biotope_address"));
				row.put("model_id", mine.getString("model_id"));
				row.put("status_id", mine.getString("status_id"));
				list.add(row);
			}
			return list;
		});

		s.api("user/addRoom", r -> {
			String userId = user(db, r).getString("user_id");
			if (db.find("rooms", "room_id", r.param("room_id")) == null) {
				throw new StubServer.Fail("请选择所在房号");
			}
			for (Object o : db.table("userRooms")) {
				JSONObject mine = (JSONObject) o;
				if (mine.getString("user_id").equals(userId) && mine.getString("room_id").equals(r.param("room_id"))) {
					throw new StubServer.Fail("该房屋已添加");
				}
			}
			addRoom(db, userId, r.param("room_id"));
			return "";
		});

		s.api("user/deleteRoom", r -> {
			String userId = user(db, r).getString("user_id");
			for (Object o : db.table("userRooms")) {
				JSONObject mine = (JSONObject) o;
				if (mine.getString("user_id").equals(userId) && mine.getString("room_id").equals(r.param("room_id"))) {
					db.table("userRooms").remove(mine);
					return "";
				}
			}
			throw new StubServer.Fail("没有该房屋");
		});

		s.api("biotope/listBuilding", r -> where(db, "buildings", "biotope_id", r.need("biotope_id")));

		s.api("biotope/listRoom", r -> where(db, "rooms", "building_id", r.need("building_id")));

		// 旧接口（DATA_PORT）：用户资料，name 为手机号
		s.port("find/user_account", r -> {
			JSONObject result = account(user(db, r));
			result.put("name", result.getString("mobile"));
			return result;
		});

		s.port("user/update", r -> {
			JSONObject user = user(db, r);
			if (r.param("nick") != null) {
				user.put("user_name", r.param("nick"));
			}
			if (r.param("rname") != null) {
				user.put("rname", r.param("rname"));
			}
			if (r.param("sex") != null) {
				user.put("gender", Integer.parseInt(r.param("sex")));
			}
			return "";
		});
	}

	/** 回给客户端的用户信息（不含密码） */
	private static JSONObject account(JSONObject user) {
		JSONObject result = (JSONObject) user.clone();
		result.remove("password");
		return result;
	}

	private static JSONObject user(Store db, Request r) {
		JSONObject user = db.find("users", "user_id", r.need("user_id"));
		if (user == null) {
			throw new StubServer.Fail("用户不存在");
		}
		return user;
	}

	private static void addRoom(Store db, String userId, String roomId) {
		JSONObject row = new JSONObject(true);
		row.put("user_id", userId);
		row.put("room_id", roomId);
		db.table("userRooms").add(row);
	}

	private static JSONArray where(Store db, String table, String field, String value) {
		JSONArray list = new JSONArray();
		for (Object o : db.table(table)) {
			if (value.equals(((JSONObject) o).getString(field))) {
				list.add(o);
			}
		}
		return list;
	}
}
