package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.address.AddressListFragment;

/**
 * Holds AddressListFragment in the R.id.content container.
 */
public class AddressListActivity extends BaseFragmentActivity {

    private AddressListFragment mFourthFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_address_list_activity);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        setChioceItem();
    }

    /**
     * 设置选择项
     */
    private void setChioceItem() {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On the first call the fragment is null, so it is always added here; show is reached only
        // if this runs again on the same instance.
        if (mFourthFragment == null) {
            mFourthFragment = new AddressListFragment();
            fragmentTransaction.add(R.id.content, mFourthFragment);
        } else {
            fragmentTransaction.show(mFourthFragment);
        }
        fragmentTransaction.commit();
    }
}
