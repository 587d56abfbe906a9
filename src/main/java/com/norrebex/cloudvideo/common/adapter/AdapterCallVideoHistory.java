/*
 * Binds call history entries to selectable rows: the other party's name and start time, a
 * terminal-type icon, an incoming or outgoing call icon, a check image, a marker shown when the
 * entry has a recording, and an avatar loaded from the entry's own icon URL. getView decides the
 * direction by comparing the signed-in user's GUID with the host ID, and picks drawables from the
 * PackageConfig flag and the package name. Taps on the check image go, with the row's position, to
 * the ButtonInterface registered through buttonSetOnclick; the check image itself follows each
 * entry's status field.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterCallVideoHistory extends BaseAdapter {
    private static final String TAG = "AdapterCallHistory";
    private List<CSMVideoCallHistoryEntity> getlist;
    private LayoutInflater inflater = null;
    private Context context;
    private long longTime;
    private Map<String, UMSUser> mMemberMap;
    /**
     * Held per instance, so the listener registered on this adapter receives taps from this
     * adapter only.
     */
    private ButtonInterface buttonInterface;
    /**
     * Public map from row position to true; setMapCheck adds entries, while getView draws the
     * check image from the entity's status rather than from this map.
     */
    public Map<Integer, Boolean> map = new HashMap<Integer, Boolean>(); // 存放选中ListView列表Checkbox选中状态

    public AdapterCallVideoHistory(List<CSMVideoCallHistoryEntity> getlist, Context context) {
        this.getlist = getlist;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Marks pos and asks the list to rebind visible rows; calling it twice with the same pos
     * leaves a single entry.
     */
    public void setMapCheck(int pos) {
        map.put(pos, true);
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped check view and the position of its row.
     */
    public interface ButtonInterface {
        public void onclick(View view, int position);
    }

    public void buttonSetOnclick(ButtonInterface buttoninterface) {
        buttonInterface = buttoninterface;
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

    /**
     * Shared by all getView calls and overwritten at each bind, so outside getView they hold
     * whichever row was bound last.
     */
    CSMVideoCallHistoryEntity itemBean;
    String id = "";

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        itemBean = getlist.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_call_history, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.image = (ImageView) convertView.findViewById(R.id.user_imag);
            holder.call = (ImageView) convertView.findViewById(R.id.item_video);
            holder.type = (ImageView) convertView.findViewById(R.id.img_type);
            holder.imgBack = (ImageView) convertView.findViewById(R.id.img_back);


            // Made visible once at inflation; recycled views keep that state, so later binds need
            // not repeat it.
            holder.checked = (ImageButton) convertView.findViewById(R.id.user_check);
            holder.checked.setVisibility(View.VISIBLE);
            TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.name, holder.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        longTime = itemBean.getStartTime();

        Log.d(TAG, "GuestName=" + getDateToString(longTime));
        String name;
        // The signed-in user as host means an outgoing call to the guest, otherwise an incoming
        // call from the host; the other party's terminal type, name and ID are read from the
        // matching side.
        if (AppConfig.getInstance(context).getUserGUID().equals(itemBean.getHostId())) {
            // A terminal type equal to "20" selects the contact_phone image and any other value
            // contact_tv; the type must be non-null or equals throws. With the PackageConfig flag
            // set, one specific package name uses the plain drawables and every other package the
            // sc_ ones; with it unset the mipmap versions are used.
            if (itemBean.getGuestTerminalType().equals("20")) {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_phone);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_phone);
                    }

                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_phone);
                }
            } else {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_tv);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_tv);
                    }

                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_tv);
                }
            }

            name = itemBean.getGuestName();
            id = itemBean.getGuestId();
            holder.call.setImageResource(R.mipmap.call_call_out);
            // Storing the ID as the call view's tag keeps it with this row, since the id field
            // changes with every bind.
            holder.call.setTag(id);
        } else {
            if (itemBean.getHostTerminalType().equals("20")) {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_phone);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_phone);
                    }

                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_phone);
                }
            } else {
                if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                    if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)) {
                        holder.type.setBackgroundResource(R.drawable.contact_tv);
                    } else {
                        holder.type.setBackgroundResource(R.drawable.sc_contact_tv);
                    }
                } else {
                    holder.type.setBackgroundResource(R.mipmap.contact_tv);
                }
            }
            name = itemBean.getHostName();
            id = itemBean.getHostId();
            holder.call.setImageResource(R.mipmap.call_call_in);
            holder.call.setTag(id);
        }

        // Status 1 draws chck_boxb; any other value draws chck_boxa, in its sc_ form when the
        // PackageConfig flag is set.
        if (itemBean.getStatus() == 1) {
            holder.checked.setBackgroundResource(R.mipmap.chck_boxb);
        } else {
            if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
                holder.checked.setBackgroundResource(R.drawable.sc_chck_boxa);
            } else {
                holder.checked.setBackgroundResource(R.mipmap.chck_boxa);
            }

        }

        // Set both ways on every bind so a recycled view does not keep the marker of an earlier
        // row.
        if (itemBean.isHasRecord()) {
            holder.imgBack.setVisibility(View.VISIBLE);
        } else {
            holder.imgBack.setVisibility(View.GONE);
        }


        holder.name.setText(name);

        holder.time.setText(getDateToString(longTime));

        Log.d(TAG, "Adpter getStartTime=" + itemBean.getStartTime());
        Log.d(TAG, "Adpter getEndTime=" + itemBean.getEndTime());

        String mIconURL = itemBean.getIconHead();
        Log.i("CallHistory", itemBean.getHostId() + ":" + itemBean.getHostName() + ":" + mIconURL);
        Glide.with(context)
                .load(mIconURL)
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(context))
                .into(holder.image);

        // A new listener replaces the one from the view's earlier row on every bind; it captures
        // the final position rather than the shared itemBean, so it reports this row. Taps before
        // a ButtonInterface is registered are ignored.
        holder.checked.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonInterface != null) {
                    buttonInterface.onclick(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Reads cc_time as seconds, scales it to milliseconds and formats month-day with a 12-hour
     * clock; non-numeric input throws NumberFormatException.
     */
    public static String getStrTime(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd  hh:mm");
        String re_StrTime = null;
        long lcc_time = Long.valueOf(cc_time);
        re_StrTime = sdf.format(new Date(lcc_time * 1000L));
        return re_StrTime;
    }


    /**
     * Formats epoch milliseconds as year-month-day with a 24-hour clock.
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
        public ImageView type;
        public ImageView imgBack;
        public ImageButton checked;
    }
}
