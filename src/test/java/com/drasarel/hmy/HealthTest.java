/*
 * Exercises the health screens and the SOAP endpoint under Robolectric: linking body-test accounts
 * and their reports, followed persons' exams, renaming, and the call-centre tile. Each test logs a
 * user in by writing user_id and mobile to the fxhmy preferences, adds rows to the shared
 * Stub.server.store tables, and opens a screen with index 2. It then waits with Stub.idleUntil for
 * the replies before reading views. This class never removes its rows, so each test uses its own
 * user and account ids (9101, 9102, …) to keep its rows out of the other tests. SOAP calls go to
 * Constants.SOAP_URL through ksoap2's HttpTransportSE.
 */
package com.drasarel.hmy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bairuitech.callcenter.LoginActivity;
import com.drasarel.hmy.activity.LekangActivity;
import com.drasarel.hmy.activity.LekangBgdActivity;
import com.drasarel.hmy.activity.LekangDetailActivity;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.familydoctor.FamilydoctorBZEdit;
import com.drasarel.hmy.familydoctor.Familydoctorlist;
import com.drasarel.hmy.familydoctor.FamilydoctorlistDetail;
import com.drasarel.hmy.view.NavigationDefaultView;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

	/**
	 * Stub.settle runs after each test so asynchronous requests started here finish before the
	 * next test adds rows to the same store.
	 */
	@After
	public void awaitReplies() {
		Stub.settle();
	}

	/**
	 * One store shared with every other test. Rows added through db stay, because this class never
	 * removes them.
	 */
	private static final Store db = Stub.server.store;

	/** 以 userId/mobile 登录（偏好 fxhmy） */
	private static void login(String userId, String mobile) {
		// Mode 0 is MODE_PRIVATE. commit writes synchronously, so the screen opened next already
		// sees the login.
		RuntimeEnvironment.getApplication().getSharedPreferences("fxhmy", 0).edit()
				.putString("user_id", userId).putString("mobile", mobile).commit();
	}

	/**
	 * fastjson accepts single-quoted strings and unquoted keys, which lets the test rows be
	 * written inline.
	 */
	private static JSONObject row(String json) {
		return JSON.parseObject(json);
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent index2(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("index", 2);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 关联行 i 的 {名字, 日期, 状态} */
	private static String[] linked(LekangActivity a, int i) {
		// Each linked row is a ViewGroup. Child 0 is the name TextView and child 1 a group holding
		// the date and then the state TextViews; any other layout makes the casts throw.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lekang_link_list)).getChildAt(i);
		ViewGroup texts = (ViewGroup) row.getChildAt(1);
		return new String[] { ((TextView) row.getChildAt(0)).getText().toString(),
				((TextView) texts.getChildAt(0)).getText().toString(), ((TextView) texts.getChildAt(1)).getText().toString() };
	}

	private static int links(LekangActivity a) {
		return ((ViewGroup) a.findViewById(R.id.lekang_link_list)).getChildCount();
	}

	/**
	 * Adds both sides of a link: the account the SOAP login checks (tdsUsers) and the user's
	 * stored link (tdsAccounts) with status_id '0'. The arguments are pasted into JSON text
	 * unescaped, so a quote in any of them breaks the parse.
	 */
	private static void link(String userId, String tdsId, String pwd, String name) {
		db.table("tdsUsers").add(row("{Uid:'" + tdsId + "',Pwd:'" + pwd + "',Name:'" + name + "'}"));
		db.table("tdsAccounts").add(row("{user_id:'" + userId + "',tds_id:'" + tdsId + "',focus_name:'" + name
				+ "',password:'" + pwd + "',status_id:'0'}"));
	}

	@Test
	public void lekangShowsOwnAndLinkedRowsFromTheirLatestRecords() {
		login("9101", "13900009101");
		// The record with the later Bdata must win even though it was added first. The header's
		// date comes from it, and the older record's Sm note is not shown.
		db.table("tdsRecords").add(row("{Uid:'13900009101',Name:'本人',Bdata:'2015/06/21',M:'50',Pl:'30'}"));
		db.table("tdsRecords").add(row("{Uid:'13900009101',Name:'本人',Bdata:'2015/01/02',M:'10',Sm:'代谢偏低'}"));
		link("9101", "TDS9101", "p1", "外婆");
		// B1 of '----' is not reported and B3 is, so the linked state is "肝火旺;" with a trailing
		// semicolon.
		db.table("tdsRecords").add(row("{Uid:'TDS9101',Name:'外婆',Bdata:'2015/11/03',B1:'----',B3:'肝火旺'}"));

		LekangActivity a = open(LekangActivity.class, index2(LekangActivity.class));
		// The row count and the state text are checked separately, because a row can exist while
		// its state is still empty.
		assertTrue(Stub.idleUntil(() -> links(a) == 1 && !linked(a, 0)[2].isEmpty()));
		assertEquals("您当前身体健康", text(a, R.id.lekangstate));
		// A Bdata of the form yyyy/MM/dd shows as month and day without leading zeros, two spaces,
		// then 测量: 06/21 gives 6月21日.
		assertEquals("6月21日  测量", text(a, R.id.lekangdt));
		assertArrayEquals(new String[] { "外婆", "11月3日  测量", "肝火旺;" }, linked(a, 0));
	}

	@Test
	public void addingAccountNeedsSoapLoginThenLinksIt() {
		login("9102", "13900009102");
		// Only the SOAP side knows TDS9102. No tdsAccounts row exists until the app links it after
		// a successful login.
		db.table("tdsUsers").add(row("{Uid:'TDS9102',Pwd:'right',Name:'舅舅'}"));
		LekangActivity a = open(LekangActivity.class, index2(LekangActivity.class));
		assertTrue(Stub.idleUntil(() -> text(a, R.id.lekangstate).equals("您当前身体健康")));

		// With the wrong password the SOAP login answers false, a toast appears and nothing is
		// stored.
		addAccount(a, "TDS9102", "wrong", "舅舅");
		assertTrue(Stub.idleUntil(() -> "TDS账号不存在或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(db.find("tdsAccounts", "tds_id", "TDS9102"));

		((EditText) a.findViewById(R.id.tds_pwd)).setText("right");
		a.findViewById(R.id.lekang_add_btn).performClick();
		assertTrue(Stub.idleUntil(() -> links(a) == 1 && !linked(a, 0)[2].isEmpty()));
		assertEquals("舅舅", linked(a, 0)[0]);
		assertEquals("9102", db.find("tdsAccounts", "tds_id", "TDS9102").getString("user_id"));
		assertEquals(View.GONE, a.findViewById(R.id.addtdslay).getVisibility());
	}

	/** Opens the add-account form, fills in the TDS account and sends it. */
	private static void addAccount(LekangActivity a, String tdsId, String pwd, String name) {
		// addlink opens the form. The three fields must be filled in before the add button reads
		// them.
		a.findViewById(R.id.addlink).performClick();
		((EditText) a.findViewById(R.id.tds_id)).setText(tdsId);
		((EditText) a.findViewById(R.id.tds_pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.tds_name)).setText(name);
		a.findViewById(R.id.lekang_add_btn).performClick();
	}

	@Test
	public void soapServiceDownEndsTheSpinnerAndRefusesTheAccount() {
		login("9111", "13900009111");
		String soap = Constants.SOAP_URL;
		// Points the SOAP URL at port 1 on the local host so the requests fail. The URL is static,
		// so finally restores it.
		Constants.SOAP_URL = "http://127.0.0.1:1/soap";
		try {
			LekangActivity a = open(LekangActivity.class, index2(LekangActivity.class));
			// The screen's loading dialog must close even though its request failed.
			assertTrue(Stub.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
			addAccount(a, "TDS9111", "p9", "舅妈");
			// A failed connection gets the same toast as a wrong password, and the dialog is
			// closed again.
			assertTrue(Stub.idleUntil(() -> "TDS账号不存在或密码错误".equals(ShadowToast.getTextOfLatestToast())));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			Constants.SOAP_URL = soap;
		}
	}

	@Test
	public void unlinkingHidesRowAndDropsLink() {
		login("9103", "13900009103");
		link("9103", "TDS9103", "p3", "姑姑");
		LekangActivity a = open(LekangActivity.class, index2(LekangActivity.class));
		assertTrue(Stub.idleUntil(() -> links(a) == 1 && !linked(a, 0)[2].isEmpty()));

		// The unlink control is child 0 of the row's child 2. The positive button of the
		// confirmation AlertDialog carries out the removal.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.lekang_link_list)).getChildAt(0);
		((ViewGroup) row.getChildAt(2)).getChildAt(0).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The row is hidden, not removed from the list, and the tdsAccounts row is deleted from
		// the store.
		assertTrue(Stub.idleUntil(() -> row.getVisibility() == View.GONE));
		assertNull(db.find("tdsAccounts", "tds_id", "TDS9103"));
	}

	@Test
	public void reportListOpensFullReport() {
		login("9104", "13900009104");
		// Two records for the same user: R1 with an empty Bdata and R2 with a date. The detail
		// list shows both, with R2 at position 1.
		db.table("tdsRecords").add(row("{Uid:'13900009104',Name:'钱伟',Bdata:'',Rid:'R1'}"));
		db.table("tdsRecords").add(row("{Uid:'13900009104',Name:'钱伟',Bdata:'2015/06/21',Rid:'R2',Sex:'n',Age:'35',"
				+ "Marry:'y',Height:'172',Weight:'70',M:'18.5',Sm:'代谢偏低',B1:'肝经偏亢',L01:'36.5249',R012:'41.3'}"));
		LekangActivity a = open(LekangActivity.class, index2(LekangActivity.class));
		assertTrue(Stub.idleUntil(() -> !text(a, R.id.lekangdt).isEmpty()));

		// Tapping the user's own row opens the record list.
		a.findViewById(R.id.userlay).performClick();
		LekangDetailActivity detail = open(LekangDetailActivity.class, shadowOf(a).getNextStartedActivity());
		ListView list = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View second = list.getAdapter().getView(1, null, list);
		// The state joins the Sm and B1 notes, each followed by a semicolon.
		assertEquals("代谢偏低;肝经偏亢;", text(second, R.id.lekangstate));
		assertEquals("6月21日  测量", text(second, R.id.lekangdt));

		list.performItemClick(second, 1, 0);
		LekangBgdActivity report = open(LekangBgdActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("R2", text(report, R.id.rid));
		// Sex 'n' shows 男 and Marry 'y' shows 已婚.
		assertEquals("男", text(report, R.id.sex));
		assertEquals("已婚", text(report, R.id.ismarry));
		assertEquals("70", text(report, R.id.weight));
		assertEquals("肝经偏亢", text(report, R.id.b1));
		// L01 is rounded to two decimals (36.5249 gives 36.52), while R012's 41.3 is shown as
		// given. The matching view ids are l01 and r12.
		assertEquals("左肺经(36.52)", text(report, R.id.l01));
		assertEquals("右胃经(41.3)", text(report, R.id.r12));
		// 复用的行换成无日期的报告，不留上一条的日期
		assertEquals("", text(list.getAdapter().getView(0, second, list), R.id.lekangdt));
	}

	@Test
	public void rowStateFlagsOnlyValuesOutsideTheirBounds() {
		login("9108", "13900009108");
		link("9108", "TDS9108A", "a", "在界内");
		link("9108", "TDS9108B", "b", "在界外");
		// Every record carries the same notes, so the state text shows exactly which readings were
		// judged out of bounds.
		String notes = ",Sm:'m',Sdx:'dx',Smy:'my',Sxl:'xl',Spl:'pl'";
		// A's readings are all counted as inside. B1 '----' and an empty B2 are not reported, so A
		// gets the healthy message.
		db.table("tdsRecords").add(row("{Uid:'TDS9108A',Name:'A',Bdata:'2015/01/01',M:'20',Dx:'1.2',My:'4',XL:'52',"
				+ "Pl:'20',B1:'----',B2:''" + notes + "}"));
		// Each of B's readings lies just past A's and B13 has text. All five notes plus b13
		// appear, in the order M, Dx, My, XL, Pl, then B13.
		db.table("tdsRecords").add(row("{Uid:'TDS9108B',Name:'B',Bdata:'2015/01/01',M:'75.1',Dx:'0.79',My:'6.1',"
				+ "XL:'47.9',Pl:'19.9',B13:'b13'" + notes + "}"));
		link("9108", "TDS9108C", "c", "无读数");
		// C has empty readings and Pl '--'. None of these counts as out of bounds, so C also gets
		// the healthy message.
		db.table("tdsRecords").add(row("{Uid:'TDS9108C',Name:'C',Bdata:'2015/01/01',M:'',Dx:'',My:'',XL:'',Pl:'--'"
				+ notes + "}"));
		LekangActivity a = open(LekangActivity.class, index2(LekangActivity.class));
		// Rows follow the order of linking: A, B, then C. The wait is on the last one's state.
		assertTrue(Stub.idleUntil(() -> links(a) == 3 && !linked(a, 2)[2].isEmpty()));
		assertEquals("您当前身体健康", linked(a, 0)[2]);
		assertEquals("m;dx;my;xl;pl;b13;", linked(a, 1)[2]);
		assertArrayEquals(new String[] { "无读数", "1月1日  测量", "您当前身体健康" }, linked(a, 2));
	}

	@Test
	public void selfExamListOpensExamHistoryWithPressuresLabelled() {
		login("9105", "13900009105");
		// User 9106 is followed by 9105. The list row shows the focus_name, not user_name, while
		// the detail screen shows user_name.
		db.table("users").add(row("{user_id:'9106',user_name:'孙丽',head_save_name:''}"));
		db.table("focusUsers").add(row("{user_id:'9105',target_user_id:'9106',focus_name:'姨妈'}"));
		// Two exams. The list row and the top of the detail list both show the one with the larger
		// exam_time (140/90).
		db.table("exams").add(row("{exam_id:'9001',vuser_id:'9106',exam_time:1425772800000,high_blood_pressure:'150',"
				+ "low_blood_pressure:'95',heart_rate:'82',weight:'57.1'}"));
		db.table("exams").add(row("{exam_id:'9002',vuser_id:'9106',exam_time:1430956800000,high_blood_pressure:'140',"
				+ "low_blood_pressure:'90',heart_rate:'78',weight:'56.5'}"));

		Familydoctorlist list = open(Familydoctorlist.class, index2(Familydoctorlist.class));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertTrue(Stub.idleUntil(() -> lv.getAdapter() != null));
		// The list row puts no space before mmHg; the detail rows below put one.
		View person = lv.getAdapter().getView(0, null, lv);
		assertEquals("姨妈", text(person, R.id.fd_title));
		assertEquals("收缩压140mmHg", text(person, R.id.fd_szy));
		assertEquals("舒张压90mmHg", text(person, R.id.fd_ssy));

		lv.performItemClick(person, 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		// The followed user's id is passed on as target_user_id.
		assertEquals("9106", next.getStringExtra("target_user_id"));
		FamilydoctorlistDetail detail = open(FamilydoctorlistDetail.class, next);
		assertEquals("孙丽", text(detail, R.id.fdd_zh));
		// The detail's exam ListView may not exist yet, hence the null checks inside the wait.
		assertTrue(Stub.idleUntil(() -> {
			ListView exams = (ListView) detail.findViewById(R.id.listview);
			return exams != null && exams.getAdapter() != null;
		}));
		ListView exams = (ListView) detail.findViewById(R.id.listview);
		assertEquals(2, exams.getAdapter().getCount());
		View latest = exams.getAdapter().getView(0, null, exams);
		assertEquals("收缩压140 mmHg", text(latest, R.id.vfdldv_szy));
		assertEquals("舒张压90 mmHg", text(latest, R.id.vfdldv_ssy));
		assertEquals("56.5 kg", text(latest, R.id.vfdldv_tz));
		assertEquals("78/分钟", text(latest, R.id.vfdldv_xl));
	}

	@Test
	public void renamingFollowedPersonStoresNewName() {
		login("9107", "13900009107");
		// Target 9106 is the user seeded by the previous test. Only this user's focusUsers rows
		// are checked.
		db.table("focusUsers").add(row("{user_id:'9107',target_user_id:'9106',focus_name:'旧名'}"));
		FamilydoctorBZEdit edit = open(FamilydoctorBZEdit.class,
				index2(FamilydoctorBZEdit.class).putExtra("target_user_id", "9106"));
		((EditText) edit.findViewById(R.id.afz_eidt)).setText("二姨");
		// top_sm submits the edit. The wait ends when the activity is finishing, after which the
		// success toast is read.
		edit.findViewById(R.id.top_sm).performClick();
		assertTrue(Stub.idleUntil(edit::isFinishing));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Checks every focusUsers row of user 9107. If there were none, the loop would assert
		// nothing.
		for (Object o : db.table("focusUsers")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("user_id").equals("9107")) {
				assertEquals("二姨", f.getString("focus_name"));
			}
		}
	}

	@Test
	public void videoCallTileOpensCallCentre() {
		login("9109", "13900009109");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The navigation view is built with main as its context, so its tile starts the next
		// activity through main.
		NavigationDefaultView nav = new NavigationDefaultView(main, R.layout.navigation_default);
		nav.findViewById(R.id.btn_35).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		Activity call = open(LoginActivity.class, next);
		// The call-centre screen shows a single message view as the first child of its content.
		assertEquals("视频呼叫中心暂不可用", ((TextView) ((ViewGroup) call.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}

	/** SOAP 1.1 服务经 ksoap2 替身：login、selectByRsa 的应答，以及 SOAPAction 不符时的 Fault */
	@Test
	public void soapServiceAnswersThroughKsoapReplacement() throws Exception {
		// The password and name contain XML special characters, to check that they come back
		// unchanged through the request and the reply.
		db.table("tdsUsers").add(row("{Uid:'TDS9110',Pwd:'a&b<c',Name:'周'}"));
		db.table("tdsRecords").add(row("{Uid:'TDS9110',Name:'周<&>',Bdata:'2015/01/01'}"));
		assertEquals("true", call("login", "uName", "TDS9110", "pwd", "a&b<c"));
		assertEquals("false", call("login", "uName", "TDS9110", "pwd", "x"));
		// rsa is a comma-separated pair. An unknown second part answers user.not.exists; a known
		// one answers a JSON array of records.
		assertEquals("user.not.exists", call("selectByRsa", "rsa", "13900000000,TDS0000"));
		assertEquals("周<&>", JSON.parseArray(call("selectByRsa", "rsa", "13900000000,TDS9110")).getJSONObject(0).getString("Name"));

		// A login envelope sent with selectByRsa's SOAPAction must fail with an IOException whose
		// message names SOAPAction.
		SoapSerializationEnvelope env = envelope("login", "uName", "TDS9110", "pwd", "x");
		try {
			new HttpTransportSE(Constants.SOAP_URL).call("http://tempuri.org/selectByRsa", env);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("SOAPAction"));
		}
	}

	/**
	 * params are name/value pairs, so an odd count throws at params[i + 1]. The method name
	 * becomes the request element in the tempuri.org namespace.
	 */
	private static SoapSerializationEnvelope envelope(String method, String... params) {
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		for (int i = 0; i < params.length; i += 2) {
			rpc.addProperty(params[i], params[i + 1]);
		}
		SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		env.dotNet = true;
		env.setOutputSoapObject(rpc);
		return env;
	}

	/**
	 * The SOAPAction is always the namespace plus the method name. The first property of the
	 * response body is returned as text, so every answer here, JSON included, arrives as a string.
	 */
	private static String call(String method, String... params) throws IOException {
		SoapSerializationEnvelope env = envelope(method, params);
		new HttpTransportSE(Constants.SOAP_URL).call("http://tempuri.org/" + method, env);
		return ((SoapObject) env.bodyIn).getProperty(0).toString();
	}
}
