/*
 * Base AppCompat activity that draws under a translucent status bar and counts itself as active in
 * StateMachine between onStart and onStop. While resumed, it installs its handler as
 * StateMachine's global monitor, so a data value of 2 opens the login-elsewhere dialog on
 * whichever activity is in front. Activity results go to a FileChooserWrapper, which maps the
 * request code back to the EWebView that opened a file chooser.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.util.EWebView;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;

public class BaseNoStatusAppCompatActivity extends AppCompatActivity implements IFileChooserListener {

    private View statusBarView;
    private  int statusBarHeight=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

    }

    public int getStatusBarHeight(){
        return statusBarHeight;
    }


    @Override
    protected void onStart() {
        StateMachine.getInstance().addActiveActivity();
        AppManager.getAppManager().addActivity(this);
        super.onStart();
    }

    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // A message with no bundle, or with any other data value, is ignored.
            if (b != null && b.getInt("data") == 2) {//异地
                BaseActivity.showAccountLoginOtherPlaceDialog(BaseNoStatusAppCompatActivity.this);
            }
        }
    };

    @Override
    protected void onStop() {
        StateMachine.getInstance().removeActiveActivity();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The monitor is cleared on pause because the next activity's onResume runs after this
        // onPause, so clearing here never removes the handler that activity installs.
        StateMachine.getInstance().setGlobalMonitor(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StateMachine.getInstance().setGlobalMonitor(stateHandler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and the wrapper's true/false answer is not used here.
        onFileChooseActivityResult(requestCode, resultCode, data);
    }

    private FileChooserWrapper fcw = new FileChooserWrapper();

    @Override
    public boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;
        // This is null when the request code did not come from onStartChooseFile, and the result
        // is then reported as unhandled.
        EWebView eWebView = fcw.getEWebView(requestCode, this);
        if (eWebView != null) {
            eWebView.onFileChoose(requestCode, resultCode, data);
            result = true;
        } else {
            result = false;
        }
        return result;


    }

    @Override
    public int onStartChooseFile(EWebView view) {
        // The request code returned here is the one later matched in onFileChooseActivityResult.
        return fcw.onStartChooseFile(this, view);
    }

    @Override
    public boolean onFinishChooseFile(int requestCode, EWebView view) {
        return fcw.onFinishChooseFile(requestCode, this, view);
    }
}
