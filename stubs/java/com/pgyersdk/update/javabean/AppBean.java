// Stand-in for the update-check SDK's release bean; only the members the app uses. The stand-in
// never finds an update, so it never hands one out.
package com.pgyersdk.update.javabean;

public class AppBean {
    private String versionCode;
    private String versionName;
    private String downloadURL;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    @Override
    public String toString() {
        return "AppBean{versionCode=" + versionCode + ", versionName=" + versionName + ", downloadURL=" + downloadURL + "}";
    }
}
