package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 替身服务器：商铺、订单与团购的接口。
 * 表：shopTypes、shops、productTypes、products、favShops、favProducts、productComments、carts（products 为其中的商品行）、
 * groupons、grouponProducts、grouponVotes、grouponComments；user/myRooms 用 userRooms 与 rooms、buildings、biotopes。
 * 订单状态：1 选购中、10 提交未付款、20 已付款、30 商家获知、40 配送中、50 配送完成。
 */
public class ShopApi {

	static void register(final StubServer s) {
		final Store db = s.store;

		// 商铺分类：parent_id 下的分类
		s.api("shop/listShopType", r -> byOrder(where(db, "shopTypes", "parent_id", r.need("parent_id"))));

		// 小区的商铺，shop_type_id 为 0 时列全部
		s.api("shop/listShop", r -> {
			String type = r.need("shop_type_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject shop : db.rows("shops")) {
				if (shop.getString("biotope_id").equals(r.param("biotope_id"))
						&& (type.equals("0") || type.equals(shop.getString("type_id")))) {
					list.add(withImages(s, shop));
				}
			}
			return new JSONArray(new ArrayList<Object>(list));
		});

		s.api("shop/shopDetail", r -> withImages(s, shop(db, r.need("shop_id"))));

		// 商铺的商品分类
		s.api("shop/listProductType", r -> byOrder(where(db, "productTypes", "shop_id", r.need("shop_id"))));

		// 商铺的商品，product_type_id 为 0 时列全部
		s.api("shop/listProduct", r -> {
			String type = r.need("product_type_id");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : where(db, "products", "shop_id", r.need("shop_id"))) {
				if (type.equals("0") || type.equals(p.getString("type_id"))) {
					list.add(withImages(s, p));
				}
			}
			return byOrder(list);
		});

		s.api("shop/viewProduct", r -> withImages(s, product(db, r.need("product_id"))));

		// 关注与取消关注（重复关注不重复记）
		s.api("shop/addFavShop", r -> follow(db, "favShops", r, "shop_id", shop(db, r.need("shop_id"))));
		s.api("shop/removeFavShop", r -> unfollow(db, "favShops", r, "shop_id"));
		s.api("shop/addFavProduct", r -> follow(db, "favProducts", r, "product_id", product(db, r.need("product_id"))));
		s.api("shop/removeFavProduct", r -> unfollow(db, "favProducts", r, "product_id"));

		// 商品评论，新的在前
		s.api("shop/listProductComments", r -> {
			JSONObject result = new JSONObject(true);
			result.put("comments", newestFirst(where(db, "productComments", "product_id", r.need("product_id"))));
			return result;
		});

		s.api("shop/submitProductComment", r -> {
			JSONObject p = product(db, r.need("product_id"));
			JSONObject c = comment(db, r, "productComments");
			c.put("shop_id", p.getString("shop_id"));
			return c;
		});

		// 新订单（购物车）：选购中，默认外卖
		s.api("shop/createCart", r -> {
			JSONObject shop = shop(db, r.need("shop_id"));
			JSONObject cart = new JSONObject(true);
			cart.put("cart_id", db.nextId("carts"));
			cart.put("shop_id", shop.getString("shop_id"));
			cart.put("user_id", r.need("user_id"));
			cart.put("status_id", 1);
			cart.put("appointment_flag", 1);
			cart.put("create_time", System.currentTimeMillis());
			cart.put("products", new JSONArray());
			db.table("carts").add(cart);
			return cartView(s, db, cart);
		});

		// 加入商品：同一商品数量累加，价格取折后价
		s.api("shop/addProductToCart", r -> {
			JSONObject cart = openCart(db, r.need("cart_id"));
			JSONObject p = product(db, r.need("product_id"));
			if (!p.getString("shop_id").equals(cart.getString("shop_id"))) {
				throw new StubServer.Fail("商品不属于该商铺");
			}
			int quantity = quantity(r);
			JSONObject line = line(cart, p.getString("product_id"));
			if (line == null) {
				line = new JSONObject(true);
				line.put("product_id", p.getString("product_id"));
				line.put("quantity", 0);
				line.put("price", p.getDoubleValue("discount_price"));
				cart.getJSONArray("products").add(line);
			}
			line.put("quantity", line.getIntValue("quantity") + quantity);
			return cartView(s, db, cart);
		});

		// 改数量（至少 1）
		s.api("shop/modifyProductInCart", r -> {
			JSONObject cart = openCart(db, r.need("cart_id"));
			JSONObject line = line(cart, r.need("product_id"));
			if (line == null) {
				throw new StubServer.Fail("订单中没有该商品");
			}
			line.put("quantity", quantity(r));
			return cartView(s, db, cart);
		});

		// 改订单：本人的订单；给出的字段才改，状态只能往前
		s.api("shop/modifyCart", r -> {
			JSONObject cart = cart(db, r.need("cart_id"));
			if (!cart.getString("user_id").equals(r.param("user_id"))) {
				throw new StubServer.Fail("不是您的订单");
			}
			if (cart.getJSONArray("products").isEmpty()) {
				throw new StubServer.Fail("订单中还没有商品");
			}
			String status = r.param("status_id");
			if (status != null) {
				if (Integer.parseInt(status) < cart.getIntValue("status_id")) {
					throw new StubServer.Fail("订单状态不能回退");
				}
				cart.put("status_id", Integer.parseInt(status));
			}
			if (r.param("appointment_flag") != null) {
				cart.put("appointment_flag", Integer.parseInt(r.param("appointment_flag")));
			}
			for (String field : new String[] { "recipient_address", "contact_name", "contact_tel", "appointment_time", "comment" }) {
				if (r.param(field) != null) {
					cart.put(field, r.param(field));
				}
			}
			return cartView(s, db, cart);
		});

		// 本人的订单，新的在前（还没有商品的不列）
		s.api("shop/listAllCarts", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject cart : where(db, "carts", "user_id", r.need("user_id"))) {
				if (!cart.getJSONArray("products").isEmpty()) {
					list.add(cartView(s, db, cart));
				}
			}
			Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("create_time"), a.getLongValue("create_time")));
			return new JSONArray(new ArrayList<Object>(list));
		});

		// 小区的团购，新发布的在前
		s.api("groupon/listGroupon", r -> {
			List<JSONObject> list = where(db, "groupons", "biotope_id", r.need("biotope_id"));
			Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("deploy_time"), a.getLongValue("deploy_time")));
			return new JSONArray(new ArrayList<Object>(list));
		});

		s.api("groupon/detail", r -> groupon(db, r.need("groupon_id")));

		// 团购商品，带参团人数与本人是否已参团
		s.api("groupon/listProduct", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : where(db, "grouponProducts", "groupon_id", groupon(db, r.need("groupon_id")).getString("groupon_id"))) {
				list.add(grouponProduct(s, db, p, r.param("user_id")));
			}
			return list;
		});

		s.api("groupon/productDetail", r -> grouponProduct(s, db, grouponProduct(db, r.need("product_id")), r.param("user_id")));

		// 参团：团购进行中，每人每件一次
		s.api("groupon/productvote", r -> {
			JSONObject p = grouponProduct(db, r.need("product_id"));
			long now = System.currentTimeMillis();
			JSONObject g = groupon(db, p.getString("groupon_id"));
			if (now < g.getLongValue("start_time") || now > g.getLongValue("end_time")) {
				throw new StubServer.Fail("不在团购时间内");
			}
			String user = r.need("user_id");
			if (vote(db, p.getString("product_id"), user) != null) {
				throw new StubServer.Fail("您已参团");
			}
			JSONObject v = new JSONObject(true);
			v.put("groupon_id", p.getString("groupon_id"));
			v.put("product_id", p.getString("product_id"));
			v.put("user_id", user);
			v.put("vote_time", now);
			db.table("grouponVotes").add(v);
			return grouponProduct(s, db, p, user);
		});

		s.api("groupon/cancelVote", r -> {
			JSONObject p = grouponProduct(db, r.need("product_id"));
			JSONObject v = vote(db, p.getString("product_id"), r.need("user_id"));
			if (v == null) {
				throw new StubServer.Fail("您还未参团");
			}
			db.table("grouponVotes").remove(v);
			return grouponProduct(s, db, p, r.param("user_id"));
		});

		s.api("groupon/listProductComments", r -> newestFirst(where(db, "grouponComments", "product_id",
				grouponProduct(db, r.need("product_id")).getString("product_id"))));

		s.api("groupon/submitProductComment", r -> {
			JSONObject p = grouponProduct(db, r.need("product_id"));
			JSONObject c = comment(db, r, "grouponComments");
			c.put("groupon_id", p.getString("groupon_id"));
			return c;
		});
	}

	/** 订单连同商铺、商品与金额：共计 total_money，满 promotion_full 减 promotion_cut 得 cut_money，实付 final_money */
	static JSONObject cartView(StubServer s, Store db, JSONObject cart) {
		JSONObject shop = shop(db, cart.getString("shop_id"));
		JSONObject view = (JSONObject) cart.clone();
		JSONArray products = new JSONArray();
		double total = 0;
		int count = 0;
		for (Object o : cart.getJSONArray("products")) {
			JSONObject line = (JSONObject) ((JSONObject) o).clone();
			JSONObject p = product(db, line.getString("product_id"));
			line.put("cart_id", cart.getString("cart_id"));
			line.put("product_name", p.getString("product_name"));
			line.put("img1_save_name", s.fileUrl(p.getString("img1_save_name")));
			line.put("img2_save_name", s.fileUrl(p.getString("img2_save_name")));
			total += line.getDoubleValue("price") * line.getIntValue("quantity");
			count += line.getIntValue("quantity");
			products.add(line);
		}
		double cut = shop.getDoubleValue("promotion_full") > 0 && total >= shop.getDoubleValue("promotion_full")
				? shop.getDoubleValue("promotion_cut") : 0;
		view.put("products", products);
		view.put("total_products", String.valueOf(count));
		view.put("total_money", total);
		view.put("cut_money", cut);
		view.put("final_money", total - cut);
		view.put("promotion_remark", shop.getString("promotion_remark"));
		for (String field : new String[] { "shop_name", "tel", "address", "type_id" }) {
			view.put(field, shop.get(field));
		}
		view.put("img1_save_name", s.fileUrl(shop.getString("img1_save_name")));
		view.put("img2_save_name", s.fileUrl(shop.getString("img2_save_name")));
		return view;
	}

	private static JSONObject follow(Store db, String table, Request r, String key, JSONObject target) {
		String user = r.need("user_id");
		for (JSONObject f : where(db, table, "user_id", user)) {
			if (f.getString(key).equals(target.getString(key))) {
				return f;
			}
		}
		JSONObject f = new JSONObject(true);
		f.put("user_id", user);
		f.put(key, target.getString(key));
		f.put("create_time", System.currentTimeMillis());
		db.table(table).add(f);
		return f;
	}

	private static JSONObject unfollow(Store db, String table, Request r, String key) {
		String value = r.need(key);
		for (JSONObject f : where(db, table, "user_id", r.need("user_id"))) {
			if (f.getString(key).equals(value)) {
				db.table(table).remove(f);
				return f;
			}
		}
		throw new StubServer.Fail("您还未关注");
	}

	/** 评论：1 到 5 星，内容不能为空，记下用户名 */
	private static JSONObject comment(Store db, Request r, String table) {
		String stars = r.need("stars");
		if (!stars.matches("[1-5]")) {
			throw new StubServer.Fail("请给出 1 到 5 星");
		}
		String remark = r.param("remark") == null ? "" : r.param("remark").trim();
		if (remark.isEmpty()) {
			throw new StubServer.Fail("评论内容不能为空");
		}
		JSONObject user = db.find("users", "user_id", r.need("user_id"));
		JSONObject c = new JSONObject(true);
		c.put("comment_id", db.nextId(table));
		c.put("product_id", r.param("product_id"));
		c.put("user_id", r.param("user_id"));
		c.put("user_name", user == null || user.getString("user_name") == null || user.getString("user_name").isEmpty()
				? "游客" : user.getString("user_name"));
		c.put("stars", Integer.parseInt(stars));
		c.put("remark", remark);
		c.put("submit_time", System.currentTimeMillis());
		db.table(table).add(c);
		return c;
	}

	private static JSONObject grouponProduct(StubServer s, Store db, JSONObject p, String user) {
		JSONObject view = withImages(s, p);
		int votes = where(db, "grouponVotes", "product_id", p.getString("product_id")).size();
		view.put("vote_count", votes);
		view.put("is_vote", user != null && vote(db, p.getString("product_id"), user) != null);
		return view;
	}

	private static JSONObject vote(Store db, String productId, String user) {
		for (JSONObject v : where(db, "grouponVotes", "product_id", productId)) {
			if (v.getString("user_id").equals(user)) {
				return v;
			}
		}
		return null;
	}

	/** 还在选购或未付款的订单才能改商品 */
	private static JSONObject openCart(Store db, String id) {
		JSONObject cart = cart(db, id);
		if (cart.getIntValue("status_id") >= 20) {
			throw new StubServer.Fail("订单已付款，不能修改");
		}
		return cart;
	}

	private static JSONObject line(JSONObject cart, String productId) {
		for (Object o : cart.getJSONArray("products")) {
			if (((JSONObject) o).getString("product_id").equals(productId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static int quantity(Request r) {
		String q = r.need("quantity");
		if (!q.matches("\\d{1,4}") || Integer.parseInt(q) < 1) {
			throw new StubServer.Fail("数量至少为 1");
		}
		return Integer.parseInt(q);
	}

	private static JSONObject withImages(StubServer s, JSONObject row) {
		JSONObject view = (JSONObject) row.clone();
		for (String field : new String[] { "img1_save_name", "img2_save_name" }) {
			if (row.containsKey(field)) {
				view.put(field, s.fileUrl(row.getString(field)));
			}
		}
		return view;
	}

	private static JSONObject shop(Store db, String id) {
		return must(db, "shops", "shop_id", id, "商铺不存在");
	}

	private static JSONObject product(Store db, String id) {
		return must(db, "products", "product_id", id, "商品不存在");
	}

	private static JSONObject cart(Store db, String id) {
		return must(db, "carts", "cart_id", id, "订单不存在");
	}

	private static JSONObject groupon(Store db, String id) {
		return must(db, "groupons", "groupon_id", id, "团购不存在");
	}

	private static JSONObject grouponProduct(Store db, String id) {
		return must(db, "grouponProducts", "product_id", id, "团购商品不存在");
	}

	private static JSONObject must(Store db, String table, String field, String value, String message) {
		JSONObject row = db.find(table, field, value);
		if (row == null) {
			throw new StubServer.Fail(message);
		}
		return row;
	}

	private static List<JSONObject> where(Store db, String table, String field, String value) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject row : db.rows(table)) {
			if (value.equals(row.getString(field))) {
				list.add(row);
			}
		}
		return list;
	}

	private static JSONArray byOrder(List<JSONObject> list) {
		Collections.sort(list, (a, b) -> Integer.compare(a.getIntValue("order_number"), b.getIntValue("order_number")));
		return new JSONArray(new ArrayList<Object>(list));
	}

	private static JSONArray newestFirst(List<JSONObject> list) {
		Collections.sort(list, (a, b) -> Long.compare(b.getLongValue("submit_time"), a.getLongValue("submit_time")));
		return new JSONArray(new ArrayList<Object>(list));
	}
}
