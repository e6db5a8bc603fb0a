/*
 * Tests of repair reports, owner messages and FLupload's chunked file upload, run against the stub
 * server. Screen tests open UniversalListActivity with type "wybx" or "yzxs" and reach the add
 * form through the top-right button. They fill the form, attach a photo through photo(), and check
 * the saved rows in the stub store. photo() plays the pick-then-crop result chain with a generated
 * bitmap. The upload tests call FLupload directly: against the stub upload endpoint, against a URL
 * that does not answer with JSON, and against a local HttpServer that refuses every chunk.
 */
package com.drasarel.hmy;

import static com.drasarel.hmy.PropertyTest.login;
import static com.drasarel.hmy.PropertyTest.start;
import static com.drasarel.hmy.PropertyTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.FacilitiesRepairAdd;
import com.drasarel.hmy.activity.FacilitiesRepairModify;
import com.drasarel.hmy.activity.FacilitiesRepairShow;
import com.drasarel.hmy.activity.OwnerNewAspirations;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.universal.UniversalListActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renteza.upload.FLupload;
import com.renteza.upload.UploadInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 物业服务：报修（列表、添加、详情、修改删除）、分片上传、业主心声 */
@RunWith(RobolectricTestRunner.class)
public class PropertyRepairTest {

	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/** 点图片格子，从相册选图，裁剪后的图片作为结果回来 */
	static void photo(Activity a, int slot) {
		a.findViewById(slot).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The photo popup must be exactly the popupHeight dimension tall.
		assertEquals(a.getResources().getDimensionPixelSize(R.dimen.popupHeight), popup.getHeight());
		popup.getContentView().findViewById(R.id.photoalbum).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries a media URI, after which the screen starts a crop intent, so the
		// pick result must be delivered before the crop intent is read.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xff3388cc);
		// The crop result carries a 100×100 solid-colour bitmap in the "data" extra, which the
		// form then uses as the photo.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
	}

	static String toast() {
		// String.valueOf turns a missing toast into "null", so polling loops can call equals on
		// the result without a null check.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	static Intent list(String type) {
		Bundle b = new Bundle();
		b.putString("type", type);
		// Only type varies between lists. The other string extras are empty and index is 2.
		b.putString("id_type", "");
		b.putString("type_id", "");
		b.putString("title", "");
		b.putInt("index", 2);
		return new Intent().putExtras(b);
	}

	@Test
	public void repairReportedWithAPhotoInSlotTwoIsListedAndShown() {
		login("5101", "13800005101");
		UniversalListActivity list = start(UniversalListActivity.class, list("wybx"));
		list.findViewById(R.id.top_right).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(FacilitiesRepairAdd.class.getName(), add.getComponent().getClassName());

		FacilitiesRepairAdd a = start(FacilitiesRepairAdd.class, add);
		// The phone field is prefilled with the logged-in mobile.
		assertEquals("13800005101", text(a, R.id.facilites_phone));
		((EditText) a.findViewById(R.id.facilites_person)).setText("刘洋");
		((EditText) a.findViewById(R.id.facilites_content)).setText("水管漏水");
		photo(a, R.id.facilites_image1);
		a.findViewById(R.id.facilites_submit).performClick();
		assertTrue(Stub.idleUntil(a::isFinishing));
		assertEquals("添加成功", toast());
		// Each photo slot that was filled adds one entry to the row's files list.
		JSONObject row = Stub.server.store.find("property_repairs", "submit_user_tel", "13800005101");
		assertEquals("水管漏水", row.getString("subject"));
		assertEquals(1, row.getJSONArray("files").size());

		UniversalListActivity again = start(UniversalListActivity.class, list("wybx"));
		ListView lv = (ListView) again.findViewById(R.id.listview);
		// The adapter can still be null before the server's reply arrives, so guard it before
		// counting rows.
		assertTrue(Stub.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
		lv.performItemClick(null, 0, 0);
		Intent show = shadowOf(again).getNextStartedActivity();
		// The list passes the row's issue_id on to the detail screen.
		assertEquals(row.getString("issue_id"), show.getStringExtra("issue_id"));

		FacilitiesRepairShow s = start(FacilitiesRepairShow.class, show);
		assertTrue(Stub.idleUntil(() -> text(s, R.id.facilites_content).equals("水管漏水")));
		assertEquals("刘洋", text(s, R.id.facilites_person));
		assertTrue(Stub.idleUntil(() -> ((ImageView) s.findViewById(R.id.facilites_image)).getDrawable() != null));
	}

	@Test
	public void repairWithAWrongPhoneIsNotSent() {
		login("5102", "13800005102");
		FacilitiesRepairAdd a = start(FacilitiesRepairAdd.class, new Intent());
		((EditText) a.findViewById(R.id.facilites_person)).setText("刘洋");
		((EditText) a.findViewById(R.id.facilites_phone)).setText("1380000");
		((EditText) a.findViewById(R.id.facilites_content)).setText("水管漏水");
		a.findViewById(R.id.facilites_submit).performClick();
		// "1380000" has only seven digits, so the form is refused on the client with a toast and
		// stays open, and no row is stored for this user.
		assertEquals("请输入正确的手机号", toast());
		assertFalse(a.isFinishing());
		assertNull(Stub.server.store.find("property_repairs", "user_id", "5102"));
	}

	@Test
	public void repairDetailShowsTheRepairWithItsPhoto() {
		login("1", "13800000001");
		// Issue 531 is a row already present in the stub store.
		Activity s = start(FacilitiesRepairShow.class, new Intent().putExtra("issue_id", "531"));
		assertTrue(Stub.idleUntil(() -> text(s, R.id.facilites_content).equals("楼道灯不亮")));
		assertEquals("2015-03-20", text(s, R.id.facilites_time));
		assertEquals("李强", text(s, R.id.facilites_service_person));
		assertEquals("已更换灯泡", text(s, R.id.facilites_details));
		assertTrue(Stub.idleUntil(() -> ((ImageView) s.findViewById(R.id.facilites_image)).getDrawable() != null));
	}

	static JSONObject ownRepair(String userId) {
		JSONObject row = new JSONObject();
		// nextId gives the row a fresh issue_id, and files starts with one existing file,
		// blue.png.
		row.put("issue_id", Stub.server.store.nextId("property_repairs"));
		row.put("user_id", userId);
		row.put("biotope_id", "3");
		row.put("submit_user_name", "孙丽");
		row.put("submit_user_tel", "13800005103");
		row.put("subject", "门禁坏了");
		row.put("title", "");
		row.put("files", new JSONArray(Arrays.asList("blue.png")));
		synchronized (Stub.server.store) {
			Stub.server.store.table("property_repairs").add(row);
		}
		return row;
	}

	@Test
	public void repairChangedWithANewPhotoUploadedInChunks() {
		login("5103", "13800005103");
		JSONObject row = ownRepair("5103");
		FacilitiesRepairModify m = start(FacilitiesRepairModify.class, new Intent().putExtra("id", row.getString("issue_id")));
		assertTrue(Stub.idleUntil(() -> text(m, R.id.facilites_content).equals("门禁坏了")));
		((EditText) m.findViewById(R.id.facilites_content)).setText("门禁和门铃都坏了");
		// A photo in the second slot keeps blue.png first and appends the new upload, giving two
		// entries; the new one must exist in the store.
		photo(m, R.id.facilites_image2);
		m.findViewById(R.id.facilites_modify).performClick();
		assertTrue(Stub.idleUntil(m::isFinishing));
		// A successful change finishes the screen with result code 22.
		assertEquals(22, shadowOf(m).getResultCode());
		assertEquals("门禁和门铃都坏了", row.getString("subject"));
		JSONArray files = row.getJSONArray("files");
		assertEquals(2, files.size());
		assertEquals("blue.png", files.get(0));
		assertNotNull(Stub.server.store.getFile(files.getString(1)));
	}

	/** 记录没读到时改了提交不崩溃；服务器报错后可以再点修改 */
	@Test
	public void repairChangedBeforeItsRecordLoadsCanBeSentAgainAfterAnError() {
		login("5107", "13800005107");
		JSONObject row = ownRepair("5107");
		synchronized (Stub.server.store) {
			// Removing the row before the screen opens makes its load fail, so the test fills in
			// the fields itself.
			Stub.server.store.table("property_repairs").remove(row);
		}
		FacilitiesRepairModify m = start(FacilitiesRepairModify.class, new Intent().putExtra("id", row.getString("issue_id")));
		// Let the failed load finish before typing, so no late reply overwrites the fields.
		Stub.settle();
		((EditText) m.findViewById(R.id.facilites_person)).setText("孙丽");
		((EditText) m.findViewById(R.id.facilites_phone)).setText("13800005107");
		((EditText) m.findViewById(R.id.facilites_content)).setText("门禁坏了");
		photo(m, R.id.facilites_image);
		m.findViewById(R.id.facilites_modify).performClick();
		// The photo upload finishes first and this toast appears. The info request then fails
		// because the row is missing, and the screen stays open.
		assertTrue(Stub.idleUntil(() -> toast().equals("图片上传完毕！开始上传信息")));
		Stub.settle();
		assertFalse(m.isFinishing());
		synchronized (Stub.server.store) {
			// With the row back, a second click on modify succeeds, and the photo in the first
			// slot leaves files at one entry.
			Stub.server.store.table("property_repairs").add(row);
		}
		m.findViewById(R.id.facilites_modify).performClick();
		assertTrue(Stub.idleUntil(m::isFinishing));
		assertEquals(1, row.getJSONArray("files").size());
	}

	@Test
	public void repairWithoutPhotosShowsNoOldPhoto() {
		login("5108", "13800005108");
		JSONObject row = ownRepair("5108");
		// files is emptied on the same object the store holds, so the screen loads a repair
		// without photos.
		row.put("files", new JSONArray());
		FacilitiesRepairModify m = start(FacilitiesRepairModify.class, new Intent().putExtra("id", row.getString("issue_id")));
		assertTrue(Stub.idleUntil(() -> text(m, R.id.facilites_content).equals("门禁坏了")));
		// With no old file, the image loader is given no URI for the first image view.
		assertNull(ImageLoader.getInstance().getLoadingUriForView((ImageView) m.findViewById(R.id.facilites_image)));
	}

	@Test
	public void repairRemoved() {
		login("5104", "13800005104");
		JSONObject row = ownRepair("5104");
		FacilitiesRepairModify m = start(FacilitiesRepairModify.class, new Intent().putExtra("id", row.getString("issue_id")));
		m.findViewById(R.id.facilites_delete).performClick();
		assertTrue(Stub.idleUntil(m::isFinishing));
		assertEquals("删除成功", toast());
		assertNull(Stub.server.store.find("property_repairs", "user_id", "5104"));
	}

	/** 分片上传：整好 n 片的文件和多出尾片的文件都拼回原样，并给出下载名 */
	@Test
	public void chunkedUploadOfExactAndUnevenSizes() throws Exception {
		Stub.server.base();
		// Three sizes: two full 128 KiB chunks exactly, the same plus a 100-byte tail, and 1000
		// bytes, smaller than one chunk.
		for (int size : new int[] { 2 * 128 * 1024, 2 * 128 * 1024 + 100, 1000 }) {
			byte[] bytes = new byte[size];
			// Seeding Random with the size makes each file's content repeatable.
			new Random(size).nextBytes(bytes);
			File file = File.createTempFile("property", ".jpg");
			Files.write(file.toPath(), bytes);
			UploadInfo info = new FLupload().uploadFile(file.getPath(), "a.jpg", "5105", Constants.UPLOAD_PORT);
			StringBuilder md5 = new StringBuilder();
			// The expected download name is the lowercase hex MD5 of the content plus ".jpg". The
			// stored file must equal the original bytes.
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				md5.append(String.format("%02x", b));
			}
			assertEquals(md5 + ".jpg", info.getDownload_url());
			assertArrayEquals(bytes, Stub.server.store.getFile(info.getDownload_url()));
		}
	}

	/** 服务器答非 JSON 或对分片一直报错时，上传停下并给出 null，不是上一个文件的结果；之后同一个对象照常上传 */
	@Test
	public void chunkedUploadThatTheServerRefusesGivesNull() throws Exception {
		Stub.server.base();
		byte[] bytes = new byte[2 * 128 * 1024 + 100];
		new Random(7).nextBytes(bytes);
		File file = File.createTempFile("property", ".jpg");
		Files.write(file.toPath(), bytes);
		FLupload up = new FLupload();
		assertNotNull(up.uploadFile(file.getPath(), "a.jpg", "5105", Constants.UPLOAD_PORT));
		// A download URL does not answer with upload JSON, so the upload must give null rather
		// than the previous call's result.
		assertNull(up.uploadFile(file.getPath(), "a.jpg", "5105", Constants.DOWNLOAD_PORT + "blue.png"));
		HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/upload", ex -> {
			byte[] body = new byte[8192];
			// The whole request body is read before replying.
			while (ex.getRequestBody().read(body) != -1) {
			}
			// Every chunk gets the same error reply, so the upload can never succeed against this
			// server.
			byte[] reply = "{\"error\":1,\"data\":{}}".getBytes("UTF-8");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		refusing.start();
		try {
			// Port 0 lets the system pick a free port, which is read back from getAddress to build
			// the URL.
			assertNull(up.uploadFile(file.getPath(), "a.jpg", "5105", "http://127.0.0.1:" + refusing.getAddress().getPort() + "/upload"));
		} finally {
			// The refusing server is stopped in finally, so a failed assertion does not leave it
			// bound.
			refusing.stop(0);
		}
		// After two failures, the same FLupload object still uploads normally.
		assertNotNull(up.uploadFile(file.getPath(), "a.jpg", "5105", Constants.UPLOAD_PORT));
	}

	@Test
	public void ownerMessageWithAPhotoInSlotThreeIsListed() {
		login("5106", "13800005106");
		UniversalListActivity list = start(UniversalListActivity.class, list("yzxs"));
		list.findViewById(R.id.top_right).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		// The add button opens the form with is_Show 0, while opening a listed message passes 1.
		assertEquals(0, add.getIntExtra("is_Show", -1));
		OwnerNewAspirations a = start(OwnerNewAspirations.class, add);
		((EditText) a.findViewById(R.id.own_add_content)).setText("电梯太慢");
		photo(a, R.id.facilites_image2);
		a.findViewById(R.id.yzxs_submit).performClick();
		assertTrue(Stub.idleUntil(a::isFinishing));
		assertEquals("添加成功", toast());
		JSONObject row = Stub.server.store.find("property_advises", "user_id", "5106");
		assertEquals("电梯太慢", row.getString("subject"));
		assertEquals(1, row.getJSONArray("files").size());

		UniversalListActivity again = start(UniversalListActivity.class, list("yzxs"));
		ListView lv = (ListView) again.findViewById(R.id.listview);
		// the list cached by the first screen (the public messages only) comes first, then the server's with the new one
		int listed = 0;
		synchronized (Stub.server.store) {
			for (Object o : Stub.server.store.table("property_advises")) {
				JSONObject r = (JSONObject) o;
				if (r.getString("biotope_id").equals(row.getString("biotope_id"))
						&& ("5106".equals(r.getString("user_id")) || "1".equals(r.getString("public_flag")))) {
					listed++;
				}
			}
		}
		// The count is copied into an effectively final local so the polling lambda can use it.
		int n = listed;
		// At least the new message plus one public fixture message must be there.
		assertTrue(n >= 2);
		assertTrue(Stub.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n));
		lv.performItemClick(null, 0, 0);
		Intent show = shadowOf(again).getNextStartedActivity();
		// The first row is the new message, and opening it passes its issue_id with is_Show 1.
		assertEquals(row.getString("issue_id"), show.getStringExtra("issue_id"));
		assertEquals(1, show.getIntExtra("is_Show", 0));
	}

	@Test
	public void ownerMessageShowsItsPhotoAndReplies() {
		login("1", "13800000001");
		// Message 541 is a fixture row. is_Show 1 opens it for viewing rather than editing.
		OwnerNewAspirations a = start(OwnerNewAspirations.class, new Intent().putExtra("issue_id", "541").putExtra("is_Show", 1));
		assertTrue(Stub.idleUntil(() -> text(a, R.id.own_view_content).equals("希望增加儿童游乐设施")));
		assertTrue(text(a, R.id.tv_label).contains("张明"));
		ViewGroup replies = (ViewGroup) a.findViewById(R.id.vuv_add_lin);
		// The fixture has one reply, added to vuv_add_lin once the server answers.
		assertTrue(Stub.idleUntil(() -> replies.getChildCount() == 1));
		assertEquals("已记录，下月安排。", text(a, R.id.pluser_content));
		assertTrue(Stub.idleUntil(() -> ((ImageView) a.findViewById(R.id.facilites_image)).getDrawable() != null));
	}
}
