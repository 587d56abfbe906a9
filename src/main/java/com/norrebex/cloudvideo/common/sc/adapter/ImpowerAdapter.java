/*
 * Binds call-log rows, each a Map of string fields, to the platform's two-line list item. The
 * contact name goes on the first line, and the number, type, time and duration go on the second.
 * Row views are inflated once and then reused through convertView.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 通话记录列表: 第一行联系人名字, 第二行 号码 类型 日期 时长。
 * 每项是 SCReadCallActivity 读出的 Map (name, number, type, day, time, duration)。
 */
public class ImpowerAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> dataList;

    public ImpowerAdapter(Context context, List<Map<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Map<String, String> item = dataList.get(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        TextView info = (TextView) convertView.findViewById(android.R.id.text2);
        name.setText(item.get("name"));
        // 今天/昨天的记录只显示时分, 更早的 day 里已经是完整日期时间
        String day = "今天".equals(item.get("day")) || "昨天".equals(item.get("day")) ? item.get("day") + " " + item.get("time") : item.get("day");
        // Fields are joined with two spaces, and a missing key prints as the word null. For day 今天
        // and time 10:30 the line reads number, type, 今天 10:30, duration.
        info.setText(item.get("number") + "  " + item.get("type") + "  " + day + "  " + item.get("duration"));
        return convertView;
    }
}
