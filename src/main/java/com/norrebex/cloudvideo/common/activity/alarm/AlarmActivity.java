/*
 * Shows alarm records as a two-tab screen. onCreate sets up a window with no title bar and a
 * transparent status bar. initData then builds parallel lists of tab titles and fragments, and
 * initView binds them to a ViewPager whose tabs come from a TabLayout. The pager adapter reads
 * both lists by position, so index i of the title list labels the fragment at index i.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends AppCompatActivity{
    private TextView titleText;
    private ImageView iv_back,add_friend, add_friend_scanning;

    private List<Fragment> myFragment;
    private List<String> myTitle;
    private TabLayout myTabLayout;
    private ViewPager myViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fourth);
        // setStatusBarColor exists only from API 21, hence the guard; the flags let the layout
        // draw beneath the transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // initData must run first, because initView sizes the pager and builds its adapter from
        // the lists that initData fills.
        initData();
        initView();
    }

    private void initData()
    {
        myTitle = new ArrayList<>();
        myTitle.add("未处理");
        myTitle.add("已处理");
        myFragment = new ArrayList<>();
        myFragment.add(new UnOperationFragment());
        myFragment.add(new OperationFragment());
    }

    //设置初始化函数initView()
    private void initView() {
        titleText = (TextView)findViewById(R.id.txt_title);
        titleText.setText("报警信息");
        iv_back = (ImageView)findViewById(R.id.iv_back);
        // The header layout carries back and add buttons that this screen hides; INVISIBLE keeps
        // their space, so the title does not shift.
        iv_back.setVisibility(View.INVISIBLE);
        add_friend_scanning = (ImageView)findViewById(R.id.add_friend_scanning);
        add_friend_scanning.setVisibility(View.INVISIBLE);
        add_friend = (ImageView)findViewById(R.id.add_friend);
        add_friend.setVisibility(View.INVISIBLE);
        myTabLayout = (TabLayout) findViewById(R.id.tab_address);
        myViewPager = (ViewPager) findViewById(R.id.viewpager);
        // With two fragments this limit is 2, so neither page is destroyed while the other is
        // shown.
        myViewPager.setOffscreenPageLimit(myFragment.size());
        myViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return myFragment.get(position);
            }

            @Override
            public int getCount() {
                return myFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return myTitle.get(position);
            }
        });
        // The tabs take their labels from getPageTitle and follow the pager's current page.
        myTabLayout.setupWithViewPager(myViewPager);
    }
}
