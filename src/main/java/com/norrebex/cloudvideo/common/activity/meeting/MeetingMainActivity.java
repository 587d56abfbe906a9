/*
 * Hosts the video meeting home screen, a TabLayout bound to a ViewPager with two pages: the
 * current meeting list (VideoMeetingFragment) and the meeting history (HistoryMeetingFragment).
 * Tab events drive the fragments: selecting the list tab starts its timer, while leaving that tab
 * or pausing the activity removes it, and selecting the history tab reloads the history. The top
 * bar shows the title from the intent, a back button, and a new-meeting button that is hidden
 * without an aums user and refuses users with no area id. The package name picks between two
 * layouts, which must share the same view ids.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseAppCompatActivity;
import com.norrebex.cloudvideo.common.adapter.TitleFragmentPagerAdapter;
import com.norrebex.cloudvideo.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频会议主页面
 */
public class MeetingMainActivity extends BaseAppCompatActivity {

    // 视频会议标题信息
    public static final String INTENT_TITLE_KEY = "title";

    // 顶栏标题
    private String title;

    /**
     * 正在会议中的列表
     */
    public VideoMeetingFragment videoMeetingFragment;

    /**
     * 历史会议记录
     */
    public HistoryMeetingFragment historyMeetingFragment;

    /**
     * 文字提示常量
     */
    private final String Tab1 = "会议列表";
    /**
     * The two tab texts serve both as the adapter's page titles and as the switch keys in the tab
     * listener, so a title change must match both places.
     */
    private final String Tab2 = "会议记录";

    @Override
    public void onPause() {
        super.onPause();
        // The fragment is created in onCreate, so it exists by the time the activity first pauses;
        // the timer is stopped whichever tab is showing.
        videoMeetingFragment.removeTimeHandler();
    }

    /**
     * 会议列表tab是否处于选中状态
     */
    private Boolean isCurrentSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only this package name gets the alternate layout; every other build uses the default
        // one.
        if("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
            setContentView(R.layout.jilin_activity_meeting_main);
        }else{
            setContentView(R.layout.activity_meeting_main);
        }
        initView();
    }

    public void showJoinMeetingDialog(Activity activity) {
    }

    /**
     * 初始化顶栏和tab页面
     */
    private void initView() {

        title = getIntent().getStringExtra(INTENT_TITLE_KEY);

        // Sizes the spacer view to the status bar height so the top bar sits below the status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 顶栏标题统一设置
        if (title != null) {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }

        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_right);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // An empty area id means no admin rights, so a toast is shown instead of
                    // opening the new-meeting screen; any exception, such as a null area id, is
                    // handled the same way.
                    if (AppConfig.getInstance(MeetingMainActivity.this).getAreaId().length() < 1)  {
                        Toast.makeText(MeetingMainActivity.this, "无管理员权限", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch(Exception e){
                    Toast.makeText(MeetingMainActivity.this, "无管理员权限", Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent("com.norrebex.cloudvideo.ACTION_NEW_MEETING");
                // Limits the implicit action to this app's own package.
                intent.setPackage(getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                NewMeetingActivity.isDialogTheme = false;
                startActivity(intent);
            }
        });

        // 无aums用户时隐藏新建会议按钮
        if (AppConfig.getInstance(this).getAumsUser().length() <= 1 ||
                AppConfig.getInstance(this).getAumsUser().equals("{\"user\":\"empty\"}")) {
            // Hidden when the stored aums user has at most one character, for example "", or
            // equals the empty-user JSON.
            imageButton.setVisibility(View.GONE);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_address);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        // 要展示的fragment页面集合
        List<Fragment> fragments = new ArrayList<>();
        videoMeetingFragment = new VideoMeetingFragment();
        historyMeetingFragment = new HistoryMeetingFragment();
        fragments.add(videoMeetingFragment);
        fragments.add(historyMeetingFragment);

        // Fragment order and title order must match: page 0 is Tab1, page 1 is Tab2.
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, new String[]{Tab1, Tab2});
        viewpager.setAdapter(adapter);

        // Creates the tabs from the adapter's page titles, which is why the listener can match on
        // tab text.
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.title_background));
        // 选中事件
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String title = tab.getText().toString();
                switch (title) {
                    case Tab1:
                        // Records that the list tab is active before starting the fragment's
                        // timer.
                        isCurrentSelect = true;
                        if (videoMeetingFragment != null && isCurrentSelect) {
                            videoMeetingFragment.createTimeHandler();
                        }
                        break;
                    case Tab2:
                        if (historyMeetingFragment != null) {
                            // Reloads the history each time its tab is selected.
                            historyMeetingFragment.getHistoryMeetingInfo();
                        }
                        break;
                }
            }

            // 未选中事件
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                String title = tab.getText().toString();
                switch (title) {
                    case Tab1:
                        // 取消定时器
                        isCurrentSelect = false;
                        if (videoMeetingFragment != null) {
                            // Removes the timer so it does not keep running while the history tab
                            // is showing.
                            videoMeetingFragment.removeTimeHandler();
                        }
                        break;
                    case Tab2:
                        break;
                }
            }

            // 重选事件
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
