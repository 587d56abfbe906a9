/*
 * Drives the config app's MainActivity and its camera setup screens under Robolectric, then checks
 * the results against the camera state held by StandInServer, which setUp starts before each test.
 * The maintenance tests press a panel button through press and read back the toast it ends in.
 * They then ask the same server through the app's own CameraApi client (api, state, firmware)
 * whether the change took effect. The Wi-Fi setup tests walk the screens by clicking views and
 * following the activities each click starts. scan feeds a generated QR frame to the scanner's
 * camera, and onWifi fakes the joined network and the SDK level for one action only.
 */
package com.solvetra.family.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bingoogolapple.qrcode.zxing.ZXingView;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrebex.cloudvideo.Screens;
import com.norrebex.standin.StandInServer;
import com.solvetra.family.config.camera.activity.CameraChoseActivity;
import com.solvetra.family.config.camera.activity.CameraScannerQrActivity;
import com.solvetra.family.config.camera.activity.HkApNetConfigActivity;
import com.solvetra.family.config.camera.activity.NpeNetConfigActivity;
import com.solvetra.family.config.camera.callback.ICameraUpdateState;
import com.solvetra.family.config.camera.javabean.VersionCameraDevice;
import com.solvetra.family.config.camera.util.CameraApi;
import com.solvetra.family.config.camera.util.CameraHelpUtilManager;
import com.solvetra.family.config.camera.util.CameraRetrofitFactory;
import com.videogo.openapi.EZWiFiConfigManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/** Camera maintenance from the config app's panel (buttons 3 to 7) and Wi-Fi setup, both methods, from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class ConfigJobsTest {
    /** The camera the panel names, and one without an SD card (data.tsv). */
    private static final String CAMERA = "34020000001340000050";
    /**
     * Differs from CAMERA only in its last digit and is used only by
     * noSdCardIsReportedAndNotFormatted, which calls the helper directly because the panel's
     * buttons act on CAMERA.
     */
    private static final String NO_CARD_CAMERA = "34020000001340000051";

    /**
     * Set by setUp before each test; press and every screen walk start from it.
     */
    private MainActivity panel;

    @Before
    public void setUp() {
        // Started before the panel opens, so it is already running when a test presses a button or
        // queries state.
        StandInServer.start();
        panel = Screens.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void storageStatusButtonReportsTheCard() throws Exception {
        assertEquals("SD卡正常！", press(R.id.button4));
    }

    @Test
    public void formatButtonFormatsTheCard() throws Exception {
        // Precondition: the card has never been formatted (0), so the later check for a value
        // above 0 can pass only through the button's effect.
        assertEquals(0, state(CAMERA).getLong("lastFormatTime"));
        assertEquals("SD卡格式化成功", press(R.id.button5));
        assertTrue(state(CAMERA).getLong("lastFormatTime") > 0);
    }

    @Test
    public void flipButtonTurnsTheLensOver() throws Exception {
        // Sets the lens state through the API first so the result does not depend on what an
        // earlier test left behind.
        api().reverseCameraState(CAMERA, "0").blockingFirst();
        assertEquals("旋转成功！", press(R.id.button6));
        assertEquals(1, state(CAMERA).getInt("rotation"));
    }

    @Test
    public void resetButtonTurnsTheLensBack() throws Exception {
        // Puts the lens in the flipped state first, so the reset button has something to undo.
        api().reverseCameraState(CAMERA, "1").blockingFirst();
        assertEquals("复位成功！", press(R.id.button7));
        assertEquals(0, state(CAMERA).getInt("rotation"));
    }

    /** ipcDeviceInfoQuery -> ipcLocalInfoQuery -> ipcUpgrade; the camera then runs the offered firmware, and a second
     * press finds nothing newer. */
    @Test
    public void upgradeButtonUpgradesTheFirmware() throws Exception {
        assertEquals("V5.2.0 build 190101", firmware(CAMERA));
        // The first press must move the firmware from build 190101 to build 190601; the second
        // press, with nothing newer offered, must end in a different toast.
        assertEquals("onSuccessVersionUpdate", press(R.id.button3));
        assertEquals("V5.2.4 build 190601", firmware(CAMERA));
        assertEquals("已经是最新版本", press(R.id.button3));
    }

    /** A camera without a card (as a camera row of the main app names it): no status, no format. */
    @Test
    public void noSdCardIsReportedAndNotFormatted() throws Exception {
        // Uses the same address resource and csm_v3 that the app passes, so the calls reach the
        // same server as the panel.
        String ip = panel.getString(R.string.default_camera_csm_address);
        // Slot 0 receives the status callback and slot 1 the format callback; null means no answer
        // yet.
        String[] said = new String[2];
        CameraHelpUtilManager.getInstance().getCameraStorageStatus(ip, "csm_v3", NO_CARD_CAMERA, answer(said, 0));
        CameraHelpUtilManager.getInstance().formatCameraStorage(ip, "csm_v3", NO_CARD_CAMERA, answer(said, 1));
        // Waits until both callbacks have written, polling at most 100 times with 50 ms sleeps; if
        // either stays null, the array assert below fails instead of hanging.
        for (int i = 0; i < 100 && (said[0] == null || said[1] == null); i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(100));
        }
        assertArrayEquals(new String[] {"未插入SD卡！", "未插入SD卡！"}, said);
        // The failed format must leave the card's format time at 0.
        assertEquals(0, state(NO_CARD_CAMERA).getLong("lastFormatTime"));
    }

    /** Hotspot: 热点配网, scan the camera's QR, join its SoftAP, enter the home Wi-Fi (a password is needed), start. */
    @Test
    public void hotspotMethodHandsTheCameraTheWifi() throws Exception {
        panel.findViewById(R.id.button2).performClick();
        Activity chose = Screens.follow(panel);
        // A four-token code: its second and third tokens become the serial and the verify code, as
        // the next two asserts check.
        scan(chose, R.id.btn_chose_scan_device_type, "x D12345678 ABCDEF CS-C1HC-1D1WFR-HN");
        assertEquals("D12345678", text(chose, R.id.edit_device_sn));
        assertEquals("ABCDEF", text(chose, R.id.edit_device_code));
        click(chose, R.id.btn_get_config_types);
        // For this code only the hotspot method is offered, so the sound-wave button stays hidden.
        assertEquals(View.GONE, chose.findViewById(R.id.btn_device_chose_sound).getVisibility());
        click(chose, R.id.btn_device_chose_ap);
        // Built with follow rather than Screens.follow because the test needs the controller to
        // pause and resume this screen around the visits to Wi-Fi settings.
        ActivityController<HkApNetConfigActivity> ap = follow(chose, HkApNetConfigActivity.class);
        HkApNetConfigActivity screen = ap.get();

        click(screen, R.id.btn_ap_config_reset_next);
        click(screen, R.id.btn_goal_wifi_select);
        backFromWifiSettings(ap, "HomeWiFi");
        assertEquals("当前目标WIFI:HomeWiFi", text(screen, R.id.txt_goal_wifi_name));
        click(screen, R.id.btn_goal_wifi_select);
        // After the home network is chosen, the second click shows the camera's hotspot name,
        // which is the scanned serial with a SoftAP_ prefix.
        assertEquals("SoftAP_D12345678", text(screen, R.id.txt_ap_device_wifi_name));
        click(screen, R.id.btn_net_config_ap_sys);
        backFromWifiSettings(ap, "SoftAP_D12345678");
        // The next step reads the phone's current network, so it must run inside onWifi while the
        // phone is joined to the camera's SoftAP.
        onWifi("SoftAP_D12345678", () -> click(screen, R.id.btn_net_config_ap_next));
        assertEquals("HomeWiFi", text(screen, R.id.edit_ap_goal_wifi_name));
        // Cleared so the assert below sees only the toast from this click.
        ShadowToast.reset();
        click(screen, R.id.btn_net_config_ap_start);
        assertEquals("目标wifi名称或密码不能为空！", ShadowToast.getTextOfLatestToast());
        // The refused start leaves the button label unchanged.
        assertEquals("开始配置", text(screen, R.id.btn_net_config_ap_start));
        ((EditText) screen.findViewById(R.id.edit_ap_goal_wifi_code)).setText("home-pass");
        click(screen, R.id.btn_net_config_ap_start);

        assertEquals("停止配置", text(screen, R.id.btn_net_config_ap_start));
        // Checks what the app handed to EZWiFiConfigManager: the serial, home SSID and password;
        // then the verify code and two names built from the serial and the code.
        assertArrayEquals(new String[] {"D12345678", "HomeWiFi", "home-pass"}, EZWiFiConfigManager.params());
        assertArrayEquals(new String[] {"ABCDEF", "SoftAP_D12345678", "SoftAP_ABCDEF"}, EZWiFiConfigManager.apConfig());
        assertTrue(EZWiFiConfigManager.isConfiguring());
    }

    /** Sound wave: 选择设备, scan an npe camera's code, 声波配网, the four panels, start: the tones are played. */
    @Test
    public void soundWaveMethodPlaysTheWifi() throws Exception {
        panel.findViewById(R.id.button).performClick();
        Activity chose = Screens.follow(panel);
        // A single-token code; it leads to the sound-wave method only, and the hotspot button is
        // hidden.
        scan(chose, R.id.btn_chose_scan_device_type, "NPE0012345");
        click(chose, R.id.btn_get_config_types);
        assertEquals(View.GONE, chose.findViewById(R.id.btn_device_chose_ap).getVisibility());
        click(chose, R.id.btn_device_chose_sound);
        Activity wave = Screens.follow(chose);
        assertTrue(wave instanceof NpeNetConfigActivity);

        click(wave, R.id.common_net_config_reset_btn_next);
        click(wave, R.id.common_net_config_step1_btn_next);
        // Step 2 reads the joined network, which fills the name field in step 3.
        onWifi("HomeWiFi", () -> click(wave, R.id.common_camera_net_config_step2_btn_next));
        assertEquals("HomeWiFi", text(wave, R.id.common_camera_net_config_step3_edit_name));
        ((EditText) wave.findViewById(R.id.common_camera_net_config_step3_edit_code)).setText("home-pass");
        click(wave, R.id.common_camera_net_config_step3_btn_next);
        // Counts the tones already played, so the checks below count only what this start plays.
        int before = VoicePlayer.played().size();
        click(wave, R.id.common_camera_net_config_step4_sound_btn_ok);

        assertEquals("停止配置", text(wave, R.id.common_camera_net_config_step4_sound_btn_ok));
        List<String> played = VoicePlayer.played();
        assertEquals(10, played.size() - before);
        assertEquals(DataEncoder.encodeSSIDWiFi("HomeWiFi", "home-pass"), played.get(played.size() - 1));
        assertEquals(19, VoicePlayer.freqs().length);
    }

    /** 声波配网 on the panel opens the sound-wave setup; an empty password keeps it on the Wi-Fi panel. */
    @Test
    public void soundWaveButtonRefusesAnEmptyPassword() throws Exception {
        panel.findViewById(R.id.button1).performClick();
        Activity wave = Screens.follow(panel);
        assertTrue(wave instanceof NpeNetConfigActivity);
        click(wave, R.id.common_net_config_reset_btn_next);
        click(wave, R.id.common_net_config_step1_btn_next);
        // Runs without onWifi and with no password typed, so step 3 is submitted with an empty
        // password.
        click(wave, R.id.common_camera_net_config_step2_btn_next);
        ShadowToast.reset();
        click(wave, R.id.common_camera_net_config_step3_btn_next);
        assertEquals("目标WIFI账户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal keeps step 3 shown and step 4 hidden.
        assertEquals(View.VISIBLE, wave.findViewById(R.id.common_step3_rel).getVisibility());
        assertEquals(View.GONE, wave.findViewById(R.id.common_step4_rel_sound).getVisibility());
    }

    /** A QR of neither form (two tokens) gives no type, serial or code: no method is offered. */
    @Test
    public void qrOfTheWrongFormOffersNoMethod() throws Exception {
        panel.findViewById(R.id.button).performClick();
        Activity chose = Screens.follow(panel);
        // Two tokens match neither the four-token nor the single-token form used above; this test
        // also uses the serial scan button rather than the type one.
        scan(chose, R.id.btn_chose_scan_device_sn, "hello world");
        ShadowToast.reset();
        click(chose, R.id.btn_get_config_types);
        assertEquals("设备序列号、设备类型或密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chose.findViewById(R.id.frame_chose).getVisibility());
    }

    // ---- the user's hands, the phone's Wi-Fi and camera ----

    /** Presses a panel button and waits for the toast it ends in. */
    private String press(int button) throws InterruptedException {
        // Reset first: the loop below stops at the first toast it sees, so an old toast would end
        // it at once.
        ShadowToast.reset();
        panel.findViewById(button).performClick();
        // Gives up after 100 rounds, about five seconds of sleep plus the idle time.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(100));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Lets 100 ms pass through Screens.idle after each click, before the next step reads the
        // screen.
        Screens.idle(Duration.ofMillis(100));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses a scan button, shows the scanner's camera a QR code of text and hands its answer back. */
    private static void scan(Activity chose, int button, String text) throws Exception {
        click(chose, button);
        // The chooser starts the scanner for a result; this same intent opens the scanner here and
        // is later passed back along with the scanner's result.
        ShadowActivity.IntentForResult asked = shadowOf(chose).getNextStartedActivityForResult();
        CameraScannerQrActivity scanner = Screens.open(CameraScannerQrActivity.class, asked.intent);
        // mCamera is a private field of the ZXing view; it is read by reflection to reach the
        // camera whose shadow can deliver preview frames.
        Camera camera = ReflectionHelpers.getField(scanner.findViewById(R.id.zxingview), "mCamera");
        // The frame must have the preview size the scanner expects, so its dimensions come from
        // the camera parameters.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // The scanner finishes once it decodes a code; polled at most 100 times, 20 ms apart.
        for (int i = 0; i < 100 && !scanner.isFinishing(); i++) {
            Thread.sleep(20);
            Screens.idle(Duration.ofMillis(50));
        }
        assertTrue("the scanner read no code", scanner.isFinishing());
        // Hands the scanner's result code and intent to the chooser as if the user returned from
        // it.
        shadowOf(chose).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Screens.idle(Duration.ofMillis(500));
    }

    /** An NV21 preview frame of a QR code of text, black on white. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // An NV21 frame is a full-size luma plane followed by a half-size chroma plane: 640x480
        // gives 307200 + 153600 = 460800 bytes. Only the luma plane is written, since QR decoding
        // reads luma; the chroma bytes stay 0.
        byte[] frame = new byte[width * height * 3 / 2];
        // The code is a square as tall as the preview, centred horizontally: a 640x480 preview
        // gives a 480x480 code starting at x = 80.
        int left = (width - height) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the centred square stay white.
                boolean dark = x >= left && x < left + height && code.get(x - left, y);
                // Dark modules get luma 0 and the rest 255, which is stored as the byte -1.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the last started activity is of cls; setup then runs the activity up to
        // resumed.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        Screens.idle(Duration.ZERO);
        return controller;
    }

    /** The user went to the system's Wi-Fi settings the screen opened, joined ssid and came back. */
    private static void backFromWifiSettings(ActivityController<? extends Activity> screen, String ssid) {
        // Confirms that the screen opened the system Wi-Fi settings before the test pretends the
        // user came back from them.
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen.get()).getNextStartedActivity().getAction());
        // Pause and stop stand for leaving the app; the restart runs inside onWifi, so the code
        // that runs on return reads ssid.
        screen.pause().stop();
        onWifi(ssid, () -> screen.restart().start().resume());
        Screens.idle(Duration.ofMillis(100));
    }

    /**
     * The phone joined to ssid while action runs. The app reads the Wi-Fi name only up to Android 9 (elsewhere it
     * reads "unknown id"), so the phone is an Android 9 one meanwhile.
     */
    private static void onWifi(String ssid, Runnable action) {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The shadow WifiManager reports this info as the current connection while the action
        // runs.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        // The real SDK level is saved here and restored in finally, so a failing action does not
        // leave later tests on Android 9.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            action.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    // ---- what the stand-in holds, read through the app's camera client ----

    private CameraApi api() {
        // Uses the same address resource and csm_v3 that the app uses, so the test reads the state
        // the app changed.
        return CameraRetrofitFactory.Companion.getInstance().getApi(panel.getString(R.string.default_camera_csm_address), "csm_v3");
    }

    private JSONObject state(String guid) throws Exception {
        // getCameraState answers with JSON text; blockingFirst waits for the first emission.
        return new JSONObject(api().getCameraState(guid).blockingFirst());
    }

    private String firmware(String guid) {
        String answer = api().getCameraDeviceVersion(guid).blockingFirst();
        // The version answer nests the firmware string under resultJson.
        return new Gson().fromJson(answer, VersionCameraDevice.class).resultJson.firmware;
    }

    /**
     * Writes "ok" into said[index] on success or the failure message on failure; the no-card test
     * expects the message for both calls.
     */
    private static ICameraUpdateState answer(String[] said, int index) {
        return new ICameraUpdateState() {
            @Override
            public void onSuccessCameraUpdateState() {
                said[index] = "ok";
            }

            @Override
            public void onFailCameraUpdateState(String msg) {
                said[index] = msg;
            }
        };
    }
}
