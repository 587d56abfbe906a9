/*
 * Lists group members with a circular avatar, nickname and a role label. The label is 群主 (group
 * owner) when the member's GUID equals the hostGUID given to the constructor, otherwise 成员
 * (member), with /自己 (self) appended when it also equals the signed-in user's GUID from AppConfig.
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
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.List;

public class AdapterMembers extends BaseAdapter {
	private List<UMSUser> getlist;
	private LayoutInflater inflater = null;
	private Context context;
	private String hostGUID;

	public AdapterMembers(List<UMSUser> getlist, String hostGUID, Context context) {
		this.getlist = getlist;
		this.context = context;
		this.hostGUID=hostGUID;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// getlist must be non-null, since size() is called on it without a check.
		return getlist.size();
	}

	@Override
	public Object getItem(int position) {
		return getlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.d("hhh","getItemId="+position);
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UMSUser itemBean = getlist.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_members, null);
			holder.img_members = (ImageView) convertView.findViewById(R.id.img_members);
			holder.members_name = (TextView) convertView.findViewById(R.id.members_name);	
			holder.member_remarks = (TextView)convertView.findViewById(R.id.member_remarks);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String IconUrl= itemBean.getIconUrl();

		// video_title serves both while loading and when the load fails, so a missing or bad URL
		// still leaves an image in place.
		Glide.with(context)
				.load(IconUrl)
				.placeholder(R.drawable.video_title)
				.error(R.drawable.video_title)
				.transform(new GlideCircleTransform(context))
				.into(holder.img_members);

		holder.members_name.setText(itemBean.getNickName());
		String status = "";
		// Every member needs a non-null GUID, since equals is called on it; e.g. the host viewing
		// their own entry sees 群主/自己, while another member sees 成员.
		if (itemBean.getUserGUID().equals(hostGUID)) {
			status = "群主";
		} else {
			status = "成员";
		}
		if (itemBean.getUserGUID().equals(AppConfig.getInstance(context).getUserGUID())) {
			status += "/自己";
		}
		holder.member_remarks.setText(status);

		return convertView;
	}


	public static class ViewHolder {
		public ImageView img_members;
		public TextView members_name;
		public TextView member_remarks;
	}

}
