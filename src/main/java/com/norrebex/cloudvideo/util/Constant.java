/*
 * Shared string constants; as interface fields they are implicitly public, static and final.
 * GetNotificationService uses PNS_NOTIFICATION_BOARDCAST_ACTION_NAME as the action of its status
 * broadcasts, limited to this app's package.
 */
package com.norrebex.cloudvideo.util;

public interface Constant {
    String VIDEO_MONITOR_TYPE_PUBLIC = "public";
    String VIDEO_MONITOR_TYPE_FAMILY = "family";
    String VIDEO_MONITOR_TYPE_PRIVATE = "private";
    String CUSTOM_GROUP_TYPE_OF_FAMILY = "1";
    String PNS_NOTIFICATION_BOARDCAST_ACTION_NAME = "com.norrebex.cloudvideo.PNS_NOTIFICATION";
    String CUSTOM_GROUP_MODIFICATION_INFO = "customGroupModificationInfo";
    String CUSTOM_GROUP_MODIFICATION_MOMENT = "moment";
    String CUSTOM_GROUP_MODIFICATION_MISSED_CALL = "missedCall";
    String CUSTOM_GROUP_MODIFICATION_ALL_CALL = "allCall";
    String CUSTOM_GROUP_MODIFICATION_MEMBER_REQUEST = "customGroupModificationMemberRequest";
}
