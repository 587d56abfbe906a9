/*
 * Fragment that only inflates its fragment_circle_friends layout, without attaching it to the
 * container, and adds no views, data or listeners of its own.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrebex.cloudvideo.common.R;

public class CircleFriendsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_circle_friends,container,false);
    }
}
