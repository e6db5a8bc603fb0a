package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：列表、问卷、教育、房屋的接口。
 * 表：bulletins、propertyCosts、surveys（questions/options 内嵌）、surveyVotes、surveyAdvises、
 * videos（attachments 内嵌）、schools、schoolImgs、schoolComments、houseRents；打开详情时把本人记入
 * events 的 readers（首页角标）。
 */
public class ListsApi {

	static void register(final StubServer s) {
		final Store db = s.store;

		// 公告列表：本小区的，id_type 相同，type_id 给出（非 0）时只列该栏目；first_read_time 为本人首次阅读时间
		s.api("bulletin/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject b : db.rows("bulletins")) {
				if (inBiotope(b, r.param("biotope_id")) && same(b, "id_type", r.param("id_type"))
						&& same(b, "type_id", r.param("type_id"))) {
					JSONObject row = copy(b, "content", "reads");
					row.put("first_read_time", reads(b).getString(r.param("user_id")));
					list.add(row);
				}
			}
			return newest(list, "deploy_time");
		});

		// 公告详情；记下本人的阅读
		s.api("bulletin/detail", r -> {
			JSONObject b = one(db, "bulletins", "bulletin_id", r.param("bulletin_id"), "公告不存在");
			synchronized (db) {
				if (!reads(b).containsKey(r.param("user_id"))) {
					reads(b).put(r.param("user_id"), String.valueOf(System.currentTimeMillis()));
				}
			}
			read(db, r.param("user_id"), b.getString("bulletin_id"), 2, 3, 5);
			return copy(b, "reads");
		});

		// 本人的物业账单
		s.api("propertyCost/list", r -> newest(filter(db, "propertyCosts", "user_id", r.param("user_id")), "create_time"));

		s.api("propertyCost/detail", r -> {
			JSONObject c = one(db, "propertyCosts", "cost_id", r.param("cost_id"), "账单不存在");
			read(db, r.param("user_id"), c.getString("cost_id"), 10);
			return c;
		});

		// 缴费：pay_flag 1 在线支付（已缴费），2 现场缴费（待现场缴费）；只有未缴费（status_id 0）的账单可缴
		s.api("propertyCost/pay", r -> {
			JSONObject c = one(db, "propertyCosts", "cost_id", r.param("cost_id"), "账单不存在");
			String flag = r.param("pay_flag");
			if (!"1".equals(flag) && !"2".equals(flag)) {
				throw new StubServer.Fail("缴费方式不对");
			}
			synchronized (db) {
				if (c.getIntValue("status_id") != 0) {
					throw new StubServer.Fail("该账单已处理");
				}
				c.put("status_id", "1".equals(flag) ? 1 : 2);
				c.put("status_name", "1".equals(flag) ? "已缴费" : "待现场缴费");
				c.put("pay_flag", flag);
				c.put("cashier", r.param("cashier"));
				c.put("pay_user", r.param("use_id"));
				c.put("pay_time", System.currentTimeMillis());
			}
			return c;
		});

		// 问卷/投票列表：本小区的，type_id 给出时只列该类；submit_time 为本人提交时间（0 未参加）
		s.api("survey/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : db.rows("surveys")) {
				if (inBiotope(v, r.param("biotope_id")) && same(v, "type_id", r.param("type_id"))) {
					JSONObject row = copy(v, "content", "questions");
					row.put("submit_time", submitTime(db, v.getString("survey_id"), r.param("user_id")));
					list.add(row);
				}
			}
			return newest(list, "deploy_time");
		});

		s.api("survey/detail", r -> {
			JSONObject v = survey(db, r.param("survey_id"));
			read(db, r.param("user_id"), v.getString("survey_id"), 30);
			JSONObject result = copy(v, "questions");
			result.put("question_count", v.getJSONArray("questions").size());
			return result;
		});

		// 第 serial_number 题（从 0 起），带本人已选的 answers
		s.api("survey/loadQuestion", r -> {
			JSONArray questions = survey(db, r.param("survey_id")).getJSONArray("questions");
			int n;
			try {
				n = Integer.parseInt(r.param("serial_number"));
			} catch (NumberFormatException e) {
				throw new StubServer.Fail("题号不对");
			}
			if (n < 0 || n >= questions.size()) {
				throw new StubServer.Fail("没有这道题");
			}
			JSONObject q = (JSONObject) questions.getJSONObject(n).clone();
			q.put("survey_id", r.param("survey_id"));
			JSONObject vote = vote(db, r.param("survey_id"), q.getString("question_id"), r.param("user_id"));
			q.put("answers", vote == null ? null : vote.getString("answers"));
			return q;
		});

		// 答题：answers 为选项编号（多选以逗号分隔），单选题（option_size 1）只能选一个；再答时替换本人原答案
		s.api("survey/questionVote", r -> {
			JSONObject q = question(survey(db, r.param("survey_id")), r.param("question_id"));
			String answers = r.param("answers");
			if (answers == null || answers.isEmpty()) {
				throw new StubServer.Fail("请选择答案");
			}
			List<String> ids = Arrays.asList(answers.split(","));
			if (q.getIntValue("option_size") == 1 && ids.size() != 1) {
				throw new StubServer.Fail("单选题只能选一项");
			}
			for (String id : ids) {
				if (option(q, id) == null) {
					throw new StubServer.Fail("选项不存在");
				}
			}
			synchronized (db) {
				JSONObject vote = vote(db, r.param("survey_id"), q.getString("question_id"), r.param("user_id"));
				if (vote == null) {
					vote = new JSONObject(true);
					vote.put("survey_id", r.param("survey_id"));
					vote.put("question_id", q.getString("question_id"));
					vote.put("user_id", r.param("user_id"));
					db.table("surveyVotes").add(vote);
				}
				vote.put("answers", answers);
			}
			return answers;
		});

		// 最后一页的意见；提交后本人算作已参加
		s.api("survey/submitAdvise", r -> {
			JSONObject v = survey(db, r.param("survey_id"));
			synchronized (db) {
				JSONObject advise = advise(db, v.getString("survey_id"), r.param("user_id"));
				if (advise == null) {
					advise = new JSONObject(true);
					advise.put("survey_id", v.getString("survey_id"));
					advise.put("user_id", r.param("user_id"));
					db.table("surveyAdvises").add(advise);
				}
				advise.put("content", r.param("content") == null ? "" : r.param("content"));
				advise.put("submit_time", System.currentTimeMillis());
				return advise;
			}
		});

		// 结果：每个选项的票数与 vote_rate（占该题答题人数的百分比），本人的 answers 与意见
		s.api("survey/detailAll", r -> {
			JSONObject v = survey(db, r.param("survey_id"));
			JSONObject result = copy(v, "questions");
			JSONArray questions = new JSONArray();
			for (Object o : v.getJSONArray("questions")) {
				JSONObject q = (JSONObject) ((JSONObject) o).clone();
				List<JSONObject> votes = new ArrayList<JSONObject>();
				for (JSONObject vote : filter(db, "surveyVotes", "question_id", q.getString("question_id"))) {
					if (v.getString("survey_id").equals(vote.getString("survey_id"))) {
						votes.add(vote);
					}
				}
				JSONArray options = new JSONArray();
				for (Object p : q.getJSONArray("options")) {
					JSONObject option = (JSONObject) ((JSONObject) p).clone();
					int count = 0;
					for (JSONObject vote : votes) {
						if (Arrays.asList(vote.getString("answers").split(",")).contains(option.getString("option_id"))) {
							count++;
						}
					}
					option.put("total_votes", String.valueOf(count));
					option.put("vote_rate", votes.isEmpty() ? "0" : String.valueOf(Math.round(count * 100.0 / votes.size())));
					options.add(option);
				}
				q.put("options", options);
				JSONObject mine = vote(db, v.getString("survey_id"), q.getString("question_id"), r.param("user_id"));
				q.put("answers", mine == null ? null : mine.getString("answers"));
				questions.add(q);
			}
			result.put("questions", questions);
			result.put("total_submit", filter(db, "surveyAdvises", "survey_id", v.getString("survey_id")).size());
			JSONObject advise = advise(db, v.getString("survey_id"), r.param("user_id"));
			JSONObject myAdvise = new JSONObject(true);
			myAdvise.put("content", advise == null ? "" : advise.getString("content"));
			result.put("my_advise", myAdvise);
			return result;
		});

		// 教育视频/闽南语学习列表：id_type 5 / 6
		s.api("video/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject v : filter(db, "videos", "id_type", r.param("id_type"))) {
				if (inBiotope(v, r.param("biotope_id"))) {
					list.add(copy(v, "content", "attachments"));
				}
			}
			return newest(list, "create_time");
		});

		// 课程详情：简介与各集（save_name 为 /files/ 下的保存名，缩略图为完整地址）
		s.api("video/detail", r -> {
			JSONObject v = (JSONObject) one(db, "videos", "video_id", r.param("video_id"), "视频不存在").clone();
			JSONArray attachments = new JSONArray();
			for (Object o : v.getJSONArray("attachments")) {
				JSONObject a = (JSONObject) ((JSONObject) o).clone();
				a.put("img_save_name", s.fileUrl(a.getString("img_save_name")));
				attachments.add(a);
			}
			v.put("attachments", attachments);
			return v;
		});

		// 学校列表（level_id 非 0 时只列该级别）
		s.api("video/schoolList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject sc : db.rows("schools")) {
				if (inBiotope(sc, r.param("biotope_id")) && same(sc, "level_id", r.param("level_id"))) {
					list.add(sc);
				}
			}
			return new JSONArray(new ArrayList<Object>(list));
		});

		s.api("video/schoolImg", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject img : filter(db, "schoolImgs", "school_id", r.param("school_id"))) {
				JSONObject row = (JSONObject) img.clone();
				row.put("img_save_name", s.fileUrl(img.getString("img_save_name")));
				list.add(row);
			}
			return list;
		});

		s.api("video/schoolInfo", r -> one(db, "schools", "school_id", r.param("school_id"), "学校不存在"));

		// 评论列表，新的在前；头像为完整地址
		s.api("video/schoolCommentList", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : filter(db, "schoolComments", "school_id", r.param("school_id"))) {
				JSONObject row = (JSONObject) c.clone();
				row.put("head_save_name", s.fileUrl(c.getString("head_save_name")));
				list.add(row);
			}
			return newest(list, "comment_time");
		});

		s.api("video/addSchoolComment", r -> {
			one(db, "schools", "school_id", r.param("school_id"), "学校不存在");
			String content = r.param("comment_content");
			if (content == null || content.trim().isEmpty()) {
				throw new StubServer.Fail("说点什么吧");
			}
			JSONObject user = db.find("users", "user_id", r.param("user_id"));
			JSONObject c = new JSONObject(true);
			synchronized (db) {
				c.put("comment_id", db.nextId("schoolComments"));
				c.put("school_id", r.param("school_id"));
				c.put("user_id", r.param("user_id"));
				c.put("user_name", user == null ? "" : user.getString("user_name"));
				c.put("head_save_name", user == null ? "" : user.getString("head_save_name"));
				c.put("comment_content", content);
				c.put("comment_time", System.currentTimeMillis());
				db.table("schoolComments").add(c);
			}
			return c;
		});

		// 房屋信息：flag（1 出租，2 求租）；室数 room_count、装修 on_degree（"0"/"不限"/空为不限）；总价与单价区间（空为不限）
		s.api("houseRent/list", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject h : db.rows("houseRents")) {
				if (inBiotope(h, r.param("biotope_id")) && same(h, "flag", r.param("flag"))
						&& same(h, "room_count", r.param("room_count")) && same(h, "on_degree", r.param("on_degree"))
						&& within(h, "total_money", r.param("total_money_low"), r.param("total_money_high"))
						&& within(h, "atomic_price", r.param("atomic_price_low"), r.param("atomic_price_high"))) {
					JSONObject row = copy(h, "content");
					row.put("img_save_name", s.fileUrl(h.getString("img_save_name")));
					list.add(row);
				}
			}
			return newest(list, "create_time");
		});

		s.api("houseRent/detail", r -> one(db, "houseRents", "rent_id", r.param("rent_id"), "房源不存在"));
	}

	private static List<JSONObject> filter(Store db, String table, String field, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : db.rows(table)) {
			if (value != null && value.equals(row.getString(field))) {
				list.add(row);
			}
		}
		return list;
	}

	private static JSONObject one(Store db, String table, String field, String value, String missing) {
		JSONObject row = db.find(table, field, value);
		if (row == null) {
			throw new StubServer.Fail(missing);
		}
		return row;
	}

	/** 行属于该小区：biotope_id 为空（所有小区）或相同 */
	private static boolean inBiotope(JSONObject row, String biotopeId) {
		String b = row.getString("biotope_id");
		return b == null || b.isEmpty() || b.equals(biotopeId);
	}

	/** 条件未给出（空、"0"、"不限"）或与行相同 */
	private static boolean same(JSONObject row, String field, String value) {
		return value == null || value.isEmpty() || value.equals("0") || value.equals("不限")
				|| value.equals(row.getString(field));
	}

	private static boolean within(JSONObject row, String field, String low, String high) {
		double v = row.getDoubleValue(field);
		try {
			return (low == null || low.isEmpty() || v >= Double.parseDouble(low))
					&& (high == null || high.isEmpty() || v <= Double.parseDouble(high));
		} catch (NumberFormatException e) {
			throw new StubServer.Fail("价格请填数字");
		}
	}

	private static JSONObject copy(JSONObject row, String... drop) {
		JSONObject c = (JSONObject) row.clone();
		for (String d : drop) {
			c.remove(d);
		}
		return c;
	}

	private static JSONArray newest(List<JSONObject> list, String field) {
		Collections.sort(list, (a, b) -> Long.compare(b.getLongValue(field), a.getLongValue(field)));
		return new JSONArray(new ArrayList<Object>(list));
	}

	/** 公告的阅读记录 {user_id: 时间} */
	private static JSONObject reads(JSONObject bulletin) {
		JSONObject reads = bulletin.getJSONObject("reads");
		if (reads == null) {
			reads = new JSONObject();
			bulletin.put("reads", reads);
		}
		return reads;
	}

	/** 本人已读：指向该记录的这些事件的 readers 里记入本人 */
	private static void read(Store db, String userId, String recordId, int... eventIds) {
		if (userId == null || userId.isEmpty()) {
			return;
		}
		synchronized (db) {
			for (JSONObject e : filter(db, "events", "record_id", recordId)) {
				for (int id : eventIds) {
					if (e.getIntValue("event_id") == id) {
						JSONArray readers = e.getJSONArray("readers");
						if (readers == null) {
							readers = new JSONArray();
							e.put("readers", readers);
						}
						if (!readers.contains(userId)) {
							readers.add(userId);
						}
					}
				}
			}
		}
	}

	private static JSONObject survey(Store db, String surveyId) {
		return one(db, "surveys", "survey_id", surveyId, "问卷不存在");
	}

	private static JSONObject question(JSONObject survey, String questionId) {
		for (Object o : survey.getJSONArray("questions")) {
			if (((JSONObject) o).getString("question_id").equals(questionId)) {
				return (JSONObject) o;
			}
		}
		throw new StubServer.Fail("题目不存在");
	}

	private static JSONObject option(JSONObject question, String optionId) {
		for (Object o : question.getJSONArray("options")) {
			if (((JSONObject) o).getString("option_id").equals(optionId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject vote(Store db, String surveyId, String questionId, String userId) {
		for (JSONObject v : filter(db, "surveyVotes", "question_id", questionId)) {
			if (v.getString("survey_id").equals(surveyId) && v.getString("user_id").equals(userId)) {
				return v;
			}
		}
		return null;
	}

	private static JSONObject advise(Store db, String surveyId, String userId) {
		for (JSONObject a : filter(db, "surveyAdvises", "survey_id", surveyId)) {
			if (a.getString("user_id").equals(userId)) {
				return a;
			}
		}
		return null;
	}

	private static long submitTime(Store db, String surveyId, String userId) {
		JSONObject a = advise(db, surveyId, userId);
		return a == null ? 0 : a.getLongValue("submit_time");
	}
}
