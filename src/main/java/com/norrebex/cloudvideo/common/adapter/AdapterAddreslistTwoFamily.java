/*
 * Only passes through to AdapterAddreslistTwo, so building one resets the static selection map
 * that getIsSelected returns.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;

import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import java.util.List;

/**
 * 邀请地址本好友加入已有亲情圈时的多选列表, 与新建亲情圈时的 AdapterAddreslistTwo 相同
 * (ViewHolder 和 getIsSelected() 也是它的)。
 */
public class AdapterAddreslistTwoFamily extends AdapterAddreslistTwo {

    public AdapterAddreslistTwoFamily(List<UMSUser> list, Context context) {
        super(list, context);
    }
}
