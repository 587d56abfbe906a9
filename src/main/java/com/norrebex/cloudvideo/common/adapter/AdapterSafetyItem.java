/*
 * Lists UMSUser entries, drawing the first entry as a header row with two mode buttons and every
 * later entry as a row with a name, a delete icon and a checkbox. getView records each row's
 * delete icon and checkbox in two maps keyed by position. The header buttons walk those maps to
 * switch the shared showType between three modes: checkboxes with a submit button, delete icons,
 * or neither. Submit binds the first checked user and a delete icon unbinds its row's user, each
 * through AsyncInvokeAdapter with the reply sent to the handler given to the constructor.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.SafetyActivity;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdapterSafetyItem extends BaseAdapter {

    private List<UMSUser> items;
    private Context mContext;
    private LayoutInflater inflater = null;
    private Handler asyncInvokeHandler;
    private String accountGuid;
    /**
     * 0 shows neither checkboxes nor delete icons, 1 shows checkboxes and the submit button, 2
     * shows delete icons; only the header buttons change it.
     */
    private int showType = 0;
    /**
     * Submit button of the last row; stays null until that row has been built, hence the null
     * checks before changing its visibility.
     */
    private Button submit;
    /**
     * Keyed by list position and overwritten each time a row is rebuilt; key 0 holds null because
     * the header row has no delete icon or checkbox.
     */
    private Map<Integer,ImageView> DeleteIconMap = new HashMap<Integer,ImageView>();
    private Map<Integer,CheckBox> NoSelectMap = new HashMap<Integer,CheckBox>();

    public AdapterSafetyItem(List<UMSUser> items, Context mContext, Handler asyncInvokeHandler,
                             String accountGuid) {
        this.items = items;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);
        this.asyncInvokeHandler = asyncInvokeHandler;
        this.accountGuid = accountGuid;
    }

    /**
     * The null stored for the header position throws NullPointerException, which is caught and
     * logged so the loop goes on to the remaining rows.
     */
    private void MapImageAll(Map<Integer,ImageView> map,int type)
    {
        for(Map.Entry<Integer,ImageView> entry:map.entrySet()){
            try{
                entry.getValue().setVisibility(type);
            }catch (NullPointerException e)
            {
                Log.e("litao","第一个为 null");
            }
        }
    }
    /**
     * Same as MapImageAll but for the checkbox map, including its null header entry.
     */
    private void MapCheckAll(Map<Integer,CheckBox> map,int type)
    {
        for(Map.Entry<Integer,CheckBox> entry:map.entrySet()){
            try{
                entry.getValue().setVisibility(type);
            }catch (NullPointerException e)
            {
                Log.e("litao","第一个为 null");
            }
        }
    }
    public void setItems(List<UMSUser> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size():0;
    }

    @Override
    public UMSUser getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final UMSUser itemBean = (UMSUser) getItem(position);

        // Position 0 gets a freshly inflated header and every other position a freshly inflated
        // body row; convertView is never reused, so each call creates new views and replaces the
        // map entries for its position.
        if (position == 0) { // headView
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.safety_head_layout, null);
            holder.text = (TextView) convertView.findViewById(R.id.safety_name);
            // Toggles between mode 0 and mode 1; from mode 2 it also goes back to 0, hiding
            // everything.
            convertView.findViewById(R.id.update_bind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(showType == 0) {
                        MapCheckAll(NoSelectMap, View.VISIBLE);
                        MapImageAll(DeleteIconMap,View.GONE);
                        showType = 1;
                        if(submit != null) submit.setVisibility(View.VISIBLE);
                    }else{
                        MapCheckAll(NoSelectMap, View.GONE);
                        MapImageAll(DeleteIconMap,View.GONE);
                        if(submit != null) submit.setVisibility(View.GONE);
                        showType = 0;
                    }
                }
            });
            // Toggles between mode 0 and mode 2; from mode 1 it goes back to 0 and hides the
            // submit button.
            convertView.findViewById(R.id.unbind).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(showType == 0) {
                        MapCheckAll(NoSelectMap, View.GONE);
                        MapImageAll(DeleteIconMap,View.VISIBLE);
                        if(submit != null) submit.setVisibility(View.GONE);
                        showType = 2;
                    }else{
                        MapCheckAll(NoSelectMap, View.GONE);
                        MapImageAll(DeleteIconMap,View.GONE);
                        if(submit != null) submit.setVisibility(View.GONE);
                        showType = 0;
                    }
                }
            });
        } else { // bodyView
            convertView = inflater.inflate(R.layout.safety_bottom_layout, null);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_safety_name);
            holder.safetyDeleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.ivNoSelect = (CheckBox) convertView.findViewById(R.id.iv_no_select);
            // Only the last position carries a submit button; the field is reassigned whenever
            // that row is rebuilt.
            if(position==getCount()-1) {
                submit = (Button) convertView.findViewById(R.id.submit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Binds only the first checked entry found, then stops; the checkbox
                        // listener below keeps at most one box checked, so HashMap iteration order
                        // does not change which user is chosen. The header's null entry throws and
                        // is skipped.
                        for(Map.Entry<Integer,CheckBox> entry:NoSelectMap.entrySet()){
                            try{
                                if(entry.getValue().isChecked()){
                                    bindDMSAccount(getItem(entry.getKey()).getUserGUID());
                                    break;
                                }
                            }catch (NullPointerException e)
                            {
                                Log.e("litao","第一个为 null");
                            }
                        }
                    }
                });
            }
            // Clears every stored checkbox, then restores the one the user toggled, so the boxes
            // act as a single choice.
            holder.ivNoSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    for(Map.Entry<Integer,CheckBox> entry:NoSelectMap.entrySet()){
                        try{
                            entry.getValue().setChecked(false);
                        }catch (Exception e)
                        {
                            Log.e("litao", "e:" + e.getMessage());
                        }
                    }
                    buttonView.setChecked(isChecked);
                }
            });
            holder.safetyDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unBindDMSAccount(itemBean.getUserGUID());
                }
            });
            convertView.setTag(holder);
        }
            // Runs for both branches, so the header shows the name of item 0 and stores null under
            // key 0 in both maps.
            holder.text.setText(itemBean.getUserName());
            if(DeleteIconMap!=null)
                DeleteIconMap.put(position,holder.safetyDeleteIcon);
            if(NoSelectMap!=null)
                NoSelectMap.put(position,holder.ivNoSelect);
        return convertView;
    }

    /**
     * getView fills only text, safetyDeleteIcon and ivNoSelect, and sets the holder as the tag of
     * body rows only.
     */
    public static class ViewHolder {
        public TextView text; // 名称
        public ImageView ivDelete; // 删除图标
        public ImageView img;
        public Button updateBind;
        public Button unBind;
        public Button submit;
        public ImageButton ib_replace;
        public ImageButton ib;
        public ImageView safetyDeleteIcon;
        public CheckBox ivNoSelect;
    }

    // 绑定
    private void bindDMSAccount(final String tel) {
		// tel receives the chosen user's GUID; UMSInteractive sets it as the main bound account of
		// accountGuid in the background, the value invoke returns goes into
		// SafetyActivity.bindDMSAccountSerial, and the reply reaches asyncInvokeHandler tagged
		// bindDMSAccount.
		SafetyActivity.bindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().setMainBindedUMSAccount(tel,accountGuid);
			}

		}, "bindDMSAccount", asyncInvokeHandler);
	}


    // 解绑
    private void unBindDMSAccount(final String tel) {
        // Same pattern as bindDMSAccount for unbinding, storing into
        // SafetyActivity.unBindDMSAccountSerial and tagging the reply unBindDMSAccount.
        SafetyActivity.unBindDMSAccountSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {

            @Override
            public BaseResult run() {
                return UMSInteractive.getInstance().unBindUMSAccount(tel,accountGuid);
            }

        }, "unBindDMSAccount", asyncInvokeHandler);
    }
}
