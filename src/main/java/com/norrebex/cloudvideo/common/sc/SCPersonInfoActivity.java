/*
 * Shows the signed-in user's profile screen with name and avatar, and lets the user replace the
 * avatar from the gallery or the camera. Tapping the avatar opens a bottom sheet. The chosen
 * ImagePicker crops the image, onCropImage encodes it to JPEG bytes and hands an upload call to
 * AsyncInvokeAdapter, and the reply reaches AsyncUserMassageHandler. After a successful upload the
 * handler starts upDataUserMassage, whose reply refreshes the stored name, GUID and icon URL,
 * reloads the avatar and posts a MODIFY_HEAD event. Each request's returned serial is kept in a
 * field and compared with the reply's serial, so only the latest reply of each kind is applied.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.my.RevisePassword;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ChangeUserIconResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PathDealUtil;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.linchaolong.android.imagepicker.ImagePicker;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.content.ContentValues.TAG;

public class SCPersonInfoActivity extends BaseActivity {
    private final String[] mDynamicPermissions = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
    };
    /**
     * Request codes matched in onActivityResult: gallery and camera results each launch a crop
     * activity under CODE_RESULT_REQUEST, and that crop result is uploaded by setImageToHeadView.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    private static final int CODE_RESULT_CHANGE_NAME = 0xb0;
    /**
     * Passed to PathDealUtil.cropRawPhoto when a gallery image is sent to cropping; no code here
     * changes it.
     */
    private boolean isSquare = true;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";

    /**
     * Last decoded avatar bitmap, shared by the picker callbacks and setImageToHeadView.
     */
    private Bitmap photo;

    /**
     * Source image for the crop step: the gallery result's data URI, or PathDealUtil's camera
     * capture URI when the result carries no Intent.
     */
    private Uri oldUri;

    private TextView tv_title;
    private ImageView iv_back;
    private TextView tv_name;
    private ImageView main_picture;
    private RelativeLayout rel_name;
    private RelativeLayout rel_pass;

    /**
     * Seeded from the launching Intent and overwritten by each successful user-info reply. The
     * camera and crop-result uploads send UserGUID, while the gallery upload and the info refresh
     * read the GUID from AppConfig.
     */
    private String UserGUID;
    private String UserName;
    private String iconUrl;

    /**
     * Serials returned by AsyncInvokeAdapter.invoke for the latest info request and the latest
     * avatar upload; the handler drops any reply whose serial differs, so a late reply to an older
     * request is ignored.
     */
    private int ReturnUserInfo;
    private int ReturnUserpicture;

    /**
     * Request kinds put in the reply bundle under invokeType; the handler switches on them to pick
     * the matching serial and result type.
     */
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
    private static final String ASYNC_INVOKE_TYPE_USER_PIVTURE = "returnUserPicture";

    /**
     * JPEG bytes of the latest image, read by each upload CodeBlock when run() executes rather
     * than when the block is created.
     */
    private byte[] byteArray;

    /**
     * Replaced by a new picker each time the dialog opens; permission and activity results are
     * forwarded to the current one.
     */
    ImagePicker imagePicker;
    @SuppressLint("HandlerLeak")
    private Handler AsyncUserMassageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            Bundle b = msg.getData();
            String invokeType = b.getString("invokeType");
            int invokeSerial = b.getInt("serial");
            BaseResult result = b.getParcelable("result");

            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_USER_INFO:
                    // Only the reply to the newest getUserInfo call is applied.
                    if (ReturnUserInfo == invokeSerial) {
                        if (result instanceof GetUserInfoResult) {
                            GetUserInfoResult getUserInfo = (GetUserInfoResult) result;
                            if (getUserInfo != null) {
                                // Result 0 applies the returned user, result 2 is only logged as a
                                // communication failure, and any other code is ignored.
                                switch (getUserInfo.getResult()) {
                                    case 0:
                                        if(getUserInfo.getUser()!=null){
                                            Log.d(TAG, "getUserInfo.getUser!=null");
                                            UMSUser userData = getUserInfo.getUser();

                                            // The fields are refreshed so that later camera and
                                            // crop-result uploads and the rename screen use the
                                            // server's values.
                                            iconUrl =  userData.getIconUrl();
                                            UserName =  userData.getUserName();
                                            UserGUID =  userData.getUserGUID();

                                            Glide.with(SCPersonInfoActivity.this).load(iconUrl)
                                                    .placeholder(R.drawable.sc_img_header)
                                                    .transform(new GlideCircleTransform(SCPersonInfoActivity.this))
                                                    .into(main_picture);
                                            tv_name.setText(UserName);

                                            // Announces the new icon URL to other EventBus
                                            // subscribers; getMsg in this class only reacts to
                                            // MODIFY_NAME, so it ignores this event.
                                            EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD).setData(iconUrl));
                                        }else Log.d(TAG,"userInfo is null");
                                        break;
                                    case 2:
                                        Log.d(TAG,"和服务端通讯失败 CS_INTERACTIVE_ERROR");
                                        break;
                                }
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_USER_PIVTURE:
                    // Only the newest upload's reply is handled. On result 0 a toast confirms the
                    // change and a fresh user-info request follows, whose reply then updates the
                    // avatar view. Other result codes do nothing.
                    if (ReturnUserpicture == invokeSerial) {
                        if (result instanceof ChangeUserIconResult) {
                            ChangeUserIconResult mChangeUserIconResult = (ChangeUserIconResult) result;
                            Log.d(TAG,"mUpdateCustomGroupInfoResult.getResult()="+mChangeUserIconResult.getResult());
                            if (mChangeUserIconResult != null) {
                                switch (mChangeUserIconResult.getResult()) {
                                    case 0:
                                        Toast.makeText(SCPersonInfoActivity.this,"头像修改成功", Toast.LENGTH_SHORT).show();
                                        upDataUserMassage();
                                        break;
                                }
                            }else {
                                Log.d(TAG,"mUpdateCustomGroupInfoResult==null");
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_personinfo);
        // Sizes the status-bar spacer view to the height returned by getStatusBarHeight, so the
        // content starts below the status bar.
        findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        AppManager.getAppManager().addActivity(this);//将Activity存入堆栈
        // Paired with the unregister in onDestroy; getMsg only receives events between the two
        // calls.
        EventBus.getDefault().register(this);// 注册EventBus

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.sc_person_info_title);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        main_picture = (ImageView) findViewById(R.id.main_picture);
        rel_name = (RelativeLayout) findViewById(R.id.rel_name);
        rel_pass = (RelativeLayout) findViewById(R.id.rel_pass);

        // The launching Intent must carry extras. GUID, name and iconurl seed the fields and views
        // until a refresh replaces them.
        Bundle getCold = this.getIntent().getExtras();
        getCold.getString("type");
        UserGUID = getCold.getString("GUID");
        UserName = getCold.getString("name");
        iconUrl = getCold.getString("iconurl");

        tv_name.setText(UserName);
        // Shows sc_img_header while the icon URL loads and applies GlideCircleTransform to the
        // loaded image.
        Glide.with(this).load(iconUrl)
                .placeholder(R.drawable.sc_img_header)
                .transform(new GlideCircleTransform(this))
                .into(main_picture);

        rel_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current UserName to the rename screen; the new name comes back
                // through a MODIFY_NAME event handled in getMsg.
                Intent ReceveName = new Intent(SCPersonInfoActivity.this, ReviseUserNameView.class);
                Bundle grpName=new Bundle();
                grpName.putString("UserName", UserName);
                ReceveName.putExtras(grpName);//传递名字参数
                startActivity(ReceveName);
            }
        });

        rel_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent restPaswActivity = new Intent(SCPersonInfoActivity.this, RevisePassword.class);
                startActivity(restPaswActivity);
            }
        });

        main_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinMeetingDialog();
            }
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so it can set the TextView directly. It
     * updates only the label, not the UserName field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
        if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME) {
            tv_name.setText((String) msg.getData());
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Builds a new ImagePicker with cropping on, then shows a bottom sheet where position 0 opens
     * the gallery chooser and position 1 opens the camera; both crop callbacks upload the result.
     * It always returns 0.
     */
    public int showJoinMeetingDialog() {

        imagePicker = new ImagePicker();
        imagePicker.setTitle("设置头像");//设置显示的title
        imagePicker.setCropImage(true);
        List<String> strings = new ArrayList<String>();
        strings.add("相册");
        strings.add("拍摄");
        DialogUIUtils.showBottomSheetAndCancel(SCPersonInfoActivity.this, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                switch (position) {
                    case 0:  //相册
                        imagePicker.startChooser(SCPersonInfoActivity.this, new ImagePicker.Callback() {
                            //自定义抽象类实现
                            @Override
                            public void onPickImage(Uri imageUri) {
                                //选取图片回调
                                Log.d(TAG, "imageUri=" + imageUri);
                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG, "imageUri=" + imageUri);
                                //裁剪图片回调
                                if (imageUri != null) {
                                    // Loads the cropped image, encodes it as JPEG at quality 100
                                    // into byteArray and starts the upload. An IOException from
                                    // loading is printed and no upload starts; a null URI skips
                                    // the whole step.
                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byteArray = baos.toByteArray();
                                        Log.d(TAG, "byteArray=" + byteArray);
                                        Log.d(TAG, "UserGUID=" + UserGUID);

                                        // This path sends the GUID stored in AppConfig. The
                                        // returned serial replaces ReturnUserpicture, so only this
                                        // upload's reply is handled.
                                        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                return UMSInteractive.getInstance().changeUserIcon(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID(), AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(), "png", byteArray);
                                            }
                                        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                // Fixes the crop box to a 3:2 rectangle and asks for 300x200
                                // output, which has the same ratio (300/200 = 1.5). Pinch gestures
                                // and guidelines are off.
                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }

                            // Empty, so a denied permission triggers no extra action from this
                            // callback.
                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                            }
                        });
                        break;
                    case 1:  //拍摄
                        // Same flow as the gallery branch, but the image comes from the camera;
                        // the crop settings are identical.
                        imagePicker.startCamera(SCPersonInfoActivity.this, new ImagePicker.Callback() {
                            //自定义抽象类实现
                            @Override
                            public void onPickImage(Uri imageUri) {
                            }

                            @Override
                            public void onCropImage(Uri imageUri) {
                                Log.d(TAG, "imageUri=" + imageUri);
                                //裁剪图片回调
                                if (imageUri != null) {
                                    try {
                                        photo = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                        byteArray = baos.toByteArray();
                                        // The bitmap is recycled once its bytes are copied, so
                                        // photo must not be drawn or compressed again afterwards.
                                        photo.recycle();
                                        Log.d(TAG, "byteArray=" + byteArray);
                                        Log.d(TAG, "UserGUID=" + UserGUID);
                                        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                                            @Override
                                            public BaseResult run() {
                                                // Unlike the gallery path, this upload sends the
                                                // UserGUID field.
                                                return UMSInteractive.getInstance().changeUserIcon(UserGUID, AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(), "png", byteArray);
                                            }
                                        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                            @Override
                            public void cropConfig(CropImage.ActivityBuilder builder) {
                                builder
                                        .setMultiTouchEnabled(false)
                                        .setGuidelines(CropImageView.Guidelines.OFF)
                                        .setCropShape(CropImageView.CropShape.RECTANGLE)
                                        .setRequestedSize(300, 200)
                                        .setAspectRatio(3, 2);
                            }

                            @Override
                            public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
                            }
                        });
                        break;
                }
            }

            // The cancel button only writes a log line.
            @Override
            public void onBottomBtnClick() {
                Log.i("asd", "asd");
            }
        }).show();
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the current picker so its own permission handling runs before the
        // checks below.
        imagePicker.onRequestPermissionsResult(SCPersonInfoActivity.this,requestCode, permissions, grantResults);
        // Any denied entry sets allGranted to false and leads to a single toast. Empty arrays
        // leave it true and show nothing.
        boolean allGranted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted failed!!!");
                allGranted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions[" + i + "] = " + permissions[i] + " granted.");
            }
        }
        if (!allGranted) {
            Toast.makeText(SCPersonInfoActivity.this, "没有获取到权限，重新请求，或者关闭app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is 0, so a cancelled result is ignored except on systems that
        // PermissionUtil reports as sys_miui, where every result is processed. A cancelled result
        // elsewhere is not forwarded to the picker either.
        if ((resultCode != 0) || (PermissionUtil.getSystem().equals("sys_miui"))) {
            switch (requestCode) {
                //打开相册返回
                case CODE_GALLERY_REQUEST:

                    if (data != null) {
                        oldUri = data.getData();
                    } else {
                        // When no Intent is returned, the camera capture URI from PathDealUtil is
                        // used as the image to crop.
                        oldUri = PathDealUtil.getInstance().getCameraCaptureUri();
                    }

                    if (oldUri != null) {
                        Log.i(TAG, "oldUri.getPath()= " + oldUri.getPath());
                    }
                    // Every gallery result goes to cropping, even when oldUri is null. The crop
                    // reply comes back under CODE_RESULT_REQUEST.
                    startActivityForResult(PathDealUtil.getInstance().cropRawPhoto(oldUri, this, isSquare), CODE_RESULT_REQUEST);
                    break;
                //拍照
                case CODE_CAMERA_REQUEST:
                    // Camera results start a crop intent built by PathDealUtil.ShootPhoto, which
                    // is also answered under CODE_RESULT_REQUEST.
                    startActivityForResult(PathDealUtil.getInstance().ShootPhoto(this,true), CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    if (data != null) {
                        setImageToHeadView(data);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
            // imagePicker is null until the dialog has been opened once. After that, every
            // processed result is also handed to it, whatever the request code.
            if (imagePicker != null) {
                imagePicker.onActivityResult(SCPersonInfoActivity.this, requestCode, resultCode, data);

            }
        }
    }

    /**
     * Takes the cropped bitmap from the "data" extra. On MIUI it falls back to the file at
     * PathDealUtil.CACHE_PATH. If neither branch sets it, nothing is uploaded.
     */
    private void setImageToHeadView(Intent intent) {
        Bundle extras = intent.getExtras();
        // Cleared first so that a bitmap left from an earlier pick, which may already be recycled,
        // is not uploaded.
        photo = null;
        if (extras != null) {
            photo = extras.getParcelable("data");

        } else if (PermissionUtil.getSystem().equals("sys_miui")) {
            try {
                photo = BitmapFactory.decodeFile(PathDealUtil.CACHE_PATH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Compressing a recycled bitmap throws, so both null and recycled bitmaps end here without
        // an upload.
        if (photo == null || photo.isRecycled()) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byteArray = baos.toByteArray();
        Log.d(TAG,"byteArray="+byteArray);
        Log.d(TAG,"UserGUID="+UserGUID);
        // Like the camera path, this upload sends the UserGUID field and stores the serial for the
        // handler.
        ReturnUserpicture = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().changeUserIcon(UserGUID, AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword(),"png",byteArray);
            }
        }, ASYNC_INVOKE_TYPE_USER_PIVTURE, AsyncUserMassageHandler);
    }

    /**
     * Requests the current user with the GUID and password from AppConfig. The reply reaches the
     * handler's userInfo branch, which applies it only if its serial matches ReturnUserInfo.
     */
    private void upDataUserMassage() {
        Log.d(TAG, "userGUID=" + AppConfig.getInstance(this).getUserGUID());
        ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(SCPersonInfoActivity.this).getUserGUID(), AppConfig.getInstance(SCPersonInfoActivity.this).getUserLoginPassword());
            }
        }, ASYNC_INVOKE_TYPE_USER_INFO, AsyncUserMassageHandler);
    }
}
