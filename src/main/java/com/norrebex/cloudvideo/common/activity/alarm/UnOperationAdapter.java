package com.norrebex.cloudvideo.common.activity.alarm;

import android.app.Activity;

import java.util.List;

/**
 * 未处理报警列表: 与 OperationAdapter 的行相同 (报警类型和区域, 没有处理时间), 点一行由 UnOperationFragment 处理该报警。
 */
public class UnOperationAdapter extends OperationAdapter {

    public UnOperationAdapter(List<OperationBean> list, Activity activity) {
        super(list, activity);
    }
}
