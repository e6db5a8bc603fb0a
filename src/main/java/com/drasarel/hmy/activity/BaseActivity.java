/*
 * Base activity for the app's screens, holding the shared top bar, the bottom tab bar, saved
 * preferences, toasts, a loading overlay and login checks. Subclasses call findID, then Listener
 * and InData, then button_bj, each after setContentView, since each step uses the views or list
 * the one before filled. Between onResume and onPause every screen watches SmokeFogObserved. A
 * change there shows the newest cached smoke alarm in a dialog, and its confirm button sends a
 * reply packet on a new thread and drops that entry. Tab clicks finish the screen with a result
 * code naming the chosen tab.
 */
package com.drasarel.hmy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.drasarel.hmy.R;
import com.drasarel.hmy.constans.Constants;
import com.drasarel.hmy.enums.AuthType;
import com.drasarel.hmy.http.DataProcessor;
import com.drasarel.hmy.orders.OnlineOrders;
import com.drasarel.hmy.smokefog.Command;
import com.drasarel.hmy.smokefog.CommandType;
import com.drasarel.hmy.smokefog.Common;
import com.drasarel.hmy.smokefog.SmokeFogDialog;
import com.drasarel.hmy.smokefog.SmokeFogInfo;
import com.drasarel.hmy.smokefog.SmokeFogObserved;
import com.drasarel.hmy.smokefog.SmokeFogSendPacketRunable;
import com.drasarel.hmy.view.UnityLoginView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataProcessor, Observer {
	protected Button top_left;
	protected TextView top_title;
	protected Button top_right;
	protected Button top_orders;
	protected Button top_type;
	private ViewGroup layout;
	private View view;
	private GifView gifView;
	private Toast mToast;

	private TextView home;
	private TextView time;
	private TextView navigation;
	private TextView setting;

	private ArrayList<TextView> textViews;
	private TextView textView;

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private int Width, Height;

	private int[] drawables = new int[] { R.drawable.home, R.drawable.time,
			R.drawable.navigation, R.drawable.setting };
	private int[] drawables_select = new int[] { R.drawable.home_active,
			R.drawable.time_active, R.drawable.navigation_active,
			R.drawable.setting_active };

	protected SmokeFogDialog smokeFogDialog;

	/**
	 * Built without a Looper, so it runs on the thread that creates the activity, the main thread.
	 * Message 1 shows the last entry of the shared alarm cache, if any, in the dialog.
	 */
	private Handler smokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				int size = SmokeFogObserved.getInstance().smokeFogInfoCache
						.size();
				if (size > 0) {
					final int max = SmokeFogObserved.getInstance().smokeFogInfoCache
							.size() - 1;
					final SmokeFogInfo fogInfo = SmokeFogObserved.getInstance().smokeFogInfoCache
							.get(max);
					smokeFogDialog.setTitle(fogInfo
							.getSimpleAddress(getApplicationContext()));
					smokeFogDialog.setContent(getString(
							R.string.smoke_fog_dialog_content, fogInfo.date));
					smokeFogDialog.show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		textViews = new ArrayList<TextView>();

		IntentFilter filter = new IntentFilter();

		filter.addAction("finish");
		filter.addAction("test");

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Saved in both the instance and the shared Constants fields, so code without an activity
		// can read the screen size.
		Width = display.getWidth();
		Height = display.getHeight();

		Constants.Height = Height;
		Constants.Width = Width;

		// Opened once and kept as an editor; callers of setShareValue must still call setCommit
		// for the values to be stored.
		preferences = getSharedPreferences("fxhmy", Context.MODE_PRIVATE);
		editor = preferences.edit();

		initSmokeFogDialog();

	}

	@Override
	protected void onResume() {
		// Observing only while in the foreground means only the visible screen raises the alarm
		// dialog.
		SmokeFogObserved.getInstance().addObserver(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		SmokeFogObserved.getInstance().deleteObserver(this);
		super.onPause();
	}
	
	/**
	 * Confirm answers the newest cached alarm by reusing its packet bytes; cancel just closes the
	 * dialog and keeps the entry.
	 */
	private void initSmokeFogDialog(){
		smokeFogDialog = new SmokeFogDialog(this);
		smokeFogDialog
				.setSmokeOnClickListener(new SmokeFogDialog.ISmokeOnClickListener() {

					@Override
					public void onConfirmBtnClick(Dialog dialog) {
						int maxIndex = SmokeFogObserved.getInstance().smokeFogInfoCache
								.size() - 1;
						// A size of 0 gives -1 here, so an empty cache sends nothing and only
						// closes the dialog.
						if (maxIndex != -1) {
							SmokeFogInfo fogInfo = SmokeFogObserved
									.getInstance().smokeFogInfoCache
									.get(maxIndex);

							fogInfo.data[Common.POSITION_COMMAND] = (byte) Command.COMMAND_CENTER_MANAGER_TO_REMOTE_SIGN_SWITCH;
							fogInfo.data[Common.POSITION_COMMAND_TYPE] = (byte) CommandType.COMMANDTYPE_ASK;

							// 交换两段20字节的数据
							for (int i = 0; i < 20; i++) {
								byte temp = fogInfo.data[i + 8];
								fogInfo.data[i + 8] = fogInfo.data[i + 28];
								fogInfo.data[i + 28] = temp;
							}
							// The send runs on its own thread, off the main thread.
							SmokeFogSendPacketRunable packetRunable = new SmokeFogSendPacketRunable();
							packetRunable.fogInfo = fogInfo;
							new Thread(packetRunable).start();

							// Drops the answered alarm so the next one shown is the entry before
							// it; observers are told only while the cache still holds one.
							SmokeFogObserved.getInstance().smokeFogInfoCache
									.remove(maxIndex);
							SmokeFogObserved.getInstance().isAdd = !SmokeFogObserved.getInstance().smokeFogInfoCache.isEmpty();
							SmokeFogObserved.getInstance().notifyObservers();

						}
						dialog.dismiss();
					}

					@Override
					public void onCancelBtnClick(Dialog dialog) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 初始化id
	 */
	protected void findID() {
		home = (TextView) findViewById(R.id.home);
		time = (TextView) findViewById(R.id.time);
		navigation = (TextView) findViewById(R.id.navigation);
		setting = (TextView) findViewById(R.id.setting);

		top_left = (Button) findViewById(R.id.top_left);
		top_title = (TextView) findViewById(R.id.top_title);
		top_right = (Button) findViewById(R.id.top_right);
		top_orders = (Button) findViewById(R.id.top_orders);
		top_type = (Button) findViewById(R.id.top_type);
	}

	/**
	 * 添加点击事件
	 */
	protected void Listener() {

		home.setOnClickListener(this);
		time.setOnClickListener(this);
		navigation.setOnClickListener(this);
		setting.setOnClickListener(this);

		top_left.setOnClickListener(this);
		top_right.setOnClickListener(this);
		top_orders.setOnClickListener(this);
		top_type.setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	protected void initIntent() {

	}

	/**
	 * 处理数据显示
	 */
	public void InData() {

		textViews.add(home);
		textViews.add(time);
		textViews.add(navigation);
		textViews.add(setting);

	}

	public int getWidth() {
		return Width;
	}

	public int getHeight() {
		return Height;
	}

	@Override
	public void showToast(String text) {

		// One Toast is kept and reused, so a new message replaces the showing one instead of
		// queuing behind it.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}

		mToast.show();

	}

	public void cancelToast() {

		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Rounds half up to scale places; for example 1.25 with scale 1 gives 1.3. new
	 * BigDecimal(double) keeps the exact binary value, so numbers not held exactly in binary may
	 * round the other way.
	 */
	public double BigDecimalDouble(double num, int scale) {
		BigDecimal bigDecimal = new BigDecimal(num);
		return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	/**
	 * 在指定的布局中显示加载动画
	 */
	public void showDialog(Activity activity, int id) {
		// Covers the given container with a full-screen loading GIF; cancelDialog takes off only
		// the last overlay added, since view is overwritten on each call.
		layout = (ViewGroup) activity.findViewById(id);
		if (layout != null) {
			view = View.inflate(activity, R.layout.view_animation, null);

			view.setLayoutParams(new ViewGroup.LayoutParams(Width, Height));
			gifView = (GifView) view.findViewById(R.id.gifview);
			gifView.setGifImage(R.drawable.loading);

			layout.addView(view);
		}
	}

	public void cancelDialog() {
		if (layout != null) {
			layout.removeView(view);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Each tab sets a result code before finishing: home 1, time 2, navigation 3, setting 4.
		// The screen that started this one can tell from it which tab to show.
		case R.id.time:
			button_bj(1);

			setResult(2);
			finish();
			break;
		case R.id.home:
			button_bj(0);
			setResult(1);
			finish();
			break;
		case R.id.navigation:
			button_bj(2);
			this.setResult(3);
			finish();
			break;
		case R.id.setting:
			button_bj(3);
			this.setResult(4);
			finish();
			break;
		case R.id.top_left:

			finish();
			break;

		case R.id.top_orders:
			// Opens the orders screen with tab index 2 highlighted.
			Intent intent = new Intent(BaseActivity.this, OnlineOrders.class);
			Bundle bundle = new Bundle();
			bundle.putInt("index", 2);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	public void setShareValue(String id, String value) {
		editor.putString(id, value);
	}

	public void setCommit() {
		editor.commit();
	}

	public String getShareValue(String id) {
		return preferences.getString(id, "");
	}

	public int getShareValueInt(String id) {
		return preferences.getInt(id, 0);
	}

	public void SetShareValueInt(String id, int value) {
		editor.putInt(id, value);
		editor.commit();
	}

	public void clearEditor() {
		editor.clear();
		editor.commit();
	}
	

	
	protected void button_bj( int num) {
	
		// num indexes both the textViews list, filled by InData, and the two drawable arrays, in
		// the order home, time, navigation, setting.
		for (int i = 0; i < textViews.size(); i++) {
			textView = textViews.get(i);
			if(i==num){
				System.out.println("num-"+num);
				
				textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(drawables_select[i]), null, null);
				
				textView.setTextColor(Color.WHITE);
			}else{
				System.out.println("num-"+num);
				
				textView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(drawables[i]), null, null);
				textView.setTextColor(0xFF969696);

			}
		}

	}
	
	private void refresh() {

	}
	
	public void ShowUnityLoginView(String msg, AuthType toAuth,
			String biotope_id){
		
		// A missing status_id counts as 0; a non-numeric stored value makes parseInt throw.
		int statusId = getShareValue("status_id").equals("") ? 0 : Integer.parseInt(getShareValue("status_id"));
		
		System.out.println("statusid = "+statusId);
		AuthType curAuth = AuthType.TOURIST;
		// Only ids 0 to 3 map onto AuthType constants by position; any other id stays TOURIST.
		if(statusId >= 0 && statusId <= 3)
			curAuth = AuthType.values()[statusId];
		// The login dialog opens only when the wanted level's ordinal is above the current one's.
		if(toAuth.ordinal() > curAuth.ordinal()){
			UnityLoginView.Builder builder = new UnityLoginView.Builder(this, curAuth, toAuth, biotope_id);
			builder.setTitle(msg);
			UnityLoginView ulv = builder.create();
			ulv.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					refresh();
				}
			});
			ulv.show();
		}
	}

	/**
	 * Example: auth at ordinal 0 with status_id 2 gives 1 < 2, so AUTHED. If not, a positive
	 * hasRoom turns NO_AUTHED into AUTH_WAIT, and any other auth comes back unchanged.
	 */
	public AuthType CheckLogin(AuthType auth) {
		int statusId = getShareValue("status_id").equals("") ? 0
				: Integer.parseInt(getShareValue("status_id"));
		int hasroom=getShareValueInt("hasRoom");
		
		if (auth.ordinal() + 1 < statusId) {
			return AuthType.AUTHED;
		} else{
			if(hasroom>0&&auth.equals(AuthType.NO_AUTHED)){
				return AuthType.AUTH_WAIT;
			}else{
			return auth;
			}
		}
	}

	@Override
	public void RETURN_Data(String value, int apiType, boolean isCache) {


	}

	@Override
	public void onFailure(Throwable arg0, String arg1) {

	}

	/**
	 * May be called on whatever thread ran notifyObservers, so showing the dialog goes through
	 * smokeHandler.
	 */
	@Override
	public void update(Observable observable, Object data) {
		smokeHandler.sendEmptyMessage(1);
	}
	
	/**
	 * Builds a drawable name from prefix plus Constants.flag; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	public int getImgRes(String prefix){
		return getResources().getIdentifier(prefix+Constants.flag, "drawable",getPackageName());
	}

}
