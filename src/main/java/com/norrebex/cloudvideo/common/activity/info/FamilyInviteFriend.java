/*
 * Lets the user pick people to invite into a group, from two lists: phone contacts found on the
 * server and existing friends. On start it reads the device's phone contacts and keeps numbers
 * that reduce to a mobile format. It sends them in a multi-number search and, separately, requests
 * the friend list. Both replies come back through one Handler that checks the request tag and
 * serial, then builds the list adapters. Row taps keep the selected numbers and friend GUIDs in
 * step, and the title button sends both in one invite request. The side bar scrolls the phone list
 * to a letter section.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslistFamily;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslistTwoFamily;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CustomGroupInviteMemberResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class FamilyInviteFriend extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FamilyInviteFriend";

	/**
	 * Each string tags one kind of background request; the handler switches on the tag that comes
	 * back with a result to decide how to read it.
	 */
	private static final String ASYNC_INVOKE_TYPE_UOLOAD = "newGroup";
	private static final String ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS = "addressFriendsList";
	private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
	
	/**
	 * Serial numbers returned by AsyncInvokeAdapter.invoke for the latest invite, friend-list and
	 * phone-search requests; the handler ignores any reply whose serial differs from the stored
	 * one, so only the newest request of each kind is acted on.
	 */
	private int cretCustomGroup ; 
	private int addressListFriendList;
	private int MultiTELSearchGroup;
	
	//基于联系人的新view 用于binding数据
    private AdapterAddreslistFamily mAdapterPhoneNum;
    private AdapterAddreslistTwoFamily mAdapterAdressList;
    /**
     * Selected phone numbers as an array, rebuilt from selectedItem on every phone-list tap; it
     * stays null until the first tap, and after everything is unchecked it is an empty array
     * rather than null.
     */
    private String[] arrayList;
	/**
	 * Selected friend GUIDs as an array, rebuilt from selectedItem2 on every friend-list tap, with
	 * the same null-until-first-tap rule.
	 */
	private String[] array;
	private String grpGUID;
	/**
	 * Phone numbers of the checked rows in the phone list; selectedItem2 holds the user GUIDs of
	 * the checked friends.
	 */
	private ArrayList<String> selectedItem;
	private List<String> selectedItem2 = null;
	//实体
	private Map<String, String> mapGetPhoneNumb;
	private List<UMSUser> friendList;
	/**
	 * Phone-search results after sorting; row positions in adress_list2 index into this list, so
	 * it must be the same list the phone adapter was built from.
	 */
	private List<MultiTELSearchResult.User> RequestUserData;
	private ImageView lin_back;
	private Button but_invite_friends_sur;
	private ListView adress_list,adress_list2;
	private RelativeLayout relat_address_list,relat_phone_address_list;
	private ImageView img_list,img_list2;
	/**
	 * Click counters for the two collapsible sections: an odd value hides the list, an even value
	 * shows it, and each click increments. Starting at 2 means the first click opens a section,
	 * which inCreateView hides at start.
	 */
	public int time = 2;
	public int time2 = 2;
	//对联系人的排序索引入
	private NewSideBar sidebar;
	private TextView dialog;
	/**
	 * Distinct section letters of the phone contacts, filled by setPinYing.
	 */
	public List<String> arrA_Z = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
			setContentView(R.layout.sc_activity_family_invited_friends);
		} else {
			setContentView(R.layout.activity_family_invited_friends);
		}
		//get grpGUID from activity intent 
		grpGUID = getIntent().getExtras().getString("grpGUID");
		//初始化
		inCreateView();
		//联系人
		GETaddressList(this);
		//好友
		GETaddressList();
		//初始化索引
		sideBarInit();
	}
	
	private void sideBarInit() {
		sidebar = (NewSideBar) findViewById(R.id.sidebar);
		dialog = (TextView) findViewById(R.id.dialog);
		sidebar.setTextViewDialog(dialog);
		// A touched letter scrolls the phone list to the row the adapter reports for that letter;
		// getPositionForSelection gives -1 when no row has it, and the list then stays where it
		// is. Until the phone-search reply arrives the adapter is null and touches do nothing.
		sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
			@Override
			public void onTouchedLetterChange(String letterTouched) {
				//触摸字符的触发事件
				Log.d("sidebar", "sidebar is touched " +letterTouched);
				if (mAdapterPhoneNum != null) {
					int position = mAdapterPhoneNum.getPositionForSelection(letterTouched.charAt(0));
					Log.d("sidebar", "position is " +position);
					if(position!=-1){
						adress_list2.setSelection(position);
					}
				}
			}
		});
	}

	/**
	 * Gives each searched user a pinyin and a section letter and feeds the side bar. The contact
	 * name is found by reverse lookup of the user's number in mapGetPhoneNumb. The first character
	 * of its pinyin, upper-cased, is the letter if it is A to Z, otherwise "#". The distinct
	 * letters are sorted, and "#" sorts before letters. For users under "Z", "B" and a digit-led
	 * name, the side bar gets "#", "B", "Z".
	 */
	public void setPinYing(List<MultiTELSearchResult.User> data) {
		arrA_Z = new ArrayList<String>();
		for (int i = 0; i < data.size(); i++) {
			UMSUser f = data.get(i);
			String pinyin = PinyinUtils.getPingYin(getKeyByValue(mapGetPhoneNumb, data.get(i).getTEL()));
			String Fpinyin = pinyin.substring(0, 1).toUpperCase();
			f.setPinYin(pinyin);
			if (Fpinyin.matches("[A-Z]")) {
				f.setFirstPinYin(Fpinyin);
				if (!arrA_Z.contains(Fpinyin)) {
					arrA_Z.add(Fpinyin);
				}
			} else {
				f.setFirstPinYin("#");
				if (!arrA_Z.contains("#")) {
					arrA_Z.add("#");
				}
			}
		}
		Collections.sort(arrA_Z);

		String[] arr = new String[arrA_Z.size()];
		for (int j = 0; j < arrA_Z.size(); j++) {
			arr[j] = arrA_Z.get(j);
		}
		// An empty user list leaves the side bar's letters unchanged.
		if (arr.length > 0) {
			sidebar.setA_Z(arr);
		}
	}

	/**
	 * Reverse lookup: scans all entries and returns the key of the last one, in the map's
	 * iteration order, whose value equals the given value, or an empty string if none matches.
	 * Calls in this class pass a String value and so resolve to this overload rather than the raw
	 * one further down.
	 */
	public static String getKeyByValue(Map<String, String> map, String value) {
		String keys = "";
		for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it
				.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			Object obj = entry.getValue();
			if (obj != null && obj.equals(value)) {
				keys = ((String) entry.getKey());
			}
		}

		return keys;
	}
	// 获取好友列表
		private void GETaddressList() {
			// Requests the current user's friend list in the background; the returned serial is
			// kept so the handler can match the reply.
			addressListFriendList = AsyncInvokeAdapter.invoke(
					new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							return UMSInteractive.getInstance().getFriendList(AppConfig.getInstance(FamilyInviteFriend.this).getUserGUID(),
									AppConfig.getInstance(FamilyInviteFriend.this).getUserLoginPassword());
						}
					}, ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS,
					asyncRequestTelHandler);
		}
			/**
			 * Binds the title bar, both collapsible sections and their lists. It creates the empty
			 * selection lists before any row can be tapped. Both lists start hidden, with the "up"
			 * arrow.
			 */
			private void inCreateView(){
				 lin_back = (ImageView) findViewById(R.id.iv_back);
				 lin_back.setOnClickListener(this);
				 but_invite_friends_sur = (Button) findViewById(R.id.btn_title);
				 but_invite_friends_sur.setOnClickListener(this);
				 TextView tv_title = (TextView) findViewById(R.id.tv_title);
				 tv_title.setText("邀请成员");
				 adress_list = (ListView) findViewById(R.id.adress_list);
				 adress_list2 = (ListView) findViewById(R.id.adress_list2);
				 img_list = (ImageView) findViewById(R.id.img_list);
				 img_list2 = (ImageView) findViewById(R.id.img_list2);
				 relat_address_list = (RelativeLayout) findViewById(R.id.relat_address_list);
				 relat_address_list.setOnClickListener(this);
				 relat_phone_address_list = (RelativeLayout) findViewById(R.id.relat_phone_address_list);
				 relat_phone_address_list.setOnClickListener(this);
				 selectedItem = new ArrayList<String>();
				 selectedItem2 = new ArrayList<String>();
				 adress_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The ViewHolder comes from the row's view tag; the checkbox is
								// toggled and its new state stored by row position in the
								// adapter's static selection map.
								AdapterAddreslistFamily.ViewHolder holder = (AdapterAddreslistFamily.ViewHolder) view.getTag();
								/** 改变CheckBox的状态 */
								holder.cb.toggle();
								/** 将CheckBox的选中状况记录下来 */
								AdapterAddreslistFamily.getIsSelected().put(position,
										holder.cb.isChecked());
								/** 调整选定条目 */
								if (holder.cb.isChecked() == true) {
									// Position indexes RequestUserData, the list the adapter
									// shows; unchecking removes the first matching number.
									selectedItem.add(RequestUserData.get(position).getTEL());
									Log.d("CHENJUN2", "数据加:" + selectedItem.toString());
								} else {
									selectedItem.remove(RequestUserData.get(position).getTEL());
									Log.d("CHENJUN2", "数据减:" + selectedItem.toString());
								}
								Log.d("CHENJUN2", "最终数据:"+selectedItem.toString());
								// The array passed to the invite call is rebuilt from scratch
								// after every tap so it always mirrors selectedItem.
								arrayList = new String[selectedItem.size()];
								for (int i=0;i<selectedItem.size();i++) {
									arrayList[i] = selectedItem.get(i); 
								}
								for (int j = 0; j < arrayList.length; j++) {
									Log.d("CHENJUN4", "arrayList="+arrayList[j]);
								}
							}

				 });
				 adress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								AdapterAddreslistTwoFamily.ViewHolder holder2 = (AdapterAddreslistTwoFamily.ViewHolder) view.getTag();
								/** 改变CheckBox的状态 */
								holder2.cb.toggle();
								/** 将CheckBox的选中状况记录下来 */
								AdapterAddreslistTwoFamily.getIsSelected().put(position,
										holder2.cb.isChecked());
								/** 调整选定条目 */
								if (holder2.cb.isChecked() == true) {
									// Friend rows add or remove the friend's user GUID; positions
									// index friendList, the friend adapter's data.
									selectedItem2.add(friendList.get(position).getUserGUID());
									Log.d("CHENJUN1", "添加的=" + selectedItem2.toString());
								} else {
									selectedItem2.remove(friendList.get(position).getUserGUID());
									Log.d("CHENJUN1", "移除的=" + selectedItem2.toString());
								}
								Log.d("CHENJUN1", "最终数据:"+selectedItem2.toString());
							 	// Rebuilt after every tap so it mirrors selectedItem2.
							 	array = new String[selectedItem2.size()];
								for (int i=0;i<selectedItem2.size();i++) {
									array[i] = selectedItem2.get(i); 
								}
								for (int j = 0; j < array.length; j++) {
									Log.d("CHENJUN3", "array="+array[j].toString());
								}
							}
				 });
				 // The package variant only picks which arrow drawables are used; in both branches
				 // the two lists start hidden.
				 if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
					 img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
					 Log.d("chenjun", (1) + "");
					 adress_list.setVisibility(View.GONE);
					 img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
					 Log.d("chenjun", (1) + "");
					 adress_list2.setVisibility(View.GONE);
				 } else {
					 img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
					 Log.d("chenjun", (1) + "");
					 adress_list.setVisibility(View.GONE);
					 img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
					 Log.d("chenjun", (1) + "");
					 adress_list2.setVisibility(View.GONE);
				 }
			}
		/**
		 * Handles four clicks. The two section headers toggle their lists by the parity of time
		 * and time2, the back icon closes the screen, and the title button sends the invite.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.relat_address_list:
				// Trace: time starts at 2, so the first click is even and shows the list, making
				// it 3; the second click is odd and hides it, making it 4.
				if (time % 2 == 1) {
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
						Log.d("chenjun", (1) + "");
						adress_list.setVisibility(View.GONE);
					} else {
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
						Log.d("chenjun", (1) + "");
						adress_list.setVisibility(View.GONE);
					}
				} else {
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
						Log.d("chenjun", (2) + "");
						adress_list.setVisibility(View.VISIBLE);
					} else {
						img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
					}
					Log.d("chenjun", (2) + "");
					adress_list.setVisibility(View.VISIBLE);
				}
				time++;
				break;
			case R.id.relat_phone_address_list:
				if (time2 % 2 == 1) {
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
						Log.d("chenjun", (1) + "");
						adress_list2.setVisibility(View.GONE);
					} else {
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
						Log.d("chenjun", (1) + "");
						adress_list2.setVisibility(View.GONE);
					}
				} else {
					if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
						Log.d("chenjun", (2) + "");
						adress_list2.setVisibility(View.VISIBLE);
					} else {
						img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
						Log.d("chenjun", (2) + "");
						adress_list2.setVisibility(View.VISIBLE);
					}
				}
				time2++;
				break;
			// 返回
			case R.id.iv_back:
				finish();
				break;
			// 确定按钮 点击发送邀请
			case R.id.btn_title:
			{
			    // Read here and held in final locals so the anonymous code block below can use
			    // them.
			    final	String UsetGUID = AppConfig.getInstance(this).getUserGUID();
				final 	String UserPassword = AppConfig.getInstance(this).getUserLoginPassword();
				if (arrayList != null) {
					for (int i = 0; i < arrayList.length; i++) {
						Log.d("datas2=", "arrayList1="+arrayList[i]);
					}
				}
				if (array != null) {
					for (int j = 0; j < array.length; j++) {
						Log.d("datas2=", "array2="+array[j]);
					}
				}
				// Both arrays stay null only if no row in either list was ever tapped. Once any
				// row was tapped, the request goes out even if every box was unchecked again,
				// carrying an empty array. If only one list was tapped, the other argument is
				// null.
				if ((arrayList == null) && (array == null)) {
					Toast.makeText(this, "选择为空", Toast.LENGTH_SHORT).show();
				} else {
					// Without a network no request is made and a toast is shown; otherwise one
					// invite call carries both the phone numbers and the friend GUIDs.
					if (EvmUtils.isNetworkAvailables(this)) {
						Log.d("InviteFriends", "grpGUID=" + grpGUID);
						Log.d("InviteFriends", "UsetGUID=" + UsetGUID);
						Log.d("InviteFriends", "arrayList=" + arrayList);
						Log.d("InviteFriends", "array=" + array);
						
						cretCustomGroup = AsyncInvokeAdapter.invoke(
								new AsyncInvokeAdapter.CodeBlock() {
									@Override
									public BaseResult run() {
										return UMSInteractive.getInstance().customGroupInviteMember(UsetGUID, grpGUID, arrayList, array, UserPassword);
									}
								}, ASYNC_INVOKE_TYPE_UOLOAD, asyncRequestTelHandler);
					 } else { 
							Toast.makeText(this, "网络连接错误，请检查网络连接", Toast.LENGTH_SHORT).show();
					 }
				}
			 }
			break;
			}
		}
		/**
		 * 用于处理需要异步处理的事件 Process asynchronous invoke result
		 */
		private Handler asyncRequestTelHandler = new Handler() {
			// Every reply carries the request tag under "invokeType", the serial under "serial"
			// and the result under "result". The switch on the tag then compares the serial with
			// the field saved when that request started.
			@Override
			public void handleMessage(Message msg) {
				Bundle b = msg.getData();
				String invokeType = b.getString("invokeType");
				int invokeSerial = b.getInt("serial");
				BaseResult result = (BaseResult) b.getParcelable("result");
				switch(invokeType){
				case ASYNC_INVOKE_TYPE_UOLOAD:
			        if (invokeSerial == cretCustomGroup ) {
						 // Result code 0 shows a success toast and closes the screen. Any other
						 // code shows a failure toast and leaves the screen open, so the user can
						 // try again.
						 if(result instanceof CustomGroupInviteMemberResult){
								CustomGroupInviteMemberResult mCustomGroupInviteMemberResult = (CustomGroupInviteMemberResult) result;
								if (mCustomGroupInviteMemberResult!=null) {
									Log.d("ASYNUOLOAD", "getResult="+mCustomGroupInviteMemberResult.getResult());
									switch (mCustomGroupInviteMemberResult.getResult()) {
									// 返回结果成功
									case 0:
										    Toast.makeText(FamilyInviteFriend.this, "邀请成功", Toast.LENGTH_SHORT).show();
										    FamilyInviteFriend.this.finish();
										break;
									default:
										Log.d("ASYNUOLOAD", "default");
										Toast.makeText(FamilyInviteFriend.this, "邀请失败", Toast.LENGTH_SHORT).show();
										break;
									}
								}
							}
							Log.d("WWW", "1111111111111111");
			        }
				break;
				
				//get friend list
				case ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS:
						if (invokeSerial == addressListFriendList) {
							if(result instanceof GetFriendListResult){
								GetFriendListResult mGetFriendListResult=(GetFriendListResult) result;
								if (mGetFriendListResult!=null) {
									switch (mGetFriendListResult.getResult()) {
									// 返回结果成功
									case 0:
										// On success with a non-null list, friendList becomes the
										// adapter's data; friend row clicks index into it. Any
										// non-zero code leaves the friend list without an adapter.
										if (mGetFriendListResult.getList()!=null) {
											friendList=mGetFriendListResult.getList();
											for (int i = 0; i < friendList.size(); i++) {
												ELog.i(TAG, "friendList getIconUrl:"+friendList.get(i).getIconUrl());
												ELog.i(TAG, "friendList getUserGUID:"+friendList.get(i).getUserGUID());
												ELog.i(TAG, "friendList getUserName:"+friendList.get(i).getUserName());
												ELog.i(TAG, "friendList isFriendFromBindedUser:"+friendList.get(i).isFriendFromBindedUser());
												ELog.i(TAG, "friendList isSTBUser:"+friendList.get(i).isSTBUser());
												ELog.i(TAG, "friendList isFriend:"+friendList.get(i).isFriend());		
											}
											mAdapterAdressList = new AdapterAddreslistTwoFamily(friendList,FamilyInviteFriend.this);
											adress_list.setAdapter(mAdapterAdressList);
										}else {
											Log.d(TAG, "friendList  is null");
										}
										
									break;
									default:
									break;
									}
								}
							}
						}
				break;
				
				//get touch list
				case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP:
					if (invokeSerial == MultiTELSearchGroup) {
						if(result instanceof MultiTELSearchResult){
							MultiTELSearchResult mMultiTELSearchResult = (MultiTELSearchResult) result;
							if (mMultiTELSearchResult!=null) {
								switch (mMultiTELSearchResult.getResult()) {
								// 返回结果成功
								case 0:
									// Each returned user's name is replaced by the contact name
									// matched through its number. Its first letter is set
									// provisionally, and setPinYing then overwrites it with an A
									// to Z letter or "#".
									if (mMultiTELSearchResult.getList()!=null) {
										List<MultiTELSearchResult.User> mUser = mMultiTELSearchResult.getList();
										RequestUserData = new ArrayList<MultiTELSearchResult.User>();
										for (int i = 0; i < mUser.size(); i++) {
												ELog.i(TAG, "MultiTELSearchGroup getTEL="+mUser.get(i).getTEL());
												ELog.i(TAG, "MultiTELSearchGroup getUserName="+mUser.get(i).getUserName());
												ELog.i(TAG, "MultiTELSearchGroup isFriend="+mUser.get(i).isFriend());
												ELog.i(TAG, "MultiTELSearchGroup getUserGUID="+mUser.get(i).getUserGUID());
												ELog.i(TAG, "MultiTELSearchGroup getIconUrl="+mUser.get(i).getIconUrl());
												ELog.i(TAG, "MultiTELSearchGroup isInGroup="+mUser.get(i).isInGroup());
												ELog.i(TAG, "MultiTELSearchGroup isRegist="+mUser.get(i).isRegist());
												ELog.i(TAG, "MultiTELSearchGroup Phone UserName="+getKeyByValue(mapGetPhoneNumb, mUser.get(i).getTEL()));
												String Fpinyin = PinyinUtils.getPingYin(getKeyByValue(mapGetPhoneNumb,mUser.get(i).getTEL())).substring(0,1).toUpperCase();
												mUser.get(i).setFirstPinYin(Fpinyin);  
												mUser.get(i).setUserName(getKeyByValue(mapGetPhoneNumb,mUser.get(i).getTEL()));
										}
										setPinYing(mUser);
										// Clearing and then adding copies the users into the list
										// created above. Sorting follows the users' natural
										// ordering, and the adapter is built from this sorted list
										// so row positions match RequestUserData.
										RequestUserData.clear();
										RequestUserData.addAll(mUser);
										Collections.sort(RequestUserData);
										mAdapterPhoneNum = new AdapterAddreslistFamily(RequestUserData, FamilyInviteFriend.this);
										adress_list2.setAdapter(mAdapterPhoneNum);
									}else {
										Log.d(TAG, "MultiTELSearchGroup getTEL is null");
									}
									break;
								default:
									Log.d(TAG, "err");
									break;
								}
							  }else {
								Log.d(TAG, "nulll");
							}
						}
					}
					break;
			}
			super.handleMessage(msg);
			}
		};

		// 获取联系人电话信息
		private void GETaddressList(Context context) {
			// Reads every phone row from the contacts provider, taking column "data1" as the
			// number and "display_name" as the name.
			Cursor cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null, null);
			// Keyed by display name, so a contact with several valid mobile numbers keeps only the
			// last one read, while two contacts sharing a number both stay.
			this.mapGetPhoneNumb = new HashMap<String, String>();
			if (cursor != null) {
				try {
				while (cursor.moveToNext()) {
					String phoneNumber = cursor.getString(cursor
							.getColumnIndex("data1"));
					String phoneName = cursor.getString(cursor
							.getColumnIndex("display_name"));
					// Only numbers that match the mobile format after trimming are kept.
					String PhoneNum = trimMobileNumber(phoneNumber);
					if (this.isValidMobileNumber(PhoneNum)) {
						this.mapGetPhoneNumb.put(phoneName, PhoneNum);
					}
				}
				} finally {
					// The cursor is closed in finally even if reading a column throws.
					cursor.close();
				}
				int index=0;
				// Copies the map's numbers into an array in map iteration order; this array is the
				// search input sent to the server.
				String[] targetStr = new String [this.mapGetPhoneNumb.size()];
				 Set<Map.Entry<String, String>> entrySet = mapGetPhoneNumb.entrySet();
				 for (Map.Entry<String, String> entry:entrySet) {
				 String key =entry.getKey();
				 String value = entry.getValue();
				 targetStr[index++]= value;
				 }
				 for (int i = 0; i < targetStr.length; i++) {
					 ELog.i(TAG, "targetStr="+targetStr[i]);
				}
				 // The search starts only when the query returned a cursor; otherwise
				 // RequestUserData stays null and the phone list gets no adapter.
				 MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							return UMSInteractive.getInstance().multiTELSearch(AppConfig.getInstance(FamilyInviteFriend.this).getUserGUID(), "", targetStr, AppConfig.getInstance(FamilyInviteFriend.this).getUserLoginPassword());
						}
					}, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP,
					asyncRequestTelHandler);
			}
		}

		/**
		 * Raw-typed twin of the lookup above, with the same rule: the last matching key, or an
		 * empty string.
		 */
		public static String getKeyByValue(Map map, Object value) {
			String keys = "";
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Object obj = entry.getValue();
				if (obj != null && obj.equals(value)) {
					keys = (String) entry.getKey();
				}
			}

			return keys;
		}

		/**
		 * Accepts exactly eleven digits beginning with 1, such as "13812345678". The static
		 * Pattern.matches is called through the instance, so p is used only for its pattern text.
		 */
		public boolean isValidMobileNumber(String number) {
			Pattern p = Pattern.compile("^1\\d{10}$");
			boolean b = p.matches(p.pattern(), number);
			return b;
		}
		/**
		 * Strips a leading "+", "0" or "86", then removes all hyphens, then all spaces, recursing
		 * after each change until none applies. Trace: "+86 138-1234-5678" loses "+", then "86",
		 * giving " 138-1234-5678". Hyphens go, giving " 13812345678". The space goes, giving
		 * "13812345678", which matches no rule and is returned. Repeated prefixes such as "0086"
		 * are stripped one at a time.
		 */
		public String trimMobileNumber(String number) {
			String result = number;
			if (result.startsWith("+")) {
				result = result.substring(1);
				result = trimMobileNumber(result);
			} else if (result.startsWith("0")) {
				result = result.substring(1);
				result = trimMobileNumber(result);
			} else if (result.startsWith("86")) {
				result = result.substring(2);
				result = trimMobileNumber(result);
			} else if (result.contains("-")) {
				result = result.replaceAll("-", "");
				result = trimMobileNumber(result);
			} else if (result.contains(" ")) {
				result = result.replaceAll(" ", "");
				result = trimMobileNumber(result);
			}
		
			return result;
		}
	}
