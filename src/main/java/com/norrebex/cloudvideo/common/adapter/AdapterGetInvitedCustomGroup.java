/*
 * Shows custom groups as rows with the group name and its icon, loaded by Glide with a fallback
 * image while loading. The list is held by reference and must not be null, since getCount calls
 * size() without a check.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;

import java.util.List;

public class AdapterGetInvitedCustomGroup extends BaseAdapter {
    List<UMSCustomGroup> getlist;
    private LayoutInflater inflater = null;
    private Context context;

    public AdapterGetInvitedCustomGroup(List<UMSCustomGroup> getlist, Context context) {
        this.getlist = getlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

    /**
     * Binds only the name and the icon; the holder is created once per inflated view and read back
     * from its tag afterwards.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item3, null);
            holder.img = (ImageView) convertView.findViewById(R.id.my_img_show);
            holder.text = (TextView) convertView.findViewById(R.id.my_txt_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(getlist.get(position).getGroupName());

        Log.d("jujujujun", "getGroupName=" + getlist.get(position).getGroupName());
        Log.d("jujujujun", "getIconUrl=" + getlist.get(position).getIconUrl());
        Log.d("jujujujun", "getGroupGUID=" + getlist.get(position).getGroupGUID());

        // No circular transform is applied here, so the icon keeps its own shape; pic is shown
        // until the load finishes.
        Glide.with(context)
                .load(getlist.get(position).getIconUrl())
                .placeholder(R.drawable.pic)
                .into(holder.img);
        return convertView;
    }


    public static class ViewHolder {
        public ImageView img;
        public TextView text;
        public Button butJoin, butRefuse;
    }
}
