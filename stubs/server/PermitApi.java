package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：暂住证、招工、失业帮扶的接口。
 * 表：landlordCards（房东代办证）、stopoverApplies（暂住申请，内含 stopovers 与其 attachments）、
 * applyMsgs（审核留言）、recruits、companies、recruitResumes、unemployedUsers。
 */
public class PermitApi {

	static void register(final StubServer s) {
		final Store db = s.store;

		// 本人的房东代办证（save_name 为完整地址）
		s.api("apply/landlordProxyCard", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject card : db.rows("landlordCards")) {
				if (card.getString("user_id").equals(r.param("user_id"))) {
					JSONObject c = (JSONObject) card.clone();
					c.put("save_name", s.fileUrl(card.getString("save_name")));
					list.add(c);
				}
			}
			return list;
		});

		// 上传代办证照片 file_1
		s.api("apply/setLandlordProxyCard", r -> {
			String userId = r.need("user_id");
			JSONObject card = attachment(s, r, "file_1", "landlordCards");
			if (card == null) {
				throw new StubServer.Fail("请选择代办证照片");
			}
			card.put("user_id", userId);
			card.put("type_id", "1");
			db.table("landlordCards").add(card);
			return card;
		});

		// 删除本人的代办证
		s.api("apply/deleteLandlordProxyCard", r -> {
			String userId = r.need("user_id");
			int n = 0;
			for (JSONObject card : db.rows("landlordCards")) {
				if (card.getString("user_id").equals(userId)) {
					db.table("landlordCards").remove(card);
					n++;
				}
			}
			return n;
		});

		// 提交暂住人：同一房间待审核的申请里加一人，没有则新建申请
		s.api("apply/applyStopover", r -> {
			String userId = r.need("user_id");
			String roomId = r.need("room_id");
			JSONObject apply = null;
			for (JSONObject a : db.rows("stopoverApplies")) {
				if (a.getString("user_id").equals(userId) && a.getString("room_id").equals(roomId)
						&& a.getIntValue("status_id") <= 1) {
					apply = a;
				}
			}
			if (apply == null) {
				apply = new JSONObject(true);
				apply.put("apply_id", db.nextId("stopoverApplies"));
				apply.put("user_id", userId);
				apply.put("biotope_id", r.param("biotope_id"));
				apply.put("room_id", roomId);
				apply.put("status_id", 1);
				apply.put("apply_time", System.currentTimeMillis());
				apply.put("apply_address", address(db, roomId));
				apply.put("stopovers", new JSONArray());
				db.table("stopoverApplies").add(apply);
			}
			JSONObject stopover = new JSONObject(true);
			stopover.put("apply_id", apply.getIntValue("apply_id"));
			stopover.put("stopover_id", db.nextId("stopovers"));
			stopover.put("room_id", roomId);
			stopover.put("attachments", new JSONArray());
			fill(s, r, apply, stopover);
			apply.getJSONArray("stopovers").add(stopover);
			apply.put("subject", "暂住申请：" + names(apply));
			return stopover;
		});

		// 修改暂住人（stopover_id 缺省时为申请的第一人），重新待审核
		s.api("apply/updateStopover", r -> {
			JSONObject apply = apply(db, r.need("user_id"), r.need("apply_id"));
			JSONObject stopover = null;
			for (Object o : apply.getJSONArray("stopovers")) {
				JSONObject so = (JSONObject) o;
				if (stopover == null || so.getString("stopover_id").equals(r.param("stopover_id"))) {
					stopover = so;
				}
			}
			if (stopover == null) {
				throw new StubServer.Fail("没有暂住人");
			}
			fill(s, r, apply, stopover);
			apply.put("status_id", 1);
			apply.put("subject", "暂住申请：" + names(apply));
			return stopover;
		});

		// 申请列表（apply_id 为 0 时为本人全部申请，新的在前）
		s.api("apply/stopoverList", r -> {
			String userId = r.need("user_id");
			String applyId = r.param("apply_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			if (applyId == null || applyId.equals("0")) {
				for (JSONObject a : db.rows("stopoverApplies")) {
					if (a.getString("user_id").equals(userId)) {
						list.add(a);
					}
				}
			} else {
				list.add(apply(db, userId, applyId));
			}
			Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("apply_time"), a.getLongValue("apply_time")));
			return new JSONArray(new ArrayList<Object>(list));
		});

		// 申请的审核留言
		s.api("apply/applyMsgList", r -> {
			apply(db, r.need("user_id"), r.need("apply_id"));
			JSONArray list = new JSONArray();
			for (JSONObject m : db.rows("applyMsgs")) {
				if (m.getString("apply_id").equals(r.param("apply_id"))) {
					list.add(m);
				}
			}
			return list;
		});

		// 招工列表：本小区（biotope_id 为空的对所有小区），可按职位类别过滤
		s.api("recruit/recruitList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject rec : db.rows("recruits")) {
				String b = rec.getString("biotope_id");
				if ((b == null || b.isEmpty() || b.equals(r.param("biotope_id")))
						&& matches(rec, r, "position_type_pid") && matches(rec, r, "position_type_id")) {
					JSONObject item = (JSONObject) rec.clone();
					JSONObject company = db.find("companies", "company_id", rec.getString("company_id"));
					item.put("company_name", company == null ? "" : company.getString("company_name"));
					item.put("head_save_name", s.fileUrl(rec.getString("head_save_name")));
					list.add(item);
				}
			}
			return list;
		});

		// 招工详情：职位、公司与公司图片
		s.api("recruit/recruitDetail", r -> {
			JSONObject rec = db.find("recruits", "recruit_id", r.need("recruit_id"));
			if (rec == null) {
				throw new StubServer.Fail("职位不存在");
			}
			JSONObject company = db.find("companies", "company_id", rec.getString("company_id"));
			JSONObject result = new JSONObject(true);
			JSONObject recruit = new JSONObject(true);
			recruit.put("recruitId", rec.getIntValue("recruit_id"));
			recruit.put("recruitName", rec.getString("recruit_name"));
			recruit.put("demand", rec.getString("demand"));
			result.put("recruit", recruit);
			JSONObject com = new JSONObject(true);
			com.put("companyId", company.getIntValue("company_id"));
			com.put("introduction", company.getString("introduction"));
			com.put("starLevel", company.getFloatValue("star_level"));
			result.put("company", com);
			JSONArray datas = new JSONArray();
			JSONArray imgs = company.getJSONArray("imgs");
			for (int i = 0; imgs != null && i < imgs.size(); i++) {
				JSONObject img = (JSONObject) imgs.getJSONObject(i).clone();
				img.put("img_save_name", s.fileUrl(img.getString("img_save_name")));
				datas.add(img);
			}
			result.put("datas", datas);
			return result;
		});

		// 应聘：姓名、电话必填
		s.api("recruit/addRecruitResume", r -> {
			JSONObject rec = db.find("recruits", "recruit_id", r.need("recruit_id"));
			if (rec == null) {
				throw new StubServer.Fail("职位不存在");
			}
			JSONObject resume = new JSONObject(true);
			resume.put("resume_id", db.nextId("recruitResumes"));
			resume.put("user_id", r.need("user_id"));
			resume.put("recruit_id", rec.getString("recruit_id"));
			resume.put("company_id", rec.getString("company_id"));
			resume.put("resume_name", r.need("resume_name"));
			resume.put("mobile", r.need("mobile"));
			for (String f : new String[] { "sex", "age", "hometown", "education", "is_work" }) {
				resume.put(f, r.param(f));
			}
			resume.put("create_time", System.currentTimeMillis());
			db.table("recruitResumes").add(resume);
			return resume;
		});

		// 是否已登记为失业人员
		s.api("unemployed/judgeUnemployed", r -> db.find("unemployedUsers", "user_id", r.need("user_id")) != null);
	}

	/** 填入暂住人的姓名、事由、到达日期，传了的照片按 file_1..3 替换同位的附件 */
	private static void fill(StubServer s, Request r, JSONObject apply, JSONObject stopover) {
		stopover.put("living_user", r.need("living_user"));
		stopover.put("coming_for", r.need("coming_for"));
		if (r.param("arrive_day_str") != null) {
			stopover.put("arrive_day", r.param("arrive_day_str"));
		}
		JSONArray atts = stopover.getJSONArray("attachments");
		for (int i = 0; i < 3; i++) {
			JSONObject att = attachment(s, r, "file_" + (i + 1), "attachments");
			if (att != null) {
				att.put("apply_id", apply.getString("apply_id"));
				att.put("stopover_id", stopover.getString("stopover_id"));
				if (i < atts.size()) {
					atts.set(i, att);
				} else {
					atts.add(att);
				}
			}
		}
	}

	/** 保存上传的文件字段，返回附件记录；没有该字段时为 null */
	private static JSONObject attachment(StubServer s, Request r, String field, String table) {
		Request.Part part = r.file(field);
		if (part == null || part.bytes.length == 0) {
			return null;
		}
		String id = s.store.nextId(table);
		String name = part.filename == null ? "" : part.filename;
		int dot = name.lastIndexOf('.');
		String saveName = "permit_" + table + id + (dot < 0 ? "" : name.substring(dot).replaceAll("[^\\w.]", ""));
		s.store.putFile(saveName, part.bytes);
		JSONObject att = new JSONObject(true);
		att.put("attachment_id", id);
		att.put("file_name", name);
		att.put("file_type", part.contentType);
		att.put("save_name", saveName);
		return att;
	}

	private static JSONObject apply(Store db, String userId, String applyId) {
		JSONObject apply = db.find("stopoverApplies", "apply_id", applyId);
		if (apply == null || !apply.getString("user_id").equals(userId)) {
			throw new StubServer.Fail("申请不存在");
		}
		return apply;
	}

	/** 房间地址：小区名 + 楼名 + 房号 */
	private static String address(Store db, String roomId) {
		JSONObject room = db.find("rooms", "room_id", roomId);
		if (room == null) {
			return roomId;
		}
		JSONObject building = db.find("buildings", "building_id", room.getString("building_id"));
		JSONObject biotope = db.find("biotopes", "biotope_id", room.getString("biotope_id"));
		return (biotope == null ? "" : biotope.getString("biotope_name"))
				+ (building == null ? "" : building.getString("building_name")) + room.getString("room_no");
	}

	private static String names(JSONObject apply) {
		StringBuilder sb = new StringBuilder();
		for (Object o : apply.getJSONArray("stopovers")) {
			sb.append(sb.length() == 0 ? "" : "、").append(((JSONObject) o).getString("living_user"));
		}
		return sb.toString();
	}

	private static boolean matches(JSONObject row, Request r, String field) {
		String want = r.param(field);
		return want == null || want.isEmpty() || want.equals(row.getString(field));
	}
}
