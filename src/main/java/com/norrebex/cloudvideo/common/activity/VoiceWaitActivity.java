/*
 * Shows a waiting screen in one of two layouts, chosen by package configuration, and closes it
 * when a five-second CountDownTimer finishes; a back-icon handler can close it sooner.
 */
package com.norrebex.cloudvideo.common.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.PackageConfig;

public class VoiceWaitActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_voice_wait);
        }else{
            setContentView(R.layout.activity_voice_wait);
        }
        // initTimer must run before start, because timer is null until it is built there.
        initTimer();
        timer.start();
    }

    private void initTimer(){
        // 5000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish has an
        // effect.
        timer = new CountDownTimer(5*1000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                finish();
            }
        };
    }
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling finish after the screen is destroyed.
        timer.cancel();
    }

    /**
     * Public with a single View parameter, the signature needed to bind it from a layout onClick
     * attribute.
     */
    public void MyOnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }

    }

    private CountDownTimer timer;
}
