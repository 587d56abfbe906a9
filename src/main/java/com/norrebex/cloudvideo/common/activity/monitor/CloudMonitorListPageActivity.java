/*
 * Lists the recorded time slices of one camera for one day, and plays the slice the user taps. The
 * device GUID and an eight-digit date string arrive in the launching Intent. onCreate sends both
 * to UMS through AsyncInvokeAdapter. asyncInvokeHandler turns a successful reply into one
 * start–end label per slice and keeps the reply in getValidReviewRangeResult. A row tap then
 * builds a playback URL from that stored reply, and opens PlayVideoActivity with it.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.PlayVideoActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetValidReviewRangeResult;

public class CloudMonitorListPageActivity extends BaseActivity {
    /**
     * Tag matched in asyncInvokeHandler to tell which request a reply belongs to.
     */
    private static final String ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE = "ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE";//回看监控
    private ArrayAdapter<String> adapter;
    // 传入监控设备GUID
    public static final String INTENT_KEY_HOST_GUID_IDs = "guid";
    //传入某一天的 时间
    //20180320 传入格式
    public static final String INTENT_KEY_DATE = "date";
    /**
     * Row labels. Index i describes slice i of getValidReviewRangeResult, and the click handler
     * relies on that same order.
     */
    private String[] data = null;
    private String deviceGUID;//传入监控设备GUID
    //时间格式：20180320
    private String startTime;//传入某一天的时间
    /**
     * Set only by the handler. The list has no adapter before then, so no row can be clicked while
     * this is still null.
     */
    private GetValidReviewRangeResult getValidReviewRangeResult;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_monitor_list_page);
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
            ((LinearLayout)findViewById(R.id.top_ll_title)).setBackgroundResource(R.color.title_background);
            findViewById(R.id.iv_right2).setVisibility(View.GONE);
            findViewById(R.id.iv_right1).setVisibility(View.GONE);
        }
        // The extra keys match the ones CloudMonitorActivity uses when it launches this screen.
        deviceGUID = getIntent().getStringExtra(INTENT_KEY_HOST_GUID_IDs);
        startTime = getIntent().getStringExtra(INTENT_KEY_DATE);
        listView = (ListView) findViewById(R.id.lv_fimaly_monitor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL is the reply's base URL plus the slice's start and end times, sent twice
                // under the valid and plain key names, plus the slice's signature. Position
                // indexes the same slice list the labels were built from.
                String url = getValidReviewRangeResult.getBaseUrl()+ "&validStartTime=" + getValidReviewRangeResult.getSlice().get(position).getValidStartTime()
                        + "&validEndTime=" + getValidReviewRangeResult.getSlice().get(position).getValidEndTime()
                        + "&starttime=" + getValidReviewRangeResult.getSlice().get(position).getValidStartTime()
                        + "&endtime=" + getValidReviewRangeResult.getSlice().get(position).getValidEndTime()
                        +"&sig="+getValidReviewRangeResult.getSlice().get(position).getSig();
                Log.i("litao", "CloudMonitorListPageActivity  PlayUrl=" +url);
                // Swaps one fixed host address in the URL for another, after the first log line
                // and before the URL is logged again and handed to the player.
                url = url.replace("10.2.8.36", "203.0.113.10");
                Intent intent = new Intent(CloudMonitorListPageActivity.this, PlayVideoActivity.class);
                intent.putExtra("playurl", url);
                intent.putExtra("useType", "");
                intent.putExtra("screen", 1);
                Log.e("ewebview", "playurl=" + url);
                startActivity(intent);
            }
        });

        // Despite its name, this call requests the review range for the camera and day passed in.
        getBindedAccount();
    }

    public void MyOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getBindedAccount() {
        AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Reads deviceGUID and startTime, so it must run after onCreate has read them from
                // the Intent.
                return UMSInteractive.getInstance().getValidReviewRange(deviceGUID, startTime);
            }
        }, ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE, asyncInvokeHandler);
    }


    /**
     * Bound to the UI thread's looper because it is created with the no-argument constructor
     * during field initialisation, so the list can be updated directly here.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_GET_VALID_REVIEW_RANGE:
                    if (result instanceof GetValidReviewRangeResult) {
                        getValidReviewRangeResult = (GetValidReviewRangeResult) result;
                        if (getValidReviewRangeResult != null) {
                            switch (getValidReviewRangeResult.getResult()) {
                                case 0:
                                    // A count of zero leaves the list without an adapter, so
                                    // nothing is shown. The array is sized from getCount, and
                                    // filled from the slice list.
                                    if (getValidReviewRangeResult.getCount() > 0){
                                        data = new String[getValidReviewRangeResult.getCount()];
                                        for (int i = 0; i < getValidReviewRangeResult.getSlice().size() ;i++){
                                            data[i] = "开始时间："+getValidReviewRangeResult.getSlice().get(i).getValidStartTime() + " 结束时间:" + getValidReviewRangeResult.getSlice().get(i).getValidEndTime();
                                        }

                                        // A new adapter replaces any earlier one each time a reply
                                        // arrives.
                                        adapter = new ArrayAdapter<String>(CloudMonitorListPageActivity.this, android.R.layout.simple_expandable_list_item_1, data);
                                        listView.setAdapter(adapter);
                                    }
                                    break;
                                case 1:
                                    // The server's message is preferred. An empty or null message
                                    // falls back to a generic failure text. Result codes other
                                    // than 0 and 1 show nothing.
                                    if (getValidReviewRangeResult.getErrorMessage() != null && getValidReviewRangeResult.getErrorMessage().length()>0){
                                        Toast.makeText(CloudMonitorListPageActivity.this, getValidReviewRangeResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    }else {
                                        Toast.makeText(CloudMonitorListPageActivity.this,"未知错误，获取绑定信息失败",Toast.LENGTH_SHORT).show();
                                    }

                                    break;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
