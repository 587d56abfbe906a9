/*
 * Lets the user pick up to nine photos, show them in a grid and publish them with a text
 * description in two server round trips. Picks come back through onActivityResult into
 * pathResultList, and showPhoto rebuilds the grid from it with a trailing add tile. Pressing the
 * title button runs RequestUpload, which reads every file into imageData, sums their sizes and
 * asks the server for an upload slot. The handler then passes the server's reply to UploadPhoto,
 * which sends the bytes. Both stages store their call serial in asyncLoginSerial, so the handler
 * acts only on the reply to the latest call.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.album.Album;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.RequestUploadResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.UploadResult;
import com.norrebex.cloudvideo.util.PathDealUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPhotoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private Button btnTitle;
    private RelativeLayout progressBarLarge;
    private EditText etDescription;
    /**
     * Paths chosen so far. It is null until the first pick, and the publish button will not start
     * while it is null or empty.
     */
    private ArrayList<String> pathResultList;
    /**
     * Holds the paths from a camera pick just long enough to append them to pathResultList, then
     * is set back to null.
     */
    private ArrayList<String> pathResultListBuff;
    private GridView gvPhotoShow;
    /**
     * Backing rows for the grid adapter. Each row is a map with one "img" key that holds either a
     * file path or a drawable id.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private AdapterUploadGridView adapter;
    /**
     * Scratch map that showPhoto replaces for each row; its value outside that method has no
     * meaning.
     */
    Map<String, Object> mapPhoto = new HashMap<String, Object>();
    /**
     * Request code passed to Album.startAlbum and matched again in onActivityResult.
     */
    private final int ACTIVITY_REQUEST_SELECT_PHOTO = 161;
    /*异步invoke*/
    private int asyncLoginSerial;
    private static final String ASYNC_INVOKE_TYPE_REQUEST_UPLOAD = "requestUpload";
    private static final String ASYNC_INVOKE_TYPE_UPLOAD = "upload";
    /**
     * Receives the results that AsyncInvokeAdapter posts. The bundle carries the call type, the
     * serial that invoke returned and the parcelled result.
     */
    private Handler asyncInvokeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            switch (invokeType) {
                case ASYNC_INVOKE_TYPE_REQUEST_UPLOAD:
                    // A serial that differs from asyncLoginSerial belongs to an older call that a
                    // later invoke replaced, so its reply is dropped.
                    if (invokeSerial != asyncLoginSerial) {
                        break;
                    }
                    if (result instanceof RequestUploadResult) {
                        RequestUploadResult loginResult = (RequestUploadResult) result;
                        if (loginResult != null) {
                            switch (loginResult.getResult()) {
                                // Result code 0 means the server granted the upload. The same
                                // reply supplies the server address and uuid for the second stage,
                                // and the progress bar stays visible until that stage ends.
                                case 0:
                                    UploadPhoto(loginResult);
                                    break;
                                default:
                                    progressBarLarge.setVisibility(View.GONE);
                                    Toast.makeText(UploadPhotoActivity.this, "失败！", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            progressBarLarge.setVisibility(View.GONE);
                            Toast.makeText(UploadPhotoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                case ASYNC_INVOKE_TYPE_UPLOAD:
                    // Same stale-reply check as the first stage; the serial is now the one
                    // UploadPhoto stored.
                    if (invokeSerial != asyncLoginSerial) {
                        break;
                    }
                    if (result instanceof UploadResult) {
                        UploadResult loginResult = (UploadResult) result;
                        if (loginResult != null) {
                            switch (loginResult.getResult()) {
                                case 0:
                                    // On success the screen reports RESULT_CANCELED to its caller
                                    // and closes.
                                    setResult(RESULT_CANCELED);
                                    finish();
                                    Toast.makeText(UploadPhotoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(UploadPhotoActivity.this, "上传失败！", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        } else {
                            Toast.makeText(UploadPhotoActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Reached for any upload reply, successful or not, so the bar is hidden once
                    // the second stage ends.
                    progressBarLarge.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qinqing_activity_upload_photo);
        initView();
        initData();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void initData() {
        showPhoto(null);
    }

    /**
     * Rebuilds the whole grid from path, clearing dataList and creating a new adapter each time
     * rather than updating the old one. A null path, as passed by initData, yields just the add
     * tile.
     */
    private void showPhoto(List<String> path) {
        dataList.clear();
        String[] from = {"img"};
        int[] to = {R.id.img};
        if (path != null) {
            for (int i = 0; i < path.size(); i++) {
                mapPhoto = new HashMap<String, Object>();
                mapPhoto.put("img", path.get(i));
                dataList.add(mapPhoto);
            }
        }
        // The add tile is appended only while fewer than nine photos are shown. Three paths give
        // four cells with the tile last; nine paths give nine photo cells and no tile.
        if (path == null || path.size() < 9) {
            mapPhoto = new HashMap<String, Object>();
            mapPhoto.put("img", R.drawable.qinqing_upload_add_1);
            dataList.add(mapPhoto);
        }
        // Each row's "img" value is bound to the R.id.img view of the item layout.
        adapter = new AdapterUploadGridView(this, dataList, R.layout.upload_item_gridview, from, to);
        gvPhotoShow.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        RelativeLayout layoutTitle = (RelativeLayout) findViewById(R.id.title_image);
        btnTitle = (Button) findViewById(R.id.btn_title);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        progressBarLarge = (RelativeLayout) findViewById(R.id.progressBarLarge);
        progressBarLarge.setVisibility(View.GONE);
        etDescription = (EditText) findViewById(R.id.et_description);

        etDescription.setHint("这一刻的想法...");
        gvPhotoShow = (GridView) findViewById(R.id.gv_photo_show);
        gvPhotoShow.setOnItemClickListener(this);
        tvTitle.setVisibility(View.GONE);
        btnTitle.setText("发表");
        btnTitle.setOnClickListener(this);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                UploadPhotoActivity.this.finish();
                break;
            case R.id.btn_title:
                // Publishing needs at least one chosen path; otherwise a toast asks the user to
                // add a picture.
                if (pathResultList != null && pathResultList.size() > 0) {
                    RequestUpload();
                } else {
                    Toast.makeText(MainApp.getContext(), "请添加图片", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the current selection
        // untouched.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ACTIVITY_REQUEST_SELECT_PHOTO:
                        String type = data.getStringExtra("type");
                        // A camera pick adds to the existing selection, so two chosen photos plus
                        // one camera shot give three paths. Any other pick replaces pathResultList
                        // with what the album returned.
                        if (type != null && type.equals("CAMERA")) {
                            pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
                        } else {
                            pathResultList = (ArrayList<String>) Album.parseResult(data);
                        }
                        // Covers a camera pick made when nothing was chosen before, so the camera
                        // paths are appended to an empty list.
                        if (pathResultList == null) {
                            pathResultList = new ArrayList<String>();
                        }
                        if (pathResultListBuff != null) {
                            pathResultList.addAll(pathResultListBuff);
                            pathResultListBuff = null;
                        }
                        showPhoto(pathResultList);
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * RequestUpload fills these, and UploadPhoto sends imageData once the server grants the slot.
     * photoSize is the summed byte length sent with the request.
     */
    List<byte[]> imageData = null;
    long photoSize = 0;

    /**
     * Shows the progress bar, then reads each chosen file fully into memory on the calling thread
     * before starting the first server call.
     */
    private void RequestUpload() {
        progressBarLarge.setVisibility(View.VISIBLE);
        photoSize = 0;
        if (pathResultList != null && pathResultList.size() > 0) {
            imageData = new ArrayList<byte[]>();
            byte[] buffer;
            for (int i = 0; i < pathResultList.size(); i++) {
                try {
                    // A file that fails to read is skipped and adds nothing to photoSize or
                    // imageData, so the request covers only the files that were read. For files of
                    // 100 and 250 bytes, photoSize ends at 350.
                    buffer = PathDealUtil.getInstance().readStream(pathResultList.get(i));
                    photoSize += buffer.length;
                    imageData.add(buffer);
                }// 将输入流转入byte[]中
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Storing the returned serial makes any reply from an earlier request stale in the
            // handler.
            asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    AppConfig config = AppConfig.getInstance(UploadPhotoActivity.this);
                    // The group type string is parsed to an int here, while UploadPhoto passes it
                    // unparsed.
                    return CSMInteractive.getInstance()
                            .RequestUpload(config.getUserGUID(), config.getGrpGUID(), Integer.parseInt(config.getGroupType()), photoSize);
                }
            }, ASYNC_INVOKE_TYPE_REQUEST_UPLOAD, asyncInvokeHandler);
        }
    }

    /**
     * Second stage, run only after a granted request. It does nothing if imageData was never
     * filled.
     */
    private void UploadPhoto(final RequestUploadResult loginResult) {
        if (imageData != null) {
            // The worker block captures this local copy, so it sends the list built by the
            // RequestUpload call that came before it.
            final List<byte[]> finalImageData = imageData;
            Log.i("uploader", "List<byte[]> finalImageData size=" + finalImageData.size());
            // Overwrites the serial again, so the handler now waits for this upload reply and
            // ignores any older request reply.
            asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                @Override
                public BaseResult run() {
                    AppConfig config = AppConfig.getInstance(UploadPhotoActivity.this);
                    // Sends the server IP and uuid from the grant, the user and group ids, the
                    // description text as read when the block runs, the fixed "1" argument and the
                    // image bytes.
                    return CSMInteractive.getInstance()
                            .UploadPhoto(loginResult.getServerIp(),
                                    loginResult.getUuid(),
                                    config.getUserGUID(),
                                    config.getGrpGUID(),
                                    config.getGroupType(),
                                    etDescription.getText().toString(),
                                    "1", finalImageData);
                }
            }, ASYNC_INVOKE_TYPE_UPLOAD, asyncInvokeHandler);

        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only the last cell opens the album, which allows up to nine picks. With three photos the
        // grid has four cells, and position 3 is the add tile.
        if (dataList.size() <= 9 && position == (dataList.size() - 1)) {
            Album.startAlbum(this, ACTIVITY_REQUEST_SELECT_PHOTO, 9, pathResultList);
        }
    }

}
