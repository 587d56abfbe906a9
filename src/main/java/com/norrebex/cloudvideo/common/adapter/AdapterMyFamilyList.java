/*
 * Feeds a list view with three consecutive sections of custom groups: groups already joined
 * (getlist), groups the user has asked to join (requestdList), and groups whose owner invited the
 * user (invitedList). getCount, getItem and getView all walk the sections in that order with a
 * running offset, so a flat position maps to one list and an index inside it. Each section binds
 * through its own holder class stored under its own view tag, so a recycled row from another
 * section is spotted and re-inflated. Invite rows carry accept and decline buttons that start an
 * asynchronous processCustomGroupInvite call whose result goes to asyncGroupInvokeHandler.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.fragment.info.FimalyCallFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.util.CornersTransformPhoto;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

/**
 * Rows are ordered joined, requested, invited; the two images passed in act as an empty-state
 * display toggled from getCount.
 */
public class AdapterMyFamilyList extends BaseAdapter{
	private LayoutInflater inflater = null;
	/**
	 * First section; set by the constructor, so it can be shown before the other two lists are
	 * supplied.
	 */
	private List<UMSCustomGroup> getlist;
	private Context context;
	/**
	 * Second section; null until setRequestdList is called, and a null list counts as zero rows.
	 */
	private List<UMSCustomGroup> requestdList;
	/**
	 * Third section; null until setInvitedList is called, and a null list counts as zero rows.
	 */
	private List<UMSCustomGroup> invitedList;
	/**
	 * Receives the results of the accept and decline calls started from invite rows.
	 */
	private Handler asyncGroupInvokeHandler;
	/**
	 * ImgView1 and ImgView2 are made visible only when all three sections are empty.
	 */
	private ImageView ImgView1;
	private ImageView ImgView2;
	private LinearLayout no_authority;
	
	public AdapterMyFamilyList(List<UMSCustomGroup> getlist,Context context,Handler asyncGroupInvokeHandler,ImageView img1,ImageView img2){
		this.getlist=getlist;
		this.context=context;
		this.asyncGroupInvokeHandler = asyncGroupInvokeHandler;
		inflater = LayoutInflater.from(context);
		ImgView1 = img1;
		ImgView2 = img2;
	
	}
	public List<UMSCustomGroup> getGetlist() {
		return getlist;
	}
	/**
	 * The setters only replace the reference; they do not refresh the list view themselves.
	 */
	public void setGetlist(List<UMSCustomGroup> getlist) {
		this.getlist = getlist;
	}
	public List<UMSCustomGroup> getRequestdList() {
		return requestdList;
	}
	public void setRequestdList(List<UMSCustomGroup> requestdList) {
		this.requestdList = requestdList;
	}
	public List<UMSCustomGroup> getInvitedList() {
		return invitedList;
	}
	public void setInvitedList(List<UMSCustomGroup> invitedList) {
		this.invitedList = invitedList;
	}
	/**
	 * Besides returning the row count, this switches the empty-state images, so their visibility
	 * follows every count query the list view makes.
	 */
	@Override
	public int getCount() {
		int count=0;
		if(getlist != null)
		count+=getlist.size();
		if(requestdList != null)
		count+=requestdList.size();
		if(invitedList != null)
		count+=invitedList.size();
		if(count>0){
		ImgView1.setVisibility(View.GONE);
		ImgView2.setVisibility(View.GONE);
		}
		else{
		ImgView1.setVisibility(View.VISIBLE);
		ImgView2.setVisibility(View.VISIBLE);
		}
		return count;
	}
	/**
	 * Example with sizes 2, 3 and 1: position 4 is not below 2, so last becomes 2, count becomes
	 * 5, and it returns requestdList.get(2); position 5 returns invitedList.get(0); position 6
	 * falls through and returns null.
	 */
	@Override
	public Object getItem(int position) {// 依次在已加入、已申请、被邀请三部分数据中查找
		int count=0;
		if(getlist != null)
		count+=getlist.size();
		if(position<count){
		return getlist.get(position);
		}
		else {		
		int last=count;	
		if(requestdList != null)
		count+=requestdList.size();
		if(position<count){
		return requestdList.get(position-last);
		}
		else {	
		last=count;
		if(invitedList != null)
		count+=invitedList.size();
		if(position<count){
		return invitedList.get(position-last);
		}			
		} 
		}
		return null;
	}

	/**
	 * Ids are just positions, so they change whenever a row is added or removed ahead of them.
	 */
	@Override
	public long getItemId(int position) {
		Log.d("hhh","getItemId="+position);
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The section boundaries are recomputed here exactly as in getItem, so the branch taken
		// matches the list getItem reads from.
		int count=0;
	if(getlist != null)
	count+=getlist.size();
	if(position<count){ 
	ViewHolder holder;
	// A recycled row keeps its holder under a section-specific tag key.
	if (convertView == null) {
	holder = new ViewHolder();
	convertView = inflater.inflate(R.layout.list_item, null);
	holder.img = (ImageView) convertView
			.findViewById(R.id.my_img_show);
	holder.text2 = (TextView) convertView
			.findViewById(R.id.my_txt_show2);
	// UMS自定义群组的描述
	holder.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
	TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.text2,holder.my_txt_desc);
	convertView.setTag(R.id.tag_qingqin_adapter_first, holder);}
	else{
	// If the recycled row belongs to another section, this tag lookup returns null and a fresh row
	// is inflated in its place.
	holder = (ViewHolder) convertView.getTag(R.id.tag_qingqin_adapter_first);
	if(holder==null){
	holder = new ViewHolder();
	convertView = inflater.inflate(R.layout.list_item, null);
	holder.img = (ImageView) convertView
			.findViewById(R.id.my_img_show);
	holder.text2 = (TextView) convertView
			.findViewById(R.id.my_txt_show2);
	// UMS自定义群组的描述
	holder.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
	TextTypefaceUtil.TextTypeFZBIAOYSJW(holder.text2,holder.my_txt_desc);
	convertView.setTag(R.id.tag_qingqin_adapter_first, holder);}
}
// Joined rows show the group name and description, with the icon loaded through Glide, rounded by
// CornersTransformPhoto and shown with a placeholder while it loads.
UMSCustomGroup item = (UMSCustomGroup) getItem(position);
holder.text2.setText(item.getGroupName());
holder.my_txt_desc.setText(item.getGroupDescription());
Glide.with(context).load(item.getIconUrl())
.transform(new CornersTransformPhoto(context,30))
.placeholder(R.drawable.default_photo)	.into(holder.img); }
else{
if(requestdList != null)
count+=requestdList.size();
if(position<count){
ViewHolderRequested holder2;
if (convertView == null) {
	holder2 = new ViewHolderRequested();
	convertView = inflater.inflate(R.layout.list_item, null);
	holder2.img = (ImageView) convertView
			.findViewById(R.id.my_img_show);
	holder2.text2= (TextView) convertView.findViewById(R.id.my_txt_show2);
	// UMS自定义群组的描述
	holder2.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
	TextTypefaceUtil.TextTypeFZBIAOYSJW(holder2.text2,holder2.my_txt_desc);
	convertView.setTag(R.id.tag_qingqin_adapter_second, holder2);}
else{
	// A row recycled from the joined or invited section has no holder under this tag, so it gets
	// re-inflated.
	holder2 = (ViewHolderRequested) convertView.getTag(R.id.tag_qingqin_adapter_second);	
	if(holder2==null){
	holder2 = new ViewHolderRequested();
	convertView = inflater.inflate(R.layout.list_item, null);
	holder2.img = (ImageView) convertView
			.findViewById(R.id.my_img_show);
	holder2.text2= (TextView) convertView.findViewById(R.id.my_txt_show2);
	holder2.my_txt_desc = (TextView) convertView.findViewById(R.id.my_txt_desc);
	TextTypefaceUtil.TextTypeFZBIAOYSJW(holder2.text2,holder2.my_txt_desc);
	convertView.setTag(R.id.tag_qingqin_adapter_second, holder2);}	
	}
	
UMSCustomGroup item = (UMSCustomGroup) getItem(position);
holder2.my_txt_desc.setText(item.getGroupDescription());
// Requested rows add a second line saying approval by the group owner is still pending.
holder2.text2.setText(item.getGroupName()+"\n(待群主同意)");
Glide.with(context).load(item.getIconUrl())
.transform(new CornersTransformPhoto(context,30))
.placeholder(R.drawable.default_photo).into(holder2.img);
}
else{
if(invitedList != null)
count+=invitedList.size();
if(position<count){// 第三部分为群主邀请你
ViewHolderInvited holder3;
if (convertView == null) {
	holder3 = new ViewHolderInvited();
	// Invite rows use list_item3, which holds the accept and decline buttons.
	convertView = inflater.inflate(R.layout.list_item3, null);
	holder3.img = (ImageView) convertView
			.findViewById(R.id.my_img_show);
	holder3.text2 = (TextView) convertView
			.findViewById(R.id.my_txt_show2);
	holder3.bt_agreed=(Button) convertView.findViewById(R.id.bt_agreed);
	holder3.bt_cancel=(Button) convertView.findViewById(R.id.bt_cancel);
	TextTypefaceUtil.TextTypeFZBIAOYSJW(holder3.bt_agreed,holder3.bt_cancel,holder3.text2);
	convertView.setTag(R.id.tag_qingqin_adapter_three, holder3);}
else{
	holder3 = (ViewHolderInvited) convertView.getTag(R.id.tag_qingqin_adapter_three);
	if(holder3==null){
	holder3 = new ViewHolderInvited();
	convertView = inflater.inflate(R.layout.list_item3, null);
	holder3.img = (ImageView) convertView
			.findViewById(R.id.my_img_show);
	holder3.text2 = (TextView) convertView
			.findViewById(R.id.my_txt_show2);
	holder3.bt_agreed=(Button) convertView.findViewById(R.id.bt_agreed);
	holder3.bt_cancel=(Button) convertView.findViewById(R.id.bt_cancel);
	TextTypefaceUtil.TextTypeFZBIAOYSJW(holder3.bt_agreed,holder3.bt_cancel,holder3.text2);
	convertView.setTag(R.id.tag_qingqin_adapter_three, holder3);}	
}
UMSCustomGroup item = (UMSCustomGroup) getItem(position);
// A position past every section yields no item, and the row is returned without binding.
if(item==null)
return convertView;
// The group name is followed by text meaning "invites you".
holder3.text2.setText(item.getGroupName()+"邀请你");
Log.d("uuuu","getGroupName="+item.getGroupName());
Glide.with(context).load(item.getIconUrl())
.transform(new CornersTransformPhoto(context,30))
.placeholder(R.drawable.default_photo).into(holder3.img);

// Listeners are reattached on every bind so they capture the current position, and the item is
// looked up again when the click happens.
holder3.bt_agreed.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
final UMSCustomGroup item = (UMSCustomGroup) getItem(position);
// The handle returned by AsyncInvokeAdapter is stored in a static field of FimalyCallFragment, so
// a later click replaces the earlier one.
FimalyCallFragment.processCustomGroupInvite=AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
		
@Override
public BaseResult run() {
	// Passing true accepts the invite, using the user GUID, login name and password read from
	// AppConfig at click time.
	return UMSInteractive.getInstance().processCustomGroupInvite(AppConfig.getInstance(
			context).getUserGUID(), item.getGroupGUID(), true,
			 		AppConfig.getInstance(context).getUserLoginName(),
	           		 AppConfig.getInstance(context).getUserLoginPassword());
			}
		}, "processCustomGroupInvite", asyncGroupInvokeHandler);
	}	
	});

holder3.bt_cancel.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	final UMSCustomGroup item = (UMSCustomGroup) getItem(position);
	FimalyCallFragment.processCustomGroupInvite=AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
			// Passing false declines the invite; apart from that flag, the call is the same as the
			// accept path.
			return UMSInteractive.getInstance().processCustomGroupInvite(AppConfig.getInstance(
					context).getUserGUID(), item.getGroupGUID(), false,
					 		AppConfig.getInstance(context).getUserLoginName(),
		           		 AppConfig.getInstance(context).getUserLoginPassword());
				}
			}, "processCustomGroupInvite", asyncGroupInvokeHandler);
		}	
	});
}
}
}
		return convertView;
	}

	/**
	 * The three holder classes are separate types so that a cast from the wrong section's tag
	 * cannot silently succeed.
	 */
	public static class ViewHolder {
		public ImageView img;
		public TextView text;
		public TextView text2;
		public TextView my_txt_desc;
	}

	public static class ViewHolderRequested {
		public ImageView img;
		public TextView text;
		public TextView text2;
		public TextView my_txt_desc;
	}

	/**
	 * Only invite rows carry the two buttons, matching the list_item3 layout.
	 */
	public static class ViewHolderInvited {
		public ImageView img;
		public TextView text;
		public TextView text2;
		public TextView my_txt_desc;
		public Button bt_agreed;
		public Button bt_cancel;
	}
	
}
