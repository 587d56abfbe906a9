/*
 * Lists camera entries in a RecyclerView, each showing its name with a localized connection
 * status, its latest snapshot, a settings button and an optional checkbox. The empty-state view
 * passed to the constructor is shown whenever the list is empty. addCamera, delCamera,
 * UpdataCameraStatus, UpdateCameraImage and UpdateAllCamera change entries keyed by did. Only
 * addCamera and notifyAdapter redraw, so the other changes show after a later
 * notifyDataSetChanged. The settings button casts the context to OptionCameraListActivity, so the
 * adapter must be hosted there.
 */
package com.norrebex.cloudvideo.common.adapter;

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
import com.norrebex.cloudvideo.common.activity.my.NetworkMatchingCameraActivity;
import com.norrebex.cloudvideo.common.activity.my.OptionCameraListActivity;
import com.norrebex.cloudvideo.common.activity.my.OptionCameraListEntity;

import ipcam.demo.bean.CameraParamsBean;
import ipcam.demo.client.BridgeService;

import java.util.ArrayList;
import java.util.List;

public class OptionCameraShowListAdapter extends RecyclerView.Adapter<OptionCameraShowListAdapter.OptionCameraViewHolder> {
	private Activity context;
	private static final int MYLIVE_MODE_CHECK = 0;
	int mEditMode = MYLIVE_MODE_CHECK;
	private List<OptionCameraListEntity> myLiveList;
	private OnItemClickListener mOnItemClickListener;
	private int secret = 0;
	private String title = "";
	private View NoInfoView;
	private String TAG = "OptionMainListAdapter";

	public OptionCameraShowListAdapter(Activity context, View NoInfoView) {
		this.context = context;
		this.NoInfoView = NoInfoView;

	}

	/**
	 * Replacing keeps the caller's list object, while appending needs a list that already exists.
	 */
	public void notifyAdapter(List<OptionCameraListEntity> myLiveList, boolean isAdd) {
		if (!isAdd) {
			this.myLiveList = myLiveList;
		} else {
			this.myLiveList.addAll(myLiveList);
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Returns false and adds nothing when the did is already listed. Otherwise it appends a new
	 * entry with the name and credentials and redraws. The list must exist already, e.g. via
	 * notifyAdapter or getMyLiveList.
	 */
	public boolean addCamera(String name,String did,String user,String pwd){
		boolean ret = true;
		if(!CheckCameraInfo(did))
			return false;

		OptionCameraListEntity new_cli = new OptionCameraListEntity();
		new_cli.setOptionMainCameraName(name);
		new_cli.setDid(did);
		new_cli.setUser(user);
		new_cli.setPass(pwd);
		myLiveList.add(new_cli);
		this.notifyDataSetChanged();
		return ret;
	}
	
	public List<OptionCameraListEntity> getMyLiveList() {
		if (myLiveList == null) {
			myLiveList = new ArrayList<OptionCameraListEntity>();
		}
		return myLiveList;
	}

	@Override
	public OptionCameraViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.option_camera_list_item, parent,false);
		OptionCameraViewHolder holder = new OptionCameraViewHolder(view);
		holder.optionMainCameraNameViewId = (TextView) view.findViewById(R.id.optionMainCameraNameViewId);
		holder.optionMainCameraImageViewId = (ImageView) view.findViewById(R.id.optionMainCameraImageViewId);
		holder.optionGBSetUpViewID = (ImageView) view.findViewById(R.id.optionGBSetUpViewID);
		holder.mCheckBox = (ImageView) view.findViewById(R.id.check_box);
		return holder;
	}

	@Override
	public int getItemCount() {
		// Toggles the empty-state view each time RecyclerView asks for the count, so the
		// placeholder follows the data after any notify.
		int num = (myLiveList == null) ? 0 : myLiveList.size();

		if (num > 0) {
			NoInfoView.setVisibility(View.GONE);
		} else {
			NoInfoView.setVisibility(View.VISIBLE);
		}

		return num;
	}

	/**
	 * Maps a numeric connection status to a string resource. Codes without a case, such as 8, fall
	 * back to the unknown-status string.
	 */
	private int showStatus(int status) {
		int resid = R.string.p2p_status_unknown;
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
			case 6:
				resid = R.string.p2p_status_offline;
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
			case 7:
				resid = R.string.p2p_status_connect_timeout;
				break;
			case 10:
				resid = R.string.p2p_status_uuid_or_pwd_invalid;
				break;
			case 9:
				resid = R.string.p2p_status_wrongpwd;
				break;
		}
		return resid;
	}

	@Override
	public void onBindViewHolder(final OptionCameraViewHolder holder, final int position) {
			final OptionCameraListEntity myLive = myLiveList.get(holder.getAdapterPosition());
			{
				int status = myLive.getOptionMainCameraStatus();
				// The row text is the camera name, a space, then the status string, e.g. status 2
				// appends the online string.
				holder.optionMainCameraNameViewId.setText(myLive.getOptionMainCameraName() + " " + context.getResources().getString(showStatus(status)));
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
				// On click the text is rebuilt from the entry at the current position, so a status
				// set since the last bind shows at once. The listener then gets the position and
				// the whole list.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = holder.getAdapterPosition();
						if (pos == RecyclerView.NO_POSITION) {
							return;
						}
						OptionCameraListEntity myLive = myLiveList.get(pos);
						int status = myLive.getOptionMainCameraStatus();
						holder.optionMainCameraNameViewId.setText(myLive.getOptionMainCameraName() + " " + context.getResources().getString(showStatus(status)));
						mOnItemClickListener.onItemClickListener(pos, myLiveList);
					}
				});

				// Without a snapshot the image view is cleared so a recycled row shows no other camera's image.
				if(myLive.getSnapshoot() != null)
					holder.optionMainCameraImageViewId.setImageDrawable(myLive.getSnapshoot());
				else
					holder.optionMainCameraImageViewId.setImageDrawable(null);

				// Does nothing when the host activity's isOnline returns null for the entry
				// captured at bind time. Otherwise it opens NetworkMatchingCameraActivity, passing
				// the camera's did as the cameraid extra.
				holder.optionGBSetUpViewID.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (((OptionCameraListActivity) context).isOnline(myLive) == null)
							return;
						Intent intent = new Intent(context, NetworkMatchingCameraActivity.class);
						intent.putExtra("option camera", "option info");
						intent.putExtra("cameraid",myLive.getDid());
						context.startActivity(intent);
					}
				});
			}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
	public void setEditMode(int editmode) {
		mEditMode = editmode;
		notifyDataSetChanged();
	}

	public static class OptionCameraViewHolder extends RecyclerView.ViewHolder {
		ImageView optionMainCameraImageViewId;
		TextView optionMainCameraNameViewId;
		ImageView optionGBSetUpViewID;
		ImageView mCheckBox;

		public OptionCameraViewHolder(View itemView) {
			super(itemView);
		}
	}

	public interface OnItemClickListener {
		void onItemClickListener(int position, List<OptionCameraListEntity> myLiveList);
	}

	/**
	 * Returns false when an entry with the same did exists and true otherwise, scanning under the
	 * adapter's lock.
	 */
	private boolean CheckCameraInfo(String did){
		boolean ret = true;
		synchronized (this) {
			for (OptionCameraListEntity cli : myLiveList) {
				String strdid = cli.getDid();
				if(strdid.equals(did)){
					ret = false;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Returns true only when the did is found and its status actually changes, so callers can skip
	 * a redraw when nothing changed. A match with the same status, or no match, returns false, and
	 * only the first matching entry is checked.
	 */
	public boolean UpdataCameraStatus(String did,int status){
		boolean ret = false;

		synchronized (this) {
			Log.d(TAG, "UpdataCameraStatus:" + did + " status:" + status);
			for (OptionCameraListEntity cli : myLiveList) {
				if (did.equals(cli.getDid())) {
					if (cli.getOptionMainCameraStatus() != status) {
						cli.setOptionMainCameraStatus(status);
						ret = true;
					}
					break;
				}
			}
		}

		return ret;

	}

	/**
	 * Copies user, password, p2p mode and status from the BridgeService camera with the same did.
	 * Entries the service returns null for are left unchanged, and no redraw happens here.
	 */
	public void UpdateAllCamera(BridgeService mBridgeService){
		if(myLiveList == null)
			return;

		for (OptionCameraListEntity cli : myLiveList) {
			CameraParamsBean cbp = mBridgeService.getCamera(cli.getDid());
			if(cbp != null){
				cli.setUser(cbp.user);
				cli.setPass(cbp.pwd);
				cli.setP2p_mode(cbp.p2p_mode);
				cli.setOptionMainCameraStatus(cbp.status);
			}
		}
	}
	
	/**
	 * Removes the first entry with this did. The break right after remove is needed, because
	 * continuing the for-each over the modified list can throw ConcurrentModificationException. No
	 * redraw happens here.
	 */
	public boolean delCamera(String did){
		boolean ret = false;

		Log.d(TAG, "Call delCamera");
		synchronized (this) {
			for (OptionCameraListEntity cli : myLiveList) {
				if(did.equals(cli.getDid())){
					myLiveList.remove(cli);
					ret = true;
					break;
				}
			}
		}

		return ret;
	}
	
	/**
	 * Stores the drawable on the first entry with this did and returns whether one was found. The
	 * image appears at the next bind.
	 */
	public boolean UpdateCameraImage(String did,Drawable drawable){
		boolean ret = false;
		synchronized (this) {
			for (OptionCameraListEntity cli : myLiveList) {
				if (did.equals(cli.getDid())) {
					cli.setSnapshoot(drawable);
					ret = true;
					break;
				}
			}
		}

		return ret;
	}

}
