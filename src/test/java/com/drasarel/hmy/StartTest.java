/*
 * Checks two outcomes of the first start against the stub server. On a fresh install, an account
 * is saved on the server and in the "fxhmy" preferences, the guide is shown once, and the main
 * screen has four tabs. With the server unreachable, a connection-failed toast appears. Each test
 * waits for the screens' asynchronous replies with Stub.idleUntil, and awaitReplies lets whatever
 * is still running finish before the next test.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.drasarel.hmy.activity.LoadingActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.ScrollLayoutActivity;
import com.drasarel.hmy.constans.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * JUnit runs this even after a failed test, so a failure still leaves nothing posting into the
	 * next test.
	 */
	@After
	public void awaitReplies() {
		Stub.settle();
	}

	@Test
	public void newDeviceGetsGuestAccountShowsTheGuideOnceAndOpensMainWithFourTabs() {
		// Only reads the field, so Stub's static setup starts the server and patches the HTTP
		// client before the loading screen sends anything.
		Stub.server.base();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Fails if no screen is started within 15 s.
		assertTrue(Stub.idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(ScrollLayoutActivity.class.getName(), next.getComponent().getClassName());

		// Mode 0 is MODE_PRIVATE; the loading screen is expected to have saved the guest account
		// here.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0);
		String userId = prefs.getString("user_id", "");
		assertNotNull(Stub.server.store.find("users", "user_id", userId));
		assertEquals("3", prefs.getString("community_id", ""));
		assertEquals("hmy", prefs.getString("version_flag", ""));

		// A second start in the same test sees the saved preferences and must go straight to
		// MainActivity, proving the guide shows only once.
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(Stub.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		// Built directly rather than from the intent above; the controller is kept to drive the
		// lifecycle afterwards.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_main);
		assertEquals(4, tabs.getChildCount());
		// the main screen leaves the volume keys to the system, and lets go of its receiver when destroyed
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		c.pause().stop().destroy();
		// An empty list means no receiver is still registered for the Constants.biotope_reciver
		// action.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Constants.biotope_reciver)).isEmpty());
	}

	@Test
	public void newDeviceWithTheServerDownIsToldTheConnectionFailed() {
		// DATA_URL is static and seen by later tests, hence the restore in finally even when the
		// assertion fails.
		Constants.DATA_URL = "http://127.0.0.1:1/api/";
		try {
			Robolectric.buildActivity(LoadingActivity.class).setup();
			// ShadowToast gives null before any toast; String.valueOf turns that into "null",
			// which does not match, so the wait goes on.
			assertTrue(Stub.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败")));
		} finally {
			Constants.DATA_URL = Constants.Official_URL;
		}
	}
}
