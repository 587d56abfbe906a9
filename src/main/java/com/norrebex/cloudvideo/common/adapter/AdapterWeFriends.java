/*
 * Binds a list of UMSUser contacts into rows, each with a pinyin-letter header, avatar, name, a
 * user-type badge and a call icon. setItem swaps the backing list and redraws. getView asks
 * getPositionForSelection for the first row matching the current row's letter and shows the header
 * only on that row, so rows must arrive grouped by first letter to get one header per group. Badge
 * and call-icon drawables are picked per row from PackageConfig and the package name held in
 * MainApp.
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
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.ELog;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class AdapterWeFriends extends BaseAdapter {
    private List<UMSUser> list;
    private Context mContext;

    public AdapterWeFriends(List<UMSUser> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    public void setItem(List<UMSUser> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so nothing is drawn until setItem supplies data.
        return list == null ? 0 : list.size();
    }

    @Override
    public UMSUser getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its child views in a ViewHolder stored as the
        // view's tag, applying the typeface once per inflated view. A recycled row reuses that
        // holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_we_friends, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_tag = (TextView) view.findViewById(R.id.tv_lv_item_tag);
            viewHolder.item_we_friend_icon = (ImageView) view.findViewById(R.id.item_we_friend_icon);
            viewHolder.item_we_friend_name = (TextView) view.findViewById(R.id.item_we_friend_name);
            viewHolder.item_we_friend_call = (ImageView) view.findViewById(R.id.item_we_friend_call);
            viewHolder.user_typr = (ImageView) view.findViewById(R.id.img_type);
            TextTypefaceUtil.TextTypeFZBIAOYSJW(viewHolder.item_we_friend_name, viewHolder.tv_tag);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        UMSUser infor = list.get(i);
        // This is the char code of the first pinyin character, e.g. 'A' gives 65. The header shows
        // only when the first row matching that code is this row, so rows A, A, B show headers on
        // rows 0 and 2.
        int userTag = (int) infor.getFirstPinYin().charAt(0);
        int position = getPositionForSelection(userTag);
        if (i == position) {
            viewHolder.tv_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_tag.setText(infor.getFirstPinYin());
        } else {
            viewHolder.tv_tag.setVisibility(View.GONE);
        }
        // Users whose isSTBUser() is false get the phone badge and the rest get the TV badge.
        // Within each, the package-version check and the exact package name choose among three
        // drawable sets.
        if (!infor.isSTBUser()) {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    viewHolder.user_typr.setBackgroundResource(R.drawable.contact_phone);
                } else {
                    viewHolder.user_typr.setBackgroundResource(R.drawable.sc_contact_phone);
                }
            } else {
                viewHolder.user_typr.setBackgroundResource(R.mipmap.contact_phone);
            }
        } else {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                    viewHolder.user_typr.setBackgroundResource(R.drawable.contact_tv);
                } else {
                    viewHolder.user_typr.setBackgroundResource(R.drawable.sc_contact_tv);
                }
            } else {
                viewHolder.user_typr.setBackgroundResource(R.mipmap.contact_tv);
            }
        }

        // The default avatar is set first so a recycled row does not keep the previous contact's
        // photo while Glide loads the icon URL through GlideCircleTransform.
        viewHolder.item_we_friend_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
        Glide.with(mContext).load(list.get(i).getIconUrl()).placeholder(R.drawable.default_people).transform(new GlideCircleTransform(mContext)).into(viewHolder.item_we_friend_icon);
        viewHolder.item_we_friend_name.setText(list.get(i).getUserName());
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            viewHolder.item_we_friend_call.setImageDrawable(mContext.getResources().getDrawable(R.drawable.sc_video_call));
        }else {
            viewHolder.item_we_friend_call.setImageDrawable(mContext.getResources().getDrawable(R.drawable.video_call));
        }



        return view;
    }

    /**
     * Scans linearly for the first user whose uppercased first pinyin character equals section and
     * returns its index. It returns -1 when nothing matches or the list is null, and logs each
     * step through ELog. It runs once per bound row.
     */
    public int getPositionForSelection(int section) {
        char first;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String sortStr = list.get(i).getFirstPinYin();
                first = sortStr.toUpperCase().charAt(0);
                ELog.i("adapter", "first=" + first + "  selection" + section);
                if (first == section) {
                    return i;
                }
            }
        }

        return -1;

    }

    static class ViewHolder {
        TextView tv_tag;
        TextView item_we_friend_name;
        ImageView item_we_friend_icon;
        ImageView item_we_friend_call;
        ImageView user_typr;


    }
}
