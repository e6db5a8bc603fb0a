/*
 * Shows one smoke alarm on a full screen. onCreate reads the address and the alarm time from the
 * intent extras, fills the shared dialog_alert layout and plays the msg sound once. The single
 * button finishes the screen, and onDestroy releases the player.
 */
package com.drasarel.hmy.view;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.tool.DateUtil;

/**
 * 烟雾报警弹窗. Started by SmokeFogService for each active alarm; shows where and when it went
 * off, sounds once, and closes on the button.
 */
public class AlarmDialogActivity extends Activity implements View.OnClickListener {
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		// Both extras are required: a missing bundle or a missing alarm_time throws here or in
		// parseLong.
		Bundle bundle = getIntent().getExtras();
		// alarm_time is epoch milliseconds as text, as in SmokeFogListAdapter.
		String time = DateUtil.getTimeByLongTime("yyyy年MM月dd日 HH:mm:ss",
				Long.parseLong(bundle.getString("alarm_time")));
		((TextView) findViewById(R.id.dialog_title)).setText(bundle.getString("address"));
		((TextView) findViewById(R.id.dialog_message)).setText(getString(R.string.smoke_fog_time, time));
		// 共用的弹窗布局：这里只要一个按钮
		findViewById(R.id.left_button).setVisibility(View.GONE);
		Button button = (Button) findViewById(R.id.right_button);
		button.setText(R.string.smoke_fog_status_know);
		button.setOnClickListener(this);
		// MediaPlayer.create returns null when the sound cannot be prepared, so both start and
		// release check for null.
		player = MediaPlayer.create(this, R.raw.msg);
		if (player != null) {
			player.start();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
