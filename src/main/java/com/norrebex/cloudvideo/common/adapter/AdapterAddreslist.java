/*
 * Feeds a ListView of phone contacts. Each row shows a checkbox labelled with name and number, and
 * the first row of each letter group also shows a letter header above it. The checked flags live
 * in a static map from row index to boolean that the constructor fills with false for every row.
 * Because the map is static, constructing any adapter of this class or its subclass replaces the
 * map that getIsSelected returns to every caller. getView only reads the map, so whoever toggles
 * it must refresh the list.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;

import java.util.HashMap;
import java.util.List;

/**
 * 手机联系人多选列表 (新建亲情圈时邀请)。列表已按拼音首字母排好, 每组第一行上面显示该字母;
 * 每行一个勾选框, 显示联系人名字和号码。勾选状态按行号记在 getIsSelected() 里, 由列表的点击事件切换。
 */
public class AdapterAddreslist extends BaseAdapter {
    private List<MultiTELSearchResult.User> list;
    private Context context;
    /**
     * Static and shared by all instances; the most recently constructed adapter's list decides
     * which indexes have entries.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public AdapterAddreslist(List<MultiTELSearchResult.User> list, Context context) {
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
        // A new row is a vertical layout with the header above the checkbox. It is stored with its
        // ViewHolder in the tag, so recycled rows skip this build.
        if (convertView == null) {
            holder = new ViewHolder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            holder.tv_tag = new TextView(context);
            holder.cb = new CheckBox(context);
            // 勾选由整行的点击切换, 勾选框自己不抢点击
            holder.cb.setFocusable(false);
            holder.cb.setClickable(false);
            row.addView(holder.tv_tag);
            row.addView(holder.cb);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MultiTELSearchResult.User user = list.get(position);
        // The header shows only on the first row of its letter. For example, with rows Ann, Amy,
        // Bob, the lookup for Amy returns 0, not 1, so her header is hidden. The lookup uppercases
        // but this call does not, so a lowercase first letter finds no row (-1) and its header
        // stays hidden.
        if (position == getPositionForSelection(user.getFirstPinYin().charAt(0))) {
            holder.tv_tag.setVisibility(View.VISIBLE);
            holder.tv_tag.setText(user.getFirstPinYin());
        } else {
            holder.tv_tag.setVisibility(View.GONE);
        }
        holder.cb.setText(user.getUserName() + "  " + user.getTEL());
        // Unboxes the map entry, so an entry must exist for every position. Entries are only
        // created for the rows present at construction.
        holder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    /**
     * 首字母 (大写) 等于 selection 的第一行的下标, 没有时 -1
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < list.size(); i++) {
            // A linear scan from the top where the first match wins. It relies on the list being
            // grouped by letter, and drawing n rows can cost up to n scans.
            if (list.get(i).getFirstPinYin().toUpperCase().charAt(0) == selection) {
                return i;
            }
        }
        return -1;
    }

    public static class ViewHolder {
        TextView tv_tag;
        public CheckBox cb;
    }
}
