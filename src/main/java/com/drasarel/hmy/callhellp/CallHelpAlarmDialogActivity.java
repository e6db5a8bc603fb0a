/*
 * Shows an alarm dialog for one help call, built from the extras id, user_name, address and time,
 * and plays a sound. Close simply finishes. View location opens CallHelpLocationActivity with the
 * id under sos_id and then finishes as well. The player is released in onDestroy.
 */
package com.drasarel.hmy.callhellp;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasarel.hmy.R;

/**
 * 呼救提醒弹窗（由报警轮询服务打开），可查看呼救位置
 */
public class CallHelpAlarmDialogActivity extends Activity implements View.OnClickListener {
	private String sos_id;
	private MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);
		Bundle bundle = getIntent().getExtras();
		// 服务放的是 id，位置页读的是 sos_id
		sos_id = bundle.getString("id");
		((TextView) findViewById(R.id.dialog_title)).setText(bundle.getString("user_name"));
		((TextView) findViewById(R.id.dialog_message)).setText(getString(
				R.string.sos_content, bundle.getString("user_name"),
				bundle.getString("address"), bundle.getString("time")));
		Button left_button = (Button) findViewById(R.id.left_button);
		left_button.setText("关闭");
		left_button.setOnClickListener(this);
		Button right_button = (Button) findViewById(R.id.right_button);
		right_button.setText("查看位置");
		right_button.setOnClickListener(this);
		// 提示音放不出来也照样弹窗
		try {
			// MediaPlayer.create returns null when the sound cannot be prepared. start then
			// throws, the catch keeps the dialog up, and player stays null, so onDestroy skips it.
			player = MediaPlayer.create(this, R.raw.call);
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_button) {
			Intent intent = new Intent(this, CallHelpLocationActivity.class);
			intent.putExtra("sos_id", sos_id);
			startActivity(intent);
		}
		// Both buttons end here, so the dialog never stays behind the location page.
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
