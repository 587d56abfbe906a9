/*
 * Adds a single user GUID to the base result; the setter returns this, so a caller can set the
 * value and return the object in one expression.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

/**
 * 根据用户标识或类型获取用户扩展信息 返回实体
 *
 */
public class GetCallUserInfoResult extends BaseResult {
    /**
     * 用户uid
     */
    private String GUID;

    public String getGUID() {
        return GUID;
    }

    public GetCallUserInfoResult setGUID(String GUID) {
        this.GUID = GUID;
        return this;
    }
}
