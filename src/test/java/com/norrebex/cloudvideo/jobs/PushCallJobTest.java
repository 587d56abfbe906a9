/*
 * Plays an incoming video call to a phone whose app has no screen open, with every step run in
 * order by one test. Two numbers are registered, the callee's GUID is stored as the current user,
 * and the caller starts a call through the CSM client. The call's serial number goes into a
 * broadcast shaped like a JPush custom message, which must open CallTipActivity. Its accept button
 * is then clicked, and the answer is checked through the caller's notification poll.
 */
package com.norrebex.cloudvideo.jobs;

import static com.norrebex.cloudvideo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * An incoming video call with the app in the background (no screen started in this JVM): the JPush custom message shows
 * the call tip.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCallJobTest {

    @Test
    public void incomingCallPushedInTheBackground() throws Exception {
        String bTel = Phones.newTel();
        // Registering logs each number in, which gives the client its servers before any CSM call.
        String b = Phones.register(bTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance(app).setUserGUID(me);
        // Holds only because no activity has been started in this JVM.
        assertTrue(StateMachine.getInstance().isBackground());

        CSMInteractive csm = CSMInteractive.getInstance();
        String sn = csm.StartVideoCall(b, "20", me, "").getSn();
        // The tel is 11 characters, so substring(7) keeps the last four digits: 13970001234 gives
        // 用户1234.
        String host = "用户" + bTel.substring(7);
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "{\"majorType\":\"videoCall\",\"minorType\":\"invite\","
                        + "\"videoCallId\":\"" + sn + "\",\"hostName\":\"" + host + "\",\"alert\":\"视频通话邀请\"}");
        // setPackage limits the broadcast to this app's receivers.
        app.sendBroadcast(push);
        Screens.idle(Duration.ZERO);

        // The tip is started outside any screen, so it is taken from the application's started
        // activities.
        Activity tip = Phones.nextScreen();
        assertTrue(tip instanceof CallTipActivity);
        assertEquals(host + "邀请你进行视频通话", ((TextView) tip.findViewById(R.id.callTitle)).getText());
        tip.findViewById(R.id.acceptButton).performClick();
        // The caller's poll reports the callee's answer as its guest status.
        await("answered", () -> "accept".equals(
                CPNSInteractive.getInstance().getNotification(b, true, "").getVideoCallStatus().getGuestStatus()));
        await("the tip closes", tip::isFinishing);
    }
}
