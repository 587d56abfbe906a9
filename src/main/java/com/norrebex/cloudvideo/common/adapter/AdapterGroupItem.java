/*
 * Adapts a list of UMSUser for a ListView, inflating list_item_members rows that show the avatar,
 * user name and phone number. Row views are recycled through a ViewHolder stored in the tag, so
 * each getView only rebinds the user's data to the cached child views.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.List;

/**
 * 电视关联账户的选择列表: 头像、名字和号码, 点一行呼叫该账户。
 */
public class AdapterGroupItem extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied. Changes the caller makes to it appear only after the adapter
     * is told the data changed.
     */
    private List<UMSUser> list;

    public AdapterGroupItem(Context context, List<UMSUser> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout params on the XML root are not applied
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_members, null);
            holder = new ViewHolder();
            holder.img_members = (ImageView) convertView.findViewById(R.id.img_members);
            holder.members_name = (TextView) convertView.findViewById(R.id.members_name);
            holder.member_remarks = (TextView) convertView.findViewById(R.id.member_remarks);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UMSUser user = list.get(position);
        // Glide replaces any load still pending on this recycled ImageView, so a reused row does
        // not end up with the previous user's picture. default_people shows until the new image
        // arrives.
        Glide.with(context).load(user.getIconUrl()).placeholder(R.drawable.default_people).into(holder.img_members);
        holder.members_name.setText(user.getUserName());
        // member_remarks shows the phone number, not a remark.
        holder.member_remarks.setText(user.getTEL());
        return convertView;
    }

    static class ViewHolder {
        ImageView img_members;
        TextView members_name;
        TextView member_remarks;
    }
}
