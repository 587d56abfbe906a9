/*
 * Extends BaseResult with a short-video user's id, name, area, status, avatar URL and upload
 * settings, each with a getter and a void setter. Every field except shortVideoUserId is public,
 * so it can also be read or written directly without the accessors. Integer fields stay 0 until
 * set. For checkPower, devicePublishPower and durationLimit, 0 is the value their comments give as
 * allowed or unlimited.
 */
package com.norrebex.cloudvideo.csInteractive.aums.bean;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

public class ShortVideoUserInfo extends BaseResult {
    /**
     * Kept private, unlike the other fields, so it is reachable only through its getter and
     * setter.
     */
    private String shortVideoUserId;
    public String name;
    //区域id
    public String areaId;
    //用户状态
    public int userStatus;
    //普通用户头像
    public String imageUrl;
    //审核是否通过，如果为0，可以选择上传视频
    public int checkPower;
    //设备是否可以上传，0 表示可以上传
    public int devicePublishPower;

    //用户视频约束时长（必须大于该时长的视频才能传到服务器），若为0的话就是没有约束
    public int durationLimit;

    //用户分享等级,0　普通审核，1，特殊审核，
    public int shareLevel;

    public String getShortVideoUserId() {
        return shortVideoUserId;
    }

    public void setShortVideoUserId(String shortVideoUserId) {
        this.shortVideoUserId = shortVideoUserId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getCheckPower() {
        return checkPower;
    }

    public void setCheckPower(int checkPower) {
        this.checkPower = checkPower;
    }

    public int getDevicePublishPower() {
        return devicePublishPower;
    }

    public void setDevicePublishPower(int devicePublishPower) {
        this.devicePublishPower = devicePublishPower;
    }

    public int getDurationLimit() {
        return durationLimit;
    }

    public void setDurationLimit(int durationLimit) {
        this.durationLimit = durationLimit;
    }

    public int getShareLevel() {
        return shareLevel;
    }

    /**
     * Stores any integer; nothing limits it to the levels named in the field comment.
     */
    public void setShareLevel(int shareLevel) {
        this.shareLevel = shareLevel;
    }
}
