/*
 * Robolectric tests that drive MainActivity through each version_flag variant. They check which
 * page views sit in the tab pager and which screen and extras each navigation tile, server-driven
 * tile, link page and user-page row starts. Every test builds the activity through HomeTest.main,
 * which seeds the stub server and the "fxhmy" preferences. Tests then click views, wait on
 * Stub.idleUntil for replies that arrive later, and read the next started intent from the
 * activity's shadow. The private open helper wraps that click, wait and assert cycle.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.HomeTest.main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.ShowDetail;
import com.drasarel.hmy.constans.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Navigation pages of every variant, server tiles, web pages and the user page. */
@RunWith(RobolectricTestRunner.class)
public class HomeNavTest {

	/**
	 * Runs after every test so that replies still in flight are handled before the next test
	 * reseeds the server and preferences.
	 */
	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/** Clicks the tile (again while a link tile still waits for link/list) until it starts a screen, then checks its class and extras ("key=value"; index as int). */
	private static Intent open(MainActivity m, int id, String cls, String... extras) {
		// A link tile clicked before its link list has arrived only shows a toast and starts
		// nothing, which the wait loop below detects.
		m.findViewById(id).performClick();
		assertTrue(Stub.idleUntil(() -> {
			// Nothing has started and the latest toast is the 新功能测试中 text, so the click came too
			// early. The toast is cleared so that later checks see only a fresh one, and the tile
			// is clicked again.
			if (shadowOf(m).peekNextStartedActivity() == null && "新功能测试中".equals(ShadowToast.getTextOfLatestToast())) {
				ShadowToast.reset();
				m.findViewById(id).performClick();
			}
			// Peek leaves the start queued for getNextStartedActivity below, which consumes it so
			// that the next open call sees only its own start.
			return shadowOf(m).peekNextStartedActivity() != null;
		}));
		Intent in = shadowOf(m).getNextStartedActivity();
		// Class names are relative to the app package; e.g. UL becomes
		// com.drasarel.hmy.universal.UniversalListActivity.
		assertEquals("com.drasarel.hmy." + cls, in.getComponent().getClassName());
		for (String kv : extras) {
			// Splitting happens at the first '=' only, so a value may itself hold '='; e.g.
			// "url~=version_flag=xinan&biotope_id=41&app_flag=hmy" gives key "url~" and value
			// "version_flag=xinan&biotope_id=41&app_flag=hmy".
			String key = kv.substring(0, kv.indexOf('=')), value = kv.substring(kv.indexOf('=') + 1);
			if (key.equals("index")) {
				// Read as an int with -1 as default, so a missing index fails against any expected
				// value of zero or more.
				assertEquals(Integer.parseInt(value), in.getIntExtra("index", -1));
			} else if (key.equals("url~")) {
				// "url~" is a containment check on the "url" extra, for URLs whose other
				// parameters are not fixed here. The full URL is the failure message.
				assertTrue(in.getStringExtra("url"), in.getStringExtra("url").contains(value));
			} else {
				// Any other key must equal a string extra exactly; a missing extra reads null and
				// fails.
				assertEquals(key, value, in.getStringExtra(key));
			}
		}
		return in;
	}

	/**
	 * Relative class name of the generic list screen that most tiles open.
	 */
	private static final String UL = "universal.UniversalListActivity";

	@Test
	public void eachVariantGetsItsPagesAndItsTilesOpenTheirScreens() {
		// hmy mounts the default home page at pager index 0 and the default nav page at index 2.
		MainActivity d = main("hmy", "41", "401");
		ViewGroup tabs = (ViewGroup) d.findViewById(R.id.tab_main);
		// assertSame demands the very view held by the field, not an equal one, so a rebuilt but
		// unmounted page would fail.
		assertSame(d.homeDefView.getView(), tabs.getChildAt(0));
		assertSame(d.defaultNavView.getView(), tabs.getChildAt(2));
		open(d, R.id.btn_9, UL, "id_type=2", "title=物业公告", "index=2");
		// This tile's banner image is a fixed file name under Constants.DOWNLOAD_URL.
		open(d, R.id.btn_16, UL, "type_id=4", "title=招聘公告", "imageUrl=" + Constants.DOWNLOAD_URL + "home_house_info.png");
		open(d, R.id.btn_12, "activity.HandsMoveCar", "index=2");
		// The link tile's URL comes from the stub file server's link list, so open may have to
		// click it more than once.
		open(d, R.id.btn_15, "activity.ShowDetail", "title=便民服务", "url=" + Stub.server.fileUrl("link_service.html"), "index=2");
		open(d, R.id.btn_13, "activity.ShowDetail", "title=社区指南");

		// bzf has its own home page and nav page.
		MainActivity b = main("bzf", "41", "401");
		assertSame(b.homeBzfView.getView(), ((ViewGroup) b.findViewById(R.id.tab_main)).getChildAt(0));
		assertSame(b.bzfNavView.getView(), ((ViewGroup) b.findViewById(R.id.tab_main)).getChildAt(2));
		open(b, R.id.btn_3, UL, "id_type=3", "type_id=28", "title=鹭岛安居");
		open(b, R.id.btn_4, UL, "type_id=32", "title=保障房制度");
		open(b, R.id.btn_36, "activity.ShowDetail", "title=商铺招租");
		open(b, R.id.btn_37, "activity.LekangActivity", "index=2");
		open(b, R.id.btn_38, "activity.TouziActivity", "index=2");

		// xinan keeps the default home page but mounts its own nav page.
		MainActivity xa = main("xinan", "41", "401");
		assertSame(xa.homeDefView.getView(), ((ViewGroup) xa.findViewById(R.id.tab_main)).getChildAt(0));
		assertSame(xa.xinanNavView.getView(), ((ViewGroup) xa.findViewById(R.id.tab_main)).getChildAt(2));
		// The page URL must carry the current flag, community 41 and app_flag hmy.
		open(xa, R.id.btn_50, "activity.ShowDetail", "title=走进新垵", "url~=version_flag=xinan&biotope_id=41&app_flag=hmy");
		open(xa, R.id.btn_51, UL, "type_id=58", "title=外来人口管理");
		open(xa, R.id.btn_54, UL, "type=mnyxx");
		open(xa, R.id.btn_56, "universal.Affordablehousing", "index=2");

		MainActivity xy = main("xiayang", "41", "401");
		assertSame(xy.xiayangNavView.getView(), ((ViewGroup) xy.findViewById(R.id.tab_main)).getChildAt(2));
		open(xy, R.id.btn_51, UL, "type_id=62", "title=海沧视频新闻");
		open(xy, R.id.btn_52, "activity.ShowDetail", "title=走进霞阳", "url~=version_flag=xiayang&biotope_id=41");
		open(xy, R.id.btn_59, "activity.ZhaogongActivity", "index=2");

		// The xianglu flag mounts xingluNavView at index 2.
		MainActivity xl = main("xianglu", "41", "401");
		assertSame(xl.xingluNavView.getView(), ((ViewGroup) xl.findViewById(R.id.tab_main)).getChildAt(2));
		open(xl, R.id.btn_51, UL, "type_id=66", "title=安全小知识");
		open(xl, R.id.btn_55, "activity.EducationInformationActivity", "index=2");
		// This URL carries block_id 40 together with the community and user ids from the
		// preferences.
		open(xl, R.id.btn_40, "activity.ShowDetail", "title=效能监督", "url~=block_id=40&biotope_id=41&user_id=401");

		// xw replaces both the home page and the nav page.
		MainActivity xw = main("xw", "41", "401");
		assertSame(xw.homeXwView.getView(), ((ViewGroup) xw.findViewById(R.id.tab_main)).getChildAt(0));
		assertSame(xw.xingwangNavView.getView(), ((ViewGroup) xw.findViewById(R.id.tab_main)).getChildAt(2));
		open(xw, R.id.btn_22, UL, "type=tpbj", "type_id=2");
		open(xw, R.id.btn_23, UL, "type_id=26", "title=你需我助", "imageUrl=" + Constants.DOWNLOAD_URL + "home_31-73843.png");
		open(xw, R.id.btn_24, "activity.ShowDetail", "title=兴旺爱心桥");
	}

	@Test
	public void switchingCommunityReplacesThePagesAndReloadsTheLinks() {
		MainActivity m = main("hmy", "41", "401");
		ViewGroup tabs = (ViewGroup) m.findViewById(R.id.tab_main);
		// as CommunityChoiceActivity does: save the community, then broadcast its flag
		m.getSharedPreferences("fxhmy", 0).edit().putString("community_id", "42").commit();
		// The old page is kept so that the wait below can tell a newly built nav page from the one
		// already there.
		Object before = m.defaultNavView;
		// The flag stays the same but the community changes, so the nav page is rebuilt and its
		// links are fetched for community 42. Its service tile is titled differently, which the
		// next open checks.
		m.sendBroadcast(new Intent(Constants.biotope_reciver).putExtra("biotope_id", "42").putExtra("version_flag", "hmy"));
		assertTrue(Stub.idleUntil(() -> m.defaultNavView != null && m.defaultNavView != before));
		open(m, R.id.btn_15, "activity.ShowDetail", "title=霞光社区服务");
		// Switching the flag to xw swaps both the home page and the nav page.
		m.sendBroadcast(new Intent(Constants.biotope_reciver).putExtra("biotope_id", "42").putExtra("version_flag", "xw"));
		Stub.idleUntil(() -> m.homeXwView != null);
		assertSame(m.homeXwView.getView(), tabs.getChildAt(0));
		assertSame(m.xingwangNavView.getView(), tabs.getChildAt(2));
		// The pager still has four children, so the old pages were replaced rather than appended.
		assertEquals(4, tabs.getChildCount());
	}

	@Test
	public void serverTilesFillTheTwoSlotsThenRowsOfFour() {
		MainActivity m = main("xw", "41", "401");
		TextView first = (TextView) m.findViewById(R.id.textView3);
		// The first slot's label stays empty until the server's tile list arrives.
		assertTrue(Stub.idleUntil(() -> first.getText().length() > 0));
		assertEquals(View.VISIBLE, m.findViewById(R.id.btn_3).getVisibility());
		assertEquals("新阳晨报", first.getText().toString());
		assertEquals("办事指南", ((TextView) m.findViewById(R.id.textView4)).getText().toString());
		// Tiles past the two fixed slots are added as rows to nv_add_view; the third tile, 政策法规,
		// heads row 0.
		ViewGroup rows = (ViewGroup) m.findViewById(R.id.nv_add_view);
		assertEquals("政策法规", ((TextView) rows.getChildAt(0).findViewById(R.id.add_text_1)).getText().toString());
		// The slot tile's imageUrl is the icon file served by the stub server.
		open(m, R.id.btn_3, UL, "id_type=3", "type_id=20", "title=新阳晨报", "imageUrl=" + Stub.server.fileUrl("blue.png"), "index=2");
		// Row tiles need no data fetched on click, so the started intent is read at once without
		// waiting.
		rows.getChildAt(0).findViewById(R.id.add_lin_1).performClick();
		Intent in = shadowOf(m).getNextStartedActivity();
		assertEquals("24", in.getStringExtra("type_id"));
	}

	@Test
	public void serverTilesTakeTheScreensIconAndLeaveOutTypes4And5() {
		MainActivity m = main("xw", "41", "401");
		assertTrue(Stub.idleUntil(() -> ((TextView) m.findViewById(R.id.textView3)).getText().length() > 0));
		// Icon entries are keyed "android.<Height>X<Width>"; the 公示栏 entry carries both a 1280X800
		// entry and this exact key.
		String screen = "android." + Constants.Height + "X" + Constants.Width;
		String json = "{\"success\":true,\"message\":\"\",\"result\":["
				+ "{\"type_id\":\"4\",\"id_type\":\"3\",\"type_name\":\"招聘公告\",\"icons\":[{\"icon_type\":\"android.1280X800\",\"img_save_name\":\"recruit\"}]},"
				+ "{\"type_id\":\"33\",\"id_type\":\"3\",\"type_name\":\"公示栏\",\"icons\":[{\"icon_type\":\"android.1280X800\",\"img_save_name\":\"fallback\"},{\"icon_type\":\"" + screen + "\",\"img_save_name\":\"exact\"}]},"
				+ "{\"type_id\":\"34\",\"id_type\":\"3\",\"type_name\":\"党建\",\"icons\":[{\"icon_type\":\"android.1280X800\",\"img_save_name\":\"only\"}]}]}";
		// The hand-made reply goes straight into RETURN_Data. The type 4 entry is dropped, so 公示栏
		// moves into the first slot and 党建 into the second.
		m.xingwangNavView.RETURN_Data(json, 0, false);
		assertEquals("公示栏", ((TextView) m.findViewById(R.id.textView3)).getText().toString());
		// The icon matching this screen size is chosen over the 1280X800 one.
		open(m, R.id.btn_3, UL, "type_id=33", "imageUrl=exact");
		// With only the 1280X800 icon present, that one is used.
		open(m, R.id.btn_4, UL, "type_id=34", "title=党建", "imageUrl=only");
	}

	@Test
	public void showDetailShowsThePageWithTitleAndProgress() {
		// ShowDetail is built directly from an intent; it only needs the preferences seeded.
		HomeTest.prefs("hmy", "41", "401");
		Intent in = new Intent().putExtra("title", "便民服务").putExtra("url", Stub.server.fileUrl("link_service.html")).putExtra("index", 2);
		ShowDetail s = Robolectric.buildActivity(ShowDetail.class, in).setup().get();
		assertEquals("便民服务", ((TextView) s.findViewById(R.id.top_title)).getText().toString());
		WebView web = (WebView) s.findViewById(R.id.webview);
		assertEquals(Stub.server.fileUrl("link_service.html"), shadowOf(web).getLastLoadedUrl());
		// Progress is driven through the WebChromeClient the activity registered: the bar is
		// visible at 40 and gone at 100.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, s.findViewById(R.id.detail_webprogressbar).getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, s.findViewById(R.id.detail_webprogressbar).getVisibility());
	}

	@Test
	public void userPageShowsTheAccountItsRowsAndANewVersion() {
		// Adds a version record with version_number 999 for user 401 so that the user page shows
		// the new-version marker. The finally block removes it so that other tests see the seed
		// table unchanged.
		JSONObject newer = new JSONObject();
		newer.put("auto_id", "401");
		newer.put("app_id", "app.mobile.android");
		newer.put("flag", Constants.flag);
		newer.put("version_number", 999);
		newer.put("app_version", "9.9");
		newer.put("update_items", "新功能");
		newer.put("save_name", "community.apk");
		Stub.server.store.table("versions").add(newer);
		try {
			MainActivity m = main("hmy", "41", "401");
			TextView name = (TextView) m.findViewById(R.id.user_name);
			// The failure message prints the current name and the versions table for diagnosis.
			assertTrue("name " + name.getText() + ", versions " + Stub.server.store.table("versions"), Stub.idleUntil(() -> name.getText().toString().equals("林静")
					&& m.findViewById(R.id.user_bb_new).getVisibility() == View.VISIBLE));
			assertEquals("性别：女", ((TextView) m.findViewById(R.id.user_sex)).getText().toString());
			// The expected date is formatted in the local time zone from the same milliseconds, so
			// the check holds in any zone.
			assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(694224000000L)), ((TextView) m.findViewById(R.id.user_birthday)).getText().toString());
			// Each user-page row starts its screen with index 3.
			open(m, R.id.user_layout, "activity.User", "index=3");
			open(m, R.id.user_Community, "activity.UserFloorManage", "index=3");
			open(m, R.id.community_choice, "activity.CommunityChoiceActivity", "index=3");
			open(m, R.id.user_password, "activity.UserPassword", "index=3");
			open(m, R.id.user_about, "activity.UserAbout", "index=3");
			// With a newer version stored, this row shows a dialog whose message starts with the
			// new version name.
			m.findViewById(R.id.user_software).performClick();
			assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("最新9.9版"));
			// Logout starts Login, stores an empty user_id and finishes the main activity.
			open(m, R.id.btn_logout, "activity.Login");
			assertEquals("", m.getSharedPreferences("fxhmy", 0).getString("user_id", null));
			assertTrue(m.isFinishing());
		} finally {
			Stub.server.store.table("versions").remove(newer);
		}
	}
}
