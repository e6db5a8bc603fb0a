/*
 * Tests of the parcel locker flow against the stub server. With an empty authToken the list screen
 * finishes and opens the authorisation web page. That page's "yibao" JavaScript bridge saves the
 * token and starts the list again, which loads the user's parcels. Picking up a parcel ends the
 * detail screen with result code 31, and the list drops the parcel. A second path gets the token
 * through the mobile and password login screen. parcel() seeds the locker user and one parcel
 * first, and the token in the "fxhmy" preferences is cleared, so the only token is the one the
 * flow writes.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.PropertyRepairTest.toast;
import static com.drasarel.hmy.PropertyTest.login;
import static com.drasarel.hmy.PropertyTest.start;
import static com.drasarel.hmy.PropertyTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.SendReceive;
import com.drasarel.hmy.activity.SendReceiveAccredit;
import com.drasarel.hmy.activity.SendReceiveDetails;
import com.drasarel.hmy.activity.SendReceiveLogin;
import com.drasarel.hmy.constans.Constants;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 物业服务：鸟箱（授权、列表、取件、登录） */
@RunWith(RobolectricTestRunner.class)
public class PropertyLockerTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/** 自己的鸟箱用户和一个快件 */
	static JSONObject parcel(String mobile, String token) {
		JSONObject user = new JSONObject();
		user.put("mobile", mobile);
		// The password stored here is the one the login test must type; any other value gets the
		// error toast.
		user.put("password", "654321");
		user.put("authToken", token);
		JSONObject p = new JSONObject();
		// The parcel id is built from the mobile, so each test's parcel is distinct, and
		// receiverMobile ties it to the logged-in user.
		p.put("id", "p" + mobile);
		p.put("receiverMobile", mobile);
		p.put("boxName", "阳光花园2号柜");
		p.put("cellCode", "B03");
		p.put("companyName", "中通快递");
		p.put("expressNumber", "ZT77");
		p.put("deliveryTime", "2015-03-21 10:00");
		p.put("retrievalCode", "102938");
		// Both rows are added under the store's lock, the same lock these tests take whenever they
		// change tables the stub server reads.
		synchronized (Stub.server.store) {
			Stub.server.store.table("property_niao_users").add(user);
			Stub.server.store.table("property_parcels").add(p);
		}
		// The row object itself is returned, so fields the server sets later, such as
		// retrievedTime, can be checked on it.
		return p;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", Context.MODE_PRIVATE);
	}

	@Test
	public void authorisedThenListedThenPickedUp() throws Exception {
		login("5201", "13800005201");
		// An empty token makes the list screen finish and start the authorisation screen.
		prefs().edit().putString("authToken", "").commit();
		JSONObject p = parcel("13800005201", "tok5201");
		SendReceive noToken = start(SendReceive.class, new Intent());
		assertTrue(Stub.idleUntil(noToken::isFinishing));
		Intent auth = shadowOf(noToken).getNextStartedActivity();
		assertEquals(SendReceiveAccredit.class.getName(), auth.getComponent().getClassName());

		SendReceiveAccredit a = start(SendReceiveAccredit.class, auth);
		WebView web = (WebView) a.findViewById(R.id.webview);
		// The page URL is NIAO_PORT plus the logged-in mobile and the api_key query parameter.
		assertEquals(Constants.NIAO_PORT + "/appUserAuth/preAuth.shtml?mobile=13800005201&api_key=hmy", shadowOf(web).getLastLoadedUrl());
		Object bridge = shadowOf(web).getJavascriptInterface("yibao");
		// getDeclaredMethod with setAccessible reaches getResult whatever its access, the same
		// entry page script would call.
		Method getResult = bridge.getClass().getDeclaredMethod("getResult", String.class);
		getResult.setAccessible(true);
		// Passing the token saves it to the preferences, finishes the page and starts the intent
		// that opens the list again.
		getResult.invoke(bridge, "tok5201");
		assertEquals("tok5201", prefs().getString("authToken", ""));
		assertTrue(a.isFinishing());
		Intent back = shadowOf(a).getNextStartedActivity();

		SendReceive list = start(SendReceive.class, back);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> lv.getAdapter().getCount() == 1));
		// Clicking row 0 starts the detail screen for that parcel. Its retrieval code and cell
		// code are read back below.
		lv.performItemClick(null, 0, 0);
		Intent detail = shadowOf(list).getNextStartedActivity();
		SendReceiveDetails d = start(SendReceiveDetails.class, detail);
		assertEquals("102938", text(d, R.id.retrievalCode));
		assertEquals("B03", text(d, R.id.cellCode));
		d.findViewById(R.id.open_box).performClick();
		assertTrue(Stub.idleUntil(d::isFinishing));
		assertEquals("取件成功", toast());
		// Picking up ends with result code 31, and the server writes retrievedTime into the same
		// row object that parcel() returned.
		assertEquals(31, shadowOf(d).getResultCode());
		assertNotNull(p.getString("retrievedTime"));

		// Handing result 31 back to the list makes it reload, and the picked-up parcel no longer
		// appears.
		shadowOf(list).receiveResult(detail, 31, null);
		assertTrue(Stub.idleUntil(() -> lv.getAdapter().getCount() == 0));
	}

	@Test
	public void lockerLoginSavesTheTokenThatTheListUses() {
		login("5202", "13800005202");
		prefs().edit().putString("authToken", "").commit();
		parcel("13800005202", "tok5202");
		SendReceiveLogin l = start(SendReceiveLogin.class, new Intent());
		((EditText) l.findViewById(R.id.niao_username)).setText("13800005202");
		((EditText) l.findViewById(R.id.niao_password)).setText("000000");
		l.findViewById(R.id.niao_submit).performClick();
		// A wrong password only toasts. Poll for the toast, then check that no activity was
		// started.
		assertTrue(Stub.idleUntil(() -> "手机号或密码错误".equals(toast())));
		assertNull(shadowOf(l).getNextStartedActivity());

		((EditText) l.findViewById(R.id.niao_password)).setText("654321");
		l.findViewById(R.id.niao_submit).performClick();
		assertTrue(Stub.idleUntil(l::isFinishing));
		assertEquals("登录成功", toast());
		SendReceive list = start(SendReceive.class, shadowOf(l).getNextStartedActivity());
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> lv.getAdapter().getCount() == 1));
		// With the token saved by the login, the list stays open instead of sending the user to
		// authorisation.
		assertFalse(list.isFinishing());
	}
}
