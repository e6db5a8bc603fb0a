/*
 * Robolectric tests for the landlord-card upload, the temporary residence permit application (new
 * and edited), its detail page and the list that opens it, all run against the stub server's
 * store. Tests seed rows straight into the store tables and, after the screens submit, read them
 * back filtered by this test's user id. Photos always come through takePhoto, which answers the
 * album pick and then the crop request in that order. settle() waits a fixed 1.5 s for replies
 * that change nothing visible; PermitJobsTest uses it too.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.trp.LandlordAdd;
import com.drasarel.hmy.trp.TemporaryresidencepermitAdd;
import com.drasarel.hmy.trp.TemporaryresidencepermitDetails;
import com.drasarel.hmy.universal.UniversalListActivity;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PermitTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}
	/**
	 * Static, so it keeps counting across tests. It is added to user ids and seeded ids so two
	 * values made in the same nanoTime window still differ.
	 */
	private static final AtomicInteger next = new AtomicInteger();
	private final Store db = Stub.server.store;
	private String user;

	@Before
	public void ownUser() {
		// Marks external storage as mounted before each test, so any storage-state check in the
		// photo flow sees it mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// For example, nanoTime % 100000 = 4321 with counter 7 gives "p1043217".
		user = "p10" + System.nanoTime() % 100000 + next.incrementAndGet();
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0).edit()
				.putString("user_id", user).putString("community_id", "3").commit();
	}

	/** Lets replies that change nothing visible arrive. */
	static void settle() {
		// The condition depends only on the clock, so the wait lasts about 1500 ms whatever the
		// app does. Use it only where no visible change can be awaited.
		long until = System.currentTimeMillis() + 1500;
		Stub.idleUntil(() -> System.currentTimeMillis() > until);
	}

	/**
	 * Looks up a button in the most recent popup, so callers must have just opened the
	 * photo-source popup.
	 */
	private static android.view.View popupButton(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Picks a photo from the album and gives back the crop, as the host would. */
	private void takePhoto(Activity a) {
		// The next started activity must be the album pick. It is consumed here and answered with
		// a content URI. The activity must then request a crop, and that request gets a 100x100
		// red bitmap in the "data" extra, as a cropping app would return it.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	private JSONArray cards() {
		// Builds a new array on each call, so sizes reflect the store at that moment.
		JSONArray list = new JSONArray();
		for (Object o : db.table("landlordCards")) {
			if (user.equals(((JSONObject) o).getString("user_id"))) {
				list.add(o);
			}
		}
		return list;
	}

	@Test
	public void landlordCardFromAlbumIsSentAndOpensTheForm() {
		Intent from = new Intent(RuntimeEnvironment.getApplication(), LandlordAdd.class).putExtra("index", 2);
		LandlordAdd a = Robolectric.buildActivity(LandlordAdd.class, from).setup().get();
		// Waits out the startup requests before the popup is used, since nothing on screen shows
		// when they end.
		settle();
		a.findViewById(R.id.la_re).performClick();
		popupButton(R.id.photoalbum).performClick();
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.popupHeight),
				shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getHeight());
		// peek leaves the pick intent in the queue, because takePhoto consumes it.
		assertEquals(Intent.ACTION_PICK, shadowOf(a).peekNextStartedActivity().getAction());
		takePhoto(a);
		a.findViewById(R.id.top_sm).performClick();
		// A successful submit finishes the card screen and forwards to the permit form. The card
		// row must point to a file the store holds.
		assertTrue(Stub.idleUntil(() -> a.isFinishing()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(TemporaryresidencepermitAdd.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, cards().size());
		assertNotNull(db.getFile(cards().getJSONObject(0).getString("save_name")));
	}

	@Test
	public void landlordCardChangeKeepsTheCardUntilANewPhotoIsTaken() {
		// Seeds an existing card whose attachment id is made unique by the counter; type 1 opens
		// the screen in change mode.
		JSONObject card = JSON.parseObject("{\"attachment_id\":\"90" + next.incrementAndGet() + "\",\"save_name\":\"blue.png\"}");
		card.put("user_id", user);
		db.table("landlordCards").add(card);
		Intent from = new Intent(RuntimeEnvironment.getApplication(), LandlordAdd.class).putExtra("type", 1);
		LandlordAdd a = Robolectric.buildActivity(LandlordAdd.class, from).setup().get();
		assertEquals("修改", ((TextView) a.findViewById(R.id.top_sm)).getText().toString());
		// Submitting with no new photo must leave the stored save name unchanged.
		a.findViewById(R.id.top_sm).performClick();
		settle();
		assertEquals("blue.png", cards().getJSONObject(0).getString("save_name"));

		a.findViewById(R.id.la_re).performClick();
		popupButton(R.id.photoalbum).performClick();
		takePhoto(a);
		a.findViewById(R.id.top_sm).performClick();
		assertTrue(Stub.idleUntil(() -> a.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, cards().size());
		// After a new photo, the same single row gets a new save name instead of a second row
		// being added.
		assertNotEquals("blue.png", cards().getJSONObject(0).getString("save_name"));
	}

	@Test
	public void existingCardOpensTheFormOnceThoughCacheAndNetworkBothAnswer() {
		JSONObject card = new JSONObject();
		card.put("user_id", user);
		card.put("save_name", "blue.png");
		db.table("landlordCards").add(card);
		Intent from = new Intent(RuntimeEnvironment.getApplication(), LandlordAdd.class);
		// With a card on file, the screen forwards to the form and finishes without any input.
		LandlordAdd first = Robolectric.buildActivity(LandlordAdd.class, from).setup().get();
		assertTrue(Stub.idleUntil(() -> first.isFinishing()));
		assertNotNull(shadowOf(first).getNextStartedActivity());
		LandlordAdd second = Robolectric.buildActivity(LandlordAdd.class, from).setup().get();
		assertTrue(Stub.idleUntil(() -> second.isFinishing()));
		// The second open is answered by both cache and network. After settling, exactly one
		// activity may have been started: a second getNextStartedActivity must be null.
		settle();
		assertNotNull(shadowOf(second).getNextStartedActivity());
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	/**
	 * Links this user to a room; the permit form's room list is built from these rows.
	 */
	private void ownRoom(String roomId) {
		JSONObject ur = new JSONObject();
		ur.put("user_id", user);
		ur.put("room_id", roomId);
		db.table("userRooms").add(ur);
	}

	/**
	 * Returns the first application by this user for the room, or null.
	 */
	private JSONObject applyOf(String roomId) {
		for (Object o : db.table("stopoverApplies")) {
			JSONObject a = (JSONObject) o;
			if (user.equals(a.getString("user_id")) && roomId.equals(a.getString("room_id"))) {
				return a;
			}
		}
		return null;
	}

	private void photos(Activity a, android.view.View person) {
		// Each of the three photo slots is opened and filled in turn through the popup and
		// takePhoto.
		for (int slot : new int[] { R.id.trp_sfz_zm, R.id.trp_sfz_bm, R.id.trp_sfz_zj }) {
			person.findViewById(slot).performClick();
			popupButton(R.id.photoalbum).performClick();
			takePhoto(a);
		}
	}

	private static void person(android.view.View v, String name, String reason) {
		((TextView) v.findViewById(R.id.trp_addname)).setText(name);
		((TextView) v.findViewById(R.id.trp_sfz_yy)).setText(reason);
	}

	@Test
	public void applicationWithTwoPeopleIsSentWithEachOnesPhotos() {
		ownRoom("102");
		TemporaryresidencepermitAdd a = Robolectric.buildActivity(TemporaryresidencepermitAdd.class,
				new Intent(RuntimeEnvironment.getApplication(), TemporaryresidencepermitAdd.class)).setup().get();
		ListView rooms = (ListView) a.findViewById(R.id.trp_list);
		assertTrue(Stub.idleUntil(() -> rooms.getAdapter() != null));
		LinearLayout people = (LinearLayout) a.findViewById(R.id.trp_add);
		person(people.getChildAt(0), "王芳", "探亲");
		photos(a, people.getChildAt(0));
		// A second person block is added only once the first is complete.
		a.findViewById(R.id.trp_bottom_add).performClick();
		assertTrue(Stub.idleUntil(() -> people.getChildCount() == 2));

		person(people.getChildAt(1), "赵强", "务工");
		a.findViewById(R.id.trp_bottom_add).performClick();
		// Adding again while the second person lacks photos shows an error toast and adds no third
		// block.
		assertEquals("身份证正面照不能为空", ShadowToast.getTextOfLatestToast());
		photos(a, people.getChildAt(1));
		a.findViewById(R.id.top_sm).performClick();
		assertTrue(Stub.idleUntil(() -> a.isFinishing()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		JSONObject apply = applyOf("102");
		// The address is built from the seeded room 102 and the base data, and the people are
		// stored in the order they were entered, each with their own three photos.
		assertEquals("阳光花园1号楼102", apply.getString("apply_address"));
		JSONArray stopovers = apply.getJSONArray("stopovers");
		assertEquals(2, stopovers.size());
		assertEquals("赵强", stopovers.getJSONObject(1).getString("living_user"));
		assertEquals(3, stopovers.getJSONObject(0).getJSONArray("attachments").size());
		assertEquals(3, stopovers.getJSONObject(1).getJSONArray("attachments").size());
	}

	private JSONObject seedApply(int status) {
		// The attachments hold three photos whose first and third share one file. apply_id is
		// stored as a string on the application and as an int on its person, which is why the
		// detail intent and the edit form read it in different types.
		String id = db.nextId("stopoverApplies");
		JSONObject apply = JSON.parseObject("{\"biotope_id\":\"3\",\"room_id\":\"101\",\"apply_time\":1420416000000,"
				+ "\"apply_address\":\"阳光花园1号楼101\",\"stopovers\":[{\"stopover_id\":\"7" + id + "\",\"living_user\":\"王芳\","
				+ "\"coming_for\":\"探亲\",\"arrive_day\":\"2015-1-5\",\"room_id\":\"101\",\"attachments\":["
				+ "{\"save_name\":\"blue.png\"},{\"save_name\":\"orange.png\"},{\"save_name\":\"blue.png\"}]}]}");
		apply.put("apply_id", id);
		apply.getJSONArray("stopovers").getJSONObject(0).put("apply_id", Integer.parseInt(id));
		apply.put("user_id", user);
		apply.put("status_id", status);
		db.table("stopoverApplies").add(apply);
		return apply;
	}

	private TemporaryresidencepermitDetails details(JSONObject apply) {
		// Opens the detail page the way the zzz list does, with apply_id as a string and status_id
		// as an int.
		Intent row = new Intent(RuntimeEnvironment.getApplication(), TemporaryresidencepermitDetails.class)
				.putExtra("apply_id", apply.getString("apply_id")).putExtra("status_id", apply.getIntValue("status_id"))
				.putExtra("index", 2).putExtra("type", "zzz");
		return Robolectric.buildActivity(TemporaryresidencepermitDetails.class, row).setup().get();
	}

	@Test
	public void detailShowsPeopleAndReviewMessagesOnceAndAPersonOpensTheForm() {
		JSONObject apply = seedApply(3);
		JSONObject msg = new JSONObject();
		msg.put("apply_id", apply.getString("apply_id"));
		msg.put("create_user", "社区民警");
		msg.put("content", "请补充证件照");
		db.table("applyMsgs").add(msg);
		TemporaryresidencepermitDetails d = details(apply);
		ExpandableListView list = (ExpandableListView) d.findViewById(R.id.trpd_exlist);
		LinearLayout msgs = (LinearLayout) d.findViewById(R.id.td_add);
		assertTrue(Stub.idleUntil(() -> list.getExpandableListAdapter() != null && msgs.getChildCount() > 0));
		// the second open answers from cache and from network
		TemporaryresidencepermitDetails again = details(apply);
		LinearLayout msgs2 = (LinearLayout) again.findViewById(R.id.td_add);
		settle();
		assertEquals(1, msgs2.getChildCount());
		assertEquals("社区民警-请补充证件照", ((TextView) msgs2.findViewById(R.id.add_title)).getText().toString());
		assertEquals("请根据提示修改内容", ((TextView) d.findViewById(R.id.trpd_title)).getText().toString());
		assertEquals("暂住地址：阳光花园1号楼101", ((TextView) d.findViewById(R.id.trpd_addres)).getText().toString());
		assertEquals("王芳", ((TextView) list.getExpandableListAdapter().getGroupView(0, false, null, list)
				.findViewById(R.id.trpd_name)).getText().toString());

		list.expandGroup(0);
		// The main looper is idled after expanding, so the child rows exist before the click. Flat
		// position 1 is the first child of group 0.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent form = shadowOf(d).getNextStartedActivity();
		assertEquals(TemporaryresidencepermitAdd.class.getName(), form.getComponent().getClassName());
		// A person opens the form in edit mode (type 1) and carries apply_id as an int.
		assertEquals(1, form.getIntExtra("type", 0));
		assertEquals(apply.getIntValue("apply_id"), form.getIntExtra("apply_id", 0));

	}

	@Test
	public void personChangedFromTheDetailIsSentWithOnlyItsNewCertificatePhoto() {
		JSONObject apply = seedApply(3);
		TemporaryresidencepermitDetails d = details(apply);
		ExpandableListView list = (ExpandableListView) d.findViewById(R.id.trpd_exlist);
		assertTrue(Stub.idleUntil(() -> list.getExpandableListAdapter() != null));
		list.expandGroup(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent form = shadowOf(d).getNextStartedActivity();
		// The room is linked only now, before the form is built, because the form loads the user's
		// rooms during setup.
		ownRoom("101");
		TemporaryresidencepermitAdd edit = Robolectric.buildActivity(TemporaryresidencepermitAdd.class, form).setup().get();
		assertEquals("王芳", ((TextView) edit.findViewById(R.id.trp_addname)).getText().toString());
		((TextView) edit.findViewById(R.id.trp_sfz_yy)).setText("务工");
		edit.findViewById(R.id.trp_sfz_zj).performClick();
		popupButton(R.id.photoalbum).performClick();
		takePhoto(edit);
		edit.findViewById(R.id.top_sm).performClick();
		assertTrue(Stub.idleUntil(() -> edit.isFinishing()));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// These assertions read the seeded object itself, so they pass only if the server updates
		// that stored row in place. Only the third photo is replaced, the first is kept, and the
		// status goes back to 1.
		JSONObject person = apply.getJSONArray("stopovers").getJSONObject(0);
		assertEquals("务工", person.getString("coming_for"));
		assertEquals("blue.png", person.getJSONArray("attachments").getJSONObject(0).getString("save_name"));
		assertNotEquals("blue.png", person.getJSONArray("attachments").getJSONObject(2).getString("save_name"));
		assertEquals(1, apply.getIntValue("status_id"));
	}

	@Test
	public void zzzListRowOpensItsDetailAndTopRightTheCard() {
		JSONObject apply = seedApply(3);
		// The list reads every one of these extras, so the empty strings are still supplied.
		android.os.Bundle extras = new android.os.Bundle();
		extras.putString("type", "zzz");
		extras.putString("id_type", "");
		extras.putString("type_id", "");
		extras.putString("title", "");
		extras.putString("imageUrl", "");
		extras.putInt("index", 2);
		UniversalListActivity zzz = Robolectric.buildActivity(UniversalListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UniversalListActivity.class).putExtras(extras)).setup().get();
		ListView list = (ListView) zzz.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent row = shadowOf(zzz).getNextStartedActivity();
		assertEquals(TemporaryresidencepermitDetails.class.getName(), row.getComponent().getClassName());
		assertEquals(apply.getString("apply_id"), row.getStringExtra("apply_id"));
		assertEquals(3, row.getIntExtra("status_id", 0));
		zzz.findViewById(R.id.top_right).performClick();
		assertEquals(LandlordAdd.class.getName(), shadowOf(zzz).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void statusTextsOfTheDetail() {
		// Status 0 and status 1 show the same text, and the index matches status_id.
		String[] texts = { "待审核", "待审核", "已完结，可以领证", "请根据提示修改内容" };
		for (int status = 0; status <= 3; status++) {
			TemporaryresidencepermitDetails d = details(seedApply(status));
			assertEquals(texts[status], ((TextView) d.findViewById(R.id.trpd_title)).getText().toString());
		}
	}

	@Test
	public void finishedApplicationShowsEachPhotoFromTheServer() {
		TemporaryresidencepermitDetails d = details(seedApply(2));
		ExpandableListView list = (ExpandableListView) d.findViewById(R.id.trpd_exlist);
		assertTrue(Stub.idleUntil(() -> list.getExpandableListAdapter() != null));
		// All three stored photos are listed as children, the repeated file included.
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
	}
}
