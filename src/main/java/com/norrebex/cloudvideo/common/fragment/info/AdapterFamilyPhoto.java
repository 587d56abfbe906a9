/*
 * Binds family album posts to list rows. Each row shows the poster's name, time, description and
 * round avatar, plus either one image, a nine-grid of images or no image. setGetFamilyAlbumResult
 * takes each page of server results and either replaces the held result or appends the page after
 * removing entries whose ids match held posts. It then rebuilds an id-keyed map of Image lists and
 * refreshes the list. getView reads both the held result and that map, so setGetFamilyAlbumResult
 * must run before rows are drawn. Tapping an image opens the preview activity with its URLs, and
 * the delete button sends an asynchronous delete whose reply goes to the handler given to the
 * constructor.
 */
package com.norrebex.cloudvideo.common.fragment.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.PreviewAlbumActivity;
import com.norrebex.cloudvideo.common.view.photoView.CustomImageView;
import com.norrebex.cloudvideo.common.view.photoView.Image;
import com.norrebex.cloudvideo.common.view.photoView.NineGridlayout;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.HttpFunction;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMFamilyCircleEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetFamilyAlbumResult;
import com.norrebex.cloudvideo.util.GlideCircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class AdapterFamilyPhoto extends BaseAdapter {
    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        public CustomImageView ivOne;
        public NineGridlayout ivMore;
        public TextView item_time;
        public TextView tv_name;
        public TextView tv_description;
        public ImageView iv_head_portrait;
        public Button bt_del;
    }

    private Activity context;
    private List<List<Image>> datalist;
    /**
     * Merged result of every page received so far. It is null until the first
     * setGetFamilyAlbumResult call, and getCount reports 0 until then.
     */
    private GetFamilyAlbumResult loginResult;
    private Map<String,List<Image>> imageMap;
    /**
     * Empty-state label that getCount shows whenever the count is zero.
     */
    private TextView tv_no_info;
    /**
     * Receives the replies to delete requests started from a row's delete button.
     */
    private Handler asyncInvokeHandler;

    /**
     * Only holds references; no row appears until setGetFamilyAlbumResult supplies data.
     */
    public AdapterFamilyPhoto(TextView tv_no_info,Activity context, List<List<Image>> datalist,Handler asyncInvokeHandler) {
        super();
        this.context = context;
        this.datalist = datalist;
        this.tv_no_info = tv_no_info;
        this.asyncInvokeHandler = asyncInvokeHandler;
    }
    /**
     * Merges one page of results into the held result, then rebuilds the image map from all held
     * posts.
     */
    public void setGetFamilyAlbumResult(GetFamilyAlbumResult getFamilyAlbumResult){

        try {
            // Page 1 replaces everything held, so a refresh drops posts from earlier loads.
            if(FamilyPhotoFragment.pageIndex == 1){
                loginResult = getFamilyAlbumResult;
            }else{
                // For later pages, entries of the new page whose id equals a held post's id are
                // removed from the new page before it is appended.
                for (int i=0;i<loginResult.getFamilyCircleInfo().size();i++){
                    for (int j=0;j<getFamilyAlbumResult.getFamilyCircleInfo().size();j++){
                        if(loginResult.getFamilyCircleInfo().get(i).getId() == getFamilyAlbumResult.getFamilyCircleInfo().get(j).getId()){
                            getFamilyAlbumResult.getFamilyCircleInfo().remove(j);
                        }
                    }
                }
                loginResult.getFamilyCircleInfo().addAll(getFamilyAlbumResult.getFamilyCircleInfo());
            }

        }catch (Exception e){
            // If merging throws, for example because nothing is held yet on a page after 1, the
            // new page simply becomes the held result.
            loginResult = getFamilyAlbumResult;
        }
        // Rebuilt from scratch on every call. It is keyed by post id, so each post keeps its own
        // image list.
        imageMap = new HashMap<>();
        List<CSMFamilyCircleEntity> csmFamilyCircleEntities = loginResult.getFamilyCircleInfo();
        // Each held post becomes one list of Image entries, stored under its id.
        for (int i=0;i<csmFamilyCircleEntities.size();i++){
            List<Image> item = new ArrayList<>();
            for (int j=0;j<csmFamilyCircleEntities.get(i).getImageInfo().size();j++){
                // A lone image is built with 640 by 960 and each image of a multi-image post with
                // 640 by 640.
                if(csmFamilyCircleEntities.get(i).getImageInfo().size() == 1){
                    item.add(new Image(csmFamilyCircleEntities.get(i).getImageInfo().get(j).getRawImageUrl(), 640, 960));
                }else{
                    item.add(new Image(csmFamilyCircleEntities.get(i).getImageInfo().get(j).getRawImageUrl(), 640, 640));
                }
                Log.d("litao",csmFamilyCircleEntities.get(i).getImageInfo().get(j).getRawImageUrl());
            }
            // The key is the id turned into a string with +"", the same conversion getView uses
            // for the lookup.
            imageMap.put(csmFamilyCircleEntities.get(i).getId()+"",item);
        }
        // Makes the list call getCount and getView again against the new data.
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        int num = 0;
        if(loginResult != null){
            num=loginResult.getFamilyCircleInfo().size();
        }
        // Zero rows, including when no result is held yet, shows the empty label, and any rows
        // hide it. The label is updated as a side effect each time the list asks for the count.
        if(num <= 0){
            tv_no_info.setVisibility(View.VISIBLE);
        }else{
            tv_no_info.setVisibility(View.GONE);
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        return loginResult.getFamilyCircleInfo().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not post ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looks up this post's images by its id string. A post missing from the map is treated as
        // having no images.
        List<Image> itemList = imageMap.get(loginResult.getFamilyCircleInfo().get(position).getId()+"");
        if(itemList == null){
            itemList = new ArrayList<>();
        }
        ViewHolder viewHolder=null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.qinqing_item_family_photo, parent, false);
            viewHolder=new ViewHolder();
            viewHolder.ivMore=(NineGridlayout)convertView.findViewById(R.id.iv_ngrid_layout);
            viewHolder.ivOne=(CustomImageView)convertView.findViewById(R.id.iv_oneimage);
            viewHolder.item_time=(TextView)convertView.findViewById(R.id.item_time);
            viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tv_description=(TextView)convertView.findViewById(R.id.tv_description);
            viewHolder.iv_head_portrait=(ImageView)convertView.findViewById(R.id.iv_head_portrait);
            viewHolder.bt_del=(Button)convertView.findViewById(R.id.bt_del);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }


        // Chooses by image count: none hides both image views, one uses the single large view, and
        // two or more use the nine-grid.
        if (itemList.isEmpty() || itemList.isEmpty()) {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivOne.setVisibility(View.GONE);
        }else if (itemList.size() == 1) {
            viewHolder.ivMore.setVisibility(View.GONE);
            viewHolder.ivOne.setVisibility(View.VISIBLE);
            handlerOneImage(viewHolder, itemList.get(0));
        } else {
            viewHolder.ivMore.setVisibility(View.VISIBLE);
            viewHolder.ivOne.setVisibility(View.GONE);
            final List<Image> finalItemList = itemList;
            viewHolder.ivMore.setImagesData(itemList, new NineGridlayout.NineGridlayoutInter() {
                @Override
                public void ItemOnClick(int position) {
                    // Order the URLs starting at the clicked image, wrapping around to the start
                    CharSequence[] charSequences = new CharSequence[finalItemList.size()];
                    // Example: with 4 images and a tap on index 2, i runs from 2 to 5 and Pointer
                    // takes 2, 3, 0, 1, so the preview gets the images in that order.
                    for (int i=position;i<(finalItemList.size()+position);i++){
                        int Pointer;
                        if(i<finalItemList.size()){
                            Pointer = i;
                        }else{
                            Pointer = i - finalItemList.size();
                        }
                        charSequences[i-position] = finalItemList.get(Pointer).getUrl();
                    }
                    startPreviewActivity(charSequences);
                }
            });
        }
        viewHolder.item_time.setText(loginResult.getFamilyCircleInfo().get(position).getSaveDate());
        viewHolder.tv_name.setText(loginResult.getFamilyCircleInfo().get(position).getUsername());
        viewHolder.tv_description.setText(loginResult.getFamilyCircleInfo().get(position).getDescription());
        // Glide loads the avatar into a circle, showing the default picture until the image
        // arrives.
        Glide.with(context)
                .load(loginResult.getFamilyCircleInfo().get(position).getUserUrl())
                .placeholder(R.drawable.default_people)
                .transform(new GlideCircleTransform(context))
                .into(viewHolder.iv_head_portrait);

        // Hidden first because a recycled row may still show the button from another post. It
        // reappears only when the post's uploader id equals the signed-in user's GUID.
        viewHolder.bt_del.setVisibility(View.GONE);
        if(loginResult.getFamilyCircleInfo().get(position).getUploadUserId().equals(AppConfig.getInstance(context).getUserGUID())){
            viewHolder.bt_del.setVisibility(View.VISIBLE);
        }
        viewHolder.bt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The serial returned by the invoke is stored in HttpFunction's static field, and
                // the reply is posted to asyncInvokeHandler tagged with the type string.
                HttpFunction.asyncdelFamilyCircleInfoSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        return CSMInteractive.getInstance().delFamilyCircleInfo(loginResult.getFamilyCircleInfo().get(position).getId()+"");
                    }
                }, "ASYNC_INVOKE_TYPE_DEL_FAMILY_CIRCLE", asyncInvokeHandler);
            }
        });
        return convertView;
    }



    /**
     * Sizes the single-image view to a fixed 650 by 650 pixels and crops the image to fill it. A
     * tap opens the preview with just that one URL.
     */
    private void handlerOneImage(ViewHolder viewHolder, final Image image) {

        ViewGroup.LayoutParams layoutparams = viewHolder.ivOne.getLayoutParams();
        layoutparams.width = (int) (650);
        layoutparams.height = (int)(650);
        viewHolder.ivOne.setLayoutParams(layoutparams);
            viewHolder.ivOne.setClickable(true);
            viewHolder.ivOne.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.ivOne.setImageUrl(image.getUrl());
            viewHolder.ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        CharSequence[] charSequences = new CharSequence[1];
                        charSequences[0] = image.getUrl();
                        startPreviewActivity(charSequences);
                }
            });

    }
    /**
     * Passes the URLs as the "photoUrl" extra, a CharSequence array whose first entry is the
     * tapped image. Passing 0 to overridePendingTransition for both animations makes the preview
     * appear without a transition.
     */
    private void startPreviewActivity(CharSequence[] charSequences){
        Intent intent = new Intent(context, PreviewAlbumActivity.class);
        intent.putExtra("photoUrl",charSequences);
        context.startActivity(intent);
        context.overridePendingTransition(0, 0);
    }


}
