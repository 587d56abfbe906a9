/*
 * Carries an event made of a MsgId and a payload of any type T. Both setters return the same
 * instance, so calls can be chained, as in new Message<>().setMsg_id(...).setData(...).
 */
package com.norrebex.cloudvideo.common.bean;

public class Message<T> {
    /**
     * These per-instance ints hold 0 to 15, the same numbers as the ordinals of the matching MsgId
     * constants; adding or reordering enum constants without updating them breaks that match.
     */
    public int MSG_SCAN_HEALTHWALK = 0;
    //呼叫视频
    public int CALL_VIDEO =1;
    //提示视频
    public int TIP_VIDEO = 2;
    //取消收藏
    public int CANEL_COLLECT = 3;
    //收藏好友
    public int COLLECT_FRIDENT = 4;

    public int REFRESH_FRIDENT = 5;
    public int REFRESH_FRIDENT_RED =6;
    public int REFRESH_WEB = 7;

    public int MODIFY_NAME = 8;

    public int MODIFY_HEAD = 9;

    public int RED_POINT = 10;
    public int RED_POINT_GONE = 11;
    public int RED_POINT_MAIN = 12;
    public int POINT_MAIN_UN = 13;

    public int HIDE_BOTTOM_TAB = 14;
    public int SHOW_BOTTOM_TAB = 15;



    /**
     * Stays null until setMsg_id is called, and getMsg_id returns it as is.
     */
    private Message.MsgId msg_id;

    private T data;

    public enum MsgId {
        MSG_SCAN_HEALTHWALK,
        //呼叫视频
        CALL_VIDEO,
        //提示视频
        TIP_VIDEO,
        //取消收藏
        CANEL_COLLECT,
        //收藏好友
        COLLECT_FRIDENT,

        REFRESH_FRIDENT,

        REFRESH_FRIDENT_RED,

        REFRESH_WEB,

        MODIFY_NAME,

        MODIFY_HEAD,

        RED_POINT,

        RED_POINT_GONE,

       RED_POINT_MAIN,

        POINT_MAIN_UN,

        HIDE_BOTTOM_TAB,

        SHOW_BOTTOM_TAB
    }

    public Message.MsgId getMsg_id() {
        return msg_id;
    }

    public Message setMsg_id(Message.MsgId msg_id) {
        this.msg_id = msg_id;
        return this;
    }

    public T getData() {
        return data;
    }

    public Message setData(T data) {
        this.data = data;
        return this;
    }
}
