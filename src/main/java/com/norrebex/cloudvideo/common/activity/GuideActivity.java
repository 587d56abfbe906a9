/*
 * Shows four inflated guide pages in a ViewPager and leaves for the next screen from the button on
 * the last page or from a left swipe on the last page covering at least a quarter of the screen
 * width. The page listener keeps currentItem equal to the shown page so the touch listener can
 * tell when the last page is visible. enterStarActivity picks the target: with a "view" extra of
 * "main" it chooses SCMainActivity, TopMainActivity or AppMainActivity by PackageConfig checks,
 * otherwise TopMainActivity or LoginActivity. FIRST_OPEN is saved as true on leaving and in
 * onPause, which also finishes the activity.
 */
package com.norrebex.cloudvideo.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.GuideViewPagerAdapter;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    private List<View> views;
    private GuideViewPagerAdapter adapter;
    int currentItem;
    private String str_View;

    //对应的id
    private static final int[] pics = {R.layout.guide_view1, R.layout.guide_view2, R.layout.guide_view3, R.layout.guide_view4};
    View v1;
    View v2;
    View v3;
    View v4;
    ViewPager vpGuide;

    private Button btnGui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // Chooses the destination in enterStarActivity; null or any value other than "main" takes
        // the non-main path.
        str_View = getIntent().getStringExtra("view");


        views = new ArrayList<View>();
        // 初始化引导页视图列表
        v1 = LayoutInflater.from(this).inflate(R.layout.guide_view1, null);
        v2 = LayoutInflater.from(this).inflate(R.layout.guide_view2, null);
        v3 = LayoutInflater.from(this).inflate(R.layout.guide_view3, null);
        v4 = LayoutInflater.from(this).inflate(R.layout.guide_view4, null);

        // The enter button is looked up in v4's own hierarchy because the inflated pages are not
        // part of the activity layout.
        btnGui = (Button) v4.findViewById(R.id.btn_guide);


        // The order of adds is the page order, so index views.size() - 1 is v4, the page the swipe
        // check tests for.
        views.add(v1);
        views.add(v2);
        views.add(v3);
        views.add(v4);

        vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        //初始化Adapter
        adapter = new GuideViewPagerAdapter(views);

        vpGuide.setAdapter(adapter);
        //绑定回调
        vpGuide.addOnPageChangeListener(new PageChangeListener());

        // Returns false so the ViewPager still receives each event and pages normally; the
        // listener only records the down and up points.
        vpGuide.setOnTouchListener(new View.OnTouchListener() {

            float startX;
            float startY;
            float endX;
            float endY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();

                        break;
                    case MotionEvent.ACTION_UP:
                        // 在最后一个页面
                        // 向左滑进入主页
                        endX = event.getX();
                        endY = event.getY();
                        //获得手机分辨率尺寸
                        WindowManager windowManager = (WindowManager) getApplicationContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        Point size = new Point();
                        windowManager.getDefaultDisplay().getSize(size);
                        int width = size.x;

                        // Example: on a 1080-pixel-wide screen width / 4 is 270, so on the last
                        // page lifting 300 pixels left of the touch-down point leaves, 200 pixels
                        // does not, and a rightward swipe gives a negative difference and never
                        // leaves.
                        if (currentItem == views.size() - 1 && startX - endX > 0 && startX - endX >= width / 4) {
                            enterStarActivity();
                        }

                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        //进入主页的Button回调
        btnGui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterStarActivity();
            }
        });

    }

    //回调监听
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Kept so the touch listener knows when the last page is showing.
            currentItem = position;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, including switching to another app, marks the guide as seen and closes it, so
        // the guide is not resumed.
        SPUtils.saveBoolean("FIRST_OPEN", true);
        finish();
    }

    private void enterStarActivity() {
        Intent intent = null;
        // Null-checked first because the extra is optional.
        if (str_View != null && str_View.equals("main")) {
            PackageConfig config = new PackageConfig(MainApp.mPackageNanme);
            if (config.gotoPackageByXingCun()){
                intent = new Intent(GuideActivity.this, SCMainActivity.class);
                startActivity(intent);
            }else if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByVal()) {
                    intent = new Intent(GuideActivity.this, TopMainActivity.class);
                    startActivity(intent);
            } else {
                intent = new Intent(GuideActivity.this, AppMainActivity.class);
                startActivity(intent);
            }
        } else {
            // Without the "main" extra, that package variant opens TopMainActivity and every other
            // variant opens LoginActivity.
            if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion())
                intent = new Intent(GuideActivity.this, TopMainActivity.class);
            else
                intent = new Intent(GuideActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        SPUtils.saveBoolean("FIRST_OPEN", true);
        finish();
    }

}
