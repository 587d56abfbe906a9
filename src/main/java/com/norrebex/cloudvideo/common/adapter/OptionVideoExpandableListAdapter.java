/*
 * Feeds an ExpandableListView with the same two-level option data: each one-level entity is a
 * group, and its second-level list supplies the children. Group rows reuse the one-level row
 * layout and child rows reuse the second-level row layout, each bound through a holder stored in
 * the view's tag. Expansion is handled by the ExpandableListView itself. The group row therefore
 * sets no click handler and only marks expandable groups with a visible icon and black name text.
 * setInfos replaces the data and triggers a redraw.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionOneLevelListItemEntity;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionTwoLevelListItemEntity;

import java.util.List;

public class OptionVideoExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Set at construction or by setInfos; it may be null, in which case no groups are reported.
     */
    private List<CameraVideoOptionOneLevelListItemEntity> infos;

    public OptionVideoExpandableListAdapter(Context mContext, List<CameraVideoOptionOneLevelListItemEntity> infos) {
        this.mContext = mContext;
        this.infos = infos;
    }

    public void setInfos(List<CameraVideoOptionOneLevelListItemEntity> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return (infos == null) ? 0 : infos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null second-level list counts as zero children, the same as an empty one.
        return (this.infos.get(groupPosition).getTwoListInfos() == null) ? 0 : this.infos.get(groupPosition).getTwoListInfos().size();
    }

    @Override
    public CameraVideoOptionOneLevelListItemEntity getGroup(int groupPosition) {
        return this.infos.get(groupPosition);
    }

    @Override
    public CameraVideoOptionTwoLevelListItemEntity getChild(int groupPosition, int childPosition) {
        // Reads straight through to the group's second-level list, so it is valid only for a
        // childPosition below getChildrenCount(groupPosition).
        return this.getGroup(groupPosition).getTwoListInfos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are not stable: getGroupId and getChildId both return 0 for every position.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final Option60ExpandableMainViewHolder viewHolder;
        final CameraVideoOptionOneLevelListItemEntity optionListInfo = getGroup(groupPosition);
        // Holders are created only for newly inflated group rows, and a recycled row yields its
        // holder from the tag. Only the icon and the two text views are looked up; the holder's
        // other fields stay null.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.option_adapter_item, null);
            viewHolder = new Option60ExpandableMainViewHolder();
            viewHolder.optionOpenListViewID = (ImageView) convertView.findViewById(R.id.optionOpenListViewID);
            viewHolder.optionClickView = convertView.findViewById(R.id.optionClickView);
            viewHolder.optionShowType = (TextView) convertView.findViewById(R.id.optionShowType);
            viewHolder.optionShowNameViewID = (TextView) convertView.findViewById(R.id.optionShowNameViewID);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Option60ExpandableMainViewHolder) convertView.getTag();
        }
        viewHolder.optionShowType.setText(optionListInfo.getOneInfoName());
        viewHolder.optionShowNameViewID.setText(optionListInfo.getSelectContent());
        // The icon and name colour are reset to their defaults on every bind before the check
        // below. This keeps a recycled row that came from an expandable group from showing its
        // icon or black text.
        viewHolder.optionOpenListViewID.setVisibility(View.INVISIBLE);
        viewHolder.optionShowNameViewID.setTextColor(mContext.getResources().getColor(R.color.Option60CameraListShowNameTextColor));
        //判断 optionListInfo 二级 list 是否有数据
        if (optionListInfo.getTwoListInfos() != null && optionListInfo.getTwoListInfos().size() > 0) {
            viewHolder.optionOpenListViewID.setVisibility(View.VISIBLE);
            viewHolder.optionShowNameViewID.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        final CameraVideoOptionTwoLevelListItemEntity optionListInfo = getChild(groupPosition, childPosition);
        final Option60ExpandableTwoListViewHolder viewHolder;
        // Child rows follow the same inflate-or-recycle pattern with their own holder type.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.option_two_adpter_item, null);
            viewHolder = new Option60ExpandableTwoListViewHolder();
            viewHolder.optionTwoListShowNameViewID = (TextView) convertView.findViewById(R.id.optionTwoListShowNameViewID);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (Option60ExpandableTwoListViewHolder) convertView.getTag();
        }
        viewHolder.optionTwoListShowNameViewID.setText(optionListInfo.getTwoInfoName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the ExpandableListView delivers child clicks for all of
        // them.
        return true;
    }

    /**
     * Only the name field is filled in by getChildView.
     */
    class Option60ExpandableTwoListViewHolder {
        TextView optionTwoListShowNameViewID;
        LinearLayout OptionTwoItemViewId;
    }

    class Option60ExpandableMainViewHolder {
        TextView optionShowType;
        TextView optionShowNameViewID;
        ImageView optionOpenListViewID;
        LinearLayout optionTwoList;
        ListView optionTwoListViewID;
        View optionClickView;
    }


}
