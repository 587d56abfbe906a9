/*
 * Builds a focusable PopupWindow of a fixed size from either a layout id or a ready View, and lets
 * the caller wire up the content before it is returned. Builder only collects the settings. create
 * inflates the layout when no View was given, constructs the window and passes the content to
 * ViewInterface.getChildView together with the layout id.
 */
package com.norrebex.cloudvideo.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出窗口, 用 Builder 建:
 * new CommonPopupWindow.Builder(context).setView(layout).setWidthAndHeight(w, h).setViewOnclickListener(l).create()。
 * create() 时把内容 View 交给 ViewInterface.getChildView, 由调用处设置里面的控件。
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(View contentView, int width, int height) {
        // focusable: 弹窗里的输入框能弹出键盘, 返回键关闭弹窗
        super(contentView, width, height, true);
    }

    public interface ViewInterface {
        /**
         * @param view        弹窗的内容 View
         * @param layoutResId setView 传入的布局 id, 传入的是 View 时为 0
         */
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private Context context;
        private int layoutResId;
        private View view;
        private int width;
        private int height;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            // The two setView overloads clear each other, so whichever was called last decides the
            // content.
            this.view = null;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            this.layoutResId = 0;
            return this;
        }

        /**
         * Both values go straight to PopupWindow, so they may be pixel sizes or its WRAP_CONTENT
         * and MATCH_PARENT constants.
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflated with a null parent, so layout params on the layout's root are not resolved
            // against any parent.
            View contentView = view != null ? view : LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(contentView, width, height);
            listener.getChildView(contentView, layoutResId);
            return popupWindow;
        }
    }
}
