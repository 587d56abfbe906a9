/*
 * Binds a list of users to rows showing a name and a round avatar, with a letter header on the
 * first row of each pinyin-initial group. For each row, getView asks getPositionForSelection for
 * the first position whose upper-cased initial equals the row's initial, and only that row shows
 * the header. setToItem swaps in a new list and refreshes the view; groups only appear together if
 * the list is already sorted by initial.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.List;

/**
 * 好友列表适配器，按拼音首字母分组显示
 *
 */
public class SCAdapterAddFriends extends BaseAdapter {
	private Context mContext;
	private List<MultiTELSearchResult.User> item;
	private TextView textView;

	public SCAdapterAddFriends(List<MultiTELSearchResult.User> item, Activity mContext) {// 构造方法传值
		this.item = item;
		this.mContext = mContext;
	}

	public TextView getTextView() {
		return textView;
	}

	public void setToItem(List<MultiTELSearchResult.User> item) {
		this.item = item;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks for a row from it.
		return (item != null) ? item.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// Rows are recycled: a view is inflated only when none is passed in, and its child views
		// are cached in a ViewHolder stored as the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_add_friends, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_tag = (TextView) convertView.findViewById(R.id.tv_lv_item_tag);
			viewHolder.iv_item_add_friends_icon = (ImageView) convertView.findViewById(R.id.iv_item_add_friends_icon);
			viewHolder.iv_item_add_friends_name = (TextView) convertView.findViewById(R.id.iv_item_add_friends_name);
			viewHolder.iv_item_add_friends_state = (TextView) convertView.findViewById(R.id.iv_item_add_friends_state);
			viewHolder.iv_item_add_friends_add = (TextView) convertView.findViewById(R.id.iv_item_add_friends_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MultiTELSearchResult.User person = item.get(position);
		// The raw first character is compared with upper-cased initials, e.g. an initial "b" gives
		// 98 while the list holds 'B' (66), so no position matches, -1 comes back and the header
		// stays hidden.
		int selection = person.getFirstPinYin().charAt(0);
		int positionForSelection = getPositionForSelection(selection);

		// Only the first row of a group shows the header, e.g. initials A, A, B put headers on
		// rows 0 and 2.
		if (position == positionForSelection) {
			viewHolder.tv_tag.setVisibility(View.VISIBLE);
			viewHolder.tv_tag.setText(person.getFirstPinYin());
		} else {
			viewHolder.tv_tag.setVisibility(View.GONE);
		}

		// The status view is hidden and the default avatar set on every bind, so a recycled row
		// does not keep the previous user's picture while Glide loads the new one.
		viewHolder.iv_item_add_friends_state.setVisibility(View.INVISIBLE);
		viewHolder.iv_item_add_friends_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
		viewHolder.iv_item_add_friends_name.setText(item.get(position).getUserName());
		Glide.with(mContext).load(item.get(position).getIconUrl())
				.placeholder(R.drawable.default_people)
				.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
				.into(viewHolder.iv_item_add_friends_icon);
		return convertView;
	}

	/**
	 * Linear scan that returns the index of the first user whose upper-cased initial equals
	 * selection, or -1 when none does or the list is null; getView calls it for every row it
	 * binds.
	 */
	public int getPositionForSelection(int selection) {
		if (item != null) {
			for (int i = 0; i < item.size(); i++) {
				String Fpinyin = item.get(i).getFirstPinYin();
				char first = Fpinyin.toUpperCase().charAt(0);
				if (first == selection) {
					return i;
				}
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView tv_tag;
		ImageView iv_item_add_friends_icon;
		TextView iv_item_add_friends_name;
		TextView iv_item_add_friends_state;
		TextView iv_item_add_friends_add;
	}
}
