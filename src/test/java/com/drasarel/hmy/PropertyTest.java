/*
 * Drives the property-service screens under Robolectric against the Stub server. Each test writes
 * a login into the fxhmy preferences, starts one screen with an id extra and polls with
 * Stub.idleUntil until the loaded record shows. It then checks the views, the read marker kept in
 * those same preferences, or the intent the screen started. The last test uses NoticeDbAdapter
 * directly, with no screen.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.hmy.activity.OwnerAspirationsMy;
import com.drasarel.hmy.activity.OwnerAspirationsNr;
import com.drasarel.hmy.activity.PropertyAfficheMain;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.PropertyPayDeal;
import com.drasarel.hmy.activity.PropertyPayDealHistory;
import com.drasarel.hmy.activity.SunPropertyContent;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.database.NoticeDbAdapter;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 物业服务：公告、通讯录、账单、心声（旧接口）、阳光物业、本地公告库 */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/** 登录用户的偏好（fxhmy） */
	static void login(String userId, String mobile) {
		// Stub.server.base() runs before the preferences are written. The screens read user_id,
		// community_id and mobile from fxhmy, and the mobile decides whose bill is shown. commit()
		// writes synchronously, so the values are in place before start builds the screen.
		Stub.server.base();
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("community_id", "3").putString("mobile", mobile).commit();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass points the caller's intent at cls. setup() runs create through resume before
		// the screen is returned.
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if the
		// activity has no view with that id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void noticeShowsTitleTimeContentAndIsMarkedRead() {
		login("1", "13800000001");
		Activity a = start(PropertyAfficheMain.class, new Intent().putExtra("id", "501"));
		// The record arrives asynchronously, so the title is polled; the other views are read only
		// once it matched.
		assertTrue(Stub.idleUntil(() -> text(a, R.id.title).equals("停水通知")));
		assertEquals("2015-03-20 09:00", text(a, R.id.time));
		assertTrue(text(a, R.id.content).contains("请提前储水"));
		// Showing a notice marks it read: the value "1" is stored under the notice id 501, in the
		// same fxhmy file that login wrote.
		assertEquals("1", a.getSharedPreferences("fxhmy", 0).getString("501", ""));
	}

	@Test
	public void phoneBookSearchThenTapCallsTheRowShown() {
		login("1", "13800000001");
		Bundle b = new Bundle();
		b.putInt("index", 0);
		PropertyBook a = start(PropertyBook.class, new Intent().putExtras(b));
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Four rows are the search header at position 0 plus three contacts, which is why the
		// adapter is a HeaderViewListAdapter and data rows start at position 1.
		assertTrue(Stub.idleUntil(() -> list.getAdapter().getCount() == 4));
		EditText search = (EditText) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.property_editText);

		search.setText("李");
		// Filtering happens without idling: 2 is the header plus the one contact that matches.
		assertEquals(2, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.property_phone_name);
		assertEquals("李强(维修):13900000012", row.getText().toString());
		// Position 1 is the first data row after the header, and the call must dial the number of
		// the row the filter now shows.
		list.performItemClick(null, 1, 0);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000012", call.getDataString());

		// A phone number matches too, and the dialled number follows the new filter.
		search.setText("13900000013");
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 0);
		assertEquals("tel:13900000013", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void newBillShowsTitlePriceAndTime() {
		login("1", "13800000001");
		Activity a = start(PropertyPayDeal.class, new Intent().putExtra("id", "521"));
		assertTrue(Stub.idleUntil(() -> text(a, R.id.tv_title).equals("2015年3月物业费")));
		assertEquals("120.50元", text(a, R.id.wyjf_cost));
		assertEquals("2015-03-01", text(a, R.id.tv_time));
	}

	@Test
	public void billDetailPageGetsTheBillContentThroughTheBridge() throws Exception {
		login("1", "13800000001");
		Activity a = start(PropertyPayDealHistory.class, new Intent().putExtra("id", "521"));
		assertTrue(Stub.idleUntil(() -> text(a, R.id.tv_title).equals("2015年3月物业费")));
		assertEquals("120.50元", text(a, R.id.wyjf_cost));
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(Constants.DOWNLOAD_URL + "property_detail.html", shadowOf(web).getLastLoadedUrl());
		// The page reaches the bill text through the object registered as android. setAccessible
		// lets reflection call getContent even when the bridge class or method is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		Method getContent = bridge.getClass().getDeclaredMethod("getContent");
		getContent.setAccessible(true);
		assertEquals("面积 89.5 平方米，单价 1.35 元/平方米", getContent.invoke(bridge));
		assertNotNull(Stub.server.store.getFile("property_detail.html"));
	}

	@Test
	public void billOfAnotherPhoneIsNotShown() {
		login("1", "13800000002");
		// Same bill 521, but logged in with another mobile: the network-error toast shows and the
		// title stays empty.
		Activity a = start(PropertyPayDeal.class, new Intent().putExtra("id", "521"));
		// String.valueOf turns a missing toast into the text null, so the poll needs no null
		// check.
		assertTrue(Stub.idleUntil(() -> "网络出现问题。。。。请稍后再试".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))));
		assertEquals("", text(a, R.id.tv_title));
	}

	@Test
	public void myAndNeighboursMessagesShowTheStoredFeedback() {
		login("1", "13800000001");
		// Both message screens load record 551 into the same three views, so one loop checks each.
		for (Class<? extends Activity> cls : java.util.Arrays.asList(OwnerAspirationsMy.class, OwnerAspirationsNr.class)) {
			Activity a = start(cls, new Intent().putExtra("id", "551"));
			assertTrue(Stub.idleUntil(() -> text(a, R.id.title).equals("小区绿化")));
			assertEquals("草坪需要修剪。", text(a, R.id.content));
			assertEquals("2015-03-18 10:00", text(a, R.id.time));
		}
	}

	@Test
	public void propertyIncomeShowsTheRecord() {
		login("1", "13800000001");
		Activity a = start(SunPropertyContent.class, new Intent().putExtra("id", "581"));
		assertTrue(Stub.idleUntil(() -> text(a, R.id.title).equals("2015年2月公共收益")));
		assertEquals("广告位收入 3000 元，停车收入 5200 元。", text(a, R.id.content));
		assertEquals("2015-03-05", text(a, R.id.time));
		assertEquals("1", a.getSharedPreferences("fxhmy", 0).getString("581", ""));
	}

	@Test
	public void localNoticeStoreKeepsRemovesAndClearsNotices() {
		NoticeDbAdapter db = new NoticeDbAdapter(RuntimeEnvironment.getApplication()).open();
		// updateArea first empties the store. The end of the test shows it removes the mobile's
		// notices.
		db.updateArea();
		long id = db.create("13800000001", "停水通知");
		assertTrue(id > 0);
		db.insertNotice("13800000001", "停电通知");
		db.insertNotice("13800000009", "别人的");
		// getNotice filters by mobile: the row for 13800000009 is not counted, which leaves 2.
		Cursor c = db.getNotice("13800000001");
		assertEquals(2, c.getCount());
		c.close();
		// removeNotice takes the id from create as a string and returns the number of rows
		// removed.
		assertEquals(1, db.removeNotice(String.valueOf(id)));
		c = db.getNotice("13800000001");
		assertTrue(c.moveToFirst());
		assertEquals("停电通知", c.getString(c.getColumnIndex("Content")));
		assertEquals(1, c.getCount());
		c.close();
		db.updateArea();
		c = db.getNotice("13800000001");
		assertEquals(0, c.getCount());
		c.close();
		db.close();
	}
}
