/*
 * Drives the app's meeting flows end to end under Robolectric, each starting from the screen or
 * message where a user would begin it, against the server that StandInServer runs on the loopback
 * port. Helpers set up the users: other() signs up and logs in another phone over a raw socket,
 * me() logs in this phone's user, and hosted() starts a meeting through CSMInteractive. next()
 * takes the activity intents the app queued, resolves implicit ones through the package manager
 * and opens the match, while startPoll() starts GetNotificationService from its queued intent.
 * Results are read back as the server reports them, through statusOf() and attendance(). The
 * singletons StateMachine and AppConfig persist across tests, so freshProcess resets them, and
 * stopPoll destroys any service a test started.
 */
package com.norrebex.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.meeting.MeetingActivity;
import com.norrebex.cloudvideo.common.activity.meeting.MeetingCallActivity;
import com.norrebex.cloudvideo.common.activity.meeting.MeetingEventPopup;
import com.norrebex.cloudvideo.common.activity.meeting.MeetingMainActivity;
import com.norrebex.cloudvideo.common.activity.meeting.NewMeetingActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CallTipActivity;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.GetMeetingRecord;
import com.norrebex.cloudvideo.csInteractive.meeting.MeetingInteractive;
import com.norrebex.cloudvideo.jpush.JPushNotificationManager;
import com.norrebex.cloudvideo.services.GetNotificationService;

import com.norrebex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The meeting jobs, each from where its user starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    /**
     * Controller of the GetNotificationService that startPoll built; it stays null in tests that
     * never call startPoll.
     */
    private ServiceController<GetNotificationService> poll;

    @Before
    public void freshProcess() {
        // one app process per test: no call mode or monitors left from the previous one, no area given yet
        StateMachine.getInstance().reset();
        // An empty area makes the account look unassigned, which newMeetingRingsTheChosenGuests
        // relies on to see 新建 refused; tests that need an area set it themselves.
        AppConfig.getInstance(app()).setAreaId("");
        // With call mode off at the start, the isInCallMode assertion in
        // runningMeetingJoinedFromTheList can only pass because of that test's own join.
        StateMachine.getInstance().leaveCallMode();
    }

    @After
    public void stopPoll() {
        // Destroying the service stops it from polling into the next test, which reuses the same
        // singletons.
        if (poll != null) {
            poll.destroy();
        }
    }

    private static Application app() {
        // The application Robolectric builds for the current test; shadowOf on it exposes the
        // queued started activities and services and lets permissions be granted.
        return RuntimeEnvironment.getApplication();
    }

    /** One request to the stand-in from another phone (its own client: raw UTF-8 query, as the app sends). */
    private static JSONObject request(String pathAndQuery) throws Exception {
        // Expects the server to be listening already; other() calls Screens.register first, and
        // register calls StandInServer.start before any request is sent.
        try (Socket socket = new Socket("127.0.0.1", StandInServer.DEFAULT_PORT)) {
            // An HTTP/1.0 request with no headers; readAllBytes on the next line returns only when
            // the server closes the connection, so the whole answer is read.
            socket.getOutputStream().write(("GET " + pathAndQuery + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            String answer = new String(socket.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            // Cuts at the first '{' to skip the status line and headers; an answer with no '{'
            // gives substring(-1), which throws StringIndexOutOfBoundsException.
            return new JSONObject(answer.substring(answer.indexOf('{')));
        }
    }

    /** A user signed up and logged in on that user's own phone: its GUID. */
    private static String other(String tel) throws Exception {
        // Registration uses a CPNSInteractive of its own (Screens.phone), so the identify code
        // limit of the phone's client is left untouched.
        Screens.register(tel, Start.PASSWORD);
        // This login goes over the socket, not through CPNSInteractive.getInstance(), whose login
        // sets AppConfig's user name and TEL; this phone's user therefore stays as me() left it.
        // The empty deviceToken matches the "" that statusOf sends for users other than this
        // phone's.
        return request("/cpns_v3/TAPI/loginForMobile?userId=" + tel + "&password=" + Start.PASSWORD + "&deviceToken=")
                .getString("userGUID");
    }

    /**
     * The phone's user, signed up before: logged in once (LoginActivity saved the login and its GUID), then the app
     * started again with that login saved (the splash opens the main tabs): its GUID.
     */
    private static String me(String tel) throws Exception {
        String guid = Screens.logIn(tel, Start.PASSWORD);
        Start.laterRun();
        return guid;
    }

    /** Runs the notification service the splash asked for, as the system would. */
    private void startPoll() {
        // Each getNextStartedService call removes one intent from the queue, so intents queued
        // ahead of the notification service are dropped.
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            if (GetNotificationService.class.getName().equals(i.getComponent().getClassName())) {
                // create followed by startCommand with flags 0 and startId 1 delivers a first
                // start, as the system does when a service is started.
                poll = Robolectric.buildService(GetNotificationService.class, i).create().startCommand(0, 1);
                return;
            }
        }
        // Reached only when the queue held no intent for the service, i.e. no screen asked for it.
        throw new AssertionError("the notification service was not started");
    }

    /** Opens the next screen of that class the app started (an implicit intent resolved as the system does). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        // awaitValue repeats this search for up to 150 steps, running the main looper between
        // them, so screens started from later callbacks are still found.
        Intent intent = Screens.awaitValue(() -> {
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                // An implicit intent has no component. resolveActivity matches it against the
                // manifest, and setClassName makes it explicit so the class comparison and
                // Screens.open can use it; an unresolved one stays null and is skipped.
                if (i.getComponent() == null) {
                    ResolveInfo info = app().getPackageManager().resolveActivity(i, 0);
                    if (info != null) {
                        i.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    }
                }
                // Intents for other classes are consumed here and lost, so a later next() call
                // cannot open a screen that was skipped before it.
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    return i;
                }
            }
            // Returning null makes awaitValue sleep, run the looper and look again.
            return null;
        });
        assertNotNull("no " + cls.getSimpleName() + " started", intent);
        return Screens.open(cls, intent);
    }

    /** What the user's getNotification poll reports of the user's meeting (as that user's phone, with its device token,
     * sees it). */
    private static GetNotificationResult.MeetingCallStatus statusOf(String guid) {
        // The phone's own user asks with the device token stored in AppConfig. Any other GUID, for
        // example the host in most tests, asks with "", as it logged in through other().
        String token = guid.equals(AppConfig.getInstance(app()).getUserGUID()) ? AppConfig.getInstance(app()).getDeviceToken() : "";
        // getMeetingCallStatus can be null for a user with no meeting, which
        // newMeetingRingsTheChosenGuests asserts before the meeting is created.
        return CPNSInteractive.getInstance().getNotification(guid, false, token).getMeetingCallStatus();
    }

    private static String attendance(String guid, String of) {
        // Scans the host's view of the meeting for user of. Null means no status, no user array or
        // an unlisted user; joiningByHostWithAWrongPasswordIsRefused relies on that for a refused
        // join.
        GetNotificationResult.MeetingCallStatus status = statusOf(guid);
        if (status != null && status.getUserStatusArr() != null) {
            for (GetNotificationResult.UserStatus user : status.getUserStatusArr()) {
                if (user.getUserId().equals(of)) {
                    return user.getAttendanceStatus();
                }
            }
        }
        return null;
    }

    /** A meeting another user hosts, started from that user's phone: its serial number. */
    private static String hosted(String host, String guests, String interactPassword, String watchPassword) {
        // The title 村务会 is what the list and history tests later read back. guests is one string,
        // "" when the meeting has no invitees.
        return CSMInteractive.getInstance().meetingStart(host, host, "singleSpeaker", "1", "3", "5000", "村务会",
                guests, "1", interactPassword, watchPassword, "", "").getMeetingSerialNumber();
    }

    /** Row i of a list as the screen lays it out. */
    private static View row(ListView list, int i) {
        // A ListView creates its row views only during layout, so without this measure and layout
        // getChildAt would return null. With 1600 px of height and the list laid out from its top,
        // child i is adapter row i for these short lists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(i);
    }

    /** The guest accepts the meeting from its phone; its poll opens the meeting screen, which joins. */
    private MeetingCallActivity acceptedAndJoined(String host, String guid, String sn) throws Exception {
        // The guest accepts through the API directly, not through any screen.
        CSMInteractive.getInstance().acceptMeeting(guid, sn);
        // The poll starts after the accept, so its answers already carry the accepted invitation
        // that opens the meeting screen.
        startPoll();
        grantCameraAndMicrophone();
        MeetingCallActivity call = next(MeetingCallActivity.class);
        // The returned value is not checked here; callers go on once the host sees the guest
        // joined or the 150 steps run out.
        Screens.awaitValue(() -> "joined".equals(attendance(host, guid)));
        return call;
    }

    private static void grantCameraAndMicrophone() {
        // Grants the runtime permissions on the shadow application; each test grants them before
        // the meeting screen is opened.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private static void touch(Activity activity) {
        // ACTION_DOWN at (10, 10) with zero times; the tests touch the call screen before tapping
        // its controls.
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void runningMeetingJoinedFromTheList() throws Exception {
        String host = other("13917100002");
        String guid = me("13917100001");
        String sn = hosted(host, guid, "1111", "2222");
        MeetingMainActivity main = Screens.open(MeetingMainActivity.class, new Intent());
        ListView list = main.findViewById(R.id.meeting_list);
        // Waits until the adapter holds more than one row before reading row 0.
        Screens.awaitValue(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals("村务会", ((TextView) row(list, 0).findViewById(R.id.textMeetingTitle)).getText().toString());
        assertEquals("会议进行中,未加入", ((TextView) row(list, 0).findViewById(R.id.textMyStatus)).getText().toString());
        // the next polls keep the list's adapter, and with it the scroll position
        ListAdapter shown = list.getAdapter();
        // Expected to time out: 30 steps of 100 ms looper time (about 3 s, plus 1.5 s of real
        // sleep) let several polls arrive. assertSame then shows that none of them replaced the
        // adapter.
        Screens.awaitValue(30, Duration.ofMillis(100), () -> list.getAdapter() != shown);
        assertSame(shown, list.getAdapter());

        // Tapping the running meeting asks for confirmation, and the positive button joins it.
        list.performItemClick(row(list, 0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // awaitValue yields null if 150 steps pass without a join, so assertEquals fails with
        // null.
        assertEquals("joined", Screens.awaitValue(() -> "joined".equals(attendance(host, guid)) ? "joined" : null));

        // The poll starts only after the join, and its answers open the call screen.
        startPoll();
        grantCameraAndMicrophone();
        MeetingCallActivity call = next(MeetingCallActivity.class);
        assertEquals(sn, statusOf(guid).getMeetingSerialNumber());
        assertTrue(StateMachine.getInstance().isInCallMode());
        call.finish();
    }

    @Test
    public void newMeetingRingsTheChosenGuests() throws Exception {
        String guest = other("13917000002");
        // A second registered user gives the area list its second row, 用户0090.
        other("13917000090");
        String guid = me("13917000001");
        // before the area admin gives the account its area, 新建 is refused
        MeetingMainActivity before = Screens.open(MeetingMainActivity.class, new Intent());
        before.findViewById(R.id.ib_right).performClick();
        // Before the area is given, the 新建 button answers with this toast and opens nothing.
        assertEquals("无管理员权限", ShadowToast.getTextOfLatestToast());
        before.finish();
        // aumsUser names this phone's login, and together with area 5101 it is what makes 新建
        // visible and working on the screen opened next.
        AppConfig.getInstance(app()).setAumsUser("{\"user\":\"13917000001\"}");
        AppConfig.getInstance(app()).setAreaId("5101");
        MeetingMainActivity main = Screens.open(MeetingMainActivity.class, new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ib_right).getVisibility());
        main.findViewById(R.id.ib_right).performClick();
        NewMeetingActivity pick = next(NewMeetingActivity.class);
        ListView list = pick.findViewById(R.id.lv_info);
        // the area's phones (its registered users but this one) and its set-top box
        Screens.awaitValue(() -> list.getAdapter().getCount() == 2);
        // Row names come from Screens.register: "用户" plus tel.substring(7), so "13917000002" gives
        // 用户0002.
        assertEquals("用户0002", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
        assertEquals("用户0090", ((TextView) row(list, 1).findViewById(R.id.text)).getText().toString());
        ((CheckBox) row(list, 0).findViewById(R.id.checkedView)).setChecked(true);
        pick.findViewById(R.id.ib_right).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editMeetingName)).setText("防汛会");
        ((EditText) dialog.findViewById(R.id.editMeetPassword1)).setText("1234");
        ((EditText) dialog.findViewById(R.id.editMeetPassword2)).setText("1234");
        // Both passwords are 1234; the submit is refused with the toast below, and no meeting
        // reaches the guest.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("围观密码和交互密码不能一样", ShadowToast.getTextOfLatestToast());
        assertNull(statusOf(guest));

        ((EditText) dialog.findViewById(R.id.editMeetPassword2)).setText("5678");
        dialog.findViewById(R.id.btn_submit).performClick();
        // Waits until the guest's poll reports a meeting; its status is calling until the guest
        // answers.
        GetNotificationResult.MeetingCallStatus ringing = Screens.awaitValue(() -> statusOf(guest));
        assertEquals("calling", ringing.getMainStatus());
        assertEquals("防汛会", ringing.getMeetingTitle());
        assertEquals(guid, ringing.getHostId());
        // The creator, this phone's user, is already joined while the guest is still being called.
        assertEquals("joined", statusOf(guid).getMainStatus());
    }

    @Test
    public void invitationAcceptedByTheTipThenTakenPartAndLeft() throws Exception {
        String host = other("13917100012");
        String guid = me("13917100011");
        String sn = hosted(host, guid, "1111", "2222");
        startPoll();
        // The poll reports the invitation, and the app answers it with CallTipActivity.
        CallTipActivity tip = next(CallTipActivity.class);
        // The inviter's name is the host's registered name: "13917100012" gives 用户0012.
        assertEquals("用户0012邀请你进行视频会议", ((TextView) tip.findViewById(R.id.callTitle)).getText().toString());
        tip.findViewById(R.id.acceptButton).performClick();
        assertTrue(Screens.awaitValue(tip::isFinishing));
        // The tip only accepts; joining is left to the meeting screen, so the server sees accept
        // here.
        assertEquals("accept", attendance(host, guid));

        // the poll's accept opens the meeting screen, which joins; joined starts the streams and the heartbeat
        grantCameraAndMicrophone();
        MeetingCallActivity call = next(MeetingCallActivity.class);
        assertEquals("joined", Screens.awaitValue(() -> "joined".equals(attendance(host, guid)) ? "joined" : null));
        // 16 s of looper time lets the screen's timed work run several times. The real sleep gives
        // background answers time to arrive, and the last idle delivers what they posted; the
        // screen must still be open afterwards.
        Screens.idle(Duration.ofSeconds(16));
        Thread.sleep(500);
        Screens.idle(Duration.ofMillis(100));
        assertTrue(!call.isFinishing());

        // Touches the screen before tapping its hang-up control.
        touch(call);
        call.findViewById(R.id.meeting_hangup).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A guest is asked whether to leave (退出); the host's dialog in
        // hostSwitchesSpeakerKicksRecordsAndEndsTheMeeting asks to dissolve (解散).
        assertEquals("您确定要退出会议", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.awaitValue(call::isFinishing));
        assertEquals("left", attendance(host, guid));
        // After leaving, the guest's poll still reports the same meeting.
        assertEquals(sn, statusOf(guid).getMeetingSerialNumber());
    }

    @Test
    public void pushedInvitationRejected() throws Exception {
        String host = other("13917100022");
        String guid = me("13917100021");
        String sn = hosted(host, guid, "1111", "2222");
        // Delivers the push custom message straight to the manager, as a received push would. The
        // meeting serial number travels as meetingCallId, and the names here differ from the
        // registered 用户0022.
        JPushNotificationManager.getInstance().processCustomMessage(app(), "{\"majorType\":\"meetingCall\","
                + "\"minorType\":\"invite\",\"meetingCallId\":\"" + sn + "\",\"alert\":\"用户100022\",\"hostName\":\"用户100022\"}");
        MeetingEventPopup popup = next(MeetingEventPopup.class);
        // The popup shows hostName from the message, 用户100022, not the host's registered name.
        assertEquals("用户100022邀请你加入视频会议", ((TextView) popup.findViewById(R.id.textViewMsg)).getText().toString());
        popup.findViewById(R.id.meeting_event_reject).performClick();
        assertTrue(Screens.awaitValue(popup::isFinishing));
        // Rejecting the popup is recorded for the host as busy.
        assertEquals("busy", attendance(host, guid));
    }

    @Test
    public void pushedInvitationAcceptedJoinsTheMeeting() throws Exception {
        String host = other("13917100072");
        String guid = me("13917100071");
        String sn = hosted(host, guid, "1111", "2222");
        JPushNotificationManager.getInstance().processCustomMessage(app(), "{\"majorType\":\"meetingCall\","
                + "\"minorType\":\"invite\",\"meetingCallId\":\"" + sn + "\",\"alert\":\"用户0072\",\"hostName\":\"用户0072\"}");
        MeetingEventPopup popup = next(MeetingEventPopup.class);
        grantCameraAndMicrophone();
        popup.findViewById(R.id.meeting_event_accept).performClick();
        // Checked without waiting: the accept tap finishes the popup at once.
        assertTrue(popup.isFinishing());
        // Accepting from the popup opens MeetingActivity, not MeetingCallActivity.
        MeetingActivity meeting = next(MeetingActivity.class);
        assertEquals("accept", Screens.awaitValue(() -> "accept".equals(attendance(host, guid)) ? "accept" : null));

        // the poll's accept reaches the meeting screen, which joins
        startPoll();
        assertEquals("joined", Screens.awaitValue(() -> "joined".equals(attendance(host, guid)) ? "joined" : null));
        assertTrue(!meeting.isFinishing());
    }

    @Test
    public void guestAsksToSpeakAndIsKickedOff() throws Exception {
        String host = other("13917100032");
        String guid = me("13917100031");
        String sn = hosted(host, guid, "1111", "2222");
        MeetingCallActivity call = acceptedAndJoined(host, guid, sn);
        Screens.idle(Duration.ofSeconds(2));

        touch(call);
        call.findViewById(R.id.meeting_speech).performClick();
        // Reads entry 1 of the host's user array as the guest's entry.
        assertTrue(Screens.awaitValue(() -> statusOf(host).getUserStatusArr().get(1).isSpeechRequest()));

        // The host keeps the meeting before the kick; result 0 means accepted.
        assertEquals(0, MeetingInteractive.getInstance().keep(host, "", sn).getResult());
        assertEquals(0, CSMInteractive.getInstance().kickoffMeeting(host, "", sn, guid).getResult());
        assertTrue(Screens.awaitValue(call::isFinishing));
        // a kicked guest can neither come back nor keep the meeting
        assertEquals(1, CSMInteractive.getInstance().joinMeeting(guid, host, "", sn).getResult());
        assertEquals(1, MeetingInteractive.getInstance().keep(guid, "", sn).getResult());
    }

    @Test
    public void theHostEndingTheMeetingClosesItForTheGuest() throws Exception {
        String host = other("13917100082");
        String guid = me("13917100081");
        String sn = hosted(host, guid, "1111", "2222");
        MeetingCallActivity call = acceptedAndJoined(host, guid, sn);
        // only the host can end it
        assertEquals(1, CSMInteractive.getInstance().stopMeeting(guid, host, sn).getResult());
        assertEquals(0, CSMInteractive.getInstance().stopMeeting(host, host, sn).getResult());
        assertTrue(Screens.awaitValue(call::isFinishing));
        // an ended meeting takes no one back
        assertEquals(1, CSMInteractive.getInstance().joinMeeting(guid, host, "", sn).getResult());
    }

    @Test
    public void hostSwitchesSpeakerKicksRecordsAndEndsTheMeeting() throws Exception {
        String guest = other("13917100042");
        String guid = me("13917100041");
        // The roles are reversed here: this phone's user hosts and the other phone is the guest.
        String sn = hosted(guid, guest, "1111", "2222");
        CSMInteractive.getInstance().acceptMeeting(guest, sn);
        // The guest accepts and joins through the API, so the host's call screen already has a
        // member to act on.
        CSMInteractive.getInstance().joinMeeting(guest, guid, "", sn);
        startPoll();
        grantCameraAndMicrophone();
        MeetingCallActivity call = next(MeetingCallActivity.class);
        Screens.idle(Duration.ofSeconds(2));

        touch(call);
        // Opens the member list; row 0 is the host and row 1 the guest.
        call.findViewById(R.id.meeting_list).performClick();
        ListView members = call.findViewById(R.id.lv_speech);
        members.performItemClick(row(members, 1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.awaitValue(() -> statusOf(guest).getUserStatusArr().get(1).getSpeeching()));
        // Tapping the same row again, now that the guest is speaking, offers the kick on the
        // negative button.
        members.performItemClick(row(members, 1), 1, 1);
        AlertDialog kick = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("踢出会议", kick.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        kick.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("kickOff", Screens.awaitValue(() -> "kickOff".equals(attendance(guid, guest)) ? "kickOff" : null));

        touch(call);
        touch(call);
        // Two touches, then full screen, then the on-air control; the 5 option starts recording
        // with the toast below.
        call.findViewById(R.id.meeting_full).performClick();
        call.findViewById(R.id.meetingOnAir).performClick();
        call.findViewById(R.id.MeetingOnAirTime5).performClick();
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast());
        // the start's answer turns the button to its stop icon: only then does a tap stop
        ImageView onAir = call.findViewById(R.id.meetingOnAir);
        // Up to 200 steps: the stop icon shows only once the server has answered the start.
        Screens.await("recording", () -> shadowOf(onAir.getDrawable()).getCreatedFromResId() == R.drawable.onair_off);
        call.findViewById(R.id.meetingOnAir).performClick();
        assertEquals("停止录制", Screens.awaitValue(() -> "停止录制".equals(ShadowToast.getTextOfLatestToast()) ? "停止录制" : null));
        // The guest's first page of records, 30 per page, lists the meeting under its serial
        // number once recording stops.
        GetMeetingRecord records = CSMInteractive.getInstance().getMeetingRecord(guest, 1, 30);
        assertNotNull(records.getMeetingRecordInfos().get(sn));

        call.findViewById(R.id.meeting_hangup).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要解散会议", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.awaitValue(call::isFinishing));
        // After the host dissolves the meeting, the guest's poll reports an end time.
        assertNotNull(statusOf(guest).getEndTime());
    }

    @Test
    public void historyRecordPlayedAndMeetingHostedAgain() throws Exception {
        String guest = other("13917100052");
        String guid = me("13917100051");
        String sn = hosted(guid, guest, "1111", "2222");
        // Records and then ends the meeting, so the history tab has exactly one entry for it.
        CSMInteractive.getInstance().startRecord(guid, sn, "11111", 300000);
        CSMInteractive.getInstance().stopMeeting(guid, guid, sn);
        AppConfig.getInstance(app()).setAumsUser("{\"user\":\"13917100051\"}");
        AppConfig.getInstance(app()).setAreaId("5101");

        MeetingMainActivity main = Screens.open(MeetingMainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.tab_address);
        // Tab 1 is the history list; the list asserted on here only fills after this tab is
        // selected.
        tabs.getTabAt(1).select();
        ListView history = main.findViewById(R.id.meetingHistoryList);
        Screens.awaitValue(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        // Extra looper time so the row's views are bound before they are read.
        Screens.idle(Duration.ofMillis(500));
        assertEquals("村务会", ((TextView) row(history, 0).findViewById(R.id.textMeetingHistoryItemMeetingName)).getText().toString());

        history.performItemClick(row(history, 0), 0, 0);
        // Item 1 of the row's dialog plays the record, and item 0, used below, hosts the meeting
        // again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        LiveVideoPlayerActivity player = next(LiveVideoPlayerActivity.class);
        // The record's URL names the meeting as "meeting_" followed by its serial number.
        assertTrue(player.getIntent().getStringExtra("playUrl").contains("meeting_" + sn));

        history.performItemClick(row(history, 0), 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        GetNotificationResult.MeetingCallStatus again = Screens.awaitValue(() -> {
            GetNotificationResult.MeetingCallStatus s = statusOf(guest);
            // A status with a different serial number shows that a new meeting was started rather
            // than the old one being reported.
            return s != null && !sn.equals(s.getMeetingSerialNumber()) ? s : null;
        });
        assertEquals("calling", again.getMainStatus());
        assertEquals("村务会", again.getMeetingTitle());
    }

    @Test
    public void joiningByHostWithAWrongPasswordIsRefused() throws Exception {
        String host = other("13917100062");
        String guid = me("13917100061");
        // A meeting with no invitees, to be joined by the host's number and a password instead.
        hosted(host, "", "1111", "2222");
        grantCameraAndMicrophone();
        // Mode 2 joins by host number; 9999 matches neither 1111 nor 2222.
        Intent join = new Intent().putExtra("mode", 2).putExtra("meetingHost", host).putExtra("meetingPassword", "9999");
        MeetingActivity meeting = Screens.open(MeetingActivity.class, join);
        assertTrue(Screens.awaitValue(meeting::isFinishing));
        assertEquals("加入会议失败", ShadowToast.getTextOfLatestToast());
        // A refused join leaves the user off the host's list entirely.
        assertNull(attendance(host, guid));

        // the watch password lets the same user in as an onlooker
        MeetingActivity watching = Screens.open(MeetingActivity.class, join.putExtra("meetingPassword", "2222"));
        assertEquals("joined", Screens.awaitValue(() -> attendance(host, guid)));
        assertTrue(!watching.isFinishing());
    }
}
