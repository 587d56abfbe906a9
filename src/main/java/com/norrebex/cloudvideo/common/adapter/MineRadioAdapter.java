/*
 * Shows motion- and occlusion-detection alarm records in a RecyclerView, newest first and grouped
 * under day headers. notifyAdapter replaces or appends the data, sorts it by date descending and
 * redraws. onBindViewHolder then compares each row's day with the previous row's to decide whether
 * to show a header. setSnAndName supplies the serial-to-name map for the source label, setEditMode
 * toggles the checkboxes, and row clicks go to the registered OnItemClickListener along with the
 * full list.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MineRadioAdapter extends RecyclerView.Adapter<MineRadioAdapter.ViewHolder> {
    private Context context;
    private static final int MYLIVE_MODE_CHECK = 0;
    /**
     * Any value other than MYLIVE_MODE_CHECK (0) shows the checkboxes, and 0 hides them.
     */
    int mEditMode = MYLIVE_MODE_CHECK;
    private List<CSMAlarmInfoEntity> myLiveList;
    private OnItemClickListener mOnItemClickListener;
    private int secret = 0;
    /**
     * Maps a device serial from getSn to a display name for the source label. It stays null until
     * setSnAndName is called.
     */
    private HashMap<String, String> deviceSnName;

    private String title = "";

    public MineRadioAdapter(Context context) {
        this.context = context;

    }

    /**
     * With isAdd false, the given list becomes the backing list as is. With isAdd true, it is
     * appended, which needs a list already set by an earlier call or by getMyLiveList. The whole
     * list is sorted on both paths, so appended items mix into date order rather than staying at
     * the end.
     */
    public void notifyAdapter(List<CSMAlarmInfoEntity> myLiveList, boolean isAdd) {
        if (!isAdd) {
            this.myLiveList = myLiveList;
        } else {
            this.myLiveList.addAll(myLiveList);
        }
        ListSort(this.myLiveList);
        this.notifyDataSetChanged();
    }

    //比较器类
    private static void ListSort(List<CSMAlarmInfoEntity> mList) {
        //默认升序，修改o1和o2的位置实现降序
        Collections.sort(mList, new Comparator<CSMAlarmInfoEntity>() {
            // Returns 1 when o1 is older, so newer dates come first: dates 100 and 200 sort as
            // 200, 100. Equal dates return 0 and keep their relative order, since Collections.sort
            // is stable.
            public int compare(CSMAlarmInfoEntity o1, CSMAlarmInfoEntity o2) {
                int flag = 0;
                try {
                    if (o1.getDate() < o2.getDate()) {
                        flag = 1;
                    } else if (o1.getDate() > o2.getDate()) {
                        flag = -1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return flag;
            }
        });
    }

    /**
     * Creates an empty list on first use so callers can add to it or iterate it without a null
     * check, and the adapter keeps that same list.
     */
    public List<CSMAlarmInfoEntity> getMyLiveList() {
        if (myLiveList == null) {
            myLiveList = new ArrayList<>();
        }
        return myLiveList;
    }

    public void setSnAndName(HashMap<String, String> deviceSnName) {
        this.deviceSnName = deviceSnName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_live, parent, false);
        ViewHolder holder = new ViewHolder(view);

        holder.mRadioImg = (ImageView) view.findViewById(R.id.radio_img);
        holder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.mTvSource = (TextView) view.findViewById(R.id.tv_source);
        holder.mRootView = (RelativeLayout) view.findViewById(R.id.root_view);
        holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
        holder.MessageCenTerItemRead = (ImageView) view.findViewById(R.id.MessageCenTerItemRead);
        holder.messageCenterActivityHeadDate = (TextView) view.findViewById(R.id.messageCenterActivityHeadDate);
        return holder;
    }

    @Override
    public int getItemCount() {
        return myLiveList == null ? 0 : myLiveList.size();
    }

    public static String stringToTime(Long time) {
        Date date = new Date(time);
        SimpleDateFormat sd = new SimpleDateFormat(
                "HH:mm:ss");
        return sd.format(date);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CSMAlarmInfoEntity myLive = myLiveList.get(holder.getAdapterPosition());
        int i = position;


        // The first row always shows the day header. Later rows show it only when their formatted
        // day differs from the previous row's, which relies on notifyAdapter keeping the list
        // sorted. Days X, X, Y give headers on rows 0 and 2.
        String date = TimeUtils.LongToString(myLive.getDate(), "yyyy年MM月dd日");
        String oldDate = null;
        if (i != 0) {
            oldDate = TimeUtils.LongToString(myLiveList.get(i - 1).getDate(), "yyyy年MM月dd日");
            if (date.equals(oldDate)) {
                holder.messageCenterActivityHeadDate.setVisibility(View.GONE);
            } else {
                holder.messageCenterActivityHeadDate.setText(date + "     " + TimeUtils.getWeek(myLive.getDate()));
                holder.messageCenterActivityHeadDate.setVisibility(View.VISIBLE);
            }
        } else {
            holder.messageCenterActivityHeadDate.setText(date + "     " + TimeUtils.getWeek(myLive.getDate()));
            holder.messageCenterActivityHeadDate.setVisibility(View.VISIBLE);
        }


        holder.tvTime.setText(TimeUtils.LongToString(Long.valueOf(myLive.getDate()), "HH:mm:ss"));
        // Type 1 is labelled motion detection, and every other type is labelled occlusion
        // detection.
        holder.mTvTitle.setText(myLive.getType() == 1 ? "移动侦测" : "遮挡侦测");
        if (myLive.isRead()) {
            holder.MessageCenTerItemRead.setVisibility(View.GONE);
        } else {
            holder.MessageCenTerItemRead.setVisibility(View.VISIBLE);
        }
        // A serial missing from the map sets null text on the source label.
        if (deviceSnName != null) {
            holder.mTvSource.setText(deviceSnName.get(myLive.getSn()));
        }
        if (mEditMode != MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (myLive.isSelect()) {
                holder.mCheckBox.setImageResource(R.mipmap.icon_chk_true);
            } else {
                holder.mCheckBox.setImageResource(R.mipmap.icon_chk_false);
            }
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }
        //设置路径 ,填充模式,error,以及动画
        Glide.with(context).load("http://" + myLive.getAlarmImg()).dontTransform().transform(new CornersTransformPhoto(context)).placeholder(R.drawable.default_photo).dontAnimate().fallback(R.drawable.default_photo).into(holder.mRadioImg);

        // The click reads the holder's current adapter position rather than the bound one, and it
        // is ignored while the row has no position, e.g. during removal. The listener must be set
        // before rows are clicked, as it is called directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                mOnItemClickListener.onItemClickListener(pos, myLiveList);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 设置是否显示checkbox
     *
     * @param editmode
     */
    public void setEditMode(int editmode) {
        // Redraws every row so all checkboxes appear or hide together.
        mEditMode = editmode;
        notifyDataSetChanged();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mRadioImg;
        TextView mTvTitle;
        TextView mTvSource;
        TextView tvTime;
        RelativeLayout mRootView;
        ImageView mCheckBox;
        ImageView MessageCenTerItemRead;
        TextView messageCenterActivityHeadDate;
        View messageCenterItem;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the clicked position together with the adapter's backing list itself, so changes
     * the callee makes show after the next notify.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<CSMAlarmInfoEntity> myLiveList);
    }
}
