/*
 * Shows two child pages, a member list and a call history, in a tabbed ViewPager, and tells each
 * page when it appears or disappears. Page swipes and this fragment's own start, resume, pause,
 * stop and hide events all go through onShowSubFragment. That method tracks the current and
 * previous positions, so the page that was showing comes back after a pause or hide. When the view
 * is built, the group GUID and type from the activity intent are stored in AppConfig. getMembers
 * turns the member list page's members into a map keyed by GUID.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.adapter.CallFragmentPagerAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FamilyCallFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "FamilyCallFragment";

    private View FourthView;
    private Activity mActivity;
    private MembersListFragment membersListFragment = new MembersListFragment();
    private CallHistoryFragment callHistoryFragment = new CallHistoryFragment();

    /**
     * -1 means no child page is showing; 0 is the member list and 1 the call history, matching the
     * order the pages are added to the adapter.
     */
    private int currentShowingFragmentPosition = -1;
    /**
     * Holds the page that was showing before the last switch. After onPause sets the current
     * position to -1, this is the page that onResume or un-hiding brings back.
     */
    private int lastShowingFragmentPosition = -1;

    private Map<String, UMSUser> MemberMap;
    private List<UMSUser> Members;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Both layouts must contain the tab_address and viewpager ids, because the lookups below
        // use them whichever one is inflated.
        boolean checkResult = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (checkResult) {
            FourthView = inflater.inflate(R.layout.sc_fragment_group_show, container, false);
        } else {
            FourthView = inflater.inflate(R.layout.fragment_group_show, container, false);
        }

        TabLayout tabLayout = (TabLayout) FourthView.findViewById(R.id.tab_address);
        final ViewPager viewpager = (ViewPager) FourthView.findViewById(R.id.viewpager);
        // The order of this list fixes positions 0 and 1, which onShowSubFragment switches on.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(membersListFragment);
        fragments.add(callHistoryFragment);
        callHistoryFragment.setFamilyCallFragment(this);
        CallFragmentPagerAdapter adapter = new CallFragmentPagerAdapter(getChildFragmentManager(), fragments, new String[]{"成员列表", "通话记录"});
        viewpager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewpager);


        // Assumes the activity was started with extras carrying groupGUID and groupGroupType;
        // these go into the shared AppConfig before any child page loads.
        Bundle bundle = mActivity.getIntent().getExtras();
        String GrpGUID = bundle.getString("groupGUID");
        AppConfig.getInstance(mActivity).setGrpGUID(GrpGUID);
        String GroupType = bundle.getString("groupGroupType");
        AppConfig.getInstance(mActivity).setGroupType(GroupType);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ELog.i(TAG, "select position " + position);
                onShowSubFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        return FourthView;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Copies the member list page's current members into MemberMap, keyed by user GUID, and
     * returns that map, or null when the page has no list. The map is kept between calls, so
     * entries from earlier calls stay, and a duplicate GUID keeps its last member.
     */
    public Map<String, UMSUser> getMembers() {
        if (membersListFragment != null) {
            Members = membersListFragment.getMembers();
            if (Members != null) {
                if (MemberMap == null) {
                    MemberMap = new HashMap<>();
                }
                for (int i = 0; i < Members.size(); i++) {
                    Log.i("CallHistory", Members.get(i).getUserGUID() + ":" + Members.get(i).getNickName() + Members.get(i).getIconUrl());
                    MemberMap.put(Members.get(i).getUserGUID(), Members.get(i));
                }
                return MemberMap;

            }
        }
        return null;
    }

    /**
     * Does nothing if the position is already showing; -1 matches no case, so it only hides.
     * Example: current 0, position -1 gives onDisappear on the member list, then last=0 and
     * current=-1.
     */
    private void onShowSubFragment(int position) {
        if (currentShowingFragmentPosition != position) {
            switch (currentShowingFragmentPosition) {
                case 0:
                    membersListFragment.onDisappear();
                    break;
                case 1:
                    callHistoryFragment.onDisappear();
                    break;
            }

            switch (position) {
                case 0:
                    membersListFragment.onAppear();
                    break;
                case 1:
                    callHistoryFragment.onAppear();
                    break;
            }

            lastShowingFragmentPosition = currentShowingFragmentPosition;
            currentShowingFragmentPosition = position;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the first start shows page 0. Later starts leave it to onResume, because by then
        // onPause has saved a page to restore.
        if (lastShowingFragmentPosition == -1) {
            onShowSubFragment(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // onPause has already set the position to -1, so this call normally changes nothing.
        onShowSubFragment(-1);
    }

    @Override
    public void onPause() {
        super.onPause();

        onShowSubFragment(-1);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example: after a pause, last=0, so page 0 reappears and last becomes -1.
        if (lastShowingFragmentPosition != -1) {
            onShowSubFragment(lastShowingFragmentPosition);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            onShowSubFragment(-1);
        } else {
            if (lastShowingFragmentPosition != -1) {
                onShowSubFragment(lastShowingFragmentPosition);
            }
        }
    }

}
