/*
 * Robolectric tests for MainActivity's main screen, plus helpers reused by the other test classes.
 * prefs seeds the stub server and the "fxhmy" preferences, main builds the activity on top of
 * them, click waits for a started screen, and assertList checks a UniversalListActivity intent.
 * Tests cover the title refreshed on resume, tab colours and paging, and the result code that
 * returns to a tab. They also cover the double-back exit, banner pagers, badges, home tiles per
 * variant, the push notice bar and the events tab list.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.PropertyAfficheMain;
import com.drasarel.hmy.activity.PropertyBook;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.activity.SunPropertyContent;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.customers.CustomersDetails;
import com.drasarel.hmy.info.ImgInfo;
import com.drasarel.hmy.orders.OnlineOrdersStores;
import com.drasarel.hmy.pagemove.ChildViewPagerMain;
import com.drasarel.hmy.pagemove.MainMyPosterView;
import com.drasarel.hmy.pagemove.MainMyPosterViewt;
import com.drasarel.hmy.universal.UniversalListActivity;
import com.drasarel.hmy.view.TabViewPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Main screen: tabs, home page banner, badges, tiles, push notice bar, events tab. Community 41 and users 401/402 are seed-home.json's. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Lets replies still in flight be handled before the next test reseeds the server and
	 * preferences.
	 */
	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/**
	 * Must run before an activity is built, since the keys written here are what the activity
	 * reads. commit writes synchronously, so they are in place when the activity starts right
	 * after.
	 */
	static SharedPreferences prefs(String flag, String community, String user) {
		Stub.server.base();
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0);
		p.edit().putString("version_flag", flag).putString("community_id", community).putString("user_id", user)
				.putString("community_name", "和美小区").putString("mobile", "13800000401").putString("cancelUpdateVersion", "true").commit();
		return p;
	}

	static MainActivity main(String flag, String community, String user) {
		prefs(flag, community, user);
		// setup runs create, start and resume, so the returned activity is shown and has already
		// sent its first requests.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Clicks the view and returns the screen it started (waiting for a request when it goes through the server). */
	static Intent click(MainActivity m, View v) {
		v.performClick();
		// A timed-out wait fails the test; getNextStartedActivity then consumes the start so that
		// later checks see only newer ones.
		assertTrue(Stub.idleUntil(() -> shadowOf(m).peekNextStartedActivity() != null));
		return shadowOf(m).getNextStartedActivity();
	}

	/**
	 * An extra read with getStringExtra is null when absent, so passing "" here requires the
	 * screen to put an empty string, not omit the key.
	 */
	static void assertList(Intent i, String type, String idType, String typeId, String title, int index) {
		assertEquals(UniversalListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(type, i.getStringExtra("type"));
		assertEquals(idType, i.getStringExtra("id_type"));
		assertEquals(typeId, i.getStringExtra("type_id"));
		assertEquals(title, i.getStringExtra("title"));
		assertEquals(index, i.getIntExtra("index", -1));
	}

	private static int color(MainActivity m, int id) {
		// Tabs are told apart by ARGB text colour: 0xffffffff for the selected tab, 0xff969696 for
		// the others.
		return ((TextView) m.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void tabsMoveThePagesResultsReturnToATabAndBackTwiceLeaves() {
		// The controller is created before the preferences change, but onCreate only runs at
		// setup, so the empty political_name is seen.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		prefs("hmy", "41", "402").edit().putString("political_name", "").commit();
		MainActivity m = c.setup().get();
		// With political_name empty, the title falls back to community_name.
		assertEquals("和美小区", ((TextView) m.findViewById(R.id.title)).getText().toString());
		m.getSharedPreferences("fxhmy", 0).edit().putString("political_name", "和美社区").commit();
		// A pause and resume reread political_name, so the title follows the newly saved value.
		c.pause().resume();
		assertEquals("和美社区", ((TextView) m.findViewById(R.id.title)).getText().toString());

		m.findViewById(R.id.navigation).performClick();
		assertEquals(0xffffffff, color(m, R.id.navigation));
		assertEquals(0xff969696, color(m, R.id.home));

		// a sub-screen's bottom bar "time" returns result 2: the events tab
		TabViewPage pages = (TabViewPage) m.findViewById(R.id.tab_main);
		// The heart tile opens ShowDetail; its intent is kept so that the result can be routed
		// back to it.
		Intent forum = click(m, m.findViewById(R.id.heart));
		ShowDetail sub = Robolectric.buildActivity(ShowDetail.class, forum).setup().get();
		// The sub-screen's "time" item finishes it with a result code. receiveResult hands that
		// code to the main screen, which selects the events tab.
		sub.findViewById(R.id.time).performClick();
		assertTrue(sub.isFinishing());
		shadowOf(m).receiveResult(forum, shadowOf(sub).getResultCode(), null);
		assertEquals(0xffffffff, color(m, R.id.time));
		// The pager scrolls by exactly one page width, i.e. page 1.
		assertEquals(pages.getWidth(), pages.getScrollX());

		// The first back press only shows the exit toast; the second one finishes the activity.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}

	@Test
	public void bannerShowsTheCommunitysImagesWithDotsAndTurns() {
		MainActivity m = main("hmy", "41", "402");
		ViewGroup dots = (ViewGroup) m.findViewById(R.id.showPointLayout);
		ChildViewPagerMain pager = (ChildViewPagerMain) m.findViewById(R.id.posterview);
		// Community 41 has three banner images, so three dots are added once the list arrives.
		assertTrue(Stub.idleUntil(() -> dots.getChildCount() == 3));
		assertEquals(3, pager.getAdapter().getCount());
		// The pager advances on its own from item 0 to item 1.
		assertTrue(Stub.idleUntil(() -> pager.getCurrentItem() == 1));
		ImageView first = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
		// The image loads asynchronously; the background becomes a BitmapDrawable once it has
		// arrived.
		assertTrue(Stub.idleUntil(() -> first.getBackground() instanceof BitmapDrawable));
	}

	@Test
	public void postersTurnBackFromPageOneAndTakeTapsWithoutDots() {
		MainActivity m = main("hmy", "41", "402");
		MainMyPosterViewt banner = (MainMyPosterViewt) m.findViewById(R.id.main_posterView);
		ChildViewPagerMain pager = (ChildViewPagerMain) banner.findViewById(R.id.posterview);
		assertTrue(Stub.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
		pager.setCurrentItem(1);
		banner.leftScroll();
		// leftScroll from item 1 goes back to item 0.
		assertEquals(0, pager.getCurrentItem());
		ImgInfo img = new ImgInfo();
		img.img_save_name = Stub.server.fileUrl("blue.png");
		int[] tapped = {-1};
		// The listener is cleared before setData and set afterwards, so only taps after the reset
		// reach it. The tap on page 0 reports position 0.
		banner.setMyOnClickListener(null);
		banner.setData(java.util.Arrays.asList(img, img), false);
		banner.setMyOnClickListener(p -> tapped[0] = p);
		((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
		assertEquals(0, tapped[0]);

		// The goods poster is built directly and fed plain URL strings; its listener adds 10 so
		// that its report differs from the first banner's.
		MainMyPosterView goods = new MainMyPosterView(m, null);
		ChildViewPagerMain goodsPager = (ChildViewPagerMain) goods.findViewById(R.id.posterview);
		goods.setData(java.util.Arrays.asList(img.img_save_name, img.img_save_name, img.img_save_name), false);
		goodsPager.setCurrentItem(1);
		goods.leftScroll();
		assertEquals(0, goodsPager.getCurrentItem());
		goods.setMyOnClickListener(p -> tapped[0] = p + 10);
		((View) goodsPager.getAdapter().instantiateItem(goodsPager, 0)).performClick();
		assertEquals(10, tapped[0]);
	}

	@Test
	public void badgesCountUnreadNoticesMessagesAndGroupBuys() {
		// For user 401 on bzf, the server's unread counts give badges 2, 1 and 1. The vote badge,
		// with nothing unread, is INVISIBLE rather than GONE.
		MainActivity m = main("bzf", "41", "401");
		TextView gov = (TextView) m.findViewById(R.id.govermentTxt);
		assertTrue(Stub.idleUntil(() -> gov.getVisibility() == View.VISIBLE));
		assertEquals("2", gov.getText().toString());
		assertEquals("1", ((TextView) m.findViewById(R.id.heartTxt)).getText().toString());
		assertEquals("1", ((TextView) m.findViewById(R.id.tuanTxt)).getText().toString());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.voteTxt).getVisibility());
	}

	@Test
	public void defaultHomeTilesOpenTheirScreensOnTheHomeTab() {
		// xianglu uses the default home tiles; list tiles pass index 0, the home tab.
		MainActivity m = main("xianglu", "41", "401");
		assertList(click(m, m.findViewById(R.id.goverment)), "", "3", "", "社区公告", 0);
		assertList(click(m, m.findViewById(R.id.vote)), "wjdc", "", "", "问卷调查", 0);
		Intent banshi = click(m, m.findViewById(R.id.banshi));
		assertList(banshi, "", "3", "25", "办事指南", 0);
		assertEquals(Constants.DOWNLOAD_URL + "home_15-53636.png", banshi.getStringExtra("imageUrl"));
		// The two arrays run in parallel: tile i must open screens[i], always with index 0.
		Class<?>[] screens = {PropertyBook.class, OnlineOrdersStores.class, CustomersDetails.class, SendReceive.class};
		int[] tiles = {R.id.contact, R.id.zhoubian, R.id.tuan, R.id.ems};
		for (int i = 0; i < tiles.length; i++) {
			Intent in = click(m, m.findViewById(tiles[i]));
			assertEquals(screens[i].getName(), in.getComponent().getClassName());
			assertEquals(0, in.getIntExtra("index", -1));
		}
		Intent forum = click(m, m.findViewById(R.id.heart));
		assertEquals(ShowDetail.class.getName(), forum.getComponent().getClassName());
		assertEquals("业主心声", forum.getStringExtra("title"));
		// The forum URL is SERVER plus company, block, community and user ids and the user's nick
		// name and gender. Only the part up to header= is fixed.
		assertTrue(forum.getStringExtra("url").startsWith(Constants.SERVER + "/index.php/bbs?company_id=1&block_id=10&biotope_id=41&user_id=401&nick_name=林静&gender=2&header="));
	}

	@Test
	public void bzfAndXwHomesOwnTiles() {
		MainActivity b = main("bzf", "41", "401");
		assertList(click(b, b.findViewById(R.id.ludao)), "", "3", "28", "鹭岛安居", 0);
		Intent shop = click(b, b.findViewById(R.id.shopbzf));
		assertEquals(ShowDetail.class.getName(), shop.getComponent().getClassName());
		assertEquals("商铺招租", shop.getStringExtra("title"));

		MainActivity x = main("xw", "41", "401");
		Intent xinyang = click(x, x.findViewById(R.id.xinyang));
		assertList(xinyang, "", "3", "20", "新阳晨报", 0);
		assertEquals(Constants.DOWNLOAD_URL + "home_12.png", xinyang.getStringExtra("imageUrl"));
	}

	private static void push(String message) {
		// The broadcast uses action "hmy" and is limited to this package; idling the main looper
		// delivers it before push returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("hmy").setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("message", message));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void pushShowsTheNoticeBarWhichOpensTheNoticeByType() {
		MainActivity m = main("xw", "41", "401");
		View bar = m.findViewById(R.id.notice_layout);
		TextView text = (TextView) m.findViewById(R.id.notice_text);
		assertEquals(View.GONE, bar.getVisibility());
		// A type 2 notice shows the bar with its title; opening it starts PropertyAfficheMain with
		// the id and hides the bar.
		push("{\"type\":2,\"id\":\"77\",\"title\":\"停电通知\"}");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("停电通知", text.getText().toString());
		Intent open = click(m, text);
		assertEquals(PropertyAfficheMain.class.getName(), open.getComponent().getClassName());
		assertEquals("77", open.getStringExtra("id"));
		assertEquals(View.GONE, bar.getVisibility());

		push("{\"type\":3,\"id\":\"78\",\"title\":\"阳光物业公示\"}");
		// The delete button hides the bar without starting anything.
		m.findViewById(R.id.notice_del).performClick();
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void aNoticeKeptOverARestartOpensWithItsSavedId() {
		main("hmy", "41", "401");
		push("{\"type\":3,\"id\":\"79\",\"title\":\"阳光物业公示\"}");
		// A second activity built on the same preferences still shows the notice pushed to the
		// first. Type 3 opens SunPropertyContent with the saved id 79.
		MainActivity again = main("hmy", "41", "401");
		Intent open = click(again, again.findViewById(R.id.notice_text));
		assertEquals(SunPropertyContent.class.getName(), open.getComponent().getClassName());
		assertEquals("79", open.getStringExtra("id"));
	}

	@Test
	public void eventsTabListsTheUsersEventsAndOpensEachByItsKind() {
		MainActivity m = main("hmy", "41", "401");
		ListView list = (ListView) m.findViewById(R.id.listview);
		// User 401 has nine events in community 41.
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 9));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("春节期间垃圾清运时间调整", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// Each entry gives the row position, relative class name, id extra key and expected id;
		// rows 1 and 4 are not clicked.
		String[][] opens = {
				{"0", "universal.Detailspagelayout", "Bulletin_id", "4101"},
				{"2", "activity.OwnerNewAspirations", "issue_id", "4103"},
				{"3", "survey.SurveyDetails", "survey_id", "4104"},
				{"5", "universal.DetailspagelayoutSecondly", "cost_id", "4106"},
				{"6", "activity.FacilitiesRepairShow", "issue_id", "4107"},
				{"7", "universal.Detailspagelayout", "Bulletin_id", "4108"},
				{"8", "universal.Detailspagelayout", "Bulletin_id", "4109"}};
		for (String[] o : opens) {
			// A null row view is passed; only the position matters to the click handler here.
			list.performItemClick(null, Integer.parseInt(o[0]), 0);
			Intent in = shadowOf(m).getNextStartedActivity();
			assertEquals("com.drasarel.hmy." + o[1], in.getComponent().getClassName());
			assertEquals(o[3], in.getStringExtra(o[2]));
			// Every event screen opens with index 1 and type "sj".
			assertEquals(1, in.getIntExtra("index", -1));
			assertEquals("sj", in.getStringExtra("type"));
		}
		// No start is left queued, so each click started exactly one screen.
		assertEquals(1, shadowOf(m).getNextStartedActivity() == null ? 1 : 0);
	}

	@Test
	public void eventsTabWithoutEventsShowsNoData() {
		// User 402 has no events: the no-data view shows and the list is gone.
		MainActivity m = main("hmy", "41", "402");
		View nodata = m.findViewById(R.id.nodata_lin);
		assertTrue(Stub.idleUntil(() -> nodata.getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, m.findViewById(R.id.listview).getVisibility());
	}
}
