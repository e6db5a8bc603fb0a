/*
 * Follows a user from the shop list to a shop's products and on to a product's detail, under
 * Robolectric and against Stub.server. Category filters are picked in a popup found by text
 * through inPopup. Lists are polled until their counts match, and each tap that starts a screen is
 * followed with next. The detail test also checks that cached and network replies together add no
 * rows twice, and that tabs can be tapped before any reply.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.orders.OnlineOrdersGoods;
import com.drasarel.hmy.orders.OnlineOrdersGoodsDetail;
import com.drasarel.hmy.orders.OnlineOrdersStores;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	@Test
	public void shopListFiltersByCategoryAndOpensShop() {
		user("6101");
		OnlineOrdersStores stores = start(OnlineOrdersStores.class, extras("index", 0));
		ListView list = (ListView) stores.findViewById(R.id.listview);
		// Two shops before any filter.
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));

		// five categories: a full row of four and a second row with the fifth
		stores.findViewById(R.id.top_type).performClick();
		// inPopup returns null until the popup shows, so this poll also waits for it to open.
		assertTrue(Stub.idleUntil(() -> inPopup("药店") != null));
		inPopup("洗衣").performClick();
		// A category with no shops hides the list and shows nodata_lin.
		assertTrue(Stub.idleUntil(() -> stores.findViewById(R.id.nodata_lin).getVisibility() == View.VISIBLE));
		stores.findViewById(R.id.top_type).performClick();
		assertTrue(Stub.idleUntil(() -> inPopup("超市") != null));
		inPopup("超市").performClick();
		// After the empty category, choosing one with a single shop must bring the list back.
		assertTrue(Stub.idleUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1));
		assertEquals("便民超市", text(list.getAdapter().getView(0, null, list), R.id.lia_title));

		// A null view still runs the item click listener, which starts the shop's product screen.
		list.performItemClick(null, 0, 0);
		OnlineOrdersGoods goods = next(stores, OnlineOrdersGoods.class);
		assertEquals("便民超市", text(goods.getWindow().getDecorView(), R.id.sd_title));
	}

	@Test
	public void shopProductsFollowFilterAndOpenProduct() {
		user("6102");
		// img1_save_name is a file URL on the stub server, so the shop image loads from it.
		OnlineOrdersGoods goods = start(OnlineOrdersGoods.class,
				extras("index", 0, "shop_id", "1", "shop_name", "阳光快餐", "img1_save_name", Stub.server.fileUrl("orange.png")));
		ListView list = (ListView) goods.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

		// sc_lin toggles following the shop: the first tap adds a favShops row for the user and
		// the second removes it.
		goods.findViewById(R.id.sc_lin).performClick();
		assertTrue(Stub.idleUntil(() -> "已关注".equals(text(goods.getWindow().getDecorView(), R.id.sd_sc_type))));
		assertNotNull(Stub.server.store.find("favShops", "user_id", "6102"));
		goods.findViewById(R.id.sc_lin).performClick();
		assertTrue(Stub.idleUntil(() -> "未关注".equals(text(goods.getWindow().getDecorView(), R.id.sd_sc_type))));
		assertNull(Stub.server.store.find("favShops", "user_id", "6102"));

		goods.findViewById(R.id.top_type).performClick();
		assertTrue(Stub.idleUntil(() -> inPopup("饮品") != null));
		inPopup("饮品").performClick();
		// The filter leaves one product, whose id 103 the opened detail receives.
		assertTrue(Stub.idleUntil(() -> list.getAdapter().getCount() == 1));
		assertEquals("柠檬茶", text(list.getAdapter().getView(0, null, list), R.id.lia_title));

		list.performItemClick(null, 0, 0);
		OnlineOrdersGoodsDetail detail = next(goods, OnlineOrdersGoodsDetail.class);
		assertEquals("103", detail.getIntent().getStringExtra("product_id"));
	}

	@Test
	public void productDetailShowsCommentsAndAddsQuantityToNewCart() {
		user("6103");
		for (int visit = 0; visit < 2; visit++) { // the second visit also gets the cached replies
			OnlineOrdersGoodsDetail detail = start(OnlineOrdersGoodsDetail.class,
					extras("index", 0, "product_id", "101", "shop_id", "1"));
			ViewGroup add = (ViewGroup) detail.findViewById(R.id.ogd_add);
			assertTrue(Stub.idleUntil(() -> add.getChildCount() == 1));
			long settled = System.currentTimeMillis() + 2000; // let the network replies follow the cached ones
			// The result is ignored, because the wait ends only by the wall clock; afterwards the
			// counts must not have grown from a later reply.
			Stub.idleUntil(() -> System.currentTimeMillis() > settled);
			assertEquals("红烧牛肉饭", text(detail.getWindow().getDecorView(), R.id.goods_name));
			assertEquals("20元", text(detail.getWindow().getDecorView(), R.id.goods_money));
			assertEquals(1, add.getChildCount());
			assertEquals(1, ((android.support.v4.view.ViewPager) detail.findViewById(R.id.posterview)).getAdapter().getCount());
		}
		// Only create() runs, with no start or resume, so no reply has been handled when the tabs
		// are tapped; the taps must simply not throw.
		OnlineOrdersGoodsDetail early = Robolectric.buildActivity(OnlineOrdersGoodsDetail.class,
				new Intent().putExtras(extras("index", 0, "product_id", "102", "shop_id", "1"))).create().get();
		early.findViewById(R.id.uv_layout).performClick(); // the tabs, before the replies have come
		early.findViewById(R.id.pd_layout).performClick();

		OnlineOrdersGoodsDetail detail = start(OnlineOrdersGoodsDetail.class,
				extras("index", 0, "product_id", "101", "shop_id", "1"));
		ViewGroup add = (ViewGroup) detail.findViewById(R.id.ogd_add);
		assertTrue(Stub.idleUntil(() -> add.getChildCount() == 1));
		// uv_layout shows the comments in ogd_add.
		detail.findViewById(R.id.uv_layout).performClick();
		assertNotNull(withText(add, "张明"));
		assertNotNull(withText(add, "牛肉很香，送得也快。"));

		// oogd_lin follows the shop from the product detail.
		detail.findViewById(R.id.oogd_lin).performClick();
		assertTrue(Stub.idleUntil(() -> "已关注".equals(text(detail.getWindow().getDecorView(), R.id.sd_sc_type))));

		// jc_left at 1 keeps 1, two jc_right taps make 3, and jc_sure adds that quantity.
		detail.findViewById(R.id.jc_left).performClick();
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.jc_center));
		detail.findViewById(R.id.jc_right).performClick();
		detail.findViewById(R.id.jc_right).performClick();
		detail.findViewById(R.id.jc_sure).performClick();
		assertTrue(Stub.idleUntil(() -> "已加入订单中".equals(ShadowToast.getTextOfLatestToast())));
		// This user had no cart, so a new one is stored with status_id 1 and the line at quantity
		// 3.
		JSONObject cart = Stub.server.store.find("carts", "user_id", "6103");
		assertEquals(1, cart.getIntValue("status_id"));
		assertEquals(3, cart.getJSONArray("products").getJSONObject(0).getIntValue("quantity"));
	}
}
