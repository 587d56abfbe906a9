/*
 * Wraps a main-looper Handler in an Executor and turns it into one shared RxJava Scheduler. Every
 * task is posted, so it runs later even when scheduled from the main thread.
 */
package com.solvetra.family.config.camera.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * 在 Android 主线程上执行的 RxJava Scheduler (observeOn 用)。
 */
public class AndroidScheduler {
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
