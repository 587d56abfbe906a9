/*
 * Shows the signed-in user's custom groups in a list, with a header that offers QR scanning to
 * join a friend or group and a button to add family friends. Views use mActivity, so onAttach must
 * run before onCreateView. getCircleData starts three async server calls (group list, requested
 * groups, invited groups) and keeps the serial each returns. asyncGroupInvokeHandler receives
 * every reply, matches it by invoke type and serial, and feeds the shared adapter. Friendship and
 * custom-group change monitors are registered while the fragment is resumed or visible, and they
 * trigger loadData, which the loadingData flag keeps from overlapping.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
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
import com.norrebex.cloudvideo.common.activity.info.MyFamilyMembActivity;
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

/**
 * <B>说明：</B> 主页 家人通讯录列表的Fragment类。 <BR>
 */

public class FimalyCallFragment extends Fragment {
	private final static String TAG = "FirstFragment";

	private View view;
	/**
	 * Serial of the latest group-list call; a group-list reply with any other serial is ignored,
	 * so an older reply cannot overwrite a newer reload.
	 */
	private int CustomGroupSerial;

	private AdapterMyFamilyList familyAdapt;
	private Activity mActivity;
	private ProgersssDialog mProgersssDialog;
	private ListView show_myfamily_list;
	private LinearLayout lin_sweep;
	private LinearLayout lin_addfriend;
	/**
	 * Serial of the last add-friend request sent from the scan dialog, matched against
	 * ASYNC_INVOKE_TYPE_JOIN_USER replies.
	 */
	private int requestJoinUser;
	public TextView title_imv;

	/**
	 * Filled from the last scanned QR code's JSON; guid and name are read later by the
	 * confirmation dialogs and their callbacks.
	 */
	private String tpte, groupTyp, name, guid;
	private Button but_join, build_friend;
	private ImageView img1, img2;
	private LinearLayout liny_no_family_authority, no_authority;// 如果没有亲情权限，显示布局。
	/**
	 * Serial of the last join-group request, matched against ASYNC_INVOKE_TYPE_JOIN_GROUP replies.
	 */
	private int requestJoinGroup;
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP = "getCostomGroup";
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST = "getCostomGroupRequest";
	private static final String ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE = "getCostomGroupInvite";
	private static final String ASYNC_INVOKE_TYPE_JOIN_GROUP = "requestJoinGroup";
	private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
	private int CustomGroupRequest;
	private int CustomGroupInvite;
	public static final String PROCESS_CUSTOM_GROUP_INVITE = "processCustomGroupInvite";
	/**
	 * Not assigned in this class; the handler only acts on PROCESS_CUSTOM_GROUP_INVITE replies
	 * whose serial equals this value.
	 */
	public static int processCustomGroupInvite;

	/**
	 * Set by loadData and cleared only when the matching group-list reply is handled, so further
	 * change notifications are dropped until the current load finishes.
	 */
	private boolean loadingData;

	@SuppressLint("HandlerLeak")
	private Handler asyncGroupInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String invokeType = bundle.getString("invokeType");
			int invokeSerial = bundle.getInt("serial");
			BaseResult result = bundle.getParcelable("result");
			switch (invokeType) {
			case ASYNC_INVOKE_TYPE_CUSTOM_GROUP:
				if (invokeSerial == CustomGroupSerial) {
					if (result instanceof GetCustomGroupListResult) {
						GetCustomGroupListResult mGetCustomGroupListResult = (GetCustomGroupListResult) result;
						if (mGetCustomGroupListResult == null) {
						} else {
							switch (mGetCustomGroupListResult.getResult()) {
							case 0:
								if (mGetCustomGroupListResult.getGroupList() != null) {
									List<UMSCustomGroup> group = mGetCustomGroupListResult
											.getGroupList();
									// loadData sets familyAdapt to null, so the first group-list
									// reply after a reload builds a fresh adapter; otherwise only
									// the list inside the existing adapter is replaced.
									if (familyAdapt == null) {
										familyAdapt = new AdapterMyFamilyList(
												group, mActivity,
												asyncGroupInvokeHandler, img1,
												img2);
									} else {
										familyAdapt.setGetlist(group);
									}
									show_myfamily_list.setAdapter(familyAdapt);
									familyAdapt.notifyDataSetChanged();
								}
								break;
							}
						}
					}
					// Cleared whenever the serial matches, even if the result code was non-zero or
					// the list was null; in those cases the displayed list is left unchanged.
					loadingData = false;
				}
				break;

			case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST:
				if (invokeSerial == CustomGroupRequest) {
					if (result instanceof GetRequestedCustomGroupListResult) {
						GetRequestedCustomGroupListResult mGetRequestedCustomGroupListResult = (GetRequestedCustomGroupListResult) result;
						switch (mGetRequestedCustomGroupListResult.getResult()) {
						case 0:
							if (mGetRequestedCustomGroupListResult
									.getGroupList() != null) {
								List<UMSCustomGroup> group = mGetRequestedCustomGroupListResult
										.getGroupList();
								// Requested and invited replies may arrive before the group list.
								// The adapter is then created with a null group list so these rows
								// are kept, and the later group-list reply calls setGetlist on
								// this same adapter.
								if (familyAdapt == null) {
									familyAdapt = new AdapterMyFamilyList(null,
											mActivity, asyncGroupInvokeHandler,
											img1, img2);
								}
								familyAdapt.setRequestdList(group);
								familyAdapt.notifyDataSetChanged();
							}
							break;
						}
					}
				}
				break;
			case ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE:
				if (invokeSerial == CustomGroupInvite) {
					if (result instanceof GetInvitedCustomGroupListResult) {
						GetInvitedCustomGroupListResult mGetInvitedCustomGroupListResult = (GetInvitedCustomGroupListResult) result;
						switch (mGetInvitedCustomGroupListResult.getResult()) {
						case 0:
							if (mGetInvitedCustomGroupListResult.getGroupList() != null) {
								List<UMSCustomGroup> group = mGetInvitedCustomGroupListResult
										.getGroupList();
								if (familyAdapt == null) {
									familyAdapt = new AdapterMyFamilyList(null,
											mActivity, asyncGroupInvokeHandler,
											img1, img2);
								}
								familyAdapt.setInvitedList(group);
								familyAdapt.notifyDataSetChanged();
							}
							break;
						}
					}
				}
				break;
			case ASYNC_INVOKE_TYPE_JOIN_GROUP:
				if (invokeSerial == requestJoinGroup) {
					if (result instanceof RequestJoinCustomGroupResult) {
						RequestJoinCustomGroupResult mRequestJoinCustomGroupResult = (RequestJoinCustomGroupResult) result;
						// Code 0 means the join request was sent and 9 means the user is already a
						// member; any other code shows nothing.
						switch (mRequestJoinCustomGroupResult.getResult()) {
						case 0:
							Toast.makeText(mActivity, "加入分组申请已发出", 0).show();
							break;

						case 9:
							Toast.makeText(mActivity, "您已加入该群组", 0).show();
							break;
						}
					}
				}
				break;
			case PROCESS_CUSTOM_GROUP_INVITE:
				if (invokeSerial == processCustomGroupInvite) {
					if (result instanceof ProcessCustomGroupInviteResult) {
						ProcessCustomGroupInviteResult mProcessCustomGroupRequestResult = (ProcessCustomGroupInviteResult) result;
						if (mProcessCustomGroupRequestResult == null) {

						} else {
							// Any non-zero result is reported as a failed operation.
							switch (mProcessCustomGroupRequestResult
									.getResult()) {
							case 0:
								Toast.makeText(mActivity, "操作成功", 0).show();
								break;

							default:
								Toast.makeText(mActivity, "操作失败", 0).show();
							}
						}
					}
				}
				break;
			case ASYNC_INVOKE_TYPE_JOIN_USER:
				if (invokeSerial == requestJoinUser) {
					if (result instanceof AddFriendResult) {
						AddFriendResult mAddFriendResult = (AddFriendResult) result;
						// Code 0 confirms the friend request and code 5 shows the server's own
						// error message; other codes are silent.
						switch (mAddFriendResult.getResult()) {
						case 0:
							Toast.makeText(mActivity, "加入好友申请已发出", 0).show();
							break;

						case 5:
							Toast.makeText(mActivity,
									mAddFriendResult.getErrorMessage(), 0)
									.show();
						default:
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

	/**
	 * Kept distinct from request code 1 used by requestDynamicPermission, so only the add-friend
	 * permission request opens AddFamilyFriend in onRequestPermissionsResult.
	 */
	private final int ADDRESS_PERMISSION_REQUEST_CODE = 161;// 授权

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		try {
			// An OutOfMemoryError during inflation is caught and only logged.
			this.view = inflater.inflate(R.layout.fragment_first, container,
					false);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();

		}
		// Missing runtime permissions are requested every time the view is created, before the
		// views are wired.
		requestDynamicPermission();
		return initCreateView();

	}

	/**
	 * 初始化view视图
	 */
	private View initCreateView() {

		lin_sweep = (LinearLayout) view.findViewById(R.id.lin_sweep);
		lin_addfriend = (LinearLayout) view.findViewById(R.id.lin_addfriend);
		show_myfamily_list = (ListView) view
				.findViewById(R.id.show_myfamily_list);

		// 添加头部view
		View headerView = mActivity.getLayoutInflater().inflate(
				R.layout.qinqing_item_header_layout, null);
		// The header takes list position 0, so every data row's position is shifted up by one.
		show_myfamily_list.addHeaderView(headerView);

		img1 = (ImageView) headerView.findViewById(R.id.img_1);
		img2 = (ImageView) headerView.findViewById(R.id.img_2);

		// 扫描二维码之前的view出现界面
		build_friend = (Button) headerView.findViewById(R.id.build_friend);
		but_join = (Button) headerView.findViewById(R.id.but_join);

		// All clickable views share one listener, which branches on the view id.
		but_join.setOnClickListener(onClick);
		build_friend.setOnClickListener(onClick);

		lin_sweep.setOnClickListener(onClick);
		lin_addfriend.setOnClickListener(onClick);
		title_imv = (TextView) view.findViewById(R.id.title_imv);
		title_imv.setOnClickListener(onClick);

		liny_no_family_authority = (LinearLayout) view
				.findViewById(R.id.liny_no_family_authority);
		no_authority = (LinearLayout) view.findViewById(R.id.no_authority);


		show_myfamily_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				int i = position - 1;
				// A position of 0 gives -1 here, which means the header was tapped.
				if (i == -1) {
					return;
				}

				// Only rows inside the group list open the detail screen. For example, with 3
				// groups a tap at position 5 gives i = 4, which is not below 3, so nothing
				// happens.
				int validListCount = 0;
				if (familyAdapt != null && familyAdapt.getGetlist() != null) {
					validListCount = familyAdapt.getGetlist().size();
				}

				if (i < validListCount) {
					UMSCustomGroup item = (UMSCustomGroup) familyAdapt.getItem(i);
					Intent mContent = new Intent(mActivity,
							MyFamilyMembActivity.class);
					Bundle mBunder = new Bundle();
					mBunder.putString("groupGUID", item.getGroupGUID());
					// The group GUID and type are also saved in AppConfig, besides being passed in
					// the bundle.
					AppConfig.getInstance(mActivity).setGrpGUID(
							item.getGroupGUID());
					mBunder.putString("groupName", item.getGroupName());
					mBunder.putString("groupIconUrl", item.getIconUrl());
					mBunder.putLong("groupUpdateTime", item.getUpdateTime());
					mBunder.putString("groupGroupType", item.getGroupType());
					AppConfig.getInstance(mActivity).setGroupType(
							item.getGroupType());
					mBunder.putString("groupGroupDescription",
							item.getGroupDescription());
					mBunder.putLong("groupMemberRequestTime",
							item.getMemberRequestTime());
					mBunder.putBoolean("groupAdmin", item.isAdmin());
					mBunder.putString("groupAdminGUID", item.getAdminGUID());
					mContent.putExtras(mBunder);
					startActivity(mContent);
				}
			}
		});
		return view;
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// Request code 1 is the one onActivityResult checks when reading the scanned code.
			case R.id.lin_sweep:
				Intent intent = new Intent(mActivity, ScanersActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.lin_addfriend:
			case R.id.build_friend:

				// A true result leads to a runtime request with code 161, and the add-friend
				// screen then opens from onRequestPermissionsResult only if everything is granted.
				// A false result opens it at once.
				Boolean permission = PermissionUtil.getInstance()
						.getRequestPermissions(
								PermissionUtil.mDynamicPermissions, mActivity);
				if (permission == true) {
					requestPermissions(PermissionUtil.mDynamicPermissions,
							ADDRESS_PERMISSION_REQUEST_CODE);
				} else {
					Intent addFamily = new Intent(mActivity,
							AddFamilyFriend.class);
					startActivity(addFamily);
				}

				break;
			case R.id.but_join:
				Intent butIntent = new Intent(mActivity, ScanersActivity.class);
				startActivityForResult(butIntent, 1);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Registers both change handlers with StateMachine; removeMonitor must unregister the same
	 * handler instances, so the fields are created once per fragment.
	 */
	private void addMonitor() {
		StateMachine.getInstance().addMonitorOfFriendShipModification(
				friendShipModifyHandler, 0, false);
		StateMachine.getInstance().addMonitorOfCustomGroupStatus(null, null,
				customGroupModifyHandler, 0, false);
	}

	private void removeMonitor() {
		StateMachine.getInstance().removeMonitorOfFriendShipModification(
				friendShipModifyHandler);
		StateMachine.getInstance().removeMonitorOfCustomGroupStatus(
				customGroupModifyHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
		addMonitor();
	}

	@Override
	public void onPause() {
		super.onPause();
		removeMonitor();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			removeMonitor();
		} else {
			// When the fragment becomes visible again, StateMachine is asked to refresh
			// notifications before the monitors are registered again.
			StateMachine.getInstance().updateNotification(null);
			addMonitor();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context is cast to Activity, so the fragment must be attached to an Activity.
		mActivity = (Activity) context;
	}

	/**
	 * Does nothing while a load is running. Otherwise it drops the adapter so the next group-list
	 * reply rebuilds it, then starts the three fetches.
	 */
	public void loadData() {
		if (!loadingData) {
			loadingData = true;
			familyAdapt = null;
			getCircleData();
		}
	}

	/**
	 * Starts at -1, so the first notification carrying any other time triggers a reload; a
	 * repeated time does not.
	 */
	private long lastFriendShipModifyTime = -1;
	private Handler friendShipModifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			long modifyTime = msg.getData().getLong("data");
			ELog.i(TAG, "friendShipModifyHandler " + lastFriendShipModifyTime
					+ " " + modifyTime);
			if (lastFriendShipModifyTime != modifyTime) {
				lastFriendShipModifyTime = modifyTime;
				loadData();
			}
		}
	};

	private ArrayList<GetNotificationResult.CustomGroupModification> lastCustomGroupModification = null;
	private Handler customGroupModifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ArrayList<GetNotificationResult.CustomGroupModification> m = msg
					.getData()
					.<GetNotificationResult.CustomGroupModification> getParcelableArrayList(
							"data");
			// Only group-info changes count. The filtered list is compared with the previous one
			// through StateMachine, and the data is reloaded only when they differ.
			m = filterCustomGroupInfoModification(m);
			if (!StateMachine.getInstance().isCustomGroupModificationEqual(m,
					lastCustomGroupModification)) {
				ELog.i(TAG, "custom group modified");
				lastCustomGroupModification = m;
				loadData();
			}
		}
	};

	/**
	 * Starts three independent async calls and stores each serial. Their replies can arrive in any
	 * order, which is why the handler creates the adapter in whichever branch arrives first.
	 */
	public void getCircleData() {

		// The credentials are read once on the calling thread and captured as finals for the
		// background code blocks.
		final String UserGuid = AppConfig.getInstance(mActivity).getUserGUID();
		final String UsePassword = AppConfig.getInstance(mActivity)
				.getUserLoginPassword();

		CustomGroupSerial = AsyncInvokeAdapter.invoke(
				new AsyncInvokeAdapter.CodeBlock() {

					@Override
					public BaseResult run() {
						return UMSInteractive.getInstance().getCustomGroupList(
								UserGuid, "1", false, UsePassword);
					}

				}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP, asyncGroupInvokeHandler);

		CustomGroupRequest = AsyncInvokeAdapter.invoke(
				new AsyncInvokeAdapter.CodeBlock() {

					@Override
					public BaseResult run() {
						return UMSInteractive.getInstance()
								.getRequestedCustomGroupList(UserGuid, "1",
										UsePassword);
					}

				}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_REQUEST, asyncGroupInvokeHandler);

		CustomGroupInvite = AsyncInvokeAdapter.invoke(
				new AsyncInvokeAdapter.CodeBlock() {

					@Override
					public BaseResult run() {
						return UMSInteractive.getInstance()
								.getInvitedCustomGroupList(UserGuid, "1",
										UsePassword);
					}

				}, ASYNC_INVOKE_TYPE_CUSTOM_GROUP_INVITE, asyncGroupInvokeHandler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "");
		// Only request code 1 with result code 2 and a "result" extra is handled; anything else is
		// ignored.
		if (requestCode == 1 && resultCode == 2) {
			if (data != null) {
				if (data.getExtras().containsKey("result")) {
					String barcode = data.getExtras().getString("result");
					Log.d(TAG, "barcode=" + barcode);
					// The scanned text is parsed as JSON for "type", "groupType", "GUID" and
					// "name"; guid and name are kept in fields for the dialog callbacks.
					JsonManager jsondata = new JsonManager(barcode);
					tpte = jsondata.getJsonStr("type");
					groupTyp = jsondata.getJsonStr("groupType");
					guid = jsondata.getJsonStr("GUID");
					name = jsondata.getJsonStr("name");
					
					// A type of "account" asks to add a friend and "customGroup" asks to join a
					// group; any other type shows an invalid-code toast.
					if (tpte.equals("account")) {
						showMultiDiaUser();
					} else if (tpte.equals("customGroup")) {
						showMultiDiaGroup();
					} else {
						Toast.makeText(mActivity, "无效的二维码", 0).show();
					}
					Log.d(TAG, "result=" + barcode);
				}
			}
		}
	}

	/**
	 * Asks for confirmation. On confirm it sends an add-friend request from the current user to
	 * the scanned guid and stores the serial in requestJoinUser so the reply can be matched.
	 * Cancel only logs.
	 */
	private void showMultiDiaUser() {
		new AlertDialog.Builder(mActivity)
				.setTitle("温馨提示")
				.setIcon(R.drawable.me)
				.setMessage("你确认申请“" + name + "”加好友吗！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The user GUID and password are read from AppConfig inside the background
						// block at the time it runs, not when the dialog opens.
						requestJoinUser = AsyncInvokeAdapter.invoke(
								new AsyncInvokeAdapter.CodeBlock() {
									@Override
									public BaseResult run() {
										return UMSInteractive
												.getInstance()
												.addFriend(
														AppConfig
																.getInstance(
																		mActivity)
																.getUserGUID(),
														guid,
														AppConfig
																.getInstance(
																		mActivity)
																.getUserLoginPassword());
									}
								}, ASYNC_INVOKE_TYPE_JOIN_USER,
								asyncGroupInvokeHandler);
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", " 请保存数据！");
					}
				}).show();
	}

	/**
	 * Same flow as showMultiDiaUser, but it sends a join-group request for the scanned guid with 1
	 * as the last argument, and the serial goes to requestJoinGroup.
	 */
	private void showMultiDiaGroup() {
		new AlertDialog.Builder(mActivity)
				.setTitle("温馨提示")
				.setIcon(R.drawable.me)
				.setMessage("你确认申请加入“" + name + "”组吗！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestJoinGroup = AsyncInvokeAdapter.invoke(
								new AsyncInvokeAdapter.CodeBlock() {
									@Override
									public BaseResult run() {
										return UMSInteractive
												.getInstance()
												.requestJoinCustomGroup(
														AppConfig
																.getInstance(
																		mActivity)
																.getUserGUID(),
														guid,
														AppConfig
																.getInstance(
																		mActivity)
																.getUserLoginPassword(),
														1);
									}
								}, ASYNC_INVOKE_TYPE_JOIN_GROUP,
								asyncGroupInvokeHandler);
					}
				})
				.setNegativeButton("返回", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("alertdialog", " 请保存数据！");
					}
				}).show();
	}

	/**
	 * Permissions checked when the view is created; this array is separate from
	 * PermissionUtil.mDynamicPermissions, which the add-friend button uses.
	 */
	private final String[] mDynamicPermissions = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.VIBRATE, Manifest.permission.READ_CONTACTS };

	/*
	 * 动态获取权限
	 */
	private void requestDynamicPermission() {
		// Runtime checks run only on API 23 and above; on older versions the loop is skipped
		// entirely.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			try {
				boolean allGranted = true;
				// If any entry is not granted, the whole array is requested together, including
				// entries that are already granted.
				for (int i = 0; i < mDynamicPermissions.length; i++) {
					if (mActivity
							.checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
						allGranted = false;
						Log.d(TAG, "requestPermissions "
								+ mDynamicPermissions[i]);
					} else {
						Log.d(TAG, mDynamicPermissions[i] + " has granted");
					}
				}
				if (!allGranted) {
					// Request code 1 falls into the default branch of onRequestPermissionsResult,
					// so the answer is only logged.
					requestPermissions(mDynamicPermissions, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// No results, as when the request is interrupted, gives length 0 and so counts as not
		// granted.
		boolean allGranted = grantResults.length > 0;
		// allGranted stays true only if results were returned and every one was granted.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
				allGranted = false;
				Log.e(TAG,
						"onRequestPermissionsResult permissions[" + i
								+ "] = " + permissions[i] + " granted failed!!!");
			} else {
				Log.d(TAG,
						"onRequestPermissionsResult permissions[" + i
								+ "] = " + permissions[i] + " granted.");
			}
		}
		switch (requestCode) {
		// Only the add-friend request continues to AddFamilyFriend; a refusal shows a toast asking
		// for the contacts permission.
		case ADDRESS_PERMISSION_REQUEST_CODE:
			if (allGranted) {
				Intent addFamily = new Intent(mActivity, AddFamilyFriend.class);
				startActivity(addFamily);
			} else {
				Toast.makeText(mActivity, "请打开通讯录权限", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns null for null input. Otherwise it returns a new list with only the entries whose
	 * modified field is "customGroupModificationInfo". For example, three changes with one info
	 * change give a list of one, and no matches give an empty list rather than null.
	 */
	private ArrayList<GetNotificationResult.CustomGroupModification> filterCustomGroupInfoModification(
			ArrayList<GetNotificationResult.CustomGroupModification> modifications) {
		if (modifications == null) {
			return null;
		}
		ArrayList<GetNotificationResult.CustomGroupModification> result = new ArrayList<GetNotificationResult.CustomGroupModification>();
		for (GetNotificationResult.CustomGroupModification modification : modifications) {
			if (modification.getModifiedField().equals(
					"customGroupModificationInfo")) {
				result.add(modification);
			}
		}
		return result;
	}
}
