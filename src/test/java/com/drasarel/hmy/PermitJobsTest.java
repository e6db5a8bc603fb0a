/*
 * Robolectric tests that drive the job-advert screens, the unemployment tile and pages, and the
 * shake-to-roll dice screen against the stub server, then check both what the screens show and
 * what the server stored. Each test first resets the server to its base data and writes a fresh
 * user id into the "fxhmy" preferences. The after hook calls Stub.settle before the next test
 * starts. The job test reads the applicant's submitted resume back through resume(). The dice test
 * counts the faces drawn on the six dice and checks the shown text against rank().
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.TouziActivity;
import com.drasarel.hmy.activity.UnemployedDengjiActivity;
import com.drasarel.hmy.activity.UnemployedKpActivity;
import com.drasarel.hmy.activity.ZhaogongActivity;
import com.drasarel.hmy.activity.ZhaogongDetailActivity;
import com.drasarel.hmy.adapter.ZhaogongAdapter;
import com.drasarel.hmy.info.Recruit;
import com.drasarel.hmy.universal.Detailspagelayout;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermitJobsTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}
	private String user;

	/**
	 * Each test gets its own id, e.g. "p10j" plus a suffix of nanoTime % 1000000 in 0..999999, so
	 * resume() matches only rows that this test's submissions created.
	 */
	@Before
	public void ownUser() {
		Stub.server.base();
		user = "p10j" + System.nanoTime() % 1000000;
		// commit() writes synchronously, so the activities built right after already see this user
		// and community.
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0).edit()
				.putString("user_id", user).putString("community_id", "3").commit();
	}

	/**
	 * Walks the whole table and keeps the last matching row, so after a second application it
	 * returns the newest one. It returns null until this user has applied, which is why callers
	 * wait for a non-null result before reading fields.
	 */
	private JSONObject resume() {
		JSONObject last = null;
		for (Object o : Stub.server.store.table("recruitResumes")) {
			if (user.equals(((JSONObject) o).getString("user_id"))) {
				last = (JSONObject) o;
			}
		}
		return last;
	}

	/**
	 * Presses the positive button of the most recent AlertDialog, so callers must have just opened
	 * the confirm dialog.
	 */
	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void jobAdvertListOpensDetailAndBothFormsApply() {
		Intent from = new Intent(RuntimeEnvironment.getApplication(), ZhaogongActivity.class).putExtra("index", 2);
		ZhaogongActivity list = Robolectric.buildActivity(ZhaogongActivity.class, from).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		ViewPager banner = (ViewPager) list.findViewById(R.id.posterview);
		// Waits until both adapters are set and the first row's avatar has loaded, so the text
		// checks below read a fully bound row.
		assertTrue(Stub.idleUntil(() -> rows.getAdapter() != null && banner.getAdapter() != null && rows.getChildCount() > 0
				&& ((ImageView) rows.getChildAt(0).findViewById(R.id.userImg)).getDrawable() != null));
		assertEquals(1, banner.getAdapter().getCount());
		assertEquals("保洁员", ((TextView) rows.getChildAt(0).findViewById(R.id.recruitName)).getText().toString());
		assertEquals("工资:3000-3500", ((TextView) rows.getChildAt(0).findViewById(R.id.salaryName)).getText().toString());
		assertEquals("阳光物业服务有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.companyName)).getText().toString());
		// a row reused for an entry without an avatar before the earlier entry's avatar arrives shows none
		Recruit blue = new Recruit(), none = new Recruit();
		// The adapter is built directly so one row view can be bound to an entry with an avatar
		// URL and then, before that load finishes, rebound to an entry with an empty name. After
		// settling, the avatar that arrives late must not be drawn into the reused row.
		blue.head_save_name = Stub.server.fileUrl("blue.png");
		none.head_save_name = "";
		ZhaogongAdapter adapter = new ZhaogongAdapter(list, java.util.Arrays.asList(blue, none));
		android.view.View row = adapter.getView(0, null, rows);
		adapter.getView(1, row, rows);
		Stub.settle();
		assertNull(((ImageView) row.findViewById(R.id.userImg)).getDrawable());

		// The started intent is passed unchanged to the detail activity, so it gets exactly the
		// extras the list put on it.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		ZhaogongDetailActivity d = Robolectric.buildActivity(ZhaogongDetailActivity.class, next).setup().get();
		TextView name = (TextView) d.findViewById(R.id.recruitName);
		assertTrue(Stub.idleUntil(() -> "保洁员".equals(name.getText().toString())));

		((TextView) d.findViewById(R.id.resumeName)).setText("陈刚");
		((TextView) d.findViewById(R.id.mobile)).setText("13900000002");
		// The first form sends only a name and a mobile number. It posts after confirm, and the
		// test then waits for the stored row.
		d.findViewById(R.id.resumeBtn1).performClick();
		confirm();
		assertTrue(Stub.idleUntil(() -> resume() != null));
		// The toast can come after the row is stored, so this waits for it before asserting it.
		Stub.idleUntil(() -> "应聘成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("应聘成功", ShadowToast.getTextOfLatestToast());
		assertEquals("陈刚", resume().getString("resume_name"));
		assertEquals("1", resume().getString("company_id"));

		// Clicked before the second form is filled, whose fields add sex, age and education to the
		// name and mobile.
		d.findViewById(R.id.moreTxt1).performClick();
		((TextView) d.findViewById(R.id.resumeName)).setText("林梅");
		((TextView) d.findViewById(R.id.mobile)).setText("13900000003");
		d.findViewById(R.id.radioFemale).performClick();
		((TextView) d.findViewById(R.id.age)).setText("30");
		((Spinner) d.findViewById(R.id.education_label)).setSelection(6);
		d.findViewById(R.id.resumeBtn2).performClick();
		confirm();
		// resume() returns the newest row, so the name changing to the second applicant shows that
		// the second submission landed.
		assertTrue(Stub.idleUntil(() -> "林梅".equals(resume().getString("resume_name"))));
		assertEquals("13900000003", resume().getString("mobile"));
		assertEquals("0", resume().getString("sex"));
		assertEquals("30", resume().getString("age"));
		assertEquals("本科", resume().getString("education"));
	}

	@Test
	public void unemploymentTileOpensTheHelpPageOnlyForWhoIsNotRegistered() {
		// Written before MainActivity is built, so the flag is in place from setup on.
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0).edit().putString("version_flag", "bzf").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No unemployedUsers row exists for this user yet. The tile becomes clickable again once
		// the check returns, and the help page is then the next started activity.
		main.findViewById(R.id.btn_40).performClick();
		assertTrue(Stub.idleUntil(() -> main.findViewById(R.id.btn_40).isClickable()));
		assertEquals(UnemployedKpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		JSONObject registered = new JSONObject();
		registered.put("user_id", user);
		Stub.server.store.table("unemployedUsers").add(registered);
		main.findViewById(R.id.btn_40).performClick();
		// The tile is disabled at once on the click, before any reply, which keeps a second tap
		// from starting a second check.
		assertFalse(main.findViewById(R.id.btn_40).isClickable());
		assertTrue(Stub.idleUntil(() -> main.findViewById(R.id.btn_40).isClickable()));
		// A fixed wait lets a late start show up; finding no started activity means a registered
		// user is not sent to the help page.
		PermitTest.settle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void unemploymentTextsOpenTheirBulletinsAndRegisterOpensItsPopup() {
		Intent from = new Intent(RuntimeEnvironment.getApplication(), UnemployedKpActivity.class).putExtra("index", 2);
		UnemployedKpActivity kp = Robolectric.buildActivity(UnemployedKpActivity.class, from).setup().get();
		int[] texts = { R.id.kpTxt1, R.id.kpTxt2, R.id.kpTxt3, R.id.kpTxt4 };
		// Each text opens the bulletin page with its own id, in order: i = 0 gives "1098" and i =
		// 3 gives "1101", all under the same title.
		for (int i = 0; i < 4; i++) {
			kp.findViewById(texts[i]).performClick();
			Intent bulletin = shadowOf(kp).getNextStartedActivity();
			assertEquals(Detailspagelayout.class.getName(), bulletin.getComponent().getClassName());
			assertEquals(String.valueOf(1098 + i), bulletin.getStringExtra("Bulletin_id"));
			assertEquals("失业救助", bulletin.getStringExtra("title"));
		}
		// The register button opens the registration page, whose sex field shows a popup that
		// holds the other choice.
		kp.findViewById(R.id.btn_dengji).performClick();
		Intent next = shadowOf(kp).getNextStartedActivity();
		UnemployedDengjiActivity dj = Robolectric.buildActivity(UnemployedDengjiActivity.class, next).setup().get();
		dj.findViewById(R.id.sexTxt1).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertNotNull(pop.getContentView().findViewById(R.id.sexTxt2));
	}

	/**
	 * FACES[f] is the drawable for face f + 1, so index 0 holds face 1.
	 */
	private static final int[] FACES = { R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4, R.drawable.d5,
			R.drawable.d6 };
	/**
	 * The six die image views, which are read back after each roll.
	 */
	private static final int[] DICE = { R.id.imageView111, R.id.imageView222, R.id.imageView333, R.id.imageView444,
			R.id.imageView555, R.id.imageView666 };

	/** The rank of six dice in the moon-cake dice game, from the highest down. */
	private static String rank(int[] n) {
		// n[1..6] counts how many dice show each face, and n[0] is unused. The checks run from the
		// highest rank down, so order matters: six fours also have most == 6, and one of each face
		// returns before the single-four case. For example, faces 2,2,2,2,4,1 give n[2] = 4, n[4]
		// = 1 and most = 4, which reaches the four-of-a-kind branch with one four. Faces 1..6 once
		// each give most = 1, which returns before the one-four check.
		int most = 0;
		for (int i = 1; i <= 6; i++) {
			most = Math.max(most, n[i]);
		}
		if (n[4] == 6) return "六杯红";
		if (most == 6) return "六杯黑";
		if (n[4] == 5) return "五王";
		if (most == 5) return n[4] == 1 ? "五子登科和一秀" : "五子登科";
		if (n[4] == 4) return n[1] == 2 ? "状元插金花" : "状元";
		if (most == 1) return "对堂";
		if (n[4] == 3) return "三红";
		if (most == 4) return n[4] == 2 ? "四进和二举" : n[4] == 1 ? "四进和一秀" : "四进";
		if (n[4] == 2) return "二举";
		return n[4] == 1 ? "一秀" : "没有奖励";
	}

	@Test
	public void shakeVibratesRollsSixDiceAndShowsTheirRank() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Added before TouziActivity is built, so a default accelerometer exists when the activity
		// is set up.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		TouziActivity t = Robolectric.buildActivity(TouziActivity.class).setup().get();
		TextView result = (TextView) t.findViewById(R.id.textView_touzi);
		Vibrator vibrator = (Vibrator) t.getSystemService(Context.VIBRATOR_SERVICE);

		Sensor accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// This reading, (9.8, 0, 18), serves as a non-shake case: after a fixed wait the text
		// still lacks the result prefix.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 9.8f, 0, 18f }).build());
		PermitTest.settle();
		assertFalse(result.getText().toString().startsWith("结果为："));

		// Twelve strong shakes. roll % 3 picks the axis and the parity picks the sign, so roll 5
		// sets values[2] = -25. The text is cleared first so the wait below only sees the new
		// result.
		for (int roll = 0; roll < 12; roll++) {
			result.setText("");
			float[] values = new float[3];
			values[roll % 3] = roll % 2 == 0 ? 25f : -25f;
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, values).build());
			// Checked straight after the event and before any idling, so the 100 ms vibration must
			// start synchronously on the shake.
			assertEquals(100L, shadowOf(vibrator).getMilliseconds());
			assertTrue(Stub.idleUntil(() -> result.getText().length() > 0));
			// Each die's face is found from the resource id its drawable was created from. The
			// total of 6 proves that every die shows exactly one of the known faces.
			int[] n = new int[7];
			for (int id : DICE) {
				int res = shadowOf(((ImageView) t.findViewById(id)).getDrawable()).getCreatedFromResId();
				for (int f = 0; f < 6; f++) {
					n[f + 1] += FACES[f] == res ? 1 : 0;
				}
			}
			assertEquals(6, n[1] + n[2] + n[3] + n[4] + n[5] + n[6]);
			assertEquals("结果为：" + rank(n), result.getText().toString());
		}
	}
}
