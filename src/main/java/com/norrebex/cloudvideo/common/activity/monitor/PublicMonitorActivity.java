/*
 * Shows the public camera list. onCreate picks one of two layouts by package variant, binds the
 * title, back button and list, and attaches an SCMonitorAdapter; onStart then fills it with a
 * fixed two-camera group built here. Tapping a row starts LiveVideoPlayerActivity for that
 * camera's stream. The activity also serves as the click listener, finishing on the back button.
 * onCamerasLoaded, the base-class hook, replaces the list's adapter with a MonitorAdapter filled
 * from the first group of the result.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseMonitorActivity;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult.DMSCamera;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult.DMSCameraGroup;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.util.ArrayList;

public class PublicMonitorActivity extends BaseMonitorActivity implements View.OnClickListener {
    private static final String TAG = "PublicMonitorActivity";

    private ListView listView;
    private MonitorAdapter mPublicMonitorAdapt;
    private ImageView iv_back;

    private RelativeLayout no_list;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both layout variants must contain the ids used in inCreateView, or the later setup calls
        // fail on null views.
        boolean b = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (b) {
            setContentView(R.layout.sc_activity_public_monitor);
        } else {
            setContentView(R.layout.activity_public_monitor);
        }

        // Runs before the adapter is built, because the adapter constructor takes listView and
        // no_list, which this method assigns.
        inCreateView();


        adapter = new SCMonitorAdapter(PublicMonitorActivity.this, no_list, listView);
        listView.setAdapter(adapter);

    }

    /**
     * Assigned only in onCreate; onStart reads it to supply the camera group.
     */
    SCMonitorAdapter adapter;


    @Override
    protected void onStart() {
        super.onStart();
        // Each start replaces the adapter's data with a freshly built copy of the same fixed
        // group.
        if (adapter != null) {
            adapter.setItem(getDMSCameraGroup());
        }
    }

    private void inCreateView() {
         TextView tv=(TextView)findViewById(R.id.tv_title);
       // The title text comes from the base class's setTitle, which is given the launching intent.
       String sss= setTitle(getIntent());
        tv.setText(sss);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.lv_public_monitor);

        no_list = (RelativeLayout) findViewById(R.id.no_list);

        iv_back.setOnClickListener(this);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the list's current adapter, so rows work whichever adapter is attached; the
                // items must be DMSCamera objects.
                DMSCamera c = (DMSCamera) listView.getAdapter().getItem(position);
                Intent videoCallIntent = new Intent(PublicMonitorActivity.this , LiveVideoPlayerActivity.class);
                // The camera's icon URL is what goes out under the deviceID key.
                videoCallIntent.putExtra("deviceID", c.getIconUrl());
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.putExtra("playUrl", c.getPlayUrl());
                ELog.i(TAG, "start video play activity");
                startActivity(videoCallIntent);
            }
        });

    }


    @Override
    public void onClick(View v) {

        // Only iv_back is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    /**
     * Returns a new group on each call with two fixed cameras, each with a name, an icon key and
     * an RTSP URL.
     */
    private DMSCameraGroup getDMSCameraGroup() {
        DMSCameraGroup dmsCameraGroup = new DMSCameraGroup();
        dmsCameraGroup.setGroupName("public");
        ArrayList<DMSCamera> cameras = new ArrayList<DMSCamera>();
        DMSCamera dmsCamera = new DMSCamera();
        dmsCamera.setName("监控1");
        dmsCamera.setIconUrl("PublicMonitor01");
        dmsCamera.setPlayUrl("rtsp://203.0.113.10:9558/1524984429488");
        cameras.add(dmsCamera);


        dmsCamera = new DMSCamera();
        dmsCamera.setName("监控2");
        dmsCamera.setIconUrl("PublicMonitor02");
        dmsCamera.setPlayUrl("rtsp://203.0.113.10:9558/1524984251033");
        cameras.add(dmsCamera);


        dmsCameraGroup.setCameras(cameras);
        return dmsCameraGroup;
    }


    @Override
    protected void onCamerasLoaded(GetDMSCamerasResult result) {

        // When the result is null, its code is not 0, or its list is empty, the adapter keeps a
        // null group, so the list shows the no_list placeholder.
        MonitorAdapter adapter = new MonitorAdapter(PublicMonitorActivity.this, no_list, listView);
        if (result != null && result.getResult() == 0 && result.getList().size() > 0) {
            adapter.setItem((DMSCameraGroup) result.getList().get(0));
        }

        // No listeners are registered on this adapter, so its replay taps do nothing.
        listView.setAdapter(adapter);

    }
}
