// Stand-in for the dialog library's confirm-dialog listener; only the members the app uses.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();
}
