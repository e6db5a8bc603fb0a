/*
 * Covers the order list, checkout and order detail under Robolectric. Each test seeds its own user
 * and carts into Stub.server.store with ShopTestSupport and starts a screen. It waits for data,
 * clicks views built by the adapters, then checks what was started, what Constants holds and what
 * the stub stored. Expected money follows the seeded lines and the shop's cut of 8 from 50 up, so
 * 52 is shown as 44 and 46 stays 46. The remark popup's timing is checked on the main looper's
 * clock, which idle advances.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.orders.Diningway;
import com.drasarel.hmy.orders.OnlineOrders;
import com.drasarel.hmy.orders.OnlineOrdersDetail;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.universal.Sendcomment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/** My orders, loaded; its group rows as the list would show them. */
	private static List<View> groups(OnlineOrders orders, int count) {
		// Polls until the adapter exists with exactly count groups, then builds each group view
		// afresh with no convert view. These rows are not attached to the list, but clicking them
		// still runs their listeners.
		ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.order_exlist);
		assertTrue(Stub.idleUntil(() -> list.getExpandableListAdapter() != null
				&& list.getExpandableListAdapter().getGroupCount() == count));
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			rows.add(list.getExpandableListAdapter().getGroupView(i, false, null, list));
		}
		return rows;
	}

	private static void idle(long ms) {
		// Advances the main looper's clock by ms and runs every task due by then, so timers fire
		// without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static View group(List<View> rows, String label) {
		for (View row : rows) {
			// The label must match exactly; the first matching row wins, and AssertionError names
			// the label when none matches.
			if (label.equals(text(row, R.id.ot_type))) {
				return row;
			}
		}
		throw new AssertionError("no order labelled " + label);
	}

	@Test
	public void myOrdersOpenCheckoutAndCommentOnFinishedOrder() {
		user("6104");
		// The open cart, status 1, holds 2 of product 101 at 20, making 40. The second cart,
		// status 50, holds one 102 at 12 and is the finished order.
		String open = cart("6104", 1, 1, "101", 2, 20.0);
		cart("6104", 50, 1, "102", 1, 12.0);
		OnlineOrdersStores stores = start(OnlineOrdersStores.class, extras("index", 0));
		stores.findViewById(R.id.top_orders).performClick();
		OnlineOrders orders = next(stores, OnlineOrders.class);
		List<View> rows = groups(orders, 2);

		View done = group(rows, "配送完成");
		// A finished order has no pay button.
		assertEquals(View.GONE, done.findViewById(R.id.ot_qfk).getVisibility());
		ExpandableListView list = (ExpandableListView) orders.findViewById(R.id.order_exlist);
		int doneIndex = rows.indexOf(done);
		View child = list.getExpandableListAdapter().getChildView(doneIndex, 0, true, null, list);
		assertEquals("1份", text(child, R.id.jc_center));
		// Commenting from the finished order's line opens Sendcomment for product 102 with
		// commentType shop.
		child.findViewById(R.id.sp_pl).performClick();
		Intent comment = shadowOf(orders).getNextStartedActivity();
		assertEquals(Sendcomment.class.getName(), comment.getComponent().getClassName());
		assertEquals("102", comment.getStringExtra("product_id"));
		assertEquals("shop", comment.getStringExtra("commentType"));

		View buying = group(rows, "选购中");
		assertEquals("¥ 40.0", text(buying, R.id.ot_money));
		// Paying the open order starts Diningway with its cart id and also stores that id in
		// Constants.OnOr_data.
		buying.findViewById(R.id.ot_qfk).performClick();
		Diningway checkout = next(orders, Diningway.class);
		assertEquals(open, checkout.getIntent().getStringExtra("cart_id"));
		assertEquals(open, Constants.OnOr_data.cart_id);
	}

	@Test
	public void checkoutDeliversToTypedAddressOrReserves() {
		user("6105");
		String cart = cart("6105", 1, 1, "101", 1, 20.0);
		Diningway checkout = start(Diningway.class, extras("index", 1, "cart_id", cart, "shop_id", "1",
				"shop_name", "阳光快餐", "tel", "0592-5550101", "address", "阳光花园南门商铺3号", "type_id", 101));
		ListView list = (ListView) checkout.findViewById(R.id.Takeaway_list);
		// The shop's delivery remark comes from a reply, so it is polled together with the
		// adapter.
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null
				&& "满20元起送，30分钟内送达".equals(text(checkout.getWindow().getDecorView(), R.id.send_remark))));
		// The last row of the address list is the entry row; tapping its title opens a dialog to
		// type an address.
		View entry = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		entry.findViewById(R.id.twl_title).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.searchC)).setText("3号楼301");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Stub.idleUntil(() -> !dialog.isShowing()));
		checkout.findViewById(R.id.sure).performClick();
		// peek leaves the intent queued, so getNextStartedActivity still returns it next.
		assertTrue(Stub.idleUntil(() -> shadowOf(checkout).peekNextStartedActivity() != null));
		Intent detail = shadowOf(checkout).getNextStartedActivity();
		assertEquals(OnlineOrdersDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("3号楼301", detail.getStringExtra("recipient_address"));
		JSONObject stored = Stub.server.store.find("carts", "cart_id", cart);
		assertEquals("3号楼301", stored.getString("recipient_address"));
		// The contact name is the user_name that user stored: 用户 plus the id.
		assertEquals("用户6105", stored.getString("contact_name"));
		// Delivery stores appointment_flag 1; the reservation below stores status_id 10 and flag
		// 2.
		assertEquals(1, stored.getIntValue("appointment_flag"));

		String booked = cart("6105", 1, 1, "102", 1, 12.0);
		Diningway reserve = start(Diningway.class, extras("index", 1, "cart_id", booked, "shop_id", "1", "type_id", 101));
		// reservation_button followed by wcyy books the cart and closes the screen without
		// checkout.
		reserve.findViewById(R.id.reservation_button).performClick();
		reserve.findViewById(R.id.wcyy).performClick();
		assertTrue(Stub.idleUntil(reserve::isFinishing));
		stored = Stub.server.store.find("carts", "cart_id", booked);
		assertEquals(10, stored.getIntValue("status_id"));
		assertEquals(2, stored.getIntValue("appointment_flag"));
	}

	@Test
	@Config(qualifiers = "h800dp") // room for a few address rows
	public void checkoutAddressRowsAndEntryRowKeepTheirOwnWhenScrolled() {
		user("6110");
		// Ten room rows, ids 101 to 104 in turn, give more address rows than fit, so scrolling
		// recycles row views.
		for (int i = 0; i < 10; i++) {
			JSONObject mine = new JSONObject();
			mine.put("user_id", "6110");
			mine.put("room_id", "10" + (1 + i % 4));
			Stub.server.store.table("userRooms").add(mine);
		}
		String cart = cart("6110", 1, 1, "101", 1, 20.0);
		Diningway checkout = start(Diningway.class, extras("index", 1, "cart_id", cart, "shop_id", "1", "type_id", 101));
		ListView list = (ListView) checkout.findViewById(R.id.Takeaway_list);
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(40); // down, a row at a time, to the entry row
		}
		// After scrolling down, the bottom child is the entry row.
		assertEquals("其他地址（点此填写）", text(list.getChildAt(list.getChildCount() - 1), R.id.twl_title));
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(-40);
		}
		// Back at the top every visible row is tapped. A recycled row still acting as the entry
		// row would open the dialog and fail the null check.
		for (int i = 0; i < list.getChildCount(); i++) {
			list.getChildAt(i).findViewById(R.id.twl_title).performClick();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void checkoutOfEmptyCartShowsServerMessage() {
		user("6109");
		// No product lines, so the cart exists but is empty.
		String cart = cart("6109", 1, 1);
		Diningway checkout = start(Diningway.class, extras("index", 1, "cart_id", cart, "shop_id", "1", "type_id", 101));
		checkout.findViewById(R.id.sure).performClick();
		assertTrue(Stub.idleUntil(() -> "订单中还没有商品".equals(ShadowToast.getTextOfLatestToast())));
		// Nothing is started when the server refuses the checkout.
		assertNull(shadowOf(checkout).getNextStartedActivity());
	}

	@Test
	public void orderDetailChangesQuantityTakesTheServersMoneyAndPays() {
		user("6106");
		// 101 at 2 × 20 is 40 and 103 at 2 × 6 is 12, together 52, shown less 8 as 44.
		String cart = cart("6106", 1, 1, "101", 2, 20.0, "103", 2, 6.0);
		OnlineOrders orders = start(OnlineOrders.class, extras("index", 2));
		groups(orders, 1).get(0).findViewById(R.id.ot_qfk).performClick(); // sets Constants.OnOr_data
		OnlineOrdersDetail detail = start(OnlineOrdersDetail.class, extras("index", 2,
				"recipient_address", "3号楼301", "recipient_nickname", "用户6106", "recipient_phone", "13900006106"));
		View root = detail.getWindow().getDecorView();
		assertEquals("外卖", text(root, R.id.ood_type));
		assertEquals("共计 ¥ 52.0", text(root, R.id.ood_money));
		assertEquals("折扣只需 ¥ 44.0", text(root, R.id.final_money));

		// Child 1 of ood_addviews is the 103 line, the second product.
		View tea = ((ViewGroup) detail.findViewById(R.id.ood_addviews)).getChildAt(1);
		tea.findViewById(R.id.jc_left).performClick();
		// Two taps from 2 leave 1, so the quantity stops at one. The total drops by 6 to 46 at
		// once, before the server's cart is updated.
		tea.findViewById(R.id.jc_left).performClick();
		assertEquals("1", text(tea, R.id.jc_center));
		assertEquals("共计 ¥ 46.0", text(root, R.id.ood_money));
		assertTrue(Stub.idleUntil(() -> Stub.server.store.find("carts", "cart_id", cart).getJSONArray("products")
				.getJSONObject(1).getIntValue("quantity") == 1));
		// below the shop's 满50减8 now: the server's cart takes the cut away
		assertTrue(Stub.idleUntil(() -> "折扣只需 ¥ 46.0".equals(text(root, R.id.final_money))));

		// the remark shows for 4 s, also after a touch outside it closed it the time before
		detail.findViewById(R.id.final_money).performClick();
		// On the looper clock the remark shows at 0 and the outside touch closes it at 1000.
		// Idling to 5000 lets the first 4 s timer fire while it is closed. Shown again at 5000, it
		// is still up at 8500 and gone by 9500, so each showing gets its own 4 s.
		PopupWindow remark = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		idle(1000);
		remark.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(remark.isShowing());
		idle(4000);
		detail.findViewById(R.id.final_money).performClick();
		idle(3500);
		assertTrue(remark.isShowing());
		idle(1000);
		assertFalse(remark.isShowing());

		detail.findViewById(R.id.zfb_pay).performClick();
		// Payment needs confirmation in a popup; afterwards the cart is stored with status_id 20
		// and the screen closes.
		inPopup("确认支付").performClick();
		assertTrue(Stub.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()) && detail.isFinishing()));
		assertEquals(20, Stub.server.store.find("carts", "cart_id", cart).getIntValue("status_id"));
	}

	@Test
	public void orderRowsLabelEachStatusAndShowMoneyAfterDiscount() {
		user("6107");
		// Pairs of status_id and appointment_flag, one cart each. With the status-50 cart below
		// they make eight rows with eight different labels.
		int[][] states = { { 1, 1 }, { 10, 2 }, { 20, 1 }, { 20, 2 }, { 30, 1 }, { 30, 2 }, { 40, 1 } };
		for (int[] s : states) {
			cart("6107", s[0], s[1], "102", 1, 12.0);
		}
		cart("6107", 50, 1, "101", 3, 20.0);
		List<View> rows = groups(start(OnlineOrders.class, extras("index", 2)), 8);
		HashSet<String> labels = new HashSet<String>();
		for (View row : rows) {
			labels.add(text(row, R.id.ot_type));
		}
		assertEquals(new HashSet<String>(Arrays.asList("选购中", "提交未付款", "已付款", "未付款/现金支付", "商家获知",
				"商家获知/未付款", "配送中", "配送完成")), labels);
		assertEquals("¥ 52.0", text(group(rows, "配送完成"), R.id.ot_money)); // 60, less 8 from 50 up
		// A single 12 line stays below 50, so nothing is taken off.
		assertEquals("¥ 12.0", text(group(rows, "配送中"), R.id.ot_money));
	}
}
