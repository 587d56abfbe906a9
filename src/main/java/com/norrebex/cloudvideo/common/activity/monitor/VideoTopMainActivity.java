/*
 * Hosts VideoTopMainFragment in a container, sizes a spacer view to the status-bar height,
 * registers with AppManager, and puts audio into normal mode with the speakerphone on at every
 * start.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.util.AppManager;

public class VideoTopMainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_load_fragment);
		
		View status = findViewById(R.id.ivStatusHeight);
		// -1 is MATCH_PARENT, so the spacer spans the full width and is exactly as tall as the
		// status bar.
		status.setLayoutParams(new LinearLayout.LayoutParams(-1, getStatusBarHeight()));
		
		
		AppManager.getAppManager().addActivity(this);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new VideoTopMainFragment()).commit();
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 设置为扬声器模式
		setAudioManagerMode(AudioManager.MODE_NORMAL, true);
	}

	private void setAudioManagerMode(int mode, boolean isSpeakerphoneOn) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setMode(mode);
		am.setSpeakerphoneOn(isSpeakerphoneOn);
	}
}
