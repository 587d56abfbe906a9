/*
 * Runs the app's main tabbed screen. Each tab click is mapped, per build package name, to a
 * selection index; setChioceItem restyles the tab bar and, in one transaction, hides every known
 * fragment and then shows or lazily adds the chosen one in R.id.content. Indexes other than 0 need
 * a stored login name and password, otherwise a login prompt appears instead. On start the
 * activity may request permissions, then run an update check and save the device location into
 * AppConfig. While started, a 10-second countdown polls for guests in the user's area, and each
 * matched reply restarts the countdown and may post a RED_POINT event. EventBus messages hide or
 * show the tab bar, and activity results are routed to the current tab's page or to a scan
 * handler.
 */
package com.norrebex.cloudvideo.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.common.fragment.monitor.LookHouseFamily;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWHomeFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWMainFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWValFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWVideoFragment;
import com.norrebex.cloudvideo.common.fragment.showplatform.SHOWVoiceFragment;
import com.norrebex.cloudvideo.common.fragment.zhongyuan.IntelligentHomeFragment;
import com.norrebex.cloudvideo.common.sc.SCMyFragment;
import com.norrebex.cloudvideo.common.sc.SCSecWebActivity;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog2;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.services.Receivers;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.CheckApkExist;
import com.norrebex.cloudvideo.util.LocationUtil;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.EWebView;
import com.norrebex.util.TextTypefaceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every tab layout, including the intelligent-home one, registers this activity as its click
 * listener, so all tab taps arrive in onClick.
 */
public class TopMainActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "TopMainActivity";
    /**
     * Tag passed with each guest request to AsyncInvokeAdapter; asyncInvokeHandler switches on it
     * to recognise the reply.
     */
    private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";
    private Receivers mScreenReceiver;
    /**
     * Serial returned by the latest AsyncInvokeAdapter.invoke call for guests. A reply is acted on
     * only when its serial equals this value. onStop sets it to -1 so that late replies are
     * dropped.
     */
    private int getGuest;
    /**
     * Colour values used by clearChioce: this one for unselected label text, the next one for
     * every tab background.
     */
    private int gray = 0xff7597b3;
    private int whirt = 0xffffffff;
    private FragmentManager fragmentManager;
    private LinearLayout main_layout;
    private ImageView firstImage;
    private TextView firstText;
    private ImageView secondImage;
    private TextView secondText;
    private ImageView thirdImage;
    private TextView thirdText;
    private ImageView fourthImage;
    private TextView fourthText;
    private ImageView fiveImage;
    private TextView fiveText;
    private ImageView sixImage;
    private TextView sixText;
    private ImageView IntelligentHomeImageViewId;
    private TextView IntelligentHomeTextViewID;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;
    private RelativeLayout fourthLayout;
    private RelativeLayout fiveLayout;
    private RelativeLayout sixLayout;
    private RelativeLayout IntelligentHomeViewId;
    /**
     * Logical index last passed to setChioceItem, from 0 to 7, not a layout position. In the
     * zhongyuan build, third_layout selects 1. BackTimeRunBle and onActivityResult read it to
     * decide which fragment gets the event.
     */
    private int currentSelectIndex = 0;
    /**
     * Each fragment field stays null until its tab is first selected or onAttachFragment picks up
     * a restored instance. A non-null field means later selections show the fragment instead of
     * adding a new one.
     */
    SHOWMainFragment scMainFragment;
    SCMyFragment scMyFragment;
    SHOWHomeFragment showHomeFragment;
    SHOWValFragment showValFragment;
    SHOWVideoFragment showVideoFragment;
    SHOWVoiceFragment showVoiceFragment;
    LookHouseFamily lookHouseFamily;
    IntelligentHomeFragment intelligentHomeFragment;
    VideoTopMainFragment scFimalyCallFragment;
    /**
     * Request code for the permission request in onCreate. onRequestPermissionsResult acts only on
     * results that carry this code.
     */
    final int UPDATA_VERSION_PERMISSIONS_CODE = 177;
    /**
     * Set to true in onStart and to false when the countdown first finishes.
     */
    boolean isFirstTimer = true;

    /**
     * Order matters here. Views are bound in initCreateView before setChioceItem(0), because
     * clearChioce writes to them. The receiver object is created before registerListener registers
     * it. EventBus registration here is paired with unregistration in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_top_main);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        AppManager.getAppManager().addActivity(this);
        EventBus.getDefault().register(this);
        initCreateView();
        mScreenReceiver = new Receivers();
        registerListener();
        // Index 0 skips the login check, so the home fragment is shown at launch even without
        // stored credentials.
        setChioceItem(0);
        // When the helper returns true, all four permissions are requested and the update check
        // waits for onRequestPermissionsResult. Otherwise the update check runs at once with
        // false. Location is fetched in onStart either way.
        if (PermissionUtil.getInstance().getRequestPermissions(UPDATA_VERSION_PERMISSIONS, this)) {
            ActivityCompat.requestPermissions(this, UPDATA_VERSION_PERMISSIONS, UPDATA_VERSION_PERMISSIONS_CODE);
        } else {
            PgyUpdateManager(false);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any non-portrait orientation reported here is forced back to portrait, so the tab layout
        // only ever runs upright.
        Log.i(TAG, newConfig.orientation + "=newConfig");

        if (newConfig.orientation != android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            //只允许竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Runnable posted 250 ms after each Back press. It is recreated in each onStart, which is
     * always before any key press can reach this activity.
     */
    private BackTimeRunBle backTimeRunBle;

    /**
     * On API 23 and above, the location is fetched if either the fine or the coarse location
     * permission is granted. Below 23 no fetch is made here. A fresh countdown is then built and
     * started on every start, because onStop cancels the previous one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        backTimeRunBle = new BackTimeRunBle();
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationUtil.getCurrentLocation(this, callBack);
            } else {
                Log.e(TAG, "没有GPS 权限");
            }
        }
        isFirstTimer = true;
        initTimer();
        timer.start();
    }

    /**
     * An int extra named "ChioceItem" picks the tab when the activity is brought forward again.
     * The default of -1 means the extra is missing, and the current tab stays. Other values go
     * through the same login check as a click.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int chioceItem = intent.getIntExtra("ChioceItem", -1);
        if (chioceItem != -1)
            setChioceItem(chioceItem);
    }

    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }

    /**
     * One receiver is registered under two filters: one for screen on, screen off and user
     * present, and one that carries only the "package" data scheme. Both use the application
     * context, and onDestroy unregisters through that same context.
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        IntentFilter addfilter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        addfilter.addDataScheme("package");
        getApplicationContext().registerReceiver(mScreenReceiver, filter);
        getApplicationContext().registerReceiver(mScreenReceiver, addfilter);
    }


    /**
     * Fills each fragment field that is still null with an attached fragment of the matching type.
     * Fragments that the FragmentManager recreates after a state restore are then reused by
     * setChioceItem and hideFragments instead of being duplicated. The first attached instance of
     * each type wins.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        if (scMainFragment == null && fragment instanceof SHOWMainFragment)
            scMainFragment = (SHOWMainFragment) fragment;

        if (showValFragment == null && fragment instanceof SHOWValFragment) {
            showValFragment = (SHOWValFragment) fragment;
        }

        if (showHomeFragment == null && fragment instanceof SHOWHomeFragment) {
            showHomeFragment = (SHOWHomeFragment) fragment;
        }
        if (showVideoFragment == null && fragment instanceof SHOWVideoFragment) {
            showVideoFragment = (SHOWVideoFragment) fragment;
        }

        if (showVoiceFragment == null && fragment instanceof SHOWVoiceFragment) {
            showVoiceFragment = (SHOWVoiceFragment) fragment;
        }

        if (scMyFragment == null && fragment instanceof SCMyFragment) {
            scMyFragment = (SCMyFragment) fragment;
        }
        if (lookHouseFamily == null && fragment instanceof LookHouseFamily) {
            lookHouseFamily = (LookHouseFamily) fragment;
        }
        if (intelligentHomeFragment == null && fragment instanceof IntelligentHomeFragment) {
            intelligentHomeFragment = (IntelligentHomeFragment) fragment;
        }
        if (scFimalyCallFragment == null && fragment instanceof VideoTopMainFragment) {
            scFimalyCallFragment = (VideoTopMainFragment) fragment;
        }


    }

    /**
     * The four permissions checked by PermissionUtil in onCreate and requested under code 177.
     */
    static final String[] UPDATA_VERSION_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested permission must be granted; one denial, or an empty result as from a
        // cancelled prompt, blocks both the update check and the location fetch.
        boolean isGetPerssion = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG,"onRequestPermissionsResult permissions["+i+"] = "+permissions[i].toString()+" granted failed!!!");
                isGetPerssion = false;
            } else {
                Log.d(TAG,"onRequestPermissionsResult permissions["+i+"] = "+permissions[i].toString()+" granted.");
            }
        }

        // Only code 177 is handled. When everything was granted, the update check runs first and
        // then the location fetch; otherwise a toast is shown and neither runs.
        switch (requestCode) {
            case UPDATA_VERSION_PERMISSIONS_CODE:
                if (isGetPerssion) {
                    PgyUpdateManager(false);
                    LocationUtil.getCurrentLocation(this, callBack);
                } else {
                    Toast.makeText(this, "没有获取到权限", Toast.LENGTH_SHORT).show();
                }

                break;

        }

    }

    /**
     * Shared by onStart and onRequestPermissionsResult. On success, longitude and latitude are
     * stored as strings through string concatenation, for example 116.4 becomes "116.4". A null
     * location leaves the stored values as they were. On failure both are cleared to empty strings
     * and a toast is shown.
     */
    private LocationUtil.LocationCallBack callBack = new LocationUtil.LocationCallBack() {
        @Override
        public void onSuccess(Location location) {
            if (location != null) {
                Log.v("gps", "setLongitude:" + location.getLongitude() + "setLatitude" + location.getLatitude());
                AppConfig.getInstance(TopMainActivity.this).setLongitude(location.getLongitude() + "");
                AppConfig.getInstance(TopMainActivity.this).setLatitude(location.getLatitude() + "");
            }
        }

        @Override
        public void onFail(String msg) {
            AppConfig.getInstance(TopMainActivity.this).setLongitude("");
            AppConfig.getInstance(TopMainActivity.this).setLatitude("");
            Toast.makeText(TopMainActivity.this, "获取GPS数据失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Binds every tab view and the fragment manager. This must run before any setChioceItem call,
     * because clearChioce and hideFragments use these fields.
     */
    private void initCreateView() {
        fragmentManager = getSupportFragmentManager();
        main_layout = (LinearLayout) findViewById(R.id.main_layout);
        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage = (ImageView) findViewById(R.id.second_image);
        thirdImage = (ImageView) findViewById(R.id.third_image);
        fourthImage = (ImageView) findViewById(R.id.four_image);
        fiveImage = (ImageView) findViewById(R.id.five_image);
        sixImage = (ImageView) findViewById(R.id.six_image);

        firstText = (TextView) findViewById(R.id.first_text);
        secondText = (TextView) findViewById(R.id.second_text);
        thirdText = (TextView) findViewById(R.id.third_text);
        fourthText = (TextView) findViewById(R.id.four_text);

        IntelligentHomeViewId = (RelativeLayout) findViewById(R.id.IntelligentHomeViewId);
        IntelligentHomeImageViewId = (ImageView) findViewById(R.id.IntelligentHomeImageViewId);
        IntelligentHomeTextViewID = (TextView) findViewById(R.id.IntelligentHomeTextViewID);

        fiveText = (TextView) findViewById(R.id.five_text);
        sixText = (TextView) findViewById(R.id.six_text);
        firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
        thirdLayout = (RelativeLayout) findViewById(R.id.third_layout);
        fourthLayout = (RelativeLayout) findViewById(R.id.four_layout);
        fiveLayout = (RelativeLayout) findViewById(R.id.five_layout);
        sixLayout = (RelativeLayout) findViewById(R.id.six_layout);

        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        fourthLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        sixLayout.setOnClickListener(this);
        IntelligentHomeViewId.setOnClickListener(this);
        // Applies the custom typeface to the six numbered tab labels; the intelligent-home label
        // is not passed.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(firstText, secondText, thirdText, fourthText, fiveText, sixText);
        //中原电视版有智能家居tab
        if ("com.norrebex.cloudvideo.zhongyuan".equals(MainApp.mPackageNanme))
            IntelligentHomeViewId.setVisibility(View.VISIBLE);
        // The youeryuan build hides the whole tab bar. getMsg keeps it hidden even when
        // SHOW_BOTTOM_TAB arrives.
        if ("com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme))
            main_layout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getApplicationContext().unregisterReceiver(mScreenReceiver);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Resets every numbered tab to its unselected look: grey text, the plain background and the
     * "_a" icons. It then writes the per-build labels and icons again, so each selection starts
     * from a known state. Branch order matters: village and huailai are tested first, then
     * zhongyuan-version or jiyuan, then xin, then everything else. Layouts set to GONE here are
     * never made visible again by this method, so calling it on every selection has no further
     * effect on them.
     */
    private void clearChioce() {
        firstText.setTextColor(gray);
        firstLayout.setBackgroundColor(whirt);
        secondText.setTextColor(gray);
        secondLayout.setBackgroundColor(whirt);
        thirdText.setTextColor(gray);
        thirdLayout.setBackgroundColor(whirt);
        fourthText.setTextColor(gray);
        fourthLayout.setBackgroundColor(whirt);
        fiveText.setTextColor(gray);
        fiveLayout.setBackgroundColor(whirt);
        sixText.setTextColor(gray);
        sixLayout.setBackgroundColor(whirt);
        firstImage.setImageResource(R.mipmap.nav1_a);
        secondImage.setImageResource(R.mipmap.nav2_a);
        fiveImage.setImageResource(R.mipmap.nav3_a);
        sixImage.setImageResource(R.mipmap.nav6_a);
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.village") || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai")) {
            thirdImage.setImageResource(R.mipmap.nav5_a);
            fourthImage.setImageResource(R.mipmap.nav4_a);

            firstText.setText("首页");
            thirdText.setText("政府之声");
            fiveText.setText("我爱我家");
            sixText.setText("我的");
            secondText.setText("小村大事");
            fourthText.setText("乡村直播");
        } else {
            // In this branch the zhongyuan package swaps slots: second shows the nav3 icon, third
            // the nav2 icon, and five the watch icon. It also hides the second and third layouts
            // and restyles the intelligent-home tab.
            if ((new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")) {
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
                    secondImage.setImageResource(R.mipmap.nav3_a);
                    fiveImage.setImageResource(R.mipmap.icon_watch);
                    thirdImage.setImageResource(R.mipmap.nav2_a);
                    fourthImage.setImageResource(R.mipmap.nav4_a);
                    firstText.setText("首页");
                    IntelligentHomeTextViewID.setText(R.string.intelligent_home_title);
                    IntelligentHomeImageViewId.setBackgroundResource(R.drawable.top_tab_intelligent_home3x);
                    IntelligentHomeTextViewID.setTextColor(gray);
                    fiveText.setText("看电视");
                    thirdText.setText("亲情通");
                    secondText.setText("看家宝");
                    thirdLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                    sixText.setText("我的");
                    fourthText.setText("乡音");
                } else {
                    // Other zhongyuan-version builds, and jiyuan, put the watch icon on the fourth
                    // slot. jiyuan also hides the five layout, and youeryuan hides the second and
                    // fourth layouts.
                    thirdImage.setImageResource(R.mipmap.nav4_a);
                    fourthImage.setImageResource(R.mipmap.icon_watch);
                    fiveText.setText("看家宝");
                    firstText.setText("首页");
                    thirdText.setText("乡音");
                    if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")) {
                        fiveLayout.setVisibility(View.GONE);
                    }
                    sixText.setText("我的");
                    secondText.setText("亲情通");
                    fourthText.setText("看电视");
                    if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.youeryuan")) {
                        secondLayout.setVisibility(View.GONE);
                        fourthLayout.setVisibility(View.GONE);
                    }
                }
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")) {
                secondImage.setImageResource(R.mipmap.nav5_a3x);
                fiveImage.setImageResource(R.mipmap.nav3_a);
                thirdImage.setImageResource(R.mipmap.nav2_a);
                fourthImage.setImageResource(R.mipmap.nav4_a);
                firstText.setText("首页");
                fiveText.setText("我爱我家");
                thirdText.setText("小村大事");
                sixText.setText("我的");
                secondText.setText("文明实践");
                fourthText.setText("乡村直播");
            } else {
                thirdImage.setImageResource(R.mipmap.nav5_a);
                fourthImage.setImageResource(R.mipmap.nav4_a);
                firstText.setText("首页");
                thirdText.setText("我爱我家");
                fiveText.setText("政府之声");
                sixText.setText("我的");
                secondText.setText("小区大事");
                fourthText.setText("乡音直播");
            }
        }
    }

    /**
     * Adds a hide for every fragment created so far to the caller's transaction. setChioceItem
     * then adds its show or add after this, so only the selected fragment stays visible when the
     * transaction runs.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (scMainFragment != null)
            fragmentTransaction.hide(scMainFragment);
        if (showValFragment != null) {
            fragmentTransaction.hide(showValFragment);
        }
        if (showHomeFragment != null) {
            fragmentTransaction.hide(showHomeFragment);
        }
        if (showVideoFragment != null) {
            fragmentTransaction.hide(showVideoFragment);
        }
        if (showVoiceFragment != null) {
            fragmentTransaction.hide(showVoiceFragment);
        }
        if (scMyFragment != null) {
            fragmentTransaction.hide(scMyFragment);
        }
        if (lookHouseFamily != null) {
            fragmentTransaction.hide(lookHouseFamily);
        }
        if (scFimalyCallFragment != null) {
            fragmentTransaction.hide(scFimalyCallFragment);
        }
        if (intelligentHomeFragment != null) {
            fragmentTransaction.hide(intelligentHomeFragment);
        }
    }

    /**
     * Shown by setChioceItem when no login is stored. The confirm button opens LoginActivity. The
     * cancel listener does nothing of its own, so the tab selection stays unchanged either way.
     */
    private void showCompelteInfoDialog() {
        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this, "您还没有登录，请先进行登录", "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TopMainActivity.this, LoginActivity.class);
                TopMainActivity.this.startActivity(mainIntent);
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        confirmDialog.show();
    }

    /**
     * AlertDialog form of the login prompt: the positive button starts LoginActivity and the
     * negative button only dismisses the dialog.
     */
    private void isLoginDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("是否登录");
        normalDialog.setMessage("您还没有登录，请先登录");
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mainIntent = new Intent(TopMainActivity.this, LoginActivity.class);
                        TopMainActivity.this.startActivity(mainIntent);
                    }
                });
        normalDialog.setNegativeButton("关闭",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * Selecting a non-home index needs a stored login name and password that are both non-null and
     * non-empty. Without them the dialog is shown and the method returns before any view, fragment
     * or currentSelectIndex changes. Example: a package where getZhongYuanVersion() is false and
     * which is not jiyuan or xin taps third_layout; onClick passes 2, thirdImage gets nav5_f and
     * SHOWVoiceFragment is shown or added.
     */
    private void setChioceItem(int index) {
        if (!(index == 0)) {
            AppConfig mAppConfig = AppConfig.getInstance(this);
            String user = mAppConfig.getUserLoginName();
            String pass = mAppConfig.getUserLoginPassword();
            if (user == null || user.isEmpty() || pass == null || pass.isEmpty()) {
                //首页不用登录
                showCompelteInfoDialog();
                return;
            }
        }

        // All hides and the single show or add go into this one transaction, which is committed at
        // the end.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearChioce();
        hideFragments(fragmentTransaction);
        // Recorded before the switch, so an index that no case handles still becomes current, with
        // every fragment hidden.
        currentSelectIndex = index;
        switch (index) {
            case 0:
                firstImage.setImageResource(R.mipmap.nav1_f);
                firstText.setTextColor(getResources().getColor(R.color.color_12bd00));
                // The field is assigned before commit. A second call made before the asynchronous
                // commit runs therefore shows the same fragment instead of adding another copy.
                if (scMainFragment == null) {
                    scMainFragment = new SHOWMainFragment();
                    fragmentTransaction.add(R.id.content, scMainFragment);
                } else {
                    fragmentTransaction.show(scMainFragment);
                }
                break;

            case 1:
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
                    thirdImage.setImageResource(R.mipmap.nav2_f);
                    thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
                } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")) {
                    secondImage.setImageResource(R.mipmap.nav5_f3x);
                    secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
                } else {
                    secondImage.setImageResource(R.mipmap.nav2_f);
                    secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
                }
                // Index 1 shows SHOWValFragment unless the build is zhongyuan-version or jiyuan.
                // Those builds get VideoTopMainFragment in the same slot.
                if (!(new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) && !MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")) {
                    if (showValFragment == null) {
                        showValFragment = new SHOWValFragment();
                        fragmentTransaction.add(R.id.content, showValFragment);
                    } else {
                        fragmentTransaction.show(showValFragment);
                    }
                } else {
                    if (scFimalyCallFragment == null) {
                        scFimalyCallFragment = new VideoTopMainFragment();
                        fragmentTransaction.add(R.id.content, scFimalyCallFragment);
                    } else {
                        fragmentTransaction.show(scFimalyCallFragment);
                    }
                }
                break;
            case 2:
                // For zhongyuan-version and jiyuan builds, index 2 shows SHOWVideoFragment; every
                // other build shows SHOWVoiceFragment. The zhongyuan package highlights the fourth
                // slot, and the others highlight the third.
                if ((new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")) {
                    if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")){
                        fourthImage.setImageResource(R.mipmap.nav4_f);
                        fourthText.setTextColor(getResources().getColor(R.color.color_12bd00));
                    }else{
                        thirdImage.setImageResource(R.mipmap.nav4_f);
                        thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
                    }
                    if (showVideoFragment == null) {
                        showVideoFragment = new SHOWVideoFragment();
                        fragmentTransaction.add(R.id.content, showVideoFragment);
                    } else {
                        fragmentTransaction.show(showVideoFragment);
                    }
                } else {
                    if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.xin")) {
                        thirdImage.setImageResource(R.mipmap.nav2_f);
                        thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
                    } else {
                        thirdImage.setImageResource(R.mipmap.nav5_f);
                        thirdText.setTextColor(getResources().getColor(R.color.color_12bd00));
                    }
                    if (showVoiceFragment == null) {
                        showVoiceFragment = new SHOWVoiceFragment();
                        fragmentTransaction.add(R.id.content, showVoiceFragment);
                    } else {
                        fragmentTransaction.show(showVoiceFragment);
                    }
                }
                break;
            case 3:

                    // Index 3 always highlights the fourth slot and shows SHOWVideoFragment, the
                    // same instance that index 2 uses in some builds.
                    fourthImage.setImageResource(R.mipmap.nav4_f);
                    fourthText.setTextColor(getResources().getColor(R.color.color_12bd00));

                if (showVideoFragment == null) {
                    showVideoFragment = new SHOWVideoFragment();
                    fragmentTransaction.add(R.id.content, showVideoFragment);
                } else {
                    fragmentTransaction.show(showVideoFragment);
                }

                break;
            case 4:
                fiveImage.setImageResource(R.mipmap.nav3_f);
                fiveText.setTextColor(getResources().getColor(R.color.color_12bd00));

                if (showHomeFragment == null) {
                    showHomeFragment = new SHOWHomeFragment();
                    fragmentTransaction.add(R.id.content, showHomeFragment);
                } else {
                    fragmentTransaction.show(showHomeFragment);
                }

                break;

            case 5:
                sixImage.setImageResource(R.mipmap.nav6_f);
                sixText.setTextColor(getResources().getColor(R.color.color_12bd00));
                if (scMyFragment == null) {
                    scMyFragment = new SCMyFragment();
                    fragmentTransaction.add(R.id.content, scMyFragment);
                } else {
                    fragmentTransaction.show(scMyFragment);
                }
                break;
            case 6:
                // The zhongyuan package labels its second slot for this tab, so that slot is
                // highlighted. Other builds highlight the five slot.
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
                    secondText.setTextColor(getResources().getColor(R.color.color_12bd00));
                    secondImage.setImageResource(R.mipmap.nav3_f);
                } else {
                    fiveText.setTextColor(getResources().getColor(R.color.color_12bd00));
                    fiveImage.setImageResource(R.mipmap.nav3_f);
                }

                if (lookHouseFamily == null) {
                    lookHouseFamily = new LookHouseFamily();
                    fragmentTransaction.add(R.id.content, lookHouseFamily);
                } else {
                    fragmentTransaction.show(lookHouseFamily);
                }
                break;
            case 7:
                // Only the intelligent-home tab uses a background drawable instead of an image
                // resource for its selected state.
                IntelligentHomeImageViewId.setBackgroundResource(R.drawable.top_tab_intelligent_home_on3x);
                IntelligentHomeTextViewID.setTextColor(getResources().getColor(R.color.color_12bd00));
                if (intelligentHomeFragment == null) {
                    intelligentHomeFragment = new IntelligentHomeFragment();
                    fragmentTransaction.add(R.id.content, intelligentHomeFragment);
                } else {
                    fragmentTransaction.show(intelligentHomeFragment);
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commit();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Time of the last Back press that opened a new double-press window. It starts at 0, so the
     * first press always opens a window.
     */
    private long firstTime = 0;
    /**
     * Created during field initialisation on the main thread, so posted runnables run on the main
     * thread.
     */
    private Handler BackTimeHandler = new Handler();

    /**
     * Back is always consumed (flag stays true), so this activity never finishes through Back.
     * Each press schedules BackTimeRunBle 250 ms later. Example: presses at 1000 and 1150 ms
     * differ by 150, which is 200 or less. The home screen is launched, and removeCallbacks drops
     * both pending runs before they fire at 1250 and 1400. A second press at 1300 instead starts a
     * new window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            BackTimeHandler.postDelayed(backTimeRunBle, 250);

            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 200) {
                firstTime = secondTime;

            } else {
                //双击返回键，返回桌面
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                BackTimeHandler.removeCallbacks(backTimeRunBle);
            }

        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * dispatchTouchEvent–>onInterceptTouchEvent–>onTouchEvent
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs every touch event that reaches the activity itself under the "tracelog" tag, then
        // falls back to the default handling.
        Log.i("tracelog", event.toString() + "TopMainActivity");

        return super.onTouchEvent(event);
    }


    /**
     * Countdown of 10 seconds with 1-second ticks; only its finish does work.
     */
    private CountDownTimer timer;

    /**
     * Builds a new countdown whose finish starts one guest poll. With no stored area JSON, the
     * default "undefined" fails to parse, areaId stays "", and the countdown restarts, so it
     * retries every 10 s. When parsing succeeds, areaId comes from AppConfig, not from the JSON.
     * If the JSON lacks "serverAddress", areaId is already set before the exception.
     */
    private void initTimer() {
        timer = new CountDownTimer(1000 * 10, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {


            }

            @Override
            public void onFinish() {
                isFirstTimer = false;
                String StorageCurrentUserAreaJson = SPUtils.getString("storage_current_user_area", "undefined");
                String areaId = "";
                try {
                    JSONObject jsonObject = new JSONObject(StorageCurrentUserAreaJson);
                    areaId = AppConfig.getInstance(TopMainActivity.this).getAreaId();
                    // Saves the stored JSON's serverAddress as the current AUMS URL just before
                    // the request is made.
                    AppConfig.getInstance(null).setCurrentAUMSURL(jsonObject.getString("serverAddress"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("tracelog", "getServerAddress areaId=" + areaId + " aums=" + AppConfig.getInstance(null).getCurrentAUMSURL());
                // A non-empty areaId other than "undefined" sends the request. Otherwise the
                // countdown is simply restarted.
                if (areaId != null && !areaId.equals("undefined") && areaId.length() > 0) {
                    // Effectively final copy so that the anonymous CodeBlock can capture it.
                    String finalAreaId = areaId;
                    // getGuests runs through AsyncInvokeAdapter, and the reply goes to
                    // asyncInvokeHandler under the guest type. The returned serial is kept so that
                    // only this request's reply is used. No countdown is restarted here; the
                    // handler restarts it.
                    getGuest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                        @Override
                        public BaseResult run() {
                            BaseResult result = AUMSInteractive.getInstance().live.getGuests(finalAreaId);
                            return result;
                        }
                    }, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);

                } else {
                    timer.start();
                }

            }
        };


    }


    /**
     * The zhongyuan package has its own mapping: second opens index 6, third opens 1, and four
     * opens 2, and the five slot launches the external app. Other builds map first through third
     * to 0 to 2, five to 6 or 4 and four to the external app or to 3. Ids not listed are ignored.
     */
    @Override
    public void onClick(View v) {
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhongyuan")) {
            switch (v.getId()) {
                case R.id.first_layout:
                    setChioceItem(0);
                    break;
                case R.id.second_layout:
                    setChioceItem(6); //看家宝
                    break;
                case R.id.third_layout:
                    setChioceItem(1); //亲情通
                    break;
                case R.id.five_layout:
                    // Opens the installed external app or, if it is missing, views
                    // CheckApkExist.PkgURL. setChioceItem is not called, so the current tab and
                    // its highlight stay as they were.
                    if (CheckApkExist.checkJinerTVExist(this, CheckApkExist.fPkgName)) {
                        CheckApkExist.openApp(this, CheckApkExist.fPkgName);
                    } else {
                        Uri uri = Uri.parse(CheckApkExist.PkgURL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                    break;
                case R.id.IntelligentHomeViewId:
                    setChioceItem(7);
                    break;
                case R.id.four_layout:
                    setChioceItem(2);
                    break;
                case R.id.six_layout:
                    setChioceItem(5);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.first_layout:
                    setChioceItem(0);
                    break;
                case R.id.second_layout:
                    setChioceItem(1);
                    break;
                case R.id.third_layout:
                    setChioceItem(2);
                    break;
                case R.id.five_layout:
                    if ((new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()))
                        setChioceItem(6); //看家宝
                    else
                        setChioceItem(4);
                    break;
                case R.id.four_layout:
                    if ((new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) || (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan"))) {
                        if (CheckApkExist.checkJinerTVExist(this, CheckApkExist.fPkgName)) {
                            CheckApkExist.openApp(this, CheckApkExist.fPkgName);
                        } else {
                            Uri uri = Uri.parse(CheckApkExist.PkgURL);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    } else
                        setChioceItem(3);
                    break;
                case R.id.six_layout:
                    setChioceItem(5);
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * The 289/290 pair tells the current tab's page to re-enter. Index 0 notifies the main
     * fragment, indexes 2 and 3 the video fragment, and index 4 the home fragment's eWebView.
     * Other indexes do nothing. Every other request code is handled in the switch below on
     * requestCode alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 289 && resultCode == 290) {
            EWebView eWebView = null;
            switch (currentSelectIndex) {
                case 0:
                    if (scMainFragment != null) {
                        scMainFragment.AndroidToJsASPageEnter();
                    }
                    break;
                case 2:
                case 3:
                    if (showVideoFragment != null) {
                        showVideoFragment.AndroidToJsASPageEnter();
                    }
                    break;
                case 4:
                    if (showHomeFragment != null) {
                        eWebView = showHomeFragment.eWebView;
                    }
                    break;
                default:

            }
            // eWebView stays null unless index 4 is current and the home fragment exists.
            if (eWebView != null) {
                eWebView.pageEnter();
            }

        } else {

            switch (requestCode) {
                // A null data intent does nothing. A null "result" extra and text that does not
                // match Patterns.WEB_URL each show a toast. Only a matching URL is opened in
                // SCSecWebActivity as "securl".
                case 1001:
                    if (data != null) {
                        String result = data.getStringExtra("result");
                        Log.i(TAG, "result jsonData=" + result);

                        if (result == null) {
                            BuildUtils.setToast(this, "无效的二维码");
                            return;
                        }

                        if (Patterns.WEB_URL.matcher(result).matches()) {
                            Intent videoCallIntent = new Intent(this, SCSecWebActivity.class);
                            videoCallIntent.putExtra("securl", result);
                            startActivity(videoCallIntent);
                            return;
                        }
                        BuildUtils.setToast(this, "二维码解析有误");

                    }


                    break;
                case 1100:
                    // Only result code 1101 triggers the video fragment's page re-entry.
                    if (showVideoFragment != null && resultCode == 1101) {
                        showVideoFragment.AndroidToJsASPageEnter();
                    }
                    break;
                case 61441:
                    // The scanned text is forwarded unchanged to EventBus subscribers of
                    // MSG_SCAN_HEALTHWALK; nothing is posted when no data is returned.
                    if (data != null) {
                        EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<String>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK).setData(data.getStringExtra("result")));
                    }
                    break;
                default:
                    break;

            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops the guest polling while the activity is not visible; onStart builds a
        // new countdown.
        if (timer != null) {
            timer.cancel();
        }
        // A reply still on its way no longer matches, so it starts no new countdown.
        getGuest = -1;
    }

    // EventBus, 订阅功能
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message s) {
        // Runs on the main thread, so the view can be changed directly. HIDE_BOTTOM_TAB hides the
        // tab bar, and SHOW_BOTTOM_TAB shows it except in youeryuan. Other message ids are
        // ignored.
        if (s.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.HIDE_BOTTOM_TAB) {
            main_layout.setVisibility(View.GONE);
        } else if (s.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.SHOW_BOTTOM_TAB) {
            main_layout.setVisibility(View.VISIBLE);
            if ("com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme))
                main_layout.setVisibility(View.GONE);
        }
    }



    /**
     * Delivers a Back press to the current tab's fragment after the 250 ms delay from onKeyDown.
     * Only indexes 0, 1 and 2 have a receiver; Back on any other tab has no effect beyond being
     * consumed.
     */
    private class BackTimeRunBle implements Runnable {

        @Override
        public void run() {
            if (currentSelectIndex == 0) {
                scMainFragment.onBackKey();

            }
            if (currentSelectIndex == 1 && showValFragment != null)
                showValFragment.onBackKey();

            if (currentSelectIndex == 2 && showVoiceFragment != null)
                showVoiceFragment.onBackKey();
        }

    }

    /**
     * Unpacks the type tag, serial and result that AsyncInvokeAdapter put in the message bundle. A
     * guest reply counts only when its serial matches getGuest and the result is a JsonRootBean.
     * It then builds and starts a new countdown, so the next poll comes 10 s later. A result code
     * of 0 also posts RED_POINT with the wait-check count. Example: after onStop sets getGuest to
     * -1, a reply with serial 5 is ignored and polling resumes only at the next onStart.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_Guest:
                    if (getGuest == invokeSerial && result instanceof JsonRootBean) {
                        initTimer();
                        timer.start();
                        JsonRootBean r = (JsonRootBean) result;
                        if (r.getResult() == 0) {
                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<Integer>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT).setData(r.getWaitCheckCount()));
                        }

                    }

            }

            super.handleMessage(msg);
        }
    };
}
