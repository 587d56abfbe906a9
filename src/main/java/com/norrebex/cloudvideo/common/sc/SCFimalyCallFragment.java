/*
 * Shows the user's family circle groups in a list and lets the user scan a QR code to add a friend
 * or join a group, or open the screen that creates a circle. loadData starts three asynchronous
 * UMS queries through AsyncInvokeAdapter (own groups, requested groups and invited groups). Each
 * response comes back to asyncGroupInvokeHandler tagged with an invoke type and a serial, and is
 * applied to one shared AdapterMyFamilyList. StateMachine monitors, registered while the fragment
 * is resumed and visible, call loadData again when friendship or group data changes. Scan results
 * arrive in onActivityResult and lead to a confirmation dialog whose positive button sends the
 * friend or join request.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterMyFamilyList;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetInvitedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetRequestedCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessCustomGroupInviteResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.RequestJoinCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;
import com.norrebex.util.JsonManager;

import java.util.ArrayList;
import java.util.List;

public class SCFimalyCallFragment extends Fragment {
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the progress
	 * dialog, inflater, intents and toasts built later can rely on it.
	 */
	private Activity mActivity;

	private ListView show_myfamily_list;//列表的ListView1
	/**
	 * Checked on API 23 and above when the view is created; if any one is missing, the whole array
	 * is requested at once with request code 1.
	 */
	private final String[] mDynamicPermissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.VIBRATE,
			Manifest.permission.READ_CONTACTS
	};

	/**
	 * These four fields are filled from the scanned QR JSON in onActivityResult; the confirmation
	 * dialogs read guid and name only when their button is clicked.
	 */
	private String groupTyp;
	private String guid;
	private String name;
	private String tpte;
	private LinearLayout lin_addfriend;
	private LinearLayout lin_sweep;

	/**
	 * Tags passed to AsyncInvokeAdapter.invoke; they come back under the "invokeType" key and
	 * select the branch in asyncGroupInvokeHandler.
	 */
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE = "getCostomGroupInvite";
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST = "getCostomGroupRequest";
	private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";
	private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
	/**
	 * Shared by all three list responses; loadData sets it to null so that whichever response
	 * arrives first builds a fresh adapter.
	 */
	private AdapterMyFamilyList familyAdapt;
	private static final String TAG = "FirstFragment";
	private LinearLayout no_authority;
	/**
	 * Serial returned by the latest group-list invoke; the handler applies a group-list response
	 * only if its serial equals this value.
	 */
	private int CustomGroupSerial;
	private ImageView img1;//成员申请标记
	private ImageView img2;//邀请他加入家庭圈标记
	private Button but_join;//点击扫一扫
	private Button build_friend;//创建家庭圈
	public TextView title_imv;//  家庭成员标题
	/**
	 * asyncInvokeHandler取得数据
	 */
	@SuppressLint("HandlerLeak")
	private Handler asyncGroupInvokeHandler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Every async response carries its invoke type, the serial that invoke returned, and a
			// Parcelable BaseResult.
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int invokeSerial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");
			switch(invokeType){
				case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:{
					// A serial mismatch means the response belongs to an earlier invoke, so it is
					// dropped without touching the dialog or the loading flag.
					if(invokeSerial == CustomGroupSerial){
						if(result instanceof GetCustomGroupListResult){
							GetCustomGroupListResult mGetCustomGroupListResult = (GetCustomGroupListResult)result;
							if(mGetCustomGroupListResult==null)return;
							// Only result code 0 updates the list; any other code skips straight
							// to closing the progress dialog below.
							switch (mGetCustomGroupListResult.getResult()){
								case 0:{
									if(mGetCustomGroupListResult.getGroupList()!=null){
										List<UMSCustomGroup> groups = mGetCustomGroupListResult.getGroupList();
										// If a requested or invited response arrived first, the
										// adapter already exists and only its group list is
										// replaced.
										if (familyAdapt==null){
											familyAdapt = new AdapterMyFamilyList(groups,mActivity,
													asyncGroupInvokeHandler,img1,img2);
										}else {
											familyAdapt.setGetlist(groups);
										}
										// Only this branch attaches the adapter to the ListView,
										// so requested and invited entries become visible only
										// once the group list has arrived.
										show_myfamily_list.setAdapter(familyAdapt);
										familyAdapt.notifyDataSetChanged();
									}
									break;
								}
							}
						}
						// Runs for every matching group-list response, whatever its result code,
						// and is the only place loadingData goes back to false, which lets the
						// next loadData call proceed.
						mProgersssDialog.mCencle();
						loadingData = false;
					}
					break;
				}
				case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST:{//收到分组列表申请
					// Groups the user has asked to join; applied only on result 0 and only for the
					// serial stored by the latest getCircleData call.
					if(invokeSerial == CustomGroupRequest) {
						if ((result instanceof GetRequestedCustomGroupListResult)) {
							GetRequestedCustomGroupListResult mGetRequestedCustomGroupListResult = (GetRequestedCustomGroupListResult) result;
							switch (mGetRequestedCustomGroupListResult.getResult()) {
								case 0: {
									if (mGetRequestedCustomGroupListResult.getGroupList() != null) {
										List<UMSCustomGroup> requestedGroups = mGetRequestedCustomGroupListResult.getGroupList();
										// Arriving before the group list, this creates the adapter
										// with a null group list; the group-list branch later
										// fills it in through setGetlist.
										if (familyAdapt==null){
											familyAdapt = new AdapterMyFamilyList(null,mActivity,
													asyncGroupInvokeHandler,img1,img2);
										}
										familyAdapt.setRequestdList(requestedGroups);
										familyAdapt.notifyDataSetChanged();

									}
									break;
								}
							}
						}
					}
					break;
				}
				case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE:{//收到分组邀请列表
					// Same pattern as the requested branch, but fills the adapter's invited list.
					if(invokeSerial == CustomGroupInvite){
						if(result instanceof GetInvitedCustomGroupListResult){
							GetInvitedCustomGroupListResult mGetInvitedCustomGroupListResult = (GetInvitedCustomGroupListResult)result;
							switch (mGetInvitedCustomGroupListResult.getResult()){
								case 0:{
									if(mGetInvitedCustomGroupListResult.getGroupList()!=null){
										List<UMSCustomGroup> invitedGroups = mGetInvitedCustomGroupListResult.getGroupList();
										if (familyAdapt==null){
											familyAdapt = new AdapterMyFamilyList(null,mActivity,
													asyncGroupInvokeHandler,img1,img2);
										}
										familyAdapt.setInvitedList(invitedGroups);
										familyAdapt.notifyDataSetChanged();

									}
									break;
								}
							}
						}
					}
					break;
				}
				case ASYNC_INVOKE_TYPE_JOIN_GROUP: {//加入组
					// Response to the join request sent from the scanned-group dialog; its serial
					// is stored in requestJoinGroup.
					if(invokeSerial == requestJoinGroup){
						if(result instanceof RequestJoinCustomGroupResult){
							RequestJoinCustomGroupResult mRequestJoinCustomGroupResult = (RequestJoinCustomGroupResult)result;
							// Codes 0 and 9 each show a toast; any other code shows nothing to the
							// user.
							switch (mRequestJoinCustomGroupResult.getResult()){
								case 0:{
									Toast.makeText(mActivity,"加入分组申请已发出",Toast.LENGTH_SHORT).show();
									break;
								}
								case 9:{
									Toast.makeText(mActivity,"您已加入该群组",Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					}
					break;
				}
				case ASYNC_INVOKE_TYPE_JOIN_USER: {
					// Response to the friend request sent from the scanned-account dialog.
					if(invokeSerial == requestJoinUser){
						if(result instanceof AddFriendResult){
							AddFriendResult mAddFriendResult = (AddFriendResult)result;
							// Code 0 shows a fixed toast and code 5 shows the server's error
							// message; other codes are ignored.
							switch (mAddFriendResult.getResult()){
								case 0:{
									Toast.makeText(mActivity,"加入好友申请已发出",Toast.LENGTH_SHORT).show();
									break;
								}
								case 5:{
									Toast.makeText(mActivity,mAddFriendResult.getErrorMessage(),Toast.LENGTH_SHORT).show();
									break;
								}
							}
						}
					}
					break;
				}
				case PROCESS_CUSTOM_GROUP_INVITE:{//同意加入家庭圈
					// Matches against the static processCustomGroupInvite serial rather than an
					// instance field.
					if (invokeSerial==processCustomGroupInvite){
						if (result instanceof ProcessCustomGroupInviteResult){
							ProcessCustomGroupInviteResult mProcessCustomGroupRequestResult = (ProcessCustomGroupInviteResult)result;
							if(mProcessCustomGroupRequestResult==null)return;
							// Code 0 shows a success toast and every other code shows a failure
							// toast.
							switch (mProcessCustomGroupRequestResult.getResult()){
								case 0:{
									Toast.makeText(mActivity,"操作成功",Toast.LENGTH_SHORT).show();
									break;
								}
								default:
									Toast.makeText(mActivity,"操作失败",Toast.LENGTH_SHORT).show();;break;
							}

						}
					}
					break;
				}
				// Any unrecognised invoke type only closes the progress dialog.
				default:
					mProgersssDialog.mCencle();
					break;
			}
		}
	};
	private View view;
	private ProgersssDialog  mProgersssDialog;
	/**
	 * Separates the contacts-permission request made from the create-circle buttons from the
	 * code-1 request made at view creation; only this code is acted on in
	 * onRequestPermissionsResult.
	 */
	private final int ADDRESS_PERMISSION_REQUEST_CODE = 161;

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both scan entry points launch ScanersActivity with request code 1, which
			// onActivityResult matches.
			switch(v.getId()){
				case R.id.lin_sweep:{//扫一扫
					Intent intent = new Intent(mActivity, ScanersActivity.class);
					startActivityForResult(intent, 1);
					break;
				}
				case R.id.but_join://扫一扫
				{
					Intent  butIntent = new Intent(mActivity, ScanersActivity.class);
					startActivityForResult(butIntent, 1);
					break;
				}
				case R.id.lin_addfriend:
				case R.id.build_friend:{//创建家庭圈
					// When this returns true, permissions are requested and AddFamilyFriend is
					// started later from onRequestPermissionsResult if all are granted; otherwise
					// it starts at once.
					Boolean permission=PermissionUtil.getInstance().getRequestPermissions(PermissionUtil.mDynamicPermissions,mActivity);
					if (permission){//地址赋权
						requestPermissions(PermissionUtil.mDynamicPermissions, ADDRESS_PERMISSION_REQUEST_CODE);
					}else {
						Intent addFamilyIntent = new Intent(mActivity,AddFamilyFriend.class);
						startActivity(addFamilyIntent);
					}
					break;
				}
			}
		}
	};
	//加入和创建家庭圈
	private LinearLayout liny_no_family_authority;//创建加入家庭圈
	/**
	 * Serials of the latest join-group and add-friend invokes, used to match their responses.
	 */
	private int requestJoinGroup;
	private int requestJoinUser;
	/**
	 * Starts at -1, so the first notification carrying any other timestamp triggers a reload.
	 */
	private long lastFriendShipModifyTime = -1;
	private Handler friendShipModifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			long modifyTime = msg.getData().getLong("data");
			ELog.i(TAG, "friendShipModifyHandler " + lastFriendShipModifyTime + " " + modifyTime);
			// Reloads only when the timestamp differs from the last one seen, so repeated
			// notifications with the same time do not refetch.
			if(lastFriendShipModifyTime != modifyTime){
				lastFriendShipModifyTime = modifyTime;
				loadData();
			}
		}
	};

	private int CustomGroupInvite;
	private int CustomGroupRequest;
	/**
	 * Public and static so the serial can be written from outside this class; the
	 * PROCESS_CUSTOM_GROUP_INVITE branch applies only a response whose serial equals it.
	 */
	public static int processCustomGroupInvite;
	public static final String PROCESS_CUSTOM_GROUP_INVITE = "processCustomGroupInvite";
	/**
	 * Last filtered group-modification list seen; null until the first notification, and compared
	 * against each new one.
	 */
	private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		try {
			view = inflater.inflate(R.layout.sc_activity_fimalycall, container, false);
		}catch (OutOfMemoryError  excetpion){
	       excetpion.printStackTrace();
		}
		// Runs before the views are wired and depends on mActivity, which onAttach has already
		// set.
		requestDynamicPermission();
		View v = initCreateView();
		return v;
	}
	/**
	 * The header layout holds the build and join buttons and the two marker images; img1 and img2
	 * are handed to every adapter created later.
	 */
	private View initCreateView() {
		mProgersssDialog  = new ProgersssDialog(mActivity);
		lin_sweep = (LinearLayout) view.findViewById(R.id.lin_sweep);//左上扫一扫
		lin_addfriend = (LinearLayout) view.findViewById(R.id.lin_addfriend);
		show_myfamily_list = (ListView) view.findViewById(R.id.show_myfamily_list);
		View headerView = mActivity.getLayoutInflater().inflate(R.layout.sc_item_header_layout, null);
		show_myfamily_list.addHeaderView(headerView);
		img1 = (ImageView) headerView.findViewById(R.id.img_1);
		img2 = (ImageView) headerView.findViewById(R.id.img_2);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		build_friend = (Button) headerView.findViewById(R.id.build_friend);
		but_join= (Button)headerView.findViewById(R.id.but_join);
		but_join.setOnClickListener(onClick);//点击扫一扫
		build_friend.setOnClickListener(onClick);//点击添加好友
		lin_sweep.setOnClickListener(onClick);
		lin_addfriend.setOnClickListener(onClick);
		title_imv= (TextView) view.findViewById(R.id.title_imv);
		title_imv.setText("亲情圈");
		liny_no_family_authority= (LinearLayout)view.findViewById(R.id.liny_no_family_authority);
		no_authority = (LinearLayout) view.findViewById(R.id.no_authority);
		show_myfamily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the header view
				int i = position - 1;
				// With three groups, position 3 gives i = 2, which opens the third group; position
				// 0 gives i = -1 and is skipped.
				if (i != -1){
					int listCount = 0;
					if(familyAdapt != null && familyAdapt.getGetlist()!=null){
						listCount  = familyAdapt.getGetlist().size();
					}
					// Rows past the group list, for example position 4 with three groups (i = 3),
					// open nothing.
					if(i < listCount){
						UMSCustomGroup item=(UMSCustomGroup)familyAdapt.getItem(i);
						Intent mContent= new Intent(mActivity,SCMyFamilyMembActivity.class);
						Bundle mBunder = new Bundle();
						mBunder.putString("groupGUID",item.getGroupGUID());//分组guid
						// Group GUID and type are also stored in AppConfig before the member
						// screen starts, alongside the values in the Bundle.
						AppConfig.getInstance(mActivity).setGrpGUID(item.getGroupGUID());;//群组GUID
						mBunder.putString("groupName",item.getGroupName());//分组名称
						mBunder.putString("groupIconUrl",item.getIconUrl());//分组头像路径
						mBunder.putLong("groupUpdateTime",item.getUpdateTime());//分组触发更新时间
						mBunder.putString("groupGroupType",item.getGroupType());//分组类型
						AppConfig.getInstance(mActivity).setGroupType(item.getGroupType());;//分组类型
						mBunder.putString("groupGroupDescription",item.getGroupDescription());//分组描述
						mBunder.putLong("groupMemberRequestTime",item.getMemberRequestTime());//成员请求加入的过期时间
						mBunder.putBoolean("groupAdmin",item.isAdmin());//身份是否是管理员
						mBunder.putString("groupAdminGUID",item.getAdminGUID());
						mContent.putExtras(mBunder);
						startActivity(mContent);
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Monitors stay registered only while the fragment is resumed; onPause and onHiddenChanged
		// remove them again.
		addMonitor();
	}

	private void addMonitor() {
		StateMachine.getInstance().addMonitorOfFriendShipModification(friendShipModifyHandler, 0, false);
		StateMachine.getInstance().addMonitorOfCustomGroupStatus(null, null, customGroupModifyHandler, 0, false);
	}

	private void removeMonitor() {
		StateMachine.getInstance().removeMonitorOfFriendShipModification(friendShipModifyHandler);
		StateMachine.getInstance().removeMonitorOfCustomGroupStatus(customGroupModifyHandler);
	}

	@Override
	public void onPause() {
		super.onPause();
		removeMonitor();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden){
			removeMonitor();
		}else {
			// On becoming visible, asks StateMachine to refresh notifications before
			// re-registering, so changes made while hidden can reach the handlers.
			StateMachine.getInstance().updateNotification(null);
			addMonitor();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	private boolean loadingData;

	public void loadData(){
		// Guards against overlapping loads; the flag stays true until the matching group-list
		// response is handled.
		if(loadingData == false) {
			loadingData = true;
			// Clearing the adapter makes the first arriving response rebuild it instead of merging
			// into stale lists.
			familyAdapt=null;
			mProgersssDialog.mShow();
			getCircleData();
		}
	}
	private ImageView iv_back;

	/**
	 * Credentials are read once and captured by all three blocks; each returned serial is stored
	 * so asyncGroupInvokeHandler can drop responses from earlier calls.
	 */
	public void getCircleData() {
		final String UserGuid = AppConfig.getInstance(mActivity).getUserGUID();
		final String UsePassword = AppConfig.getInstance(mActivity).getUserLoginPassword();
		CustomGroupSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getCustomGroupList(UserGuid, "1", false, UsePassword);
			}
		}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupInvokeHandler);
		CustomGroupRequest = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getRequestedCustomGroupList(UserGuid, "1", UsePassword);
			}
		}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST, asyncGroupInvokeHandler);
		CustomGroupInvite = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getInvitedCustomGroupList(UserGuid, "1", UsePassword);
			}
		}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE, asyncGroupInvokeHandler);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "");
		// Only scan launches use request code 1, and only result code 2 carries a barcode.
		if (requestCode == 1) {
			if(resultCode == 2) {
				// Returns without action when the scanner sent no data or no "result" extra.
				if (data == null || !data.getExtras().containsKey("result")) return;
				String barcode = data.getExtras().getString("result");
				Log.d(TAG, "barcode=" + barcode);
				// The barcode text is parsed as JSON, whose "type" field chooses the dialog and
				// whose "GUID" and "name" fields feed it.
				JsonManager jsondata = new JsonManager(barcode);
				tpte = jsondata.getJsonStr("type");
				groupTyp=jsondata.getJsonStr("groupType");
				guid = jsondata.getJsonStr("GUID");
				name = jsondata.getJsonStr("name");
				// "account" leads to the add-friend dialog, "customGroup" to the join-group
				// dialog; any other type shows an invalid-code toast.
				if (tpte.equals("account")) {
					showMultiDiaUser();
				} else if (tpte.equals("customGroup")) {
					showMultiDiaGroup();
				}else{
					Toast.makeText(mActivity,"无效的二维码", Toast.LENGTH_SHORT).show();
				}
				Log.d(TAG, "result=" + barcode);
			}
		}
	}
	/**
	 * The add-friend request is sent only on the positive button, using the guid field as it
	 * stands at click time; its serial goes to requestJoinUser.
	 */
	private void showMultiDiaUser() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
		builder.setTitle("温馨提示").setIcon(R.drawable.me)
				.setMessage("你确认申请“" + name + "”加好友吗！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										 @Override
										 public void onClick(DialogInterface dialog, int which) {
											 requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
												 @Override
												 public BaseResult run() {
													 return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(mActivity).getUserGUID(), guid,
															 AppConfig.getInstance(mActivity).getUserLoginPassword());
												 }
											 }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
										 }
									 }

				).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.i("alertdialog", " 请保存数据！");
							}
						}).show();

	}
	/**
	 * Same flow as the friend dialog, but sends a join-group request whose serial goes to
	 * requestJoinGroup.
	 */
	private void showMultiDiaGroup() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mActivity);
		builder.setTitle("温馨提示").setIcon(R.drawable.me)
				.setMessage("你确认申请加入“" + name + "”组吗！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										 @Override
										 public void onClick(DialogInterface dialog, int which) {
											 requestJoinGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
												 @Override
												 public BaseResult run() {
													 return UMSInteractive.getInstance().requestJoinCustomGroup(AppConfig.getInstance(mActivity).getUserGUID(), guid,
															 AppConfig.getInstance(mActivity).getUserLoginPassword(),1);
												 }
											 }, ASYNC_INVOKE_TYPE_JOIN_GROUP, asyncGroupInvokeHandler);
										 }
									 }

				).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Log.i("alertdialog", " 请保存数据！");
							}
						}).show();
	}

	/**
	 * Below API 23 nothing is checked or requested; any exception thrown while checking is caught
	 * and printed.
	 */
	private void requestDynamicPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				boolean isLack = false;
				for (int i = 0; i < mDynamicPermissions.length; i++) {
					int permissionState = mActivity.checkSelfPermission(mDynamicPermissions[i]);
					if(permissionState != PackageManager.PERMISSION_GRANTED){
						isLack = true;
						Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
					}else{
						Log.d(TAG, mDynamicPermissions[i] + " has granted");
					}
				}

				// A single missing permission is enough to re-request the whole array, including
				// entries already granted.
				if(isLack) {
					requestPermissions(mDynamicPermissions, 1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// granted stays true only if results were returned and every entry was granted.
		boolean granted = grantResults.length > 0;
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
				granted = false;
			} else {
				Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
			}
		}

		// Results for request code 1 from view creation are only logged above; code 161 is the
		// only one that leads to an action.
		switch(requestCode)
		{
			case ADDRESS_PERMISSION_REQUEST_CODE:
			{
				if (granted){
					Intent addFamily = new Intent(mActivity,AddFamilyFriend.class);
					startActivity(addFamily);
				}else{
					Toast.makeText(mActivity, "请打开通讯录权限",Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Null input returns null, while non-null input returns a new list, possibly empty, holding
	 * only entries whose modified field is "customGroupModificationInfo"; the null versus empty
	 * difference is kept for the comparison in customGroupModifyHandler.
	 */
	private ArrayList<GetNotificationResult.CustomGroupModification> filterCustomGroupInfoModification(ArrayList<GetNotificationResult.CustomGroupModification> allCustomGroupModification){
		ArrayList<GetNotificationResult.CustomGroupModification> customGroupModification = null;
		if(null == allCustomGroupModification){
			customGroupModification = null;
		}else{
			customGroupModification = new ArrayList<GetNotificationResult.CustomGroupModification>();
			for(GetNotificationResult.CustomGroupModification modification : allCustomGroupModification){
				if(modification.getModifiedField().equals("customGroupModificationInfo")){
					customGroupModification.add(modification);
				}
			}
		}
		return customGroupModification;
	}
	/**
	 * Receives group-status notifications from StateMachine and reloads the lists when the
	 * filtered modifications change.
	 */
	private Handler customGroupModifyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ArrayList<GetNotificationResult.CustomGroupModification> customGroupModification = msg.getData().getParcelableArrayList("data");
			customGroupModification = filterCustomGroupInfoModification(customGroupModification);
			// Equality is decided by StateMachine; only a difference replaces the stored list and
			// triggers loadData, which itself does nothing while a load is running.
			if(!StateMachine.getInstance().isCustomGroupModificationEqual(customGroupModification, lastCustomGroupModification)){
				ELog.i(TAG, "custom group modified");
				lastCustomGroupModification = customGroupModification;
				loadData();
			}
		}
	};
}
