/*
 * Drives the short-video job through three screens under Robolectric, with StandInServer answering
 * the network calls. The record screen is handed a picked file through its chooser result and
 * starts the deal screen. The deal screen transcodes the file into a mobile file and a set-top-box
 * file, then starts the commit screen. The commit screen uploads both files and a cover picture.
 * Each screen starts the next for a result, and the test passes those results back by hand.
 * Helpers build a random-byte file that Robolectric's metadata retriever reports as a 5 s video,
 * build the recorder's extras, find a screen started for a result, and read uploaded files back
 * from the server.
 */
package com.norrebex.cloudvideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoCommitActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoDealActivity;
import com.norrebex.cloudvideo.common.activity.shortVideo.ShortVideoRecordActivity;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.standin.Homes;
import com.norrebex.standin.StandInServer;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** A village voice (乡音) short video picked, cut into its two versions and published to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoJobsTest {

    /** The screen of that class the activity started for a result (waited for), as the system takes it. */
    private static Intent startedForResult(Activity activity, Class<?> cls) throws InterruptedException {
        // The lambda drains the queue of activities started for a result. Entries that do not
        // match are thrown away, so a later call cannot see them. A null answer means the screen
        // has not been found yet.
        Intent intent = Screens.awaitValue(() -> {
            for (ShadowActivity.IntentForResult i = shadowOf(activity).getNextStartedActivityForResult(); i != null;
                    i = shadowOf(activity).getNextStartedActivityForResult()) {
                // Intents with no explicit component, such as the chooser, are skipped. A match is
                // made only on the full class name.
                if (i.intent.getComponent() != null && cls.getName().equals(i.intent.getComponent().getClassName())) {
                    return i.intent;
                }
            }
            return null;
        });
        // Fails the test with the simple name of the screen that never started.
        assertNotNull("no " + cls.getSimpleName() + " started", intent);
        return intent;
    }

    /** A video file on the phone, 5 s, recorded upright, with the metadata the media framework reads from it. */
    private static File video(String name) throws Exception {
        // The name keeps each test's file apart inside the Robolectric application's cache
        // directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[200000];
        // The seed is fixed at 58, so the same 200000 bytes are written on every run. Later
        // byte-for-byte comparisons rely on these contents.
        new Random(58).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        String path = file.getAbsolutePath();
        // The shadow retriever looks up metadata by this exact absolute path, so the entries must
        // be registered under the same string the screens open. A duration of 5000 ms is the 5 s
        // the tests also pass as the "duration" extra.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        // A 1280 by 720 frame stored with rotation 90 shows as 720 wide and 1280 high, which is
        // the upright case.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /** What the page that opens the recorder hands it: the short-video account and where the video goes. */
    private static Intent recorder(String userId) {
        // userType, columnId, websiteid and publishpower are passed as strings, and
        // maxVideoDuration as an int. The commit tests chain their path extras onto this same
        // intent.
        return new Intent().putExtra("userId", userId).putExtra("userType", "2").putExtra("userPassword", "")
                .putExtra("maxVideoDuration", 60).putExtra("videoUseType", "shortvideo").putExtra("columnId", "12")
                .putExtra("websiteid", "3").putExtra("publishpower", "1").putExtra("addrConfig", "")
                .putExtra("areaId", "");
    }

    /** The files the stand-in keeps whose names contain part, read back from where it serves them. */
    private static List<byte[]> kept(String part) throws Exception {
        List<byte[]> files = new ArrayList<>();
        // Goes through every name the server reports and keeps those containing part, in the order
        // fileNames gives them.
        for (String name : StandInServer.start().fileNames()) {
            if (name.contains(part)) {
                // Opens one connection per file. An HTTP/1.0 request has the server close the
                // connection after its answer, so readAllBytes ends when the response ends.
                try (Socket socket = new Socket("127.0.0.1", StandInServer.DEFAULT_PORT)) {
                    socket.getOutputStream().write(("GET /files/" + name + " HTTP/1.0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    InputStream in = socket.getInputStream();
                    byte[] answer = in.readAllBytes();
                    // ISO-8859-1 maps each byte to one char, so a char index in head is also a
                    // byte offset in answer.
                    String head = new String(answer, StandardCharsets.ISO_8859_1);
                    // Adding 4 skips the blank line itself. If the separator ends at index 34, the
                    // body starts at 38, and the rest of the answer is copied out as the file.
                    int body = head.indexOf("\r\n\r\n") + 4;
                    byte[] bytes = new byte[answer.length - body];
                    System.arraycopy(answer, body, bytes, 0, bytes.length);
                    files.add(bytes);
                }
            }
        }
        return files;
    }

    @Test
    public void pickedVideoIsCutTranscodedAndPublished() throws Exception {
        // A saved login must exist before the recorder can upload for this user.
        Start.savedLogin("13917300001");
        File picked = video("village.mp4");
        ShortVideoRecordActivity record = Screens.open(ShortVideoRecordActivity.class, recorder("sv8001"));
        // The pick button starts a chooser for a result; the check below expects it to be the
        // first intent queued.
        record.findViewById(R.id.shortVideoRecordPickFileButton).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // Hands the chooser's answer back as a file URI, as a gallery app would.
        shadowOf(record).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Receiving the picked file makes the recorder start the deal screen for a result. This
        // waits until that happens.
        Intent dealIntent = startedForResult(record, ShortVideoDealActivity.class);
        // the system starts it in the orientation its manifest entry asks for (portrait)
        ActivityController<ShortVideoDealActivity> controller = Robolectric.buildActivity(ShortVideoDealActivity.class, dealIntent);
        // Set on the activity before setup() creates it, so the screen is already in portrait when
        // it is created.
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ShortVideoDealActivity deal = controller.setup().get();
        View next = deal.findViewById(R.id.shortVideoDealNextImageButton);
        // The next button only becomes visible once the video has loaded.
        assertTrue(Screens.awaitValue(() -> next.getVisibility() == View.VISIBLE));
        assertTrue(ShadowToast.showedToast("请选择视频封面"));
        // Starts the transcode that writes both versions.
        next.performClick();

        // the transcoder writes the mobile version, then the set-top-box one, and the commit screen opens
        Intent commitIntent = startedForResult(deal, ShortVideoCommitActivity.class);
        // The assertions below expect each transcoded file to hold exactly the picked file's
        // bytes.
        byte[] original = Files.readAllBytes(picked.toPath());
        assertArrayEquals(original, Files.readAllBytes(new File(commitIntent.getStringExtra("mobileVideoPath")).toPath()));
        assertArrayEquals(original, Files.readAllBytes(new File(commitIntent.getStringExtra("stbVideoPath")).toPath()));
        ShortVideoCommitActivity commit = Screens.open(ShortVideoCommitActivity.class, commitIntent);

        ((EditText) commit.findViewById(R.id.et_title)).setText("老家的油菜花");
        // A real-time pause followed by Screens.idle lets work started when the screen opened
        // finish before commit is pressed.
        Thread.sleep(300);
        Screens.idle(Duration.ofMillis(100));
        commit.findViewById(R.id.bt_commit).performClick();
        assertTrue(Screens.awaitValue(commit::isFinishing));
        assertEquals("上传成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // Both uploaded videos carry the same marker in their names. Each must equal the picked
        // file, and only one cover picture may be kept.
        List<byte[]> versions = kept("_evmShortVideoRecord_");
        assertEquals(2, versions.size());
        assertArrayEquals(original, versions.get(0));
        assertArrayEquals(original, versions.get(1));
        assertEquals(1, kept("_evmShortVideoCut.jpg").size());

        // the published result closes the deal screen and the recorder, as each hands it back
        shadowOf(deal).receiveResult(commit.getIntent(), shadowOf(commit).getResultCode(), shadowOf(commit).getResultIntent());
        assertTrue(deal.isFinishing());
        shadowOf(record).receiveResult(deal.getIntent(), shadowOf(deal).getResultCode(), shadowOf(deal).getResultIntent());
        assertTrue(record.isFinishing());
    }

    /** Leaving the deal screen while it transcodes stops the transcode, and no commit screen opens. */
    @Test
    public void leavingDuringTheTranscodeStopsIt() throws Exception {
        // Opens the deal screen directly with a video path and the landscape flag, skipping the
        // recorder.
        Intent intent = recorder("sv8001").putExtra("videoPath", video("village.mp4").getPath()).putExtra("landscape", false);
        ActivityController<ShortVideoDealActivity> controller = Robolectric.buildActivity(ShortVideoDealActivity.class, intent);
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ShortVideoDealActivity deal = controller.setup().get();
        View next = deal.findViewById(R.id.shortVideoDealNextImageButton);
        assertTrue(Screens.awaitValue(() -> next.getVisibility() == View.VISIBLE));
        next.performClick();
        // Tears the screen down right after the click, while the transcode is running.
        controller.pause().stop().destroy();
        // Uses the longer form of awaitValue and expects no screen to be started for a result
        // during that wait.
        assertNull(Screens.awaitValue(60, Duration.ofMillis(100), () -> shadowOf(deal).getNextStartedActivityForResult()));
    }

    /** A picked file the media framework can't open, and a deal screen handed no video, each end in a message. */
    @Test
    public void aVideoThatCannotBeOpenedIsRefused() throws Exception {
        File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.mp4");
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        // Makes the shadow retriever throw for this path, as the media framework does for a file
        // that is not a video.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException("not a video"));
        Intent intent = recorder("sv8001").putExtra("videoPath", broken.getPath()).putExtra("landscape", false);
        ActivityController<ShortVideoDealActivity> controller = Robolectric.buildActivity(ShortVideoDealActivity.class, intent);
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        controller.setup();
        // The three-byte file must end in the load-failure toast.
        assertTrue(Screens.awaitValue(() -> ShadowToast.showedToast("加载视频文件失败")));

        // Here the intent has no videoPath extra, so setup alone leaves the screen finishing with
        // the parameter-error toast.
        ShortVideoDealActivity none = Robolectric.buildActivity(ShortVideoDealActivity.class, recorder("sv8001")).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void xingcunPublishedVideoIsSentToTheReviewers() throws Exception {
        // Sets MainApp's static package field to the xingcun variant, which is the case where a
        // reviewer is told of the upload.
        MainApp.mPackageNanme = "com.norrebex.cloudvideo.xingcun";
        String tel = "13917300021";
        Screens.logIn(tel, Start.PASSWORD);
        File picked = video("xingcun.mp4");
        // The picked file serves as the mobile file, the set-top-box file and the cover. The 5000
        // ms duration matches the metadata set in video().
        Intent intent = recorder("sv8001").putExtra("mobileVideoPath", picked.getPath())
                .putExtra("stbVideoPath", picked.getPath()).putExtra("videoCutPath", picked.getPath())
                .putExtra("landscape", false).putExtra("duration", 5000);
        ShortVideoCommitActivity commit = Screens.open(ShortVideoCommitActivity.class, intent);
        ((EditText) commit.findViewById(R.id.et_title)).setText("村里修路了");
        Thread.sleep(300);
        Screens.idle(Duration.ofMillis(100));
        commit.findViewById(R.id.bt_commit).performClick();
        assertTrue(Screens.awaitValue(commit::isFinishing));
        assertEquals("上传成功，请等待审核", ShadowToast.getTextOfLatestToast());
        // the reviewer the operator's SMS number list gives is asked to review it
        assertEquals(List.of("用户0021发布了一条乡音分享内容：村里修路了，请登录蜀乡村APP进行审核."), Homes.messagesTo("13917990001"));
    }

    @Test
    public void aUserWhoMayNotUploadIsRefused() throws Exception {
        // This login is paired with the userId sv8002 in the recorder extras below.
        Start.savedLogin("13917300011");
        File picked = video("refused.mp4");
        Intent intent = recorder("sv8002").putExtra("mobileVideoPath", picked.getPath())
                .putExtra("stbVideoPath", picked.getPath()).putExtra("videoCutPath", picked.getPath())
                .putExtra("landscape", false).putExtra("duration", 5000);
        ShortVideoCommitActivity commit = Screens.open(ShortVideoCommitActivity.class, intent);
        ((EditText) commit.findViewById(R.id.et_title)).setText("不让发");
        Thread.sleep(300);
        Screens.idle(Duration.ofMillis(100));
        commit.findViewById(R.id.bt_commit).performClick();
        // Read straight after the click with no wait. The screen must stay open afterwards so the
        // user can try again.
        assertEquals("您的上传权限已经被禁用", ShadowToast.getTextOfLatestToast());
        assertTrue(!commit.isFinishing());
    }
}
