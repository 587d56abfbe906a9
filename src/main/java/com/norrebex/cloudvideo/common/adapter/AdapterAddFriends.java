/*
 * Backs a list of users found by a search, one row per user with an avatar, name, registration
 * badge and an add button, plus a letter header above the first row for each initial. getView
 * binds each recycled row, calls getPositionForSelection to decide whether the header shows, and
 * reads the PackageConfig flag to choose between two sets of drawables. Tapping the add button of
 * a registered non-friend stores the tapped view in textView and hands the position and list to
 * the MultiDiaUserInter given to setMultiDiaUserInter, which must be set before such a tap.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.app.Activity;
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
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class AdapterAddFriends extends BaseAdapter {
    private Context mContext;
    /**
     * Can be null, in which case getCount reports no rows; setToItem swaps in another list.
     */
    private List<MultiTELSearchResult.User> item;
    private MultiDiaUserInter multiDiaUserInter;
    /**
     * The add button tapped most recently, or null before any tap; getTextView exposes it so the
     * receiver of sendMultiDiaUser can change that button.
     */
    private TextView textView;

    public TextView getTextView() {
        return textView;
    }

    public AdapterAddFriends(List<MultiTELSearchResult.User> item, Activity mContext) {
        this.item = item;
        this.mContext = mContext;
    }

    public void setMultiDiaUserInter(MultiDiaUserInter multiDiaUserInter) {
        this.multiDiaUserInter = multiDiaUserInter;
    }

    /**
     * Keeps the given reference rather than a copy, then asks the attached list to rebind every
     * visible row.
     */
    public void setToItem(List<MultiTELSearchResult.User> item) {
        this.item = item;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return item != null ? item.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return item.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is filled once per inflated view and reused through the tag, so
            // findViewById and the typeface call run only for new views, not on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_friends, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
            viewHolder.iv_item_add_friends_icon = (ImageView) convertView.findViewById(R.id.iv_item_add_friends_icon);
            viewHolder.iv_item_add_friends_name = (TextView) convertView.findViewById(R.id.iv_item_add_friends_name);
            viewHolder.iv_item_add_friends_state = (TextView) convertView.findViewById(R.id.iv_item_add_friends_state);
            viewHolder.iv_item_add_friends_add = (TextView) convertView.findViewById(R.id.iv_item_add_friends_add);

            TextTypefaceUtil.TextTypeFZBIAOYSJW(viewHolder.iv_item_add_friends_name, viewHolder.tv_tag, viewHolder.iv_item_add_friends_state, viewHolder.iv_item_add_friends_add);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MultiTELSearchResult.User person = item.get(position);
        // Each user needs a non-empty first pinyin, or charAt(0) throws; the char widened to int
        // is the code passed to getPositionForSelection.
        int selection = person.getFirstPinYin().charAt(0);
        int positionForSelection = getPositionForSelection(selection);
        // The header letter shows only on the row whose index equals the first match found, e.g.
        // initials A, A, B give headers on rows 0 and 2 and none on row 1.
        if (position == positionForSelection) {
            viewHolder.tv_tag.setVisibility(View.VISIBLE);
            viewHolder.tv_tag.setText(person.getFirstPinYin());
        } else {
            viewHolder.tv_tag.setVisibility(View.GONE);
        }
        // Resetting to the default image first keeps a recycled row from showing the previous
        // user's avatar while Glide loads this one.
        viewHolder.iv_item_add_friends_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
        viewHolder.iv_item_add_friends_name.setText(item.get(position).getUserName());
        Glide.with(mContext)
                .load(item.get(position).getIconUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(mContext))
                .into(viewHolder.iv_item_add_friends_icon);
        if (item.get(position).isRegist()) {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                viewHolder.iv_item_add_friends_state.setBackgroundResource(R.drawable.sc_yzc);
            } else {
                viewHolder.iv_item_add_friends_state.setBackgroundResource(R.drawable.yzc);
            }
        } else {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                viewHolder.iv_item_add_friends_state.setBackgroundResource(R.drawable.sc_wzc);
            } else {
                viewHolder.iv_item_add_friends_state.setBackgroundResource(R.drawable.wzc);
            }
        }
        // Cleared on every bind because views are recycled: without it, a friend or unregistered
        // row reusing a view could keep the listener of an earlier registered row.
        viewHolder.iv_item_add_friends_add.setOnClickListener(null);
        if (item.get(position).isFriend()) {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                viewHolder.iv_item_add_friends_add.setBackgroundResource(R.drawable.sc_ytj);
            } else {
                viewHolder.iv_item_add_friends_add.setBackgroundResource(R.drawable.ytj);
            }
        } else {
            if (item.get(position).isRegist()) {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    viewHolder.iv_item_add_friends_add.setBackgroundResource(R.drawable.sc_tj);
                } else {
                    viewHolder.iv_item_add_friends_add.setBackgroundResource(R.drawable.tj);
                }
                // position is captured as final, so the tap reports the row bound here even after
                // the view is rebound later.
                viewHolder.iv_item_add_friends_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textView = ((TextView) v);
                        multiDiaUserInter.sendMultiDiaUser(position, item);
                    }
                });
            } else {
                // Unregistered non-friends get no listener and an invisible button: transparent
                // background and empty text.
                viewHolder.iv_item_add_friends_add.setBackgroundColor(mContext.getResources().getColor(R.color.my_transparent));
                viewHolder.iv_item_add_friends_add.setText("");
            }

        }
        return convertView;
    }

    /**
     * Scans from index 0 and returns the first index whose first pinyin letter, upper-cased,
     * equals selection, or -1 when the list is null or nothing matches; being linear, it costs one
     * pass over the list per getView call.
     */
    public int getPositionForSelection(int selection) {
        if (item != null) {
            for (int i = 0; i < item.size(); i++) {
                String Fpinyin = item.get(i).getFirstPinYin();
                char first = Fpinyin.toUpperCase().charAt(0);
                if (first == selection)
                    return i;
            }
        }
        return -1;
    }

    static class ViewHolder {
        TextView tv_tag;//用于显示字母
        ImageView iv_item_add_friends_icon;
        TextView iv_item_add_friends_name;
        TextView iv_item_add_friends_state;
        TextView iv_item_add_friends_add;
    }

    /**
     * Callback for the add button; receives the tapped row's position and the adapter's current
     * list.
     */
    public interface MultiDiaUserInter {
        void sendMultiDiaUser(int position, List<MultiTELSearchResult.User> item);
    }
}
