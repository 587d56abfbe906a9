/*
 * Creates a new custom group ("family circle") on the UMS server from a name, a description, a
 * cover picture and two sets of invitees. On creation it reads phone contacts into a name→number
 * map and sends the numbers to a multi-number search. It also asks for the user's address-book
 * friend list. Both replies arrive on asyncRequestTelHandler, which fills two list views. Item
 * clicks keep selected phone numbers in arrayList and selected friend GUIDs in array. The title
 * button sends these, with the picture bytes, to createCustomGroup, and a success reply closes the
 * screen.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslist;
import com.norrebex.cloudvideo.common.adapter.AdapterAddreslistTwo;
import com.norrebex.cloudvideo.common.bean.PhoneInfo;
import com.norrebex.cloudvideo.common.view.NewSideBar;
import com.norrebex.cloudvideo.common.view.album.dialog.ProgersssDialog;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.CreateCustomGroupResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.cloudvideo.util.PhotoFormatTools;
import com.norrebex.cloudvideo.util.PinyinUtils;
import com.norrebex.util.ELog;
import com.norrebex.util.EvmUtils;
import com.norrebex.util.TextTypefaceUtil;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Description: 添加新好友(新建亲情圈)
 */
public class AddFamilyFriend extends BaseActivity implements View.OnClickListener {

    /**
     * GUIDs of the checked address-book friends. Rebuilt from selectedItem2 on every click in
     * adress_list. Null until the first such click, and passed to createCustomGroup as it stands.
     */
    private String[] array;
    /**
     * Phone numbers of the checked contacts. Rebuilt from selectedItem on every click in
     * adress_list2. Null until the first such click.
     */
    private String[] arrayList;
    private ListView adress_list, adress_list2;
    private Button but_upload;
    private ImageView back_img, add_img, img_list, img_list2;
    /**
     * Backs adress_list, so a clicked position indexes straight into this list.
     */
    private List<UMSUser> friendList;
    private EditText edt_familay_name, edt_family_discreab;
    private RelativeLayout relat_address_list, relat_phone_address_list;
    private static final String TAG = "AddFamilyFriend";
    private String Fname;
    /**
     * mUser is the raw search result. RequestUserData is its sorted copy that backs adress_list2.
     * Click positions and side-bar jumps index into RequestUserData, so it must keep the adapter's
     * order.
     */
    private List<MultiTELSearchResult.User> mUser;
    private List<MultiTELSearchResult.User> RequestUserData;
    private AdapterAddreslist mAdapterPhoneNum;
    private AdapterAddreslistTwo mAdapterAdressList;

    /**
     * 处理异步请求任务的Handler实例，接收异步请求UMS接口的结果，并根据调用类型分别处理
     */
    @SuppressLint("HandlerLeak")
    private Handler asyncRequestTelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message carries invokeType, serial and a Parcelable BaseResult in its bundle.
            // The type picks the branch. The serial must equal the value stored when that request
            // was started, so a reply to an earlier request of the same type is ignored.
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_MULT_TEL_GROUP://联系人列表获得(电话)
                    // The instanceof test also rejects a null result, as well as a result of the
                    // wrong type.
                    if (invokeSerial == MultiTELSearchGroup && result instanceof MultiTELSearchResult) {
                        MultiTELSearchResult mMultiTELSearchResult = (MultiTELSearchResult) result;

                        if (mMultiTELSearchResult != null) {
                            switch (mMultiTELSearchResult.getResult()) {
                                // A result code of 0 means success. Any other code is only logged
                                // and leaves the list unchanged.
                                case 0:
                                    if (mMultiTELSearchResult.getList() != null) {
                                        mUser = mMultiTELSearchResult.getList();
                                        RequestUserData = new ArrayList<MultiTELSearchResult.User>();
                                        // For each returned user, the display name is found by
                                        // reverse lookup of its TEL in mapGetPhoneNumb. The
                                        // uppercased first letter of that name's pinyin becomes
                                        // its group letter. For example, a name whose pinyin is
                                        // "wangwei" gets "W".
                                        for (int i = 0; i < mUser.size(); i++) {
                                            //汉字转换成汉语拼音首字母，英文字符不变
                                            String Fpinyin = PinyinUtils.getPingYin(getKeyByValue(mapGetPhoneNumb, mUser.get(i).getTEL())).substring(0, 1).toUpperCase();

                                            mUser.get(i).setFirstPinYin(Fpinyin);
                                            mUser.get(i).setUserName(getKeyByValue(mapGetPhoneNumb, mUser.get(i).getTEL()));
                                        }

                                        // setPinYing recomputes the pinyin, maps non A–Z initials
                                        // to "#" and loads the side-bar letters. It runs after the
                                        // loop above, so its first-letter values are the ones
                                        // kept.
                                        setPinYing(mUser);
                                        RequestUserData.clear();
                                        RequestUserData.addAll(mUser);
                                        //实现集合User的排序
                                        Collections.sort(RequestUserData);
                                        // The adapter is built on the sorted list, so row position
                                        // equals index in RequestUserData. The click handler and
                                        // the side bar both rely on that.
                                        mAdapterPhoneNum = new AdapterAddreslist(RequestUserData,AddFamilyFriend.this );
                                        adress_list2.setAdapter(mAdapterPhoneNum);
                                    } else {
                                        Log.d(TAG, "MultiTELSearchGroup getTEL is null");
                                    }
                                    break;
                                default://异常返回
                                    Log.d(TAG, "err");
                                    break;
                            }
                        }else {
                            Log.d(TAG, "nulll");
                        }
                    }

                    break;
                case ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS://地址本好友获得
                    // Same serial and type checks as above, for the friend-list request.
                    if (invokeSerial == addressListFriendList && result instanceof GetFriendListResult) {
                        GetFriendListResult mGetFriendListResult = (GetFriendListResult) result;
                        if (mGetFriendListResult != null) {
                            switch (mGetFriendListResult.getResult()) {
                                case 0:
                                    if (mGetFriendListResult.getList() != null) {
                                        // The list is replaced as a whole. Selections in
                                        // selectedItem2 are kept by GUID and are not reset here.
                                        friendList = mGetFriendListResult.getList();
                                        mAdapterAdressList = new AdapterAddreslistTwo(friendList, AddFamilyFriend.this);

                                        adress_list.setAdapter(mAdapterAdressList);

                                    } else {
                                        Log.d(TAG, "friendList  is null");
                                    }


                                    break;
                                default://异常返回
                                    break;
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_UOLOAD://新增
                    // The progress dialog is closed before the serial check, so any reply of this
                    // type dismisses it.
                    mProgersssDialog.cancel();
                    if (invokeSerial == cretCustomGroup && result instanceof CreateCustomGroupResult) {
                        CreateCustomGroupResult mCreateCustomGroupResult = (CreateCustomGroupResult) result;
                        if (mCreateCustomGroupResult != null) {
                            switch (mCreateCustomGroupResult.getResult()) {
                                // Code 0 shows a success toast and closes the activity. Code 1
                                // shows the server's error message and stays open. Other codes
                                // only close the progress dialog.
                                case 0:
                                    Toast.makeText(AddFamilyFriend.this, "新建成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                    break;
                                case 1:
                                    Toast.makeText(AddFamilyFriend.this, "新建失败:" + result.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 异步UMS接口调用的序列号,与对应的接口调用直接相关
     */
    private int addressListFriendList;
    /**
     * Serial returned for the multi-number search and compared in handleMessage. The two other
     * serial fields work the same way for their requests.
     */
    private int MultiTELSearchGroup;//联系人多号码列表
    private String[] getmDynamicPermissions = {Manifest.permission.CAMERA};
    private int CAMERA_PERMISSION_REQUEST_CODE = 0xa6;
    private Uri CameraCaptureUri = null;

    /**
     * 异步调用类型
     */
    private static final String ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS = "addressFriendsList";
    /**
     * The three type strings only need to differ from one another. handleMessage matches them
     * exactly.
     */
    private static final String ASYNC_INVOKE_TYPE_MULT_TEL_GROUP = "MultiTelGroup";
    private static final String ASYNC_INVOKE_TYPE_UOLOAD = "newGroup";

    /**
     * Serial of the group-creation request.
     */
    private int cretCustomGroup;
    /**
     * selectedItem2 holds checked friend GUIDs and selectedItem holds checked phone numbers.
     * Unchecking removes the first equal string.
     */
    private List<String> selectedItem2 = null;
    private ArrayList<String> selectedItem;
    private TextView tv1;
    public static ArrayList<PhoneInfo> info_lists;

    /**
     * ums用户的guid
     */
    private final String UsetGUID = AppConfig.getInstance(this).getUserGUID();
    /**
     * ums用户的密码
     */
    private final String UserPassword = AppConfig.getInstance(this).getUserLoginPassword();
    /**
     * Expand/collapse counters for the two list headers. They start even, so the first click
     * expands. Example: time 2 is even, so the list shows and time becomes 3. The next click sees
     * an odd value and collapses it.
     */
    public int time = 2;
    public int time2 = 2;
    /**
     * Cover picture bytes sent to the server. They are JPEG from a crop, or the default drawable
     * when no photo was chosen.
     */
    private byte[] byteArray;
    private String familyName;
    private String familyDiscreab;
    private ImagePicker imagePicker;

    //图片输出宽度
    private static int output_X = 240;
    //图片输出高度
    private static int output_Y = 160;
    //图片文件名字
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    //相册请求码
    private static final int CODE_GALLERY_REQUEST = 160;
    //拍照请求码
    private static final int CODE_CAMERA_REQUEST = 161;
    //结果请求码
    private static final int CODE_RESULT_REQUEST = 162;
    /**
     * Last picked bitmap. Null means no picture was chosen, so submit falls back to the default
     * image.
     */
    private Bitmap photo;
    private Uri oldUri;
    private boolean isSquare = false;
    private ProgersssDialog mProgersssDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens, even though it has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软件盘

        /**
         * 版本区分
         */
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            // The layout is chosen by package variant. Both layouts must define every id looked up
            // in intCreateView and sideBarInit, since those lookups are used without null checks.
            setContentView(R.layout.sc_activity_add_friend);
        }else{
            setContentView(R.layout.activity_add_friend);
        }

        // Views must exist before the requests start, because the handler writes into adress_list
        // and adress_list2.
        intCreateView();
        try {

            //手机联系人及地址本好友
            GETaddressList(this);
            // Friend-list request. It is skipped if the contact query above throws, since both
            // calls share this try block.
            GETaddressList();

            // The handler was created on the main thread, so it handles a reply only after
            // onCreate returns. That is why the side bar can be set up after the search is started
            // even though setPinYing uses it.
            sideBarInit();
        } catch (Exception e) {
            // Any exception from the contact query or the setup above is reported as missing
            // contact permission.
            Toast.makeText(this,"没有读取通讯录的权限",Toast.LENGTH_SHORT).show();
        }
        // dialog is assigned only in sideBarInit, so this typeface call must stay after it.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(tv1, findViewById(R.id.tv_title),dialog,edt_familay_name,edt_family_discreab,findViewById(R.id.AddFriendUpdateHindTextViewID),findViewById(R.id.AddFriendSelectAddressHindTextViewID),but_upload);
    }

    private TextView dialog;
    private NewSideBar sidebar;

    /**
     * Links the letter side bar to its popup TextView. Touching a letter scrolls the phone-contact
     * list to the first row in that letter's group.
     */
    private void sideBarInit() {

        sidebar = (NewSideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextViewDialog(dialog);

        sidebar.setOnLetterTouchedChangeListener(new NewSideBar.onLetterTouchedChangeListener() {
            @Override
            public void onTouchedLetterChange(String letterTouched) {
                Log.d("sidebar", "sidebar is touched " + letterTouched);
                if (mAdapterPhoneNum != null) {
                    // The position comes from the adapter's letter lookup. -1 means no row has
                    // that letter, so the list does not move. Before the search reply arrives,
                    // mAdapterPhoneNum is null and touches are ignored.
                    int position = mAdapterPhoneNum.getPositionForSelection(letterTouched.charAt(0));
                    Log.d("sidebar", "position is " + position);
                    if (position != -1) {
                        AddFamilyFriend.this.adress_list2.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * 获取地址本好友结果
     */
    private void GETaddressList() {
        // Stores the serial so handleMessage can match the friend-list reply. The server call runs
        // inside AsyncInvokeAdapter, not on this thread.
        addressListFriendList = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getFriendList(UsetGUID, UserPassword);
            }
        }, ASYNC_INVOKE_TYPE_ADDRESS_LIST_FRIENDS, asyncRequestTelHandler);
    }

    //将人的首字母给设置进集合中
    public List<String> arrA_Z = null;

    /**
     * Computes the full pinyin of each user's contact name and sets the first letter, or "#" when
     * it is not A–Z. It then loads the sorted unique letters into the side bar. "#" (0x23) sorts
     * before "A" (0x41), so initials W, A and a digit give ["#","A","W"].
     */
    public void setPinYing(List<MultiTELSearchResult.User> data) {
        arrA_Z = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            UMSUser f = data.get(i);
            String pinyin = PinyinUtils.getPingYin(getKeyByValue(mapGetPhoneNumb,data.get(i).getTEL()));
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
        // An empty list leaves the side bar's previous letters in place.
        if (arr.length > 0) {
            sidebar.setA_Z(arr);
        }
    }
    /**
     * 根据value值找到key值
     */
    public static String getKeyByValue(Map<String,String> map, String value) {
        // Scans every entry and returns the key of the last one whose value equals the given
        // value, or "" when none matches. If two contact names share a number, HashMap iteration
        // order decides which name is returned.
        String keys = "";
        for (Map.Entry<String,String> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null && obj.equals(value)) {
                keys = entry.getKey();
            }
        }
        return keys;
    }

    /**
     * Raw-type overload with the same scan, casting each key to String. Calls in this class pass a
     * Map<String,String> and a String, so they resolve to the typed overload above.
     */
    public static String getKeyByValue(Map map, Object value) {
        String keys = "";
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object obj = entry.getValue();
            if (obj != null && obj.equals(value)) {
                keys = (String) entry.getKey();
            }
        }
        return keys;
    }

    /**
     * Maps contact display name to normalized mobile number. Because the name is the key, a
     * contact with several valid numbers keeps only the last one read, and a later contact with
     * the same name replaces the earlier one.
     */
    private Map<String, String> mapGetPhoneNumb;

    /**
     * 获取联系人列表
     */
    private void GETaddressList(Context context) {
        // Reads every phone data row. Without READ_CONTACTS the platform throws a
        // SecurityException, which is caught in onCreate.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        mapGetPhoneNumb = new HashMap<String, String>();
        int index = 0;

        // A null cursor leaves the map empty and starts no search request.
        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                // 得到联系人名称
                String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String PhoneNum = trimMobileNumber(phoneNumber);

                // Only numbers that still match the mobile pattern after trimming are kept.
                // Landlines and short numbers are dropped.
                if (isValidMobileNumber(PhoneNum)) {
                    mapGetPhoneNumb.put(phoneName, PhoneNum);
                }

            }

            } finally {
                // The cursor is closed even if reading a row throws.
                cursor.close();
            }
            // Copies the map values into an array. index advances once per entry, so the array is
            // filled exactly.
            String[] targetStr = new String[mapGetPhoneNumb.size()];
            Set<Map.Entry<String, String>> entrySet = mapGetPhoneNumb.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                targetStr[index++] = value;
            }

            for (int i = 0; i < targetStr.length; i++) {
                ELog.i(TAG, "targetStr=" + targetStr[i]);
            }

            // Sends all collected numbers in one search. The reply lists the ones the server
            // knows, and handleMessage maps them back to names through mapGetPhoneNumb.
            MultiTELSearchGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    return UMSInteractive.getInstance().multiTELSearch(UsetGUID, "", targetStr, UserPassword);
                }
            }, ASYNC_INVOKE_TYPE_MULT_TEL_GROUP, asyncRequestTelHandler);
        }
    }

    /**
     * Matches exactly 11 digits starting with 1. "13800000000" passes, while "+86 138..." fails
     * until it has been trimmed.
     */
    public boolean isValidMobileNumber(String number) {
        String REGEX_TEL_1 = "^1\\d{10}$";
        // 正则表达式的模式 编译正则表达式
        return Pattern.matches(REGEX_TEL_1, number);
    }

    /**
     * 去掉手机号中的+、0、86前缀以及空格，-
     */
    public String trimMobileNumber(String mobileNumber) {

        // Strips one leading "+" or "0", then a leading "86", then all dashes, then all spaces,
        // recursing until no rule applies. Example: "+86 138-0000-0000" → "86 138-0000-0000" → "
        // 138-0000-0000" → " 13800000000" → "13800000000".
        if (mobileNumber.startsWith("+") || mobileNumber.startsWith("0")) {
            mobileNumber = trimMobileNumber(mobileNumber.substring(1));
        } else if (mobileNumber.startsWith("86")) {
            mobileNumber = trimMobileNumber(mobileNumber.substring(2));
        } else if (mobileNumber.contains("-")) {
            mobileNumber = trimMobileNumber(mobileNumber.replaceAll("-", ""));
        } else if (mobileNumber.contains(" ")) {
            mobileNumber = trimMobileNumber(mobileNumber.replaceAll(" ", ""));
        }
        return mobileNumber;
    }

    /**
     * Looks up views, sets click listeners, and wires the two list item handlers that keep the
     * selection arrays current. Both lists start collapsed.
     */
    private void intCreateView() {
        mProgersssDialog = new ProgersssDialog(this);
        tv1 = (TextView) findViewById(R.id.tv1);

        //判断包版本修改tv1显示内容
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.sicuang")||MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.henan.cw")){
            // For the two listed package names, the hint text in tv1 is replaced. Other builds
            // keep the layout's text.
            tv1.setText("邀请爱家云视频的好友加入亲情圈");
        }
        img_list = (ImageView) findViewById(R.id.img_list);
        img_list2 = (ImageView) findViewById(R.id.img_list2);
        relat_address_list = (RelativeLayout) findViewById(R.id.relat_address_list);
        relat_address_list.setOnClickListener(this);
        relat_phone_address_list = (RelativeLayout) findViewById(R.id.relat_phone_address_list);
        relat_phone_address_list.setOnClickListener(this);

        // The title-bar button serves as the submit button and is handled under btn_title in
        // onClick.
        but_upload = (Button) findViewById(R.id.btn_title);
        ((TextView) findViewById(R.id.tv_title)).setText("新建亲情圈");
        but_upload.setOnClickListener(this);
        back_img = (ImageView) findViewById(R.id.iv_back);
        back_img.setOnClickListener(this);
        edt_familay_name = (EditText) findViewById(R.id.edt_familay_name);
        edt_family_discreab = (EditText) findViewById(R.id.edt_family_discreab);
        add_img = (ImageView) findViewById(R.id.add_img);
        add_img.setOnClickListener(this);
        add_img.setImageResource(R.drawable.default_photo);
        adress_list = (ListView) findViewById(R.id.adress_list);

        adress_list2 = (ListView) findViewById(R.id.adress_list2);

        selectedItem = new ArrayList<String>();
        selectedItem2 = new ArrayList<String>();
        // Toggles the row's checkbox and records its state by position in AdapterAddreslist's
        // shared selection map. It then adds or removes that row's TEL and rebuilds arrayList, so
        // arrayList always mirrors selectedItem.
        adress_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's tag must be the adapter's ViewHolder, or the cast fails.
                AdapterAddreslist.ViewHolder holder2 = (AdapterAddreslist.ViewHolder) view.getTag();
                holder2.cb.toggle();
                AdapterAddreslist.getIsSelected().put(position, holder2.cb.isChecked());
                if (holder2.cb.isChecked()) {
                    selectedItem.add(RequestUserData.get(position).getTEL());
                } else {
                    selectedItem.remove(RequestUserData.get(position).getTEL());
                }
                arrayList = new String[selectedItem.size()];
                for (int i = 0; i < selectedItem.size(); i++) {
                    arrayList[i] = selectedItem.get(i);
                }
            }
        });
        // Same toggle pattern for address-book friends, but it stores GUIDs from friendList and
        // rebuilds array.
        adress_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AdapterAddreslistTwo.ViewHolder holder2 = (AdapterAddreslistTwo.ViewHolder) view.getTag();
                holder2.cb.toggle();
                AdapterAddreslistTwo.getIsSelected().put(position, holder2.cb.isChecked());
                if (holder2.cb.isChecked()) {
                    selectedItem2.add(friendList.get(position).getUserGUID());
                } else {
                    selectedItem2.remove(friendList.get(position).getUserGUID());
                }
                array = new String[selectedItem2.size()];
                for (int i = 0; i < selectedItem2.size(); i++) {
                    array[i] = selectedItem2.get(i);
                }
            }
        });

        /**
         * 版本区分
         */
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            // Both lists start hidden with an up arrow. The package variant only picks which
            // drawable set is used.
            img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
            Log.d("devtag", "1");
            adress_list.setVisibility(View.GONE);

            img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
            Log.d("devtag", "1");
            adress_list2.setVisibility(View.GONE);

        }else {
            img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
            Log.d("devtag", "1");
            adress_list.setVisibility(View.GONE);

            img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
            Log.d("devtag", "1");
            adress_list2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_img:
                showJoinMeetingDialog();
                break;
            case R.id.relat_address_list://地址本好友
                // An odd counter means the list is currently shown, so this click hides it. An
                // even counter shows it.
                if (time % 2 == 1){

                    /**
                     * 版本区分
                     */
                    if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                        img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
                        Log.d("devtag", "1");
                        adress_list.setVisibility(View.GONE);

                    }else{
                        img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
                        Log.d("devtag", "1");
                        adress_list.setVisibility(View.GONE);

                    }

                }else{

                    /**
                     * 版本区分
                     */
                    if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                        img_list.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
                        Log.d("devtag", "2");
                        adress_list.setVisibility(View.VISIBLE);

                    }else{
                        img_list.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
                        Log.d("devtag", "2");
                        adress_list.setVisibility(View.VISIBLE);
                    }

                }
                // Advancing the counter flips the parity for the next click.
                time++;
                break;
            case R.id.relat_phone_address_list://手机联系人
                // Same parity toggle for the phone-contact list, using time2.
                if (time2 % 2 == 1){
                    /**
                     * 版本区分
                     */
                    if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                        img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_up));
                        Log.d("devtag", "1");
                        adress_list2.setVisibility(View.GONE);

                    }else{
                        img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
                        Log.d("devtag", "1");
                        adress_list2.setVisibility(View.GONE);

                    }
                }else{
                    /**
                     * 版本区分
                     */
                    if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                        img_list2.setImageDrawable(getResources().getDrawable(R.drawable.sc_arrow_down));
                        Log.d("devtag", "2");
                        adress_list2.setVisibility(View.VISIBLE);
                    }else{
                        img_list2.setImageDrawable(getResources().getDrawable(R.drawable.img_drop));
                        Log.d("devtag", "2");
                        adress_list2.setVisibility(View.VISIBLE);
                    }

                }
                time2++;
                break;
            case R.id.iv_back:
                finish();
                break;
            // Validates the name, fills defaults for the description and picture, and, when the
            // network is up, sends the create request with both selection arrays.
            case R.id.btn_title:

                familyName = edt_familay_name.getText().toString().trim();//亲情圈名称
                familyDiscreab = edt_family_discreab.getText().toString().trim();//亲情圈描述


                // An empty name blocks submission. The description and invitees are optional.
                if (familyName.isEmpty()) {
                    Toast.makeText(this,"输入不完整",Toast.LENGTH_SHORT).show();
                } else {
                    if (familyDiscreab.isEmpty()) {
                        // An empty description is sent as a single space rather than an empty
                        // string.
                        familyDiscreab = " ";
                    }
                    // With no picked photo, the default drawable's bytes are sent. The format
                    // argument below is the fixed string "png" in every case.
                    if (photo == null) {
                        byteArray =
                                PhotoFormatTools.getInstance().Drawable2Bytes(getResources().getDrawable(R.drawable.default_photo));
                    }
                    // Only when the network check passes is the progress dialog shown. The
                    // handler's upload branch closes it.
                    if (EvmUtils.isNetworkAvailables(this)){

                        mProgersssDialog.show();
                        // The anonymous block reads familyName, familyDiscreab, byteArray,
                        // arrayList and array when run() executes. Either selection array is still
                        // null if its list was never clicked.
                        cretCustomGroup = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                return UMSInteractive.getInstance().createCustomGroup(UsetGUID, "1", familyName, familyDiscreab, "png", byteArray, arrayList, array,UserPassword);
                            }
                        }, ASYNC_INVOKE_TYPE_UOLOAD, asyncRequestTelHandler);
                    }else {
                        Toast.makeText(this,"网络连接错误，请检查网络连接",Toast.LENGTH_SHORT).show();


                    }
                }
                break;
        }
    }
    /**
     * 弹出框
     */
    public int showJoinMeetingDialog() {
        // A new ImagePicker is made on every open and kept in a field. onActivityResult and
        // onRequestPermissionsResult forward to it.
        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");
        imagePicker.setCropImage(true);
        List<String> strings = new ArrayList<>();
        strings.add("相册");
        strings.add("拍摄");

        DialogUIUtils.showBottomSheetAndCancel(this, strings, "取消", new DialogUIItemListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onItemClick(CharSequence text, int position) {
                // Positions follow the strings list: 0 opens the gallery and 1 opens the camera.
                switch (position) {
                    case 0:
                        imagePicker.startChooser(AddFamilyFriend.this, new ImagePicker.Callback() {
                            //选择图片回调
                            @Override
                            public void onPickImage(Uri imageUri) {
                                Log.d(TAG,"imageUri="+imageUri);

                            }

                            //裁剪图片回调
                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG,"imageUri="+imageUri);
                                // The cropped image is loaded as a bitmap and re-encoded as JPEG
                                // at quality 100 into byteArray, then shown in add_img. An
                                // IOException leaves the previous photo and bytes in place.
                                if(imageUri !=null){
                                    try {
                                        //拿到返回的值后通过ContentProvider在内容提供器里拿到图片资源文件
                                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byteArray = baos.toByteArray();
                                        // Logs the array reference, not its contents.
                                        Log.d(TAG,"byteArray="+byteArray);
                                        add_img.setImageBitmap(AddFamilyFriend.this.photo);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                            //自定义裁剪配置
                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                // Requests a 3:2 rectangular crop with a 300×200 output, which has
                                // the same ratio, and single-touch handling.
                                builder
                                        .setMultiTouchEnabled(false)//是否允许多点触控
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }


                            // A denied permission is silently ignored, and no picture is set.
                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions,
                                                           int[] grantResults) {
                            }
                        });


                        break;
                    case 1:
                        // The camera path handles the crop result the same way as the gallery
                        // path.
                        imagePicker.startCamera(AddFamilyFriend.this, new ImagePicker.Callback() {
                            //选择图片回调
                            @Override
                            public void onPickImage(Uri imageUri) {

                            }

                            //裁剪图片回调
                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG,"imageUri="+imageUri);
                                if(imageUri !=null){
                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byteArray = baos.toByteArray();
                                        Log.d(TAG,"byteArray="+byteArray);
                                        add_img.setImageBitmap(photo);

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                            //自定义裁剪配置
                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                builder
                                        .setMultiTouchEnabled(false)//是否允许多点触控
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }
                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions,
                                                           int[] grantResults) {

                            }
                        });
                        break;

                }
            }

            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        })
                .show();
        return 0;
    }


    /**
     * 跳转至拍照界面
     */
    private void choseHeadImageFromCameraCapture() {
        // When external storage is mounted, the camera writes to a fixed file there. Otherwise the
        // camera app returns its own result. The reply comes back with CODE_CAMERA_REQUEST.
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);

    }

    /**
     * 设置头像
     */
    private void setImageToHeadView(Intent intent) {
        // Takes the bitmap from the "data" extra, or decodes PathDealUtil.CACHE_PATH when the
        // intent has no extras. A null bitmap clears add_img and returns before byteArray changes.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        } else {
            // 没有返回数据时，从缓存路径读取图片
            try {
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        add_img.setImageBitmap(photo);
        if (photo == null) {
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byteArray = baos.toByteArray();

    }


    /**
     * 检查设备是否存在SDCard的工具方法
     */
    public static boolean hasSdcard() {
        // True only when the external storage state is exactly MEDIA_MOUNTED. Read-only mounts
        // return false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Resolves a Uri to a file path. A Uri with no scheme or a file scheme gives its path. A
     * content Uri gives the first row's DATA column. Any other scheme, or a missing row or column,
     * gives null.
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled result is ignored unless PermissionUtil.getSystem() returns "sys_miui", in
        // which case it goes through the switch below as well.
        if (resultCode == Activity.RESULT_CANCELED&&!PermissionUtil.getSystem().equals("sys_miui")) {

        } else {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    // Gallery pick: the chosen Uri is handed to PathDealUtil to build a crop
                    // intent, whose result returns as CODE_RESULT_REQUEST.
                    oldUri = intent.getData();
                    Intent intent1 = PathDealUtil.getInstance().cropRawPhoto(oldUri, AddFamilyFriend.this, isSquare);
                    startActivityForResult(intent1, CODE_RESULT_REQUEST);
                    break;
                case CODE_CAMERA_REQUEST://拍照
                    // PathDealUtil builds the crop intent for the shot photo. A null return skips
                    // the crop step.
                    Intent intent11 = PathDealUtil.getInstance().ShootPhoto(this, false);
                    if (intent11 != null) {
                        startActivityForResult(intent11, CODE_RESULT_REQUEST);
                    }

                    break;
                case CODE_RESULT_REQUEST://结果
                    // The crop result sets the head image only when an intent came back.
                    if (intent != null) {
                        setImageToHeadView(intent);
                    }

                    break;

                default:break;
            }
            //交给ImagePicker处理选图和裁剪结果
            if (imagePicker != null) {
                // Every result that passes the check above also reaches ImagePicker, after the
                // switch, including those this class handled itself.
                imagePicker.onActivityResult(this, requestCode, resultCode, intent);
            }
        }

    }

    /**
     * Permissions checked and requested together by requestDynamicPermission.
     */
    private final String[] mDynamicPermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            "android.permission-group.CAMERA",
    };

    /**
     * Runtime checks apply only from API 23. If any listed permission is missing, the whole array
     * is requested with request code 1. Exceptions are only printed.
     */
    private void requestDynamicPermission() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                boolean allGranted = true;
                for (int i = 0; i< mDynamicPermissions.length; i++){
                    if (checkSelfPermission(mDynamicPermissions[i]) != PackageManager.PERMISSION_GRANTED){
                        allGranted = false;
                        Log.d(TAG, "requestPermissions " + mDynamicPermissions[i]);
                    }else{
                        Log.d(TAG,  mDynamicPermissions[i]+ " has granted");
                    }

                }
                if(!allGranted){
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
        // Results go to the picker first, before this class checks them.
        imagePicker.onRequestPermissionsResult(this,
                requestCode,
                permissions,
                grantResults);
        boolean allGranted = true;
        // Any single denial is enough to show the warning toast. Nothing is retried automatically.
        for (int i = 0; i< permissions.length; i++){
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                Log.e(TAG, "onRequestPermissionsResult permissions["+i+"] = " + permissions[i] + " granted failed!!!");
                allGranted = false;
            }else{
                Log.d(TAG, "onRequestPermissionsResult permissions["+i+"] = " + permissions[i] + " granted.");
            }
        }
        if(!allGranted){
            Toast.makeText(AddFamilyFriend.this, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }

    }
}
