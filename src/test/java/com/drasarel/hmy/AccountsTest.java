/*
 * Drives the app's account screens end to end under Robolectric, with the Store of Stub.server
 * read and seeded directly. It covers login, guest login, three-step sign-up, password reset and
 * change, profile editing, rooms, community choice, logout, updates, the first-start guide and the
 * login dialog, plus the request signature, the mobile check and cached fetching. setUp points the
 * app at the official address and adds an interceptor to the shared HTTP client that records every
 * request address. awaitReplies settles pending work, removes that interceptor and fails the test
 * if any address carried a password. The store is always touched inside synchronized (db).
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.app.Dialog;
import android.app.NotificationManager;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drasarel.hmy.application.MyApplication;
import com.drasarel.hmy.enums.AuthType;
import com.drasarel.hmy.http.HttpEncryption;
import com.drasarel.hmy.http.DataProcessor;
import com.drasarel.hmy.http.HttpMain;
import com.drasarel.hmy.tool.Check;
import com.drasarel.hmy.tool.DownloadService;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.*;
import com.drasarel.hmy.constans.Constants;

import java.time.Duration;

import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.AbstractHttpClient;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@After
	public void awaitReplies() {
		Stub.settle();
		((AbstractHttpClient) Constants.httpClient.getHttpClient()).removeRequestInterceptorByClass(record.getClass());
		// The message is the whole list of addresses, so a failure shows which request carried the
		// password.
		assertFalse(sent.toString(), sent.toString().contains("password="));
	}

	/**
	 * Static and shared by every test; tables are never cleared, so each test makes its own users
	 * and rows and filters by user id.
	 */
	static final Store db = Stub.server.store;
	SharedPreferences prefs;
	/** The address (path and query) of each request of the test: a password goes in a body, never in an address. */
	final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Added to the app's shared client in setUp, so it records requests from every screen the test
	 * opens, not only from direct calls.
	 */
	final HttpRequestInterceptor record = (request, context) -> sent.add(request.getRequestLine().getUri());

	@Before
	public void setUp() {
		// The same preferences file the app's screens use, so tests can seed stored login state
		// and check what a screen saved.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0);
		// A previous test may have left the test server or an unreachable address in DATA_URL, so
		// each test starts again from the official one.
		Constants.DATA_URL = Constants.Official_URL;
		((AbstractHttpClient) Constants.httpClient.getHttpClient()).addRequestInterceptor(record);
	}

	/** A user of this test's own, with a fresh mobile; password 654321. */
	static JSONObject newUser(String name) {
		// The lock is held for both nextId and add, so two users can never be given the same id.
		synchronized (db) {
			JSONObject u = new JSONObject(true);
			u.put("user_id", db.nextId("users"));
			// The mobile is 137 followed by the last eight digits of the microsecond clock,
			// zero-padded: nanoTime 12345678901234 gives 12345678901 µs, then 45678901, and so
			// 13745678901, eleven digits that pass Check.isMobileNO.
			u.put("mobile", "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000));
			u.put("password", "654321");
			u.put("user_name", name);
			u.put("rname", "");
			u.put("gender", 1);
			u.put("birth", 0);
			u.put("head_save_name", "");
			u.put("status_id", "2");
			// The very object is stored, so server-side changes to this user show up in u, which
			// is how the tests check passwords, gender and names.
			db.table("users").add(u);
			return u;
		}
	}

	void signIn(JSONObject u) {
		// commit writes synchronously, so a screen built right after this already sees the
		// signed-in user.
		prefs.edit().putString("user_id", u.getString("user_id")).putString("mobile", u.getString("mobile")).commit();
		Constants.user_id = u.getString("user_id");
	}

	static Intent tab3(Class<?> cls) {
		Bundle b = new Bundle();
		b.putInt("index", 3);
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(b);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static Intent next(Activity a) {
		// Fails unless some activity is started before idleUntil gives up; peeking first leaves
		// the intent in place for getNextStartedActivity to take.
		assertTrue(Stub.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null));
		return shadowOf(a).getNextStartedActivity();
	}

	static void addFav(String userId, String biotopeId, long time) {
		synchronized (db) {
			JSONObject f = new JSONObject();
			f.put("user_id", userId);
			f.put("biotope_id", biotopeId);
			f.put("last_visit_time", time);
			db.table("favBiotopes").add(f);
		}
	}

	static int rooms(String userId) {
		synchronized (db) {
			int n = 0;
			for (Object o : db.table("userRooms")) {
				// Counts only this user's rows, since the table holds the rooms of every test.
				n += userId.equals(((JSONObject) o).getString("user_id")) ? 1 : 0;
			}
			return n;
		}
	}

	@Test
	public void loginKeepsLatestCommunityAndRoomCountThenOpensMain() {
		JSONObject u = newUser("李华");
		// Two favourite communities: the later visit (4 at 3000) must become the saved community,
		// not the one added first (6 at 2000).
		addFav(u.getString("user_id"), "6", 2000);
		addFav(u.getString("user_id"), "4", 3000);
		synchronized (db) {
			// One room, so login must store hasRoom = 1.
			JSONObject r = new JSONObject();
			r.put("user_id", u.getString("user_id"));
			r.put("room_id", "105");
			db.table("userRooms").add(r);
		}
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_name, u.getString("mobile"));
		// A wrong password first; this must only produce the wrong-password toast.
		type(login, R.id.login_pwd, "111111");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(Stub.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));

		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_submit).performClick();
		// If the failed attempt had started a screen, next would return that intent and this check
		// would fail.
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		// hasRoom may be stored after MainActivity is started, so the test waits for it instead of
		// reading it at once.
		assertTrue(Stub.idleUntil(() -> prefs.getInt("hasRoom", 0) == 1));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
		assertEquals("4", prefs.getString("community_id", ""));
		// The name and flavour flag of community 4 are saved together with its id.
		assertEquals("兴旺社区", prefs.getString("political_name", ""));
		assertEquals("xw", prefs.getString("version_flag", ""));
	}

	@Test
	public void sameTestValueTwiceSwitchesToTestServerAndBack() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The same eleven-digit value in both fields toggles DATA_URL: the first click moves to
		// the test server and the second moves back. setUp's reset fixes the starting point.
		for (String url : new String[] { Constants.Test_URL, Constants.Official_URL }) {
			type(login, R.id.login_name, "01234567890");
			type(login, R.id.login_pwd, "01234567890");
			login.findViewById(R.id.login_submit).performClick();
			assertEquals(url, Constants.DATA_URL);
		}
	}

	@Test
	public void demoLoginMakesGuestAccountAndOpensMain() {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// This device id must become the guest account's user_uid in the server's users table.
		shadowOf(tm).setDeviceId("860000000000777");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_demo).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("860000000000777", db.find("users", "user_id", prefs.getString("user_id", "")).getString("user_uid"));
		// Guest accounts are saved with status 1, unlike the 2 that newUser gives.
		assertEquals("1", prefs.getString("status_id", ""));
	}

	@Test
	public void registerInThreeStepsStoresUserRoomAndCommunity() {
		// Prefix 136 differs from newUser's 137, so this fresh mobile can't match an existing test
		// user.
		String mobile = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		// Preset to another community's values, so the end of the test can see sign-up overwrite
		// them.
		prefs.edit().putString("version_flag", "xw").putString("political_name", "兴旺社区").commit();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Intent toReg = next(login);
		Register reg = Robolectric.buildActivity(Register.class, toReg).setup().get();
		type(reg, R.id.register_phone, mobile);
		reg.findViewById(R.id.register_verify).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		// A wrong code first; the real code is then read back from the server's validCodes row for
		// this mobile.
		type(reg, R.id.register_verify_text, "000000x");
		reg.findViewById(R.id.register).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(reg, R.id.register_verify_text, db.find("validCodes", "mobile", mobile).getString("code"));
		reg.findViewById(R.id.register).performClick();

		Intent toReg2 = next(reg);
		Register2 reg2 = Robolectric.buildActivity(Register2.class, toReg2).setup().get();
		// The first password has spaces around it, yet the stored password is abc123, so input is
		// trimmed before the two fields are compared.
		type(reg2, R.id.register2_pwd1, " abc123 ");
		type(reg2, R.id.register2_pwd2, "abc123");
		reg2.findViewById(R.id.register2).performClick();

		Intent toFloor = next(reg2);
		RegisterFloor floor = Robolectric.buildActivity(RegisterFloor.class, toFloor).setup().get();
		Spinner rooms = (Spinner) floor.findViewById(R.id.registerfloor_Homenumber);
		assertTrue(Stub.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0));
		// Advances the main looper's clock by one second, so any work the screen posts with a
		// delay runs before submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		floor.findViewById(R.id.registerfloor_submit).performClick();
		assertEquals(MainActivity.class.getName(), next(floor).getComponent().getClassName());

		JSONObject u = db.find("users", "mobile", mobile);
		assertEquals("abc123", u.getString("password"));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
		assertEquals(u.getString("user_id"), Constants.user_id);
		// Sign-up stores exactly one room and a favourite community, switches the saved flavour to
		// hmy and empties the community name.
		assertEquals(1, rooms(u.getString("user_id")));
		assertNotNull(db.find("favBiotopes", "user_id", u.getString("user_id")));
		assertEquals("hmy", prefs.getString("version_flag", ""));
		assertEquals("", prefs.getString("political_name", "x"));
		// each step closes in turn, so nothing of the sign-up stays behind the main screen
		assertEquals(2, shadowOf(floor).getResultCode());
		// Results are handed back by hand, each to its opener with code 2, because these
		// activities were built separately and Robolectric does not deliver results between them.
		shadowOf(reg2).receiveResult(toFloor, 2, null);
		shadowOf(reg).receiveResult(toReg2, 2, null);
		shadowOf(login).receiveResult(toReg, 2, null);
		assertTrue(reg2.isFinishing() && reg.isFinishing() && login.isFinishing());
	}
	@Test
	public void registerFloorWithoutAChosenRoomDoesNotRegister() {
		// An address nothing answers on, so the room list load fails and no room is ever selected.
		Constants.DATA_URL = "http://127.0.0.1:1/api/";
		RegisterFloor floor = Robolectric.buildActivity(RegisterFloor.class,
				new Intent().putExtra("mobile", "13600000001").putExtra("password", "abc123")).setup().get();
		assertTrue(Stub.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败")));
		// Submit with nothing selected must stop at the toast asking for a community.
		floor.findViewById(R.id.registerfloor_submit).performClick();
		assertEquals("请选择所在小区", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgotPasswordResetsWithTheSentCodeThenOpensLogin() {
		JSONObject u = newUser("王芳");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.forget_pwd).performClick();
		Intent toFp1 = next(login);
		ForgotPassword1 fp1 = Robolectric.buildActivity(ForgotPassword1.class, toFp1).setup().get();
		type(fp1, R.id.register_phone, u.getString("mobile"));
		fp1.findViewById(R.id.register_verify).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		// A one-digit code is rejected on the spot: the toast is read without waiting, so this
		// check happens before any request.
		type(fp1, R.id.register_verify_text, "0");
		fp1.findViewById(R.id.register).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(fp1, R.id.register_verify_text, db.find("validCodes", "mobile", u.getString("mobile")).getString("code"));
		fp1.findViewById(R.id.register).performClick();

		Intent toFp2 = next(fp1);
		ForgotPassword2 fp2 = Robolectric.buildActivity(ForgotPassword2.class, toFp2).setup().get();
		type(fp2, R.id.register2_pwd1, "777777");
		type(fp2, R.id.register2_pwd2, "777777");
		fp2.findViewById(R.id.register2).performClick();
		assertEquals(Login.class.getName(), next(fp2).getComponent().getClassName());
		// u is the stored row itself, so the reset's new password is visible here.
		assertEquals("777777", u.getString("password"));
		// The reset also saves the user id for the login screen it opens.
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
		// Results are passed back by hand, from fp2 to fp1 and then from fp1 to login; whatever
		// codes they set must make both finish.
		shadowOf(fp1).receiveResult(toFp2, shadowOf(fp2).getResultCode(), null);
		shadowOf(login).receiveResult(toFp1, shadowOf(fp1).getResultCode(), null);
		assertTrue(fp1.isFinishing() && login.isFinishing());
	}

	@Test
	public void changePasswordNeedsTheOldOne() {
		JSONObject u = newUser("赵强");
		signIn(u);
		UserPassword up = Robolectric.buildActivity(UserPassword.class, tab3(UserPassword.class)).setup().get();
		type(up, R.id.user_pwd_old, "000000");
		type(up, R.id.user_pwd_new1, "888888");
		type(up, R.id.user_pwd_new2, "888888");
		up.findViewById(R.id.user_pwd_submit).performClick();
		// A wrong old password must leave the stored password unchanged.
		assertTrue(Stub.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("654321", u.getString("password"));
		type(up, R.id.user_pwd_old, "654321");
		up.findViewById(R.id.user_pwd_submit).performClick();
		// Success closes the screen, which happens only once the reply has arrived, so the test
		// waits for it.
		assertTrue(Stub.idleUntil(up::isFinishing));
		assertEquals("888888", u.getString("password"));
	}

	@Test
	public void passwordScreenTriesAgainAfterANetworkError() {
		JSONObject u = newUser("钱进");
		signIn(u);
		UserPassword up = Robolectric.buildActivity(UserPassword.class, tab3(UserPassword.class)).setup().get();
		type(up, R.id.user_pwd_old, "654321");
		type(up, R.id.user_pwd_new1, "999999");
		type(up, R.id.user_pwd_new2, "999999");
		// Switched only after the form is filled, so only the submit goes to the unreachable
		// address.
		Constants.DATA_URL = "http://127.0.0.1:1/api/";
		up.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(Stub.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败")));
		// Back on the reachable server, the same filled form must submit again, so a failed
		// request must not block later attempts.
		Constants.DATA_URL = Constants.Official_URL;
		up.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(Stub.idleUntil(up::isFinishing));
		assertEquals("999999", u.getString("password"));
	}

	@Test
	public void profileSendsSexBirthdayAndAvatarWithoutRenamingAnUnnamedUser() {
		// An empty name: the screen shows the anonymous label, and changing sex must not send that
		// label back as a name.
		JSONObject u = newUser("");
		signIn(u);
		User user = Robolectric.buildActivity(User.class, tab3(User.class)).setup().get();
		TextView name = (TextView) user.findViewById(R.id.person_name);
		assertTrue(Stub.idleUntil(() -> "匿名".equals(name.getText().toString())));
		user.findViewById(R.id.person_sex_modify).performClick();
		// One click on the sex row must flip gender on the server from newUser's 1 to 2.
		assertTrue(Stub.idleUntil(() -> u.getIntValue("gender") == 2));
		assertEquals("", u.getString("user_name"));

		user.findViewById(R.id.person_image).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The avatar popup takes its height from the popupHeight dimension.
		assertEquals(user.getResources().getDimensionPixelSize(R.dimen.popupHeight), popup.getHeight());
		popup.getContentView().findViewById(R.id.photoalbum).performClick();
		Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery result returns a content URI, which makes the screen start a crop of that
		// image.
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped image comes back as a Bitmap in the data extra.
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		shadowOf(user).receiveResult(crop, Activity.RESULT_OK, cropped);
		// The upload must set a new head_save_name, and the server must hold a file under that
		// name.
		assertTrue(Stub.idleUntil(() -> !"".equals(u.getString("head_save_name"))));
		assertNotNull(db.getFile(u.getString("head_save_name")));
	}

	@Test
	public void legacyProfileSavesNickRealNameAndSex() {
		JSONObject u = newUser("");
		signIn(u);
		UserPerson p = Robolectric.buildActivity(UserPerson.class, tab3(UserPerson.class)).setup().get();
		// Once the account has loaded, the nickname text view is hidden, leaving the edit field.
		assertTrue(Stub.idleUntil(() -> p.findViewById(R.id.person_nickText).getVisibility() == View.GONE));
		type(p, R.id.person_nickEdit, "小周");
		type(p, R.id.person_rnameEdit, "周敏");
		p.findViewById(R.id.person_sex).performClick();
		p.findViewById(R.id.person_submit).performClick();
		assertTrue(Stub.idleUntil(p::isFinishing));
		assertEquals("小周", u.getString("user_name"));
		assertEquals("周敏", u.getString("rname"));
		assertEquals(2, u.getIntValue("gender"));
	}

	@Test
	public void legacyProfileBeforeItsAccountLoadsSendsNothing() {
		signIn(newUser(""));
		// Only DATA_PORT is pointed at an unreachable address, so loading the account fails; the
		// finally block restores it for later tests.
		String port = Constants.DATA_PORT;
		Constants.DATA_PORT = "http://127.0.0.1:1/port";
		try {
			UserPerson p = Robolectric.buildActivity(UserPerson.class, tab3(UserPerson.class)).setup().get();
			assertTrue(Stub.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败")));
			p.findViewById(R.id.person_sex).performClick();
			p.findViewById(R.id.person_submit).performClick();
			// Without a loaded account, submit must not close the screen.
			assertFalse(p.isFinishing());
		} finally {
			Constants.DATA_PORT = port;
		}
	}

	@Test
	public void myRoomsListAddAndDelete() {
		JSONObject u = newUser("孙丽");
		signIn(u);
		UserFloorManage manage = Robolectric.buildActivity(UserFloorManage.class, tab3(UserFloorManage.class)).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null));
		// A fresh user starts with no rooms.
		assertEquals(0, list.getAdapter().getCount());

		manage.findViewById(R.id.top_right).performClick();
		Intent toNew = shadowOf(manage).getNextStartedActivityForResult().intent;
		UserFloorNew add = Robolectric.buildActivity(UserFloorNew.class, toNew).setup().get();
		Spinner rooms = (Spinner) add.findViewById(R.id.user_Homenumber);
		assertTrue(Stub.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		add.findViewById(R.id.user_floor_submit).performClick();
		assertTrue(Stub.idleUntil(add::isFinishing));
		// The add screen returns result code 11, which is passed to the list screen by hand below
		// so that it reloads.
		assertEquals(11, shadowOf(add).getResultCode());
		assertEquals(1, rooms(u.getString("user_id")));

		shadowOf(manage).receiveResult(toNew, 11, null);
		assertTrue(Stub.idleUntil(() -> list.getAdapter().getCount() == 1));
		shadowOf(list).performItemClick(0);
		Intent toModify = shadowOf(manage).getNextStartedActivityForResult().intent;
		// The room added from the spinner's first entry is named 101.
		assertEquals("101", toModify.getStringExtra("HomenumberName"));
		UserFloorModify modify = Robolectric.buildActivity(UserFloorModify.class, toModify).setup().get();
		modify.findViewById(R.id.user_floor_delete).performClick();
		assertTrue(Stub.idleUntil(modify::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rooms(u.getString("user_id")));

		// A second delete of the same room, from a new screen built with the same intent, must
		// fail with the no-such-room toast and keep the screen open.
		UserFloorModify again = Robolectric.buildActivity(UserFloorModify.class, toModify).setup().get();
		again.findViewById(R.id.user_floor_delete).performClick();
		assertTrue(Stub.idleUntil(() -> "没有该房屋".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
	}
	MainActivity main(JSONObject u) {
		signIn(u);
		// Community 3 and flavour hmy give a known home page, and cancelUpdateVersion is true, the
		// value saved when an update is declined.
		prefs.edit().putString("community_id", "3").putString("version_flag", "hmy").putString("cancelUpdateVersion", "true").commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void choosingACommunitySavesItAndRebuildsTheHomePage() {
		MainActivity main = main(newUser("周杰"));
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_main);
		View home = tabs.getChildAt(0);
		// The first tab is swapped for a blank view; the test then expects the choice to put the
		// original home view back at index 0, with four tabs in all.
		tabs.removeViewAt(0);
		tabs.addView(new View(main), 0);
		// Preset to community 6, so the choice of the first listed community (3) is seen to
		// replace it.
		prefs.edit().putString("community_id", "6").putString("political_name", "祥露社区").commit();

		CommunityChoiceActivity choice = Robolectric.buildActivity(CommunityChoiceActivity.class, tab3(CommunityChoiceActivity.class)).setup().get();
		ListView list = (ListView) choice.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		shadowOf(list).performItemClick(0);
		assertTrue(Stub.idleUntil(() -> tabs.getChildAt(0) == home));
		assertEquals(4, tabs.getChildCount());
		assertEquals("3", prefs.getString("community_id", ""));
		// Choosing 3 clears the saved community name and sets the in-memory flavour to hmy.
		assertEquals("", prefs.getString("political_name", "x"));
		assertEquals("hmy", Constants.version_flag);
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() {
		MainActivity main = main(newUser("吴刚"));
		// Starts on the test server to see logout reset it to the official one.
		Constants.DATA_URL = Constants.Test_URL;
		main.findViewById(R.id.btn_logout).performClick();
		assertEquals(Constants.Official_URL, Constants.DATA_URL);
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", prefs.getString("user_id", "x"));
		assertEquals("", prefs.getString("mobile", "x"));
		// Logout also sets cancelUpdateVersion to false, so the next user is asked about updates
		// again.
		assertEquals("false", prefs.getString("cancelUpdateVersion", ""));
	}

	@Test
	public void aboutPageCarriesTheSavedFlavourAndSoftPageTheVersion() {
		prefs.edit().putString("version_flag", "xw").commit();
		// Cleared in memory, so the about page has to take the flavour from preferences.
		Constants.version_flag = null;
		UserAbout about = Robolectric.buildActivity(UserAbout.class, tab3(UserAbout.class)).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.webView_userabout)).getLastLoadedUrl();
		// The page address carries the saved flavour xw, while app_flag is hmy.
		assertTrue(url, url.contains("about.php?version_flag=xw&app_flag=hmy&version_no="));

		AboutSoft soft = Robolectric.buildActivity(AboutSoft.class, tab3(AboutSoft.class)).setup().get();
		// The soft page shows hmy, not the saved xw.
		assertEquals("版本标识：hmy", ((TextView) soft.findViewById(R.id.versionFlag)).getText().toString());
		assertTrue(((TextView) soft.findViewById(R.id.version)).getText().toString().startsWith("版本号："));
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndNotifiesOrIsCancelled() throws Exception {
		// The download must reproduce exactly these bytes, which are compared with the saved file
		// at the end.
		byte[] apk = "accounts update package".getBytes("UTF-8");
		JSONObject v = new JSONObject(true);
		v.put("app_id", "app.mobile.android");
		v.put("flag", "hmy");
		// version_number 100 has to be above the app's own number for the update prompt to appear.
		v.put("version_number", 100);
		v.put("app_version", "9.9");
		v.put("update_items", "修复问题");
		v.put("save_name", "accounts_update.apk");
		synchronized (db) {
			db.putFile("accounts_update.apk", apk);
			db.table("versions").add(v);
		}
		try {
			// Created before MainActivity, so the service exists when the update is accepted.
			Robolectric.buildService(DownloadService.class).create();
			signIn(newUser("郑和"));
			// Unlike main(), cancelUpdateVersion is left unset here, so the update check is not
			// skipped.
			prefs.edit().putString("community_id", "3").putString("version_flag", "hmy").commit();
			Robolectric.buildActivity(MainActivity.class).setup();
			assertTrue(Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(dialog).getMessage().toString().startsWith("有最新9.9版"));
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
			assertTrue(Stub.idleUntil(() -> nm.getActiveNotifications().length > 0
					&& "下载完成，点击安装".equals(shadowOf(shadowOf(nm).getNotification(355)).getContentText())));
			// The package is saved as HMY/community.apk in external storage, whatever save_name
			// the server gives.
			File file = new File(Environment.getExternalStorageDirectory(), "HMY/community.apk");
			assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

			// Cleared so the next wait sees only the second activity's dialog.
			ShadowAlertDialog.reset();
			MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertTrue(Stub.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Declining saves cancelUpdateVersion as true.
			assertEquals("true", prefs.getString("cancelUpdateVersion", ""));
			assertNotNull(again);
		} finally {
			// The version row is removed even when an assertion fails, so later tests aren't
			// offered this update.
			synchronized (db) {
				db.table("versions").remove(v);
			}
		}
	}

	@Test
	public void firstStartAfterInstallShowsTheGuideOnce() {
		// A stored user id, so the start after the guide goes to MainActivity.
		prefs.edit().putString("user_id", "1").commit();
		LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The first start after install opens the guide and the second goes straight to main, so
		// the first start must record that the guide has been shown.
		assertEquals(ScrollLayoutActivity.class.getName(), next(first).getComponent().getClassName());
		LoadingActivity second = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(second).getComponent().getClassName());

		ScrollLayoutActivity guide = Robolectric.buildActivity(ScrollLayoutActivity.class).setup().get();
		guide.findViewById(R.id.startBtnOne).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** The login dialog of a screen that needs a room, with this mobile typed and checked. */
	static Dialog loginDialogFor(String mobile) {
		AboutSoft host = Robolectric.buildActivity(AboutSoft.class, tab3(AboutSoft.class)).setup().get();
		host.ShowUnityLoginView("请先登录", AuthType.NO_AUTHED, "3");
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.tourist_mobile)).setText(mobile);
		// Submitting the mobile makes the dialog check it: a known mobile leads to the password
		// step, a new one to sign-up with a code sent.
		dialog.findViewById(R.id.mobile_check_submit).performClick();
		return dialog;
	}

	/** The dialog's room step: picks the first room, submits, and sees the dialog close with the room stored. */
	static void addsTheFirstRoom(Dialog dialog, String userId) {
		// The room step appears only after login or sign-up in the dialog has succeeded.
		assertTrue(Stub.idleUntil(() -> dialog.findViewById(R.id.register_floor).getVisibility() == View.VISIBLE));
		Spinner rooms = (Spinner) dialog.findViewById(R.id.registerfloor_Homenumber);
		assertTrue(Stub.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dialog.findViewById(R.id.register_floor_submit).performClick();
		assertTrue(Stub.idleUntil(() -> !dialog.isShowing()));
		assertEquals("房号添加成功，等待验证", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rooms(userId));
	}

	@Test
	public void loginDialogLogsInByMobileThenAddsARoom() {
		JSONObject u = newUser("冯远");
		prefs.edit().putString("status_id", "").commit();
		Dialog dialog = loginDialogFor(u.getString("mobile"));
		assertTrue(Stub.idleUntil(() -> dialog.findViewById(R.id.Pwd_check).getVisibility() == View.VISIBLE));
		((EditText) dialog.findViewById(R.id.login_pwd)).setText("654321");
		dialog.findViewById(R.id.Pwd_check_submit).performClick();
		addsTheFirstRoom(dialog, u.getString("user_id"));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
	}

	@Test
	public void loginDialogResetsThePasswordOfTheCheckedMobile() {
		JSONObject u = newUser("蒋芸");
		Dialog dialog = loginDialogFor(u.getString("mobile"));
		assertTrue(Stub.idleUntil(() -> dialog.findViewById(R.id.Pwd_check).getVisibility() == View.VISIBLE));
		// Forgetting the password here sends a code to the mobile already checked, without asking
		// for it again.
		dialog.findViewById(R.id.pwd_forget).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) dialog.findViewById(R.id.register_verify_text)).setText(db.find("validCodes", "mobile", u.getString("mobile")).getString("code"));
		((EditText) dialog.findViewById(R.id.register_pwd1)).setText("135790");
		((EditText) dialog.findViewById(R.id.register_pwd2)).setText("135790");
		dialog.findViewById(R.id.register_check_submit).performClick();
		assertTrue(Stub.idleUntil(() -> "135790".equals(u.getString("password"))));
	}

	@Test
	public void loginDialogSignsUpANewMobileThenAddsARoom() {
		String mobile = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		Dialog dialog = loginDialogFor(mobile);
		// A new mobile gets a code sent right after the check.
		assertTrue(Stub.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) dialog.findViewById(R.id.register_verify_text)).setText(db.find("validCodes", "mobile", mobile).getString("code"));
		((EditText) dialog.findViewById(R.id.register_pwd1)).setText("654321");
		((EditText) dialog.findViewById(R.id.register_pwd2)).setText("654321");
		dialog.findViewById(R.id.register_check_submit).performClick();
		assertTrue(Stub.idleUntil(() -> db.find("users", "mobile", mobile) != null));
		JSONObject u = db.find("users", "mobile", mobile);
		addsTheFirstRoom(dialog, u.getString("user_id"));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
		// The new user's status from the server is copied into preferences.
		assertEquals(u.getString("status_id"), prefs.getString("status_id", ""));
	}

	@Test
	public void signatureIsSaltedMd5OfSortedPairsWithoutImagesAndAttachments() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("b", "2");
		p.put("a", "1");
		p.put("salt", "s");
		p.put("image_1", "x");
		p.put("attachement", "y");
		// The expected digest input is the salt value, then each remaining key and its value in
		// key order, then the salt again: s + a1b2 + s. The salt, image_1 and attachement entries
		// are left out of the pairs. %032x keeps the leading zeros of the hex.
		String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("sa1b2s".getBytes("UTF-8"))));
		assertEquals(expected, new HttpEncryption().md5(p, "utf-8"));
		// An empty map gives an empty string, not the digest of nothing.
		assertEquals("", new HttpEncryption().md5(new HashMap<String, String>(), "utf-8"));
	}

	@Test
	public void mobileNumbersAreElevenDigitsFrom13To19() {
		// Eleven digits starting with 13 to 19 pass; 128…, ten or twelve digits and null are
		// rejected.
		assertTrue(Check.isMobileNO("13800000001"));
		assertTrue(Check.isMobileNO("19912345678"));
		assertFalse(Check.isMobileNO("12800000001"));
		assertFalse(Check.isMobileNO("1380000000"));
		assertFalse(Check.isMobileNO("138000000012"));
		assertFalse(Check.isMobileNO(null));
	}

	@Test
	public void fetchDataGivesTheCacheFirstThenTheNetworkReplyWhichItCaches() {
		JSONObject u = newUser("陈晨");
		signIn(u);
		String url = Constants.DATA_URL + "user/myRooms";
		String[] key = { "user_id" };
		String[] value = { u.getString("user_id") };
		// The key is built from the URL and parameters, so seeding it lets fetchData find a cached
		// reply for this exact request.
		String cacheKey = HttpMain.getCacheKey(url, key, value);
		MyApplication.putStringCache(cacheKey, "{\"success\":true,\"result\":[{\"room_no\":\"1\"}]}");
		final List<String> got = new ArrayList<String>();
		DataProcessor dp = new DataProcessor() {
			public void RETURN_Data(String response, int type, boolean isCache) {
				got.add(isCache + " " + response);
			}
			public void onFailure(Throwable error, String response) {
			}
			public void showToast(String msg) {
			}
		};
		Constants.httpMain.fetchData(dp, url, 0, key, value);
		// Two calls are expected: the cached reply first (isCache true), then the network reply
		// (false).
		assertTrue(Stub.idleUntil(() -> got.size() == 2));
		assertTrue(got.get(0).startsWith("true ") && got.get(0).contains("\"room_no\":\"1\""));
		// The new user has no rooms, so the server's result is empty.
		assertTrue(got.get(1).startsWith("false ") && got.get(1).contains("\"result\":[]"));
		// substring(6) drops the six characters "false ", leaving the network reply, which must
		// now be the cached value.
		assertEquals(got.get(1).substring(6), MyApplication.getCacheAsString(cacheKey));
	}
}
