/*
 * Robolectric tests of live broadcasting as the main screen starts it through
 * CloudVideoJavascriptInterface. The cases are a host going online, counting guests and stopping;
 * a host with a wrong room password staying offline; a viewer being counted on entry and removed
 * on exit or back; and a viewer screen closing for a room whose host has stopped. Each test signs
 * in with its own phone number and checks server state directly through AUMSInteractive's live
 * calls. Screen text is polled through await, with suppliers that return null until the expected
 * text appears.
 */
package com.norrebex.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.live.LiveHostActivity;
import com.norrebex.cloudvideo.common.activity.live.LiveViewerActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.util.CloudVideoJavascriptInterface;
import com.norrebex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

/** The live jobs: the H5 page of the main screen calls window.cloudVideo, the stand-in holds the rooms. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {
    /**
     * Stream URLs point at StandInServer on the loopback address and its default port; each test
     * appends its own room's .ts file name.
     */
    private static final String UPLOAD = "http://127.0.0.1:" + StandInServer.DEFAULT_PORT + "/live/";

    /** The phone's user, signed up before and logged in once, the app started with that login: the main screen. */
    private static Activity mainScreen(String tel) throws Exception {
        return Start.savedLogin(tel).get(1);
    }

    /** Screens.awaitValue for at most 100 steps of 200 ms looper time. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        return Screens.awaitValue(100, Duration.ofMillis(200), value);
    }

    private static boolean online(String roomId) {
        // Reads the host-online flag straight from the server, not from the screen.
        return AUMSInteractive.getInstance().live.getLiveStatus(roomId, null).isHostOnline();
    }

    @Test
    public void hostBroadcastsSeesItsGuestsAndStops() throws Exception {
        Activity main = mainScreen("13917200001");
        new CloudVideoJavascriptInterface(main).hostEnterLive(UPLOAD + "7001.ts", "7001", "live7001", "lv7001pw");
        // The cast expects the screen that follows the main screen to be the host's live screen.
        LiveHostActivity host = (LiveHostActivity) Screens.follow(main);
        TextView guests = host.findViewById(R.id.guestCountTextView);
        // the signed heartbeat, sent again with the live server's time difference, puts the room online
        assertTrue(await(() -> online("7001")));
        assertEquals("0人正在参与", await(() -> guests.getText().toString().equals("0人正在参与") ? "0人正在参与" : null));

        // A second phone number joins room 7001 through the server directly; the test treats
        // result 0 as success, and the host's count then rises to one.
        assertEquals(0, AUMSInteractive.getInstance().live.joinWatchLive("13917200002", "2", "5101", "7001", null).getResult());
        assertEquals("1人正在参与", await(() -> guests.getText().toString().equals("1人正在参与") ? "1人正在参与" : null));

        host.findViewById(R.id.stopImage).performClick();
        // The host screen is already finishing right after the click, while the success toast is
        // awaited afterwards.
        assertTrue(host.isFinishing());
        assertEquals("停止直播成功", await(() -> "停止直播成功".equals(ShadowToast.getTextOfLatestToast()) ? "停止直播成功" : null));
        assertFalse(online("7001"));
    }

    @Test
    public void aWrongRoomPasswordKeepsTheRoomOffline() throws Exception {
        Activity main = mainScreen("13917200011");
        new CloudVideoJavascriptInterface(main).hostEnterLive(UPLOAD + "7003.ts", "7003", "live7003", "wrongpw");
        LiveHostActivity host = (LiveHostActivity) Screens.follow(main);
        TextView guests = host.findViewById(R.id.guestCountTextView);
        await(() -> guests.getText().toString().equals("0人正在参与"));
        // Idles the looper for 4 seconds and then sleeps 300 ms of real time, so work due in that
        // span has run before the room is checked as still offline.
        Screens.idle(Duration.ofSeconds(4));
        Thread.sleep(300);
        assertFalse(online("7003"));
        assertEquals("0人正在参与", guests.getText().toString());
    }

    @Test
    public void viewerWatchesCountsAndLeaves() throws Exception {
        Activity main = mainScreen("13917200021");
        String me = AppConfig.getInstance(main).getUserGUID();
        // the host's phone broadcasts
        assertEquals(0, AUMSInteractive.getInstance().live.hostKeepLive("live7002", "lv7002pw", "7002", null).getResult());
        new CloudVideoJavascriptInterface(main).watchLive(UPLOAD + "7002.ts", "村晚直播", "主播二", "7002", me, "2", "5101");
        LiveViewerActivity viewer = (LiveViewerActivity) Screens.follow(main);
        assertEquals("村晚直播", ((TextView) viewer.findViewById(R.id.liveTitle)).getText().toString());
        TextView guests = viewer.findViewById(R.id.liveGuestCount);
        assertEquals("1人参与", await(() -> guests.getText().toString().equals("1人参与") ? "1人参与" : null));

        viewer.findViewById(R.id.exitImage).performClick();
        assertTrue(viewer.isFinishing());
        // The exit button must bring the server's guest count for 7002 back to 0; the Integer
        // wrapper matches the boxed value that await returns.
        assertEquals(Integer.valueOf(0), await(() -> AUMSInteractive.getInstance().live.getLiveStatus("7002", null).getGuestCount() == 0 ? 0 : null));

        // leaving by the back key is counted too
        new CloudVideoJavascriptInterface(main).watchLive(UPLOAD + "7002.ts", "村晚直播", "主播二", "7002", me, "2", "5101");
        LiveViewerActivity again = (LiveViewerActivity) Screens.follow(main);
        TextView count = again.findViewById(R.id.liveGuestCount);
        assertEquals("1人参与", await(() -> count.getText().toString().equals("1人参与") ? "1人参与" : null));
        again.onBackPressed();
        assertEquals(Integer.valueOf(0), await(() -> AUMSInteractive.getInstance().live.getLiveStatus("7002", null).getGuestCount() == 0 ? 0 : null));
    }

    @Test
    public void aRoomWhoseHostEndedTheBroadcastCloses() throws Exception {
        Activity main = mainScreen("13917200031");
        String me = AppConfig.getInstance(main).getUserGUID();
        // The host goes online and stops before the viewer opens, so the viewer finds the
        // broadcast ended and finishes itself with the toast checked below.
        AUMSInteractive.getInstance().live.hostKeepLive("live7002", "lv7002pw", "7002", null);
        AUMSInteractive.getInstance().live.stopLive("live7002", "lv7002pw", "7002", null);
        new CloudVideoJavascriptInterface(main).watchLive(UPLOAD + "7002.ts", "村晚直播", "主播二", "7002", me, "2", "5101");
        LiveViewerActivity viewer = (LiveViewerActivity) Screens.follow(main);
        assertTrue(await(viewer::isFinishing));
        assertEquals("主播已下线,直播结束.", ShadowToast.getTextOfLatestToast());
    }
}
