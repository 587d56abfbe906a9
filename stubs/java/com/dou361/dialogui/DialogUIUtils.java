// Stand-in for the dialog library the app calls; only the members the app uses. The dialogs are
// Android's own AlertDialog, returned unshown (the app calls show() on the result).
package com.dou361.dialogui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.dou361.dialogui.listener.DialogUIItemListener;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.List;

public class DialogUIUtils {

    /**
     * A list dialog at the bottom of the screen: a tapped row answers onItemClick(text, position),
     * the cancel button answers onBottomBtnClick().
     */
    public static Dialog showBottomSheetAndCancel(Context context, List<? extends CharSequence> items,
                                                  CharSequence cancelText, final DialogUIItemListener listener) {
        final CharSequence[] texts = items.toArray(new CharSequence[0]);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(texts, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(texts[which], which);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBottomBtnClick();
                    }
                })
                .create();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /** A confirm dialog: "确定" answers onPositive(), "取消" answers onNegative(). */
    public static Dialog showMdAlert(Activity activity, CharSequence title, CharSequence msg,
                                     final DialogUIListener listener) {
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPositive();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNegative();
                    }
                })
                .create();
    }
}
