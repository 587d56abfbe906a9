/*
 * Binds call history entries to rows showing the other party's name, the call start time and a
 * circular avatar. For each entry getView compares the signed-in user's GUID from AppConfig with
 * the host ID to pick the other party, then looks that party up in the member map passed to the
 * constructor to override the name and supply the icon URL.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AdapterCallHistory extends BaseAdapter {
    private static final String TAG = "AdapterCallHistory";
    private List<CSMVideoCallHistoryEntity> getlist;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Overwritten on each getView call with the bound entry's start time; it carries nothing
     * between rows.
     */
    private long longTime;
    /**
     * Keyed by user GUID; may be null, in which case the names stored in the entries are shown and
     * the icon URL stays empty.
     */
    private Map<String, UMSUser> MemberMap;

    public AdapterCallHistory(List<CSMVideoCallHistoryEntity> getlist, Context context, Map<String, UMSUser> membermap) {
        this.getlist = getlist;
        this.context = context;
        this.MemberMap = membermap;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getlist == null ? 0 : getlist.size();
    }

    @Override
    public Object getItem(int position) {
        return getlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        CSMVideoCallHistoryEntity itemBean = getlist.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_call_history, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.image = (ImageView) convertView.findViewById(R.id.user_imag);
            holder.call = (ImageView) convertView.findViewById(R.id.item_video);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.call.setImageResource(R.drawable.video);

        longTime = itemBean.getStartTime();

        Log.d(TAG, "GuestName=" + getDateToString(longTime));
        String name;
        String userGUID;
        // When the signed-in user hosted the call the guest is the other party, otherwise the host
        // is; e.g. user GUID "u1" with host ID "u1" makes the guest's name and ID the ones used.
        if (AppConfig.getInstance(context).getUserGUID().equals(itemBean.getHostId())) {
            name = itemBean.getGuestName();
            userGUID = itemBean.getGuestId();
        } else {
            name = itemBean.getHostName();
            userGUID = itemBean.getHostId();
        }
        if (MemberMap != null) {
            // A nickname from the map takes precedence over the name in the entry, but only when
            // the GUID is non-null and has an entry.
            if (userGUID != null && MemberMap.get(userGUID) != null) {
                name = MemberMap.get(userGUID).getNickName();
            }

        }

        holder.name.setText(name);

        holder.time.setText(getDateToString(longTime));

        Log.d(TAG, "Adpter getStartTime=" + itemBean.getStartTime());
        Log.d(TAG, "Adpter getEndTime=" + itemBean.getEndTime());

        // Stays empty when no member entry is found, so Glide receives an empty string rather than
        // null.
        String mIconURL = "";
        if (userGUID != null && MemberMap != null) {
            if (MemberMap.get(userGUID) != null)
                mIconURL = MemberMap.get(userGUID).getIconUrl();
        }

        Log.i("CallHistory", itemBean.getHostId() + ":" + itemBean.getHostName() + ":" + mIconURL);
        Glide.with(context)
                .load(mIconURL)
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(context))
                .into(holder.image);

        return convertView;
    }


    /**
     * Treats cc_time as seconds and multiplies by 1000 before formatting as month-day and 12-hour
     * time with no AM/PM marker, e.g. "90" becomes 90000 ms after the epoch; Long.valueOf throws
     * NumberFormatException on non-numeric text.
     */
    public static String getStrTime(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");
        String re_StrTime = null;
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }


    /**
     * Takes epoch milliseconds and formats them with a 24-hour clock in the device's default time
     * zone, building a new formatter on each call.
     */
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static class ViewHolder {
        public TextView name;
        public TextView time;
        public TextView day;
        public ImageView image;
        public ImageView call;
    }
}
