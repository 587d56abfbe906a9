/*
 * Shows a fixed screen with an app QR code image, a title and a back button that finishes the
 * activity. onCreate sets the layout, pads for the status bar and adds this activity to
 * AppManager. For one package name it swaps the image's background drawable, and it applies a
 * custom typeface to the title and hint text.
 */
package com.norrebex.cloudvideo.common.sc;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.util.TextTypefaceUtil;

public class SCAppZxingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_activity_appzxing);
        ((View)findViewById(R.id.ivStatusHeight)).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));//pading 状态栏
        // Adds this instance to the activity collection kept by the AppManager singleton.
        AppManager.getAppManager().addActivity(this);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        img=(ImageView)findViewById(R.id.img);
        // Only this package name changes the background, and every other one keeps the layout's
        // default image. Because equals is called on mPackageNanme itself, that field must be
        // non-null here.
        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jiyuan")){
            img.setBackgroundResource(R.drawable.zaxing_jiyuan);
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title.setText("APP二维码");
        // Applies the same typeface to the title and the hint text view.
        TextTypefaceUtil.TextTypeFZBIAOYSJW(tv_title,findViewById(R.id.AppZxingQrCodeHindTextViewID));//字体样式
    }
    /**
     * Assigned in onCreate, which is also its only reader.
     */
    ImageView img;
}
