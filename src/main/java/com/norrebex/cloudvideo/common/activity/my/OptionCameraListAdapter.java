/*
 * Feeds a RecyclerView with camera rows held as OptionCameraListEntity objects. Each row shows the
 * name with a localised status, a snapshot and, in edit mode, a check mark. Row clicks are
 * forwarded to a registered listener. The settings icon opens NetworkMatchingCameraActivity when
 * the host OptionCameraListActivity reports the camera online. The add, update and delete methods
 * look rows up by device id, and several of them lock on the adapter. Those other than addCamera
 * do not refresh the view, so callers must notify it. getItemCount also toggles the empty-state
 * view.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

import ipcam.demo.bean.CameraParamsBean;
import ipcam.demo.client.BridgeService;

import java.util.ArrayList;
import java.util.List;

public class OptionCameraListAdapter extends RecyclerView.Adapter<OptionCameraListAdapter.OptionCameraViewHolder> {
    private List<OptionCameraListEntity> myLiveList;
    /**
     * Mode 0 hides the check boxes. setEditMode with any other value shows them.
     */
    private static final int MYLIVE_MODE_CHECK = 0;

    private Activity context;
    int mEditMode = MYLIVE_MODE_CHECK;
    private int secret=0;
    private String title = "";
    private String TAG="OptionMainListAdapter";
    /**
     * Empty-state view, hidden whenever getItemCount finds rows and shown when it finds none.
     */
    private View NoInfoView;
    public OptionCameraListAdapter(Activity context, View NoInfoView) {
        super();
        this.context = context;
        this.NoInfoView=NoInfoView;
    }
    /**
     * With isAdd false, the caller's list becomes the backing list by reference, not as a copy.
     * With isAdd true, rows are appended, which needs a list to have been set already.
     */
    public void notifyAdapter(List<OptionCameraListEntity> datas, boolean isAdd) {
        if (!isAdd) {
            myLiveList=datas;
        }else{
            myLiveList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Rejects a device id that is already listed and returns false. A new row starts at status 0,
     * shown as "connecting", with no snapshot.
     */
    public boolean addCamera( String name, String did, String user, String pwd) {
        if (!CheckCameraInfo(did))
            return false;
        OptionCameraListEntity CameraListBean = new OptionCameraListEntity();
        CameraListBean.setOptionMainCameraName(name);
        CameraListBean.setDid(did);
        CameraListBean.setUser(user);
        CameraListBean.setPass(pwd);
        myLiveList.add(CameraListBean);
        notifyDataSetChanged();
        return true;
    }
    /**
     * Creates the backing list on first use, so later add, update and delete calls have a list to
     * work on.
     */
    public List<OptionCameraListEntity> getMyLiveList() {
        if (myLiveList == null) {
            myLiveList = new ArrayList<>();
        }
        return myLiveList;
    }
    /**
     * Called without a null check on every row click, so it must be set before items can be
     * tapped.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    public OptionCameraViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_camera_list_item, parent, false);
        OptionCameraViewHolder holder = new OptionCameraViewHolder(view);
        holder.optionMainCameraNameViewId = (TextView) view.findViewById(R.id.optionMainCameraNameViewId);
        holder.optionMainCameraImageViewId = (ImageView) view.findViewById(R.id.optionMainCameraImageViewId);
        holder.optionGBSetUpViewID=(ImageView)view.findViewById(R.id.optionGBSetUpViewID);
        holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
        return holder;
    }

    @Override
    public int getItemCount() {
        // Runs each time RecyclerView asks for the count, which keeps the empty-state view in step
        // with the data.
        int num=0;
        if (myLiveList == null) {
            num=0;
        }else {
            num=myLiveList.size();
        }
        if (num > 0) {
            NoInfoView.setVisibility(View.GONE);
        } else {
            NoInfoView.setVisibility(View.VISIBLE);
        }
        return num;
    }
    /**
     * Maps a status code to a string resource. Codes 0 to 7, 9 and 10 each have their own text,
     * while 8 and any other value fall to "unknown". For example, 2 maps to the online text.
     */
    private int showStatus(int status) {
        int resid;
        switch (status) {
            case 0:
                resid = R.string.p2p_status_connecting;
                break;
            case 1:
                resid = R.string.p2p_status_initialing;
                break;
            case 2:
                resid = R.string.p2p_status_online;
                break;
            case 3:
                resid = R.string.p2p_status_connect_failed;
                break;
            case 4:
                resid = R.string.p2p_status_disconnect;
                break;
            case 5:
                resid = R.string.p2p_status_invalid_id;
                break;
            case 6:
                resid = R.string.p2p_status_offline;
                break;
            case 7:
                resid = R.string.p2p_status_connect_timeout;
                break;
            case 9:
                resid = R.string.p2p_status_wrongpwd;
                break;
            case 10:
                resid = R.string.p2p_status_uuid_or_pwd_invalid;
                break;
            default:
                resid = R.string.p2p_status_unknown;
                break;
        }
        return resid;
    }
    @Override
    public void onBindViewHolder(final OptionCameraViewHolder holder, int p) {
        int position=holder.getAdapterPosition();
        final OptionCameraListEntity myLive=myLiveList.get(position);
        int status=myLive.getOptionMainCameraStatus();
        // Label is name, a space and the status text, such as "Garage" followed by the online
        // string.
        holder.optionMainCameraNameViewId.setText(myLive.getOptionMainCameraName() + " "
                + context.getResources().getString(showStatus(status)));

        if (mEditMode == MYLIVE_MODE_CHECK) {
            holder.mCheckBox.setVisibility(View.GONE);
        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if(myLive.isSelect()){
                holder.mCheckBox.setImageResource(R.mipmap.icon_chk_true);
            }else {
                holder.mCheckBox.setImageResource(R.mipmap.icon_chk_false);
            }
         }
        // The position is looked up again at click time because rows may have moved or been
        // removed since binding. NO_POSITION means the row is gone. The label is refreshed before
        // the listener is told.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos=holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                OptionCameraListEntity myLive=myLiveList.get(pos);
                int status=myLive.getOptionMainCameraStatus();
                holder.optionMainCameraNameViewId.setText(myLive.getOptionMainCameraName() + " "
                        + context.getResources().getString(showStatus(status)));
                    mOnItemClickListener.onItemClickListener(holder.getAdapterPosition(), myLiveList);
            }
        });
        // A recycled holder may still show another camera's snapshot, so the image is set to null
        // explicitly when this row has none.
        if (myLive.getSnapshoot() != null) {
            holder.optionMainCameraImageViewId.setImageDrawable(myLive.getSnapshoot());
        } else {
            holder.optionMainCameraImageViewId.setImageDrawable(null);
        }

        //第三个设备界面跳转
        holder.optionGBSetUpViewID.setOnClickListener(new View.OnClickListener() {
            // context must be an OptionCameraListActivity, because it is cast for the online
            // check. myLive is the row captured when the view was bound, and its did is sent as
            // "cameraid".
            @Override
            public void onClick(View v) {
                if (((OptionCameraListActivity)context).isOnline(myLive)!=null){
                    Intent intent=new Intent(context, NetworkMatchingCameraActivity.class);
                    intent.putExtra("option camera" ,"option info");
                    intent.putExtra("cameraid" ,myLive.getDid());
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Receives the clicked position and the whole backing list, so the handler can read or change
     * neighbouring rows.
     */
    public interface OnItemClickListener {
        void onItemClickListener(int position, List<OptionCameraListEntity> CameraListBeen);
    }

    /**
     * Rebinds every row so the check boxes appear or hide at once.
     */
    public void setEditMode(int editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }
    /**
     * Changes only the first row whose did matches. Returns true only when its status actually
     * changed, which tells the caller whether to refresh. did must be non-null.
     */
    public boolean UpdataCameraStatus(String did, int status) {
        synchronized (this) {
            Log.d(TAG, "UpdataCameraStatus:" + did + " status:" + status);
            for (OptionCameraListEntity cli : myLiveList) {
                if (did.equals(cli.getDid())) {
                    if (cli.getOptionMainCameraStatus() != status) {
                        cli.setOptionMainCameraStatus(status);
                        return true;
                    } else
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * Copies credentials, P2P mode and status from the bridge service's record for each device.
     * Devices the service does not know keep their values. Does not lock or notify.
     */
    public void UpdateAllCamera(BridgeService mBridgeService) {
        for (OptionCameraListEntity cli : myLiveList) {
            CameraParamsBean cbp = mBridgeService.getCamera(cli.getDid());
            if (cbp != null) {
                cli.setUser(cbp.user);
                cli.setPass(cbp.pwd);
                cli.setP2p_mode(cbp.p2p_mode);
                cli.setOptionMainCameraStatus(cbp.status);
            }
        }
    }
    /**
     * True when no row has this device id. Each row's did must be non-null, since equals is called
     * on it.
     */
    private boolean CheckCameraInfo(String did) {
        synchronized (this) {
            for (OptionCameraListEntity cli : myLiveList) {
                String strdid = cli.getDid();
                if (strdid.equals(did))
                    return false;
            }
        }
        return true;
    }

    /**
     * Returns straight after the remove, so iteration never resumes on the changed list and no
     * ConcurrentModificationException occurs. Only the first match is removed.
     */
    public boolean delCamera(String did) {
        Log.d(TAG, "Call delCamera");
        synchronized (this) {
            for (OptionCameraListEntity cli : myLiveList) {
                if (did.equals(cli.getDid())) {
                    myLiveList.remove(cli);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the drawable on the first matching row. The image appears only once the caller
     * refreshes that row.
     */
    public boolean UpdateCameraImage(String did, Drawable drawable) {
        synchronized (this) {
            for (OptionCameraListEntity cli : myLiveList) {
                if (did.equals(cli.getDid())) {
                    cli.setSnapshoot(drawable);
                    return true;
                }
            }
        }
        return false;
    }



    /**
     * Its view fields are filled once in onCreateViewHolder and reused on every bind.
     */
    public  static class OptionCameraViewHolder extends RecyclerView.ViewHolder {
        TextView optionMainCameraNameViewId;
        ImageView optionMainCameraImageViewId;
        ImageView optionGBSetUpViewID;
        ImageView mCheckBox;
        public OptionCameraViewHolder(View itemView) {
            super(itemView);
        }
    }
}
