/*
 * Shows each participant of a meeting as a list row with a name, a status label and four indicator
 * icons. The owner supplies the SpeechBean list in the constructor or swaps it later through
 * setSpeechBeanList, which redraws the list. getView then reads the entry at each position. Rows
 * are recycled through a ViewHolder kept as the view's tag, so each bind first resets all four
 * icons to grey and then lights only those that the entry's state calls for.
 */
package com.norrebex.cloudvideo.common.activity.meeting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.meeting.bean.SpeechBean;

import java.util.List;

public class AdapterMeetingSpeech extends BaseAdapter {

    /**
     * May be null; getCount then reports no rows, so the adapter can be built before any data
     * arrives.
     */
    private List<SpeechBean> speechBeanList;
    private Context mContext;

    public AdapterMeetingSpeech(List<SpeechBean> speechBeanList, Context mContext) {
        this.speechBeanList = speechBeanList;
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference, and notifyDataSetChanged makes the ListView query
     * getCount and getView again.
     */
    public void setSpeechBeanList(List<SpeechBean> speechBeanList) {
        this.speechBeanList = speechBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return speechBeanList == null ? 0 : speechBeanList.size();
    }

    @Override
    public SpeechBean getItem(int position) {
        // Has no bounds check; the ListView calls it only for positions below getCount.
        return speechBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A row is inflated and its views looked up only when there is no recycled view; later
        // binds reuse the cached holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_speech_layout, null);
            // The background swap runs only at inflation, so a recycled row keeps the background
            // it was given then.
            if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")) {
                convertView.findViewById(R.id.ItemSpeechLayoutViewId).setBackgroundResource(R.drawable.meeting_left_bg);
            }

            viewHolder = new ViewHolder();
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_status = convertView.findViewById(R.id.tv_status);
            viewHolder.iv_image1 = convertView.findViewById(R.id.iv_image1);
            viewHolder.iv_image2 = convertView.findViewById(R.id.iv_image2);
            viewHolder.iv_image3 = convertView.findViewById(R.id.iv_image3);
            viewHolder.iv_image4 = convertView.findViewById(R.id.iv_image4);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(speechBeanList.get(position).getName());
        String status = speechBeanList.get(position).getAttendanceStatus();

// Set default grey
        viewHolder.iv_image1.setImageResource(R.drawable.meeting_state_a);
        // All four icons must be reset here because a recycled row may still show lit icons from
        // the participant it showed before.
        viewHolder.iv_image2.setImageResource(R.drawable.meeting_state2_a);
        viewHolder.iv_image3.setImageResource(R.drawable.meeting_state3_a);
        viewHolder.iv_image4.setImageResource(R.drawable.meeting_state4_a);

        // Replaces the raw attendance code with a display label; a code not listed here is shown
        // as it is. "left" and "disconnect" share one label, and only "joined" lights icons 1 and
        // 3.
        switch (status){
            case "busy":
                status = "繁忙";
                break;
            case "kickoff":
                status = "已踢出";
                break;
            case "left":
            case "disconnect":
                status = "已离开";
                break;
            case "accept":
                status = "正在连接";
                break;
            case "joined":
                status = "在线";
// Set online status icons
                viewHolder.iv_image1.setImageResource(R.drawable.meeting_state_f);
                viewHolder.iv_image3.setImageResource(R.drawable.meeting_state3_f);
                break;
            case "calling":
                status = "正在呼叫";
                break;
        }

        viewHolder.tv_status.setText(status);
// Set speaking status
        if (speechBeanList.get(position).getSpeech()) {
            viewHolder.iv_image2.setImageResource(R.drawable.meeting_state2_f);
        }
// Set request speech status
        if (speechBeanList.get(position).isRequestSpeech()) {
            viewHolder.iv_image4.setImageResource(R.drawable.meeting_state4_f);
        }

        return convertView;
    }

    /**
     * Caches the six child views so a recycled row needs no findViewById calls.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_status;
        ImageView iv_image1;
        ImageView iv_image2;
        ImageView iv_image3;
        ImageView iv_image4;
    }
}
