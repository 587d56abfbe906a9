package com.norrebex.cloudvideo.common.activity.alarm;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 已处理报警列表: 第一行报警类型 (tel), 第二行区域 (type) 和处理时间 (time1)。
 */
public class OperationAdapter extends BaseAdapter {
    private List<OperationBean> list;
    private Activity activity;

    public OperationAdapter(List<OperationBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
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
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
            holder = new ViewHolder();
            holder.tv_type_name = (TextView) convertView.findViewById(android.R.id.text1);
            holder.tv_area = (TextView) convertView.findViewById(android.R.id.text2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OperationBean bean = list.get(position);
        holder.tv_type_name.setText(bean.getTel());
        // 未处理的报警没有处理时间
        if (bean.getTime1() == null) {
            holder.tv_area.setText(bean.getType());
        } else {
            holder.tv_area.setText(bean.getType() + "  " + bean.getTime1());
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_type_name;
        TextView tv_area;
    }
}
