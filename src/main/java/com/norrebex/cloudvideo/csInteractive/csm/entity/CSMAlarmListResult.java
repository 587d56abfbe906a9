/*
 * Extends BaseResult with a boolean result, a total count and a list of alarm entries.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

public class CSMAlarmListResult extends BaseResult {

    private boolean result;
    /**
     * Set independently of alarmList; nothing here keeps it equal to the list's size.
     */
    private int totalSize;//一共多少条查询结果
    private List<CSMAlarmInfoEntity> alarmList;

    public boolean isResult() {
        return result;
    }

    public CSMAlarmListResult setResult(boolean result) {
        this.result = result;
        return this;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public CSMAlarmListResult setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    public List<CSMAlarmInfoEntity> getAlarmList() {
        return alarmList;
    }

    /**
     * Stores the caller's list reference; getAlarmList returns null until this is called.
     */
    public void setAlarmList(List<CSMAlarmInfoEntity> queryOrderList) {
        this.alarmList = queryOrderList;
    }
}
