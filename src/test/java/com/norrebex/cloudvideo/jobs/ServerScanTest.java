package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.GuideActivity;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.ServerConfigure;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/**
 * With no server address stored, the splash asks for the set-top box's QR code and stores the addresses it
 * holds. A class of its own: the client takes its root address once per process, at its first call.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerScanTest {

    /** An NV21 camera frame of the given size showing the QR code of text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                frame[y * width + x] = (byte) (dark ? 16 : 235);
            }
        }
        return frame;
    }

    @Test
    public void scanTheBoxQrCodeOnTheSplashThenLogInThere() throws Exception {
        StandInServer server = StandInServer.start();
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setPnsAddress("");
        config.setDmsAddress("");
        ActivityController<SplashScreen> opened = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN)).setup();
        Activity splash = opened.get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请扫描机顶盒云视通>视频通话>我的设置>本地信息二维码进行登录验证！", shadowOf(ask).getMessage().toString());
        // the camera permission dialog pauses the splash; the prompt is back when it resumes
        opened.pause();
        assertFalse(ask.isShowing());
        opened.resume();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle(Duration.ZERO);
        ShadowActivity.IntentForResult scan = shadowOf(splash).getNextStartedActivityForResult();
        while (scan.intent.getComponent() == null) { // the camera permission request
            scan = shadowOf(splash).getNextStartedActivityForResult();
        }
        assertEquals(ScanersActivity.class.getName(), scan.intent.getComponent().getClassName());

        while (shadowOf(splash).getNextStartedActivity() != null) {
            // the scanner (and the permission request) are followed here
        }
        // the camera sees the box's QR code
        Activity scanner = Screens.open(ScanersActivity.class, scan.intent);
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        String qr = "{\"type\":\"account\",\"cpns\":\"" + server.address() + "\",\"dms\":\"" + server.address() + "\"}";
        shadowOf(camera).invokePreviewCallback(frame(qr, size.width, size.height));
        assertTrue(scanner.isFinishing());
        opened.pause().stop();
        shadowOf(splash).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        opened.restart().start().resume();
        assertEquals(server.address(), config.getPnsAddress());
        assertEquals(server.address(), config.getDmsAddress());
        // with the addresses stored the start goes on, to the guide as no one is logged in
        assertFalse(ask.isShowing());
        Screens.idle(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // the next start logs a registered user in at the scanned server
        Screens.register("13919000001", "scan123");
        assertEquals("http://" + server.address() + "/cpns_v3", ServerConfigure.getInstance().getRootCPNURL());
        config.setUserLoginName("13919000001");
        config.setUserLoginPassword("scan123");
        SPUtils.saveBoolean("FIRST_OPEN", true);
        Activity again = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity main = null;
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(200));
            main = Screens.follow(again);
        }
        assertEquals(AppMainActivity.class, main.getClass());
    }
}
