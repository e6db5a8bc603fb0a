/*
 * Profile and settings page shown inside MainActivity. Each row opens a settings activity with
 * index 3, and the logout button clears the stored account values and returns to Login. The
 * version check is started by getNewestVersion, and its result reaches Return_Value, which sets
 * URL and newVersionInfo. The software row later reads those two fields to choose between the
 * about page and the update dialog.
 */
package com.drasarel.hmy.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.AboutSoft;
import com.drasarel.hmy.activity.CommunityChoiceActivity;
import com.drasarel.hmy.activity.Login;
import com.drasarel.hmy.activity.MainActivity;
import com.drasarel.hmy.activity.User;
import com.drasarel.hmy.activity.UserAbout;
import com.drasarel.hmy.activity.UserFloorManage;
import com.drasarel.hmy.activity.UserPassword;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.info.NewestVersion_Info;
import com.drasarel.hmy.info.UserInfo;
import com.drasarel.hmy.tool.DownloadService;

public class UserPageView extends BaseMain {
	private Button btn_logout;
	private LinearLayout user_layout;
	private TextView Community;// 我的小区
	private TextView communityChoice;//小区选择
	private TextView password;// 修改密码
	private TextView software;// 软件版本状态
	public TextView user_about;// 关于我们
	private TextView user_bb_new;// 有新版本提示
	public TextView user_version;// 软件版本状态
	private Intent intent;

	public ImageView image;
	public TextView name;
	public TextView sex;
	public TextView birthday;

	public UserPageView(MainActivity app, int Main_Layout) {
		super(app, Main_Layout);
		findID();
		Listener();
		InData();
	}

	@Override
	public void findID() {
		super.findID();
		user_layout = (LinearLayout) findViewById(R.id.user_layout);
		Community = (TextView) findViewById(R.id.user_Community);
		communityChoice = (TextView) findViewById(R.id.community_choice);
		password = (TextView) findViewById(R.id.user_password);
		software = (TextView) findViewById(R.id.user_software);
		image = (ImageView) findViewById(R.id.user_image);

		name = (TextView) findViewById(R.id.user_name);
		sex = (TextView) findViewById(R.id.user_sex);
		birthday = (TextView) findViewById(R.id.user_birthday);
		user_bb_new = (TextView) findViewById(R.id.user_bb_new);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		user_about = (TextView) findViewById(R.id.user_about);
		user_version = (TextView) findViewById(R.id.user_version);
		// An empty stored mobile means no account is signed in, so the button reads as register.
		// It still runs the same logout branch that clears values and opens Login.
		if(getShareValue("mobile").equals("") ){
			btn_logout.setText("注册");
		}
	}

	@Override
	public void Listener() {
		super.Listener();
		user_layout.setOnClickListener(this);
		Community.setOnClickListener(this);
		communityChoice.setOnClickListener(this);
		password.setOnClickListener(this);
		software.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		user_about.setOnClickListener(this);
	}

	@Override
	public void InData() {
		super.InData();
	}

	public UserInfo info;

	public void getUserAccount() {	
		// The account request passes this view as the receiver of its reply.
		Constants.httpMain.getUUserAccount(this);
	}

	public void getNewestVersion() {
		Constants.httpMain.getNewestVersion(activity);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// A fresh bundle is built on every click, so extras never carry over from an earlier
		// launch.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.user_Community:// 我的小区
			bundle.putInt("index", 3);
			intent = new Intent(activity, UserFloorManage.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.user_layout:// 我的资料
			bundle.putInt("index", 3);
			intent = new Intent(activity, User.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.community_choice:// 小区选择
			bundle.putInt("index", 3);
			intent = new Intent(activity, CommunityChoiceActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.user_password:// 修改密码
			bundle.putInt("index", 3);
			intent = new Intent(activity, UserPassword.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.user_about:// 关于我们
			bundle.putInt("index", 3);
			intent = new Intent(activity, UserAbout.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
			break;
		case R.id.user_software:// 确认更新
		System.out.println("URL-"+URL);
			// URL stays empty unless Return_Value saw a newer version, so empty means up to date:
			// a toast, then the about page.
			if (URL.equals("")) {
				activity.showToast("当前为最新版本" );
				bundle.putInt("index", 3);
				intent = new Intent(activity, AboutSoft.class);
				intent.putExtras(bundle);
				activity.startActivityForResult(intent, 0);
			}else{
				ShowVersion();
			}
			
			break;
		case R.id.btn_logout:
			// The stored values are cleared before setCommit, and setCommit must come after them
			// all for the cleared state to be written together.
			setShareValue("community_id", "");
			setShareValue("community_name", "");
			
			setShareValue("user_id", "");
			setShareValue("mobile", "");
			setShareValue("cancelUpdateVersion", "false");
			setShareValue("testing", "false");
			setCommit();
			// Resets the data endpoint to the official one, so the next login does not reuse a
			// switched address.
			Constants.DATA_URL = Constants.Official_URL;
			intent = new Intent(activity, Login.class);
			startActivity(intent);
			// Finishing the host means back does not return to the signed-out main screen.
			activity.finish();
			break;
		default:
			break;
		}

	}

	// 更新版本
	private String URL = "";
	/**
	 * Set together with URL, and only when a newer version exists. ShowVersion reads it and is
	 * reached only when URL is non-empty.
	 */
	private NewestVersion_Info newVersionInfo;

	public void Return_Value(NewestVersion_Info data, int currentVersion) {
		// For example, installed 5 against reported 6 shows the new-version badge and stores the
		// download URL. An installed 5 against 5 or 4 shows the version label and leaves URL
		// unchanged.
		if (currentVersion >= data.version_number
				) {
			user_bb_new.setVisibility(View.GONE);
			user_version.setVisibility(View.VISIBLE);
		} else {
			user_version.setVisibility(View.GONE);
			user_bb_new.setVisibility(View.VISIBLE);
			URL = data.download_url;
			newVersionInfo = data;
		}
	}

	/**
	 * Needs newVersionInfo to be set, which the software-row check ensures by calling this only
	 * for a non-empty URL.
	 */
	public void ShowVersion() {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(String.format("最新%s版，是否更新?\n%s", newVersionInfo.app_version,
				newVersionInfo.update_items));
		builder.setTitle("更新提示");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Starts downloading the stored URL to the named apk file.
				DownloadService.downNewFile(URL, 355, "和美云安装包", "hmy.apk");
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

}
