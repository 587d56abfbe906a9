// Stand-in for the second push SDK's notification-shown result; only the getters the app uses
// (getNotifactionId is spelled as the app calls it).
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private String title;
    private String content;
    private String customContent;
    private int pushChannel;
    private long msgId;
    private int notificationActionType;
    private int notifactionId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public int getNotifactionId() {
        return notifactionId;
    }
}
