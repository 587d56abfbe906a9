/*
 * Hosts the address list. The activity sets its layout, sizes the status-bar spacer, and then
 * places an AddressListFragment into R.id.content. setChioceItem first asks the fragment manager
 * for a fragment already in that container, so after a restore the existing one is reused rather
 * than a second one being added.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.address.AddressListFragment;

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
        // The field is still null on every fresh instance, because setChioceItem runs only from
        // onCreate; this lookup is therefore what finds a fragment that the manager recreated.
        if (mFourthFragment == null) {
            mFourthFragment = (AddressListFragment) fragmentManager.findFragmentById(R.id.content);
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A fragment restored by the fragment manager is reused and shown; otherwise a new one is
        // added here.
        if (mFourthFragment == null) {
            mFourthFragment = new AddressListFragment();
            fragmentTransaction.add(R.id.content, mFourthFragment);
        } else {
            fragmentTransaction.show(mFourthFragment);
        }
        fragmentTransaction.commit();
    }
}
