/*
 * Shows three swipeable guide pages and then leaves for the next screen, either through the button
 * on the last page or a long enough left swipe on it. The page-change listener keeps currentItem
 * current, so the touch listener knows when the last page is showing. enterStarActivity picks the
 * next activity from the "view" extra and PackageConfig checks. Both it and onPause save
 * FIRST_OPEN as true and finish, so the guide closes whenever it leaves the foreground.
 */
package com.norrebex.cloudvideo.common.sc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.GuideViewPagerAdapter;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class SCGuideActivity extends BaseActivity {
    ViewPager vpGuide;
    private List<View> views;
    private ImageView btnGui;
    /**
     * Index of the selected page, updated only by PageChangeListener; the swipe check compares it
     * with the last index.
     */
    int currentItem;
    private GuideViewPagerAdapter adapter;
    // 引导页布局id
    private static final int[] pics = {
            R.layout.sc_guide_view1,
            R.layout.sc_guide_view2,
            R.layout.sc_guide_view3};
    private String str_View;// 判断从星村主页进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        str_View = getIntent().getStringExtra("view");
        views = new ArrayList<View>();
        v1 = LayoutInflater.from(this).inflate(R.layout.sc_guide_view1, null);
        v2 = LayoutInflater.from(this).inflate(R.layout.sc_guide_view2, null);
        v3 = LayoutInflater.from(this).inflate(R.layout.sc_guide_view3, null);
        btnGui = (ImageView) v3.findViewById(R.id.btn_guide);
        views.add(v1);
        views.add(v2);
        views.add(v3);
        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        adapter = new GuideViewPagerAdapter(views);
        vpGuide.setAdapter(adapter);
        vpGuide.addOnPageChangeListener(new PageChangeListener());
        vpGuide.setOnTouchListener(new View.OnTouchListener() {

            float startX;
            float endX;
            float startY;
            float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only down and up are handled: the down point is the swipe start, and a move with
                // no down event leaves the old start values in place.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 设置初始位置
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endX = event.getX();
                        endY = event.getY();

                        WindowManager sc_wm = (WindowManager) getApplicationContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        Point screen = new Point();
                        sc_wm.getDefaultDisplay().getSize(screen);
                        int screen_width = screen.x;
                        // Example: a screen 1080 px wide gives a threshold of 270 (integer
                        // division); going from x 900 to x 600 covers 300, which is enough to
                        // leave the guide.
                        if (currentItem == views.size() - 1) {
                            // 左滑
                            if (startX - endX > 0
                                    && startX - endX >= (screen_width / 4)) {
                                enterStarActivity();
                            }
                        }
                        break;
                }
                // Returning false lets the ViewPager still get the touch, so normal paging keeps
                // working.
                return false;
            }
        });
        btnGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterStarActivity();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 保存标识到sp文件
        SPUtils.saveBoolean("FIRST_OPEN", true);
        finish();
    }

    private void enterStarActivity() {
        //判断是从星村页面进入
        if (str_View != null && str_View.equals("main")) {
            // With "view" set to "main", the PackageConfig checks are tried in order and the first
            // true one wins; if none holds, AppMainActivity opens.
            if (new PackageConfig(MainApp.mPackageNanme)
                    .gotoPackageByXingCun()) {
                Intent intent = new Intent(SCGuideActivity.this, SCMainActivity.class);
                startActivity(intent);
            } else if (new PackageConfig(MainApp.mPackageNanme)
                    .gotoPackageByVal()) {
                Intent intent = new Intent(SCGuideActivity.this, TopMainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SCGuideActivity.this, AppMainActivity.class);
                startActivity(intent);
            }
        } else {
            // Without the "main" extra, the screen is TopMainActivity or LoginActivity, chosen by
            // one PackageConfig check.
            if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion()) {
                Intent intent = new Intent(SCGuideActivity.this, TopMainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(SCGuideActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }
        // 保存标识到sp文件,启动Activity,并关闭这个Activity
        SPUtils.saveBoolean("FIRST_OPEN", true);
        finish();
    }

    View v1, v2, v3;

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        // 页面滚动时调用
        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        // 页面被选中时调用
        @Override
        public void onPageSelected(int position) {
            // The only place currentItem changes; the swipe-to-leave check in onTouch depends on
            // it.
            currentItem = position;
        }

        // VIewPager状态改变时调用
        @Override
        public void onPageScrollStateChanged(int position) {
        }

    }
}
