/*
 * Hosts the unprocessed and processed alarm lists as two tabs under a titled header. onCreateView
 * builds one new fragment of each kind and pairs each with a tab title and a zero badge count. It
 * then hands the three parallel lists to SimpleFragmentPagerAdapter and links the tabs to the
 * pager.
 */
package com.norrebex.cloudvideo.common.activity.alarm;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.SimpleFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class OperationMainFragment extends Fragment{
    private View FourthView;
    TabLayout tabLayout;
    private UnOperationFragment unOperationFragment;
    private OperationFragment operationFragment;
    private List<String> mPageTitleList = new ArrayList<>();
    List<Fragment> fragments = new ArrayList<>();
    private List<Integer> mBadgeCountList = new ArrayList<>();
    private SimpleFragmentPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        FourthView = inflater.inflate(R.layout.fragment_fourth, container, false);
        tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
        ViewPager viewpager = (ViewPager) FourthView.findViewById(R.id.viewpager);
        // Four exceeds the two pages, so both pages stay alive once created.
        viewpager.setOffscreenPageLimit(4);
        TextView txt_title = (TextView) FourthView.findViewById(R.id.txt_title);
        txt_title.setText("接警平台");
        operationFragment = new OperationFragment();
        unOperationFragment = new UnOperationFragment();
        // The lists are fields, so without clearing, a second onCreateView on the same instance
        // would append duplicate tabs.
        fragments.clear();
        mPageTitleList.clear();
        mBadgeCountList.clear();
        fragments.add(unOperationFragment);
        fragments.add(operationFragment);
        mPageTitleList.add("未处理");
        mPageTitleList.add("已处理");
        // Each tab gets one badge count, both starting at zero, so the three lists keep the same
        // length.
        mBadgeCountList.add(0);
        mBadgeCountList.add(0);
        mPagerAdapter = new SimpleFragmentPagerAdapter(getContext(), getFragmentManager(), fragments,
                mPageTitleList, mBadgeCountList);
        viewpager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(viewpager);

        return FourthView;
    }
}
