package com.norrebex.cloudvideo.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 通话页的 ViewPager 适配器: 与 TitleFragmentPagerAdapter 相同, 每页一个 Fragment, 标题按同样的顺序给出。
 */
public class CallFragmentPagerAdapter extends TitleFragmentPagerAdapter {
    public CallFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
