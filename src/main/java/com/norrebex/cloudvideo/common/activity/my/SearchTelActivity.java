/*
 * Looks up a user by phone number and sends them a friend request. The ib_clean button starts
 * searchUser through AsyncInvokeAdapter, unless the field is empty or equals the signed-in user's
 * own number. asyncInvokeHandler loads the found items into SearchTelFriendAdapter and installs a
 * row button callback. When the adapter's tag is 1, that callback sends addFriend for the clicked
 * row's GUID. Search and add requests share searchUserInt, so a reply is handled only if it comes
 * from the most recent request of either kind.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.adapter.SearchTelFriendAdapter;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.FriendItemEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetFriendListToken;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class SearchTelActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown in tv_title by initView.
     */
    private String activityTitle = "添加好友";
    private SearchTelFriendAdapter adapter;
    private EditText text;
    private static final String ASYNC_INVOKE_TYPE_SEARCH_USER_EXIST="searchUserExist";
    private final String ASYNC_INVOKE_TYPE_ADD_USER = "ASYNC_INVOKE_TYPE_ADD_USER";

    /**
     * Holds the serial of the latest request, search or add. Sending an add overwrites the search
     * serial, so a later search reply no longer matches and is dropped.
     */
    private int searchUserInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            setContentView(R.layout.sc_activity_search_user);
        } else {
            setContentView(R.layout.activity_search_user);
        }

        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ib_clean:
                // Both the empty check and the self check use the trimmed text, so surrounding
                // spaces do not affect either test.
                if (text.getText().toString().trim().length() > 0) {
                    // Matching the stored phone number of the signed-in user blocks a search for
                    // oneself.
                    if(!text.getText().toString().trim().equals(AppConfig.getInstance(getApplicationContext()).getUserTel())){
                        searchUserInt=AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                            @Override
                            public BaseResult run() {
                                // The field is read again when the block runs, not at click time.
                                return UMSInteractive.getInstance().searchUser(text.getText().toString().trim());
                            }
                        }, ASYNC_INVOKE_TYPE_SEARCH_USER_EXIST, asyncInvokeHandler);
                    }else{
                        Toast.makeText(this, "无法添加自己", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void initView() {
        // Sizes the spacer view to the height returned by getStatusBarHeight().
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
            findViewById(R.id.youeryuanLLviewID).setBackgroundResource(R.color.title_background);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(activityTitle);

        findViewById(R.id.ib_clean).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        text = ((EditText) findViewById(R.id.et_text));
        // The adapter starts with null items; the list fills once a search reply with results
        // arrives.
        adapter = new SearchTelFriendAdapter(null, this);
        ((ListView) findViewById(R.id.lv_data)).setAdapter(adapter);
        //设置方正字体
        TextTypefaceUtil.TextTypeFZBIAOYSJW(text, findViewById(R.id.tv_title));
    }

    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_SEARCH_USER_EXIST:
                    if(searchUserInt==invokeSerial){
                        if(result instanceof  GetFriendListToken){
                            GetFriendListToken userToken=(GetFriendListToken)result;
                            // A reply with zero items is reported as an unregistered user.
                            if(userToken!=null&&userToken.getItems().size()>0){
                                List<FriendItemEntity> items=userToken.getItems();
                                adapter.setItems(items);
                                // The callback is replaced on each search that finds users;
                                // position selects which row's GUID is sent.
                                adapter.buttonSetOnclick(new SearchTelFriendAdapter.ButtonInterface() {
                                    @Override
                                    public void onclick(View view, final int position) {
                                        // Only tag 1 sends a request; for any other tag value the
                                        // button press does nothing here.
                                        if(adapter.getTag()==1){
                                            searchUserInt = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                                @Override
                                                public BaseResult run() {
                                                    // The request goes from the signed-in user's GUID to
                                                    // the clicked row's GUID.
                                                    return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(getApplicationContext()).getUserGUID(),adapter.getItem(position).getGuid(), null);
                                                }
                                            }, ASYNC_INVOKE_TYPE_ADD_USER, asyncInvokeHandler);
                                        }
                                    }
                                });
                            }else{
                                Toast.makeText(SearchTelActivity.this, "该用户未注册",Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_ADD_USER:
                    if(invokeSerial == searchUserInt){
                        if(result instanceof AddFriendResult){
                            AddFriendResult mAddFriendResult = (AddFriendResult) result;
                            // 0 means the request was sent and setBG() is called on the adapter. 5
                            // shows the server's own error message. Every other code shows the
                            // "user does not exist" toast.
                            switch (mAddFriendResult.getResult()){
                                case 0:
                                    adapter.setBG();
                                    Toast.makeText(SearchTelActivity.this, "加入好友申请已发出",Toast.LENGTH_SHORT).show();
                                    break;
                                case 5:
                                    Toast.makeText(SearchTelActivity.this, mAddFriendResult.getErrorMessage(),Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(SearchTelActivity.this, "该用户不存在",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
