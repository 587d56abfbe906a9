/*
 * Same status-bar strip, AppManager and StateMachine registration, resume-time handler and
 * FileChooserWrapper routing as BaseActivity, but on AppCompatActivity. The strip is kept for
 * every subclass, its height is cached in a field during onCreate, there is no orientation
 * handling, and the re-login dialog is borrowed from BaseActivity.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.util.EWebView;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;

public class BaseAppCompatActivity extends AppCompatActivity implements IFileChooserListener {
    /**
     * Stays -1 until onCreate reads the dimen, and stays -1 if the dimen is not found.
     * getStatusBarHeight therefore returns -1 before onCreate or in that case.
     */
    private int statusBarHeight = -1;
    private View statusBarView;

    private Handler stateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // 2: account logged in on another device
            if (b != null && b.getInt("data") == 2) {
                // Reuses BaseActivity's static dialog with this activity, so the logout sequence
                // is identical across the base classes.
                BaseActivity.showAccountLoginOtherPlaceDialog(BaseAppCompatActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();

        statusBarView = new View(window.getContext());
        // The dimen is read once here and stored, so getStatusBarHeight just returns the field
        // instead of looking it up again.
        int resId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }

        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        mainParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(mainParams);
        statusBarView.setBackgroundResource(R.color.title_background);
        decorViewGroup.addView(statusBarView);
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    @Override
    protected void onStart() {
        // Counting and registration happen before super.onStart, and onStop removes the count
        // again one for one.
        StateMachine.getInstance().addActiveActivity();
        AppManager.getAppManager().addActivity(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        StateMachine.getInstance().removeActiveActivity();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the handler on pause means StateMachine never holds this handler while the
        // activity is in the background.
        StateMachine.getInstance().setGlobalMonitor(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StateMachine.getInstance().setGlobalMonitor(stateHandler);
    }

    /**
     * Every result goes to the file-chooser handler. Codes the wrapper does not own return false,
     * and the return value is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onFileChooseActivityResult(requestCode, resultCode, data);
    }

    /// below IFileChooserListener implementation
    private FileChooserWrapper fcw = new FileChooserWrapper();

    @Override
    public boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data) {
        // control by wrapper
        EWebView view = fcw.getEWebView(requestCode, this);
        // A non-null view means requestCode belongs to a pending EWebView file pick, so that view
        // receives the result.
        if (view != null) {
            view.onFileChoose(requestCode, resultCode, data);
            return true;
        }else{
            return false;
        }
    }

    @Override
    public int onStartChooseFile(EWebView view) {
        return fcw.onStartChooseFile(this, view);
    }

    @Override
    public boolean onFinishChooseFile(int requestCode, EWebView view) {
        return fcw.onFinishChooseFile(requestCode, this, view);
    }
}
