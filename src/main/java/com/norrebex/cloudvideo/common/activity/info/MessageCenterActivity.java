/*
 * Shows a user's alarm messages in a list and lets them mark messages read, delete them, or play
 * back the video linked to one. Alarm list, delete, mark-read and playback requests go through
 * HttpFunction, and every reply comes back to one AsyncInvokeHandler keyed by an invokeType
 * string. The activity keeps one counter, index, of selected rows; the adapter's per-item select
 * flags, the counter label, the select-all flag and the enabled state of the buttons are all
 * updated by hand from it. A successful delete or mark-read fetches the list again, and that reply
 * resets the selection and the title count.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.monitor.BackSowingActivity;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.common.adapter.MineRadioAdapter;
import com.norrebex.cloudvideo.common.bean.ReviewPlayUrlBean;
import com.norrebex.cloudvideo.common.view.DividerItemDecoration;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmListResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMBaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives its own button clicks through onClick and row taps from MineRadioAdapter through
 * onItemClickListener; the adapter's list, not mList, holds the rows shown.
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener, MineRadioAdapter.OnItemClickListener {
    /**
     * Values of mEditMode; they are also passed straight to the adapter's setEditMode.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;
    RecyclerView mRecyclerview;
    Button mBtnDelete;
    TextView mTvSelectNum;
    TextView mSelectAll;
    private Button mSelectRead;
    TextView titleImv;
    private LinearLayoutManager mLinearLayoutManager;
    private MineRadioAdapter mRadioAdapter = null;
    /**
     * Never read or written after creation; the rows shown come from
     * mRadioAdapter.getMyLiveList().
     */
    private List<CSMAlarmInfoEntity> mList = new ArrayList<>();
    LinearLayout mLlMycollectionBottomDialog;
    /**
     * Flipped by updataEditMode between check mode and edit mode.
     */
    private int mEditMode = MYLIVE_MODE_CHECK;
    /**
     * Flips on each select-all tap; a row tap sets it once every row is selected and clears it
     * when any row is unselected.
     */
    private boolean isSelectAll = false;
    private AsyncInvokeHandler asyncInvokeHandler;
    /**
     * Progress view for list loading, delete and mark-read; the reply handler hides it.
     */
    private EvmProgress MessageCenTerProgress;
    /**
     * Progress view for the review-range request; while it is visible, onItemClickListener ignores
     * taps.
     */
    private EvmProgress messageCenterEvmProgress;
    private SwipeRefreshLayout gankSwipeRefreshLayout;
    private ArrayList<String> snDeviceArr;
    /**
     * Device sn-to-name map from the intent, handed to the adapter each time the list loads.
     */
    private HashMap<String, String> deviceSnName;
    public static final String SN_DEVICE_KEY = "snDevice";
    public static final String SN_DEVICE_NAME_KEY = "deviceSnAndName";
    /**
     * True only while edit mode was entered by the user, so row taps toggle selection instead of
     * starting playback.
     */
    private boolean editorStatus = false;
    /**
     * Count of rows currently selected; readVideo and deleteVideo lower it as they collect ids,
     * and list reloads reset it to 0.
     */
    private int index = 0;
    TextView mBtnEditor;
    /**
     * Value of the "stbid" intent extra, sent with every alarm list and review-range request.
     */
    private String mStbUserId;
    /**
     * Id, sn and time window of the last row tapped for playback; the review replies read them to
     * open the player and mark that alarm read.
     */
    private long currId;
    private String sn;
    private String startTime;
    private String endTime;

    /**
     * Builds the reply handler once; onCreate calls it after initView but before any request is
     * sent, since each request passes asyncInvokeHandler.
     */
    private void initHandler() {
        if (asyncInvokeHandler == null) {
            asyncInvokeHandler = new AsyncInvokeHandler(this) {
                // Dispatches on the "invokeType" string in the message bundle; the cases must
                // match the strings HttpFunction puts there, spaces included.
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Bundle b = msg.getData();
                    String invokeType = b.getString("invokeType");
                    int invokeSerial = b.getInt("serial");

                    BaseResult result = b.getParcelable("result");
                    switch (invokeType) {
                        // Only hides the progress view here; the rows are filled in Success.
                        case "ASYNC_INVOKE_TYPE_GET_ALARM_LIST"://列表查看
                            MessageCenTerProgress.setVisibility(View.GONE);
                            break;
                        // On result 0 the list is fetched again and edit mode is left; on any
                        // other result the progress is hidden and a failure toast shown. Both
                        // buttons are re-enabled either way.
                        case "delete alarm list"://删除
                            if (result instanceof CSMBaseResult) {
                                CSMBaseResult csmBaseResult = (CSMBaseResult) result;
                                if (csmBaseResult.getResult() == 0) {
                                    HttpFunction.getInstance().getAlarmList(asyncInvokeHandler, "", mStbUserId, "1", "1000");
                                    // Called with true, so leaving edit mode from mode 1 hides the
                                    // bottom bar, resets the label and clears the selection UI.
                                    updataEditMode(true);
                                } else {
                                    MessageCenTerProgress.setVisibility(View.GONE);
                                    BuildUtils.setToast(MessageCenterActivity.this, "删除失败");
                                }
                                mSelectRead.setEnabled(true);
                                mBtnDelete.setEnabled(true);
                            }
                            break;
                        // Same pattern as delete, but edit mode is only left if it is still on,
                        // because mark-read also follows a playback that was started outside edit
                        // mode.
                        case " alarm list readed"://已读
                            if (result instanceof CSMBaseResult) {
                                CSMBaseResult csmBaseResult = (CSMBaseResult) result;
                                if (csmBaseResult.getResult() == 0) {
                                    if (mEditMode == MYLIVE_MODE_EDIT) {
                                        updataEditMode(true);
                                    }
                                    HttpFunction.getInstance().getAlarmList(asyncInvokeHandler, "", mStbUserId, "1", "1000");
                                } else {
                                    MessageCenTerProgress.setVisibility(View.GONE);
                                    BuildUtils.setToast(MessageCenterActivity.this, "标记失败");
                                }
                                mSelectRead.setEnabled(true);
                                mBtnDelete.setEnabled(true);
                            }
                            break;

                        // Handled only when the serial equals HttpFunction.asyncReportSerial and
                        // the result is a review-range result; the progress is hidden in every
                        // case.
                        case "ASYNC_INVOKE_TYPE_ReviewPlay"://回看
                            messageCenterEvmProgress.setVisibility(View.GONE);

                            // 异步调用回调
                            if (invokeSerial == HttpFunction.asyncReportSerial && result instanceof CSMIpcGetReviewRangeResult) {
                                CSMIpcGetReviewRangeResult mReviewRangeResult = (CSMIpcGetReviewRangeResult) result;
                                if (mReviewRangeResult != null) {
                                    // Result 0 with at least one slice opens playback; 0 slices
                                    // and unknown results show the no-recording toast; result 1
                                    // maps the error code to a message.
                                    switch (mReviewRangeResult.getResult()) {
                                        case 0:
                                            if (mReviewRangeResult.getSliceCount() != 0) {
                                                // The player gets sn under the "playUrl" key, with
                                                // the user id and the window built in
                                                // onItemClickListener.
                                                Intent videoCallIntent = new Intent(MessageCenterActivity.this, BackSowingActivity.class);
                                                videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                videoCallIntent.putExtra("playUrl", sn);
                                                videoCallIntent.putExtra("hostUserId", mStbUserId);
                                                videoCallIntent.putExtra("startTime", startTime);
                                                videoCallIntent.putExtra("endTime", endTime);
                                                startActivity(videoCallIntent);
                                                // Marks the played alarm read; the " alarm list
                                                // readed" reply then reloads the list.
                                                HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler, "" + currId);
                                            } else {
                                                BuildUtils.setToast(MessageCenterActivity.this, "该摄像头暂无回看录像");
                                            }
                                            break;
                                        case 1:
                                            String errorMessage = "";
                                            // Error codes 1, 2 and 3 have messages; any other code
                                            // leaves errorMessage empty and the toast is shown
                                            // with empty text.
                                            switch (mReviewRangeResult.getErrorCode()) {
                                                case 1:
                                                    errorMessage = "设备繁忙，请稍后再试";
                                                    break;
                                                case 2:
                                                    errorMessage = "摄像头不在线，请查看连接";
                                                    break;
                                                case 3:
                                                    errorMessage = "连接失败";
                                                    break;
                                            }
                                            BuildUtils.setToast(MessageCenterActivity.this, errorMessage);
                                            break;
                                        default:
                                            BuildUtils.setToast(MessageCenterActivity.this, "该摄像头暂无回看录像");
                                            break;
                                    }
                                } else {
                                    BuildUtils.setToast(MessageCenterActivity.this, "连接服务器失败");
                                }
                            }
                            break;
                        // Reply for recorded clips (record status 1): on result 0 opens the live
                        // player with the returned URL and marks the alarm read.
                        case "ASYNC_INVOKE_TYPE_ReviewPlayUrl":
                            if (result instanceof ReviewPlayUrlBean) {
                                ReviewPlayUrlBean csmBaseResult = (ReviewPlayUrlBean) result;
                                if (csmBaseResult.getResult() == 0) {
                                    Intent videoCallIntent = new Intent(MessageCenterActivity.this, LiveVideoPlayerActivity.class);
                                    videoCallIntent.putExtra("deviceID", "");
                                    videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    String url = csmBaseResult.getFullURL();
                                    // Swaps one fixed host in the returned URL for another host
                                    // and port before handing it to the player.
                                    url = url.replace("192.168.0.12", "203.0.113.74:1201");
                                    videoCallIntent.putExtra("playUrl", url);
                                    startActivity(videoCallIntent);
                                    HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler, "" + currId);
                                } else {
                                    Toast.makeText(MessageCenterActivity.this, "播放失败", Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                    }
                }

                // Handles successful replies with their result object; only the alarm list reply
                // is used.
                @Override
                public void Success(String invokeType, int invokeSerial, BaseResult result) {
                    switch (invokeType) {
                        case "ASYNC_INVOKE_TYPE_GET_ALARM_LIST":
                            if (result instanceof CSMAlarmListResult) {
                                CSMAlarmListResult listResult = (CSMAlarmListResult) result;
                                // Names are set before notifyAdapter so the new rows render with
                                // device names.
                                mRadioAdapter.setSnAndName(deviceSnName);
                                titleImv.setText("报警消息（" + listResult.getTotalSize() + "）");
                                // Shows getAlarmList() and the title shows getTotalSize(), so the
                                // two counts come from different fields of the reply.
                                mRadioAdapter.notifyAdapter(listResult.getAlarmList(), false);
                                // The new rows replace the old ones, so the selection counter and
                                // its UI are reset, and the pull-to-refresh spinner stops.
                                index = 0;
                                clearAll();
                                gankSwipeRefreshLayout.setRefreshing(false);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Order matters: initData creates mRadioAdapter and finds MessageCenTerProgress, both of which
     * initListener and onStart use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        initView();
        initHandler();
        initData();
        initListener();
    }

    /**
     * Stores the new intent for later getIntent calls; the extras read in initView are not read
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            setIntent(intent);
        }
    }

    /**
     * Shows the progress and reloads the list each time the activity starts, including after
     * returning from a player.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MessageCenTerProgress.setVisibility(View.VISIBLE);
        HttpFunction.getInstance().getAlarmList(asyncInvokeHandler, "", mStbUserId, "1", "1000");
    }

    /**
     * Reads the intent extras once; pull-to-refresh sends the same list request as onStart,
     * without showing the progress view.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        messageCenterEvmProgress = (EvmProgress) findViewById(R.id.messageCenterEvmProgress);
        gankSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.gank_swipe_refresh_layout);
        gankSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                HttpFunction.getInstance().getAlarmList(asyncInvokeHandler, "", mStbUserId, "1", "1000");
            }
        });
        snDeviceArr = getIntent().getStringArrayListExtra(SN_DEVICE_KEY);
        deviceSnName = (HashMap<String, String>) getIntent().getSerializableExtra(SN_DEVICE_NAME_KEY);
        mStbUserId = getIntent().getStringExtra("stbid");
    }

    private void initData() {
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        mTvSelectNum = (TextView) findViewById(R.id.tv_select_num);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mSelectAll = (TextView) findViewById(R.id.select_all);
        mSelectRead = (Button) findViewById(R.id.select_read);
        titleImv = (TextView) findViewById(R.id.title_imv);
        MessageCenTerProgress = (EvmProgress) findViewById(R.id.MessageCenTerProgress);
        mLlMycollectionBottomDialog = (LinearLayout) findViewById(R.id.ll_mycollection_bottom_dialog);
        mBtnEditor = (TextView) findViewById(R.id.btn_editor);
        mRadioAdapter = new MineRadioAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerview.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration itemDecorationHeader = new DividerItemDecoration(this, 1);
        itemDecorationHeader.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_main_bg_height_1));
        mRecyclerview.addItemDecoration(itemDecorationHeader);
        mRecyclerview.setAdapter(mRadioAdapter);
    }

    /**
     * Sets only the enabled state of the delete button: enabled for any non-zero count, disabled
     * for 0.
     */
    private void setBtnBackground(int size) {
        if (size != 0) {
            mBtnDelete.setEnabled(true);
        } else {
            mBtnDelete.setEnabled(false);
        }
    }

    private void initListener() {
        mRadioAdapter.setOnItemClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mSelectAll.setOnClickListener(this);
        mSelectRead.setOnClickListener(this);
        mBtnEditor.setOnClickListener(this);
    }

    /**
     * Edit toggles edit mode with isUpdate false, so the bottom bar and the adapter follow the new
     * mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_editor:
                updataEditMode(false);
                break;
            case R.id.btn_delete:
                deleteVideo();
                break;
            case R.id.select_all://全选
                selectAllMain();
                break;
            case R.id.select_read:
                readVideo();
                break;
        }
    }

    /**
     * Collects the selected rows that are still unread and asks for confirmation before sending
     * them as read.
     */
    private void readVideo() {
        mSelectRead.setEnabled(false);
        // Snapshot of the counter so Cancel can restore it after the loop below has lowered it.
        final int selectedCount = index;
        StringBuffer sbDelectId = new StringBuffer();
        // Walks the adapter list from last to first; i stays 0 and i1 counts down, reading element
        // i1 - 1.
        int i1 = mRadioAdapter.getMyLiveList().size();
        for (int i = 0; i1 > i; i1--) {
            CSMAlarmInfoEntity myLive = mRadioAdapter.getMyLiveList().get(i1 - 1);
            boolean select = myLive.isSelect();
            // Already-read rows are skipped and keep their share of the counter. Example: 3
            // selected, 1 already read, index goes 3 to 1 and the buffer holds two ids, each
            // followed by a comma.
            if (select && !myLive.isRead()) {
                sbDelectId.append(myLive.getId() + ",");
                index--;
            }
        }
        mSelectRead.setEnabled(true);
        // No unread row is selected, so the read button is disabled and no dialog or progress is
        // shown.
        if (sbDelectId.length() == 0) {
            mSelectRead.setEnabled(false);
        } else {
            MessageCenTerProgress.setVisibility(View.VISIBLE);

            // The dialog must be shown before its window content can be replaced by the pop_user
            // layout and its views found.
            final AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.show();
            if (builder.getWindow() != null) {
                builder.getWindow().setContentView(R.layout.pop_user);
                TextView msg = (TextView) builder.findViewById(R.id.tv_msg);
                Button cancle = (Button) builder.findViewById(R.id.btn_cancle);
                Button sure = (Button) builder.findViewById(R.id.btn_sure);
                if (msg != null && cancle != null && sure != null) {
                    msg.setText("是否标记该条目已读");
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the counter taken before the loop; the rows' select flags
                            // were never changed.
                            index = selectedCount;
                            MessageCenTerProgress.setVisibility(View.GONE);
                            builder.dismiss();
                        }
                    });
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Resets the counter UI before the reply arrives; the rows keep their
                            // select flags until the reloaded list replaces them.
                            index = 0;
                            mTvSelectNum.setText(String.valueOf(0));
                            setBtnBackground(index);
                            if (mRadioAdapter.getMyLiveList().size() == 0) {
                                mLlMycollectionBottomDialog.setVisibility(View.GONE);
                            }
                            mRadioAdapter.notifyDataSetChanged();
                            builder.dismiss();
                            // Drops the trailing comma so the server gets ids joined by commas.
                            HttpFunction.getInstance().setAlarmInfoReaded(asyncInvokeHandler, sbDelectId.substring(0, sbDelectId.length() - 1));
                        }
                    });
                }
            }
        }
    }

    /**
     * Toggles between selecting and clearing every row, setting index to the row count or to 0.
     */
    private void selectAllMain() {
        if (mRadioAdapter != null) {
            if (!isSelectAll) {
                int size = mRadioAdapter.getMyLiveList().size();
                for (int i = 0; i < size; i++) {
                    CSMAlarmInfoEntity myLive = mRadioAdapter.getMyLiveList().get(i);
                    myLive.setSelect(true);
                }
                // With an empty list the count is 0, so setBtnBackground below disables delete
                // again even though this branch enabled it.
                index = mRadioAdapter.getMyLiveList().size();
                mBtnDelete.setEnabled(true);
                mSelectRead.setEnabled(true);
                mSelectAll.setBackgroundResource(R.drawable.icon_qxqx);
                isSelectAll = true;
            } else {
                int size = mRadioAdapter.getMyLiveList().size();
                for (int i = 0; i < size; i++) {
                    CSMAlarmInfoEntity myLive = mRadioAdapter.getMyLiveList().get(i);
                    myLive.setSelect(false);
                }
                index = 0;
                mSelectRead.setEnabled(false);
                mBtnDelete.setEnabled(false);
                mSelectAll.setBackgroundResource(R.mipmap.icon_all);
                isSelectAll = false;
            }
            // Applies to both branches: redraws the rows, sets the delete button from the count
            // and shows the count.
            mRadioAdapter.notifyDataSetChanged();
            setBtnBackground(index);
            mTvSelectNum.setText(String.valueOf(index));
        }
    }

    /**
     * With no selection only disables the button; otherwise confirms and deletes every selected
     * row, read or unread.
     */
    private void deleteVideo() {
        if (index == 0) {
            mBtnDelete.setEnabled(false);
        } else {
            MessageCenTerProgress.setVisibility(View.VISIBLE);

            final AlertDialog builder = new AlertDialog.Builder(this).create();
            builder.show();
            if (builder.getWindow() != null) {
                builder.getWindow().setContentView(R.layout.pop_user);
                TextView msg = (TextView) builder.findViewById(R.id.tv_msg);
                Button cancle = (Button) builder.findViewById(R.id.btn_cancle);
                Button sure = (Button) builder.findViewById(R.id.btn_sure);
                if (msg != null && cancle != null && sure != null) {
                    // The confirmation text uses the singular form for one row and includes the
                    // count otherwise.
                    if (index == 1) {
                        msg.setText("删除后不可恢复，是否删除该条目？");
                    } else {
                        msg.setText("删除后不可恢复，是否删除这" + index + "个条目？");
                    }
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MessageCenTerProgress.setVisibility(View.GONE);
                            builder.dismiss();
                        }
                    });
                    // Ids are collected only after the user confirms, from the rows' select flags,
                    // not from the counter.
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same reverse walk as readVideo, keeping every selected row.
                            StringBuffer sbDelectId = new StringBuffer();
                            int i1 = mRadioAdapter.getMyLiveList().size();
                            for (int i = 0; i1 > i; i1--) {
                                CSMAlarmInfoEntity myLive = mRadioAdapter.getMyLiveList().get(i1 - 1);
                                boolean select = myLive.isSelect();
                                if (select) {
                                    sbDelectId.append(myLive.getId() + ",");
                                    index--;
                                }
                            }
                            // Sends ids joined by commas without the trailing one; the " delete
                            // alarm list" reply reloads the list or reports failure.
                            HttpFunction.getInstance().delAlarm(asyncInvokeHandler, sbDelectId.substring(0, sbDelectId.length() - 1));

                            // The counter and label are reset right away; the loop's decrements
                            // are overwritten here.
                            index = 0;
                            mTvSelectNum.setText(String.valueOf(0));
                            setBtnBackground(index);
                            if (mRadioAdapter.getMyLiveList().size() == 0) {
                                mLlMycollectionBottomDialog.setVisibility(View.GONE);
                            }
                            mRadioAdapter.notifyDataSetChanged();
                            builder.dismiss();
                        }
                    });
                }
            }
        }
    }


    /**
     * Flips mEditMode each call; isUpdate false is a user tap, true follows a server change and
     * always puts the adapter in mode 0.
     */
    private void updataEditMode(Boolean isUpdate) {
        mEditMode = (mEditMode == 0) ? 1 : 0;


        // Entering edit mode after a server change shows no bottom bar and leaves editorStatus
        // unchanged.
        if (mEditMode == MYLIVE_MODE_EDIT) {
            if (!isUpdate) {
                mBtnEditor.setText("取消");
                mLlMycollectionBottomDialog.setVisibility(View.VISIBLE);
                editorStatus = true;
            }

        } else {
            // Leaving edit mode resets the label, hides the bottom bar, stops row taps from
            // selecting and clears the selection UI.
            mBtnEditor.setText("编辑");
            mLlMycollectionBottomDialog.setVisibility(View.GONE);
            editorStatus = false;
            clearAll();
        }

        if (!isUpdate) {
            mRadioAdapter.setEditMode(mEditMode);
        } else {
            mRadioAdapter.setEditMode(0);
        }


    }

    /**
     * Resets the label, the select-all flag and the delete button, but not index or the rows'
     * select flags; callers set index themselves.
     */
    private void clearAll() {
        mTvSelectNum.setText(String.valueOf(0));
        isSelectAll = false;
        setBtnBackground(0);
    }

    /**
     * Taps are ignored while a review-range request is pending; in edit mode they toggle
     * selection, otherwise they start playback.
     */
    @Override
    public void onItemClickListener(int pos, List<CSMAlarmInfoEntity> myLiveList) {
        if (messageCenterEvmProgress.getVisibility() != View.VISIBLE) {
            CSMAlarmInfoEntity myLive = myLiveList.get(pos);
            if (editorStatus) {
                boolean selectMain = myLive.isSelect();
                if (!selectMain) {
                    index++;
                    myLive.setSelect(true);
                    // Reaching the row count marks everything selected, so the next select-all tap
                    // clears all rows.
                    if (index == myLiveList.size()) {
                        isSelectAll = true;
                    }
                } else {
                    myLive.setSelect(false);
                    index--;
                    isSelectAll = false;
                }
                setBtnBackground(index);
                mTvSelectNum.setText(String.valueOf(index));
                mRadioAdapter.notifyDataSetChanged();
            } else {

                // Kept for the reply handlers, which open the player and mark this alarm read.
                sn = myLive.getSn();
                currId = myLive.getId();
                // Record status 1 asks for a playback URL, 2 only shows a recording-in-progress
                // toast, and any other value asks for a review range around the alarm time.
                if (myLive.getRecordStatus() == 1) {
                    HttpFunction.getInstance().getReviewPlayUrl(asyncInvokeHandler, myLive.getServerId(), myLive.getRawFilePath(), 0);
                } else if (myLive.getRecordStatus() == 2) {
                    Toast.makeText(this, "正在录制中", Toast.LENGTH_LONG).show();
                } else {
                    // Blocks further taps until the review-range reply hides it.
                    messageCenterEvmProgress.setVisibility(View.VISIBLE);
                    // The window runs from 1000 * 15 before the alarm date to 1000 * 45 after it;
                    // for a millisecond date at 10:00:00 that is 09:59:45 to 10:00:45.
                    startTime = TimeUtils.LongToString(myLive.getDate() - 1000 * 15, "yyyy-MM-dd#HH:mm:ss");
                    String currTime = TimeUtils.LongToString(myLive.getDate(), "yyyy-MM-dd#HH:mm:ss");
                    endTime = TimeUtils.LongToString(myLive.getDate() + 1000 * 45, "yyyy-MM-dd#HH:mm:ss");
                    // Swaps the '#' separator for 'T', giving "yyyy-MM-ddTHH:mm:ss"; currTime is
                    // built only for the log line.
                    startTime = startTime.replaceAll("#", "T");
                    currTime = currTime.replaceAll("#", "T");
                    endTime = endTime.replaceAll("#", "T");

                    Log.i("MessageCenter", "currTime=" + currTime + "startTime=" + startTime + "endTime=" + endTime);
                    // Its reply is the "ASYNC_INVOKE_TYPE_ReviewPlay" case, which reads sn,
                    // startTime and endTime from the fields set here.
                    HttpFunction.getInstance().ipcGetReviewRange(asyncInvokeHandler, sn, mStbUserId, startTime, endTime);
                }
            }
        }
    }

}
