package server;

import java.security.MessageDigest;
import java.util.Iterator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：物业服务的接口。公告、通讯录、账单、报修、业主心声、鸟箱、移车、投票、阳光物业。
 */
public class PropertyApi {

	static void register(final StubServer s) {
		final Store st = s.store;

		// 社区公告（旧接口）
		s.port("find/Notice", r -> need(st.find("property_notices", "id", r.param("id")), "没有这条公告"));

		// 物业通讯录
		s.api("propertyContact/list", r -> rows(st, "property_contacts", "biotope_id", r.param("biotope_id")));

		// 账单：编号和手机号都要对上
		s.port("chare/get", r -> {
			JSONObject bill = st.find("property_bills", "id", r.param("id"));
			if (bill == null || !bill.getString("phone").equals(r.param("phone"))) {
				throw new StubServer.Fail("没有这张账单");
			}
			return bill;
		});

		// 物业报修（新接口）
		s.api("repair/list", r -> {
			JSONArray list = new JSONArray();
			for (Object o : st.table("property_repairs")) {
				JSONObject row = (JSONObject) o;
				if (row.getString("user_id").equals(r.param("user_id")) && row.getString("biotope_id").equals(r.param("biotope_id"))) {
					list.add(0, row);
				}
			}
			return list;
		});
		s.api("repair/create", r -> {
			JSONObject row = new JSONObject(true);
			row.put("issue_id", st.nextId("property_repairs"));
			row.put("user_id", r.param("user_id"));
			row.put("biotope_id", r.param("biotope_id"));
			row.put("submit_user_name", r.param("submit_user_name"));
			row.put("submit_user_tel", r.param("submit_user_tel"));
			row.put("subject", r.param("subject"));
			row.put("title", "");
			row.put("maintain_user", "");
			row.put("maintain_remark", "");
			row.put("status_id", 1);
			row.put("create_time", System.currentTimeMillis());
			row.put("files", files(st, r, "repair_" + row.getString("issue_id")));
			st.table("property_repairs").add(row);
			return row.getString("issue_id");
		});
		s.api("repair/detail", r -> {
			JSONObject row = repair(st, r.param("issue_id"), r.param("user_id"));
			JSONObject result = new JSONObject();
			result.put("repair", row);
			result.put("attachments", attachments(s, row.getJSONArray("files")));
			return result;
		});
		// 报修（旧接口）：person/phone/content/img 对应新接口的字段
		s.port("find_one/repair", r -> {
			JSONObject row = repair(st, r.param("id"), r.param("user_id"));
			JSONObject data = new JSONObject();
			data.put("person", row.getString("submit_user_name"));
			data.put("phone", row.getString("submit_user_tel"));
			data.put("content", row.getString("subject"));
			data.put("title", row.getString("title"));
			data.put("img", String.join(",", row.getJSONArray("files").toJavaList(String.class)));
			return data;
		});
		s.port("update/repair", r -> {
			JSONObject row = repair(st, r.param("id"), r.param("user_id"));
			row.put("submit_user_name", r.param("person"));
			row.put("submit_user_tel", r.param("phone"));
			row.put("subject", r.param("content"));
			JSONArray files = new JSONArray();
			for (String name : r.param("img").split(",")) {
				if (!name.isEmpty() && !name.equals("null")) {
					files.add(name);
				}
			}
			row.put("files", files);
			return row.getString("issue_id");
		});
		s.port("remove/repair", r -> {
			st.table("property_repairs").remove(repair(st, r.param("id"), r.param("user_id")));
			return r.param("id");
		});

		// 业主心声（新接口）：自己的和公开的
		s.api("ownerAdvise/list", r -> {
			JSONArray list = new JSONArray();
			for (Object o : st.table("property_advises")) {
				JSONObject row = (JSONObject) o;
				if (row.getString("biotope_id").equals(r.param("biotope_id"))
						&& (row.getString("user_id").equals(r.param("user_id")) || "1".equals(row.getString("public_flag")))) {
					list.add(0, row);
				}
			}
			return list;
		});
		s.api("ownerAdvise/create", r -> {
			JSONObject user = st.find("users", "user_id", r.param("user_id"));
			JSONObject row = new JSONObject(true);
			row.put("issue_id", st.nextId("property_advises"));
			row.put("user_id", r.param("user_id"));
			row.put("biotope_id", r.param("biotope_id"));
			row.put("create_user", user == null ? "" : user.getString("user_name"));
			row.put("subject", r.param("subject"));
			row.put("public_flag", r.param("public_flag"));
			row.put("create_time", System.currentTimeMillis());
			row.put("files", files(st, r, "advise_" + row.getString("issue_id")));
			st.table("property_advises").add(row);
			return row.getString("issue_id");
		});
		s.api("ownerAdvise/detail", r -> {
			JSONObject row = need(st.find("property_advises", "issue_id", r.param("issue_id")), "没有这条心声");
			JSONObject result = new JSONObject();
			result.put("advise", row);
			result.put("attachments", attachments(s, row.getJSONArray("files")));
			return result;
		});
		// 心声的回复
		s.api("ownerAdvise/feedback", r -> rows(st, "property_advise_replies", "issue_id", r.param("issue_id")));
		// 我的、邻居心声（旧接口）
		s.port("find_one/feedback", r -> need(st.find("property_feedbacks", "id", r.param("id")), "没有这条心声"));

		// 鸟箱：登录得到 authToken，其余接口核对头 access_token = SHA1(auth_key + authToken)
		s.niao("appUser/login.shtml", r -> {
			JSONObject user = st.find("property_niao_users", "mobile", r.param("mobile"));
			if (user == null || !user.getString("password").equals(r.param("password"))) {
				throw new StubServer.Fail("手机号或密码错误");
			}
			JSONObject body = new JSONObject();
			body.put("authToken", user.getString("authToken"));
			return body;
		});
		s.niao("appReceiver/findRetrieve.shtml", r -> {
			String mobile = authorized(st, r);
			JSONArray list = new JSONArray();
			for (Object o : st.table("property_parcels")) {
				JSONObject row = (JSONObject) o;
				if (row.getString("receiverMobile").equals(mobile) && row.getString("retrievedTime") == null) {
					list.add(row);
				}
			}
			return list;
		});
		s.niao("appReceiver/openCell.shtml", r -> {
			JSONObject parcel = parcel(st, authorized(st, r), r.param("deliveryID"));
			if (!parcel.getString("retrievalCode").equals(r.param("retrievalCode"))) {
				throw new StubServer.Fail("取件码错误");
			}
			parcel.put("opened", true);
			return parcel.getString("cellCode");
		});
		s.niao("appReceiver/receiveResult.shtml", r -> {
			JSONObject parcel = parcel(st, authorized(st, r), r.param("deliveryID"));
			if (!parcel.getBooleanValue("opened")) {
				throw new StubServer.Fail("格口未打开");
			}
			parcel.put("retrievedTime", String.valueOf(System.currentTimeMillis()));
			return parcel.getString("id");
		});

		// 掌上移车：车主，没有时给物业联系人
		s.api("car/contact", r -> {
			JSONObject result = new JSONObject();
			for (Object o : st.table("property_cars")) {
				JSONObject car = (JSONObject) o;
				if (car.getString("car_no").equals(r.param("car_no")) && car.getString("biotope_id").equals(r.param("biotope_id"))) {
					result.put("owner", car);
				}
			}
			if (!result.containsKey("owner")) {
				result.put("pmc_contacts", rows(st, "property_contacts", "biotope_id", r.param("biotope_id")));
			}
			return result;
		});

		// 网络投票（旧接口）：各选项的百分比，和这个用户的选择
		s.port("find_vote", r -> {
			JSONObject vote = need(st.find("property_votes", "id", r.param("id")), "没有这个投票");
			JSONArray ballots = new JSONArray();
			JSONArray mine = new JSONArray();
			for (Object o : st.table("property_ballots")) {
				JSONObject b = (JSONObject) o;
				if (b.getString("vote_id").equals(vote.getString("id"))) {
					ballots.add(b);
				}
			}
			JSONArray select = new JSONArray();
			for (Object o : vote.getJSONArray("select")) {
				JSONObject item = (JSONObject) ((JSONObject) o).clone();
				int n = 0;
				for (Object b : ballots) {
					if (((JSONObject) b).getString("select_id").equals(item.getString("id"))) {
						n++;
						if (((JSONObject) b).getString("user_id").equals(r.param("user_id"))) {
							JSONObject my = new JSONObject();
							my.put("id", item.getString("id"));
							my.put("name", item.getString("name"));
							mine.add(my);
						}
					}
				}
				item.put("sum_count", ballots.isEmpty() ? "0" : String.valueOf(n * 100 / ballots.size()));
				select.add(item);
			}
			JSONObject data = (JSONObject) vote.clone();
			data.put("count", String.valueOf(ballots.size()));
			data.put("select", select);
			data.put("my_select", mine);
			JSONArray list = new JSONArray();
			list.add(data);
			return list;
		});
		s.port("vote/add", r -> {
			JSONObject vote = need(st.find("property_votes", "id", r.param("vote_id")), "没有这个投票");
			String[] ids = r.param("select_id").split(",");
			if (ids.length > 1 && "1".equals(vote.getString("radio"))) {
				throw new StubServer.Fail("单选投票只能选一项");
			}
			for (Object o : st.table("property_ballots")) {
				JSONObject b = (JSONObject) o;
				if (b.getString("vote_id").equals(vote.getString("id")) && b.getString("user_id").equals(r.param("user_id"))) {
					throw new StubServer.Fail("已经投过票了");
				}
			}
			for (String id : ids) {
				boolean known = false;
				for (Object o : vote.getJSONArray("select")) {
					known |= ((JSONObject) o).getString("id").equals(id);
				}
				if (!known) {
					throw new StubServer.Fail("没有这个选项");
				}
			}
			for (String id : ids) {
				JSONObject b = new JSONObject();
				b.put("vote_id", vote.getString("id"));
				b.put("user_id", r.param("user_id"));
				b.put("select_id", id);
				st.table("property_ballots").add(b);
			}
			return vote.getString("id");
		});

		// 阳光物业
		s.port("list/income", r -> need(st.find("property_incomes", "id", r.param("id")), "没有这条信息"));
	}

	private static JSONObject need(JSONObject row, String message) {
		if (row == null) {
			throw new StubServer.Fail(message);
		}
		return row;
	}

	private static JSONArray rows(Store st, String table, String field, String value) {
		JSONArray list = new JSONArray();
		for (Object o : st.table(table)) {
			if (((JSONObject) o).getString(field).equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	private static JSONObject repair(Store st, String id, String userId) {
		JSONObject row = need(st.find("property_repairs", "issue_id", id), "没有这条报修");
		if (!row.getString("user_id").equals(userId)) {
			throw new StubServer.Fail("不是您的报修");
		}
		return row;
	}

	/** multipart 的 file_1..file_3 存成文件，返回保存名 */
	private static JSONArray files(Store st, Request r, String prefix) {
		JSONArray names = new JSONArray();
		for (int i = 1; i <= 3; i++) {
			Request.Part part = r.file("file_" + i);
			if (part != null && part.bytes.length > 0) {
				String name = "property_" + prefix + "_" + i + ".png";
				st.putFile(name, part.bytes);
				names.add(name);
			}
		}
		return names;
	}

	private static JSONArray attachments(StubServer s, JSONArray files) {
		JSONArray list = new JSONArray();
		for (Iterator<Object> it = files.iterator(); it.hasNext();) {
			JSONObject a = new JSONObject();
			a.put("url", s.fileUrl((String) it.next()));
			list.add(a);
		}
		return list;
	}

	/** 核对 access_token，返回手机号 */
	private static String authorized(Store st, Request r) throws Exception {
		JSONObject user = st.find("property_niao_users", "mobile", r.param("mobile"));
		if (user == null || !sha1(r.param("auth_key") + user.getString("authToken")).equals(r.header("access_token"))) {
			throw new StubServer.Fail("未授权");
		}
		return user.getString("mobile");
	}

	private static JSONObject parcel(Store st, String mobile, String id) {
		JSONObject parcel = st.find("property_parcels", "id", id);
		if (parcel == null || !parcel.getString("receiverMobile").equals(mobile) || parcel.getString("retrievedTime") != null) {
			throw new StubServer.Fail("没有这个快件");
		}
		return parcel;
	}

	private static String sha1(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
