/*
 * Tests the app's camera features under Robolectric: live view with turning, keepalive and
 * snapshot, talk-back, playback of a day, alarm messages, the public camera and the one-key alarm,
 * plus the server rules behind them. Most UI tests log a new user in with savedLogin and bind the
 * user to BOX in openCameraList, then follow the screens each tap starts through awaitStarted.
 * They check what the camera received through Cameras.seen and Cameras.heard. Those records are
 * shared by the whole class, so each test takes their size first and compares only what comes
 * after. Screen capture works through allowScreenCapture, which returns a projection, and
 * ShadowMirroredScreen, which gives each captured image a grey RGBA plane; mirrorScreen draws into
 * the capture's reader.
 */
package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.Start;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.MessageCenterActivity;
import com.norrebex.cloudvideo.common.activity.monitor.BackSowingActivity;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.LiveVideoPlayerActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMAlarmInfoEntity;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcGetReviewRangeResult;
import com.norrebex.cloudvideo.csInteractive.csm.entity.CSMIpcStartPlayResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.Cameras;
import com.norrebex.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Live view, talk, playback, alarms and the public camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraJobsTest.ShadowMirroredScreen.class)
public class CameraJobsTest {
    /**
     * The password for every new login made by savedLogin.
     */
    private static final String PASSWORD = "cam12345";
    /** The data file's box with its cameras: 书房 (recorded 08:00–20:00 daily, PTZ) and 阳台 (no recordings). */
    private static final String BOX = "BN5101000015";
    private static final String CAMERA = "IPC5101000015A";
    private static final String OTHER_CAMERA = "IPC5101000015B";
    /** The public camera ServiceFragment names. */
    private static final String PUBLIC_CAMERA = "34228888888888888881";
    /**
     * Starts at a value from the clock, so runs against the same server use different numbers: a
     * nanoTime ending in 437 gives 43700, and newTel formats 15000000 + 43700 as "13915043700",
     * with later calls counting up from there.
     */
    private static int next = (int) (System.nanoTime() % 1000) * 100;

    private String guid;

    private static String newTel() {
        return "139" + String.format("%08d", 15000000 + next++);
    }

    /**
     * Storage and audio are granted for every test.
     */
    @Before
    public void grantPermissions() {
        // what the user granted on earlier screens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** A registered user's saved login: the splash logs in and opens the main tabs, which this returns. */
    private Activity savedLogin() throws Exception {
        // Keeps the new user's guid for binding and for checking signalling, and returns the
        // second screen the splash started.
        guid = Screens.logIn(newTel(), PASSWORD);
        return Start.laterRun().get(1);
    }

    /** Runs the main looper until the condition holds (background calls answer through it). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Passes 100 to Screens.await along with the condition.
        Screens.await(what, 100, condition);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // String.valueOf turns a missing toast into "null", so the check does not throw before any
        // toast is shown.
        await("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The signalling of a talk on the live view (keeps left out: they come every 10 s). */
    private static List<String> talkSignalling(int before) {
        // A copy, because seenSince returns a view of the shared list, and removing keeps from
        // that view would remove them from the camera's record.
        List<String> seen = new ArrayList<>(seenSince(CAMERA, before));
        seen.removeIf("keep"::equals);
        return seen;
    }

    /** What the camera got from here on (one server serves the whole class). */
    private static List<String> seenSince(String sn, int before) {
        List<String> seen = Cameras.seen(sn);
        // A subList view from the index taken before the test, so only what this test caused is
        // compared.
        return seen.subList(before, seen.size());
    }

    /** Opens the screen of the class that from starts (other starts, like a permission request, are passed over). */
    private static <T extends Activity> T awaitStarted(Activity from, Class<T> cls) throws InterruptedException {
        // Each await round drains every screen started so far and skips intents with no component
        // or of another class; skipped intents are used up and cannot be found later.
        Intent[] found = new Intent[1];
        await(cls.getSimpleName(), () -> {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null;
                    next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Opens the matching intent as a screen through Screens.open.
        return Screens.open(cls, found[0]);
    }

    private static boolean shows(ImageView view, int drawable) {
        // Compares the resource id the current drawable was made from, which is how the play and
        // pause icons are told apart.
        return shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    private static String playing() {
        // The URL the player last opened, read from a system property, or an empty string when
        // nothing has played.
        return System.getProperty("standin.AVPlayer.playUrl", "");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single event with down time equal to event time and no meta state, recycled once
        // dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap on the screen (no view takes it): the live view's controls show. */
    private static void tapScreen(Activity activity) {
        long now = SystemClock.uptimeMillis();
        // Sent to the activity itself, not to a view, so it reaches the activity's own touch
        // handling.
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * 看家宝 → 家庭监控 with this phone bound to the box (as scanning its QR code left it) and today's SMS check passed:
     * the camera list, once its rows (书房, 阳台) show.
     */
    private FimalyMonitorActivity openCameraList() throws Exception {
        Activity main = savedLogin();
        // The bind, the check time set to now and the FIRST_OPEN_LH flag put the app where the
        // camera list opens directly; the idle lets the tab switch run before img_family is
        // tapped.
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, guid).getResult());
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis());
        SPUtils.saveBoolean("FIRST_OPEN_LH", true);
        main.findViewById(R.id.second_layout).performClick();
        Screens.idle(Duration.ZERO);
        main.findViewById(R.id.img_family).performClick();
        FimalyMonitorActivity monitor = awaitStarted(main, FimalyMonitorActivity.class);
        ListView list = monitor.findViewById(R.id.lv_fimaly_monitor);
        // Waits for both rows in the adapter, then populates the list so its child views exist for
        // getChildAt.
        await("the camera rows", () -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        return monitor;
    }

    /** The camera list's row of 书房. */
    private static View studyRow(FimalyMonitorActivity monitor) {
        // Fails at once if 书房 is not the first row, since every test taps row 0.
        View row = ((ListView) monitor.findViewById(R.id.lv_fimaly_monitor)).getChildAt(0);
        assertEquals("书房", ((TextView) row.findViewById(R.id.tv_community_info)).getText().toString());
        return row;
    }

    /**
     * The host's part of a screen capture, which Robolectric's images lack: an image of the reader a capture's virtual
     * display mirrors the screen into has one RGBA plane, the mirrored screen (grey).
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class ShadowMirroredScreen extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            // Four bytes per pixel, so a width of 480 gives a row stride of 1920 bytes; the whole
            // buffer is filled with 0x80, which makes every channel mid-grey.
            int rowStride = getWidth() * 4;
            ByteBuffer screen = ByteBuffer.allocateDirect(rowStride * getHeight());
            while (screen.hasRemaining()) {
                screen.put((byte) 0x80);
            }
            // Rewound so the reader starts at the first pixel and not at the end the fill loop
            // left.
            screen.rewind();
            return new Image.Plane[] {new Image.Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 4;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return screen;
                }
            }};
        }
    }

    /** The system's screen-capture dialog, allowed: the projection it hands back (a binder as the system's). */
    private static void allowScreenCapture(Activity screen) {
        // Takes the consent request the screen started for a result and answers it as the system
        // would, with RESULT_OK and a projection binder.
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        Binder binder = new Binder();
        IMediaProjection projection = new IMediaProjection() {
            public void start(IMediaProjectionCallback callback) {
            }

            public void stop() {
            }

            public boolean canProjectAudio() {
                return false;
            }

            public boolean canProjectVideo() {
                return true;
            }

            public boolean canProjectSecureVideo() {
                return false;
            }

            public int applyVirtualDisplayFlags(int flags) {
                return flags;
            }

            public void registerCallback(IMediaProjectionCallback callback) {
            }

            public void unregisterCallback(IMediaProjectionCallback callback) {
            }

            public ActivityOptions.LaunchCookie getLaunchCookie() {
                return null;
            }

            public int getTaskId() {
                return -1;
            }

            public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {
            }

            public void setTaskId(int taskId) {
            }

            public boolean isValid() {
                return true;
            }

            public void notifyVirtualDisplayCreated(int displayId) {
            }

            public IBinder asBinder() {
                return binder;
            }
        };
        // Attaching the interface to the binder lets the binder resolve to this projection inside
        // the same process.
        binder.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, new Intent().putExtras(extras));
    }

    /** The system mirrors the screen into the surface of the screen's capture (its image reader). */
    private static void mirrorScreen(Activity screen) {
        // Reads the screen's private mImageReader by reflection, then fills one frame grey and
        // posts it, so the capture has an image to save.
        ImageReader reader = ReflectionHelpers.getField(screen, "mImageReader");
        Canvas canvas = reader.getSurface().lockCanvas(null);
        canvas.drawColor(Color.GRAY);
        reader.getSurface().unlockCanvasAndPost(canvas);
    }

    /** The row of 书房 tapped in the camera list: its live view, once the stream shows. */
    private LiveVideoPlayerActivity openLiveView(FimalyMonitorActivity monitor) throws Exception {
        ListView list = monitor.findViewById(R.id.lv_fimaly_monitor);
        // The URL is taken before the screen opens, so the await sees a new stream and not one
        // left by an earlier test.
        list.performItemClick(studyRow(monitor), 0, 0);
        String before = playing();
        LiveVideoPlayerActivity live = awaitStarted(monitor, LiveVideoPlayerActivity.class);
        allowScreenCapture(live);
        // The stream counts as shown only when the URL changed, names this camera's live path and
        // the progress view is gone.
        await("the live stream", () -> !playing().equals(before) && playing().contains("/live/" + CAMERA + "/")
                && live.findViewById(R.id.my_progress).getVisibility() == View.GONE);
        // the controls hide after 5 s; a tap brings them back
        Screens.idle(Duration.ofSeconds(5));
        tapScreen(live);
        Screens.idle(Duration.ofMillis(100));
        return live;
    }

    @Test
    public void watchingACameraLiveKeepsTurnsAndStopsTheSession() throws Exception {
        // Snapshot of the camera's record so that only this test's signalling is checked.
        int before = Cameras.seen(CAMERA).size();
        FimalyMonitorActivity monitor = openCameraList();
        LiveVideoPlayerActivity live = openLiveView(monitor);
        View joystick = live.findViewById(R.id.joystick_view);
        assertEquals(View.VISIBLE, joystick.getVisibility());
        // held up, the camera turns up; let go, it stops
        touch(joystick, MotionEvent.ACTION_DOWN, joystick.getWidth() / 2f, 1);
        await("the camera turning", () -> seenSince(CAMERA, before).contains("ptzCtrl up"));
        touch(joystick, MotionEvent.ACTION_UP, joystick.getWidth() / 2f, 1);
        await("the camera turned", () -> seenSince(CAMERA, before).contains("ptzCtrl stop"));
        // Ten seconds of looper time so the screen sends a keep.
        Screens.idle(Duration.ofSeconds(10));
        await("a keep", () -> seenSince(CAMERA, before).contains("keep"));

        // a snapshot, stored as the row's thumbnail
        tapScreen(live);
        live.findViewById(R.id.screenshot).performClick();
        Screens.idle(Duration.ofMillis(60));
        mirrorScreen(live);
        awaitToast("截图已经成功保存到相册");
        // The snapshot is expected at the path AppConfig gives for this screen and the id passed,
        // as a non-empty .png.
        File thumbnail = new File(AppConfig.getInstance(null).getVideoDeviceID(live, "51010000200151"));
        assertTrue(thumbnail.getName().endsWith(".png") && thumbnail.length() > 0);
        tapScreen(live);
        View exit = live.findViewById(R.id.exitImage);
        assertEquals(View.VISIBLE, exit.getVisibility());
        exit.performClick();
        await("the session stopped", () -> seenSince(CAMERA, before).contains("stopPlay"));
        assertTrue(live.isFinishing());
        // The exact order and count matter: one start, a turn and its stop, a single keep, then
        // the stop.
        assertEquals(List.of("startPlay", "ptzCtrl up", "ptzCtrl stop", "keep", "stopPlay"), seenSince(CAMERA, before));

        // back on the list, the row shows the snapshot
        shadowOf((ListView) monitor.findViewById(R.id.lv_fimaly_monitor)).populateItems();
        View row = studyRow(monitor);
        // the window lays the row out and draws it
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        row.getViewTreeObserver().dispatchOnPreDraw();
        ImageView shown = row.findViewById(R.id.img_community);
        await("the row's thumbnail", () -> shown.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void theCallButtonOfTheTalkBarRingsTheBox() throws Exception {
        // This test needs only start, talk and stop; keeps come on a timer and are left out
        // through talkSignalling.
        int before = Cameras.seen(CAMERA).size();
        LiveVideoPlayerActivity live = openLiveView(openCameraList());
        live.findViewById(R.id.iv_talk_back).performClick();
        View call = live.findViewById(R.id.liveVideoPlayerCallOn);
        await("the call button", () -> call.getVisibility() == View.VISIBLE);
        call.performClick();
        // the box's own poll shows the call ringing
        await("the box rings", () -> {
            GetNotificationResult.VideoCallStatus ringing = CPNSInteractive.getInstance()
                    .getNotification(BOX, true, "").getVideoCallStatus();
            return ringing != null && guid.equals(ringing.getHostId()) && "calling".equals(ringing.getGuestStatus());
        });
        assertTrue(live.isFinishing());
        assertEquals(List.of("startPlay", "startTalk", "stopTalk"), talkSignalling(before));
    }

    @Test
    public void holdingTheTalkButtonStreamsG711ToTheCamera() throws Exception {
        // the microphone hears a tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    audio[offset + i] = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 8000));
                }
                try {
                    Thread.sleep(Math.max(1, size / 8));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        int before = Cameras.seen(CAMERA).size();
        // Snapshot of the audio bytes the camera already holds.
        int heardBefore = Cameras.heard(CAMERA).length;
        LiveVideoPlayerActivity live = openLiveView(openCameraList());
        live.findViewById(R.id.iv_talk_back).performClick();
        await("the talk bar", () -> live.findViewById(R.id.ll_talk_back_down).getVisibility() == View.VISIBLE);
        View speak = live.findViewById(R.id.talk_back_speak);
        touch(speak, MotionEvent.ACTION_DOWN, 1, 1);
        await("the voice at the camera", () -> voiced(heardSince(heardBefore)));
        touch(speak, MotionEvent.ACTION_UP, 1, 1);
        live.findViewById(R.id.talk_back_close).performClick();
        await("the talk stopped", () -> seenSince(CAMERA, before).contains("stopTalk"));
        assertEquals(List.of("startPlay", "startTalk", "stopTalk"), talkSignalling(before));

        byte[] heard = heardSince(heardBefore);
        // Every complete 163-byte packet must start with '$', 0 and 0xA0.
        for (int p = 0; p + 163 <= heard.length; p += 163) {
            assertEquals('$', heard[p]);
            assertEquals(0, heard[p + 1]);
            assertEquals((byte) 0xA0, heard[p + 2]);
        }
        assertEquals(View.GONE, live.findViewById(R.id.ll_talk_back_down).getVisibility());
    }

    private static byte[] heardSince(int before) {
        byte[] heard = Cameras.heard(CAMERA);
        return Arrays.copyOfRange(heard, before, heard.length);
    }

    /** A 163-byte packet ('$', G.711A, 0xA0) whose A-law samples are not silence (0xD5). */
    private static boolean voiced(byte[] audio) {
        // Scans bytes 3 to 162 of each full packet; any byte other than 0xD5 or 0x55 counts as
        // voice, and a trailing partial packet is ignored.
        for (int p = 0; p + 163 <= audio.length; p += 163) {
            for (int i = p + 3; i < p + 163; i++) {
                if (audio[i] != (byte) 0xD5 && audio[i] != (byte) 0x55) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The row's 回看, a day picked in the date dialog and 确定: the playback screen. */
    private BackSowingActivity playBack(LocalDate day) throws Exception {
        FimalyMonitorActivity monitor = openCameraList();
        // The date dialog's DatePicker is found by searching its view tree; its months count from
        // zero, hence the minus one.
        studyRow(monitor).findViewById(R.id.rel_huikan).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        DatePicker date = find(picker.getWindow().getDecorView(), DatePicker.class);
        date.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.findViewById(R.id.tv_finish).performClick();
        BackSowingActivity back = awaitStarted(monitor, BackSowingActivity.class);
        // The playback screen asks for screen capture as the live view does, so the same answer is
        // given.
        allowScreenCapture(back);
        return back;
    }

    /**
     * Depth-first search in tree order that returns the first view of the class, the root
     * included, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playingBackADayPausesResumesAndStops() throws Exception {
        int before = Cameras.seen(CAMERA).size();
        // The ISO form yyyy-MM-dd, as the server's start signal shows it.
        String day = LocalDate.now().minusDays(1).toString();
        BackSowingActivity back = playBack(LocalDate.now().minusDays(1));
        View ruler = back.findViewById(R.id.timeRule);
        await("the day's recordings", () -> ruler.getVisibility() == View.VISIBLE);
        // the ruler starts at the first recording (08:00); drag it one hour on, to 09:00
        float hour = 80 * back.getResources().getDisplayMetrics().density;
        touch(ruler, MotionEvent.ACTION_DOWN, 200, 10);
        touch(ruler, MotionEvent.ACTION_MOVE, 200 - hour, 10);
        touch(ruler, MotionEvent.ACTION_UP, 200 - hour, 10);
        back.findViewById(R.id.iv_xs).performClick();
        await("the recording plays", () -> playing().contains("/review/" + CAMERA + "/"));

        ImageView play = back.findViewById(R.id.iv_play);
        // The button shows pause while playing and play while paused, so its icon tells the state.
        await("the pause button", () -> shows(play, R.drawable.back_pause));
        play.performClick();
        await("paused", () -> shows(play, R.drawable.back_play));
        play.performClick();
        await("resumed", () -> shows(play, R.drawable.back_pause));
        back.findViewById(R.id.screenshot).performClick();
        Screens.idle(Duration.ofMillis(60));
        mirrorScreen(back);
        awaitToast("截图已经成功保存到相册");
        Screens.idle(Duration.ofSeconds(10));
        await("a keep", () -> seenSince(CAMERA, before).contains("keep"));
        back.findViewById(R.id.switchCameraImage).performClick();
        await("the screen closed", back::isFinishing);
        // The start runs from the dragged 09:00 to the end of the day's recording at 20:00.
        assertEquals(List.of("startPlay " + day + "T09:00:00 " + day + "T20:00:00", "pause", "resume", "keep",
                "stopPlay"), seenSince(CAMERA, before));
    }

    private static List<CSMAlarmInfoEntity> alarms() {
        // A null alarm list counts as empty.
        List<CSMAlarmInfoEntity> list = CSMInteractive.getInstance().getAlarmList("", BOX, "1", "1000").getAlarmList();
        return list == null ? new ArrayList<>() : list;
    }

    private static CSMAlarmInfoEntity alarm(long id) {
        // Returns null for an id the server no longer has, which is how a deletion is checked.
        for (CSMAlarmInfoEntity alarm : alarms()) {
            if (alarm.getId() == id) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm row that shows the time (HH:mm:ss). */
    private static View row(MessageCenterActivity center, String time) {
        RecyclerView list = center.findViewById(R.id.recyclerview);
        // Measures and lays the list out at 480 by 2000 so its rows are bound; only rows laid out
        // are searched, and a missing time fails the test.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (time.equals(((TextView) row.findViewById(R.id.tv_time)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no alarm at " + time);
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks the confirm button of the latest dialog, which the delete and mark-read steps
        // open.
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    /** The camera list's title icon: the alarm messages of the box. */
    private MessageCenterActivity openAlarms() throws Exception {
        FimalyMonitorActivity monitor = openCameraList();
        // The title's right icon opens the alarm messages.
        monitor.findViewById(R.id.iv_right2).performClick();
        return awaitStarted(monitor, MessageCenterActivity.class);
    }

    @Test
    public void alarmMessagesAreReadDeletedAndPlayed() throws Exception {
        int before = Cameras.seen(CAMERA).size();
        MessageCenterActivity center = openAlarms();
        TextView title = center.findViewById(R.id.title_imv);
        // The count in the title is the number of alarms the screen loaded.
        await("the alarms", () -> "报警消息（4）".equals(title.getText().toString()));
        View clipRow = row(center, "11:30:00");
        assertEquals("遮挡侦测", ((TextView) clipRow.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("书房", ((TextView) clipRow.findViewById(R.id.tv_source)).getText().toString());

        center.findViewById(R.id.btn_editor).performClick();
        row(center, "22:00:00").performClick();
        // Deleting the 22:00 row must remove alarm 1504 from the server.
        center.findViewById(R.id.btn_delete).performClick();
        confirm();
        await("three alarms left", () -> "报警消息（3）".equals(title.getText().toString()));
        assertEquals(null, alarm(1504));

        center.findViewById(R.id.btn_editor).performClick();
        row(center, "10:00:00").performClick();
        center.findViewById(R.id.select_read).performClick();
        confirm();
        await("1501 read", () -> alarm(1501).isRead());
        // the screen's reply to the marking ends edit mode: only then does a tap play
        TextView editor = center.findViewById(R.id.btn_editor);
        // While edit mode is on, a row tap selects instead of playing, so the test waits for the
        // editor button to read 编辑 again.
        await("edit mode ended", () -> "编辑".equals(editor.getText().toString()));

        // the clip of 1502 plays in the live view
        row(center, "11:30:00").performClick();
        LiveVideoPlayerActivity clip = awaitStarted(center, LiveVideoPlayerActivity.class);
        // The alarm's clip plays straight from the server, so no start signal reaches the camera.
        assertEquals("rtsp://" + StandInServer.start().address() + "/clip/REC01/IPC5101000015A_20250302113000.mp4",
                playing());
        await("1502 read", () -> alarm(1502).isRead());
        clip.findViewById(R.id.exitImage).performClick();

        // 1501 has no clip: the recording around it plays back
        row(center, "10:00:00").performClick();
        awaitStarted(center, BackSowingActivity.class);
        await("the recording plays", () -> playing().contains("/review/" + CAMERA + "/"));
        // With no clip, playback runs from 15 s before the alarm at 10:00:00 to 45 s after it,
        // 09:59:45 to 10:00:45; it is the only start the camera saw in this test.
        assertEquals(List.of("startPlay 2025-03-02T09:59:45 2025-03-02T10:00:45"), seenSince(CAMERA, before));
    }

    @Test
    public void thePublicCameraOfTheServiceTabPlays() throws Exception {
        Activity main = savedLogin();
        // Switches to the tab with the public camera's banner, which is tapped once its image has
        // loaded.
        main.findViewById(R.id.voice_layout).performClick();
        Screens.idle(Duration.ZERO);
        ImageView banner = main.findViewById(R.id.img_community);
        await("the banner", () -> banner.getDrawable() != null);
        main.findViewById(R.id.img_family).performClick();
        LiveVideoPlayerActivity live = (LiveVideoPlayerActivity) Screens.follow(main);
        await("the public camera", () -> playing().contains("/live/" + PUBLIC_CAMERA + "/"));
        // The public camera must have received exactly one start, and its live view hides talk and
        // one-key alarm.
        assertEquals(List.of("startPlay"), Cameras.seen(PUBLIC_CAMERA));
        // no talk, screenshot or alarm for the public camera
        tapScreen(live);
        assertEquals(View.GONE, live.findViewById(R.id.iv_talk_back).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.iv_yjbj).getVisibility());
    }

    @Test
    public void oneKeyAlarmFromTheLiveViewReachesTheAlarmCentre() throws Exception {
        LiveVideoPlayerActivity live = openLiveView(openCameraList());
        live.findViewById(R.id.iv_yjbj).performClick();
        // The alarm icon opens a popup; the iv_hz choice is expected to send an alarm recorded as
        // the guid, 1 and the box.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.iv_hz).performClick();
        awaitToast("报警成功!");
        assertEquals(List.of(guid + " 1 " + BOX), Cameras.oneKeyAlarms());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aSessionTheServerNoLongerKnowsIsRefused() throws Exception {
        savedLogin();
        // A live start has no time range; pausing it is refused, and once stopped the session
        // refuses keep, talk and a second stop.
        CSMIpcStartPlayResult play = CSMInteractive.getInstance().ipcStartPlay(CAMERA, guid, BOX, null, null);
        assertEquals(0, play.getResult());
        // a live view does not pause
        assertEquals(1, CSMInteractive.getInstance().ipcPausePlay(play.getSessionId()).getResult());
        assertEquals(0, CSMInteractive.getInstance().ipcStopPlay(play.getSessionId()).getResult());
        assertEquals(1, CSMInteractive.getInstance().ipcKeepPlay(play.getSessionId()).getResult());
        assertEquals(1, CSMInteractive.getInstance().startTalk(play.getSessionId()).getResult());
        assertEquals(1, CSMInteractive.getInstance().ipcStopPlay(play.getSessionId()).getResult());
        // a camera of another box, and turning a camera without PTZ
        CSMIpcStartPlayResult other = CSMInteractive.getInstance().ipcStartPlay(CAMERA, guid, "51010100005049", null, null);
        assertEquals(1, other.getResult());
        assertEquals(1, CSMInteractive.getInstance().ptzCtrl(OTHER_CAMERA, "up").getResult());
    }

    @Test
    public void aOneKeyAlarmOfAnUnknownKindOrBoxIsRefused() throws Exception {
        savedLogin();
        // Kind "9" and an unknown box are both refused, and no alarm for this user is recorded.
        assertEquals(1, ENAVInteractive.getInstance().CreateAlarmDetail(guid, "9", BOX).getResult());
        assertEquals(1, ENAVInteractive.getInstance().CreateAlarmDetail(guid, "1", "BN0000000000").getResult());
        assertTrue(Cameras.oneKeyAlarms().stream().noneMatch(alarm -> alarm.startsWith(guid)));
    }

    @Test
    public void noRecordingThatDayShowsNoPlayback() throws Exception {
        // Tomorrow has no recording, so the screen says so, and playing with no range chosen asks
        // for one first.
        BackSowingActivity back = playBack(LocalDate.now().plusDays(1));
        awaitToast("该摄像头暂无回看录像");
        back.findViewById(R.id.iv_xs).performClick();
        assertEquals("请先选择回看时间段!", ShadowToast.getTextOfLatestToast());
        // a playback outside the recordings is refused
        String day = LocalDate.now().minusDays(1).toString();
        // 21:00 to 22:00 lies after the day's recording, which ends at 20:00, so the start is
        // refused, and OTHER_CAMERA reports no slices at all.
        assertEquals(1, CSMInteractive.getInstance().ipcStartPlay(CAMERA, guid, BOX, day + "T21:00:00",
                day + "T22:00:00").getResult());
        CSMIpcGetReviewRangeResult none = CSMInteractive.getInstance().ipcGetReviewRange(OTHER_CAMERA, BOX,
                day + "T00:00:00", day + "T23:59:59");
        assertEquals(0, none.getSliceCount());
    }

    @Test
    public void anAlarmWithoutRecordingSaysSo() throws Exception {
        MessageCenterActivity center = openAlarms();
        TextView title = center.findViewById(R.id.title_imv);
        await("the alarms", () -> title.getText().toString().startsWith("报警消息"));
        // 1503 of 阳台, which records nothing
        row(center, "03:10:00").performClick();
        awaitToast("该摄像头暂无回看录像");
        for (Intent next = shadowOf(center).getNextStartedActivity(); next != null;
                next = shadowOf(center).getNextStartedActivity()) {
            assertEquals(null, next.getComponent());
        }
    }
}
