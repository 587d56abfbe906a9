// Stand-in for the update-check SDK the app calls; only the members the app uses. A check always
// finds no update: register() answers onNoUpdateAvailable() on the main thread. Nothing is ever
// offered, so there is nothing to download or install.
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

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
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoUpdateAvailable();
                }
            });
        }
    }
}
