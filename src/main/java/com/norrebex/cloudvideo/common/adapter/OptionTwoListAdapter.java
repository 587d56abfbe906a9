/*
 * Backs the nested second-level ListView that OptionListAdapter creates when a row is opened,
 * showing one name per second-level entity. The list is given at construction and can be replaced
 * through setOptionListInfos, which triggers a redraw. getView binds each row through a holder
 * kept in the row's tag.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.bean.CameraVideoOptionTwoLevelListItemEntity;

import java.util.List;

public class OptionTwoListAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<CameraVideoOptionTwoLevelListItemEntity> infos;
    private Context mContext;

    public OptionTwoListAdapter(List<CameraVideoOptionTwoLevelListItemEntity> infos, Context mContext) {
        this.mContext = mContext;
        this.infos = infos;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public CameraVideoOptionTwoLevelListItemEntity getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final CameraVideoOptionTwoLevelListItemEntity optionListInfo = getItem(position);

        final OptionTwoListViewHolder viewHolder;
        // The row is inflated and its name view looked up only when no recycled view is offered; a
        // recycled row supplies its holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.option_two_adpter_item, null);
            viewHolder = new OptionTwoListViewHolder();
            viewHolder.optionTwoListShowNameViewID = (TextView) convertView.findViewById(R.id.optionTwoListShowNameViewID);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OptionTwoListViewHolder) convertView.getTag();
        }
        viewHolder.optionTwoListShowNameViewID.setText(optionListInfo.getTwoInfoName());

        return convertView;
    }

    public void setOptionListInfos(List<CameraVideoOptionTwoLevelListItemEntity> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    class OptionTwoListViewHolder {
        TextView optionTwoListShowNameViewID;
    }
}
