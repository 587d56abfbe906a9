// Stand-in for the update-check SDK the app calls; only the members the app uses. register() asks
// the update service (here the stand-in server, 127.0.0.1 on port standin.port, default 18780) which
// build is published for the app's package and answers on the main thread: onUpdateAvailable() with
// that build when it is newer than the installed version code, else onNoUpdateAvailable(), or
// checkUpdateFailed() when the service can't be asked. Downloading and installing do nothing.
package com.pgyersdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.update.javabean.AppBean;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PgyUpdateManager {

    public static void downLoadApk(String downloadURL) {
    }

    public static void installApk(File file) {
    }

    public static class Builder {
        private UpdateManagerListener updateManagerListener;

        public Builder setForced(boolean forced) {
            return this;
        }

        public Builder setUserCanRetry(boolean userCanRetry) {
            return this;
        }

        public Builder setDeleteHistroyApk(boolean delete) {
            return this;
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.updateManagerListener = listener;
            return this;
        }

        public Builder setDownloadFileListener(DownloadFileListener listener) {
            return this;
        }

        public void register() {
            final UpdateManagerListener listener = updateManagerListener;
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONObject answer = check();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (answer.optBoolean("buildHaveNewVersion")) {
                                    listener.onUpdateAvailable(new AppBean(answer.optString("buildVersionNo"),
                                            answer.optString("buildVersion"), answer.optString("downloadURL")));
                                } else {
                                    listener.onNoUpdateAvailable();
                                }
                            }
                        });
                    } catch (final Exception e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.checkUpdateFailed(e);
                            }
                        });
                    }
                }
            }).start();
        }

        private static JSONObject check() throws Exception {
            // The SDK finds the app's context itself, as the app passes none.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
            URL url = new URL("http://127.0.0.1:" + Integer.getInteger("standin.port", 18780) + "/pgyer/check?packageName="
                    + app.getPackageName() + "&versionCode=" + versionCode);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            } finally {
                connection.disconnect();
            }
        }
    }
}
