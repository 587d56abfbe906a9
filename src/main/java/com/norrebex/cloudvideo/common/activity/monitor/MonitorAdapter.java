/*
 * Lists the cameras of one DMSCameraGroup as rows with an icon, a name, a checkbox and a replay
 * image. Each row is inflated once and recycled through a ViewHolder, and its controls get their
 * listeners only at inflation. On every bind the current position is written into the controls'
 * tags, so the listeners read the row's position at event time and pass it to the callbacks set
 * through setChecked and buttonSetOnclick. getCount also switches visibility between the list and
 * the empty placeholder.
 */
package com.norrebex.cloudvideo.common.activity.monitor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.sc.adapter.ViewHolder;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult.DMSCameraGroup;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.PackageConfig;

public class MonitorAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each MonitorAdapter holds its own listener. The latest buttonSetOnclick call on this
     * instance serves its rows.
     */
    private ButtonInterface buttonInterface;
    /**
     * Read when the checkbox changes rather than when the row is built, so it can be set before or
     * after rows exist; while it is null, check changes are dropped.
     */
    private onChecked checked;
    /**
     * Null until setItem is called; getCount then returns 0, so the list never calls getItem or
     * getView, both of which would dereference it.
     */
    private DMSCameraGroup cameraGroup;

    private RelativeLayout no_list;
    private ListView listView;

    /**
     * Both views must be non-null, because every getCount call changes their visibility.
     */
    public MonitorAdapter(Context context, RelativeLayout no_list, ListView listView) {
        mContext = context;
        this.no_list = no_list;
        this.listView = listView;
    }

    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    public void setChecked(onChecked checked) {
        this.checked = checked;
    }

    /**
     * Only stores the reference and does not notify the list, so callers set the group before
     * calling setAdapter, as onCamerasLoaded does.
     */
    public void setItem(DMSCameraGroup cameras) {
        this.cameraGroup = cameras;
    }

    @Override
    public int getCount() {
        // Each call also updates the screen: an empty or missing group shows no_list and hides the
        // list, and one or more cameras do the reverse.
        int num = cameraGroup != null ? cameraGroup.getCameras().size() : 0;
        if (num == 0) {
            no_list.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            no_list.setVisibility(View.GONE);
        }
        return num;
    }


    @Override
    public Object getItem(int position) {
        // No bounds check; the method relies on the list asking only for positions below getCount.
        return cameraGroup.getCameras().get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so the list attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_fimaly_minitor_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.img = convertView.findViewById(R.id.img_community);
            viewHolder.tv = convertView.findViewById(R.id.tv_community_info);
            viewHolder.cb = convertView.findViewById(R.id.config);
            viewHolder.img_huikan = convertView.findViewById(R.id.img_huikan);
            // The handler reads the position from the checkbox tag when the event fires, rather
            // than from the final position parameter, which belongs to the row's first binding
            // only.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (MonitorAdapter.this.checked != null) {
                        MonitorAdapter.this.checked.CheckedChanged((Integer) buttonView.getTag(), isChecked);
                    }
                }
            });
            viewHolder.img_huikan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MonitorAdapter.this.buttonInterface != null) {
                        // The position comes from the tag, which is reset on each bind, so the
                        // callback gets the row the image belongs to now.
                        MonitorAdapter.this.buttonInterface.onclick(v, (Integer) v.getTag());
                    }
                }
            });
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // recycled rows must report their current position
        viewHolder.cb.setTag(position);
        viewHolder.img_huikan.setTag(position);
        viewHolder.tv.setText(cameraGroup.getCameras().get(position).getName());
        // The package variant only chooses which placeholder drawable is shown while the icon
        // loads or when it fails.
        boolean b = new PackageConfig(MainApp.mPackageNanme).getPackageInVersion();
        if (b) {
            Glide.with(mContext).load(cameraGroup.getCameras().get(position).getIconUrl())
                    .transform(new CornersTransformPhoto(mContext)).placeholder(R.drawable
                    .sc_default_photo).into(viewHolder.img);
        } else {
            Glide.with(mContext).load(cameraGroup.getCameras().get(position).getIconUrl())
                    .transform(new CornersTransformPhoto(mContext)).placeholder(R.drawable
                    .default_photo).into(viewHolder.img);
        }
        return convertView;
    }

    /**
     * Callback for a row's checkbox change, given the row position and the new checked state.
     */
    public interface onChecked {
        void CheckedChanged(int position, boolean isChecked);
    }

    /**
     * Callback for a tap on a row's replay image, given the tapped view and the row position.
     */
    public interface ButtonInterface {
        void onclick(View view, int position);
    }

}
