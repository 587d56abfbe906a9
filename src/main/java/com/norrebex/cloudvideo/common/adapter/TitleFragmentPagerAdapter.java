/*
 * Gives a ViewPager its fragments from a list and each page's title from an array, by the same
 * index.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 带标题的页面适配器, 标题按下标与页面对应, 供 TabLayout 显示。
 */
public class TitleFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private String[] titles;

    public TitleFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.mFragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getCount follows only the fragment list, so a titles array shorter than the list throws
        // ArrayIndexOutOfBoundsException here.
        return titles[position];
    }
}
