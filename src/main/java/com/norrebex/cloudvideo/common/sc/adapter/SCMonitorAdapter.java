/*
 * Binds camera rows into a ListView from one of two sources, a UMS Ipc array or a DMS camera
 * group, each passed in through setItem. Every time getCount runs it also swaps between the list
 * and the empty-state layout, so their visibility follows the current count. Ipc rows show a
 * replay icon based on review power, a home-mode checkbox driven by AlarmDeviceStatusMap keyed by
 * SN, and a settings button that opens a bottom sheet of camera commands. DMS rows hide the replay
 * area and the checkbox. Clicks on the checkbox and the replay area go to listeners registered by
 * the caller.
 */
package com.norrebex.cloudvideo.common.sc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.solvetra.family.config.camera.activity.NpeNetConfigActivity;
import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.callback.IVersionCameraUpdate;
import com.solvetra.family.config.camera.util.CameraHelpUtilManager;
import com.solvetra.family.config.camera.util.ToastUtils;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.dms.entity.GetDMSCamerasResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSGetIpcInfoResult;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.cloudvideo.util.EvmProgress;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SCMonitorAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Ipc source; getView and getItem read it first whenever it is non-null and fall back to
     * camerasResult only when it is null.
     */
    UMSGetIpcInfoResult.Ipc[] cameraGroup;
    private GetDMSCamerasResult.DMSCameraGroup camerasResult;
    private ButtonInterface buttonInterface;
    private onChecked checked;
    /**
     * Maps a device SN to its home-mode state; 1 means on and any other value reads as off.
     * setAlarmDeviceStatusMap replaces it as a whole, and setCbText writes single entries into it.
     */
    private Map<String, Integer> AlarmDeviceStatusMap;
    /**
     * Empty-state layout, shown in place of listView by getCount whenever the count is zero.
     */
    private RelativeLayout no_list;
    private ListView listView;

    public SCMonitorAdapter(Activity context, RelativeLayout no_list, ListView listView) {
        mContext = context;
        this.no_list = no_list;
        this.listView = listView;
    }

    /**
     * Rebinds every visible row so the checkboxes match the new map. The same map object is kept,
     * so later setCbText writes go into it.
     */
    public void setAlarmDeviceStatusMap(Map<String, Integer> AlarmDeviceStatusMap) {
        this.AlarmDeviceStatusMap = AlarmDeviceStatusMap;
        notifyDataSetChanged();
    }

    /**
     * Each instance of this adapter holds its own listener, and the last one set on it wins.
     */
    public void buttonSetOnclick(ButtonInterface buttonInterface) {
        this.buttonInterface = buttonInterface;
    }

    public void setChecked(onChecked checked) {
        this.checked = checked;
    }

    /**
     * Setting one source leaves the other in place. For DMS data to be shown, cameraGroup must be
     * null, because getView and getItem check it first.
     */
    public void setItem(UMSGetIpcInfoResult.Ipc[] cameraGroup) {
        this.cameraGroup = cameraGroup;
        notifyDataSetChanged();
    }

    public void setItem(GetDMSCamerasResult.DMSCameraGroup camerasResult) {
        this.camerasResult = camerasResult;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // When both sources are set, camerasResult decides the count. Zero shows no_list and hides
        // the list, and any other count does the reverse. The ListView calls this whenever it
        // refreshes, so the swap follows the data without extra calls.
        int num = 0;
        if (cameraGroup == null && camerasResult == null) {
            num = 0;
        } else if (camerasResult != null) {
            num = camerasResult.getCameras().size();
        } else if (cameraGroup != null) {
            num = cameraGroup.length;
        }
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
        // Returns an Ipc when cameraGroup is set and a DMS camera otherwise; createConfigView
        // relies on this type to tell the two apart.
        return cameraGroup == null ? camerasResult.getCameras().get(position) : cameraGroup[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflates a row and caches its children in a ViewHolder stored as the tag only when no
        // recycled row is passed in; recycled rows reuse that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_fimaly_minitor_item_hn, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.img_community);
            viewHolder.imgProgress = (EvmProgress) convertView.findViewById(R.id.img_progress);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_community_info);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.config);
            viewHolder.img_huikan = (ImageView) convertView.findViewById(R.id.img_huikan);
            viewHolder.rel_huikan = (RelativeLayout) convertView.findViewById(R.id.rel_huikan);
            viewHolder.relCameraSetting=(RelativeLayout)convertView.findViewById(R.id.rel_camera_setting);
            // Applies the custom typeface to the title, the checkbox and both button labels, once
            // per inflated row.
            TextTypefaceUtil.TextTypeFZBIAOYSJW(viewHolder.tv, viewHolder.cb, convertView.findViewById(R.id.tv_camera_setting)
            ,convertView.findViewById(R.id.tv_huikan));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Listeners are reattached on every bind, not only at inflation, because a recycled row
        // would otherwise keep the position of the row it last showed.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checked != null)
                    checked.CheckedChanged(position, v);
            }
        });
        viewHolder.rel_huikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonInterface != null) {
                    buttonInterface.onclick(v, position);
                }
            }
        });
        viewHolder.relCameraSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                createConfigView(position);
                Log.d("retrofit", "onClick: "+position);
            }
        });
        String url;
        // Ipc branch: the replay icon depends on isReviewPower, and the thumbnail URL is resolved
        // from the device GUID.
        if (cameraGroup != null) {
            if (cameraGroup[position].isReviewPower()) {
                viewHolder.img_huikan.setImageResource(R.drawable.icon_huikan);
            } else {
                viewHolder.img_huikan.setImageResource(R.drawable.icon_huikan1);
            }
            viewHolder.tv.setText(cameraGroup[position].getDeviceName());
            url = AppConfig.getInstance(mContext).getVideoDeviceID(mContext, cameraGroup[position].getDeviceGUID());
            boolean isOpen = false;
            try {
                // A null map, a missing SN or a null value all throw here, since comparing with 1
                // unboxes the value. isOpen then stays false, and the checkbox is shown
                // unchecked.
                isOpen = AlarmDeviceStatusMap.get(cameraGroup[position].getSn()) == 1;
            } catch (Exception e) {
                Log.e("monitor", "未获取到设备状态");
            }
            viewHolder.cb.setChecked(isOpen);
            // Passing "-1" stops setCbText from writing the map and calling notifyDataSetChanged
            // from inside getView, which would make the list rebind again.
            setCbText(isOpen, viewHolder.cb, "-1");
        } else {
            // DMS branch: hides the replay area and the checkbox, and resolves the thumbnail URL
            // from the camera's icon URL.
            viewHolder.rel_huikan.setVisibility(View.GONE);
            viewHolder.tv.setText(camerasResult.getCameras().get(position).getName());
            url = AppConfig.getInstance(mContext).getVideoDeviceID(mContext, camerasResult.getCameras().get(position).getIconUrl());
            viewHolder.cb.setVisibility(View.GONE);
        }

        // Both branches load the URL with the corner transform, default_photo as placeholder and
        // fallback, and no animation; the PackageConfig check only adds a log line.
        if (new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()) {
            Log.i("SCMonitorAdapter", "file photo url=" + url);
            Glide.with(mContext).load(url)
                    .dontTransform()
                    .transform(new CornersTransformPhoto(mContext))
                    .placeholder(R.drawable.default_photo).dontAnimate()
                    .fallback(R.drawable.default_photo)
                    .into(viewHolder.img);
        } else {
            Glide.with(mContext).load(url)
                    .dontTransform()
                    .transform(new CornersTransformPhoto(mContext))
                    .placeholder(R.drawable.default_photo)
                    .fallback(R.drawable.default_photo)
                    .dontAnimate()
                    .into(viewHolder.img);
        }

        final ViewHolder finalViewHolder = viewHolder;
        // When the thumbnail view is not visible, the progress view is shown for 700 ms and then
        // swapped back for the image. Nothing here hides the image again, so later binds of the
        // same recycled row skip this block.
        if (finalViewHolder.img.getVisibility() != View.VISIBLE) {
            finalViewHolder.imgProgress.setVisibility(View.VISIBLE);
            // Handler() binds to the looper of the thread running getView, here the UI thread.
            // finalViewHolder is captured, so the delayed swap reaches this row's views even if
            // the row has been rebound to another position by then.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalViewHolder.imgProgress.setVisibility(View.GONE);
                            finalViewHolder.img.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, 700);
        }
        return convertView;
    }

    /**
     * Shows a bottom sheet of camera commands for the Ipc at mPosition. A DMS item has no SN, so
     * the method returns before showing anything. Each command sends the SN together with the UMS
     * address and project name from AppConfig, then toasts the success text or the error string.
     */
    private void createConfigView(int mPosition) {
        Log.d("retrofit", "createConfigView: "+mPosition);
        List<String> strings=new ArrayList<>();
        strings.add("摄像头网配");
        strings.add("镜头反转");
        strings.add("镜头复位");

        Object item = getItem(mPosition);
        if (!(item instanceof UMSGetIpcInfoResult.Ipc)) {
            return;
        }
        String sn = ((UMSGetIpcInfoResult.Ipc) item).getSn();
        Log.d("retrofit", "onItemClick: sn"+sn+",position"+mPosition);
        DialogUIUtils.showBottomSheetAndCancel(mContext, strings, "取消", new DialogUIItemListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The chosen label, not its index, picks the action, so any label change in the
                // list above must be matched in the case strings; a label with no matching case
                // does nothing.
                switch (text.toString()) {
                    case "摄像头升级":
                        CameraHelpUtilManager.getInstance().updateCameraSoft(AppConfig.getInstance(mContext).getUmsAddress(),
                                AppConfig.getInstance(mContext).getCsmProjectName(), sn, new IVersionCameraUpdate() {
                                    @Override
                                    public void onSuccessVersionUpdate() {
                                        Log.d("update", "onSuccessVersionUpdate: ");
                                        ToastUtils.showShort("升级中,请勿断电！");
                                    }

                                    @Override
                                    public void onFailVersionUpdate(@NotNull String error) {//error 错误信息
                                        Log.d("update", "onFailVersionUpdate: "+error);
                                        ToastUtils.showShort(error);
                                    }
                                });
                        break;
                    case "摄像头网配":
                        // Opens the network configuration screen without passing the SN or the
                        // position.
                        mContext.startActivity(new Intent(mContext, NpeNetConfigActivity.class));
                        break;
                    case "镜头反转":
                        CameraHelpUtilManager.getInstance().reverseCamera(AppConfig.getInstance(mContext).getUmsAddress(),
                                AppConfig.getInstance(mContext).getCsmProjectName(), sn, new ICameraUpdateState() {
                                    @Override
                                    public void onSuccessCameraUpdateState() {
                                        Log.d("update", "reverseCamera onFailCameraUpdateState: ");
                                        ToastUtils.showShort("镜头反转反转成功！");
                                    }

                                    @Override
                                    public void onFailCameraUpdateState(@NotNull String error) {//error 错误信息
                                        Log.d("update", "reverseCamera: onFailCameraUpdateState"+error);
                                        ToastUtils.showShort(error);
                                    }
                                });
                        break;
                    case "镜头复位":
                        CameraHelpUtilManager.getInstance().resetCamera(AppConfig.getInstance(mContext).getUmsAddress(),
                                AppConfig.getInstance(mContext).getCsmProjectName(), sn, new ICameraUpdateState() {
                                    @Override
                                    public void onSuccessCameraUpdateState() {
                                        Log.d("update", "resetCamera onSuccessCameraUpdateState: ");
                                        ToastUtils.showShort("镜头复位成功！");
                                    }

                                    @Override
                                    public void onFailCameraUpdateState(@NotNull String error) {//error 错误信息
                                        Log.d("update", "resetCamera: onFailCameraUpdateState "+error);
                                        ToastUtils.showShort(error);
                                    }
                                });
                        break;
                    case "SD卡格式化":
                        CameraHelpUtilManager.getInstance().formatCameraStorage(AppConfig.getInstance(mContext).getUmsAddress(),
                                AppConfig.getInstance(mContext).getCsmProjectName(), sn, new ICameraUpdateState() {
                                    @Override
                                    public void onSuccessCameraUpdateState() {
                                        Log.d("update", "resetCamera onSuccessCameraUpdateState: ");
                                        ToastUtils.showShort("格式化成功！");
                                    }

                                    @Override
                                    public void onFailCameraUpdateState(@NotNull String error) {//error 错误信息
                                        Log.d("update", "resetCamera: onFailCameraUpdateState "+error);
                                        ToastUtils.showShort(error);
                                    }
                                });
                        break;
                }
            }
        }).show();
    }

    //设置回放接口
    public interface ButtonInterface {
        /**
         * position is the adapter position the row had when it was last bound.
         */
        void onclick(View view, int position);
    }

    //设置checkBox选择接口
    public interface onChecked {
        /**
         * Called on a checkbox click after the box has toggled itself; view is the CheckBox, so
         * isChecked gives the new state.
         */
        void CheckedChanged(int position, View view);
    }

    //设置开关文本
    public void setCbText(Boolean isChecked, CheckBox cb, String CurrSN) {
        // A null checkbox makes the call do nothing. Any SN other than "-1" stores 1 or 0 in the
        // map and rebinds the whole list, so every row reading that SN picks up the change. The
        // map must be set first, or the put throws.
        if (cb != null) {
            if (isChecked) {
                cb.setText("关闭看家模式 ");
            } else {
                cb.setText("启动看家模式");
            }
            if (!CurrSN.equals("-1")) {
                AlarmDeviceStatusMap.put(CurrSN, isChecked ? 1 : 0);
                notifyDataSetChanged();
            }
        }
    }

}
