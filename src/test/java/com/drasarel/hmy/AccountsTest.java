package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.*;
import com.drasarel.hmy.constans.Constants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	static final Store db = Stub.server.store;
	SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0);
		Constants.DATA_URL = Constants.Official_URL;
	}

	/** A user of this test's own, with a fresh mobile; password 654321. */
	static JSONObject newUser(String name) {
		synchronized (db) {
			JSONObject u = new JSONObject(true);
			u.put("user_id", db.nextId("users"));
			u.put("mobile", "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000));
			u.put("password", "654321");
			u.put("user_name", name);
			u.put("rname", "");
			u.put("gender", 1);
			u.put("birth", 0);
			u.put("head_save_name", "");
			u.put("status_id", "2");
			db.table("users").add(u);
			return u;
		}
	}

	void signIn(JSONObject u) {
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
				n += userId.equals(((JSONObject) o).getString("user_id")) ? 1 : 0;
			}
			return n;
		}
	}

	@Test
	public void loginKeepsLatestCommunityAndRoomCountThenOpensMain() {
		JSONObject u = newUser("李华");
		addFav(u.getString("user_id"), "6", 2000);
		addFav(u.getString("user_id"), "4", 3000);
		synchronized (db) {
			JSONObject r = new JSONObject();
			r.put("user_id", u.getString("user_id"));
			r.put("room_id", "105");
			db.table("userRooms").add(r);
		}
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_name, u.getString("mobile"));
		type(login, R.id.login_pwd, "111111");
		login.findViewById(R.id.login_submit).performClick();
		assertTrue(Stub.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));

		type(login, R.id.login_pwd, "654321");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertTrue(Stub.idleUntil(() -> prefs.getInt("hasRoom", 0) == 1));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
		assertEquals("4", prefs.getString("community_id", ""));
		assertEquals("兴旺社区", prefs.getString("political_name", ""));
		assertEquals("xw", prefs.getString("version_flag", ""));
	}

	@Test
	public void sameTestValueTwiceSwitchesToTestServerAndBack() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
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
		shadowOf(tm).setDeviceId("860000000000777");
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_demo).performClick();
		assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("860000000000777", db.find("users", "user_id", prefs.getString("user_id", "")).getString("user_uid"));
		assertEquals("1", prefs.getString("status_id", ""));
	}

	@Test
	public void registerInThreeStepsStoresUserRoomAndCommunity() {
		String mobile = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		type(reg, R.id.register_phone, mobile);
		reg.findViewById(R.id.register_verify).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		type(reg, R.id.register_verify_text, "000000x");
		reg.findViewById(R.id.register).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(reg, R.id.register_verify_text, db.find("validCodes", "mobile", mobile).getString("code"));
		reg.findViewById(R.id.register).performClick();

		Register2 reg2 = Robolectric.buildActivity(Register2.class, next(reg)).setup().get();
		type(reg2, R.id.register2_pwd1, " abc123 ");
		type(reg2, R.id.register2_pwd2, "abc123");
		reg2.findViewById(R.id.register2).performClick();

		RegisterFloor floor = Robolectric.buildActivity(RegisterFloor.class, next(reg2)).setup().get();
		Spinner rooms = (Spinner) floor.findViewById(R.id.registerfloor_Homenumber);
		assertTrue(Stub.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		floor.findViewById(R.id.registerfloor_submit).performClick();
		assertEquals(MainActivity.class.getName(), next(floor).getComponent().getClassName());

		JSONObject u = db.find("users", "mobile", mobile);
		assertEquals("abc123", u.getString("password"));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
		assertEquals(u.getString("user_id"), Constants.user_id);
		assertEquals(1, rooms(u.getString("user_id")));
		assertNotNull(db.find("favBiotopes", "user_id", u.getString("user_id")));
	}
	@Test
	public void forgotPasswordResetsWithTheSentCodeThenOpensLogin() {
		JSONObject u = newUser("王芳");
		ForgotPassword1 fp1 = Robolectric.buildActivity(ForgotPassword1.class).setup().get();
		type(fp1, R.id.register_phone, u.getString("mobile"));
		fp1.findViewById(R.id.register_verify).performClick();
		assertTrue(Stub.idleUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
		type(fp1, R.id.register_verify_text, "0");
		fp1.findViewById(R.id.register).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		type(fp1, R.id.register_verify_text, db.find("validCodes", "mobile", u.getString("mobile")).getString("code"));
		fp1.findViewById(R.id.register).performClick();

		ForgotPassword2 fp2 = Robolectric.buildActivity(ForgotPassword2.class, next(fp1)).setup().get();
		type(fp2, R.id.register2_pwd1, "777777");
		type(fp2, R.id.register2_pwd2, "777777");
		fp2.findViewById(R.id.register2).performClick();
		assertEquals(Login.class.getName(), next(fp2).getComponent().getClassName());
		assertEquals("777777", u.getString("password"));
		assertEquals(u.getString("user_id"), prefs.getString("user_id", ""));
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
		assertTrue(Stub.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("654321", u.getString("password"));
		type(up, R.id.user_pwd_old, "654321");
		up.findViewById(R.id.user_pwd_submit).performClick();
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
		Constants.DATA_URL = "http://127.0.0.1:1/api/";
		up.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(Stub.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败")));
		Constants.DATA_URL = Constants.Official_URL;
		up.findViewById(R.id.user_pwd_submit).performClick();
		assertTrue(Stub.idleUntil(up::isFinishing));
		assertEquals("999999", u.getString("password"));
	}

	@Test
	public void profileSendsSexBirthdayAndAvatarWithoutRenamingAnUnnamedUser() {
		JSONObject u = newUser("");
		signIn(u);
		User user = Robolectric.buildActivity(User.class, tab3(User.class)).setup().get();
		TextView name = (TextView) user.findViewById(R.id.person_name);
		assertTrue(Stub.idleUntil(() -> "匿名".equals(name.getText().toString())));
		user.findViewById(R.id.person_sex_modify).performClick();
		assertTrue(Stub.idleUntil(() -> u.getIntValue("gender") == 2));
		assertEquals("", u.getString("user_name"));

		user.findViewById(R.id.person_image).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.photoalbum).performClick();
		Intent pick = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(user).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		shadowOf(user).receiveResult(crop, Activity.RESULT_OK, cropped);
		assertTrue(Stub.idleUntil(() -> !"".equals(u.getString("head_save_name"))));
		assertNotNull(db.getFile(u.getString("head_save_name")));
	}

	@Test
	public void legacyProfileSavesNickRealNameAndSex() {
		JSONObject u = newUser("");
		signIn(u);
		UserPerson p = Robolectric.buildActivity(UserPerson.class, tab3(UserPerson.class)).setup().get();
		assertTrue(Stub.idleUntil(() -> p.findViewById(R.id.person_nickEdit).getVisibility() == View.VISIBLE));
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
	public void myRoomsListAddAndDelete() {
		JSONObject u = newUser("孙丽");
		signIn(u);
		UserFloorManage manage = Robolectric.buildActivity(UserFloorManage.class, tab3(UserFloorManage.class)).setup().get();
		ListView list = (ListView) manage.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null));
		assertEquals(0, list.getAdapter().getCount());

		manage.findViewById(R.id.top_right).performClick();
		Intent toNew = shadowOf(manage).getNextStartedActivityForResult().intent;
		UserFloorNew add = Robolectric.buildActivity(UserFloorNew.class, toNew).setup().get();
		Spinner rooms = (Spinner) add.findViewById(R.id.user_Homenumber);
		assertTrue(Stub.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() > 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		add.findViewById(R.id.user_floor_submit).performClick();
		assertTrue(Stub.idleUntil(add::isFinishing));
		assertEquals(11, shadowOf(add).getResultCode());
		assertEquals(1, rooms(u.getString("user_id")));

		shadowOf(manage).receiveResult(toNew, 11, null);
		assertTrue(Stub.idleUntil(() -> list.getAdapter().getCount() == 1));
		shadowOf(list).performItemClick(0);
		Intent toModify = shadowOf(manage).getNextStartedActivityForResult().intent;
		assertEquals("101", toModify.getStringExtra("HomenumberName"));
		UserFloorModify modify = Robolectric.buildActivity(UserFloorModify.class, toModify).setup().get();
		modify.findViewById(R.id.user_floor_delete).performClick();
		assertTrue(Stub.idleUntil(modify::isFinishing));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rooms(u.getString("user_id")));

		UserFloorModify again = Robolectric.buildActivity(UserFloorModify.class, toModify).setup().get();
		again.findViewById(R.id.user_floor_delete).performClick();
		assertTrue(Stub.idleUntil(() -> "没有该房屋".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(again.isFinishing());
	}
}
