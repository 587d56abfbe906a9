// Stand-in for the update-check SDK's release bean; only the members the app uses: a published
// build that the update check found newer than the installed one.
package com.pgyersdk.update.javabean;

public class AppBean {
    private String versionCode;
    private String versionName;
    private String downloadURL;

    public AppBean(String versionCode, String versionName, String downloadURL) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadURL = downloadURL;
    }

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
