/*
 * Robolectric tests of the move-car plate keyboard and search, and of single-choice and
 * multiple-choice voting, all run against the stub server. Car tests touch the plate field, then
 * click keys found by label inside the keyboard pager. They then poll with Stub.idleUntil until
 * the contact from the server reply appears. Vote tests open the voting screen with a vote id and
 * a vote_has flag, pick options, submit, and read the stored ballot back from the stub store.
 * Every test logs in first, and Stub.settle runs after each one.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.PropertyRepairTest.toast;
import static com.drasarel.hmy.PropertyTest.login;
import static com.drasarel.hmy.PropertyTest.start;
import static com.drasarel.hmy.PropertyTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.HandsMoveCar;
import com.drasarel.hmy.activity.NetworkVotingContent;
import com.drasarel.hmy.info.HandCarInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 物业服务：掌上移车的车牌键盘与查询，网络投票的单选与多选 */
@RunWith(RobolectricTestRunner.class)
public class PropertyCarVoteTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	static HandsMoveCar car() {
		Bundle b = new Bundle();
		// The screen is started with an index extra of 2, the same value the repair list intent in
		// PropertyRepairTest passes.
		b.putInt("index", 2);
		return start(HandsMoveCar.class, new Intent().putExtras(b));
	}

	/** 点键盘上的一个键（在 ViewPager 的各页里找） */
	static void key(HandsMoveCar a, String name) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewpager);
		// The pager's pages can appear after start, so wait for at least one child; with none the
		// loop below would skip straight to the missing-key failure.
		assertTrue(Stub.idleUntil(() -> pager.getChildCount() > 0));
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i);
			for (int p = 0; p < grid.getAdapter().getCount(); p++) {
				// Keys are matched by the HandCarInfo name, so every string passed here must be
				// exactly one key label.
				if (((HandCarInfo) grid.getAdapter().getItem(p)).name.equals(name)) {
					// The click goes through the adapter's item listener with a null view, using
					// the position as the id. Returning at once means only the first page holding
					// that label is clicked.
					grid.performItemClick(null, p, p);
					return;
				}
			}
		}
		// Reached when no grid in the current pages has the label, for example a key that the
		// current keyboard does not show.
		fail("没有键 " + name);
	}

	static void plate(HandsMoveCar a, String plate) {
		long t = SystemClock.uptimeMillis();
		// One ACTION_DOWN at (1,1) on the plate field comes before any key press. The keys are
		// then looked for in the pager.
		a.findViewById(R.id.editText1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		for (int i = 0; i < plate.length(); i++) {
			// The plate is typed one character at a time: "闽D12345" gives seven presses, 闽, D, 1,
			// 2, 3, 4, 5.
			key(a, plate.substring(i, i + 1));
		}
	}

	@Test
	public void plateOfTheKeyboardFindsTheOwnerAndTheResultCalls() {
		login("1", "13800000001");
		HandsMoveCar a = car();
		plate(a, "闽D12345");
		assertEquals("闽D12345", text(a, R.id.editText1));
		// After the seventh character the keyboard pager is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.viewpager).getVisibility());
		a.findViewById(R.id.btn_move_car).performClick();
		// The contact line comes from the server reply, so poll for it. Clicking the result row
		// then starts an activity whose data is a tel: URI of the same number.
		assertTrue(Stub.idleUntil(() -> text(a, R.id.property_phone_name).equals("周平(车主)13700000021")));
		assertEquals(View.GONE, a.findViewById(R.id.show_no_result).getVisibility());
		a.findViewById(R.id.show_result_all).performClick();
		assertEquals("tel:13700000021", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void keyboardRulesAndPlatesWithoutOwner() {
		login("1", "13800000001");
		HandsMoveCar a = car();
		plate(a, "京A1");
		a.findViewById(R.id.btn_move_car).performClick();
		// "京A1" has only three characters, so the search is refused with a toast.
		assertEquals("请输入正确的车牌号码", toast());
		// 省份键只在第一个；清空后回到省份键盘
		key(a, "B");
		// Typing goes on after the refusal, so B is appended to the three characters already
		// there.
		assertEquals("京A1B", text(a, R.id.editText1));
		a.findViewById(R.id.btn_move_delete).performClick();
		// One click of the delete button empties the whole field, not just its last character.
		assertEquals("", text(a, R.id.editText1));
		plate(a, "沪B99999");
		a.findViewById(R.id.btn_move_car).performClick();
		// A plate with no owner still shows a contact line, and the no-result view becomes
		// visible.
		assertTrue(Stub.idleUntil(() -> text(a, R.id.property_phone_name).equals("王芳(物业前台)13900000011")));
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_no_result).getVisibility());

		// Switching community_id in the "fxhmy" preferences changes the next search without
		// restarting the screen. The result row is then hidden and the no-result view stays shown.
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0).edit().putString("community_id", "8").commit();
		a.findViewById(R.id.btn_move_car).performClick();
		assertTrue(Stub.idleUntil(() -> a.findViewById(R.id.show_result_all).getVisibility() == View.GONE));
		assertEquals(View.VISIBLE, a.findViewById(R.id.show_no_result).getVisibility());
	}

	static NetworkVotingContent vote(String id, String has) {
		NetworkVotingContent a = start(NetworkVotingContent.class, new Intent().putExtra("id", id).putExtra("vote_has", has));
		// layout_main turns visible only once the vote content has loaded, so callers can read the
		// title and choices right away.
		assertTrue(Stub.idleUntil(() -> a.findViewById(R.id.layout_main).getVisibility() == View.VISIBLE));
		return a;
	}

	static JSONObject ballot(String user) {
		// Looks up a user's ballot row in the stub store's property_ballots table by user_id.
		return Stub.server.store.find("property_ballots", "user_id", user);
	}

	@Test
	public void singleChoiceVoteIsSentAndThenShownAsResult() {
		login("5301", "13800005301");
		// vote_has "0" opens the voting form. The second open below, with "1", shows the result
		// panel instead.
		NetworkVotingContent a = vote("571", "0");
		assertEquals("是否更换小区大门", text(a, R.id.title));
		a.findViewById(R.id.wltp_upload).performClick();
		assertEquals("请选择至少一个选项", toast());
		RadioGroup group = (RadioGroup) ((ViewGroup) a.findViewById(R.id.wltp_choice)).getChildAt(0);
		// Checking the radio with view id 1 must be sent as select_id "2", so the sent id is not
		// the view id.
		group.check(1);
		a.findViewById(R.id.wltp_upload).performClick();
		assertTrue(Stub.idleUntil(a::isFinishing));
		assertEquals("投票信息成功", toast());
		// A successful vote finishes the screen with result code 1.
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("2", ballot("5301").getString("select_id"));

		NetworkVotingContent voted = vote("571", "1");
		ViewGroup result = (ViewGroup) voted.findViewById(R.id.result_main);
		assertEquals(View.VISIBLE, result.getVisibility());
		// The last child of result_main holds the sentence naming the option that was chosen.
		assertEquals("您选择的是不同意", ((android.widget.TextView) result.getChildAt(result.getChildCount() - 1)).getText().toString());
	}

	@Test
	public void multipleChoiceKeepsOnlyTheCheckedIds() {
		login("5302", "13800005302");
		NetworkVotingContent a = vote("572", "0");
		ViewGroup choice = (ViewGroup) a.findViewById(R.id.wltp_choice);
		CheckBox fitness = (CheckBox) choice.getChildAt(0), slide = (CheckBox) choice.getChildAt(2);
		slide.setChecked(true);
		fitness.setChecked(true);
		// Checking and then unchecking the first box must drop its id, so only the third box's id
		// "11" is sent.
		fitness.setChecked(false);
		a.findViewById(R.id.wltp_upload).performClick();
		assertTrue(Stub.idleUntil(a::isFinishing));
		assertEquals("投票信息成功", toast());
		assertEquals("11", ballot("5302").getString("select_id"));
		// Exactly one ballot row exists for this user after the submit.
		assertEquals(1, Stub.server.store.table("property_ballots").stream().filter(b -> "5302".equals(((JSONObject) b).getString("user_id"))).count());
	}
}
