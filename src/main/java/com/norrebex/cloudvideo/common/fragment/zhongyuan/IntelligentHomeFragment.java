/*
 * Shows a menu of four tappable entries and opens another screen for three of them. onAttach keeps
 * the host as an Activity. onCreateView inflates the layout and registers the fragment itself as
 * the click listener for all four entries. onClick maps the tapped view's id to a target activity
 * class and starts it through the stored activity, so onAttach must have run before any tap
 * arrives.
 */
package com.norrebex.cloudvideo.common.fragment.zhongyuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.VideoTopMainActivity;
import com.norrebex.cloudvideo.common.sc.SCFimalyCallActivity;
import com.norrebex.util.TextTypefaceUtil;

public class IntelligentHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used in onClick both to build each intent and to start it.
     */
    private Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity: any other Context type makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intelligent_home, container, false);
        view.findViewById(R.id.IntelligentHomeQQTViewID).setOnClickListener(this);
        view.findViewById(R.id.IntelligentHomeQQQViewID).setOnClickListener(this);
        view.findViewById(R.id.IntelligentHomeKJBViewID).setOnClickListener(this);
        view.findViewById(R.id.IntelligentHomeYKQViewID).setOnClickListener(this);
        // Hides the back arrow that the shared title bar layout includes.
        view.findViewById(R.id.iv_back).setVisibility(View.GONE);
        ((TextView) (view.findViewById(R.id.tv_title))).setText(R.string.intelligent_home_title);
        // Gives the title and the hint text view the same typeface.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(view.findViewById(R.id.tv_title),
                view.findViewById(R.id.IntelligentHomeGDHindTextViewID));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays null unless a case below picks a target class, so the null check after the switch
        // decides whether anything launches.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.IntelligentHomeQQTViewID://家庭圈圈
                intent = new Intent(mActivity, VideoTopMainActivity.class);
                break;
            case R.id.IntelligentHomeQQQViewID://亲亲Q
                intent = new Intent(mActivity, SCFimalyCallActivity.class);
                break;
            case R.id.IntelligentHomeKJBViewID://看家宝
                intent = new Intent(mActivity, FimalyMonitorActivity.class);
                break;
            case R.id.IntelligentHomeYKQViewID://遥控器

                break;
        }
        // The fourth entry's case and any unmatched id leave the intent null, so such a tap starts
        // nothing.
        if (intent != null)
            mActivity.startActivity(intent);
    }
}
