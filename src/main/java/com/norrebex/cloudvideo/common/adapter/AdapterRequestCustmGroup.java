/*
 * Shows a list of custom groups, one row each, with the group GUID, the group name and an icon
 * loaded by Glide with a placeholder. Rows are recycled through a single view holder kept in the
 * view tag.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;

import java.util.List;

public class AdapterRequestCustmGroup extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * Package-private, so code in the same package can read or replace the list directly.
	 */
	List<UMSCustomGroup> getlist;
	private Context context;

	public AdapterRequestCustmGroup(List<UMSCustomGroup> getlist,Context context){
		this.getlist=getlist;
		this.context=context;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// No null check here, so the list passed to the constructor is expected to be non-null.
		return getlist.size();
	}
	@Override
	public Object getItem(int position) {
		return getlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UMSCustomGroup itemBean=getlist.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item2, null);
			holder.img = (ImageView) convertView
					.findViewById(R.id.my_img_show);
			holder.text = (TextView) convertView
					.findViewById(R.id.my_txt_show);
			holder.text2= (TextView) convertView.findViewById(R.id.my_txt_show2);
			convertView.setTag(holder);}
		else{
			holder = (ViewHolder) convertView.getTag();	
		}
		// The raw group GUID is shown in my_txt_show, above the group name.
		holder.text.setText(itemBean.getGroupGUID());
		holder.text2.setText(itemBean.getGroupName());
		Log.d("jujuju",""+"="+itemBean.getIconUrl());
		// Unlike the family list, icons are loaded without rounded corners and use the pic
		// placeholder.
		Glide.with(context).load(itemBean.getIconUrl())
		 .placeholder(R.drawable.pic)
		 .into(holder.img);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img;
		public TextView text;
		public TextView text2;
	}
}
