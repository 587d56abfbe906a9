/*
 * Lists users who have applied to join the user's family circle, one row per UMSUser with a refuse
 * button and an agree button. The adapter changes no data itself. Each button passes its row
 * position to one of two separately registered callbacks, and the owner decides what to do.
 * getCount also shows tvNoInfo whenever the list is null or empty.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.util.ELog;

import java.util.List;

public class AdapterRequestApplyForList extends BaseAdapter{
	private static final String TAG = "AdapterRequestApplyForList";
	private LayoutInflater inflater = null;
	private List<UMSUser> getlist;
	private Context context;
	/**
	 * Shown by getCount when there are no applications and hidden otherwise.
	 */
	private TextView tvNoInfo;
	private onItemDeleteListener mOnItemDeleteListener;
	private onItemDeleteListener2 mOnItemDeleteListener2;
	
	public AdapterRequestApplyForList(TextView tvNoInfo,List<UMSUser> getlist,Context context){
		this.getlist=getlist;
		this.context=context;
		this.tvNoInfo=tvNoInfo;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list is treated as zero rows, so the no-info text still appears.
		int num=getlist==null ? 0:getlist.size();
		if(num<=0)tvNoInfo.setVisibility(View.VISIBLE);
		else tvNoInfo.setVisibility(View.GONE);
		return num;
	}
	@Override
	public Object getItem(int position) {
		Log.d("hhh","getItem="+String.valueOf(getlist.get(position)));
		return getlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		Log.d("hhh","getItemId="+position);
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// getView reads getlist directly rather than through getItem.
		final UMSUser itemBean=getlist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_request_apply_for, null);
			holder.txt_title_name=(TextView) convertView.findViewById(R.id.txt_title_name);
			holder.but_refuse=(Button) convertView.findViewById(R.id.but_refuse);
			holder.but_agree=(Button) convertView.findViewById(R.id.but_agree);
			// Only one layout is used here, so the holder is stored under the plain view tag.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The user name is shown in quotes, followed by text meaning "applied to join your family
		// circle".
		holder.txt_title_name.setText("“"+itemBean.getUserName()+"”申请加入你的亲情圈:");
		ELog.d(TAG,"itemBean.getUserName2()="+itemBean.getUserName());
		// Listeners are reattached on every bind so a recycled row reports its current position;
		// refuse goes to the first callback and agree goes to the second.
		holder.but_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemDeleteListener.onDeleteClick(position);
			}
		});
		holder.but_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemDeleteListener2.onDeleteClick(position);
			}
		});
		return convertView;
	}

	/**
	 * The first callback receives the positions of refusals.
	 */
	public void setOnItemDeleteClickListener(
			onItemDeleteListener mOnItemDeleteListener) {
		this.mOnItemDeleteListener = mOnItemDeleteListener;
	}
	/**
	 * The second callback receives the positions of approvals, despite sharing the onDeleteClick
	 * method name.
	 */
	public void setOnItemDeleteClickListener2(
			onItemDeleteListener2 mOnItemDeleteListener2) {
		this.mOnItemDeleteListener2 = mOnItemDeleteListener2;
	}

	public interface onItemDeleteListener {
		void onDeleteClick(int i);
	}
	public interface onItemDeleteListener2 {
		void onDeleteClick(int i);
	}

	public static class ViewHolder {
		public TextView txt_title_name;
		public Button but_refuse;
		public Button but_agree;
	}
}
