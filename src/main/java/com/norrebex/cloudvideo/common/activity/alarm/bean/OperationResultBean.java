package com.norrebex.cloudvideo.common.activity.alarm.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrebex.cloudvideo.csInteractive.BaseResult;

import java.util.List;

/**
 * 报警记录列表结果
 * rows stays null when the reply has no "rows" key.
 */
public class OperationResultBean extends BaseResult {

    private List<Rows> rows;

    public OperationResultBean() {
    }

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    protected OperationResultBean(Parcel in) {
        super(in);
        rows = in.createTypedArrayList(Rows.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(rows);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OperationResultBean> CREATOR = new Parcelable.Creator<OperationResultBean>() {
        @Override
        public OperationResultBean createFromParcel(Parcel in) {
            return new OperationResultBean(in);
        }

        @Override
        public OperationResultBean[] newArray(int size) {
            return new OperationResultBean[size];
        }
    };
}
