/*
 * The activity shows a multi-choice contact list built from two guest groups fetched from the
 * server, lets the user pick guests and then submits a new meeting request. onStart asks for guest
 * keys of types "2" and "6". The handler's Success turns each key list into a comma-joined uid
 * string and requests user info by that string. Each info reply replaces its half, merges it with
 * the other half, drops the current user's entry and refreshes the adapter. The static
 * isDialogTheme flag picks the theme, the title button image and whether that button only toasts
 * or opens the meeting dialog.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseAppCompatActivity;
import com.norrebex.cloudvideo.common.activity.meeting.bean.GuestsResult;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeHandler;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.githang.android.snippet.adapter.ChoiceListAdapter;
import com.githang.android.snippet.adapter.ItemCreator;

import java.util.ArrayList;
import java.util.List;

public class NewMeetingActivity extends BaseAppCompatActivity {

    /**
     * Static and read in onCreate, initView and the title button click, so it has to be set before
     * the activity starts. The value then holds for every later instance until it is changed.
     */
    public static Boolean isDialogTheme = false;

    private static final String TAG = "NewMeetingActivity";
    private ChoiceListAdapter<GuestsResult.GuestsItem, ChoiceListAdapter.DefaultChoiceView> adapter;
    /**
     * type2 holds phone entries and type6 holds set-top entries. Each is replaced as a whole when
     * its own info reply arrives, so data can be rebuilt from both halves in either order.
     */
    private List<GuestsResult.GuestsItem> type2 = new ArrayList<GuestsResult.GuestsItem>();
    private List<GuestsResult.GuestsItem> type6 = new ArrayList<GuestsResult.GuestsItem>();
    /**
     * Backs the adapter. ListView row i maps to data.get(i), and the create button relies on that
     * when it reads checked positions.
     */
    private List<GuestsResult.GuestsItem> data = new ArrayList<GuestsResult.GuestsItem>();
    private String meetingPass = "123456";

    private List<SpeechBean> speechBeanList;

    public static final String newMeetingAction = "com.norrebex.cloudvideo.ACTION_NEW_MEETING";
    public static final String showMeetingAction = "com.norrebex.cloudvideo.ACTION_HOW_ADDRESS";

    private AlertDialog showJoinMeeting = null;

    private AsyncInvokeHandler asyncInvokeHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate so the chosen theme applies to the window and to the
        // views inflated afterwards.
        setTheme((isDialogTheme?R.style.share_dialog_styles:R.style.Theme_AppCompat_Light_NoActionBar));
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_new_meeting);
        initView();
        initHander();
        try {
            // Any failure reading the extra is only logged, and speechBeanList is then left unset.
            speechBeanList = getIntent().getParcelableArrayListExtra("data");
        }catch (Exception e){
            Log.i(TAG, e.getMessage());
        }

    }

    private void initHander() {
        // Handles server replies on this handler. Both getGuestTypes calls and every follow-up
        // lookup share it, so replies are told apart only by invokeType.
        asyncInvokeHandler = new AsyncInvokeHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                Bundle b = msg.getData();
                String invokeType = b.getString("invokeType");
                BaseResult result = (BaseResult) b.getParcelable("result");
                // A newMeeting reply with a nonzero result shows a failure toast and skips the
                // base handling. Every other message goes to AsyncInvokeHandler's own handling.
                if ("new Meeting".equals(invokeType) && result.getResult() != 0) {
                    Toast.makeText(NewMeetingActivity.this, "组会失败", Toast.LENGTH_SHORT).show();
                } else {
                    super.handleMessage(msg);
                }

            }

            @Override
            public void Success(String invokeType, int invokeSerial, BaseResult result) {
                switch (invokeType) {
                    case "new Meeting":

                        break;
                    case "join meeting":
                        return;
                    case "getGuests":
                        if (result instanceof GuestsResult) {
                            GuestsResult guestsResult = (GuestsResult) result;
                            List<GuestsResult.GuestsItem> items = guestsResult.getGuestsItems();
                            // Joins the uids with commas; uids a, b, c give "a,b,c". An empty item
                            // list leaves uidArr null, so no follow-up request is sent.
                            StringBuffer uidArr = null;
                            for (int i = 0; i < items.size(); i++) {
                                if (uidArr == null) {
                                    uidArr = new StringBuffer();
                                    uidArr.append(items.get(i).getUid());
                                } else {
                                    uidArr.append("," + (items.get(i).getUid()));
                                }
                            }
                            if (uidArr != null) {
                                // The reply type decides the lookup: "2" looks users up by uid and
                                // "6" by set-top number. Any other type is ignored.
                                if (guestsResult.getType().equals("2")) {  // type为2时表示获取的是手机一组key
                                    HttpFunction.getInstance().getMultipleUserInfo(asyncInvokeHandler, uidArr.toString());
                                } else if (guestsResult.getType().equals("6")) {  // type为6时表示获取的是电视一组key
                                    HttpFunction.getInstance().getMultipleUserInfoBySTBNum(asyncInvokeHandler, uidArr.toString());
                                }
                            }
                        }
                        break;
                    case "getMultipleUserInfo":
                        if (result instanceof GuestsResult) {
                            Log.i("GuestsResult", "");
                            // data is cleared and rebuilt rather than appended, so a repeated
                            // reply does not duplicate rows. Phone entries are always added first,
                            // giving phone-then-TV order whichever reply lands first.
                            data.clear();
                            type2 = ((GuestsResult) result).getGuestsItems();
                            data.addAll(type2);
                            if (type6 != null)
                                data.addAll(type6);
                            // FilterData changes the list in place and returns it, so data keeps
                            // pointing at the same list the adapter is given.
                            data = FilterData(data);
                            adapter.updateData(data);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case "getMultipleUserInfoBySTBNum":
                        if (result instanceof GuestsResult) {
                            data.clear();
                            // Mirrors the getMultipleUserInfo case, except that it replaces the
                            // set-top half.
                            type6 = ((GuestsResult) result).getGuestsItems();
                            if (type2 != null)
                                data.addAll(type2);
                            data.addAll(type6);
                            data = FilterData(data);
                            adapter.updateData(data);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both groups are requested on every onStart, so returning to the screen refreshes the
        // list. The two chains of replies can finish in any order.
        HttpFunction.getInstance().getGuestTypes(asyncInvokeHandler, AppConfig.getInstance(this).getAreaId(), "2");
        HttpFunction.getInstance().getGuestTypes(asyncInvokeHandler, AppConfig.getInstance(this).getAreaId(), "6");
    }

    private void initView() {

        // With the translucent status flag, content draws under the status bar. In the full-screen
        // theme, this spacer sized to the status bar height pushes the title down.
        if(!isDialogTheme) {
            findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        }
        final ListView listView = (ListView) findViewById(R.id.lv_info);
        String PackageName = MainApp.mPackageNanme;
        // Only this package name gets the title background color; every other build keeps the
        // layout's own background.
        if (PackageName.equals("com.norrebex.cloudvideo.jilin")) {
            findViewById(R.id.ScTitleLLBackgroundViewId).setBackgroundColor(getResources().getColor(R.color.title_background));
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMeetingActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("选择通讯录");
        ImageButton rightIButton = (ImageButton) findViewById(R.id.ib_right);
        if (isDialogTheme){
            rightIButton.setImageResource(R.drawable.bt_invite);
        }else {
            rightIButton.setImageResource(R.drawable.bt_sconference);
        }
        rightIButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(isDialogTheme){
                    Toast.makeText(NewMeetingActivity.this, "邀请了", Toast.LENGTH_SHORT).show();
                }else{
                    // Builds two parallel comma lists: the uids of checked rows and their 1-based
                    // positions. Checking rows 0 and 2 with uids u1 and u3 gives "u1,u3" and
                    // "1,3".
                    StringBuffer stringBuffer = new StringBuffer();
                    StringBuffer SbGuestOrder = new StringBuffer();
                    for (int i = 0; i < data.size(); i++) {
                        if (listView.isItemChecked(i)) {
                            Log.i("newMeetingActivity","creat meet+"+data.get(i).getuName());
                            if (stringBuffer.length() > 0)
                                stringBuffer.append(",");
                            if(SbGuestOrder.length()>0)
                                SbGuestOrder.append(",");
                            stringBuffer.append(data.get(i).getUid());
                            SbGuestOrder.append(i+1);
                        }
                    }
                        Log.i("newMeetingActivity","SbGuestOrder="+SbGuestOrder.toString()+"  stringBuffer="+stringBuffer.toString());
                        // When no row is checked, both buffers are empty and are passed on as they
                        // are.
                        showJoinMeetingDialog(NewMeetingActivity.this, stringBuffer, SbGuestOrder);

                }
            }
        });
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter starts with no data and is filled through updateData once the info replies
        // arrive.
        adapter = new ChoiceListAdapter<>(null, new ItemCreator<GuestsResult.GuestsItem, ChoiceListAdapter.DefaultChoiceView>() {

            @Override
            public ChoiceListAdapter.DefaultChoiceView createHolder(int position, ViewGroup parent) {
                View itemView = View.inflate(NewMeetingActivity.this, R.layout.item_new_meeting, null);
                ChoiceListAdapter.DefaultChoiceView defaultChoiceView = new ChoiceListAdapter.DefaultChoiceView(NewMeetingActivity.this, itemView);
                defaultChoiceView.hold(R.id.text);
                defaultChoiceView.hold(R.id.iv_image);
                defaultChoiceView.hold(R.id.checkedView);
                // Marks the CheckBox as the view that shows each row's choice state.
                defaultChoiceView.setChoiceId(R.id.checkedView);

                return defaultChoiceView;
            }

            @Override
            public void bindData(final int position, ChoiceListAdapter.DefaultChoiceView holder, GuestsResult.GuestsItem data) {

                ((TextView) holder.get(R.id.text)).setText(data.getuName());
                // Type "2" entries get the phone icon, and any other type gets the TV icon.
                if (data.getType().equals("2")) {
                    ((ImageView) holder.get(R.id.iv_image)).setImageDrawable(getResources().getDrawable(R.drawable.contact_phone));
                } else {
                    ((ImageView) holder.get(R.id.iv_image)).setImageDrawable(getResources().getDrawable(R.drawable.contact_tv));
                }
                final CheckBox radioButton = (CheckBox) holder.get(R.id.checkedView);
                // Copies each checkbox toggle into the ListView's checked state, which the create
                // button reads. The listener is set again on every bind, so it always carries the
                // row's current position.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        listView.setItemChecked(position, b);
                    }
                });

            }
        });
        listView.setAdapter(adapter);
    }


    public void showJoinMeetingDialog(final Activity activity, final StringBuffer sb1,final StringBuffer sb2) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is kept in a field so the submit and cancel handlers can dismiss it.
        showJoinMeeting = builder.create();
        View view = View.inflate(activity, R.layout.dialog_join_meeting_config, null);

        final EditText id = (EditText) view.findViewById(R.id.editMeetingName);

        final EditText password1 = (EditText) view.findViewById(R.id.editMeetPassword1);


        final EditText password2 = (EditText) view.findViewById(R.id.editMeetPassword2);


        // Sets the custom view with zero spacing on every side.
        showJoinMeeting.setView(view, 0, 0, 0, 0);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The network is checked before any field is read, so offline taps only show a
                // toast and leave the dialog open.
                if (!MainApp.getInstance().isNetworkConnected(NewMeetingActivity.this)) {
                    Toast.makeText(NewMeetingActivity.this, "无网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                String meetingName = id.getText().toString();
                String meetingPassword1 = password1.getText().toString();
                String meetingPassword2 = password2.getText().toString();

                // Validation runs in order: the name must be present, then both passwords, and
                // then the two passwords must differ. Any failure leaves the dialog open.
                if (meetingName.isEmpty()) {
                    Toast.makeText(activity, "会议名称不能为空", Toast.LENGTH_SHORT).show();
                } else if (meetingPassword1.isEmpty() || meetingPassword2.isEmpty()) {
                    Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (meetingPassword1.equals(meetingPassword2)) {
                    Toast.makeText(activity, "围观密码和交互密码不能一样", Toast.LENGTH_SHORT).show();
                } else {
                    String uid = AppConfig.getInstance(NewMeetingActivity.this).getUserGUID();
                    String guests = sb1.toString();
                    String guestOrder = sb2.toString();
                    Log.i("newMeetingActivity","guestOrder="+guestOrder);
                    AppConfig.getInstance(NewMeetingActivity.this).setMeetingTitle(meetingName);

                    // Both passwords are stored in one string as "first,second".
                    AppConfig.getInstance(NewMeetingActivity.this).setMeetingPass(meetingPassword1 + "," + meetingPassword2);

                    // The start time is saved when the request is sent, not when the server
                    // confirms it.
                    AppConfig.getInstance(NewMeetingActivity.this).setMeetingStartTime(System.currentTimeMillis());

                    Toast.makeText(activity, "正在组会...", Toast.LENGTH_SHORT).show();
                    // The dialog closes right after the request is sent. A failed result is
                    // reported later by the handler's toast.
                    HttpFunction.getInstance().newMeeting(asyncInvokeHandler, uid, uid, "singleSpeaker", "1", "3", "5000", meetingName, guests,guestOrder, meetingPassword1
                            , meetingPassword2, "", "");
                    showJoinMeeting.dismiss();
                }


            }
        });
        // The cancel button only closes the dialog and sends nothing.
        view.findViewById(R.id.btn_unbind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinMeeting.dismiss();
            }
        });
        showJoinMeeting.show();

    }

    /**
     * 过滤掉自己的身份
     */
    private List<GuestsResult.GuestsItem> FilterData(List<GuestsResult.GuestsItem> data) {
        // Removes the first entry whose uid equals the current user's GUID and then stops. For
        // example, [a, me, b] becomes [a, b]. A null list is returned unchanged.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getUid().equals(AppConfig.getInstance(this).getUserGUID())) {
                    data.remove(i);
                    break;
                }
            }
        }
        return data;
    }

}
