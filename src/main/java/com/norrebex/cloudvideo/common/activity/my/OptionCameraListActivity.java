package com.norrebex.cloudvideo.common.activity.my;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.OptionCameraShowListAdapter;
import com.norrebex.cloudvideo.util.OptionCameraStatusBroadCast;
import com.norrebex.cloudvideo.util.SPUtils;

import fenzhi.nativecaller.NativeCaller;

import ipcam.demo.bean.CameraParamsBean;
import ipcam.demo.client.BridgeService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地 P2P 摄像头列表: 列出添加过的摄像头和连接状态 (状态由 camera_status_change 广播更新),
 * "添加摄像头" 进入配网页添加, 行上的设置图标在摄像头在线时进入摄像头设置。摄像头保存在 SPUtils 里。
 */
public class OptionCameraListActivity extends BaseActivity {
    private static final int REQUEST_ADD_CAMERA = 1;
    /**
     * NetworkMatchingCameraActivity 添加成功时的结果码
     */
    private static final int RESULT_CAMERA_ADDED = 201;
    private static final String SP_KEY_CAMERAS = "option_camera_list";
    private OptionCameraShowListAdapter mAdapter;
    private BridgeService mBridgeService;
    private OptionCameraStatusBroadCast mStatusBroadCast;

    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
            mStatusBroadCast = new OptionCameraStatusBroadCast(mAdapter, mBridgeService, OptionCameraListActivity.this);
            registerReceiver(mStatusBroadCast, new IntentFilter("camera_status_change"));
            mAdapter.UpdateAllCamera(mBridgeService);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBridgeService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button btnAdd = new Button(this);
        btnAdd.setText("添加摄像头");
        TextView noInfoView = new TextView(this);
        noInfoView.setText("暂无摄像头");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(btnAdd);
        root.addView(noInfoView);
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);

        mAdapter = new OptionCameraShowListAdapter(this, noInfoView);
        mAdapter.notifyAdapter(loadCameras(), false);
        mAdapter.setOnItemClickListener(new OptionCameraShowListAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position, List<OptionCameraListEntity> myLiveList) {
                // 点一行: 不在线的摄像头重新连接
                OptionCameraListEntity camera = myLiveList.get(position);
                if (camera.getOptionMainCameraStatus() != 2) {
                    NativeCaller.StartP2P(camera.getDid(), camera.getUser(), camera.getPass(), 1);
                }
            }
        });
        recyclerView.setAdapter(mAdapter);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OptionCameraListActivity.this, NetworkMatchingCameraActivity.class);
                intent.putExtra(NetworkMatchingCameraActivity.ShowType, NetworkMatchingCameraActivity.ShowAddType);
                startActivityForResult(intent, REQUEST_ADD_CAMERA);
            }
        });
        for (OptionCameraListEntity camera : mAdapter.getMyLiveList()) {
            NativeCaller.StartP2P(camera.getDid(), camera.getUser(), camera.getPass(), 1);
        }
        bindService(new Intent(this, BridgeService.class), mConn, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (mStatusBroadCast != null) {
            unregisterReceiver(mStatusBroadCast);
        }
        unbindService(mConn);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_CAMERA && resultCode == RESULT_CAMERA_ADDED && data != null) {
            String did = data.getStringExtra("cameraid");
            String user = data.getStringExtra("camera_user");
            String pwd = data.getStringExtra("camera_pwd");
            // 已有同一个 did 的摄像头时不再添加
            if (mAdapter.addCamera(data.getStringExtra("camera_name"), did, user, pwd)) {
                saveCameras();
                NativeCaller.StartP2P(did, user, pwd, 1);
            }
        }
    }

    /**
     * 摄像头在线 (P2P 状态 2) 时返回它的连接参数; 不在线时提示并返回 null
     */
    public CameraParamsBean isOnline(OptionCameraListEntity camera) {
        CameraParamsBean cpb = mBridgeService == null ? null : mBridgeService.getCamera(camera.getDid());
        if (cpb == null || cpb.status != 2) {
            Toast.makeText(this, R.string.p2p_status_offline, Toast.LENGTH_SHORT).show();
            return null;
        }
        return cpb;
    }

    private List<OptionCameraListEntity> loadCameras() {
        List<OptionCameraListEntity> cameras = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(SPUtils.getString(SP_KEY_CAMERAS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                OptionCameraListEntity camera = new OptionCameraListEntity();
                camera.setOptionMainCameraName(json.optString("name"));
                camera.setDid(json.optString("did"));
                camera.setUser(json.optString("user"));
                camera.setPass(json.optString("pwd"));
                cameras.add(camera);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cameras;
    }

    private void saveCameras() {
        JSONArray array = new JSONArray();
        try {
            for (OptionCameraListEntity camera : mAdapter.getMyLiveList()) {
                array.put(new JSONObject().put("name", camera.getOptionMainCameraName()).put("did", camera.getDid())
                        .put("user", camera.getUser()).put("pwd", camera.getPass()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SPUtils.saveString(SP_KEY_CAMERAS, array.toString());
    }
}
