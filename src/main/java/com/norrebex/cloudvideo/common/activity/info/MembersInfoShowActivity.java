/*
 * Shows another member's profile from values passed in the launching Intent, and lets the user
 * send a friend request when that member is not yet a friend. initView reads the extras once and
 * fills the text views. It then picks the friend or stranger layout and loads the avatar twice,
 * once blurred as a backdrop and once circular as a small head. Tapping the add button hands an
 * addFriend call to AsyncInvokeAdapter and stores the serial it returns in requestJoinUser.
 * asyncGroupInvokeHandler reads a Message whose Bundle carries the invoke type, serial and result,
 * and acts only when both type and serial match that stored request.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.util.BlurTransformation;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

public class MembersInfoShowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed with each add-friend call and matched in the handler, so replies tagged with any
     * other invoke type fall through the switch untouched.
     */
    private static final String ASYNC_INVOKE_TYPE_JOIN_USER = "requestJoinFriends";
    private TextView tv_title;
    private ImageView iv_back;
    private ImageView iv_head_big;
    private ImageView iv_head_small;
    private TextView tv_username;
    private TextView tv_nickname;
    private TextView tv_tel;
    private TextView tv_is_friend;
    private Button btn_add_friend;
    private String iconUrl;
    private String userGUID;
    /**
     * Serial of the most recent add-friend call; after two quick taps it holds the second serial,
     * so only the reply to the second request can show a toast.
     */
    private int requestJoinUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_info_show);
        initView();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_head_big = (ImageView) findViewById(R.id.iv_head_big);
        iv_head_small = (ImageView) findViewById(R.id.iv_head_small);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_is_friend = (TextView) findViewById(R.id.tv_is_friend);
        btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
        btn_add_friend.setOnClickListener(this);
        tv_title.setText("成员信息");
        Intent intent = getIntent();
        if (intent != null) {
            String userName = intent.getStringExtra("userName");
            String nickName = intent.getStringExtra("nickName");
            iconUrl = intent.getStringExtra("iconUrl");
            userGUID = intent.getStringExtra("userGUID");
            // A missing extra defaults to false, so the member is treated as a stranger and the
            // add button is shown.
            Boolean isFriend = intent.getBooleanExtra("isFriend", false);
            tv_username.setText(userName);
            tv_nickname.setText(nickName);
            if (isFriend) {
                //是好友
                tv_is_friend.setText("通讯好友");
                // Friends get no add button, so a request can only be sent for a member shown as a
                // stranger.
                btn_add_friend.setVisibility(View.GONE);
            } else {
                //陌生人
                tv_is_friend.setText("陌生人");
                btn_add_friend.setVisibility(View.VISIBLE);
            }
        }
        Glide.with(this)
                .load(iconUrl)
                .transform(new BlurTransformation(this, 100.0F))
                .placeholder(R.drawable.call_tig_background)
                .into(iv_head_big);
        Glide.with(this)
                .load(iconUrl)
                .transform(new GlideCircleTransform(this))
                .placeholder(R.drawable.default_people)
                .into(iv_head_small);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_add_friend:
                requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // Pairs the signed-in user's GUID and login password from AppConfig with
                        // the viewed member's userGUID; the values are read at tap time, not when
                        // the screen opens.
                        return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(MembersInfoShowActivity.this).getUserGUID(), userGUID, AppConfig.getInstance(MembersInfoShowActivity.this).getUserLoginPassword());
                    }
                }, ASYNC_INVOKE_TYPE_JOIN_USER, asyncGroupInvokeHandler);
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler asyncGroupInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = (BaseResult) b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_JOIN_USER:
                    // Drops stale replies: a reply is handled only when its serial equals
                    // requestJoinUser, the value assigned on the latest tap.
                    if (invokeSerial == requestJoinUser) {
                        if (result instanceof AddFriendResult) {
                            AddFriendResult mAddFriendResult = (AddFriendResult) result;
                            // Code 0 confirms the request was sent, and code 5 shows the server's
                            // own error message. Any other code, or a result that is not an
                            // AddFriendResult, ends with no feedback to the user.
                            switch (mAddFriendResult.getResult()) {
                                case 0:
                                    Toast.makeText(MembersInfoShowActivity.this, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(MembersInfoShowActivity.this, mAddFriendResult.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };
}
