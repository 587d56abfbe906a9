/*
 * Holds one camera row for OptionCameraListAdapter: display name, snapshot, selection flag, status
 * code, P2P mode, user, password and device id.
 */
package com.norrebex.cloudvideo.common.activity.my;

import android.graphics.drawable.Drawable;

public class OptionCameraListEntity {
    private String OptionMainCameraName;
    /**
     * Public as well as exposed through getters. onBindViewHolder shows it, or clears the image
     * when it is null.
     */
    public Drawable snapshoot;
    /**
     * Chooses the checked or unchecked icon, but only while the adapter is in edit mode.
     */
    private boolean isSelect;
    /**
     * Mapped to text by OptionCameraListAdapter.showStatus. For example, 2 is online and 9 is
     * wrong password.
     */
    private int OptionMainCameraStatus;
    private int p2p_mode;
    private String user;
    private String pass;
    /**
     * Key for every adapter lookup, and for the duplicate check in addCamera.
     */
    private String did;


    public Drawable getSnapshoot() {
        return snapshoot;
    }

    public void setSnapshoot(Drawable snapshoot) {
        this.snapshoot = snapshoot;
    }
    public int getP2p_mode() {
        return p2p_mode;
    }

    public void setP2p_mode(int p2p_mode) {
        this.p2p_mode = p2p_mode;
    }

    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }

    public String getPass() {
        return pass;
    }
    public void setPass(String pass) {
        this.pass = pass;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isSelect() {
        return isSelect;
    }
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getOptionMainCameraName() {
        return OptionMainCameraName;
    }
    public void setOptionMainCameraName(String name) {
        OptionMainCameraName = name;
    }

    public int getOptionMainCameraStatus() {
        return OptionMainCameraStatus;
    }

    public void setOptionMainCameraStatus(int status) {
        OptionMainCameraStatus = status;
    }
}
