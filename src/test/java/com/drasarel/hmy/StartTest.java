package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.drasarel.hmy.activity.LoadingActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.ScrollLayoutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	@Test
	public void newDeviceGetsGuestAccountShowsTheGuideOnceAndOpensMainWithFourTabs() {
		Stub.server.base();
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(Stub.idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(ScrollLayoutActivity.class.getName(), next.getComponent().getClassName());

		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0);
		String userId = prefs.getString("user_id", "");
		assertNotNull(Stub.server.store.find("users", "user_id", userId));
		assertEquals("3", prefs.getString("community_id", ""));
		assertEquals("hmy", prefs.getString("version_flag", ""));

		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertTrue(Stub.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tab_main);
		assertEquals(4, tabs.getChildCount());
	}
}
