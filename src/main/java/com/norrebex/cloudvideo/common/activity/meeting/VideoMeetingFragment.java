/*
 * Shows the user's running meetings in a list that is refreshed by polling the server about once a
 * second while the fragment is started and not hidden. initView sends a first request.
 * createTimeHandler, called from onStart or when the fragment is unhidden, posts message 1; the
 * handler for that message requests again and reposts itself. removeTimeHandler stops that loop.
 * Results come back through asyncInvokeHandler, keyed by invoke type: a meeting list refreshes the
 * rows and the footer, and a "get Notification" result goes to dealMessage. Tapping a row stores
 * it in hashMap and opens an info dialog, and dealMessage later reads hashMap to join that
 * meeting.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItem;
import com.norrebex.cloudvideo.csInteractive.csm.entity.MeetingMyMeetingItemToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoMeetingFragment extends Fragment {
	private String TAG = getClass().getName();
	/**
	 * Set in onAttach and used as the context for toasts, adapters, layout inflation and
	 * AppConfig, so it is null until the fragment is attached.
	 */
	private Activity mActivity;
	private AsyncInvokeHandler asyncInvokeHandler;// 异步调用
	private String meetingHost;
	private String meetingPassword;
	private final int actionGetAllRunningMeetingID = 1;
	//会议信息
	private TextView meetingInfo;
	private RelativeLayout rl_no;
	/**
	 * Delay in milliseconds both before the first poll and between polls.
	 */
	private int delayedTime = 1000;
	/**
	 * A null value means polling is stopped; both the repost step and createTimeHandler check it.
	 */
	private Handler timeHandler;
	// 检索到的所有会议
	private ListView meetingList;
	// 选中的会议项
	private HashMap<String, String> hashMap;
	// 列表显示的会议项及其适配器, 轮询只更新这些项
	private ArrayList<Map<String, Object>> meetingRows;
	/**
	 * Built over the same list object that meetingRows holds, so refilling meetingRows in place
	 * changes what this adapter shows.
	 */
	private SimpleAdapter meetingAdapter;
	private AlertDialog showJoinMeeting = null;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Assumes the host context is an Activity; any other context throws ClassCastException
		// here.
		this.mActivity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_meeting, container, false);
		initView(view);
		return view;
	}

	/**
	 * Replaces both handlers on each call, and createTimeHandler calls it on every start, so each
	 * new request reports to the newest asyncInvokeHandler.
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// 异步调用方法
		asyncInvokeHandler = new AsyncInvokeHandler(mActivity){

			@Override
			public void UnknownError(String invokeType, int invokeSerial, BaseResult result)
			{
				// Only failures of "join meeting" produce a toast; other failed invoke types pass
				// silently.
				switch (invokeType) {
					case "join meeting":
						Toast.makeText(VideoMeetingFragment.this.getActivity(), " 加入会议失败", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}

			}

			@Override
			public void Success(String invokeType, int invokeSerial, BaseResult result) {
				switch (invokeType) {
					case "join meeting":
						if (showJoinMeeting != null) showJoinMeeting.dismiss();
						break;

					case "AllRunningMeeting":
						// The instanceof checks make a result of an unexpected type do nothing
						// instead of throwing.
						if (result instanceof MeetingMyMeetingItemToken) {
							MeetingMyMeetingItemToken obj = (MeetingMyMeetingItemToken) result;
							List<MeetingMyMeetingItem> items = obj.getList();
							// 所有会议列表信息填入数据
							initListViewData(items);
							// Both calls get the same list: one fills the rows, and the other sets
							// the footer count and switches between the list and the empty view.
							initFootListViewData(items);
						}
						break;

					case "get Notification":
						if (result instanceof GetNotificationResult) {
							GetNotificationResult obj = (GetNotificationResult) result;
							dealMessage(obj);
						}
						break;

					default:
						// Invoke types not handled here fall back to the base handler's behaviour.
						super.Success(invokeType, invokeSerial, result);
						break;
				}
			}

		};

		timeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						actionGetAllRunningMeeting();
						// Reposts right after sending the request, so polls run once per delay
						// whether or not earlier replies have arrived.
						if (timeHandler != null) timeHandler.sendEmptyMessageDelayed(1, delayedTime);
						break;
				}
			}
		};
	}

	@Override
	public void onStart() {
		super.onStart();
		createTimeHandler();
	}

	@Override
	public void onStop() {
		super.onStop();
		removeTimeHandler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		removeTimeHandler();
	}

	public void createTimeHandler() {
		// Clearing any existing chain first keeps only one poll loop alive, even when onStart and
		// onHiddenChanged(false) both call this.
		removeTimeHandler();
		initHandler();
		if (timeHandler != null) timeHandler.sendEmptyMessageDelayed(1, delayedTime);
	}

	public void removeTimeHandler() {
		if (timeHandler!=null) {
			// Only messages with what == 1 are removed, and dropping the field also stops any
			// later repost.
			timeHandler.removeMessages(1);
			timeHandler = null;
		}
	}

	private void initFootListViewData(List<MeetingMyMeetingItem> myMeetingItems) {
		String text ;
		// For example, three items give the text "当前有 3 场正在进行的会议"; an empty list hides the list
		// and the footer text and shows rl_no.
		if (myMeetingItems.size() <= 0) {
			text = "当前无正在进行的会议";
			if (meetingList != null) meetingList.setVisibility(View.GONE);
			if (meetingInfo != null) meetingInfo.setVisibility(View.GONE);
			if (rl_no != null) rl_no.setVisibility(View.VISIBLE);
		} else {
			if (meetingList != null) meetingList.setVisibility(View.VISIBLE);
			if (rl_no != null) rl_no.setVisibility(View.GONE);
			if (meetingInfo != null) meetingInfo.setVisibility(View.VISIBLE);
			text = String.format("当前有 %d 场正在进行的会议", myMeetingItems.size());
		}
		if (meetingInfo!=null) meetingInfo.setText(text);
		Log.d(TAG, "V1_MEETING_GET_MY_MEETING_SUCCESS");
	}

	private void dealMessage(GetNotificationResult obj){
		if (obj== null) {
			Log.d(TAG, "dealMessage:NotificationObject is null");
			return;
		}

		// Stays -1 when there is no call status, which matches no case, so nothing happens.
		int terminalType = -1;
		if (obj.getMeetingCallStatus() != null) {
			terminalType = obj.getMeetingCallStatus().getCurrentTerminalType();
		}
		Log.d(TAG,"terminal type:"+terminalType);
		switch (terminalType){
			case 20:
			case 1000:
				// Relies on hashMap having been set by a row tap, since the host id and meeting
				// sequence number come from that stored row.
				HttpFunction.getInstance().JoinMeeting(asyncInvokeHandler, hashMap.get("hostId"), "", hashMap.get("meetingSn"));
				break;
			case 0:
				Toast.makeText(getActivity(), "用户已经在别的终端登录", Toast.LENGTH_LONG).show();
				break;
		}
	}

	private void initListViewData(List<MeetingMyMeetingItem> myMeetingItems) {
		// from and to are parallel, so key i fills view id i. hostId, myStatus and meetingSn ride
		// along in each row without being shown, and the click handler reads them back.
		String[] from = { "meetingTitle", "hostName", "startTime", "status"};
		int[] to = { R.id.textMeetingTitle, R.id.textHostName, R.id.textStartTime, R.id.textMyStatus};
		ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		for (MeetingMyMeetingItem meet : myMeetingItems) {
			Map<String, Object> map = new HashMap<>();
			map.put("hostName", meet.hostName);
			map.put("hostId", meet.hostId);
			map.put("meetingTitle", meet.meetingTitle);
			map.put("startTime", meet.startTime);
			// Joins the meeting status label and the user's own status label with a comma, for
			// example "进行中,加入成功".
			map.put("status", meet.meetingStatusCH + "," + meet.myStatusCH);
			map.put("myStatus", meet.myStatus);
			map.put("meetingSn", meet.meetingSn);
			mData.add(map);
		}
		// While the list shows the adapter made here, a poll changes only its rows, so the list
		// keeps its scroll position.
		if (meetingAdapter != null && meetingList != null && meetingList.getAdapter() != null) {
			// Refilling in place keeps the adapter identity unchanged, so the ListView redraws
			// without being reset.
			meetingRows.clear();
			meetingRows.addAll(mData);
			meetingAdapter.notifyDataSetChanged();
			return;
		}
		// If mActivity is null, ada stays null and the list gets no adapter; meetingAdapter is
		// then null, so the next poll tries to build one again.
		SimpleAdapter ada = null;
		if (mActivity != null) {
			//吉林版本显示格式不同
			if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
				ada = new SimpleAdapter(mActivity, mData, R.layout.jilin_list_mymeeting_item, from, to);
			} else {
				ada = new SimpleAdapter(mActivity, mData, R.layout.list_mymeeting_item, from, to);
			}
		}

		// Keeping these references is what lets later polls take the in-place update path above.
		meetingRows = mData;
		meetingAdapter = ada;
		if(meetingList !=null) meetingList.setAdapter(ada);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {// 更新数据，由隐藏到占用前台
			// Showing the fragment restarts polling at once, and hiding it stops polling, the same
			// as onStart and onStop.
			createTimeHandler();
		} else
			removeTimeHandler();
	}

	/**
	 * Needs asyncInvokeHandler to exist, which initView and createTimeHandler both make sure of
	 * before calling.
	 */
	public void actionGetAllRunningMeeting() {
		// 获取全部会议列表
		HttpFunction.getInstance().actionGetAllRunningMeeting(asyncInvokeHandler, AppConfig.getInstance(mActivity).getUserGUID(), 1, 30);
	}

	protected void initView(View view) {
		meetingList = (ListView) view.findViewById(R.id.meeting_list);
		rl_no = (RelativeLayout) view.findViewById(R.id.rl_no);
		// The empty view stays visible until the first list result arrives.
		rl_no.setVisibility(View.VISIBLE);
		View view2 = LayoutInflater.from(mActivity).inflate(R.layout.address_bottom_item, null);
		meetingInfo = (TextView) view2.findViewById(R.id.btn_bottom_content);
		// Passing false for isSelectable keeps the footer from being selectable.
		meetingList.addFooterView(view2, null, false);

		// initHandler also creates timeHandler here but posts nothing; polling starts from
		// onStart.
		if (asyncInvokeHandler == null) initHandler();
		actionGetAllRunningMeeting();
		// 点击会议项显示会议信息
		meetingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!MainApp.getInstance().isNetworkConnected(mActivity)) {
					Toast.makeText(mActivity, "无网络连接", Toast.LENGTH_SHORT).show();
					return;
				}
				ListView listView = (ListView) parent;
				// Rows are maps built in initListViewData; their values are read here as strings.
				hashMap =  (HashMap<String, String>) listView.getItemAtPosition(position);
				String userid = hashMap.get("hostId");
				// Despite its name, state holds the host name, which the dialog shows as 主持人名.
				String state = hashMap.get("hostName");
				showAction(state, userid, hashMap.get("myStatus"), hashMap.get("meetingSn"));
			}
		});
	}

	public void showJoinMeetingDialog(Activity activity){
	}

	/**
	 * Maps English status codes to Chinese labels, for example "busy" to "忙碌"; any other value is
	 * returned unchanged.
	 */
	private String translation(String status) {
		switch (status){
			case "calling":
				status = "未连接";
				break;
			case "accept":
				status = " 正在连接";
				break;
			case "join":
				status = "加入成功";
				break;
			case "left":
				status = "离开";
				break;
			case "kickOff":
				status = "被踢出";
				break;
			case "busy":
				status = "忙碌";
				break;
			case "disconnect":
				status = "断开连接";
				break;
		}
		return status;
	}

	public void showAction(String state, String userid, String myStatus, final String sn) {
		// A user whose status is kickOff gets a toast and no dialog.
		if (myStatus.equals("kickOff")){
			Toast.makeText(mActivity,"已经被移出，不能加入会议",Toast.LENGTH_SHORT).show();
		}else {
			String my = translation(myStatus);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("会议信息");
			String text = String.format("主持人名： %s \n主持人号：" + " %s \n会议状态： %s", state, userid, my);
			builder.setMessage(text);

			builder.setPositiveButton("加入会议", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The join button does not join directly; it only queries meeting status, and
					// any join happens later in dealMessage.
					HttpFunction.getInstance().queryMeetingStatus(asyncInvokeHandler);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
		}
	}

	/**
	 * 开始会议
	 */
	private void startMeeting(String host, String password) {
		// 跳转到会议界面
		Intent newIntent = new Intent(getActivity(), MeetingActivity.class);
		// The mode value 2 is passed to MeetingActivity together with the host and password
		// extras.
		newIntent.putExtra("mode", 2);
		newIntent.putExtra("meetingHost", host);
		newIntent.putExtra("meetingPassword", password);
		startActivity(newIntent);
	}
}
