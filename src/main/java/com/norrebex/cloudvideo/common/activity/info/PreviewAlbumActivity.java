/*
 * Shows a swipeable, full-screen album of images whose URLs arrive in the "photoUrl" CharSequence
 * array extra, one PhotoView per page loaded through Glide, with an "n/total" counter. onCreate
 * inflates the layout and looks up the pager and counter, then each onStart reads the extra and
 * rebuilds the adapter and page listener through iniData. A missing intent or an empty or absent
 * array closes the screen at once. Tapping any image also closes it, always through myFinish so no
 * exit animation plays.
 */
package com.norrebex.cloudvideo.common.activity.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.view.preview.PhotoView;

/**<p>预览大图相册</p>
 */

public class PreviewAlbumActivity extends BaseActivity {
    private ViewPager previewAlbum;
    private TextView tv_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingqin_activity_preview_album);
        initView();
    }
    /**
     * The extra is read on every start, not once in onCreate, so the adapter and listener are
     * rebuilt each time the screen becomes visible again.
     */
    @Override
    protected void onStart() {

        Intent intent = getIntent();
        if(intent!=null ) {
            CharSequence[] path = intent.getCharSequenceArrayExtra("photoUrl");
            // A null or zero-length array gives nothing to page through, so the screen closes
            // instead of showing an empty pager.
            if (path!=null&& path.length>0 ){
                iniData(path);
            } else {
                myFinish();
            }
        } else {
            myFinish();
        }

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passing 0 for both animations removes the exit transition, so the album disappears at once
     * whether closed by tap or by bad input.
     */
    public void myFinish() {
        finish();
        overridePendingTransition(0, 0);
    }

    private void iniData(final CharSequence[] arrayExtra) {

        // Page margin is 15 dp converted to pixels with the screen density, e.g. density 2.0 gives
        // a 30 px gap between pages.
        previewAlbum.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        previewAlbum.setAdapter(new PagerAdapter() {
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            @Override
            public int getCount() {
                // The page count is the length of the captured array, which onStart has already
                // checked is at least 1.
                return arrayExtra.length;
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Identity comparison works because instantiateItem returns the page view itself
                // as its key object.
                return view == object;

            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                Activity activity = PreviewAlbumActivity.this;
                RelativeLayout  relativeLayout = new RelativeLayout(activity);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                PhotoView photoView = new PhotoView(PreviewAlbumActivity.this);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(PreviewAlbumActivity.this).load(arrayExtra[position]).placeholder(R.drawable.qinqing_call_load_bg).dontAnimate().into(photoView);
                //RelativeLayout.CENTER_IN_PARENT表示子控件相对于父控件水平方向和垂直方向都居中对齐
                layoutParamsImage.addRule(RelativeLayout.CENTER_IN_PARENT);
                photoView.setLayoutParams(layoutParamsImage);
                relativeLayout.addView(photoView);
                // The page must be attached to the pager's container before returning, since
                // destroyItem later removes the same object.
                container.addView(relativeLayout);
                // Tapping the image closes the whole album, not just the current page.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myFinish();
                    }
                });
                Log.i("PreviewAlbumActivity", position + "=position");

                return relativeLayout;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the wrapper RelativeLayout that instantiateItem added and returned for
                // this position.
                container.removeView((View) object);
            }
        });
        // iniData runs on every onStart, so old listeners are cleared first; otherwise each
        // restart would add another listener writing the counter.
        previewAlbum.clearOnPageChangeListeners();
        previewAlbum.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the counter adds one, e.g. position 2 of a 5-item
                // array shows "3/5".
                tv_num.setText((position+1) + "/" + arrayExtra.length);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener reacts to page changes only, so the counter for the first page is written
        // directly here.
        tv_num.setText("1" + "/" + arrayExtra.length);
    }

    /**
     * Must run in onCreate, before onStart calls iniData, which dereferences both fields.
     */
    private void initView() {
        previewAlbum = (ViewPager)findViewById(R.id.vp_preview_album);
        tv_num = (TextView)findViewById(R.id.tv_num);
    }
}
