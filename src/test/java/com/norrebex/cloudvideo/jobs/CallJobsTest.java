/*
 * Drives the phone app's video-call features under Robolectric and checks both the screens and the
 * server's state. Each test registers new users through Phones and sets up friendships and calls
 * directly with the UMS, CSM and CPNS clients. It then works the app's screens and reads the
 * result back from the server. callOf reads a call as the other user's phone sees it, and
 * historySns reads a user's call history, so each call is checked from both sides. Tests that need
 * the app to notice server changes start Phones polling, and tearDown stops polling after every
 * test so no poller carries into the next one.
 */
package com.norrebex.cloudvideo.jobs;

import static com.norrebex.cloudvideo.Screens.await;
import static com.norrebex.cloudvideo.jobs.Phones.lastToast;
import static com.norrebex.cloudvideo.jobs.Phones.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.common.activity.monitor.VideoCallsActivity;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.fragment.info.VideoMainFragment;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMVideoCallHistoryEntity;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Call history, video calls and incoming calls from the 视频通 tab, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    /**
     * The shared CSMInteractive instance, used to start, answer and end calls directly and to read
     * call history.
     */
    private final CSMInteractive csm = CSMInteractive.getInstance();

    @After
    public void tearDown() {
        // Runs after every test, including the tests that never started polling.
        Phones.stopPolling();
    }

    /** What the other user's phone learns from its own poll about its latest video call. */
    private static GetNotificationResult.VideoCallStatus callOf(String guid) {
        // Every call is a new poll, so calling this inside an await sees each status change; the
        // ringing check in videoCallToAFriend tests for a null status before using it.
        return CPNSInteractive.getInstance().getNotification(guid, true, "").getVideoCallStatus();
    }

    private static void befriend(String a, String b) {
        // The request has to exist before b can accept it; the asserted 0 makes a failed
        // acceptance stop the test during setup instead of at a later screen check.
        UMSInteractive.getInstance().addFriend(a, b, "");
        assertEquals(0, UMSInteractive.getInstance().processFriendRequest(b, a, "", true).getResult());
    }

    private static String nameOf(String tel) {
        // Builds the display name the screens are expected to show, "用户" followed by the number
        // from index 7 on; for example "13912345678" gives "用户5678".
        return "用户" + tel.substring(7);
    }

    private static Activity awaitScreen(Class<? extends Activity> cls) throws Exception {
        // A one-element array because the lambda cannot assign a local; each await round takes the
        // next started screen and keeps it only if it is a cls, so other screens started in
        // between are passed over and dropped.
        Activity[] screen = new Activity[1];
        await(cls.getSimpleName(), () -> {
            try {
                Activity next = Phones.nextScreen();
                if (cls.isInstance(next)) {
                    screen[0] = next;
                }
            } catch (ClassNotFoundException e) {
                // The lambda cannot throw a checked exception, so a missing screen class fails the
                // test as an AssertionError.
                throw new AssertionError(e);
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    private static void grantCameraAndMicrophone() {
        // Granted on the application's shadow; the tests that open the call screen call this
        // before they log in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    private List<String> historySns(String guid) {
        List<String> sns = new ArrayList<>();
        // Asks for history with the arguments 1 and 30 and keeps each entry's serial number in the
        // order returned; a null list counts as empty, so a user with no calls gives an empty
        // list.
        List<CSMVideoCallHistoryEntity> list = csm.getVideoCallHistory(guid, "", "", 1, 30).getList();
        for (CSMVideoCallHistoryEntity entry : list == null ? List.<CSMVideoCallHistoryEntity>of() : list) {
            sns.add(entry.getSn());
        }
        return sns;
    }

    /**
     * 通话记录 lists the calls made through StartVideoCall and startVideoCall with the friends' names; 添加到我的收藏
     * on a call with someone who is not a friend asks to add them first (添加好友 sends the request), on a friend's
     * call makes the friend a favourite; 删除该记录 removes the call.
     */
    @Test
    public void callHistory() throws Exception {
        String bTel = Phones.newTel();
        String b = Phones.register(bTel);
        String cTel = Phones.newTel();
        String c = Phones.register(cTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        befriend(b, me);
        // The two start methods differ in case and in how the result exposes the serial number,
        // and both are exercised: b's call is rejected and the call to c is stopped, and the later
        // call, toC, comes first in the history.
        String fromB = csm.StartVideoCall(b, "20", me, "").getSn();
        assertEquals(0, csm.rejectVideoCall(me, fromB).getResult());
        String toC = csm.startVideoCall(me, c, "1", "null").getVideoCallSerialNumber();
        assertEquals(0, csm.stopVideoCall(me, toC).getResult());
        assertEquals(List.of(toC, fromB), historySns(me));

        Activity main = Phones.savedLogin(myTel, me);
        // Page 0 of the main screen is expected to hold VideoMainFragment, whose list shows the
        // history rows.
        ListView history = Phones.page(main, 0, VideoMainFragment.class)
                .findViewById(R.id.video_call_history_records);
        await("history shown", () -> row(history, nameOf(bTel)) != null && row(history, nameOf(cTel)) != null);

        // c is not a friend, so the favourite choice opens a confirm dialog instead; its OK sends
        // a friend request, which shows up first in c's new-friend list.
        Phones.tapRow(history, nameOf(cTel));
        Phones.chooseInSheet("添加到我的收藏");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Phones.texts(ask.getWindow().getDecorView()).contains("请先添加好友"));
        ask.findViewById(R.id.btn_dialog_confirm_ok).performClick();
        await("request sent", () -> "加入好友申请已发出".equals(lastToast()));
        List<UMSUser> asked = UMSInteractive.getInstance().getNewFriendList(c, "").getList();
        assertEquals(me, asked.get(0).getUserGUID());

        // The deletion is checked both on the list and in the server's history, which must keep
        // only b's call.
        Phones.tapRow(history, nameOf(cTel));
        Phones.chooseInSheet("删除该记录");
        await("row deleted", () -> row(history, nameOf(cTel)) == null);
        assertEquals(List.of(fromB), historySns(me));

        // b is my only friend, so index 0 of my friend list is b, and getIsCollected turning 1
        // shows the favourite was stored.
        Phones.tapRow(history, nameOf(bTel));
        Phones.chooseInSheet("添加到我的收藏");
        await("favourite", () -> UMSInteractive.getInstance().getFriendList(me, "").getList().get(0)
                .getIsCollected() == 1);
    }

    /**
     * 我的好友 → a friend → 视频通话: a friend already in a call gives 对方正在通话中; else the friend's phone
     * rings, and once it answers both join, the call screen plays and sends, keeps the call, and 挂断 ends it for
     * both.
     */
    @Test
    public void videoCallToAFriend() throws Exception {
        String fTel = Phones.newTel();
        String f = Phones.register(fTel);
        String g = Phones.register(Phones.newTel());
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        befriend(f, me);
        String busy = csm.StartVideoCall(g, "20", f, "").getSn();
        grantCameraAndMicrophone();
        Activity main = Phones.savedLogin(myTel, me);
        // Polling lets the app see server-side changes such as the call being accepted.
        Phones.startPolling();
        ListView friends = Phones.page(main, 1, WeFriendsFragment.class).findViewById(R.id.lv_friends);
        await("friends shown", () -> row(friends, nameOf(fTel)) != null);

        Phones.tapRow(friends, nameOf(fTel));
        Phones.chooseInSheet(main.getString(R.string.dialog_video_call));
        await("busy", () -> "对方正在通话中，请稍后再拨".equals(lastToast()));
        // Ending g's call frees f for the second attempt.
        assertEquals(0, csm.stopVideoCall(g, busy).getResult());

        Phones.tapRow(friends, nameOf(fTel));
        Phones.chooseInSheet(main.getString(R.string.dialog_video_call));
        // Waits until f's own poll shows a call whose host is me.
        await("the friend's phone rings", () -> callOf(f) != null && me.equals(callOf(f).getHostId()));
        GetNotificationResult.VideoCallStatus ringing = callOf(f);
        assertEquals("calling", ringing.getGuestStatus());
        assertFalse(ringing.isHost());
        String sn = ringing.getVideoCallSerialNumber();
        // f accepts on the server, and the app is expected to open VideoCallsActivity in answer.
        assertEquals(0, csm.acceptVideoCall(f, sn).getResult());

        Activity call = awaitScreen(VideoCallsActivity.class);
        // My side must join first; f joins only after that, so both sides are joined before the
        // picture is checked.
        await("I joined", () -> "joined".equals(callOf(f).getHostStatus()));
        assertEquals(0, csm.joinVideoCall(f, sn).getResult());
        View play = call.findViewById(R.id.meetingPlayView);
        await("the friend's picture plays", () -> play.getVisibility() == View.VISIBLE);
        GetNotificationResult.VideoCallStatus joined = callOf(f);
        // Each side plays the other's upload: f plays the stream under sn/me and uploads under
        // sn/f.
        assertTrue(joined.getPlayUrl().endsWith("/" + sn + "/" + me));
        assertTrue(joined.getUploadUrl().endsWith("/" + sn + "/" + f));

        // Sixteen seconds of looper time, a real half-second pause for background work, then a
        // drain of what it posted; the call screen must still be open after that.
        Screens.idle(Duration.ofSeconds(16));
        Thread.sleep(500);
        Screens.idle(Duration.ZERO);
        assertFalse("the heartbeat keeps the call", call.isFinishing());

        // Back asks for confirmation, and the positive button hangs up; f's poll then shows an end
        // time.
        call.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phones.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        await("call screen closed", call::isFinishing);
        assertFalse(callOf(f).getEndTime().isEmpty());
    }

    /** 通话记录's call to a set-top box that is on opens the TV call screen, also when the answer comes after the tab has gone. */
    @Test
    public void historyCallToABoxThatIsOn() throws Exception {
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        // A stopped call to the box so that the box appears in my history.
        String sn = csm.StartVideoCall(me, "20", "BN5101000015", "").getSn();
        assertEquals(0, csm.stopVideoCall(me, sn).getResult());
        // Logs the box in through CPNS so the server sees it as on.
        CPNSInteractive.getInstance().login("02886000015", "stb000015", "");
        Activity main = Phones.savedLogin(myTel, me);
        ListView history = Phones.page(main, 0, VideoMainFragment.class).findViewById(R.id.video_call_history_records);
        await("history shown", () -> row(history, "书房机顶盒") != null);
        Phones.tapRow(history, "书房机顶盒");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 视频通话
        // Removes the VideoTopMainFragment tabs before the answer arrives; the fragment list is
        // copied because removing while iterating the live list would change it.
        FragmentManager tabs = ((FragmentActivity) main).getSupportFragmentManager();
        for (Fragment tab : new ArrayList<>(tabs.getFragments())) {
            if (tab instanceof VideoTopMainFragment) {
                tabs.beginTransaction().remove(tab).commitNow();
            }
        }
        // The TV call screen has to be opened for the box, whose id it carries in the strCurrId
        // extra.
        assertEquals("BN5101000015", awaitScreen(CallTVMainActivity.class).getIntent().getStringExtra("strCurrId"));
    }

    /** A call another user starts rings on the phone (CallTipActivity); 接听 opens the call, which ends when the caller hangs up. */
    @Test
    public void incomingCallAnswered() throws Exception {
        String bTel = Phones.newTel();
        String b = Phones.register(bTel);
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        grantCameraAndMicrophone();
        Phones.savedLogin(myTel, me);
        Phones.startPolling();

        // b calls me, and my polling brings up the ringing screen, whose title is built from b's
        // name.
        String sn = csm.StartVideoCall(b, "20", me, "").getSn();
        Activity tip = awaitScreen(CallTipActivity.class);
        assertEquals(nameOf(bTel) + "邀请你进行视频通话", ((TextView) tip.findViewById(R.id.callTitle)).getText());
        tip.findViewById(R.id.acceptButton).performClick();
        await("answered", () -> "accept".equals(callOf(b).getGuestStatus()));
        await("the tip closes", tip::isFinishing);

        Activity call = awaitScreen(VideoCallsActivity.class);
        await("I joined", () -> "joined".equals(callOf(b).getGuestStatus()));
        // the caller's picture waits while the call screen is in the background, and plays once it is back
        View play = call.findViewById(R.id.meetingPlayView);
        // Pauses the call screen before b joins; after the wait the picture must still be GONE,
        // and it must become VISIBLE only on resume.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(call);
        assertEquals(0, csm.joinVideoCall(b, sn).getResult());
        // Screens.awaitValue is given 30 and 100 ms to let the screen react before the GONE check.
        Screens.awaitValue(30, Duration.ofMillis(100), () -> play.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, play.getVisibility());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(call);
        assertEquals(View.VISIBLE, play.getVisibility());
        // b ending the call is enough to close my call screen.
        assertEquals(0, csm.stopVideoCall(b, sn).getResult());
        await("call screen closed", call::isFinishing);
    }

    /** 拒绝 turns the call down; the caller's phone sees it rejected and ended. */
    @Test
    public void incomingCallRejected() throws Exception {
        String b = Phones.register(Phones.newTel());
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Phones.savedLogin(myTel, me);
        Phones.startPolling();

        csm.StartVideoCall(b, "20", me, "");
        Activity tip = awaitScreen(CallTipActivity.class);
        tip.findViewById(R.id.rejectButton).performClick();
        // Checked with no wait: rejecting finishes the ringing screen at once, and the server then
        // records the rejection with an end time.
        assertTrue(tip.isFinishing());
        await("rejected", () -> "reject".equals(callOf(b).getGuestStatus()));
        assertFalse(callOf(b).getEndTime().isEmpty());
    }

    /** A call nobody answers is turned down by the ringing phone after 60 s (real time: the tip's Timer). */
    @Test
    public void incomingCallNotAnswered() throws Exception {
        String b = Phones.register(Phones.newTel());
        String myTel = Phones.newTel();
        String me = Phones.register(myTel);
        Phones.savedLogin(myTel, me);
        Phones.startPolling();

        csm.StartVideoCall(b, "20", me, "");
        Activity tip = awaitScreen(CallTipActivity.class);
        // The ringing screen's Timer runs on real time, not on the looper, so the test sleeps 55 s
        // for real and the await covers the rest up to 60 s.
        Thread.sleep(55000);
        await("rejected after 60 s", () -> "reject".equals(callOf(b).getGuestStatus()));
        assertTrue(tip.isFinishing());
    }

    /** checkUserOnline: online only for a user whose phone polled lately; accept, reject, stop, join and keep only for
     * the call's own sides. */
    @Test
    public void onlineAndCallRules() throws Exception {
        String polling = Phones.register(Phones.newTel());
        String silent = Phones.register(Phones.newTel());
        // Only polling polls; in this API "0" marks the user who polled and "1" the one who never
        // did.
        CPNSInteractive.getInstance().getNotification(polling, false, "");
        assertEquals("0", csm.CheckUserOnlineByArray(polling, "").getOnline());
        assertEquals("1", csm.CheckUserOnlineByArray(silent, "").getOnline());

        // With polling calling silent: a second call between them is refused; the host may not
        // accept; the guest may not join before accepting; the guest accepts; the host keeps; the
        // guest stops; after the stop, keep and reject are both refused.
        String sn = csm.StartVideoCall(polling, "20", silent, "").getSn();
        assertEquals(1, csm.StartVideoCall(silent, "20", polling, "").getResult());
        assertEquals(1, csm.acceptVideoCall(polling, sn).getResult());
        assertEquals(1, csm.joinVideoCall(silent, sn).getResult());
        assertEquals(0, csm.acceptVideoCall(silent, sn).getResult());
        assertEquals(0, csm.keepVideoCall(polling, sn).getResult());
        assertEquals(0, csm.stopVideoCall(silent, sn).getResult());
        assertEquals(1, csm.keepVideoCall(polling, sn).getResult());
        assertEquals(1, csm.rejectVideoCall(silent, sn).getResult());
    }
}
