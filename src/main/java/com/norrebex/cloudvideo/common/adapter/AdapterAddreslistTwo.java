/*
 * Feeds a ListView of friends with one checkbox per row, labelled with the friend's name. Each
 * row's checked state lives in a static index-to-boolean map that the constructor fills with
 * false. The map is separate from AdapterAddreslist's, but constructing an adapter of this class
 * or its subclass replaces it for every caller of getIsSelected.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.HashMap;
import java.util.List;

/**
 * 地址本好友多选列表 (新建亲情圈时邀请)。每行一个勾选框, 显示好友名字。
 * 勾选状态按行号记在 getIsSelected() 里, 由列表的点击事件切换。
 */
public class AdapterAddreslistTwo extends BaseAdapter {
    private List<UMSUser> list;
    private Context context;
    /**
     * Shared by every instance; the newest constructor call replaces it.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public AdapterAddreslistTwo(List<UMSUser> list, Context context) {
        this.list = list;
        this.context = context;
        // 新列表全部未选
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < list.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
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
            holder = new ViewHolder();
            holder.cb = new CheckBox(context);
            // 勾选由整行的点击切换, 勾选框自己不抢点击
            holder.cb.setFocusable(false);
            holder.cb.setClickable(false);
            // The checkbox itself is the whole row view, so the ViewHolder only saves a getTag
            // cast.
            convertView = holder.cb;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cb.setText(list.get(position).getUserName());
        // Requires a map entry for this position; entries are only seeded for the rows present at
        // construction.
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public static class ViewHolder {
        public CheckBox cb;
    }
}
