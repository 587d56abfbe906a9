/*
 * Lets the user pick up to nine photos, shows them in a grid and hands their paths back to the
 * caller. onCreate wires the views in initView and then draws an empty grid with initData. Tapping
 * the trailing add tile opens the Album picker with request code ACTIVITY_REQUEST_SELECT_PHOTO and
 * the current selection. onActivityResult merges what comes back into pathResultList and redraws
 * the grid through showPhoto. The title button returns pathResultList under "photoUrls" with
 * result code 162.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.info.AdapterUploadGridView;
import com.norrebex.cloudvideo.common.view.album.Album;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：亲情相册9张图片选择
 */
public class Select9PhotoActivity extends BaseActivity {
    /**
     * 返回码
     */
    public static final int Select9PhotoActivityResultCode = 162;
    public static final int Select9PhotoActivityrequestCode = 163;
    private GridView Select9PhotoGridViewID;

    /**
     * Current selection. It stays null until the first picker result, is passed to Album as the
     * preselection, and is what gets returned.
     */
    private ArrayList<String> pathResultList;
    /**
     * Holds camera results until they are appended to pathResultList. It is reset to null right
     * after the merge, so they are not appended twice.
     */
    private ArrayList<String> pathResultListBuff;

    /**
     * Rows backing the grid: one "img" map per photo path, plus a trailing add-tile map while
     * fewer than nine photos are shown.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    /**
     * Scratch map that showPhoto replaces for every row it builds.
     */
    Map<String, Object> mapPhoto = new HashMap<String, Object>();
    private AdapterUploadGridView adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select9_photo);
        initView();
        initData();
    }

    private void initData() {
        // With a null list, showPhoto builds a single row, the add tile.
        showPhoto(null);
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择9张图片");
        Select9PhotoGridViewID = findViewById(R.id.Select9PhotoGridViewID);
        Select9PhotoGridViewID.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the last cell reacts. With three photos, dataList holds 4 rows and position
                // 3 (the add tile) opens the picker. With nine photos there is no add tile, so
                // position 8, the ninth photo, opens it.
                if (dataList.size() <= 9 && position == dataList.size() - 1) {
                    Album.startAlbum(Select9PhotoActivity.this, ACTIVITY_REQUEST_SELECT_PHOTO, 9, pathResultList);
                }
            }
        });
        findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // pathResultList can still be null here if the user never picked anything.
                intent.putStringArrayListExtra("photoUrls", pathResultList);
                // Uses the custom code 162 instead of RESULT_OK, so the caller must check for that
                // value.
                setResult(Select9PhotoActivityResultCode, intent);
                finish();
            }
        });
    }

    /**
     * 相册选择图片
     */
    private final int ACTIVITY_REQUEST_SELECT_PHOTO = 161;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    //相册选择图片成功
                    case ACTIVITY_REQUEST_SELECT_PHOTO:
                        // A "CAMERA" result is added on to the existing selection. Any other
                        // result replaces the selection entirely.
                        String type = data.getStringExtra("type");
                        if (type != null && type.equals("CAMERA")) {
                            pathResultListBuff = (ArrayList<String>) Album.parseResult(data);
                        } else {
                            pathResultList = (ArrayList<String>) Album.parseResult(data);
                        }

                        // Guards against the picker result being null, and covers a first camera
                        // result that has no earlier list to append to.
                        if (pathResultList == null) {
                            pathResultList = new ArrayList<>();
                        }
                        if (pathResultListBuff != null) {
                            pathResultList.addAll(pathResultListBuff);
                            pathResultListBuff = null;
                        }
                        showPhoto(pathResultList);
                        // The base class still sees the result before the early return skips the
                        // call at the end.
                        super.onActivityResult(requestCode, resultCode, data);

                        return;
                    default:
                        break;
                }

            default:

                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the grid from scratch: the rows are cleared, refilled from list and bound through a
     * new adapter. Three paths give 3 photo rows plus the add tile; nine paths give no add tile.
     */
    private void showPhoto(List<String> list) {
        dataList.clear();
        String[] from = {"img"};
        int[] to = {R.id.img};
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                mapPhoto = new HashMap<String, Object>();
                mapPhoto.put("img", list.get(i));
                dataList.add(mapPhoto);
            }
        }
        if (list == null || list.size() < 9) {
            mapPhoto = new HashMap<String, Object>();
            // The add tile stores a drawable resource id instead of a path string, so the adapter
            // has to handle both types under "img".
            mapPhoto.put("img", R.drawable.qinqing_upload_add_1);
            dataList.add(mapPhoto);
        }
        adapter = new AdapterUploadGridView(this, dataList, R.layout.upload_item_gridview, from, to);    //初始化数组适配器adapter
        Select9PhotoGridViewID.setAdapter(adapter);  //给gridview设置适配器（adapter）
        adapter.notifyDataSetChanged();   //刷新数据
    }
}
