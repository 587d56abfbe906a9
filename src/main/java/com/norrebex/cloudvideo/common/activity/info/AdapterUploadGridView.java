package com.norrebex.cloudvideo.common.activity.info;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 上传照片的九宫格适配器。格子里的 "img" 是资源 id (添加按钮) 或本地图片路径, 路径用 Glide 按格子大小加载,
 * 不把整张原图解码进内存。
 */
public class AdapterUploadGridView extends SimpleAdapter {
    private Context mContext;

    public AdapterUploadGridView(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.mContext = context;
    }

    @Override
    public void setViewImage(ImageView v, int value) {
        // 复用的格子可能还有未完成的 Glide 请求, 先取消, 免得它盖住添加按钮
        Glide.clear(v);
        super.setViewImage(v, value);
    }

    @Override
    public void setViewImage(ImageView v, String value) {
        Glide.with(mContext).load(value).centerCrop().into(v);
    }
}
