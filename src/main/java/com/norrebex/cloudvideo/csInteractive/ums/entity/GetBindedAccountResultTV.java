/*
 * Holds the list of bound phone users next to the base result fields; setList returns this so
 * calls can be chained.
 */
package com.norrebex.cloudvideo.csInteractive.ums.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 获取智慧屏绑定手机列表
 */
public class GetBindedAccountResultTV extends BaseResult {
    /**
     * 绑定的手机号码集合
     */
    private List<UMSUser> list;

    public List<UMSUser> getList() {
        return list;
    }

    public GetBindedAccountResultTV setList(List<UMSUser> list) {
        this.list = list;
        return this;
    }
}
