/*
 * Waiting dialog built in code: a vertical, centered layout holding a spinner and a fixed text.
 * mShow shows it and mCencle dismisses it.
 */
package com.norrebex.cloudvideo.common.view.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;

/**
 * 请求进行中显示的等待框: 转圈 + "加载中..."。
 */
public class ProgersssDialog extends Dialog {

    public ProgersssDialog(Context context) {
        super(context, R.style.dialog);
        // Title removal must be requested before setContentView, as the platform requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 40 raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        layout.addView(text);
        setContentView(layout);
    }

    public void mShow() {
        show();
    }

    public void mCencle() {
        cancel();
    }
}
