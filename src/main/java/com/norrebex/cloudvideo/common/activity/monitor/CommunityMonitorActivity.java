/*
 * Shows the community camera list, and from a picked time opens a 30-minute playback window for
 * one camera. onCreate picks one of two layouts by package variant, binds the views, and attaches
 * an SCMonitorAdapter; onStart then gives that adapter a fixed two-camera group built here.
 * Tapping a row opens LiveVideoPlayerActivity for that camera's stream. onCamerasLoaded, the
 * base-class hook, swaps in a MonitorAdapter filled from the first group of the result. That
 * adapter's replay button stores the camera's GUID in a field, and the date picker callback reads
 * it later to start BackSowingActivity.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aitangba.pickdatetime.DatePickDialog;
import com.aitangba.pickdatetime.OnSureListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseMonitorActivity;
import com.norrebex.cloudvideo.common.sc.adapter.SCMonitorAdapter;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult.DMSCamera;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult.DMSCameraGroup;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CommunityMonitorActivity extends BaseMonitorActivity implements View.OnClickListener {

    private static final String TAG = "CommunityMonitorActivity";

    private ListView listView;
    private LinearLayout lin_back;
    private MonitorAdapter mCommunityMonitorAdapt;

    private RelativeLayout no_list;
    /**
     * Written by the replay-button handler just before the date picker opens and read in onSure,
     * so it holds the GUID of the row most recently tapped; it is null until a replay button is
     * pressed.
     */
    private String GUID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag picks the layout variant; both layouts must contain the ids that inCreateView
        // looks up, or findViewById returns null and the setup calls fail.
        boolean b = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (b) {
            setContentView(R.layout.sc_activity_community_monitor);
        } else {
            setContentView(R.layout.activity_community_monitor);
        }
        // Must run before the adapter is built, because it assigns listView and no_list, which the
        // adapter constructor takes.
        inCreateView();


        adapter = new SCMonitorAdapter(CommunityMonitorActivity.this, no_list, listView);
        listView.setAdapter(adapter);


    }


    /**
     * Package-private and assigned only in onCreate; onStart checks it for null before use.
     */
    SCMonitorAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and on every return to the foreground, so each start hands
        // the adapter a freshly built copy of the same fixed group.
        if (adapter != null) {
            adapter.setItem(getDMSCameraGroup());
        }
    }

    private void inCreateView() {
        listView = (ListView) findViewById(R.id.cameraList);
        no_list = (RelativeLayout) findViewById(R.id.no_list);
        TextView title = (TextView) findViewById(R.id.tv_title);
        String name = setTitle(getIntent());
        title.setText(name);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from whatever adapter the list holds now, so taps work both
                // before and after onCamerasLoaded swaps adapters; the cast requires that
                // adapter's items to be DMSCamera objects.
                DMSCamera c = (DMSCamera) listView.getAdapter().getItem(position);
                Intent videoCallIntent = new Intent(CommunityMonitorActivity.this, LiveVideoPlayerActivity.class);
                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                videoCallIntent.putExtra("playUrl", c.getPlayUrl());
                // The camera's icon URL, not a GUID, is what goes out under the deviceID key.
                videoCallIntent.putExtra("deviceID", c.getIconUrl());
                ELog.i(TAG, "start video play activity");
                videoCallIntent.putExtra("controlPower", false);
                startActivity(videoCallIntent);
            }

        });
    }

    /**
     * Finishes the activity only for the iv_back id; any other view id falls through the switch
     * and does nothing.
     */
    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Builds a new group with the same two cameras on every call, each with a name, an icon key
     * and an RTSP play URL; GUID is never set on these cameras.
     */
    private DMSCameraGroup getDMSCameraGroup() {
        DMSCameraGroup dmsCameraGroup = new DMSCameraGroup();
        dmsCameraGroup.setGroupName("community");
        ArrayList<DMSCamera> cameras = new ArrayList<DMSCamera>();
        DMSCamera dmsCamera = new DMSCamera();
        dmsCamera.setName("南大门");
        dmsCamera.setIconUrl("CommunityMonitor01");
        dmsCamera.setPlayUrl("rtsp://203.0.113.10:9558/1524984429488");
        cameras.add(dmsCamera);


        // Reassigning the variable leaves the first camera unchanged, because the list already
        // holds a reference to that object.
        dmsCamera = new DMSCamera();
        dmsCamera.setName("喷泉游园");
        dmsCamera.setIconUrl("CommunityMonitor02");
        dmsCamera.setPlayUrl("rtsp://203.0.113.10:9558/1524984251033");
        cameras.add(dmsCamera);


        dmsCameraGroup.setCameras(cameras);
        return dmsCameraGroup;
    }

    @Override
    protected void onCamerasLoaded(GetDMSCamerasResult result) {

        // A new adapter is built on every callback. When the result is null, its code is not 0, or
        // its list is empty, cameraGroup stays null, getCount returns 0, and the no_list
        // placeholder is shown.
        MonitorAdapter adapter = new MonitorAdapter(CommunityMonitorActivity.this, no_list, listView);
        if (result != null && result.getResult() == 0 && result.getList().size() > 0) {
            // Only the first group of the result is shown; any later groups are ignored.
            adapter.setItem((DMSCameraGroup) result.getList().get(0));
        }


        listView.setAdapter(adapter);
        adapter.setChecked(new MonitorAdapter.onChecked() {
            @Override
            public void CheckedChanged(int position, boolean isChecked) {
                // Concatenates the position with the boolean text, so checking row 1 shows
                // "1true".
                Toast.makeText(getApplicationContext(), position + String
                        .valueOf(isChecked), Toast.LENGTH_SHORT)

                        .show();
            }
        });
        adapter.buttonSetOnclick(new MonitorAdapter.ButtonInterface() {
            @Override
            public void onclick(View view, int position) {
                DMSCamera c = (DMSCamera) listView.getAdapter().getItem(position);
                // Stored before the dialog opens because the date picker's onSure callback runs
                // later and reads GUID from this field.
                GUID = c.getGUID();
                // The five values go unchanged to the dialog builder's setTypes.
                showDatePickDialog(1, 2, 4, 8, 16);

            }
        });
    }

    /**
     * 显示日期选择器
     */
    private void showDatePickDialog(int... style) {
        //当前时间
        Calendar todayCal = Calendar.getInstance();
        //起始时间，年份减1
        Calendar startCal = Calendar.getInstance();
        //结束时间，年份加1
        Calendar endCal = Calendar.getInstance();
        // The picker range runs from one year before now to one year after now, and it opens on
        // the current moment.
        startCal.add(Calendar.YEAR, -1);
        endCal.add(Calendar.YEAR, 1);

        new DatePickDialog.Builder()
                .setTypes(style)
                .setCurrentDate(todayCal.getTime())
                .setStartDate(startCal.getTime())
                .setEndDate(endCal.getTime())
                .setOnSureListener(new OnSureListener() {
                    @Override
                    public void onSure(Date date) {
                        String str = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
                        // date2 is half an hour before the chosen time
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        // Calendar handles rollover, so a pick of 00:10 gives date2 23:40 on the
                        // previous day, not an invalid time.
                        cal.add(Calendar.MINUTE, -30);
                        Date date2 = cal.getTime();
                        String str2 = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date2);
                        Intent AppActivity = new Intent(CommunityMonitorActivity.this,
                                BackSowingActivity.class);
                        AppActivity.putExtra("guid", GUID);
                        // Replacing the space turns "yyyy-MM-dd HH:mm" into "yyyy-MM-ddTHH:mm";
                        // "date" is the end of the window and "date2" is its start, 30 minutes
                        // earlier.
                        AppActivity.putExtra("date", str.replaceAll(" ", "T"));
                        AppActivity.putExtra("date2", str2.replaceAll(" ", "T"));
                        startActivity(AppActivity);
                    }
                })
                .show(CommunityMonitorActivity.this);
    }
}
