/*
 * Supplies fragments to a ViewPager and builds custom tab views with a title and a badge count.
 * All three lists are read by the same index, but getCount follows only the fragments list.
 * pageTitles and badgeCounts therefore need at least as many entries as there are fragments.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.view.BadgeView;

import java.util.List;

/**
 * 带消息角标的 Tab 页适配器。fragments, titles and badge counts are index-aligned; the caller
 * changes a count in its list and asks for the tab views again.
 */
public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> fragments;
    private List<String> pageTitles;
    /**
     * Read each time getTabItemView runs, so a tab view shows the count from the moment it was
     * built. Later changes to the list appear only in tab views built afterwards.
     */
    private List<Integer> badgeCounts;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments,
                                      List<String> pageTitles, List<Integer> badgeCounts) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.pageTitles = pageTitles;
        this.badgeCounts = badgeCounts;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    /**
     * Tab 的自定义视图: 标题加角标, 数量为 0 时不显示角标。
     */
    public View getTabItemView(int position) {
        LinearLayout view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(pageTitles.get(position));
        view.addView(title);
        BadgeView badge = new BadgeView(context);
        badge.setTextSize(10);
        // The count is set even when it is 0; setShowNum(false) then hides it. For example, a
        // count of 3 shows 3, and a count of 0 shows nothing.
        badge.setBadgeNum(badgeCounts.get(position));
        badge.setShowNum(badgeCounts.get(position) > 0);
        badge.redraw();
        view.addView(badge);
        return view;
    }
}
