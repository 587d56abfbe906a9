/*
 * Shows friend-request entries as one list built from two source lists, those given to setToItem
 * first and then those given to setGoItem, with each row's look and click action chosen by the
 * entry's invitation state. Clicking a rejected entry resends a friend request, and clicking an
 * entry in the BeInvited state opens a bottom sheet to accept or decline it. Each action records
 * the row in ClickPosition and the request serial in requestJoinUser before invoking
 * UMSInteractive in the background. asyncRequestTelHandler takes the reply and, when it matches
 * the latest serial and reports result 0, removes that row and empties both source lists.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.AddFriendResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.ProcessFriendRequestResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.util.TextTypefaceUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class AdapterWeApply extends BaseAdapter {
	
	/**
	 * Backing list for the rows; setToItem and setGoItem clear and refill it in place, so a list
	 * passed to the constructor is changed too.
	 */
	private List<UMSUser> UMSUsers;

	private List<UMSUser> goUMSUsers;
	private List<UMSUser> toUMSUsers;
	private Context mContext;
	/**
	 * Index of the row whose action was last started; -1 until a row is clicked. The handler
	 * removes the row at this index on success.
	 */
	private int ClickPosition = -1;

	private final String ASYNC_INVOKE_TYPE_JOIN_USER = "ASYNC_INVOKE_TYPE_JOIN_USER";
	private final String ASYNC_INVOKE_TYPE_ADD_USER = "ASYNC_INVOKE_TYPE_ADD_USER";

	/**
	 * Reads invokeType, serial and result from the message bundle. Both request types compare
	 * against the same requestJoinUser field, so only the reply to the most recent request of
	 * either type is acted on.
	 */
	private Handler asyncRequestTelHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String invokeType = b.getString("invokeType");
			int invokeSerial = b.getInt("serial");
			BaseResult result = b.getParcelable("result");
			switch (invokeType) {
            case ASYNC_INVOKE_TYPE_JOIN_USER:
				if (requestJoinUser == invokeSerial) {
					if (result instanceof ProcessFriendRequestResult) {
						ProcessFriendRequestResult getFriendsInfo = (ProcessFriendRequestResult) result;
						if (getFriendsInfo != null) {
							switch (getFriendsInfo.getResult()) {
							case 0:
								// Removes by index the row recorded at click time; clearing both
								// source lists means a later setToItem or setGoItem rebuilds
								// without the entries they held.
								UMSUsers.remove(getClickPosition());
								if (toUMSUsers!=null){
									toUMSUsers.clear();
								}
								if (goUMSUsers!=null){
									goUMSUsers.clear();
								}
								notifyDataSetChanged();
								break;
							default:
								break;
							}
						}
					}
				}
				break;
			case ASYNC_INVOKE_TYPE_ADD_USER:
				if (requestJoinUser == invokeSerial) {
					if (result instanceof AddFriendResult) {
						AddFriendResult mAddFriendResult = (AddFriendResult) result;
						switch (mAddFriendResult.getResult()) {
			            case 0:
			        		Toast.makeText(mContext, "加入好友申请已发出", Toast.LENGTH_SHORT).show();
			        		UMSUsers.remove(getClickPosition());
							if (toUMSUsers!=null){
								toUMSUsers.clear();
							}
							if (goUMSUsers!=null){
								goUMSUsers.clear();
							}
			        		notifyDataSetChanged();
			        		break;
			        	default:
			        		// Any non-zero result is reported as the user not existing and leaves
			        		// the list unchanged.
			        		Toast.makeText(mContext, "该用户不存在", Toast.LENGTH_SHORT).show();
			        		break;
					    }
					}
				}
				break;
			default:
				break;
			}
		}
	};

	public AdapterWeApply(List<UMSUser> UMSUsers, Context mContext) {
		this.UMSUsers = UMSUsers;
		this.mContext = mContext;
	}

	public int getClickPosition() {
		return ClickPosition;
	}

	public void setClickPosition(int clickPosition) {
		ClickPosition = clickPosition;
	}

	/**
	 * Rebuilds the rows as the given list followed by the last list passed to setGoItem, if any.
	 * Example: 2 entries here and 3 from setGoItem give 5 rows, these 2 at positions 0 and 1.
	 */
	public void setToItem(List<UMSUser> toUMSUsers){
		this.toUMSUsers = toUMSUsers;
		if (UMSUsers == null) {
			UMSUsers = new ArrayList<UMSUser>();
		}
		UMSUsers.clear();
		UMSUsers.addAll(toUMSUsers);
		if (goUMSUsers!=null){
			UMSUsers.addAll(goUMSUsers);
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Appends without clearing; throws if the list is still null because neither the constructor
	 * nor a setter supplied one.
	 */
	public void setItem(List<UMSUser> mUMSUsers) {
		UMSUsers.addAll(mUMSUsers);
		this.notifyDataSetChanged();
	}
	/**
	 * Empties the rows but does not call notifyDataSetChanged, so the view updates only on a later
	 * change notification.
	 */
	public void clearItem(){
		if (UMSUsers == null) {
			UMSUsers = new ArrayList<UMSUser>();
		}
		UMSUsers.clear();
	}
	public void setGoItem(List<UMSUser> goUMSUsers){
		this.goUMSUsers = goUMSUsers;
		if (UMSUsers == null) {
			UMSUsers = new ArrayList<UMSUser>();
		}
		UMSUsers.clear();
		if (toUMSUsers!=null){
			UMSUsers.addAll(toUMSUsers);
		}
		UMSUsers.addAll(goUMSUsers);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return UMSUsers == null ? 0 : UMSUsers.size();
	}
	/**
	 * Always null; getView reads UMSUsers directly.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Serial returned by AsyncInvokeAdapter.invoke for the latest request, shared by the add and
	 * the accept or decline actions.
	 */
	private int requestJoinUser;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_we_apply, null);
			viewHolder=new ViewHolder();
			viewHolder.item_we_apply_icon = (ImageView) convertView.findViewById(R.id.item_we_apply_icon);
			viewHolder.item_we_apply_name = (TextView) convertView.findViewById(R.id.item_we_apply_name);
			viewHolder.item_we_apply_state = (TextView) convertView.findViewById(R.id.item_we_apply_state);
			viewHolder.tv_add_bei_info = (TextView) convertView.findViewById(R.id.tv_add_bei_info);
			// Keeps the layout's original text in the tag, so a recycled view that showed the
			// rejection text can be reset for BeInvited rows.
			viewHolder.tv_add_bei_info.setTag(viewHolder.tv_add_bei_info.getText());
			viewHolder.item_add_onclick = (Button) convertView.findViewById(R.id.item_add_onclick);
			TextTypefaceUtil.TextTypeFZBIAOYSJW(viewHolder.item_we_apply_name,viewHolder.tv_add_bei_info);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Resets to the default picture first so a recycled row does not show the previous user's
		// icon while Glide loads this one, cropped to a circle.
		viewHolder.item_we_apply_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_people));
		viewHolder.item_we_apply_name.setText(UMSUsers.get(position).getUserName());
		Glide.with(mContext)
				.load(UMSUsers.get(position).getIconUrl())
				.placeholder(R.drawable.default_people)
				.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
				.into(viewHolder.item_we_apply_icon);
		// For invitation, show the state label and drop any listener left from a recycled row so
		// clicks do nothing.
		if (UMSUsers.get(position).getInvitationState().equals("invitation")){
			//发出
			viewHolder.item_we_apply_state.setVisibility(View.VISIBLE);
			viewHolder.tv_add_bei_info.setVisibility(View.GONE);
			viewHolder.item_add_onclick.setOnClickListener(null);
		}else if (UMSUsers.get(position).getInvitationState().equals("unvitation")){
			//被拒绝
			viewHolder.item_we_apply_state.setVisibility(View.GONE);
			viewHolder.tv_add_bei_info.setVisibility(View.VISIBLE);
			viewHolder.tv_add_bei_info.setText("已拒绝，点击重新添加");
			// Resends the friend request from the signed-in user, whose GUID comes from AppConfig,
			// to this row's user; position is the one bound when the row was drawn.
			viewHolder.item_add_onclick.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//重新添加
					setClickPosition(position);
					requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
						@Override
						public BaseResult run() {
							return UMSInteractive.getInstance().addFriend(AppConfig.getInstance(mContext.getApplicationContext()).getUserGUID(),UMSUsers.get(position).getUserGUID(),null);
						}
					}, ASYNC_INVOKE_TYPE_ADD_USER,asyncRequestTelHandler);
				}
			});
		}else if (UMSUsers.get(position).getInvitationState().equals("BeInvited")){
			//收到的好友请求  //已经是被邀请的状态
			viewHolder.item_we_apply_state.setVisibility(View.GONE);
			viewHolder.tv_add_bei_info.setVisibility(View.VISIBLE);
			viewHolder.tv_add_bei_info.setText((CharSequence) viewHolder.tv_add_bei_info.getTag());
			try{
				viewHolder.item_add_onclick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setClickPosition(position);
						List<String> strings = new ArrayList<>();
						strings.add("同意");
						strings.add("拒绝");
						// Sheet item 0 accepts and item 1 declines; both are tagged
						// ASYNC_INVOKE_TYPE_JOIN_USER so the handler removes the row when the
						// result is 0. The cancel button only logs.
						DialogUIUtils.showBottomSheetAndCancel(mContext,strings,"取消", new DialogUIItemListener() {
							@Override
							public void onItemClick(CharSequence text, int positionClick) {
								switch (positionClick) {
									case 0:
										requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
											@Override
											public BaseResult run() {
												return UMSInteractive.getInstance().processFriendRequest(AppConfig.getInstance(mContext.getApplicationContext()).getUserGUID(), UMSUsers.get(position).getUserGUID(), "", true);
											}
										}, ASYNC_INVOKE_TYPE_JOIN_USER,asyncRequestTelHandler);
										break;
									case 1:
										requestJoinUser = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
											@Override
											public BaseResult run() {
												return UMSInteractive.getInstance().processFriendRequest(AppConfig.getInstance(mContext.getApplicationContext()).getUserGUID(), UMSUsers.get(position).getUserGUID(), "", false);
											}
										}, ASYNC_INVOKE_TYPE_JOIN_USER,asyncRequestTelHandler);
										break;
									default:
										break;
								}

							}
							@Override
							public void onBottomBtnClick() {
								//取消按钮回调
								Log.i("asd", "asd");
							}
						}).show();
					}
				});
			}catch (Exception e){

			}

		}
		return convertView;
	}
	static class ViewHolder{
		ImageView item_we_apply_icon;
		TextView item_we_apply_name;
		TextView item_we_apply_state;
		TextView tv_add_bei_info;
		Button item_add_onclick;
	}
}
