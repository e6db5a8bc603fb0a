/*
 * Streams one episode in a VideoView. The file name arrives as the save_name intent extra and is
 * appended to the download address, and playback starts during onCreate with no further user
 * action.
 */
package com.drasarel.hmy.educationalvideo;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.drasarel.hmy.R;
import com.drasarel.hmy.activity.BaseActivity;
import com.drasarel.hmy.constans.Constants;

/**
 * Plays one episode, Constants.DOWNLOAD_URL + save_name, full screen with playback controls. The
 * layout has no header or tabs, so BaseActivity's findID and Listener are not called.
 */
public class EducationalVideoPlay extends BaseActivity {
	private VideoView play;
	private String save_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educationalvideoplay);
		// Must run before InData, which reads save_name when it builds the address.
		initIntent();
		findID();
		InData();
	}

	@Override
	protected void initIntent() {
		save_name = getIntent().getStringExtra("save_name");
	}

	@Override
	protected void findID() {
		play = (VideoView) findViewById(R.id.play);
	}

	@Override
	public void InData() {
		// The controller supplies the on-screen play, pause and seek bar, and focus is requested
		// before start so the view can take input.
		play.setMediaController(new MediaController(this));
		play.setVideoURI(Uri.parse(Constants.DOWNLOAD_URL + save_name));
		play.requestFocus();
		play.start();
	}
}
