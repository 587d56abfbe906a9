/*
 * Polls a notification server in the background and broadcasts status changes to the rest of the
 * app. onStartCommand starts at most one worker thread, guarded by the service's monitor. The
 * worker waits for a stored user GUID, then polls about once a second while the app is in the
 * foreground. sendNotification pushes each new result into StateMachine and broadcasts it. After
 * more than 30 failed polls in a row it broadcasts null and blocks in reLogin. A code-7 result, a
 * password error or an interrupted re-login ends the worker. onDestroy sets a flag and interrupts
 * the thread. The worker clears its own field on exit, so a later start command can launch a new
 * one.
 */
package com.norrebex.cloudvideo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.util.Constant;
import com.norrebex.util.ELog;

public class GetNotificationService extends Service {
    /**
     * Worker thread, or null when none runs. It is read and written under the service's monitor,
     * so onStartCommand creates at most one and the worker clears it as it ends.
     */
    private Thread thread = null;
    /**
     * onDestroy sets this before interrupting. The polling loops check it because their sleep
     * catches do not restore the interrupt status, so after an interrupted sleep this flag is what
     * stops them.
     */
    private boolean needExitThread = false;
    private static final String TAG = "GetNotificationService";

    /**
     * Updates the shared StateMachine first, then broadcasts the same object under the "data"
     * extra. A null argument is broadcast unchanged, and setPackage limits delivery to receivers
     * in this app.
     */
    private void sendNotification(GetNotificationResult n) {
        StateMachine.getInstance().updateNotification(n);
        Intent intent = new Intent(Constant.PNS_NOTIFICATION_BOARDCAST_ACTION_NAME);
        intent.setPackage(getPackageName());
        intent.putExtra("data", (GetNotificationResult) n);
        sendBroadcast(intent);
    }

    /**
     * Retries login every 5 s with the stored name, password and device token, and skips the
     * attempt while the app is in the background. It returns on result 0 or 5 and retries any
     * other result or a null one. It returns null only once the worker thread is interrupted.
     */
    private LoginResult reLogin() {
        LoginResult r = null;
        while (!thread.isInterrupted()) {
					/* check background state */
            boolean background = StateMachine.getInstance().isBackground();
            if (!background) {
                // Credentials and token are reread from AppConfig on every attempt, so values
                // changed while retrying are picked up.
                r = CPNSInteractive.getInstance().login(AppConfig.getInstance(GetNotificationService.this).getUserLoginName(), AppConfig.getInstance(GetNotificationService.this).getUserLoginPassword(), AppConfig.getInstance(this).getDeviceToken());
                if (r != null && r.getResult() == 0) {
                    ELog.i(TAG, "re-login success");
                    return r;
                } else if (r != null && r.getResult() == 5) {
                    ELog.i(TAG, "password error");
                    return r;
                }
            }
            // Restoring the interrupt in the catch lets the while condition see it and return
            // null, which the worker treats as the signal to exit.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                /* nothing */
                Thread.currentThread().interrupt();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ELog.i(TAG, "onStartCommand");
        synchronized (this) {
            // Repeated start commands while a worker runs do nothing beyond the super call.
            if (thread == null) {
                thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        GetNotificationResult lastResult = null;
                        String userGUID = null;
                        Log.d("Notifications", "run");

                        // Waits in 1 s steps until AppConfig holds a non-empty user GUID. The GUID
                        // read here is kept for the whole run, even across a re-login.
                        while (!thread.isInterrupted() && !needExitThread) {
                            userGUID = AppConfig.getInstance(GetNotificationService.this).getUserGUID();
                            if (userGUID != null && !userGUID.isEmpty()) {
                                break;
                            }
                            ELog.i(TAG, "userGUID is null");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                /* nothing */
                            }
                        }

                        // Counts consecutive failed polls, and any successful poll resets it.
                        // Example: with 1 s sleeps, the 31st failure in a row (count 31 > 30)
                        // triggers a re-login, roughly half a minute after polling started
                        // failing.
                        int getNotificationFailedCount = 0;
                        while (!thread.isInterrupted() && !needExitThread) {
                            GetNotificationResult r = null;

							/* step1. check background state */
                            boolean background = StateMachine.getInstance().isBackground();
                            // While in the background no request is sent and the failure count
                            // stays unchanged.
                            if (background) {
                                try {
                                    ELog.d(TAG, "in background");
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    /* nothing */
                                }
                                continue;
                            }

							/* step2. get notification from PNS */
                            r = CPNSInteractive.getInstance().getNotification(
                                    userGUID, lastResult != null, AppConfig.getInstance(GetNotificationService.this).getDeviceToken());
                            // The boolean sent with the request is false on the first poll and
                            // again after a re-login, and true once a result has been kept. A null
                            // reply and a non-zero result both count as failures.
                            if (r == null || r.getResult() != 0) {
                                ++getNotificationFailedCount;
                                // Result 7 never triggers a re-login; it falls through to step 3,
                                // which reports it and ends the task.
                                if (getNotificationFailedCount > 30 && (r == null || r.getResult() != 7)) {
									/* get notification failed too many times. */
									ELog.w(TAG, "get notification from PNS failed too many times, try re-login");
									/* send null notification, means unknown */
                                    sendNotification(null);
                                    // Blocks this thread until login succeeds, reports a password
                                    // error, or the thread is interrupted.
                                    LoginResult loginResult = reLogin();
                                    /* LoginResult.getResult() maybe 0 or 5(which means error password). */
                                    if (loginResult != null && loginResult.getResult() == 0) {
									/* reset lastResult or else the old GUID is used. */
                                        lastResult = null;
                                        // Resetting the count prevents a second re-login on the
                                        // very next failure.
                                        getNotificationFailedCount = 0;
                                    } else if (loginResult != null && loginResult.getResult() == 5) {
                                        ELog.i(TAG, "password error and exit");
                                        // A result built with code 5 lets receivers tell a
                                        // password error apart from the null status broadcast just
                                        // before.
                                        r = new GetNotificationResult();
                                        r.setResult(5);
                                        sendNotification(r);
                                        break;
                                    } else {
                                        // reLogin returned null, which only happens once the
                                        // thread was interrupted.
                                        ELog.i(TAG, "exit");
										/* exit */
                                        break;
                                    }
                                }
                            } else {
                                getNotificationFailedCount = 0;
                            }

                            // Broadcasts only a successful poll whose hash code differs from the
                            // last broadcast one, or the first success. Identical results polled
                            // every second produce no broadcasts.
                            if (getNotificationFailedCount == 0 && r != null && r.getResult() == 0 && (lastResult == null || !r.getHashCode().equals(lastResult.getHashCode()))) {
                                ELog.d(TAG, "PNS notification changed " + r);
                                lastResult = r;
                                sendNotification(lastResult);
                            }

							/* step3. process result */
                            if (r != null && r.getResult() == 7) {
								/* account login other place */
                                ELog.w(TAG, "account login other place, exit task");
                                // The code-7 result is broadcast before the loop ends, so
                                // receivers learn why polling stopped.
                                sendNotification(r);
                                break;
                            }

							/* step4. wait a moment */
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                /* nothing */
                            }
                        }

						/* reach here, if is because of thread is interrupted, or exit code. */
                        synchronized (GetNotificationService.this) {
                            // Cleared under the same monitor onStartCommand uses, so a start
                            // command arriving after this point creates a new worker.
                            thread = null;
                        }
                    }
                });
                thread.start();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        ELog.i(TAG, "onDestroy");
        synchronized (this) {
            if (thread != null) {
                // The flag goes first because a loop woken from sleep by this interrupt drops the
                // interrupt status and relies on the flag to stop.
                needExitThread = true;
                thread.interrupt();
            }
        }
        super.onDestroy();
    }
}
