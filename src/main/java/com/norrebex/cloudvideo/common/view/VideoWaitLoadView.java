/*
 * Builds a video loading placeholder. It inflates the item_video_wait_load_view layout into this
 * RelativeLayout and keeps its background image and progress bar. Each constructor calls initView,
 * so the children exist however the view is built.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.norrebex.cloudvideo.common.R;

/**
 * 视频加载等待界面
 */
public class VideoWaitLoadView extends RelativeLayout {

    /**
     * 背景图，由xml布局加载
     */
    private ImageView imageView;

    private ProgressBar progressBar;

    private void initView(Context context){
        // Inflating with this view as root attaches the children directly. The findViewById calls
        // below only work after this line.
        View.inflate(context, R.layout.item_video_wait_load_view,this);
        imageView = (ImageView) findViewById(R.id.iv_background);
        progressBar = (ProgressBar) findViewById(R.id.pb);
    }

    public VideoWaitLoadView(Context context) {
        super(context);
        initView(context);
    }

    public VideoWaitLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoWaitLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
