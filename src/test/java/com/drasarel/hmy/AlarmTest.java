/*
 * Drives the alarm, SOS and heart-rate screens under Robolectric. Data comes from rows seeded into
 * Stub.server.store and, on the smoke path, from a SmokeGateway. Each test seeds rows with row(),
 * starts a service or activity, and waits with Stub.idleUntil for the app's asynchronous work
 * before checking started intents, dialogs, list rows and notifications. The tables are shared by
 * every test, so in finally each test moves its rows' status_id off "1" or removes them. The
 * heart-rate tests share the xinlvScreen controller that connectBand fills in.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drasarel.hmy.activity.xinlv.BluetoothLeService;
import com.drasarel.hmy.activity.xinlv.XinlvActivity;
import com.drasarel.hmy.callhellp.CallHellpService;
import com.drasarel.hmy.callhellp.CallHelpAlarmDialogActivity;
import com.drasarel.hmy.callhellp.CallHelpListActivity;
import com.drasarel.hmy.callhellp.CallHelpLocationActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.smokefog.SmokeFogDialog;
import com.drasarel.hmy.smokefog.SmokeFogInfo;
import com.drasarel.hmy.smokefog.SmokeFogListActivity;
import com.drasarel.hmy.smokefog.SmokeFogObserved;
import com.drasarel.hmy.smokefog.SmokeFogService;
import com.drasarel.hmy.view.AlarmDialogActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SmokeGateway;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Runs after every test so asynchronous work a test leaves behind is drained by Stub.settle
	 * before the next test seeds the same store.
	 */
	@After
	public void awaitReplies() {
		Stub.settle();
	}
	/**
	 * The Bluetooth Heart Rate Measurement characteristic. measurement() builds a characteristic
	 * with this UUID.
	 */
	private static final UUID HEART_RATE = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
	/**
	 * The Client Characteristic Configuration descriptor. A band whose measurement allows notify
	 * gets ENABLE_NOTIFICATION_VALUE written here; a read-only one leaves it null.
	 */
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** A stored row of table, with the given fields and a new id in idField. */
	private static JSONObject row(String table, String idField, String... fields) {
		// An ordered JSONObject, so the fields keep the order they were given in. The id comes
		// from the store's counter for that table, so each call yields a distinct id.
		JSONObject row = new JSONObject(true);
		row.put(idField, Stub.server.store.nextId(table));
		// Fields come as name/value pairs: ("address", "x", "status_id", "1") sets two keys. An
		// odd count throws at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		Stub.server.store.table(table).add(row);
		return row;
	}

	private static Intent index2() {
		return new Intent().putExtra("index", 2);
	}

	/**
	 * Reads the text of the TextView with this id under parent. It throws ClassCastException if
	 * the id names another kind of view, and NullPointerException if the id is absent.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void pollerOpensTheDialogOfEachActiveAlarm() {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject sos = row("sos", "sos_id", "user_name", "林静", "address", "阳光花园5号楼502",
				"create_time", "2026-01-02 10:00:00", "status_id", "1");
		JSONObject fog = row("alarms", "alarm_id", "alarm_time", "1420329600000", "address", "阳光花园6号楼601",
				"status_id", "1");
		// Only create() is called, with no start intent, so the polling this test waits for must
		// begin when the service is created.
		ServiceController<SmokeFogService> service = Robolectric.buildService(SmokeFogService.class).create();
		List<Intent> started = new ArrayList<Intent>();
		try {
			// Each check drains every activity started so far into started, because
			// getNextStartedActivity consumes what it returns. The wait ends once both the SOS
			// intent (extra id) and the smoke intent (extra alarm_id) have been seen, in either
			// order.
			assertTrue(Stub.idleUntil(() -> {
				for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
					started.add(i);
				}
				return find(started, "id", sos.getString("sos_id")) != null
						&& find(started, "alarm_id", fog.getString("alarm_id")) != null;
			}));
		} finally {
			// Runs even when the wait fails, so later tests do not find these rows still at status
			// "1" or the service still polling.
			sos.put("status_id", "3");
			fog.put("status_id", "3");
			service.destroy();
		}
		Intent sosIntent = find(started, "id", sos.getString("sos_id"));
		assertEquals(CallHelpAlarmDialogActivity.class.getName(), sosIntent.getComponent().getClassName());
		// The captured intent is replayed into a real activity so its message and buttons can be
		// checked.
		CallHelpAlarmDialogActivity sosDialog = Robolectric.buildActivity(CallHelpAlarmDialogActivity.class, sosIntent)
				.setup().get();
		assertTrue(text(sosDialog.getWindow().getDecorView(), R.id.dialog_message).contains("阳光花园5号楼502"));
		// The right button must lead to the location screen for the same SOS row.
		sosDialog.findViewById(R.id.right_button).performClick();
		Intent location = shadowOf(sosDialog).getNextStartedActivity();
		assertEquals(CallHelpLocationActivity.class.getName(), location.getComponent().getClassName());
		assertEquals(sos.getString("sos_id"), location.getStringExtra("sos_id"));

		Intent fogIntent = find(started, "alarm_id", fog.getString("alarm_id"));
		assertEquals(AlarmDialogActivity.class.getName(), fogIntent.getComponent().getClassName());
		AlarmDialogActivity fogDialog = Robolectric.buildActivity(AlarmDialogActivity.class, fogIntent).setup().get();
		assertEquals("阳光花园6号楼601", text(fogDialog.getWindow().getDecorView(), R.id.dialog_title));
	}

	/**
	 * A linear search that returns the first intent whose string extra equals value, or null. An
	 * int extra under that name never matches, because getStringExtra returns null for it.
	 */
	private static Intent find(List<Intent> intents, String extra, String value) {
		for (Intent i : intents) {
			if (value.equals(i.getStringExtra(extra))) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void smokeAlarmListShowsAddressTimeAndStatus() {
		// The content line's date is formatted from this alarm_time; the startsWith check below
		// reads it back.
		JSONObject fog = row("alarms", "alarm_id", "alarm_time", "4102444800000", "address", "阳光花园7号楼701",
				"status_id", "1");
		try {
			SmokeFogListActivity list = Robolectric.buildActivity(SmokeFogListActivity.class, index2()).setup().get();
			ListView lv = (ListView) list.findViewById(R.id.listview);
			// Waits for at least three rows, this one plus those already in the table, and for the
			// list to be made visible.
			assertTrue(Stub.idleUntil(() -> lv.getAdapter().getCount() >= 3 && lv.getVisibility() == View.VISIBLE));
			// newest first: this one, then the seeded ones
			View first = lv.getAdapter().getView(0, null, lv);
			assertEquals("阳光花园7号楼701", text(first, R.id.smoke_fog_title));
			assertTrue(text(first, R.id.smoke_fog_content).startsWith("于2100年01月01日"));
			assertEquals("未处理", text(first, R.id.tv_smoke_fog_status));
			// Rows after the first must include both handled statuses. Their order is not checked.
			List<String> statuses = new ArrayList<String>();
			for (int i = 1; i < lv.getAdapter().getCount(); i++) {
				statuses.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_smoke_fog_status));
			}
			assertTrue(statuses.contains("知道了"));
			assertTrue(statuses.contains("已解除"));
		} finally {
			// The row is removed outright, because this list shows rows of every status and a
			// changed status would still leave an extra row here.
			Stub.server.store.table("alarms").remove(fog);
		}
	}

	@Test
	public void twoGatewayAlarmsAreEachAnsweredShownAndDisarmed() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SmokeFogListActivity front = Robolectric.buildActivity(SmokeFogListActivity.class, index2()).setup().get();
		ServiceController<SmokeFogService> service = Robolectric.buildService(SmokeFogService.class).create();
		// try-with-resources closes the gateway even when an assertion fails. The finally below
		// still destroys the service and empties the shared alarm cache.
		try (SmokeGateway gateway = new SmokeGateway()) {
			// Each alarm pairs two 20-character ASCII codes. The second acknowledgement echoes ask
			// at offset 8, and a disarm message carries reply at offset 8 and ask at offset 28.
			String ask1 = "0001F00002A000000003", reply1 = "9990000000C000000009";
			String ask2 = "00007000065000000005", reply2 = "9990000000C000000008";
			// the listener thread may not be bound yet: send again until answered
			byte[] answer = null;
			// Up to 20 tries of 500 ms each, about ten seconds, before answer is left null and
			// assertNotNull fails.
			for (int i = 0; i < 20 && answer == null; i++) {
				gateway.sendAlarm("127.0.0.1", ask1, reply1);
				answer = gateway.receive(500);
			}
			assertNotNull(answer);
			// The first acknowledgement is checked only by bytes 6 and 7. The second is checked
			// instead by the ask code it echoes at offset 8.
			assertEquals(0x01, answer[6]);
			assertEquals(0x02, answer[7]);
			gateway.sendAlarm("127.0.0.1", ask2, reply2);
			answer = gateway.receive(5000);
			assertEquals(ask2, new String(answer, 8, 20, "US-ASCII"));

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Waits until both alarms are held: the smoke dialog is showing, notification 100 is
			// posted, and the observed cache has two entries.
			assertTrue(Stub.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SmokeFogDialog
					&& ShadowDialog.getLatestDialog().isShowing() && shadowOf(nm).getNotification(100) != null
					&& SmokeFogObserved.getInstance().smokeFogInfoCache.size() == 2));
			Dialog dialog = ShadowDialog.getLatestDialog();
			Notification n = shadowOf(nm).getNotification(100);
			// Tapping the notification leads to the smoke alarm list.
			assertEquals(SmokeFogListActivity.class.getName(),
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

			// Expected display order: the later alarm (ask2) first, then ask1. Each title is the
			// building and room read as hex from the ask code, so in ask1 the 1F gives 31 and the
			// 2A gives 42.
			String[][] shown = { { "7号楼101室", ask2, reply2 }, { "31号楼42室", ask1, reply1 } };
			for (String[] alarm : shown) {
				// The dialog captured before the loop is reused. After a confirm it must still be
				// showing, now with the next alarm's title.
				assertTrue(Stub.idleUntil(() -> dialog.isShowing()
						&& alarm[0].equals(text(dialog.getWindow().getDecorView(), R.id.smoke_fog_title))));
				// Each confirm sends one disarm message back to the gateway, read within five
				// seconds.
				dialog.findViewById(R.id.btn_confirm).performClick();
				byte[] disarm = gateway.receive(5000);
				assertNotNull(disarm);
				// Bytes 6 and 7 differ from those of the acknowledgement, which tells the two
				// kinds of message apart. Each field is 20 ASCII bytes.
				assertEquals(0x15, disarm[6]);
				assertEquals(0x01, disarm[7]);
				assertEquals(alarm[2], new String(disarm, 8, 20, "US-ASCII"));
				assertEquals(alarm[1], new String(disarm, 28, 20, "US-ASCII"));
			}
			// Flushes pending main-looper work so the dismissal after the last confirm has run
			// before isShowing is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertTrue(SmokeFogObserved.getInstance().smokeFogInfoCache.isEmpty());
		} finally {
			service.destroy();
			// The cache is a field of a shared instance. It is cleared here, or later tests would
			// start with leftover alarms.
			SmokeFogObserved.getInstance().smokeFogInfoCache.clear();
		}
	}

	@Test
	public void eachObserverIsToldOnceOfANewAlarm() {
		// A shared instance, so the observers added here and the isAdd flag are undone in finally.
		SmokeFogObserved observed = SmokeFogObserved.getInstance();
		int[] told = new int[2];
		// Each observer counts its calls in its own slot of told. A result of {1, 1} means both
		// were called and neither was called twice.
		Observer first = (o, data) -> told[0]++;
		Observer second = (o, data) -> told[1]++;
		observed.addObserver(first);
		observed.addObserver(second);
		try {
			// setChanged must come before notifyObservers, or no observer is called.
			observed.isAdd = true;
			observed.setChanged();
			observed.notifyObservers();
			assertArrayEquals(new int[] { 1, 1 }, told);
		} finally {
			observed.deleteObserver(first);
			observed.deleteObserver(second);
			observed.isAdd = false;
		}
	}

	@Test
	public void simpleAddressReadsBuildingAndRoomAsHex() {
		SmokeFogInfo info = new SmokeFogInfo();
		// A 54-byte frame with the 20 address characters at offset 8, where the gateway tests find
		// the ask code. The other bytes stay zero.
		info.data = new byte[54];
		System.arraycopy("0001F0000FF000000000".getBytes(), 0, info.data, 8, 20);
		// Building and room are read as hex: 1F gives 31 and FF gives 255.
		assertEquals("31号楼255室", info.getSimpleAddress(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void sosListShowsCallsAndOpensTheLocation() {
		JSONObject sos = row("sos", "sos_id", "user_name", "黄伟", "address", "阳光花园8号楼801",
				"create_time", "2026-01-03 09:30:00", "status_id", "1");
		try {
			CallHelpListActivity list = Robolectric.buildActivity(CallHelpListActivity.class, index2()).setup().get();
			ListView lv = (ListView) list.findViewById(R.id.lv_callhelp);
			assertTrue(Stub.idleUntil(() -> lv.getAdapter().getCount() > 0));
			// Scans every row and keeps the last one carrying the seeded name. If no row has it,
			// pos stays -1 and getView(-1) fails.
			int pos = -1;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				if ("黄伟".equals(text(lv.getAdapter().getView(i, null, lv), R.id.callhelp_name))) {
					pos = i;
				}
			}
			View item = lv.getAdapter().getView(pos, null, lv);
			assertEquals("阳光花园8号楼801", text(item, R.id.callhelp_remark));
			assertEquals("2026-01-03 09:30:00", text(item, R.id.tv_callhelp_event));
			// performItemClick calls the activity's item listener directly, with the id equal to
			// the position.
			lv.performItemClick(item, pos, pos);
			Intent location = shadowOf(list).getNextStartedActivity();
			assertEquals(CallHelpLocationActivity.class.getName(), location.getComponent().getClassName());
			assertEquals(sos.getString("sos_id"), location.getStringExtra("sos_id"));
		} finally {
			// The status moves off "1" even if an assertion failed.
			sos.put("status_id", "3");
		}
	}

	@Test
	public void sosLocationShowsNameAddressAndTime() {
		// The row is already at status "3" and has coordinates. The location screen must still
		// load it by sos_id.
		JSONObject sos = row("sos", "sos_id", "user_name", "陈芳", "address", "阳光花园9号楼902",
				"create_time", "2026-01-04 20:15:00", "latitude", "24.4798", "longitude", "118.0894", "status_id", "3");
		CallHelpLocationActivity location = Robolectric.buildActivity(CallHelpLocationActivity.class,
				new Intent().putExtra("sos_id", sos.getString("sos_id"))).setup().get();
		// The wait is on the name. Address and time are checked once the name has appeared.
		assertTrue(Stub.idleUntil(() -> "陈芳".equals(text(location.getWindow().getDecorView(), R.id.tv_callhelp_name))));
		assertEquals("阳光花园9号楼902", text(location.getWindow().getDecorView(), R.id.tv_callhelp_address));
		assertEquals("2026-01-04 20:15:00", text(location.getWindow().getDecorView(), R.id.tv_callhelp_time));
	}

	@Test
	public void keyFobFoundByScanSendsSos() {
		Application app = RuntimeEnvironment.getApplication();
		JSONObject user = row("users", "user_id", "user_name", "郑强", "status_id", "3");
		// Constants.user_id is a static shared by every test, so it is saved here and restored in
		// finally.
		String before = Constants.user_id;
		Constants.user_id = user.getString("user_id");
		// The fob address is stored in the fxhmy preferences under help_mac. commit writes it
		// synchronously, before the service is created and reads it.
		app.getSharedPreferences("fxhmy", Context.MODE_PRIVATE).edit().putString("help_mac", "00:11:22:33:44:55")
				.commit();
		ServiceController<CallHellpService> service = Robolectric.buildService(CallHellpService.class).create();
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// getSingleLeScanCallback expects exactly one active LE scan, so the service must be
			// scanning straight after create().
			BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
			// A device with another address is reported first and must raise nothing.
			scan.onLeScan(adapter.getRemoteDevice("66:77:88:99:AA:BB"), -60, new byte[0]);
			scan.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:55"), -60, new byte[0]);
			assertTrue(Stub.idleUntil(() -> Stub.server.store.find("sos", "user_id", user.getString("user_id")) != null));
			JSONObject sos = Stub.server.store.find("sos", "user_id", user.getString("user_id"));
			assertEquals("郑强", sos.getString("user_name"));
			// Moved off status "1" at once so this SOS does not remain active for the tests that
			// follow.
			sos.put("status_id", "3");
			// only the saved fob raised a call
			int calls = 0;
			// Counts every SOS row for this user across the whole table.
			for (Object o : Stub.server.store.table("sos")) {
				calls += user.getString("user_id").equals(((JSONObject) o).getString("user_id")) ? 1 : 0;
			}
			assertEquals(1, calls);
		} finally {
			service.destroy();
			Constants.user_id = before;
		}
	}

	/**
	 * Set by connectBand, so a test can later take the activity through pause, stop and destroy.
	 */
	private ActivityController<XinlvActivity> xinlvScreen;

	/** Starts the heart-rate screen, scans, and lets the band connect with its fifth service holding hr. */
	private XinlvActivity connectBand(BluetoothGattCharacteristic hr) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
		// The service is built directly and its binder registered for the bind intent. The
		// activity's bindService then connects to this instance, not to a default with no binder.
		BluetoothLeService le = Robolectric.buildService(BluetoothLeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BluetoothLeService.class),
				new ComponentName(app, BluetoothLeService.class), le.onBind(null));
		xinlvScreen = Robolectric.buildActivity(XinlvActivity.class, index2()).setup();
		XinlvActivity xinlv = xinlvScreen.get();
		// The button starts the LE scan whose callback is taken below.
		xinlv.findViewById(R.id.btnxinlv).performClick();

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice band = adapter.getRemoteDevice("C8:0F:10:00:00:01");
		// The name is set before onLeScan so that the scan result carries it.
		shadowOf(band).setName("MIO GLOBAL");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(band, -50, new byte[0]);
		// Lets the screen react to the scan result. get(0) below fails if it never called
		// connectGatt.
		shadowOf(Looper.getMainLooper()).idle();
		BluetoothGatt gatt = shadowOf(band).getBluetoothGatts().get(0);
		// Five unrelated primary services are made discoverable, so the measurement cannot be
		// reached by taking the first service.
		for (int i = 0; i < 5; i++) {
			shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(),
					BluetoothGattService.SERVICE_TYPE_PRIMARY));
		}
		// Lets enabling notification on hr succeed in the shadow gatt.
		shadowOf(gatt).allowCharacteristicNotification(hr);
		shadowOf(gatt).notifyConnection(band.getAddress());
		// the band lists its services in its own order: the fifth holds the measurement
		gatt.getServices().get(4).addCharacteristic(hr);
		// Runs the work queued by the connection, so the first reading is already on screen when
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return xinlv;
	}

	/**
	 * value[0] is the flags byte and the rest is the rate. properties decides whether the screen
	 * subscribes as well as reading.
	 */
	private static BluetoothGattCharacteristic measurement(int properties, byte... value) {
		BluetoothGattCharacteristic hr = new BluetoothGattCharacteristic(HEART_RATE, properties,
				BluetoothGattCharacteristic.PERMISSION_READ);
		hr.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		hr.setValue(value);
		return hr;
	}

	/**
	 * Joins the three digit views, so 72 reads as "072" and 300 as "300".
	 */
	private static String digits(XinlvActivity xinlv) {
		return text(xinlv.getWindow().getDecorView(), R.id.textshuzi1) + text(xinlv.getWindow().getDecorView(), R.id.textshuzi2)
				+ text(xinlv.getWindow().getDecorView(), R.id.textshuzi3);
	}

	@Test
	public void heartRateBandIsReadAndFollowed() {
		// the user had Bluetooth on before opening the screen
		BluetoothAdapter.getDefaultAdapter().enable();
		// 8-bit form (flags bit 0 clear): 72
		BluetoothGattCharacteristic hr = measurement(
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, (byte) 0x00, (byte) 72);
		XinlvActivity xinlv = connectBand(hr);
		// The value read on connect is shown. Because hr allows notify, the CCCD holds the
		// enable-notification value.
		assertEquals("072", digits(xinlv));
		assertTrue(Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, hr.getDescriptor(CCCD).getValue()));

		// 16-bit form (flags bit 0 set), little-endian: 0x012C = 300
		hr.setValue(new byte[] { 0x01, 0x2C, 0x01 });
		// This is the same gatt the connection used. The changed-characteristic callback delivers
		// the new value the way a notification arrives.
		BluetoothGatt gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:0F:10:00:00:01"))
				.getBluetoothGatts().get(0);
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, hr);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("300", digits(xinlv));

		// closing the screen lets the service go and leaves the user's Bluetooth on
		xinlvScreen.pause().stop().destroy();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void readOnlyMeasurementIsReadButNotSubscribed() {
		BluetoothGattCharacteristic hr = measurement(BluetoothGattCharacteristic.PROPERTY_READ, (byte) 0x00, (byte) 65);
		XinlvActivity xinlv = connectBand(hr);
		assertEquals("065", digits(xinlv));
		// Without PROPERTY_NOTIFY the descriptor is never written, so its value stays null.
		assertNull(hr.getDescriptor(CCCD).getValue());
	}

	@Test
	public void noBandWithin15SecondsSaysSo() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		XinlvActivity xinlv = Robolectric.buildActivity(XinlvActivity.class, index2()).setup().get();
		xinlv.findViewById(R.id.btnxinlv).performClick();
		// Advances the main-looper clock 15 seconds with no scan result delivered. The screen's
		// timeout message then shows as the latest toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("没有扫描到蓝牙设备", ShadowToast.getTextOfLatestToast());
	}
}
