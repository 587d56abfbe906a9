/*
 * Adds nothing to AdapterAddreslist, but its construction still refills the shared static
 * selection map, resetting every row to unchecked.
 */
package com.norrebex.cloudvideo.common.adapter;

import android.content.Context;

import com.norrebex.cloudvideo.csInteractive.ums.entity.MultiTELSearchResult;

import java.util.List;

/**
 * 邀请手机联系人加入已有亲情圈时的多选列表, 与新建亲情圈时的 AdapterAddreslist 相同
 * (ViewHolder 和 getIsSelected() 也是它的)。
 */
public class AdapterAddreslistFamily extends AdapterAddreslist {

    public AdapterAddreslistFamily(List<MultiTELSearchResult.User> list, Context context) {
        super(list, context);
    }
}
