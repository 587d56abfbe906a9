// Stand-in for the second push SDK's local-message bean; only the members the app uses.
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title;
    private String content;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
