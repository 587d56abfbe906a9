/*
 * Walks a user through putting a camera on Wi-Fi, then either returns the camera's details to the
 * caller or shows and edits the camera's video and audio encoding settings. A step index drives
 * optionNext, which hides every panel and then shows the one for the current step: tip images, a
 * Wi-Fi form, a QR code with a sound-wave broadcast and a UDP listener, the settings list, or the
 * add-camera form. The Wi-Fi credentials go out both as a QR code and as repeated audio tones.
 * Meanwhile a background thread waits for a UDP report carrying the camera id, then switches to
 * the add form on the UI thread. Settings traffic goes through a bound BridgeService; its replies
 * reach P2PMsgHandler keyed by message number, and each change sends the whole encoding object and
 * is followed by a re-read. The static did ties these paths together: it comes from the intent or
 * the UDP report and is passed to every command.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.CameraBaseActivity;
import com.norrebex.cloudvideo.common.adapter.OptionListAdapter;
import com.norrebex.cloudvideo.common.adapter.OptionVideoExpandableListAdapter;
import com.norrebex.cloudvideo.common.bean.CameraAudioEncodeInfoEntity;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionOneLevelListItemEntity;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionTwoLevelListItemEntity;
import com.norrebex.cloudvideo.common.bean.VideoEncodeEntity;
import com.norrebex.cloudvideo.util.CodeUtils;
import com.norrebex.cloudvideo.util.OptionCameraServiceStub;
import com.norrebex.util.ELog;
import com.google.gson.Gson;
import com.google.zxing.WriterException;

import ipcam.demo.bean.JSONStructProtocal;
import ipcam.demo.client.BridgeService;
import ipcam.demo.utils.Cmds;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import voice.StringEncoder;
import voice.decoder.DataDecoder;
import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;
import voice.encoder.VoicePlayerListener;

/**
 * 摄像头配网：通过声波和二维码发送wifi信息，并通过UDP广播接收配置结果
 */

public class NetworkMatchingCameraActivity extends CameraBaseActivity {
    /**
     * Intent extra key whose value picks the entry mode in initData; the next three constants are
     * its accepted values. Add mode starts before step 0 and walks the tips, Create mode opens
     * straight on the add-camera form, and Info mode opens on the encoding settings list.
     */
    public static final String ShowType = "option camera";
    public static final String ShowAddType = "option add";
    public static final String ShowCreateType = "option create";
    public static final String ShowInfoType = "option info";
    private Button optionNext;
    private ImageView optionsTips;
    private ImageView optionQRcodeImageViewId;
    private View optionInputItem;
    private View optionQRCodeItem;
    private View optionStepItem;
    private ListView optionListInfoView;
    ExpandableListView optionListInfoViewID;
    private EditText optionInputWifiUserViewID;
    private EditText optionInputWifiPasswordViewID;
    private View optionInputWifiTips1;
    private View optionInputWifiTips2;
    /**
     * Result intent built when the add form is confirmed; it is handed back with result code 201.
     */
    private Intent data;
    /**
     * Sound-wave player, created anew by each StartConfig run; stopAudioWave does nothing until it
     * is non-null.
     */
    VoicePlayer player;
    private SeekBar netWorkMatchingCameraFootSeekBarVoiceViewID;
    private OptionVideoExpandableListAdapter option60ExpandableListAdapter;
    private OptionListAdapter optionListInfos;
    private TextView netWorkMatchingCameraFootTextViewVoiceViewID;
    private final String netWorkMatchingCameraFootTextViewVoiceText = "设备声音：";
    /**
     * Current wizard step, from -1 (none yet) to 7. Steps 0–4 show tips, with 3 being the Wi-Fi
     * form; 5 shows the QR code and starts both broadcasts; 6 is the settings list; 7 is the
     * add-camera form. The buttons only move it within -1..5, while 6 and 7 are entered from
     * initData or from the UDP report.
     */
    private int NextNum = -1;
    private ProgressDialog cfgProgressDialog;
    private boolean configFinished = true;
    public BridgeService mBridgeService;
    private OptionCameraServiceStub mServiceStub;
    /**
     * Static, so the camera id outlives this instance and is shared with any other instance in the
     * process. It is filled from the intent or from the UDP report's DID, and every camera command
     * reads it.
     */
    private static String did;
    private int CameraType = 1;
    private String firstJson;
    private JSONStructProtocal mJSONStructProtocal = new JSONStructProtocal();
    private String TAG = "Option60Activity";
    /**
     * Last video encoding object read from the camera. Child clicks edit it in place and send it
     * back whole, so a 1057 reply must have filled it before any child can be clicked.
     */
    private VideoEncodeEntity videoEncodeBean;
    /**
     * Stream channel that value edits target. It starts at 0, and a click on a stream-type child
     * changes it.
     */
    private int EncChType = 0;
    /**
     * Last audio settings read from the camera. The volume seek bar edits its DecVol and sends the
     * whole object back.
     */
    private CameraAudioEncodeInfoEntity cameraAudioEncodeInfoEntity;
    /**
     * Device type taken from the intent in Create mode and returned unchanged in the add result.
     */
    private int mDevType = 0;
    //绑定Service
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to BridgeService's own binder type, which only works for a
            // binding to that service.
            BridgeService.ControllerBinder myBinder = (BridgeService.ControllerBinder) service;
            mBridgeService = myBinder.getBridgeService();
            // Binding completes after onCreate has returned, so the stub is only made here. Until
            // then mServiceStub is null, and every command guarded by a null check is silently
            // skipped.
            mServiceStub = new OptionCameraServiceStub(P2PMsgHandler);
            // Registers the stub so that the service delivers camera replies to P2PMsgHandler.
            mBridgeService.setServiceStub(mServiceStub);
            // initData runs inside onCreate, before this callback can be delivered on the main
            // thread, so its own request found no stub. When Create or Info mode has already set
            // the id, the video and audio settings are therefore fetched here.
            if (did != null) {
                Cmds.getIpcVideoEncReq(mServiceStub, did);
                Cmds.getIpcAudioEncSetReq(mServiceStub, did);
            }
        }
    };

    //处理摄像机通过P2P返回的消息
    @SuppressLint("HandlerLeak")
    private Handler P2PMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created on the main thread with the activity, so replies may touch
            // views directly. Each message carries the reply text under "json" and is dispatched
            // on msg.what.
            Bundle bd = msg.getData();
            int msgType = msg.what;
            firstJson = bd.getString("json");
            String mDID = bd.getString("uuid");
            JSONObject jsonData = null;
            // Parses the payload without its final character. If parsing fails, the message is
            // dropped before the switch.
            String json = firstJson.substring(0, firstJson.length() - 1);
            try {
                jsonData = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (null == jsonData) {
                return;
            }
            Log.i(TAG, "json=" + json.toString());
            switch (msgType) {
                //视频编码设置回复
                case 1055: {
                    int ret;
                    try {
                        ret = jsonData.getInt("ret");
                        // A successful update is followed by a fresh read, whose 1057 reply
                        // rebuilds the list from the values the camera now holds.
                        if (ret == 0) {
                            Cmds.getIpcVideoEncReq(mServiceStub, did);
                        } else {
                            Toast.makeText(NetworkMatchingCameraActivity.this, "更新失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                //视频编码获取回复
                case 1057: {
                    int ret;
                    try {
                        ret = jsonData.getInt("ret");
                        if (ret == 0) {
                            Gson gson = new Gson();
                            // The whole parsed object is kept so that later edits can be sent back
                            // with every other field and channel intact.
                            videoEncodeBean = gson.fromJson(json, VideoEncodeEntity.class);
                            VideoEncodeEntity.AVEncVideoEncodeBean.VideoEncodeBeanItem videoEncodeBeanItem;
                            int index = 0;
                            // Shows the first entry when it is channel 0, otherwise the second.
                            // For example, a list ordered [EncCh 1, EncCh 0] shows entry 1, the
                            // channel 0 one. That case needs at least two entries.
                            if (videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(0).getEncCh() == 0) {
                                index = 0;
                            } else {
                                index = 1;
                            }
                            videoEncodeBeanItem = videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(index);
                            option60ExpandableListAdapter.setInfos(getInfo(videoEncodeBeanItem));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                //音频编码设置回复
                case 1059: {
                    int ret;
                    try {
                        ret = jsonData.getInt("ret");
                        // If the camera rejects the volume change, or the reply cannot be read,
                        // the audio settings are read again. The 1061 reply then puts the seek bar
                        // back to the device's value.
                        if (ret != 0) {
                            Cmds.getIpcAudioEncSetReq(mServiceStub, did);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Cmds.getIpcAudioEncSetReq(mServiceStub, did);
                    }
                }
                break;
                //音频编码获取回复
                case 1061: {
                    Log.i(TAG, "IPC_AUDIO_ENC_GET_RESP json=" + json.toString());
                    Gson gson = new Gson();
                    // Keeps the parsed audio settings for the seek bar, which edits and resends
                    // them. Until this reply arrives, releasing the seek bar has no effect.
                    cameraAudioEncodeInfoEntity = gson.fromJson(json, CameraAudioEncodeInfoEntity.class);

                    if (cameraAudioEncodeInfoEntity.getRet() == 0) {
                        // Label and seek bar both show DecVol; a DecVol of 60, for example, shows
                        // "设备声音：60".
                        netWorkMatchingCameraFootTextViewVoiceViewID.setText(netWorkMatchingCameraFootTextViewVoiceText + cameraAudioEncodeInfoEntity.get_$AVEncAudioEncodeInfo230().getDecVol());
                        netWorkMatchingCameraFootSeekBarVoiceViewID.setProgress(cameraAudioEncodeInfoEntity.get_$AVEncAudioEncodeInfo230().getDecVol());
                    }
                }
                break;
                //格式化sd卡回复
                case 1508: {
                    int ret;
                    try {
                        ret = jsonData.getInt("ret");
                        if (ret == 0) {
                            Toast.makeText(NetworkMatchingCameraActivity.this, "格式化sd卡成功", Toast.LENGTH_LONG).show();
                        } else if (ret == 1050) {
                            Toast.makeText(NetworkMatchingCameraActivity.this, "未插入sd卡", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NetworkMatchingCameraActivity.this, "格式化sd卡失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(NetworkMatchingCameraActivity.this, "格式化sd卡失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
                //恢复出厂设置回复
                case 1103: {
                    int ret;
                    try {
                        ret = jsonData.getInt("ret");
                        if (ret == 0) {
                            Toast.makeText(NetworkMatchingCameraActivity.this, "恢复出厂设置成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(NetworkMatchingCameraActivity.this, "恢复出厂设置失败", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(NetworkMatchingCameraActivity.this, "恢复出厂设置失败" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                // Replies 2103 and 2107 are only logged.
                case 2103: {
                    ELog.i(TAG, "firstJson=" + firstJson + "json=" + json);
                }
                break;
                case 2107: {
                    ELog.i(TAG, "GB===json===" + jsonData.toString());
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_matching_camera);
        BridgeServiceRunning();
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        // The binding is requested before the views exist, but its callback cannot run until
        // onCreate returns, so the views and the starting step are ready by then.
        bindService(intent, mConn, BIND_AUTO_CREATE);
        initView();
        // Must follow initView, because it writes to the input fields and calls optionNext, which
        // touches every panel.
        initData();
    }

    /**
     * 值与中文名称互相转换
     *
     * @param en
     * @return
     */
    private String ENToCN(String en) {
        // Maps in both directions between setting keys, stream numbers and display names. For
        // example, "IFrame" gives "帧间隔", "帧间隔" gives "IFrame", and "1" gives "辅码流". Any key not
        // listed yields an empty string.
        String CN = "";
        switch (en) {
            case "Encode":
                CN = "视频编码";
                break;
            case "IFrame":
                CN = "帧间隔";
                break;
            case "FrameRate":
                CN = "视频帧率";
                break;
            case "RateCtrl":
                CN = "减速器";
                break;
            case "Bitrate":
                CN = "视频码率";
                break;
            case "主码流(定时)":
                CN = "0";
                break;
            case "辅码流":
                CN = "1";
                break;
            case "0":
                CN = "主码流(定时)";
                break;
            case "1":
                CN = "辅码流";
                break;
            case "视频码率":
                CN = "Bitrate";
                break;
            case "帧间隔":
                CN = "IFrame";
                break;
        }
        return CN;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MainActivity onDestroy()");
        // Unbinds, detaches this screen's stub from the service when one was obtained, and halts
        // the sound broadcast and UDP listener so neither outlives the activity.
        unbindService(mConn);
        if (mBridgeService != null) {
            mBridgeService.unbindSetNull(mServiceStub);
        }
        stopAudioWave();
        stopSocketThread();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initData() {
        // The ShowType extra selects the starting step. Add mode keeps step -1, so the first press
        // of the next button shows step 0. Create mode takes id, name and device type from the
        // intent and opens the add form at once. Info mode opens the settings list and sends a
        // video read only if the service is already bound.
        switch (getIntent().getStringExtra(ShowType)) {
            case ShowCreateType:
                did = getIntent().getStringExtra("cameraid");
                optionInputWifiUserViewID.setText(getIntent().getStringExtra("camera_name"));
                mDevType = getIntent().getIntExtra("device_type", 0);
                NextNum = 7;
                optionNext();
                break;
            case ShowAddType:
                break;
            case ShowInfoType:
                NextNum = 6;
                optionNext();
                did = getIntent().getStringExtra("cameraid");
                if (mServiceStub != null) {
                    Cmds.getIpcVideoEncReq(mServiceStub, did);
                }
                break;
        }
    }

    /**
     * Returns the connected network's SSID with every double quote removed, so a quoted SSID such
     * as "HomeNet" becomes HomeNet. With no connection info it returns an empty string. Step 3
     * uses it to prefill the Wi-Fi name field.
     */
    private String getWifiName() {
        WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMgr.getConnectionInfo();
        String wifiId = info != null ? info.getSSID() : "";
        String wuString = wifiId.replaceAll("\"", "");
        return wuString;
    }

    private void initView() {
        // Sizes the spacer at the top of the title bar to getStatusBarHeight().
        findViewById(R.id.commonTitleImageStatusBarHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        //初始化
        cfgProgressDialog = new ProgressDialog(this);
        optionNext = (Button) findViewById(R.id.optionNext);
        optionsTips = (ImageView) findViewById(R.id.optionsTips);
        optionQRCodeItem = findViewById(R.id.optionQRCodeItem);
        optionStepItem = findViewById(R.id.optionStepItem);
        optionQRcodeImageViewId = (ImageView) findViewById(R.id.optionQRcodeImageViewId);
        optionListInfoView = (ListView) findViewById(R.id.optionListInfoView);
        optionInputWifiTips1 = findViewById(R.id.optionInputWifiTips1);
        optionInputWifiTips2 = findViewById(R.id.optionInputWifiTips2);

        //输入组
        optionInputItem = findViewById(R.id.optionInputItem);
        optionListInfoViewID = (ExpandableListView) findViewById(R.id.optionListInfoViewID);
        View NetWorkMatchingListInfoFooterView = LayoutInflater.from(this)
                .inflate(R.layout.network_matching_camera_foot_item, null);
        // The footer is appended below the settings list. It holds factory reset, SD format,
        // device volume, and two buttons with empty handlers.
        optionListInfoViewID.addFooterView(NetWorkMatchingListInfoFooterView);
        NetWorkMatchingListInfoFooterView.findViewById(R.id.networkMatchingCameraFootFactoryResetOptionViewId)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset and format are sent only once the service is bound; their replies
                        // arrive as 1103 and 1508 in P2PMsgHandler.
                        if (mServiceStub != null) {
                            Cmds.restoreDeviceFactorySetting(mServiceStub, did);
                        }
                    }
                });
        NetWorkMatchingListInfoFooterView.findViewById(R.id.networkMatchingCameraFootFormatDeviceSDCardViewId)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mServiceStub != null) {
                            Cmds.formatDeviceSDCard(mServiceStub, did);
                        }
                    }
                });
        NetWorkMatchingListInfoFooterView.findViewById(R.id.networkMatchingCameraFootCreateOption60ViewId)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        NetWorkMatchingListInfoFooterView.findViewById(R.id.networkMatchingCameraFootShowGbViewId)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        netWorkMatchingCameraFootSeekBarVoiceViewID = (SeekBar) NetWorkMatchingListInfoFooterView.findViewById(R.id.netWorkMatchingCameraFootSeekBarVoiceViewID);
        netWorkMatchingCameraFootTextViewVoiceViewID = (TextView) NetWorkMatchingListInfoFooterView.findViewById(R.id.netWorkMatchingCameraFootTextViewVoiceViewID);

        netWorkMatchingCameraFootSeekBarVoiceViewID.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Acts only after a 1061 reply has filled the audio settings. On release the new
                // level replaces DecVol, the label updates at once and the whole object is sent. A
                // failing 1059 reply triggers a re-read that restores the device's value.
                if (cameraAudioEncodeInfoEntity != null) {
                    cameraAudioEncodeInfoEntity.get_$AVEncAudioEncodeInfo230().setDecVol(seekBar.getProgress());
                    netWorkMatchingCameraFootTextViewVoiceViewID.setText(netWorkMatchingCameraFootTextViewVoiceText + seekBar.getProgress());
                    Cmds.setIpcAudioEncSetReq(mServiceStub, did, new Gson().toJson(cameraAudioEncodeInfoEntity));
                }
            }
        });
        optionInputWifiUserViewID = (EditText) findViewById(R.id.optionInputWifiUserViewID);
        optionInputWifiPasswordViewID = (EditText) findViewById(R.id.optionInputWifiPasswordViewID);

        // Input and QR panels start hidden and the tip image shown; optionNext later decides
        // visibility per step.
        optionInputItem.setVisibility(View.GONE);
        optionQRCodeItem.setVisibility(View.GONE);
        optionsTips.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.commonTitleTextViewTitle)).setText("配置摄像头");

        findViewById(R.id.commonTitleImageBarBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back steps down only while the step is 0–5, so from 0 it drops to -1. From -1, 6
                // or 7 it closes the screen instead.
                if (NextNum >= 0 && NextNum < 6) {
                    NextNum--;
                    optionNext();
                } else {
                    finish();
                }
            }
        });

        optionNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NextNum == 7) {
                    Log.d(TAG, "btnAdd.setOnClickListener ");
                    String strDevName = optionInputWifiUserViewID.getText().toString();
                    // The user defaults to "admin"; in Create mode it comes from the intent extra
                    // named "admin".
                    String strUser = "admin";
                    if (getIntent().getStringExtra(ShowType).equals(ShowCreateType)) {
                        strUser = getIntent().getStringExtra("admin");
                    }
                    String strPsw = optionInputWifiPasswordViewID.getText().toString();
                    String strDID = did;
                    // Checks name, then id, then user, and only the first empty one is reported.
                    if (strDevName.length() == 0) {
                        Toast.makeText(getApplicationContext(),
                                NetworkMatchingCameraActivity.this.getString(R.string.input_camera_name),
                                Toast.LENGTH_SHORT).show();
                    } else if (strDID.length() == 0) {
                        Toast.makeText(getApplicationContext(),
                                NetworkMatchingCameraActivity.this.getString(R.string.input_camera_id),
                                Toast.LENGTH_SHORT).show();
                    } else if (strUser.length() == 0) {
                        Toast.makeText(getApplicationContext(),
                                NetworkMatchingCameraActivity.this.getString(R.string.input_camera_user),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Returns the name, id, user and device type, plus a fixed password and a
                        // fixed flag, under result code 201, then closes.
                        data = new Intent();
                        data.putExtra("camera_name", strDevName);
                        data.putExtra("cameraid", strDID);
                        data.putExtra("camera_user", strUser);
                        data.putExtra("camera_pwd", "admin");
                        data.putExtra("device_type", mDevType);
                        data.putExtra("Flag", "aaa");
                        NetworkMatchingCameraActivity.this.setResult(201, data);
                        NetworkMatchingCameraActivity.this.finish();
                    }
                } else if (NextNum <= 4) {
                    NextNum++;
                    optionNext();
                }
            }
        });

        //option60信息显示
        option60ExpandableListAdapter = new OptionVideoExpandableListAdapter(this, null);
        optionListInfoViewID.setAdapter(option60ExpandableListAdapter);
        optionListInfoViewID.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // A child with no English name is a value to apply; otherwise its English name is
                // a channel number to switch to.
                String EnTwoInfoName = option60ExpandableListAdapter.getChild(groupPosition, childPosition).getEnTwoInfoName();
                if (EnTwoInfoName == null) {
                    // Edits the entry whose EncCh matches EncChType. Group numbers follow
                    // getInfo's order: 1 is Encode, 2 IFrame, 3 FrameRate and 4 Bitrate. Choosing
                    // "1024" under group 4, for example, sets that entry's Bitrate to 1024.
                    for (int i = 0; i < videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().size(); i++) {
                        if (videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i).getEncCh() == EncChType) {
                            switch (groupPosition) {
                                case 1:
                                    videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i).setEncode(option60ExpandableListAdapter.getChild(groupPosition, childPosition).getTwoInfoName());
                                    break;
                                case 2:
                                    videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i).setIFrame(Integer.parseInt(option60ExpandableListAdapter.getChild(groupPosition, childPosition).getTwoInfoName()));
                                    break;
                                case 3:
                                    videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i).setFrameRate(Integer.parseInt(option60ExpandableListAdapter.getChild(groupPosition, childPosition).getTwoInfoName()));
                                    break;
                                case 4:
                                    videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i).setBitrate(Integer.parseInt(option60ExpandableListAdapter.getChild(groupPosition, childPosition).getTwoInfoName()));
                                    break;
                            }
                            // The whole object, every channel included, is sent. The camera's 1055
                            // reply then triggers a re-read that refreshes the list.
                            Gson gson = new Gson();
                            Log.i(TAG, "gson.toJson=" + gson.toJson(videoEncodeBean).toString());
                            if (mServiceStub != null) {
                                Cmds.setIpcVideoEncReq(mServiceStub, did, gson.toJson(videoEncodeBean).toString());
                            }
                            return false;
                        }
                    }
                } else {
                    // A stream-type child carries "0" or "1". The list is rebuilt from the
                    // matching entry without contacting the camera, and later edits target that
                    // channel.
                    EncChType = Integer.parseInt(EnTwoInfoName);
                    for (int i = 0; i < videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().size(); i++) {
                        if (videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i).getEncCh() == EncChType) {
                            option60ExpandableListAdapter.setInfos(getInfo(videoEncodeBean.get_$AVEncVideoEncode153().getVideoEncode().get(i)));
                            break;
                        }
                    }
                }
                return false;
            }
        });
    }

    private void optionNext() {
        // Resets the screen before showing the step: every panel is hidden, the tip image comes
        // back for steps up to 4, and any sound broadcast and UDP listener are stopped, so leaving
        // step 5 by any route ends both.
        optionInputItem.setVisibility(View.GONE);
        optionQRCodeItem.setVisibility(View.GONE);
        optionListInfoView.setVisibility(View.GONE);
        optionListInfoViewID.setVisibility(View.GONE);
        optionsTips.setVisibility(View.GONE);
        if (NextNum <= 4) {
            optionsTips.setVisibility(View.VISIBLE);
        }
        stopAudioWave();
        stopSocketThread();
        // Restores the normal button background, which step 7 replaces with the finishing one.
        optionNext.setBackgroundResource(R.drawable.option60_btn_nextbutton);
        switch (NextNum) {
            case 0:
                optionsTips.setImageResource(R.drawable.option_step_1);
                break;
            case 1:
                optionsTips.setImageResource(R.drawable.option_step_2);
                break;
            case 2:
                optionsTips.setImageResource(R.drawable.option_step_3);
                break;
            case 3:
                // Step 3 swaps the tip image for the Wi-Fi form, prefilled with the current SSID;
                // the password comes from the user.
                optionsTips.setVisibility(View.GONE);
                optionInputItem.setVisibility(View.VISIBLE);
                optionInputWifiUserViewID.setText(getWifiName());
                break;
            case 4:
                optionsTips.setImageResource(R.drawable.option_step_4);
                break;
            case 5:
                //更改布局为二维码输入
                optionInputWifiTips1.setVisibility(View.VISIBLE);
                optionInputWifiTips2.setVisibility(View.VISIBLE);
                // The logo is overlaid on the QR code. The content is the fixed text "01105", the
                // SSID, the fixed text "08", then the password, all read from the form filled at
                // step 3.
                final Bitmap beforeLogoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_);
                QRCode(beforeLogoBitmap, "01105"+optionInputWifiUserViewID.getText().toString()+"08"+optionInputWifiPasswordViewID.getText().toString(), optionQRcodeImageViewId);
                optionQRCodeItem.setVisibility(View.VISIBLE);
                // stopSocketThread above always clears the receiver, so each visit starts a fresh
                // thread, since a Java thread cannot be started twice.
                if (mBroadcastReciever == null)
                    mBroadcastReciever = new BroadCastUdp();
                mBroadcastReciever.start();
                // The same credentials are also played as sound while the listener waits for the
                // report.
                StartConfig();
                break;
            case 6:
                optionListInfoViewID.setVisibility(View.VISIBLE);
                // Step 6 hides the next button, leaving only the list, its footer and the back
                // button.
                optionNext.setVisibility(View.GONE);
                break;
            case 7:
                optionsTips.setVisibility(View.GONE);
                optionInputItem.setVisibility(View.VISIBLE);
                optionStepItem.setVisibility(View.VISIBLE);
                // Step 7 reuses the Wi-Fi fields for the camera name and a fixed, unfocusable
                // masked password.
                optionInputWifiUserViewID.setHint("请出入摄像头名称");
                optionInputWifiPasswordViewID.setHint("请出入摄像头密码");
                optionInputWifiPasswordViewID.setText("************");
                optionInputWifiPasswordViewID.setFocusable(false);
                optionInputWifiTips1.setVisibility(View.INVISIBLE);
                optionInputWifiTips2.setVisibility(View.INVISIBLE);
                optionNext.setBackgroundResource(R.drawable.option60_btn_overbutton_end_bg);
                break;
        }
    }

    /**
     * 开始wifi声波配置
     */
    public void StartConfig() {
        //声波配置
        StringEncoder se = new StringEncoder() {
            @Override
            public byte[] string2Bytes(String _s) {
                byte[] bytes = null;
                try {
                    bytes = _s.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return bytes;
            }

            @Override
            public String bytes2String(byte[] _bytes, int _off, int _len) {
                String s = null;
                try {
                    s = new String(_bytes, _off, _len, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return s;
            }
        };
        // Installs a UTF-8 conversion on the voice library's encoder and decoder, so non-ASCII
        // SSIDs and passwords are turned into bytes as UTF-8.
        DataEncoder.setStringEncoder(se);
        DataDecoder.setStringDecoder(se);
        //将媒体音量调到最大音量的70%
        autoSetAudioVolumn();
        //频率
        int freqs[] = new int[19];
        int baseFreq = 4000;
        for (int i = 0; i < freqs.length; i++) {
            freqs[i] = baseFreq + i * 150;
        }
        player = new VoicePlayer();
        player.setFreqs(freqs);
        // SSID and password are captured once here, so edits made after the broadcast starts do
        // not change what is replayed.
        final String wifi_ssid = optionInputWifiUserViewID.getText().toString();
        final String wifi_pwd = optionInputWifiPasswordViewID.getText().toString();
        player.setListener(new VoicePlayerListener() {
            @Override
            public void onPlayStart(VoicePlayer arg0) {

            }

            @Override
            public void onPlayEnd(VoicePlayer arg0) {
                // Each finished play schedules another one 2.5 s later until index reaches 20. The
                // credentials therefore play at most 21 times: the first play below plus 20
                // repeats. stopAudioWave ends the loop early by setting index to 20 and clearing
                // the handler.
                if (index < 20) {
                    index++;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            player.play(DataEncoder.encodeSSIDWiFi(wifi_ssid, wifi_pwd), 1, 1000);
                        }
                    }, 2500);
                }
            }
        });
        // Resetting the counter gives a restarted broadcast its full number of repeats.
        index = 0;
        player.play(DataEncoder.encodeSSIDWiFi(wifi_ssid, wifi_pwd), 1, 1000);
    }

    /**
     * 停止UDP广播接收线程
     */
    private void stopSocketThread() {
        // Clearing mStarting and closing the socket lets a thread blocked in receive wake with an
        // exception and leave its loop. The join waits at most 100 ms, and the field is cleared
        // even if the thread is still finishing.
        if (null != mBroadcastReciever) {
            mBroadcastReciever.mStarting = false;
            mBroadcastReciever.closesocket();
            mBroadcastReciever.interrupt();
            try {
                mBroadcastReciever.join(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mBroadcastReciever = null;
        }
    }

    /**
     * 生成视频编码信息列表
     *
     * @param videoEncodeBeanItem
     */
    private List<CameraVideoOptionOneLevelListItemEntity> getInfo(VideoEncodeEntity.AVEncVideoEncodeBean.VideoEncodeBeanItem videoEncodeBeanItem) {
        // Builds the five groups the settings list shows, in the order the child-click handler
        // relies on: stream type, codec, I-frame interval, frame rate, bitrate. Codec and frame
        // rate get null child lists, so they show a value but offer no choices. Returns null for a
        // null entry. EncCh 1 with FrameRate 25, for example, shows "辅码流" and "25fps".
        List<CameraVideoOptionOneLevelListItemEntity> infos = null;
        if (videoEncodeBeanItem == null) return null;
        infos = new ArrayList<>();
        CameraVideoOptionOneLevelListItemEntity optionListInfo = new CameraVideoOptionOneLevelListItemEntity();
        optionListInfo.setTwoListInfos(new ArrayList<CameraVideoOptionTwoLevelListItemEntity>());
        optionListInfo.setOneInfoName("码流类型");
        optionListInfo.setEnOneInfoName("EncCh");
        // Stream type is shown through ENToCN, and each of its children pairs a display name with
        // "0" or "1", which the click handler reads as the channel number.
        optionListInfo.setSelectContent(ENToCN("" +videoEncodeBeanItem.getEncCh()));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity(ENToCN("0"), "0"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity(ENToCN("1"), "1"));
        infos.add(optionListInfo);
        optionListInfo = new CameraVideoOptionOneLevelListItemEntity();
        optionListInfo.setTwoListInfos(null);
        optionListInfo.setOneInfoName("视频编码");
        optionListInfo.setEnOneInfoName("Encode");
        optionListInfo.setSelectContent(videoEncodeBeanItem.getEncode());
        infos.add(optionListInfo);
        optionListInfo = new CameraVideoOptionOneLevelListItemEntity();
        optionListInfo.setTwoListInfos(new ArrayList<CameraVideoOptionTwoLevelListItemEntity>());
        optionListInfo.setOneInfoName("帧间隔");
        optionListInfo.setEnOneInfoName("IFrame");
        optionListInfo.setSelectContent(videoEncodeBeanItem.getIFrame() + "");
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("20"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("25"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("30"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("40"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("50"));
        infos.add(optionListInfo);
        optionListInfo = new CameraVideoOptionOneLevelListItemEntity();
        optionListInfo.setTwoListInfos(null);
        optionListInfo.setOneInfoName("视频帧率");
        optionListInfo.setEnOneInfoName("FrameRate");
        optionListInfo.setSelectContent(videoEncodeBeanItem.getFrameRate() + "fps");
        infos.add(optionListInfo);
        //视频码率
        optionListInfo = new CameraVideoOptionOneLevelListItemEntity();
        optionListInfo.setTwoListInfos(new ArrayList<CameraVideoOptionTwoLevelListItemEntity>());
        optionListInfo.setOneInfoName("视频码率");
        optionListInfo.setEnOneInfoName("Bitrate");
        optionListInfo.setSelectContent(videoEncodeBeanItem.getBitrate() + "");
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("512"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("1024"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("2048"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("3072"));
        optionListInfo.getTwoListInfos().add(new CameraVideoOptionTwoLevelListItemEntity("4096"));
        infos.add(optionListInfo);
        return infos;
    }

    /**
     * 二维码生成
     *
     * @param beforeLogoBitmap
     * @param content
     * @param cImageView
     * @return
     */
    private Bitmap QRCode(Bitmap beforeLogoBitmap, String content, ImageView cImageView) {
        // Places the logo on the rounded background, encodes the content into a code carrying that
        // image, and shows it in the given view. If encoding fails, a toast appears and the view
        // keeps its previous image. The result is delivered through the view, and the method
        // returns null.
        Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.option60_setting_code_fillet);
        Bitmap afterBitmap = CodeUtils.getInstance().modifyLogo(bgBitmap, beforeLogoBitmap);
        Bitmap lastBitmap = null;
        try {
            lastBitmap = CodeUtils.getInstance().createCode(content, afterBitmap);
        } catch (WriterException e) {
            Log.e("error", e.getMessage());
            Toast.makeText(NetworkMatchingCameraActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
        if (lastBitmap != null) {
            cImageView.setImageBitmap(lastBitmap);
        }
        return null;
    }

    //UDP广播接收
    BroadCastUdp mBroadcastReciever = null;

    /**
     * UDP广播接收类
     */
    public class BroadCastUdp extends Thread {
        /**
         * The report is awaited on port 8601, and datagrams longer than the 1024-byte buffer are
         * truncated to it.
         */
        private int DEFAULT_PORT = 8601;
        private final int MAX_DATA_PACKET_LENGTH = 1024;
        private byte[] buffer = new byte[MAX_DATA_PACKET_LENGTH];
        /**
         * Loop flag: stopSocketThread clears it from the UI thread, and this thread clears it
         * after a successful report.
         */
        public boolean mStarting = true;
        private DatagramSocket udpSocket;

        public BroadCastUdp() {

        }

        public void closesocket() {
            if (udpSocket != null) {
                udpSocket.close();
            }
        }

        public void run() {

            DatagramPacket recivedata;
            try {
                // If the port cannot be bound, the thread logs the error and ends, and step 5
                // keeps showing the QR code with no listener.
                udpSocket = new DatagramSocket(DEFAULT_PORT);
                recivedata = new DatagramPacket(buffer, buffer.length);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return;
            }

            while (mStarting) {
                try {
                    udpSocket.receive(recivedata);
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    continue;
                }

                if (recivedata.getLength() == 0)
                    continue;

                // Bytes are decoded with the platform's default charset.
                String json = new String(buffer, 0, recivedata.getLength());//广播返回配置结果
                Log.d(TAG, "Broadcast recieve " + recivedata.getLength() + " bytes");
                configFinished = true;
                Log.d(TAG, "json:" + json);
                JSONObject jsonData = null;
                try {
                    // Expects {"SmLinkReport":{"Status":...,"IP":...,"DID":...}}. A status of
                    // "IpSetting" is ignored, and malformed packets or missing keys are logged
                    // before waiting for the next packet.
                    jsonData = new JSONObject(json);
                    if (null != jsonData) {
                        JSONObject smlr = jsonData.getJSONObject("SmLinkReport");
                        String status = smlr.getString("Status");
                        if (status.contentEquals("IpSetting")) {

                        } else if (status.contentEquals("IpOk")) {
                            // On "IpOk" the progress dialog is dismissed if showing, the reported
                            // DID becomes the camera id, and the sound broadcast stops.
                            if (cfgProgressDialog != null && cfgProgressDialog.isShowing())
                                cfgProgressDialog.dismiss();

                            String ip = smlr.getString("IP");
                            did = smlr.getString("DID");
                            Log.d(TAG, "status:" + status + " ip:" + ip + " did:" + did);
                            stopAudioWave();

                            if (udpSocket.isClosed() == false)
                                udpSocket.close();
                            // optionNext touches views, so the switch to step 7 is posted to the
                            // UI thread. That call also runs stopSocketThread, which waits briefly
                            // for this thread to finish.
                            runOnUiThread(new Runnable() {//完成设置 进入添加摄像头步骤
                                public void run() {
                                    NextNum = 7;
                                    optionNext();
                                }
                            });
                            mStarting = false;
                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Closes the socket on every exit from the loop once binding has succeeded.
            if (udpSocket != null) {
                udpSocket.close();//关闭udp
            }
        }
    }

    /**
     * 将媒体音量设为最大音量的70%
     */
    public void autoSetAudioVolumn() {
        // With a maximum of 15, for example, the volume becomes (int)(10.5) = 10. Flag 0 changes
        // it without showing the system volume UI.
        AudioManager mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (max * 0.7), 0);
    }

    /**
     * 停止声波配置
     */
    private void stopAudioWave() {
        if (null != player) {
            // Setting index to 20 stops onPlayEnd from scheduling another play. Clearing handler
            // drops any replay already queued, since in this class the handler carries only those
            // replays.
            index = 20;
            Log.e(TAG, "-------------------stop audio wave------------------------");
            player.stop();
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Main-thread handler for the delayed replays, and index counts how many have been scheduled;
     * both belong to the broadcast in StartConfig.
     */
    Handler handler = new Handler();
    int index = 0;
}
