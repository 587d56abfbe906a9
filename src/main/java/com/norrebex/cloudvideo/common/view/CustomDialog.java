/*
 * Dialog whose theme and content layout both come from the caller. The layout is only set in
 * onCreate, so its views exist only once show() has run.
 */
package com.norrebex.cloudvideo.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 用调用方给的主题和布局显示的对话框。按钮由调用方在 show() 之后用 findViewById 取出并设置点击。
 */
public class CustomDialog extends Dialog {
    private int layoutResID;

    public CustomDialog(Context context, int themeResId, int layoutResID) {
        super(context, themeResId);
        this.layoutResID = layoutResID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
    }
}
