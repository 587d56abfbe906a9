package com.norrebex.cloudvideo.common.sc.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.util.EvmProgress;

/**
 * Row views are cached in the row's tag so that getView can skip findViewById.
 */
class ViewHolder
{
	ImageView img, img_huikan;
	EvmProgress imgProgress;
	TextView tv;
	CheckBox cb;
	RelativeLayout rel_huikan,relCameraSetting;
}
