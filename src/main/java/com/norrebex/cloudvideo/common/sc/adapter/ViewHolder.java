/*
 * Holds the child views of one SCMonitorAdapter row, stored as the row's tag so recycled rows skip
 * lookups.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.util.EvmProgress;

public class ViewHolder
{
	public ImageView img, img_huikan;
	public EvmProgress imgProgress;
	public TextView tv;
	public CheckBox cb;
	public RelativeLayout rel_huikan,relCameraSetting;
}
