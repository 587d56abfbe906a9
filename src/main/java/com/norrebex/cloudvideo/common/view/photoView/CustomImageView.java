/*
 * ImageView that hands loading to Glide: setImageUrl fetches the url and shows the result here,
 * with Glide tied to the view's context.
 */
package com.norrebex.cloudvideo.common.view.photoView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 按网址加载图片的 ImageView。
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
