package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The set-top-box binding and home-camera jobs (J36–J38, J42, J44, J50), from the 看家宝 and 我的 tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static final String PASSWORD = "home1234";
    /** Boxes of the stand-in's data file. */
    private static final String BOX = "BN5101000001";
    private static final String BOX_NAME = "客厅机顶盒";
    private static final String OTHER_BOX = "BN5101000002";
    private static int next = (int) (System.nanoTime() % 1000) * 100;

    private static String newTel() {
        return "139" + String.format("%08d", 14000000 + next++);
    }

    /** Another phone's client (its own identify-code throttle), as that user's phone would sign up. */
    private static CPNSInteractive phone() throws Exception {
        Constructor<CPNSInteractive> c = CPNSInteractive.class.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** Signs a number up from its own phone and returns its GUID. */
    private static String register(String tel) throws Exception {
        StandInServer server = StandInServer.start();
        CPNSInteractive cpns = phone();
        QueryIdentifyCodeResult code = cpns.queryIdentifyCode(tel, "reg");
        cpns.registerUser("用户" + tel.substring(7), tel, PASSWORD, code.getUuid(), server.lastIdentifyCode(tel), null);
        return cpns.login(tel, PASSWORD, "other-phone").getUserGUID();
    }

    /**
     * A registered user's saved login (as LoginActivity left it: number, password, GUID): the splash logs in and
     * opens the main tabs, which this returns.
     */
    private static Activity savedLogin(String tel) throws Exception {
        String guid = register(tel);
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserGUID(guid);
        config.setUserLoginName(tel);
        config.setUserLoginPassword(PASSWORD);
        SPUtils.saveBoolean("FIRST_OPEN", true);
        // this phone has not passed the camera SMS check yet
        config.getLastCheckCodeTime();
        config.cleanLastCheckCodeTime();
        Activity splash = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity main = null;
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(200));
            main = Screens.follow(splash);
        }
        assertNotNull("the saved login opened no main screen", main);
        return main;
    }

    /** Runs the main looper until the condition holds (background calls answer through it). */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Screens.idle(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void awaitToast(String text) throws InterruptedException {
        await("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** 看家宝 tab → 家庭监控 tile. */
    private static FimalyMonitorActivity openHomeMonitor(Activity main) throws Exception {
        main.findViewById(R.id.second_layout).performClick();
        Screens.idle(Duration.ZERO);
        main.findViewById(R.id.img_family).performClick();
        return (FimalyMonitorActivity) Screens.follow(main);
    }

    /** Hands the screen the scanner's answer, as ScanersActivity returns it (result code 2, extra "result"). */
    private static void scan(Activity screen, String qr) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("no scanner started", started);
        } while (started.intent.getComponent() == null
                || !ScanersActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        shadowOf(screen).callOnActivityResult(started.requestCode, 2, new Intent().putExtra("result", qr));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Another user, bound to the box from that user's phone; returns [GUID, TEL]. */
    private static String[] boundUser(String box) throws Exception {
        String tel = newTel();
        String guid = register(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(box, guid).getResult());
        return new String[] {guid, tel};
    }

    /** The camera rows the list shows. */
    private static List<View> rows(FimalyMonitorActivity monitor, int count) throws InterruptedException {
        ListView list = monitor.findViewById(R.id.lv_fimaly_monitor);
        await(count + " camera rows", () -> list.getAdapter().getCount() == count);
        shadowOf(list).populateItems();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        assertEquals(count, rows.size());
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<UMSUser> boundTo(String box) {
        return UMSInteractive.getInstance().getBindedAccountByTV("", box).getList();
    }

    private static UMSUser entry(String box, String guid) {
        for (UMSUser u : boundTo(box)) {
            if (u.getUserGUID().equals(guid)) {
                return u;
            }
        }
        return null;
    }

    /** The phones leave the boxes (the others first, then the main number), so each test starts from unbound boxes. */
    @After
    public void unbindEveryone() {
        for (String box : new String[] {BOX, OTHER_BOX}) {
            for (int main = 0; main <= 1; main++) {
                for (UMSUser u : boundTo(box)) {
                    if (u.getIsMainClient() == main) {
                        UMSInteractive.getInstance().unBindUMSAccount(u.getUserGUID(), box);
                    }
                }
            }
        }
    }

    @Test
    public void j36ScanningTheBoxQrBindsMeAsItsMainNumber() throws Exception {
        String tel = newTel();
        Activity main = savedLogin(tel);
        SPUtils.saveBoolean("FIRST_OPEN_LH", true);
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        await("the scan dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请扫描看家宝>查看二维码进行绑定验证！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(Duration.ZERO);

        scan(monitor, "{\"type\":\"account\",\"GUID\":\"" + BOX + "\"}");
        awaitToast("绑定机顶盒成功");
        // the SMS check asks for a code sent to the main number: mine
        await("the main number", () -> text(monitor, R.id.edt_phone_numb).length() > 0);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.layout_permission_check).getVisibility());
        assertEquals(tel.substring(0, 3) + " **** " + tel.substring(7), text(monitor, R.id.edt_phone_numb));
        UMSUser me = entry(BOX, AppConfig.getInstance(null).getUserGUID());
        assertNotNull(me);
        assertEquals(1, me.getIsMainClient());
    }

    @Test
    public void j37TheSmsCodeGoesToTheMainPhoneAndIsAskedOncePerDay() throws Exception {
        String[] mainPhone = boundUser(OTHER_BOX);
        String tel = newTel();
        Activity main = savedLogin(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        await("the main number", () -> text(monitor, R.id.edt_phone_numb).length() > 0);
        assertEquals(mainPhone[1].substring(0, 3) + " **** " + mainPhone[1].substring(7), text(monitor, R.id.edt_phone_numb));
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.layout_permission_check).getVisibility());

        monitor.findViewById(R.id.iv_but_get_return).performClick();
        await("the code sent to the main phone", () -> StandInServer.start().lastIdentifyCode(mainPhone[1]) != null);
        // the main phone's owner reads the SMS and tells the code
        ((TextView) monitor.findViewById(R.id.edt_code)).setText(StandInServer.start().lastIdentifyCode(mainPhone[1]));
        monitor.findViewById(R.id.btn_submit).performClick();
        awaitToast("验证通过");
        assertEquals(View.GONE, monitor.findViewById(R.id.layout_permission_check).getVisibility());
        assertEquals(2, rows(monitor, 2).size());

        // back and in again the same day: no check
        monitor.finish();
        FimalyMonitorActivity again = openHomeMonitor(main);
        rows(again, 2);
        assertEquals(View.GONE, again.findViewById(R.id.layout_permission_check).getVisibility());
    }

    @Test
    public void j38MyHomeCamerasAreListed() throws Exception {
        Activity main = savedLogin(newTel());
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        List<View> rows = rows(monitor, 2);
        assertEquals("客厅", rowText(rows.get(0), R.id.tv_community_info));
        assertEquals("院门", rowText(rows.get(1), R.id.tv_community_info));
        assertEquals("启动看家模式", rowText(rows.get(0), R.id.config));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.rel_huikan).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.rel_camera_setting).getVisibility());
        assertEquals(View.GONE, monitor.findViewById(R.id.layout_permission_check).getVisibility());
    }

    @Test
    public void j42ArmingACameraFromItsRow() throws Exception {
        Activity main = savedLogin(newTel());
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        CheckBox arm = rows(monitor, 2).get(1).findViewById(R.id.config);
        assertFalse(arm.isChecked());
        arm.performClick();
        await("armed", () -> "关闭看家模式 ".equals(arm.getText().toString()));
        List<AlarmDeviceStatusResult.DeviceListBean> devices =
                CSMInteractive.getInstance().getAlarmDeviceStatus(OTHER_BOX).getDeviceList();
        assertEquals("IPC5101000002B", devices.get(1).getSn());
        assertEquals(1, devices.get(1).getAlarm());
        assertEquals(0, devices.get(0).getAlarm());

        arm.performClick();
        await("disarmed", () -> "启动看家模式".equals(arm.getText().toString()));
        assertEquals(0, CSMInteractive.getInstance().getAlarmDeviceStatus(OTHER_BOX).getDeviceList().get(1).getAlarm());
    }
}
