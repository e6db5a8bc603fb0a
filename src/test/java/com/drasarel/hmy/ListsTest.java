/*
 * Robolectric tests for list and detail screens. They cover UniversalListActivity for each type,
 * bulletin and fee details, surveys and their results, education videos, schools, rentals and
 * affordable housing texts. The as helpers set the user and community in "fxhmy" after
 * Stub.server.base(), and list builds UniversalListActivity from its four extras. rows, row,
 * clickRow and text read adapters and labels, and open checks an intent's target before building
 * that screen from it. Tests often add records to Stub.server.store tables first and read them
 * back afterwards, so server-side effects such as read marks, payments, votes and comments are
 * checked in the store itself.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.EducationInformationActivity;
import com.drasarel.hmy.activity.SchoolDetail;
import com.drasarel.hmy.educationalvideo.EducationalVideo;
import com.drasarel.hmy.educationalvideo.EducationalVideoPlay;
import com.drasarel.hmy.housesinformation.HousesinformationDetail;
import com.drasarel.hmy.housesinformation.HousesinformationList;
import com.drasarel.hmy.survey.QuestionnaireResults;
import com.drasarel.hmy.survey.SurveyDetails;
import com.drasarel.hmy.survey.SurveyQuestionnaire;
import com.drasarel.hmy.universal.Affordablehousing;
import com.drasarel.hmy.universal.Detailspagelayout;
import com.drasarel.hmy.universal.DetailspagelayoutSecondly;
import com.drasarel.hmy.universal.UniversalListActivity;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test logs in with its own user id, 7001 to 7011, so records it adds or finds in the shared
 * store belong to it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@After
	public void awaitReplies() {
		// Replies still in flight are handled before the next test reseeds the server.
		Stub.settle();
	}

	/** 以该用户、阳光花园（3）登录 */
	private static void as(String userId) {
		as(userId, "3");
	}

	private static void as(String userId, String community) {
		// The server is reset before the preferences are written; commit is synchronous, so the
		// next activity reads these ids.
		Stub.server.base();
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", Context.MODE_PRIVATE).edit()
				.putString("user_id", userId).putString("community_id", community).commit();
	}

	/** 再跑一会主线程，让晚到的回复也处理完 */
	private static void settle() {
		long end = System.currentTimeMillis() + 1500;
		// Uses idleUntil only as a timer that runs the looper for 1.5 s of wall time, so its
		// result is ignored.
		Stub.idleUntil(() -> System.currentTimeMillis() > end);
	}

	private static UniversalListActivity list(String type, String idType, String typeId, String title) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UniversalListActivity.class);
		// Every list here opens with index 0.
		i.putExtra("type", type).putExtra("id_type", idType).putExtra("type_id", typeId).putExtra("title", title).putExtra("index", 0);
		return Robolectric.buildActivity(UniversalListActivity.class, i).setup().get();
	}

	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// A list with no adapter yet counts as zero rows, so waits can poll it before the first
		// reply arrives.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	private static View row(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Builds a fresh row from the adapter with no convertView, not the one on screen, so it
		// works before layout.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static Intent clickRow(Activity a, int listId, int position) {
		ListView lv = (ListView) a.findViewById(listId);
		// Returns the screen the click started, or null if it started none.
		lv.performItemClick(row(a, listId, position), position, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent next) {
		// Fails before building if the intent targets another class.
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void bulletinListOpensDetailWhichMarksTheNoticeRead() {
		as("7001");
		UniversalListActivity a = list("", "3", "", "社区公告");
		assertTrue(Stub.idleUntil(() -> rows(a, R.id.listview) == 2));
		assertEquals("社区公告", text(a, R.id.top_title));
		View first = row(a, R.id.listview, 0);
		assertEquals("小区二次供水设施清洗通知", text(first, R.id.tv_title));
		// The unread bulletin's title uses colour 0xff52a62c.
		assertEquals(0xff52a62c, ((TextView) first.findViewById(R.id.tv_title)).getCurrentTextColor());

		// The first row's bulletin id reaches the detail screen as "Bulletin_id".
		Intent next = clickRow(a, R.id.listview, 0);
		assertEquals("1", next.getStringExtra("Bulletin_id"));
		Detailspagelayout d = open(Detailspagelayout.class, next);
		assertTrue(Stub.idleUntil(() -> text(d, R.id.tv_title).equals("小区二次供水设施清洗通知")));
		assertFalse(text(d, R.id.adp_time).isEmpty());
		JSONObject event = null;
		// Looks for the read record of event type 3 for bulletin "1"; if none exists, event stays
		// null and the next line throws, failing the test.
		for (Object o : Stub.server.store.table("events")) {
			JSONObject e = (JSONObject) o;
			if (e.getIntValue("event_id") == 3 && "1".equals(e.getString("record_id"))) {
				event = e;
			}
		}
		assertTrue(event.getJSONArray("readers").contains("7001"));
	}

	@Test
	public void emptyListShowsNoDataAndEndsTheRefresh() {
		as("7002");
		// With no active network the offline bar shows, while type 999, which has no records,
		// gives the no-data view.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		UniversalListActivity a = list("", "3", "999", "招聘公告");
		assertTrue(Stub.idleUntil(() -> a.findViewById(R.id.nodata_lin).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
		// The refresh time label is set even when the load returns nothing.
		assertTrue(text(a, R.id.refresh_time).startsWith("最后更新"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.offline_layout).getVisibility());
	}

	@Test
	public void pullingDownReloadsTheList() {
		as("7010", "10");
		UniversalListActivity a = list("", "3", "777", "社区福利");
		assertTrue(Stub.idleUntil(() -> a.findViewById(R.id.nodata_lin).getVisibility() == View.VISIBLE));
		// The record is added only after the first empty load, so it can appear only through the
		// reload.
		Stub.server.store.table("bulletins").add(JSON.parseObject("{\"bulletin_id\":\"7010\",\"biotope_id\":\"10\",\"id_type\":3,"
				+ "\"type_id\":777,\"subject\":\"重阳节慰问老人\",\"content\":\"<p>慰问</p>\",\"deploy_time\":1421000000000}"));
		View root = a.findViewById(R.id.refresh_root);
		long t = android.os.SystemClock.uptimeMillis();
		// A downward drag on refresh_root from y 10 through 300 to 500 and released, 490 px in
		// all, which this screen treats as pull-to-refresh.
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_MOVE, 100, 500, 0));
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 150, android.view.MotionEvent.ACTION_UP, 100, 500, 0));
		assertTrue(Stub.idleUntil(() -> rows(a, R.id.listview) == 1));
		assertEquals("重阳节慰问老人", text(row(a, R.id.listview, 0), R.id.tv_title));
		// The progress view is hidden again after the reload.
		assertEquals(View.GONE, a.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void typePicksTheRequest() {
		as("7003");
		String[][] cases = { { "jysp", "", "教育视频", "家庭用电安全" }, { "mnyxx", "", "闽南语学习", "闽南语日常用语" },
				{ "wjdc", "", "问卷调查", "电动车充电桩选址投票" }, { "tpbj", "1", "投票表决", "小区物业服务满意度调查" },
				{ "", "", "物业公告", "电梯年检公告" } };
		for (String[] c : cases) {
			// The bulletin list with no type needs id_type 2; other types pass an empty id_type.
			// Only tpbj passes a type_id, "1".
			UniversalListActivity a = list(c[0], c[0].isEmpty() ? "2" : "", c[1], c[2]);
			assertTrue(c[0], Stub.idleUntil(() -> rows(a, R.id.listview) > 0));
			assertEquals(c[2], text(a, R.id.top_title));
			assertEquals(c[3], text(row(a, R.id.listview, 0), R.id.tv_title));
		}
	}

	@Test
	public void propertyFeeListDetailAndOnlinePayment() {
		as("7004");
		JSONObject cost = JSON.parseObject("{\"cost_id\":\"7004\",\"user_id\":\"7004\",\"subject\":\"2015年2月物业费\","
				+ "\"content\":\"<p>物业费</p>\",\"total_money\":\"99.00\",\"status_id\":0,\"status_name\":\"未缴费\",\"create_time\":1422748800000}");
		// An unpaid 99.00 fee for user 7004 is added to the store; the same object is checked
		// after payment.
		Stub.server.store.table("propertyCosts").add(cost);
		UniversalListActivity a = list("wyjf", "", "", "");
		assertTrue(Stub.idleUntil(() -> rows(a, R.id.listview) == 1));
		assertEquals("未缴费", text(row(a, R.id.listview, 0), R.id.type_text));
		Intent next = clickRow(a, R.id.listview, 0);
		DetailspagelayoutSecondly d = open(DetailspagelayoutSecondly.class, next);
		// The amount is shown with the 元 suffix.
		assertTrue(Stub.idleUntil(() -> text(d, R.id.wyjf_cost).equals("99.00元")));
		assertEquals(View.VISIBLE, d.findViewById(R.id.paypal_payment).getVisibility());
		// Payment updates that stored record, setting pay_flag 1 and pay_user 7004, and hides the
		// button.
		d.findViewById(R.id.paypal_payment).performClick();
		assertTrue(Stub.idleUntil(() -> text(d, R.id.wyjf_count).equals("已缴费")));
		assertEquals("1", cost.getString("pay_flag"));
		assertEquals("7004", cost.getString("pay_user"));
		assertEquals(View.GONE, d.findViewById(R.id.paypal_payment).getVisibility());
	}

	/**
	 * Pager children are not ordered by position and only pages near the current one exist, so
	 * pages are found by content. Null means none matches.
	 */
	private static View page(ViewPager pager, Predicate<View> which) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (which.test(pager.getChildAt(i))) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static String answers(String userId, String questionId) {
		for (Object o : Stub.server.store.table("surveyVotes")) {
			JSONObject v = (JSONObject) o;
			if (userId.equals(v.getString("user_id")) && questionId.equals(v.getString("question_id"))) {
				// Returns the stored answer string for this user and question, or null if none was
				// saved.
				return v.getString("answers");
			}
		}
		return null;
	}

	@Test
	public void surveyAnsweredBySingleAndMultipleChoiceThenAdvice() {
		as("7005");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SurveyDetails.class).putExtra("survey_id", "1").putExtra("index", 0);
		SurveyDetails d = Robolectric.buildActivity(SurveyDetails.class, start).setup().get();
		assertTrue(Stub.idleUntil(() -> text(d, R.id.sd_title).equals("小区物业服务满意度调查")));
		assertEquals("问卷调查", text(d, R.id.top_title));
		// sd_button starts SurveyQuestionnaire, which has one page per question, three here.
		d.findViewById(R.id.sd_button).performClick();
		SurveyQuestionnaire q = open(SurveyQuestionnaire.class, shadowOf(d).getNextStartedActivity());
		ViewPager pager = (ViewPager) q.findViewById(R.id.tabpager);
		assertEquals(3, pager.getAdapter().getCount());

		// Waits until page 1 exists and its fourth radio is visible, i.e. its options have loaded.
		assertTrue(Stub.idleUntil(() -> page(pager, p -> text(p, R.id.sqv_title).startsWith("1:")) != null
				&& ((RadioButton) page(pager, p -> text(p, R.id.sqv_title).startsWith("1:")).findViewById(R.id.vsq_radio_4)).getVisibility() == View.VISIBLE));
		View p1 = page(pager, p -> text(p, R.id.sqv_title).startsWith("1:"));
		((RadioButton) p1.findViewById(R.id.vsq_radio_1)).performClick();
		((RadioButton) p1.findViewById(R.id.vsq_radio_4)).performClick();
		p1.findViewById(R.id.vsq_right).performClick();
		assertTrue(Stub.idleUntil(() -> pager.getCurrentItem() == 1));
		assertEquals("115", answers("7005", "11"));

		assertTrue(Stub.idleUntil(() -> page(pager, p -> text(p, R.id.sqv_title).startsWith("2:")) != null));
		View p2 = page(pager, p -> text(p, R.id.sqv_title).startsWith("2:"));
		// c0 is clicked twice and ends unchecked, leaving c1 and c4, saved as "122,125".
		for (int id : new int[] { R.id.vsq_lin_c1, R.id.vsq_lin_c0, R.id.vsq_lin_c4, R.id.vsq_lin_c0 }) {
			((CheckBox) p2.findViewById(id)).performClick();
		}
		p2.findViewById(R.id.vsq_right).performClick();
		assertTrue(Stub.idleUntil(() -> pager.getCurrentItem() == 2));
		assertEquals("122,125", answers("7005", "12"));
		// Back on page 2, unchecking both boxes leaves no choice, so submit shows a toast instead
		// of moving on.
		pager.setCurrentItem(1);
		((CheckBox) p2.findViewById(R.id.vsq_lin_c1)).performClick();
		((CheckBox) p2.findViewById(R.id.vsq_lin_c4)).performClick();
		p2.findViewById(R.id.vsq_right).performClick();
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		pager.setCurrentItem(2);

		// The advice page is the one whose edit field is visible.
		View p3 = page(pager, p -> p.findViewById(R.id.vsq_edit).getVisibility() == View.VISIBLE);
		((EditText) p3.findViewById(R.id.vsq_edit)).setText("希望增加夜间巡逻");
		p3.findViewById(R.id.vsq_right).performClick();
		// Submitting the advice finishes the questionnaire after the text is stored.
		assertTrue(Stub.idleUntil(q::isFinishing));
		assertEquals("希望增加夜间巡逻", Stub.server.store.find("surveyAdvises", "user_id", "7005").getString("content"));
	}

	@Test
	public void surveyButtonsWaitForTheirData() {
		as("7011");
		// a survey the server does not have: its detail and its questions never arrive
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SurveyDetails.class).putExtra("survey_id", "7999").putExtra("index", 0);
		SurveyDetails d = Robolectric.buildActivity(SurveyDetails.class, start).setup().get();
		// The server replies that the survey does not exist; with no detail loaded, sd_button
		// starts nothing.
		assertTrue(Stub.idleUntil(() -> "问卷不存在".equals(ShadowToast.getTextOfLatestToast())));
		d.findViewById(R.id.sd_button).performClick();
		assertNull(shadowOf(d).getNextStartedActivity());

		// Built directly with question_count 1 and tp "wj"; the question data never arrives, so
		// submitting the choice page only shows the toast.
		SurveyQuestionnaire q = Robolectric.buildActivity(SurveyQuestionnaire.class, new Intent(start).putExtra("question_count", 1).putExtra("tp", "wj")).setup().get();
		ViewPager pager = (ViewPager) q.findViewById(R.id.tabpager);
		Stub.settle();
		page(pager, p -> p.findViewById(R.id.vsq_edit).getVisibility() != View.VISIBLE).findViewById(R.id.vsq_right).performClick();
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsShowRatesAndMarkOwnAnswersUpToTheLastOption() {
		as("7006", "9");
		JSONArray options = new JSONArray();
		// Eleven options get ids 761 to 7611. This user voted 7611 (option 11) and user 7106 voted
		// 761, so options 11 and 1 get 50% each and option 2 gets 0%.
		for (int i = 1; i <= 11; i++) {
			options.add(JSON.parseObject("{\"option_id\":\"76" + i + "\",\"content\":\"选项" + i + "\"}"));
		}
		JSONObject survey = JSON.parseObject("{\"survey_id\":\"7006\",\"biotope_id\":\"9\",\"type_id\":\"1\",\"subject\":\"活动时间调查\","
				+ "\"content\":\"<p>选一个时间</p>\",\"deploy_time\":1420243200000,\"questions\":[{\"question_id\":\"760\","
				+ "\"question_name\":\"哪天合适\",\"option_size\":1}]}");
		survey.getJSONArray("questions").getJSONObject(0).put("options", options);
		Stub.server.store.table("surveys").add(survey);
		Stub.server.store.table("surveyVotes").add(JSON.parseObject("{\"survey_id\":\"7006\",\"question_id\":\"760\",\"user_id\":\"7006\",\"answers\":\"7611\"}"));
		Stub.server.store.table("surveyVotes").add(JSON.parseObject("{\"survey_id\":\"7006\",\"question_id\":\"760\",\"user_id\":\"7106\",\"answers\":\"761\"}"));
		Stub.server.store.table("surveyAdvises").add(JSON.parseObject("{\"survey_id\":\"7006\",\"user_id\":\"7006\",\"content\":\"周末最好\",\"submit_time\":1}"));

		UniversalListActivity a = list("wjdc", "", "", "");
		assertTrue(Stub.idleUntil(() -> rows(a, R.id.listview) == 1));
		assertEquals("已参加", text(row(a, R.id.listview, 0), R.id.type_text));
		QuestionnaireResults r = open(QuestionnaireResults.class, clickRow(a, R.id.listview, 0));
		LinearLayout added = (LinearLayout) r.findViewById(R.id.qr_addlin);
		assertTrue(Stub.idleUntil(() -> added.getChildCount() > 0));
		assertEquals("周末最好", text(r, R.id.text_memo));
		View question = added.getChildAt(0);
		// Option 11 sits in the vqr_re_10_0 views.
		assertEquals("选项11", text(question, R.id.vqr_re_10_0));
		assertEquals("50%", text(question, R.id.vqr_re_n_10_0));
		// The rate of this user's own answer is coloured login_demo.
		assertEquals(r.getResources().getColor(R.color.login_demo), ((TextView) question.findViewById(R.id.vqr_re_n_10_0)).getCurrentTextColor());
		assertEquals("50%", text(question, R.id.vqr_re_n_0));
		assertEquals("0%", text(question, R.id.vqr_re_n_1_0));

		// 再次打开：缓存与网络各答一次，题目仍只列一遍
		QuestionnaireResults again = Robolectric.buildActivity(QuestionnaireResults.class, r.getIntent()).setup().get();
		settle();
		// The reopened screen uses the first one's intent and still lists its single question
		// once.
		assertEquals(1, ((LinearLayout) again.findViewById(R.id.qr_addlin)).getChildCount());
	}

	@Test
	public void educationVideoShowsEpisodesAndPlaysTheChosenOne() {
		as("7007");
		UniversalListActivity a = list("jysp", "", "", "");
		// User 7007 sees one video row.
		assertTrue(Stub.idleUntil(() -> rows(a, R.id.listview) == 1));
		Intent next = clickRow(a, R.id.listview, 0);
		EducationalVideo first = open(EducationalVideo.class, next);
		assertTrue(Stub.idleUntil(() -> ((ViewGroup) first.findViewById(R.id.page_view)).getChildCount() == 2));
		// 第二次打开时缓存与网络各答一次，页面仍只有两页
		EducationalVideo v = open(EducationalVideo.class, next);
		ViewGroup pages = (ViewGroup) v.findViewById(R.id.page_view);
		assertTrue(Stub.idleUntil(() -> pages.getChildCount() > 0));
		settle();
		assertEquals(2, pages.getChildCount());
		assertEquals("教育视频", text(v, R.id.top_title));

		GridView grid = (GridView) pages.getChildAt(0).findViewById(R.id.dv_grid);
		// The grid shows two episodes; the second is labelled 第2集.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("第2集", text(grid.getAdapter().getView(1, null, grid), R.id.grid_text));
		// Choosing grid item 1 and then tapping ev_img plays that episode's file.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		v.findViewById(R.id.ev_img).performClick();
		EducationalVideoPlay play = open(EducationalVideoPlay.class, shadowOf(v).getNextStartedActivity());
		// Stub.server.base() returns the stub's base URL, under which the episode file is served.
		assertEquals(Stub.server.base() + "/files/lists_video_1_2.mp4",
				shadowOf((VideoView) play.findViewById(R.id.play)).getVideoURIString());
	}

	@Test
	public void schoolsListDetailDistanceAndComment() {
		as("7008");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled and a fixed location is fed in before the screen starts, so the distance
		// can be computed.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.4845);
		here.setLongitude(118.0336);
		shadowOf(lm).simulateLocation(here);

		EducationInformationActivity e = Robolectric.buildActivity(EducationInformationActivity.class).setup().get();
		assertTrue(Stub.idleUntil(() -> rows(e, R.id.education_lv1) == 2));
		assertEquals("阳光幼儿园", text(row(e, R.id.education_lv1, 0), R.id.Scholl_item_tv1));
		SchoolDetail d = open(SchoolDetail.class, clickRow(e, R.id.education_lv1, 0));
		assertTrue(Stub.idleUntil(() -> text(d, R.id.school_comment_tv1).equals("海沧区阳光路18号")));
		assertEquals("0592-6000001", text(d, R.id.school_comment_tv2));
		// The distance label shows "  0m", with two leading spaces.
		assertEquals("  0m", text(d, R.id.school_comment_tv6));

		((EditText) d.findViewById(R.id.school_et1)).setText("环境很好");
		d.findViewById(R.id.school_bnt2).performClick();
		// The comment is stored under user 7008, and the edit field is cleared after the submit
		// succeeds.
		assertTrue(Stub.idleUntil(() -> Stub.server.store.find("schoolComments", "user_id", "7008") != null));
		assertTrue(Stub.idleUntil(() -> text(d, R.id.school_et1).isEmpty()));
		assertEquals("环境很好", Stub.server.store.find("schoolComments", "user_id", "7008").getString("comment_content"));
	}

	@Test
	public void rentalFilterSendsItsChoicesAndRowOpensDetail() {
		as("7009");
		Intent start = new Intent(RuntimeEnvironment.getApplication(), HousesinformationList.class).putExtra("index", 0);
		HousesinformationList h = Robolectric.buildActivity(HousesinformationList.class, start).setup().get();
		// The unfiltered rental list has two rows.
		assertTrue(Stub.idleUntil(() -> rows(h, R.id.listview) == 2));
		h.findViewById(R.id.top_sm).performClick();
		// The filter popup is the latest PopupWindow; the same content view is used again on the
		// second open.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((Spinner) pop.findViewById(R.id.phi_spinner_ts)).setSelection(3);
		((Spinner) pop.findViewById(R.id.phi_spinner_zx)).setSelection(2);
		((EditText) pop.findViewById(R.id.phi_gj)).setText("4000");
		// Settling lets the spinner selection callbacks run before the query is sent.
		settle();
		pop.findViewById(R.id.phi_cx).performClick();
		assertTrue(Stub.idleUntil(() -> rows(h, R.id.listview) == 1));
		assertEquals("阳光花园三室出租", text(row(h, R.id.listview, 0), R.id.vhi_title));

		h.findViewById(R.id.top_sm).performClick();
		((Spinner) pop.findViewById(R.id.phi_spinner_sq)).setSelection(1);
		((Spinner) pop.findViewById(R.id.phi_spinner_ts)).setSelection(0);
		((Spinner) pop.findViewById(R.id.phi_spinner_zx)).setSelection(0);
		settle();
		pop.findViewById(R.id.phi_cx).performClick();
		assertTrue(Stub.idleUntil(() -> rows(h, R.id.listview) == 1
				&& text(row(h, R.id.listview, 0), R.id.vhi_title).startsWith("求租")));

		HousesinformationDetail d = open(HousesinformationDetail.class, clickRow(h, R.id.listview, 0));
		assertTrue(Stub.idleUntil(() -> text(d, R.id.hid_title).equals("求租一室，预算1500")));
		assertEquals("13800000013", text(d, R.id.hid_phone));
		// The hid_lc view is hidden for this entry.
		assertEquals(View.GONE, d.findViewById(R.id.hid_lc).getVisibility());
	}

	@Test
	public void affordableHousingTitlesMatchTheirTexts() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), Affordablehousing.class).putExtra("index", 2);
		Affordablehousing a = Robolectric.buildActivity(Affordablehousing.class, start).setup().get();
		// With no type extra, the screen shows 保障房选房流程; type 1 shows 保障房申请条件.
		assertEquals("保障房选房流程", text(a, R.id.title));
		assertTrue(text(a, R.id.content).startsWith("一、选房前"));
		Affordablehousing b = Robolectric.buildActivity(Affordablehousing.class, new Intent(start).putExtra("type", 1)).setup().get();
		assertEquals("保障房申请条件", text(b, R.id.title));
		assertTrue(text(b, R.id.content).contains("申请承租保障性租赁房须同时符合下列条件"));
	}

	/**
	 * Overload of text for a view inside an activity, found by id on the activity itself.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
