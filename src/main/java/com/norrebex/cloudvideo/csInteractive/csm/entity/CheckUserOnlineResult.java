/*
 * Extends BaseResult with an online status held as a string rather than a boolean; its setter
 * returns this for chaining.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * @描述 检查用户是否在线结果实体类
 */
public class CheckUserOnlineResult extends BaseResult {

    private String online;

    public String getOnline() {
        return online;
    }

    public CheckUserOnlineResult setOnline(String online) {
        this.online = online;
        return this;
    }
}
