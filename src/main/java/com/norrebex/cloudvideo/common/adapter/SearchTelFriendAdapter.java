/*
 * Lists friend search results as rows with a name, an avatar loaded by Glide through a circular
 * transform, and a button. The button's tag and background encode its state: 0 with one background
 * when the entity is already a friend, and 1 with another otherwise. A click records the row's
 * holder in clickedHolder and passes the view and position to the registered ButtonInterface. The
 * caller can then read that row's state with getTag or switch it to the waiting background with
 * setBG. Each background comes in two drawable sets, chosen by PackageConfig for the running
 * package.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.csInteractive.ums.entity.FriendItemEntity;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.util.TextTypefaceUtil;

import java.util.List;

public class SearchTelFriendAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<FriendItemEntity> items;
    private Context context;
    /**
     * Holds the holder of the row most recently bound by getView.
     */
    ViewHolder viewHolder;
    /**
     * Holds the holder of the row whose button was last clicked. setBG and getTag act only on
     * that row.
     */
    private ViewHolder clickedHolder;
    public SearchTelFriendAdapter(List<FriendItemEntity> items, Context context) {
        this.items = items;
        this.context = context;
    }
    /**
     * Held per instance, so setting it on an adapter replaces it for that adapter only.
     */
    private ButtonInterface buttonInterface;

    /**
     * Stores the callback used by every row's click listener. Without one, a click still records
     * clickedHolder but triggers nothing else.
     */
    public  void buttonSetOnclick(ButtonInterface buttonInterface){
        this.buttonInterface=buttonInterface;
    }

    public void setItems(List<FriendItemEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Sets the clicked row's button to state 0 with the waiting background. A button must have
     * been clicked before this is called.
     */
    public void setBG(){
        clickedHolder.submit.setTag(0);
        if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
            clickedHolder.submit.setBackgroundResource(R.drawable.sc_wait);
        }else {
            clickedHolder.submit.setBackgroundResource(R.drawable.wait);
        }
    }

    /**
     * Reads the state of the clicked row's button. The tag is an Integer only after getView has
     * set it to 0 or 1.
     */
    public  int getTag(){
        return (Integer)clickedHolder.submit.getTag();
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public FriendItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FriendItemEntity friendItemEntity = getItem(position);

        // On inflate, the extra text view is hidden, the button is shown and a typeface is applied
        // to the three text views once; recycled rows keep these settings.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_we_apply, null);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.item_we_apply_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_we_apply_name);
            viewHolder.subull = (TextView) convertView.findViewById(R.id.tv_add_bei_info);
            viewHolder.submit = (Button) convertView.findViewById(R.id.btn_sub);
            viewHolder.subull.setVisibility(View.GONE);
            viewHolder.submit.setVisibility(View.VISIBLE);
            TextTypefaceUtil.TextTypeFZBIAOYSJW(viewHolder.submit,viewHolder.subull,viewHolder.name);

            convertView.setTag(viewHolder);
            // The button's tag briefly holds the holder, but the state branch below always
            // overwrites it with 0 or 1 before the row is returned.
            viewHolder.submit.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(friendItemEntity.getName());

        // The placeholder shows until the image arrives. Glide ties each load to its target view,
        // so rebinding a recycled row replaces that row's earlier request.
        Glide.with(context).load(friendItemEntity.getImageUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.head);
        // Friends get state 0 and non-friends get state 1; getTag later returns this value for the
        // clicked row.
        if(friendItemEntity.getFriend()){
            viewHolder.submit.setTag(0);
            if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                viewHolder.submit.setBackgroundResource(R.drawable.sc_ytj);
            }else {
                viewHolder.submit.setBackgroundResource(R.drawable.ytj);
            }
        }else {
            viewHolder.submit.setTag(1);
            if(new PackageConfig(MainApp.mPackageNanme).getPackageInVersion()){
                viewHolder.submit.setBackgroundResource(R.drawable.sc_tj);
            }else {
                viewHolder.submit.setBackgroundResource(R.drawable.tj);
            }
        }


        // Copies the shared viewHolder field into a final local. Every later getView call
        // reassigns that field, and the listener must keep this row's holder.
        final ViewHolder holder = viewHolder;
        viewHolder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the holder before the callback runs, so the callback can call getTag and
                // setBG on this row.
                clickedHolder = holder;
                if(buttonInterface!=null)
                buttonInterface.onclick(v,position);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private ImageView head;
        private TextView name;
        private TextView subull;
        public Button submit;
    }

    public interface ButtonInterface{
        public void onclick(View view,int position);
    }
}
