// Stand-in for the second push SDK's notification-click result; only the getters the app uses.
package com.tencent.android.tpush;

/**
 * Fields are never set here, so getters return null or zero, unlike the SDK.
 */
public class XGPushClickedResult {
    private String title;
    private String content;
    private String activityName;
    private String customContent;
    private int pushChannel;
    private long msgId;
    private long actionType;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getActivityName() {
        return activityName;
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

    public long getActionType() {
        return actionType;
    }
}
