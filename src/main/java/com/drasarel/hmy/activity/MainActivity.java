/*
 * Runs the main tabbed screen: a TabViewPage holds four pages in a fixed order (home, events,
 * navigation, user), and four bottom labels select them by the same index. onCreate starts the
 * download and smoke-fog services, builds the pages and highlights the first tab. It also
 * registers a receiver that swaps the home and navigation pages when another community layout is
 * broadcast. Each onResume refreshes the title, user account, events and home counts, and asks for
 * an update check unless the user cancelled one; the newest-version reply arrives in RETURN_Data
 * and goes to the user page.
 */
package com.drasarel.hmy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.NewestVersion_Info;
import com.drasarel.hmy.smokefog.SmokeFogService;
import com.drasarel.hmy.tool.DownloadService;
import com.drasarel.hmy.tool.Tool;
import com.drasarel.hmy.view.EventView;
import com.drasarel.hmy.view.HomePageBzfView;
import com.drasarel.hmy.view.HomePageDefaultView;
import com.drasarel.hmy.view.HomePageXwView;
import com.drasarel.hmy.view.NavigationBaozhanfangView;
import com.drasarel.hmy.view.NavigationDefaultView;
import com.drasarel.hmy.view.NavigationXiayangView;
import com.drasarel.hmy.view.NavigationXinanView;
import com.drasarel.hmy.view.NavigationXingluView;
import com.drasarel.hmy.view.NavigationXingwangView;
import com.drasarel.hmy.view.TabViewPage;
import com.drasarel.hmy.view.UserPageView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	/**
	 * Set in onCreate and not cleared here, so other code can reach the running instance through
	 * it.
	 */
	public static MainActivity mainActivity = null;
	public TextView title;
	public String titleString;
	private EventView eventView;
	private UserPageView user;
	private TextView home, time, navigation, setting;
	private ArrayList<TextView> textViews;
	private TextView textView;
	private ImageView toplogo;
	private TabViewPage viewPage;
	/**
	 * Installed version code, reread in InData and in every onResume, and passed to the update
	 * check and to the user page.
	 */
	private int versionCode;
	private BiotopeReciver biotopeReciver;

	private String tag = "MainActivity";
	public HomePageXwView homeXwView = null;
	public HomePageDefaultView homeDefView = null;
	public HomePageBzfView homeBzfView = null;

	public NavigationDefaultView defaultNavView = null;
	public NavigationXingwangView xingwangNavView = null;
	public NavigationBaozhanfangView bzfNavView = null;
	public NavigationXingluView xingluNavView = null;
	public NavigationXiayangView xiayangNavView = null;
	public NavigationXinanView xinanNavView = null;

	/**
	 * Indexed in step with textViews (home, time, navigation, setting), so both icon arrays need
	 * one entry per tab in that order.
	 */
	private int[] drawables = {
	R.drawable.home, R.drawable.time, R.drawable.navigation,
			R.drawable.setting };

	private int[] drawables_select = { R.drawable.home_active,
			R.drawable.time_active, R.drawable.navigation_active,
			R.drawable.setting_active };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = this;
		setContentView(R.layout.view_tabmain);

		textViews = new ArrayList<TextView>();

		Intent intent = new Intent(this, DownloadService.class);
		Intent alarmIntent = new Intent(this, SmokeFogService.class);

		startService(intent);
		startService(alarmIntent);

		// findID must come first because Listener and InData use the views it looks up, and
		// button_bj(0) must follow InData, which fills textViews.
		findID();
		Listener();
		InData();
		button_bj(0);

		IntentFilter intentFilter = new IntentFilter(); // 新建intent过滤器
		intentFilter.addAction(Constants.biotope_reciver); // 向intentFilter中添加action
		biotopeReciver = new BiotopeReciver(); // 新建广播接受者
		// Unregistered in onDestroy, which ties this registration to the activity's lifetime.
		this.registerReceiver(biotopeReciver, intentFilter);
	}

	@Override
	public void findID() {

		home = (TextView) findViewById(R.id.home);
		time = (TextView) findViewById(R.id.time);
		navigation = (TextView) findViewById(R.id.navigation);
		setting = (TextView) findViewById(R.id.setting);
		viewPage = (TabViewPage) findViewById(R.id.tab_main);
		toplogo = (ImageView) findViewById(R.id.toplogo);
		toplogo.setImageResource(getImgRes("tab_logo_"));
		title = (TextView) findViewById(R.id.title);

		final float scale = getResources().getDisplayMetrics().density;
		viewPage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				viewPage.getViewTreeObserver().removeGlobalOnLayoutListener(
						this); // 当高度确定后就可以移除监听器了
				// The pager height less 20 dp, rounded: with density 2.0 and a 1000 px pager,
				// 20*2.0+0.5 = 40.5 and 1000-40.5 = 959.5, which the int cast stores as 959.
				Constants.home_page_height = (int) (viewPage.getHeight() - (20 * scale + 0.5f));
			}
		});

	}

	@Override
	public void Listener() {
		home.setOnClickListener(this);
		time.setOnClickListener(this);
		navigation.setOnClickListener(this);
		setting.setOnClickListener(this);

	}

	@Override
	public void InData() {
		try {
			// new Boolean(String) is true only for "true" in any letter case, so any other value
			// leaves the current DATA_URL unchanged; it is not switched back to the official URL
			// here.
			Boolean testing = new Boolean(getShareValue("testing"));
			if (testing) {
				Constants.DATA_URL = Constants.Test_URL;
			}
			versionCode = getVersionCode();
			System.out.println("num-" + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The order added here fixes the tab indices used by onClick, button_bj and the icon
		// arrays.
		textViews.add(home);
		textViews.add(time);
		textViews.add(navigation);
		textViews.add(setting);

		eventView = new EventView(this, R.layout.event_view_list);
		user = new UserPageView(this, R.layout.view_user);

		try {
			user.user_version.setText("当前版本" + getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		String version_flag = getShareValue("version_flag");

		// Pages are added in tab order: home at 0, events at 1, navigation at 2 and user at 3. The
		// receiver relies on home and navigation staying at indices 0 and 2.
		viewPage.addView(getViewByFlag(version_flag, 1));
		// Runs after getViewByFlag, which creates the home view field that setHomeBanner calls for
		// this flag.
		setHomeBanner(version_flag);
		viewPage.addView(eventView.getView());
		viewPage.addView(getViewByFlag(version_flag, 2));

		viewPage.addView(user.getView());

		Constants.httpMain.getNewestVersion(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Boolean testing = new Boolean(getShareValue("testing"));
		if (testing) {
			Constants.DATA_URL = Constants.Test_URL;
		}
		System.out.println("Constants.DATA_URL:" + Constants.DATA_URL);
		String political_name = getShareValue("political_name");
		// A nonempty political_name takes priority; only an empty one falls back to the community
		// name as the title.
		if (political_name.equals("")) {
			title.setText(getShareValue("community_name"));
		} else {
			title.setText(political_name);
		}
		user.getUserAccount();
		user.getNewestVersion();
		eventView.InData();

		String version_flag = getShareValue("version_flag");
		// Relies on getViewByFlag having already created the home view for this flag, since the
		// call goes to the field that matches the flag.
		setHomeNum(version_flag);
		try {
			versionCode = getVersionCode();
			System.out.println("num-" + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String cancelUpdateVersion = getShareValue("cancelUpdateVersion");
		Log.d(tag, "cancelUpdateVersion:" + cancelUpdateVersion + ",num:" + versionCode);
		// The update check is skipped only when the stored value is exactly "true"; any other
		// value, empty included, triggers it.
		if (!cancelUpdateVersion.equals("true")) {
			Constants.httpMain.checkUpdateVersion(this, versionCode);// 检测版本升级
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time:
			button_bj(1);
			break;
		case R.id.home:
			button_bj(0);
			break;
		case R.id.navigation:
			button_bj(2);
			break;
		case R.id.setting:
			button_bj(3);
			break;
		}
	}

	@Override
	protected void button_bj(int num) {
		viewPage.snapToScreen(num);
		for (int i = 0; i < textViews.size(); i++) {
			textView = textViews.get(i);
			if (i == num) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(drawables_select[i]), null,
						null);
				textView.setTextColor(Color.WHITE);

			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(drawables[i]), null, null);
				textView.setTextColor(0xff969696);
			}
		}
	}

	/**
	 * Same highlighting as button_bj, differing only in moving the pager with setToScreen instead
	 * of snapToScreen; it is used when a child activity returns a tab.
	 */
	protected void rebutton_bj(int num) {
		viewPage.setToScreen(num);
		for (int i = 0; i < textViews.size(); i++) {
			textView = textViews.get(i);
			if (i == num) {
				textView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(drawables_select[i]), null,
						null);
				textView.setTextColor(Color.WHITE);

			} else {
				textView.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(drawables[i]), null, null);
				textView.setTextColor(0xff969696);
			}
		}
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {
		try {
			NewestVersion_Info newestVersion_Info = JSON.parseObject(
					Tool.getJsonDataObject(value), NewestVersion_Info.class);// 解析单个

			// The user page receives the installed versionCode together with the newest
			// version info.
			user.Return_Value(newestVersion_Info, versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshPerson() {
		user.getUserAccount();
	}

	/**
	 * 获取当前客户端版本信息
	 */
	private int getVersionCode() throws Exception {
		PackageManager packageManager = this.getPackageManager();
		// Flags of 0 ask for basic package info only; a lookup failure surfaces as the declared
		// Exception, which the callers catch and print.
		PackageInfo packInfo = packageManager.getPackageInfo(
				this.getPackageName(), 0);
		return packInfo.versionCode;
	}

	private String getVersionName() throws Exception {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				this.getPackageName(), 0);
		return packInfo.versionName;
	}

	/**
	 * Time of the last Back press that only showed the exit hint; it is 0 until the first press.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two Back presses within 2000 ms exit. A press at 10000 ms with mExitTime 0 shows the
			// hint and stores 10000; a press at 11500 (a gap of 1500) finishes, while one at 12500
			// (a gap of 2500) shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
		// Back is consumed here; every other key goes to the default handling (volume and the like).
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0, which is Activity.RESULT_CANCELED, is ignored; any other code n
		// selects tab n-1, so 3 selects navigation at index 2.
		if (resultCode != 0) {
			rebutton_bj(resultCode - 1);
		}
	}

	// type 1: home page view, otherwise: navigation page view
	private View getViewByFlag(String flag, int type) {
		View view = null;
		if (type == 1) {
			if (flag.equals("xw")) {
				if (homeXwView == null) {
					homeXwView = new HomePageXwView(this, R.layout.activity_xingwang);
				}
				view = homeXwView.getView();
			} else if (flag.equals("bzf")) {
				if (homeBzfView == null) {
					homeBzfView = new HomePageBzfView(this, R.layout.activity_bzf);
				}
				view = homeBzfView.getView();
			} else {
				if (homeDefView == null) {
					homeDefView = new HomePageDefaultView(this, R.layout.activity_default);
				}
				view = homeDefView.getView();
			}
		} else {
			if (flag.equals("xw")) {
				if (xingwangNavView == null) {
					xingwangNavView = new NavigationXingwangView(this, R.layout.navigation_xingwang);
				}
				view = xingwangNavView.getView();
			} else if (flag.equals("bzf")) {
				if (bzfNavView == null) {
					bzfNavView = new NavigationBaozhanfangView(this, R.layout.navigation_baozhanfang);
				}
				view = bzfNavView.getView();
			} else if (flag.equals("xianglu")) {
				if (xingluNavView == null) {
					xingluNavView = new NavigationXingluView(this, R.layout.navigation_xianglu);
				}
				view = xingluNavView.getView();
			} else if (flag.equals("xiayang")) {
				if (xiayangNavView == null) {
					xiayangNavView = new NavigationXiayangView(this, R.layout.navigation_xiayang);
				}
				view = xiayangNavView.getView();
			} else if (flag.equals("xinan")) {
				if (xinanNavView == null) {
					xinanNavView = new NavigationXinanView(this, R.layout.navigation_xinan);
				}
				view = xinanNavView.getView();
			} else {
				if (defaultNavView == null) {
					defaultNavView = new NavigationDefaultView(this, R.layout.navigation_default);
				}
				view = defaultNavView.getView();
			}
		}
		return view;
	}

	private void setHomeNum(String flag) {
		if (flag.equals("xw")) {
			homeXwView.getNum();
		} else if (flag.equals("bzf")) {
			homeBzfView.getNum();
		} else {
			homeDefView.getNum();
		}
	}
	
	private void setHomeBanner(String flag) {
		if (flag.equals("xw")) {
			homeXwView.findBanner();
		} else if (flag.equals("bzf")) {
			homeBzfView.findBanner();
		} else {
			homeDefView.findBanner();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(biotopeReciver);
		super.onDestroy();
	}

	private class BiotopeReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction(); // 注册的action
			if (action.equals(Constants.biotope_reciver)) {
				String version_flag = intent.getStringExtra("version_flag");
				if (version_flag != null) {
					// Removing and reinserting at index 0 keeps the other pages' positions, so the
					// navigation page is still at index 2 for the next removal.
					viewPage.removeViewAt(0);
					// Home views are not reset, so a home page already built for this flag is
					// reused and only its banner is reloaded.
					viewPage.addView(getViewByFlag(version_flag, 1), 0);
					setHomeBanner(version_flag);
					
					viewPage.removeViewAt(2);
					// 导航页只在创建时取本小区的链接与栏目：换小区后重建
					defaultNavView = null; xingwangNavView = null; bzfNavView = null; xingluNavView = null; xiayangNavView = null; xinanNavView = null;
					viewPage.addView(getViewByFlag(version_flag, 2), 2);
				}
			}
		}

	}

}
