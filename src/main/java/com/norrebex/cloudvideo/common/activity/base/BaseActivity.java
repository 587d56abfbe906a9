/*
 * Gives plain activities a coloured strip behind a translucent status bar, which a listed set of
 * subclasses keeps hidden. Across the lifecycle it registers the activity with AppManager, keeps
 * StateMachine's active count, and gives StateMachine the handler only while the activity is
 * resumed. When that handler receives code 2 it shows a forced re-login dialog, and that dialog's
 * logout sequence is shared with the other base classes. Activity results go to a
 * FileChooserWrapper, which passes file picks back to the EWebView that asked for them.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.info.PlayVideoActivity;
import com.norrebex.cloudvideo.common.activity.live.LiveHostActivity;
import com.norrebex.cloudvideo.common.activity.live.LiveViewerActivity;
import com.norrebex.cloudvideo.common.activity.meeting.MeetingCallActivity;
import com.norrebex.cloudvideo.common.activity.monitor.BackSowingActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.common.activity.monitor.VideoCallsActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoDealActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoRecordActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.EWebView;
import com.norrebex.util.eWebView.FileChooserWrapper;
import com.norrebex.util.eWebView.IFileChooserListener;

public class BaseActivity extends Activity implements IFileChooserListener {
    /**
     * Strip created in onCreate and laid over the top of the decor view. onConfigurationChanged
     * recolours it, and the null check there guards any call that comes before onCreate has
     * assigned it.
     */
    private View statusBarView;

    /**
     * Built with the no-argument constructor during field init, so it runs on the main thread's
     * looper. Only the int under "data" is read, and Bundle.getInt gives 0 for a missing key, so
     * such messages and every other value are ignored.
     */
    private Handler stateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            // 2: account logged in on another device
            if (b != null && b.getInt("data") == 2) {
                showAccountLoginOtherPlaceDialog(BaseActivity.this);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        // With a translucent status bar the content draws underneath it, so the strip added below
        // is what supplies the colour in that area.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();

        statusBarView = new View(window.getContext());
        // The height comes from the platform dimen, and gravity TOP pins the strip to the top edge
        // of the decor FrameLayout.
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
        mainParams.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(mainParams);
        statusBarView.setBackgroundResource(R.color.title_background);
        // addView appends the strip as the decor's last child, so it is drawn over the content
        // view.
        decorViewGroup.addView(statusBarView);
        // These subclasses keep the strip GONE. It is still added and kept in the field, so
        // onConfigurationChanged can recolour it while it is hidden.
        if (this instanceof SplashScreen || this instanceof LiveHostActivity|| this instanceof LiveVideoPlayerActivity
                || this instanceof LiveViewerActivity||this instanceof LoginActivity|| this instanceof BackSowingActivity
                ||this instanceof MeetingCallActivity ||this instanceof VideoCallsActivity|| this instanceof PlayVideoActivity||
                this instanceof CallTipActivity||this instanceof ShortVideoRecordActivity|| this instanceof ShortVideoDealActivity) {
                        statusBarView.setVisibility(View.GONE);
        }
    }



    /**
     * Looks up the platform "status_bar_height" dimen by name. getIdentifier returns 0 when no
     * such resource exists, and in that case the method returns -1 instead of a pixel size.
     */
    public int getStatusBarHeight() {
        int result = -1;
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onStart() {
        // Both registrations happen before super.onStart. Each start adds one to StateMachine's
        // active count, and onStop removes it again, so the count follows the started activities.
        AppManager.getAppManager().addActivity(this);
        StateMachine.getInstance().addActiveActivity();
        super.onStart();

    }

    /**
     * Runs only for changes the activity handles itself through its manifest configChanges.
     * Otherwise the activity is recreated and onCreate builds a fresh strip.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        }
        if (null != statusBarView) {
            // Landscape makes the strip transparent. Other orientations restore the title colour.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                statusBarView.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            } else {
                statusBarView.setBackgroundResource(R.color.title_background);
            }
        }
    }


    @Override
    protected void onStop() {
        StateMachine.getInstance().removeActiveActivity();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is dropped on pause and reinstalled in onResume, so StateMachine only holds
        // the handler of whichever base activity was resumed last.
        StateMachine.getInstance().setGlobalMonitor(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StateMachine.getInstance().setGlobalMonitor(stateHandler);
    }

    /**
     * Static so the AppCompat and Fragment base classes can show the same dialog. Because it is
     * not cancelable, back and outside taps are ignored and the OK button is the only way out.
     */
    public static void showAccountLoginOtherPlaceDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("您的账号已在其他设备登录，请重新登录！");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Before the login screen opens, the stored login name, password, GUID, area lists
                // and area id are blanked, the notification monitor is stopped, and StateMachine
                // and CachedData are reset.
                AppConfig.getInstance(activity).setUserLoginName("");
                AppConfig.getInstance(activity).setUserLoginPassword("");
                AppConfig.getInstance(activity).setUserGUID("");
                SPUtils.saveString("storage_user_area_list", "");
                SPUtils.saveString("storage_current_user_area","");
                // 退出登录时停止轮询
                StateMachine.getInstance().stopNotificationMonitor(activity);
                AppConfig.getInstance(activity).cleanLastCheckCodeTime();
                AppConfig.getInstance(activity).setAreaId("");
                StateMachine.getInstance().reset();
                CachedData.getInstance().reset();
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                // With CLEAR_TOP, an existing LoginActivity in the task has everything above it
                // closed. This activity then finishes itself either way.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(loginIntent);
                activity.finish();
            }
        });
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        // Centres the dialog window and shows it. Any exception thrown while doing so is caught
        // and dropped, so the method returns without a visible dialog.
        try {
            WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
            alertDialog.getWindow().setAttributes(layoutParams);
            alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            alertDialog.getWindow().setGravity(Gravity.CENTER);
            alertDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Every result is passed to the file-chooser handler, and its boolean is ignored. Request
     * codes the wrapper does not recognise fall through with no effect.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        onFileChooseActivityResult(requestCode, resultCode, data);
    }

    /// below IFileChooserListener implementation
    private FileChooserWrapper fcw = new FileChooserWrapper();

    /**
     * Asks the wrapper for the EWebView registered under requestCode. If one is found it receives
     * the result and true is returned; null means the code is not a chooser request, and false is
     * returned.
     */
    @Override
    public boolean onFileChooseActivityResult(int requestCode, int resultCode, Intent data) {
        // control by wrapper
        EWebView view = fcw.getEWebView(requestCode, this);
        if (view != null) {
            view.onFileChoose(requestCode, resultCode, data);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both chooser calls delegate to the one fcw instance with this activity as host, so the
     * request made here is later looked up in the same wrapper in onFileChooseActivityResult.
     */
    @Override
    public int onStartChooseFile(EWebView view) {
        return fcw.onStartChooseFile(this, view);
    }

    @Override
    public boolean onFinishChooseFile(int requestCode, EWebView view) {
        return fcw.onFinishChooseFile(requestCode, this, view);
    }
}
