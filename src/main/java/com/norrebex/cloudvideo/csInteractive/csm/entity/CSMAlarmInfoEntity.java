/*
 * Holds one alarm record for a device: its guid and serial, a date and an id as long values, a
 * type, a record status, an alarm image, a server id, a raw file path and two boolean flags. The
 * setters for deviceGuid, sn, date, type and id return this for chaining, while the rest return
 * nothing, so a chain must end before them.
 */
package com.norrebex.cloudvideo.csInteractive.csm.entity;

public class CSMAlarmInfoEntity {

    private String deviceGuid;
    private String sn;
    private long date;
    private int type;
    private long id;//存储的时候以时间的毫秒值为标示

    /**
     * 聚安云录像信息
     */
    private int recordStatus; // 是否有录像，0，表示没有，1表示有
    private String alarmImg;//告警图片
    private String serverId;
    private String rawFilePath;
    /**
     * Both flags start as false and change only through setSelect and setRead.
     */
    private boolean isSelect;
    private boolean isRead;

    public String getRawFilePath() {
        return rawFilePath;
    }

    public void setRawFilePath(String rawFilePath) {
        this.rawFilePath = rawFilePath;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getDeviceGuid() {
        return deviceGuid;
    }

    public CSMAlarmInfoEntity setDeviceGuid(String deviceGuid) {
        this.deviceGuid = deviceGuid;
        return this;
    }

    public String getSn() {
        return sn;
    }

    public CSMAlarmInfoEntity setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public long getDate() {
        return date;
    }

    public CSMAlarmInfoEntity setDate(long date) {
        this.date = date;
        return this;
    }

    public int getType() {
        return type;
    }

    public CSMAlarmInfoEntity setType(int type) {
        this.type = type;
        return this;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes any long; nothing here ties it to the time value the field comment describes, so the
     * caller must supply it.
     */
    public CSMAlarmInfoEntity setId(long id) {
        this.id = id;
        return this;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getAlarmImg() {
        return alarmImg;
    }

    public void setAlarmImg(String alarmImg) {
        this.alarmImg = alarmImg;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The parameter is named select while the field is isSelect, so the assignment needs no this
     * prefix.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }
}
