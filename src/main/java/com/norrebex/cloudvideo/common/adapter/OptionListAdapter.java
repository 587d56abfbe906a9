/*
 * Backs a ListView of one-level option rows, each showing a type label and the currently selected
 * content. setOptionListInfos swaps in the list and triggers a redraw. getView then binds each row
 * through a ViewHolder kept in the row's tag. Rows whose entity has a non-empty second-level list
 * show an open icon and draw the name in black. Clicking such a row toggles a nested ListView,
 * which is filled with an OptionTwoListAdapter over that second-level list when it opens.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionOneLevelListItemEntity;

import java.util.List;

public class OptionListAdapter extends BaseAdapter {
    /**
     * Null until setOptionListInfos is called; getCount reports zero rows while it is null.
     */
    private List<CameraVideoOptionOneLevelListItemEntity> infos;
    private Context mContext;

    public OptionListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public CameraVideoOptionOneLevelListItemEntity getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CameraVideoOptionOneLevelListItemEntity optionListInfo = getItem(position);
        final ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // stored in its tag, so the tag and the holder must stay paired.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.option_adapter_item, null);
            viewHolder = new ViewHolder();
            viewHolder.optionOpenListViewID = (ImageView) convertView.findViewById(R.id.optionOpenListViewID);
            viewHolder.optionClickView = convertView.findViewById(R.id.optionClickView);
            viewHolder.optionShowType = (TextView) convertView.findViewById(R.id.optionShowType);
            viewHolder.optionShowNameViewID = (TextView) convertView.findViewById(R.id.optionShowNameViewID);
            viewHolder.optionTwoListViewID = (ListView) convertView.findViewById(R.id.optionTwoListViewID);
            // Captures the layout's own name colours before any bind changes them, so the reset
            // below can restore them on a recycled row that was earlier drawn black.
            viewHolder.defaultNameColors = viewHolder.optionShowNameViewID.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.optionShowType.setText(optionListInfo.getOneInfoName());
        viewHolder.optionShowNameViewID.setText(optionListInfo.getSelectContent());
        // The icon, name colour and click handler are reset on every bind, because a recycled row
        // may come from an item that had a two-level list.
        viewHolder.optionOpenListViewID.setVisibility(View.INVISIBLE);
        viewHolder.optionShowNameViewID.setTextColor(viewHolder.defaultNameColors);
        viewHolder.optionClickView.setOnClickListener(null);
        // Only an entity with at least one second-level item gets the icon, black name and click
        // toggle. A null list and an empty list both leave the row in its reset state.
        if (optionListInfo.getTwoListInfos() != null && optionListInfo.getTwoListInfos().size() > 0) {
            viewHolder.optionOpenListViewID.setVisibility(View.VISIBLE);
            viewHolder.optionShowNameViewID.setTextColor(mContext.getResources().getColor(R.color.black));
            viewHolder.optionClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click flips the nested list. A visible list becomes GONE; otherwise it
                    // is shown and given a fresh OptionTwoListAdapter, so a reopened list reflects
                    // the entity's current second-level items.
                    if (viewHolder.optionTwoListViewID.getVisibility() == View.VISIBLE)
                        viewHolder.optionTwoListViewID.setVisibility(View.GONE);
                    else {
                        viewHolder.optionTwoListViewID.setVisibility(View.VISIBLE);
                        viewHolder.optionTwoListViewID.setAdapter(new OptionTwoListAdapter(optionListInfo.getTwoListInfos(), mContext));
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the backing list by reference and asks attached views to rebind; passing null shows
     * an empty list.
     */
    public void setOptionListInfos(List<CameraVideoOptionOneLevelListItemEntity> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    /**
     * Returns the row view for an adapter position: the on-screen child when the position is
     * visible, otherwise a new view built by the list's adapter. Example: first visible 5 with 4
     * children gives last 8. Position 7 then maps to child 2, while position 10 is built with no
     * convertView and is not attached to the list.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void optionTwoListVISIBLEorGONE(ViewHolder holder) {
        if (holder.optionTwoList.getVisibility() == View.VISIBLE) {
            holder.optionTwoList.setVisibility(View.GONE);
        } else {
            holder.optionTwoList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches one row's child views and its original name colours; it is created when a row is
     * inflated and stored in that row's tag.
     */
    class ViewHolder {
        TextView optionShowType;
        TextView optionShowNameViewID;
        ImageView optionOpenListViewID;
        LinearLayout optionTwoList;
        ListView optionTwoListViewID;
        View optionClickView;
        ColorStateList defaultNameColors;
    }
}
