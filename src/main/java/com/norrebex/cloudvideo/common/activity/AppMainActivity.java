/*
 * Hosts the app's main tabbed screen: a bottom bar of tab layouts, each click mapped to an integer
 * index that setChioceItem turns into one visible fragment inside R.id.content. The package name
 * held in MainApp.mPackageNanme drives most choices: which tabs are visible, their labels and
 * icons, which index each tab opens, and the starting tab. setChioceItem, clearChioce and
 * hideFragments share the cached fragment fields and the view fields, so initCreateView must run
 * before the first selection. The back key goes through a delayed Runnable that reaches the
 * current tab's fragment. A broadcast receiver stays registered from onCreate to onDestroy.
 */
package com.norrebex.cloudvideo.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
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
import com.norrebex.cloudvideo.common.fragment.ZJPublicAddressFragment;
import com.norrebex.cloudvideo.common.fragment.healthy.HealthWalk;
import com.norrebex.cloudvideo.common.fragment.info.FimalyCallFragment;
import com.norrebex.cloudvideo.common.fragment.info.MoreWebFragment;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.common.fragment.info.VoiceCallFragment;
import com.norrebex.cloudvideo.common.fragment.monitor.LookHouseFamily;
import com.norrebex.cloudvideo.common.fragment.monitor.ServiceFragment;
import com.norrebex.cloudvideo.common.fragment.my.MySettingFragment;
import com.norrebex.cloudvideo.common.fragment.school.HomeSchoolFragment;
import com.norrebex.cloudvideo.services.Receivers;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.PermissionUtil;

public class AppMainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FimalyCallFragment mFirstFragment;
    private LookHouseFamily mSecondFragment;
    private HealthWalk mThirdFragment;
    private MySettingFragment mFiveFragment;
    private HomeSchoolFragment mHomeSchoolFragment;
    private VideoTopMainFragment mVideoTopMainFragment;
    private MoreWebFragment moreWebFragment;
    private VoiceCallFragment mVoiceCallFragment;
    private ServiceFragment serviceFragment;
    private FragmentManager fragmentManager;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;
    private RelativeLayout fiveLayout;
    private RelativeLayout homeSchoolLayout;
    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView fiveImage;
    private ImageView homeSchoolImage;
    private ImageView sptImage;
    private TextView firstText;
    private TextView secondText;
    private TextView thirdText;
    private TextView fiveText;
    private TextView homeSchoolText;
    private TextView sptText;
    private RelativeLayout sptLayout;
    /**
     * Unselected text colour for every tab; clearChioce applies it, and setChioceItem then
     * recolours only the chosen tab with R.color.qinQingItem.
     */
    private int gray = 0xFF7597B3;
    /**
     * Background colour clearChioce gives every tab; no tab gets a different background when
     * selected.
     */
    private int whirt = 0xFFFFFFFF;
    /**
     * Created anew in each onStart; onKeyDown posts and cancels whichever instance is current.
     */
    private BackTimeRunBle backTimeRunBle;
    /**
     * Last index passed to setChioceItem. BackTimeRunBle reads it to decide which fragment gets
     * the back key. onCreate always overwrites the initial 0.
     */
    private int currentSelectIndex = 0;

    private RelativeLayout moreLayout;
    private ImageView moreImage;
    private TextView moreText;
    private RelativeLayout voiceLayout;
    private ImageView voiceImage;
    private TextView voiceText;
    private Receivers mScreenReceiver;

    private static final String TAG = "AppMainActivity";
    /**
     * Requested together under one request code; the update check in onRequestPermissionsResult
     * runs only if every entry is granted.
     */
    static final String[] UPDATA_VERSION_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * Request code matched in onRequestPermissionsResult to tell this request apart from others
     * delivered to the activity.
     */
    final int UPDATA_VERSION_PERMISSIONS_CODE = 0xB1;
    private ZJPublicAddressFragment zJPublicAddressFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_main);
        AppManager.getAppManager().addActivity(this);
        // Must come before setChioceItem, which uses fragmentManager and the tab views assigned
        // here.
        initCreateView();
        mScreenReceiver = new Receivers();
        registerListener();
        // An extra of -1, or no extra, means the caller chose no tab, so the flavour's default
        // applies. For example, the common package opens index 6 (the video tab) and zhejiang
        // opens index 9.
        int chioceItem = getIntent().getIntExtra("ChioceItem", -1);
        if (chioceItem == -1) {
             if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
                setChioceItem(1);
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")) {
                 setChioceItem(1);
            } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")
                    || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.common")
                    || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.shanxi")
                    || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.liaoning")) {
                setChioceItem(6);
            }else if ("com.norrebex.cloudvideo.zhejiang".equals(MainApp.mPackageNanme)) {
                 setChioceItem(9);
             } else {
                setChioceItem(0);
            }
        } else {
            setChioceItem(chioceItem);
        }

         // When the helper returns true, the permissions are requested and PgyUpdateManager(false)
         // waits for onRequestPermissionsResult. Otherwise it is called straight away.
         if (PermissionUtil.getInstance().getRequestPermissions(UPDATA_VERSION_PERMISSIONS, AppMainActivity.this)) {
             ActivityCompat.requestPermissions(AppMainActivity.this, UPDATA_VERSION_PERMISSIONS, UPDATA_VERSION_PERMISSIONS_CODE);
        } else {
            PgyUpdateManager(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        backTimeRunBle = new BackTimeRunBle();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int chioceItem = intent.getIntExtra("ChioceItem", -1);
        if (chioceItem != -1) {
            setChioceItem(chioceItem);
        }
    }

    /**
     * Returns the last index passed to setChioceItem. This can be 3 or another unmatched value,
     * for which no fragment is shown.
     */
    public int getCurrentSelectIndex() {
        return currentSelectIndex;
    }


    /**
     * Both filters feed the same receiver, registered on the application context and released in
     * onDestroy.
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

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (mVideoTopMainFragment == null && fragment instanceof VideoTopMainFragment) {
            mVideoTopMainFragment = (VideoTopMainFragment) fragment;
        }
        if (mFirstFragment == null && fragment instanceof FimalyCallFragment) {
            mFirstFragment = (FimalyCallFragment) fragment;
        }

        if (mSecondFragment == null && fragment instanceof LookHouseFamily) {
            mSecondFragment = (LookHouseFamily) fragment;
        }

        if (mThirdFragment == null && fragment instanceof HealthWalk) {
            mThirdFragment = (HealthWalk) fragment;
        }

        if (mFiveFragment == null && fragment instanceof MySettingFragment) {
            mFiveFragment = (MySettingFragment) fragment;
        }
        if (mHomeSchoolFragment == null && fragment instanceof HomeSchoolFragment) {
            mHomeSchoolFragment = (HomeSchoolFragment) fragment;
        }
        if (moreWebFragment == null && fragment instanceof MoreWebFragment) {
            moreWebFragment = (MoreWebFragment) fragment;
        }
        if (mVoiceCallFragment == null && fragment instanceof VoiceCallFragment) {
            mVoiceCallFragment = (VoiceCallFragment) fragment;
        }
        if (serviceFragment == null && fragment instanceof ServiceFragment) {
            serviceFragment = (ServiceFragment) fragment;
        }
        if (zJPublicAddressFragment == null && fragment instanceof ZJPublicAddressFragment) {
            zJPublicAddressFragment = (ZJPublicAddressFragment) fragment;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false for an empty result, as when the request is cancelled, so that case counts
        // as denied.
        boolean isAllGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        // Only the update-permission request is handled; other request codes are just logged by
        // the loop above.
        switch (requestCode) {
            case UPDATA_VERSION_PERMISSIONS_CODE:
                if (isAllGranted) {
                    PgyUpdateManager(false);
                } else {
                    // On denial the update check is skipped for this launch and only a short toast
                    // is shown.
                    Toast.makeText(this, "没有获取到权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initCreateView() {
        // Sizes the spacer view to the status bar height so the content begins below it.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        // Kept for setChioceItem, which begins a new transaction on every tab change.
        fragmentManager = getSupportFragmentManager();

        firstImage = (ImageView) findViewById(R.id.first_image);
        secondImage = (ImageView) findViewById(R.id.second_image);
        thirdImage = (ImageView) findViewById(R.id.third_image);
        fiveImage = (ImageView) findViewById(R.id.five_image);
        moreImage = (ImageView) findViewById(R.id.more_image);
        homeSchoolImage = (ImageView) findViewById(R.id.home_school_image);
        sptImage = (ImageView) findViewById(R.id.spt_image);


        firstText = (TextView) findViewById(R.id.first_text);
        secondText = (TextView) findViewById(R.id.second_text);
        thirdText = (TextView) findViewById(R.id.third_text);
        sptText = (TextView) findViewById(R.id.spt_text);
        // These two flavours give the spt tab a different label. For henan.cw, clearChioce later
        // overwrites that label on each selection.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")
                || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wujin")) {
            sptText.setText(R.string.qinqingtongtext);
        }
        moreText = (TextView) findViewById(R.id.more_text);
        fiveText = (TextView) findViewById(R.id.five_text);
        homeSchoolText = (TextView) findViewById(R.id.home_school_text);

        sptLayout = (RelativeLayout) findViewById(R.id.spt_layout);
        firstLayout = (RelativeLayout) findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
        thirdLayout = (RelativeLayout) findViewById(R.id.third_layout);
        moreLayout = (RelativeLayout) findViewById(R.id.more_layout);
        fiveLayout = (RelativeLayout) findViewById(R.id.five_layout);
        homeSchoolLayout = (RelativeLayout) findViewById(R.id.home_school_layout);
        voiceImage = (ImageView) findViewById(R.id.voice_image);
        voiceText = (TextView) findViewById(R.id.voice_text);
        voiceLayout = (RelativeLayout) findViewById(R.id.voice_layout);


        // Every tab routes to onClick, which maps the clicked view id to a fragment index.
        firstLayout.setOnClickListener(this);
        secondLayout.setOnClickListener(this);
        thirdLayout.setOnClickListener(this);
        sptLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        fiveLayout.setOnClickListener(this);
        homeSchoolLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);

        // Which bottom tabs are shown depends on the app flavour
        voiceLayout.setVisibility(View.GONE);
        // Each branch sets the tab layouts it names; any tab it leaves alone keeps the visibility
        // from the layout file. For example, sicuang shows the voice, first and second tabs and
        // hides third, more and home school, while a package matching no branch only hides the spt
        // and more tabs.
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")
                || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.shanxi")
                || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.liaoning")) {
            moreLayout.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
        }else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.guangxi")
                || MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")) {
            voiceLayout.setVisibility(View.GONE);
            homeSchoolLayout.setVisibility(View.GONE);
            // The zhejiang branch ends with secondLayout visible here, but clearChioce sets it
            // back to GONE on every selection.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")){
                firstLayout.setVisibility(View.VISIBLE);
                secondLayout.setVisibility(View.GONE);
            }else {
                firstLayout.setVisibility(View.GONE);
            }
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
            sptLayout.setVisibility(View.VISIBLE);
        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")) {
            voiceLayout.setVisibility(View.VISIBLE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.wujin")) {
            voiceLayout.setVisibility(View.GONE);
            homeSchoolLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            sptLayout.setVisibility(View.VISIBLE);
            thirdLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.common")) {
            homeSchoolLayout.setVisibility(View.GONE);
            sptLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.VISIBLE);
        } else {
            sptLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onDestroy() {
        // Must be unregistered on the application context, because registerListener registered it
        // there. That registration outlives the activity unless it is removed here.
        getApplicationContext().unregisterReceiver(mScreenReceiver);
        super.onDestroy();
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
     * Resets every tab to its unselected look before setChioceItem highlights one. The flavour
     * checks below also swap labels and icons, which changes the role each tab plays. For example,
     * in henan.cw the first tab carries the video icon and the second tab is the family circle,
     * matching the index swaps in onClick.
     */
    private void clearChioce() {
        firstText.setTextColor(gray);
        firstLayout.setBackgroundColor(whirt);
        secondText.setTextColor(gray);
        secondLayout.setBackgroundColor(whirt);
        thirdText.setTextColor(gray);
        thirdLayout.setBackgroundColor(whirt);
        fiveText.setTextColor(gray);
        fiveLayout.setBackgroundColor(whirt);
        homeSchoolText.setTextColor(gray);
        homeSchoolLayout.setBackgroundColor(whirt);
        sptText.setTextColor(gray);
        sptLayout.setBackgroundColor(whirt);
        moreText.setTextColor(gray);
        moreLayout.setBackgroundColor(whirt);
        moreImage.setImageResource(R.mipmap.more_bottom);
        thirdImage.setImageResource(R.drawable.main_health);
        voiceLayout.setBackgroundColor(whirt);
        voiceText.setTextColor(gray);
        voiceImage.setImageResource(R.drawable.voice);
        fiveImage.setImageResource(R.drawable.main_my);
        homeSchoolImage.setImageResource(R.drawable.main_home_school);
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
            sptText.setText("看家宝");
            sptImage.setImageResource(R.drawable.main_monitor);
            firstText.setText(R.string.qinqingtongtext);
            firstImage.setImageResource(R.mipmap.video_bottom);
            secondText.setText("亲情圈");
            secondImage.setImageResource(R.drawable.main_qinqing);
        }else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")) {
            voiceText.setText("公益服务");
            voiceImage.setImageResource(R.drawable.service_bottom2);
            secondImage.setImageResource(R.drawable.main_monitor);
            sptImage.setImageResource(R.mipmap.video_bottom);
            firstImage.setImageResource(R.drawable.main_qinqing);
        }else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")) {
            sptText.setText(R.string.zhengjiang_shipintong);
            secondText.setText(R.string.zhengjiang_lookhome);
            firstText.setText(R.string.zhengjiang_public);
            // Runs on every selection, so for zhejiang the second tab stays hidden whatever
            // initCreateView set.
            secondLayout.setVisibility(View.GONE);
            secondImage.setImageResource(R.drawable.main_monitor);
            sptImage.setImageResource(R.mipmap.video_bottom);
            firstImage.setImageResource(R.drawable.main_qinqing);
        } else {
            secondImage.setImageResource(R.drawable.main_monitor);
            sptImage.setImageResource(R.mipmap.video_bottom);
            firstImage.setImageResource(R.drawable.main_qinqing);
        }
    }

    /**
     * Hides every fragment created so far in the caller's transaction, so that after commit only
     * the one setChioceItem shows or adds is visible. Fragments not yet created are null and
     * skipped.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (mFirstFragment != null) {
            fragmentTransaction.hide(mFirstFragment);
        }
        if (mSecondFragment != null) {
            fragmentTransaction.hide(mSecondFragment);
        }

        if (mThirdFragment != null) {
            fragmentTransaction.hide(mThirdFragment);
        }

        if (mFiveFragment != null) {
            fragmentTransaction.hide(mFiveFragment);
        }
        if (mHomeSchoolFragment != null) {
            fragmentTransaction.hide(mHomeSchoolFragment);
        }
        if (mVideoTopMainFragment != null) {
            fragmentTransaction.hide(mVideoTopMainFragment);
        }
        if (moreWebFragment != null) {
            fragmentTransaction.hide(moreWebFragment);
        }
        if (mVoiceCallFragment != null) {
            fragmentTransaction.hide(mVoiceCallFragment);
        }
        if (serviceFragment != null) {
            fragmentTransaction.hide(serviceFragment);
        }
        if(zJPublicAddressFragment!=null){
            fragmentTransaction.hide(zJPublicAddressFragment);
        }
    }

    /**
     * Selects tab index 0, 1, 2, 4, 5, 6, 7, 8 or 9. Each index owns one fragment field, which is
     * created and added to R.id.content on first use and shown on later uses. Index 3 and any
     * other value fall to default: every fragment is hidden, no tab is highlighted, and
     * currentSelectIndex still takes the value. The highlight, hiding and showing all go into one
     * transaction committed at the end.
     */
    private void setChioceItem(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearChioce();
        hideFragments(fragmentTransaction);
        currentSelectIndex = index;
        switch (index) {
            case 0:
                // henan.cw moved the family-circle role to the second tab in clearChioce, so index
                // 0 highlights that tab instead of the first.
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    secondText.setTextColor(getResources().getColor(R.color.qinQingItem));
                    secondImage.setImageResource(R.drawable.main_qinqing_selected);
                }else {
                    firstImage.setImageResource(R.drawable.main_qinqing_selected);
                    firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }
                if (mFirstFragment == null) {
                    mFirstFragment = new FimalyCallFragment();
                    fragmentTransaction.add(R.id.content, mFirstFragment);
                } else {
                    fragmentTransaction.show(mFirstFragment);
                }
                break;
            case 1:
                // For henan.cw the monitor role sits on the spt tab, so that tab is highlighted
                // for index 1.
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    sptImage.setImageResource(R.drawable.main_monitor_select);
                    sptText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }else {
                    secondImage.setImageResource(R.drawable.main_monitor_select);
                    secondText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }
                if (mSecondFragment == null) {
                    mSecondFragment = new LookHouseFamily();
                    fragmentTransaction.add(R.id.content, mSecondFragment);
                } else {
                    fragmentTransaction.show(mSecondFragment);

                }
                break;
            case 2:
                thirdImage.setImageResource(R.drawable.main_health_selected);
                thirdText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mThirdFragment == null) {
                    mThirdFragment = new HealthWalk();
                    fragmentTransaction.add(R.id.content, mThirdFragment);
                } else {
                    fragmentTransaction.show(mThirdFragment);

                }
                break;
            case 4:
                fiveImage.setImageResource(R.drawable.main_my_select);
                fiveText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mFiveFragment == null) {
                    mFiveFragment = new MySettingFragment();
                    fragmentTransaction.add(R.id.content, mFiveFragment);
                } else {
                    fragmentTransaction.show(mFiveFragment);

                }
                break;
            case 5:
                homeSchoolImage.setImageResource(R.drawable.main_home_school_select);
                homeSchoolText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (mHomeSchoolFragment == null) {
                    mHomeSchoolFragment = new HomeSchoolFragment();
                    fragmentTransaction.add(R.id.content, mHomeSchoolFragment);
                } else {
                    fragmentTransaction.show(mHomeSchoolFragment);

                }
                break;
            case 6:
                // The reverse swap: for henan.cw the first tab carries the video role, so index 6
                // highlights it instead of the spt tab.
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
                    firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
                    firstImage.setImageResource(R.mipmap.video_bottom1);
                }else {
                    sptImage.setImageResource(R.mipmap.video_bottom1);
                    sptText.setTextColor(getResources().getColor(R.color.qinQingItem));
                }
                if (mVideoTopMainFragment == null) {
                    mVideoTopMainFragment = new VideoTopMainFragment();
                    fragmentTransaction.add(R.id.content, mVideoTopMainFragment);
                } else {
                    fragmentTransaction.show(mVideoTopMainFragment);

                }
                break;
            case 7:
                moreImage.setImageResource(R.mipmap.more_bottom1);
                moreText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (moreWebFragment == null) {
                    moreWebFragment = new MoreWebFragment();
                    fragmentTransaction.add(R.id.content, moreWebFragment);
                } else {
                    fragmentTransaction.show(moreWebFragment);
                }
                break;
            // The same tab and index open the service fragment in sicuang and the voice-call
            // fragment in every other package. Each fragment is cached in its own field.
            case 8:
                voiceImage.setImageResource(R.drawable.service_bottom1);
                voiceText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")){
                    if (serviceFragment == null) {
                        serviceFragment = new ServiceFragment();
                        fragmentTransaction.add(R.id.content, serviceFragment);
                    } else {
                        fragmentTransaction.show(serviceFragment);
                    }
                }else {
                    if (mVoiceCallFragment == null) {
                        mVoiceCallFragment = new VoiceCallFragment();
                        fragmentTransaction.add(R.id.content, mVoiceCallFragment);
                    } else {
                        fragmentTransaction.show(mVoiceCallFragment);
                    }
                }
                break;
            // The zhejiang public-address tab reuses the first tab's selected icon and colour.
            case 9:
                firstImage.setImageResource(R.drawable.main_qinqing_selected);
                firstText.setTextColor(getResources().getColor(R.color.qinQingItem));
                if (zJPublicAddressFragment == null) {
                    zJPublicAddressFragment= new ZJPublicAddressFragment();
                    fragmentTransaction.add(R.id.content, zJPublicAddressFragment);
                } else {
                    fragmentTransaction.show(zJPublicAddressFragment);
                }
                break;
            default:
                break;
        }
        // Queues the transaction. The fragment changes apply asynchronously, after this method
        // returns.
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Time of the last back press counted as a first press. It starts at 0, so the first press
     * after launch always counts as a single press.
     */
    private long firstTime = 0;

    // A single back press is forwarded to the current tab after a delay;
    // two presses within 200 ms send the user to the home screen instead.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Posted before the timing check on every press. A second press within the window then
            // cancels it. Example: a press at t=1000 sets firstTime to 1000 and schedules the
            // runnable for t=1250. A press at t=1150 gives a gap of 150, which is not above 200,
            // so the home screen opens. removeCallbacks then drops every pending post of this
            // runnable, including both scheduled ones.
            BackTimeHandler.postDelayed(backTimeRunBle, 250);
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 200) {
                firstTime = secondTime;
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                BackTimeHandler.removeCallbacks(backTimeRunBle);
            }
            // Back is always consumed here, so pressing it never finishes this activity through
            // the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created when the activity instance is constructed, so the runnable runs on that thread's
     * looper, the main thread, where touching fragments is allowed.
     */
    private Handler BackTimeHandler = new Handler();

    /**
     * Hands a delayed single back press to the current tab's fragment. Only indexes 2, 5 and 7
     * have a back handler; for any other tab the press does nothing.
     */
    private class BackTimeRunBle implements Runnable {
        @Override
        public void run() {
            if (currentSelectIndex == 2) {
                mThirdFragment.onBackKey();
            }
            if (currentSelectIndex == 5) {
                mHomeSchoolFragment.onBackKey();
            }
            if (currentSelectIndex == 7) {
                moreWebFragment.onBackKey();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Logs only touch events that no view inside the activity consumed, since those are the
        // only ones that reach onTouchEvent.
        Log.i("tester", event.toString() + TAG);
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spt_layout:

                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
                    setChioceItem(1);
                }else {
                    setChioceItem(6);
                }
                break;
            case R.id.first_layout:
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
                    setChioceItem(6);
                } else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.zhejiang")) {
                    setChioceItem(9);
                }else{
                    setChioceItem(0);
                }
                break;
            case R.id.voice_layout:
                setChioceItem(8);
                break;
            case R.id.second_layout:
                if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")) {
                    setChioceItem(0);
                }else {
                    setChioceItem(1);
                }
                break;
            case R.id.third_layout:
                setChioceItem(2);
                break;
            case R.id.home_school_layout:
                setChioceItem(5);
                break;
            case R.id.more_layout:
                setChioceItem(7);
                break;
            case R.id.five_layout:
                setChioceItem(4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
