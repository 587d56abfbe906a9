/*
 * Lists past meetings and lets the user relaunch one or play back its recordings. onCreateView
 * builds one shared AsyncInvokeHandler and finds the ListView, then sends two requests whose
 * replies come back through that handler and are told apart by invoke type. The meeting-history
 * reply fills the list, and the record reply stores a map keyed by meeting sn. Tapping a row opens
 * a bottom sheet. Watching checks that map, asks for the meeting's recordings, and then plays one
 * at once or offers a chooser. The two initial replies arrive independently, so until the record
 * map is set every meeting is reported as not recorded.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordItem;
import com.norrebex.cloudvideo.common.activity.meeting.bean.MeetingHistoryRecordToken;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetMeetingRecord;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetRecordInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryMeetingFragment extends Fragment {
    private Activity mActivity;
    private ListView historyList;
    /**
     * One handler serves every request this fragment sends, so all replies pass through the single
     * switch in initHandler.
     */
    private AsyncInvokeHandler asyncInvokeHandler;
    /**
     * Row maps backing the SimpleAdapter; the click listener indexes them by list position, so
     * they must stay in adapter order.
     */
    private ArrayList<Map<String, Object>> mData;
    /**
     * Kept in a field so the button listeners can dismiss the dialog that holds them.
     */
    private AlertDialog RecordInfoAlertDialog;
    /**
     * Maps a meeting's sn to its record info; it stays null until the record reply arrives.
     */
    private Map<String, GetMeetingRecord.MeetingRecordInfos> meetingRecordInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_meeting, container, false);
        // The handler and the ListView must exist before the requests go out, because the reply
        // callbacks use both.
        initHandler();
        initView(view);
        getHistoryMeetingInfo();
        return view;
    }

    public void getHistoryMeetingInfo() {
        // Both requests send the same user GUID with the arguments 1 and 30.
        HttpFunction.getInstance().getHistoryMeetingInfo(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), 1, 30, "off");
        HttpFunction.getInstance().getMeetingRecord(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), 1, 30);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so mActivity is set by the time initHandler and the
        // requests use it; the cast requires the host to be an Activity.
        mActivity = (Activity) context;
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        asyncInvokeHandler = new AsyncInvokeHandler(mActivity) {
            @Override
            public void Success(String invokeType, int invokeSerial, BaseResult result) {
                // Each case checks the result's type with instanceof and silently ignores a
                // mismatch; any other invoke type goes to the base handler.
                switch (invokeType) {
                    case "history meeting":
                        if (result instanceof MeetingHistoryRecordToken) {
                            MeetingHistoryRecordToken token = (MeetingHistoryRecordToken) result;
                            List<MeetingHistoryRecordItem> meetings = token.getMeetingHistoryRecordItems();
                            initListViewData(meetings);
                        }
                        break;
                    case "GetRecordInfo":
                        if (result instanceof GetRecordInfo) {
                            GetRecordInfo getRecordInfo = (GetRecordInfo) result;
                            // An empty recording list only shows a toast, so
                            // RecordInfoShowAlertDialog always receives at least one recording.
                            if (getRecordInfo.getMeetingRecordInfos().size() == 0) {
                                Toast.makeText(mActivity, "视频录制失败，暂无可以播放的视频", Toast.LENGTH_LONG).show();
                            } else {
                                RecordInfoShowAlertDialog(getRecordInfo);
                            }
                        }
                        break;
                    case "history meeting Record":
                        if (result instanceof GetMeetingRecord) {
                            GetMeetingRecord getMeetingRecord = (GetMeetingRecord) result;
                            // Replaces the whole map; later watch requests are checked against
                            // this latest copy.
                            meetingRecordInfos = getMeetingRecord.getMeetingRecordInfos();
                        }
                        break;
                    default:
                        super.Success(invokeType, invokeSerial, result);
                }
            }
        };
    }

    /**
     * With exactly one recording, playback starts at once. With several, a single-choice dialog
     * lists them. Each play URL is the recording's VSS address joined directly to its VSS token.
     */
    public void RecordInfoShowAlertDialog(GetRecordInfo getRecordInfo) {
        if (getRecordInfo.getMeetingRecordInfos().size() == 1) {
            Intent videoCallIntent = new Intent(mActivity, LiveVideoPlayerActivity.class);
            videoCallIntent.putExtra("deviceID", "");
            videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            videoCallIntent.putExtra("playUrl", getRecordInfo.getMeetingRecordInfos().get(0).getVssAddress() + getRecordInfo.getMeetingRecordInfos().get(0).getVssToken());
            startActivity(videoCallIntent);
        } else {
            // Each label is "start-end" at the same index as its recording, so a tapped row index
            // selects the matching URL.
            final String[] items = new String[getRecordInfo.getMeetingRecordInfos().size()];
            for (int i = 0; i < getRecordInfo.getMeetingRecordInfos().size(); i++) {
                items[i] = getRecordInfo.getMeetingRecordInfos().get(i).getStartTime() + "-" + getRecordInfo.getMeetingRecordInfos().get(i).getEndTime();
            }

            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
            alertBuilder.setTitle("请选择需要观看的时间段");
            // A one-element array lets the anonymous listeners update the choice. It starts with
            // row 0, which shows as preselected, so confirming without a tap plays that recording.
            final String[] url = new String[]{getRecordInfo.getMeetingRecordInfos().get(0).getVssAddress() + getRecordInfo.getMeetingRecordInfos().get(0).getVssToken()};
            alertBuilder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(mActivity, items[i], Toast.LENGTH_SHORT).show();
                    // Only records the choice; playback starts when the positive button is
                    // pressed.
                    url[0] = getRecordInfo.getMeetingRecordInfos().get(i).getVssAddress() + getRecordInfo.getMeetingRecordInfos().get(i).getVssToken();
                }
            });
            alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (url[0].length() <= 0) {
                        Toast.makeText(mActivity, "请选择时间段", Toast.LENGTH_LONG).show();
                    } else {
                        RecordInfoAlertDialog.dismiss();
                        Intent videoCallIntent = new Intent(mActivity, LiveVideoPlayerActivity.class);
                        videoCallIntent.putExtra("deviceID", "");
                        videoCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        videoCallIntent.putExtra("playUrl", url[0]);
                        startActivity(videoCallIntent);
                    }
                }
            });
            alertBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Clears the chosen URL before closing, so no selection carries over.
                    url[0] = "";
                    RecordInfoAlertDialog.dismiss();
                }
            });

            RecordInfoAlertDialog = alertBuilder.create();
            RecordInfoAlertDialog.show();
        }
    }

    /**
     * Builds one map per meeting. Only the four keys in from are bound to the row's text views.
     * The other keys are kept for the click actions: relaunch uses title, passwords, sbGuid and
     * sbOrder, and watch uses sn. The "stopTime" key holds the meeting's endTime.
     */
    private void initListViewData(List<MeetingHistoryRecordItem> meetings) {
        String[] from = {"title", "hostId", "startTime", "stopTime"};
        int[] to = {R.id.textMeetingHistoryItemMeetingName, R.id.textMeetingHistoryItemMeetingID, R.id.textMeetingHistoryItemStartTime, R.id.textMeetingHistoryItemEndTime};
        mData = new ArrayList<>();

        for (MeetingHistoryRecordItem meet : meetings) {
            Map<String, Object> item = new HashMap<>();
            item.put("hostName", meet.hostName);
            item.put("sn", meet.sn);
            item.put("hostId", meet.hostId);
            item.put("startTime", meet.startTime);
            item.put("stopTime", meet.endTime);
            item.put("sbGuid", meet.getSbGUID());
            item.put("sbOrder", meet.getSbGuestOrder());
            item.put("title", meet.getMeetingTitle());
            item.put("meetingPassword1", meet.getInteractModePassword());
            item.put("meetingPassword2", meet.getWatchModePassword());
            mData.add(item);
        }

        SimpleAdapter ada;
        // A specific package name selects an alternate row layout; both layouts are bound with the
        // same keys and view ids.
        if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
            ada = new SimpleAdapter(mActivity, mData, R.layout.jilin_meeting_history_list_item, from, to);
        } else {
            ada = new SimpleAdapter(mActivity, mData, R.layout.meeting_history_list_item, from, to);
        }

        historyList.setAdapter(ada);
        // The listener reads mData when a row is clicked, and each history reply replaces both
        // mData and the adapter, so positions stay matched.
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sheet positions follow this order: 0 relaunches the meeting, 1 plays its
                // recording.
                List<String> strings = new ArrayList<>();
                strings.add("重新发起视频会议");
                strings.add("观看会议记录");

                final Map<String, Object> map = mData.get(position);

                DialogUIUtils.showBottomSheetAndCancel(mActivity, strings, "取消", new DialogUIItemListener() {
                    @Override
                    public void onItemClick(CharSequence text, int DialogPosition) {
                        switch (DialogPosition) {
                            case 0:
                                try {
                                    // An empty area id, or any exception while reading it, blocks
                                    // relaunching before any meeting settings are written.
                                    if ((AppConfig.getInstance(mActivity).getAreaId().length()) < 1) {
                                        Toast.makeText(mActivity, "无管理员权限", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(mActivity, "无管理员权限", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                String uid = AppConfig.getInstance(mActivity).getUserGUID();
                                // Stores the title, both passwords joined by a comma (for example
                                // "a" and "b" become "a,b") and the current time as the start
                                // time, before the request is sent.
                                AppConfig.getInstance(mActivity).setMeetingTitle(map.get("title").toString());
                                AppConfig.getInstance(mActivity).setMeetingPass(map.get("meetingPassword1").toString() + "," + map.get("meetingPassword2").toString());
                                AppConfig.getInstance(mActivity).setMeetingStartTime(System.currentTimeMillis());

                                // A relaunch needs an AUMS user value longer than one character
                                // that is not the literal placeholder {"user":"empty"}; otherwise
                                // only a toast is shown.
                                if ((AppConfig.getInstance(mActivity).getAumsUser().length() > 1) && (!(AppConfig.getInstance(mActivity).getAumsUser().equals("{\"user\":\"empty\"}")))) {

                                    if (MainApp.getInstance().isNetworkConnected(mActivity)) {
                                        Toast.makeText(mActivity, "正在组会...", Toast.LENGTH_SHORT).show();
                                        // Sends the stored meeting's title, sbGuid, sbOrder and
                                        // both passwords, with fixed values for the remaining
                                        // settings.
                                        HttpFunction.getInstance().newMeeting(asyncInvokeHandler, uid, "", "singleSpeaker", "1", "3", "5000",
                                                map.get("title").toString(), map.get("sbGuid").toString(), map.get("sbOrder").toString(),
                                                map.get("meetingPassword1").toString(), map.get("meetingPassword2").toString(), "", "");
                                    } else {
                                        Toast.makeText(mActivity, "无网络连接", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(mActivity, "只有村长才能发起会议", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                // A missing map or no entry for this meeting's sn counts as not
                                // recorded, and no request is sent.
                                if (meetingRecordInfos == null || meetingRecordInfos.get(map.get("sn")) == null) {
                                    Toast.makeText(mActivity, "未录制", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Asks for this meeting's recordings, passing the user GUID,
                                    // the sn read as a String and the arguments 1 and 30.
                                    HttpFunction.getInstance().GetRecordInfo(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), (String) map.get("sn"), 1, 30);
                                }
                                break;
                        }
                    }
                }).show();

            }
        });
    }

    protected void initView(View view) {
        // Only looks up the list; its adapter is set later, when the history reply arrives.
        historyList = view.findViewById(R.id.meetingHistoryList);
    }
}
