/*
 * Shows the app's version details on a screen that shares the common top bar and bottom tabs from
 * BaseActivity. onCreate reads the tab index from the intent and fills the labels in findID. It
 * then registers the shared listeners, collects the tab views in InData and highlights the tab
 * given by index. The version code and name both come from the PackageManager entry for this app's
 * own package.
 */
package com.drasarel.hmy.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;

/**
 * 关于软件
 *
 */
public class AboutSoft extends BaseActivity {

	private TextView value, version, versionFlag;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutsoft);

		// The launching intent must carry extras with an "index" entry, because getExtras() gives
		// null when none were put.
		initIntent();
		findID();
		Listener();
		// InData fills the base class's tab list, and button_bj walks that list, so with this
		// order swapped no tab would be highlighted.
		InData();
		button_bj(index);
	}

	@Override
	protected void findID() {
		super.findID();
		top_title.setText("软件版本号");
		value = (TextView) findViewById(R.id.value);
		version = (TextView) findViewById(R.id.version);
		versionFlag=(TextView) findViewById(R.id.versionFlag);

		versionFlag.setText("版本标识："+Constants.flag);


		// Both lookups use this app's own package name; if either throws, the catch leaves the two
		// labels as the layout defined them, and the screen still opens.
		try {
			int num = getVersionCode();
			String versionName = getVersionName();
			value.setText("版本序列号：" + num);
			version.setText("版本号：" + versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void Listener() {
		super.Listener();
	}

	@Override
	protected void initIntent() {
		super.initIntent();
		index = getIntent().getExtras().getInt("index");
	}

	@Override
	public void InData() {
		super.InData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * 获取当前程序的版本号
	 */
	private int getVersionCode() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionCode;
	}

	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
}
