/*
 * Fetches the camera list for a set-top box on a background thread and hands the result to the
 * subclass through onCamerasLoaded. loadCameras records the serial returned by
 * AsyncInvokeAdapter.invoke, and the handler compares each reply's serial with that record, so
 * only the reply to the latest request is delivered.
 */
package com.norrebex.cloudvideo.common.activity.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.dms.DMSInteractive;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.util.AppManager;

public abstract class BaseMonitorActivity extends BaseActivity {
    private final String GET_DMS_CAMERAS_INVOKE_TYPE = "getDMSCamera";
    /**
     * Holds the serial of the most recent loadCameras call, and stays -1 until the first call.
     */
    private int getDMSCameraSerial = -1;
    @SuppressLint("HandlerLeak")
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case GET_DMS_CAMERAS_INVOKE_TYPE:
                    // A newer loadCameras call overwrites the stored serial, so replies to earlier
                    // requests are dropped here.
                    if (getDMSCameraSerial == invokeSerial) {
                        if (result instanceof GetDMSCamerasResult) {
                            GetDMSCamerasResult getBindedDMSAccountResult = (GetDMSCamerasResult)result;
                            if (getBindedDMSAccountResult == null || getBindedDMSAccountResult.getResult() != 0) {
                                Log.i("monitorActivity","加载数据失败");
                            }
                            // Failed results are only logged and are still delivered, so
                            // onCamerasLoaded must check getResult() itself.
                            onCamerasLoaded(getBindedDMSAccountResult);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String setTitle(Intent intent){
        String titleName = "监控";
        if (intent != null) {
            // Returns the "title" extra of the activity's own intent, which is null when that
            // extra is absent; the default is kept only when the argument is null.
            titleName =getIntent().getStringExtra("title");
        }
        return titleName;
    }

    protected abstract void onCamerasLoaded(GetDMSCamerasResult result);

    protected void loadCameras(final String type) {
        getDMSCameraSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                // Runs off the main thread, and the set-top box id comes from the "stbId" extra of
                // the activity's intent.
                return DMSInteractive.getInstance().getDMSCameras(getIntent().getStringExtra("stbId"),type);
            }
        }, GET_DMS_CAMERAS_INVOKE_TYPE, asyncInvokeHandler);

    }
}
