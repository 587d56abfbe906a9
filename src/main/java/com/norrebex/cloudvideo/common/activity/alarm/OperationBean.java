package com.norrebex.cloudvideo.common.activity.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警处理列表的一行
 * The fragments fill tel with the alarm type name, type with the area name, time1 with the
 * response time and id with the alarm id; the list adapters show them.
 */
public class OperationBean {

    /**
     * Shared list the processed-alarm tab shows before its first reply arrives.
     */
    public static List<OperationBean> getOperation = new ArrayList<OperationBean>();

    private String id;
    private String tel;
    private String type;
    private String time1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTime1() {
        return time1;
    }

    public void setTime1(String time1) {
        this.time1 = time1;
    }
}
