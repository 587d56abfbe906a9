// Stand-in for the push SDK's local-notification bean; only the members the app uses.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String title;
    private String content;
    private long notificationId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }
}
