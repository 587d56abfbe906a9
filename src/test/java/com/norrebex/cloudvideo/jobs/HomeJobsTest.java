/*
 * Covers binding phones to set-top boxes, the home-camera monitor, the relation screen on the 我的
 * tab and the calls that reach a box or its bound phones, all under Robolectric. Helpers open
 * screens (openHomeMonitor, openMyTab, dial), answer screens started for a result (scan, answer)
 * and read server state through UMSInteractive, CSMInteractive and CPNSInteractive. All tests
 * share the two boxes BOX and OTHER_BOX, so unbindEveryone empties them after each test. It
 * unbinds the other phones before the main number, because the server refuses the main number
 * while others remain. The last group calls the server directly to pin down the rules that the
 * screen flows rely on.
 */
package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.Start;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.monitor.FimalyMonitorActivity;
import com.norrebex.cloudvideo.common.activity.info.CallTVMainActivity;
import com.norrebex.cloudvideo.common.activity.info.StartCallActivity;
import com.norrebex.cloudvideo.common.bean.AlarmDevice;
import com.norrebex.cloudvideo.common.fragment.address.WeFriendsFragment;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.common.view.CustomDialog;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.GetNotificationResult;
import com.norrebex.cloudvideo.csInteractive.csm.CSMInteractive;
import com.norrebex.cloudvideo.csInteractive.csm.entity.AlarmDeviceStatusResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.BindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.dms.entity.UnBindDMSAccountResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.Homes;
import com.norrebex.standin.StandInServer;

import com.solvetra.family.config.camera.util.CameraRetrofitFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The set-top-box binding and home-camera jobs, from the 看家宝 and 我的 tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static final String PASSWORD = Phones.PASSWORD;
    /** Boxes of the stand-in's data file. */
    private static final String BOX = "BN5101000001";
    /**
     * The box's name in the server's data. theLinkedBoxIsRenamedAndGetsAPicture renames the box
     * and restores this name in its finally block.
     */
    private static final String BOX_NAME = "客厅机顶盒";
    private static final String OTHER_BOX = "BN5101000002";
    /**
     * A start offset taken from the clock, so numbers differ between runs: the last three digits
     * of nanoTime times 100. For example, a time ending in 437 gives 43700.
     */
    private static int next = (int) (System.nanoTime() % 1000) * 100;

    private static String newTel() {
        // Each call uses the next value, padded to eight digits after "139". With next at 43700
        // this gives 14043700, so the number is 13914043700: eleven digits, as the masked-number
        // and "用户" label checks assume.
        return "139" + String.format("%08d", 14000000 + next++);
    }

    /**
     * Start.savedLogin of a new user on a phone that has not passed the camera SMS check yet: the main tabs. Users
     * who sign up on their own phones (Phones.register) do so before it: a login sets the shared AppConfig's name and
     * TEL.
     */
    private static Activity savedLogin(String tel) throws Exception {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.getLastCheckCodeTime();
        // Clears the time of the last camera SMS check, so the monitor asks for the check again
        // for this login.
        config.cleanLastCheckCodeTime();
        return Start.savedLogin(tel).get(1);
    }

    /** Screens.await for at most 100 steps. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Bounds every wait in this class at 100 steps, instead of Screens.await's own default.
        Screens.await(what, 100, condition);
    }

    private static void awaitToast(String text) throws InterruptedException {
        // String.valueOf turns "no toast yet" (null) into "null", so the comparison simply stays
        // false until the text appears.
        await("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** 我的 tab. */
    private static void openMyTab(Activity main) {
        main.findViewById(R.id.five_layout).performClick();
        // Runs pending main-looper work so that the tab's views are in place before a test reads
        // them.
        Screens.idle(Duration.ZERO);
    }

    /** 看家宝 tab → 家庭监控 tile. */
    private static FimalyMonitorActivity openHomeMonitor(Activity main) throws Exception {
        main.findViewById(R.id.second_layout).performClick();
        Screens.idle(Duration.ZERO);
        main.findViewById(R.id.img_family).performClick();
        // The tile starts FimalyMonitorActivity, which Screens.follow returns.
        return (FimalyMonitorActivity) Screens.follow(main);
    }

    /** Hands the screen the scanner's answer, as ScanersActivity returns it (result code 2, extra "result"). */
    private static void scan(Activity screen, String qr) {
        answer(screen, ScanersActivity.class.getName(), 2, new Intent().putExtra("result", qr));
    }

    /** Returns the answer of the screen (class name or intent action) that the screen started for a result. */
    private static void answer(Activity screen, String started, int resultCode, Intent data) {
        // Walks the screen's started-for-result requests in order and skips those that match
        // neither by action nor by component class name. A request with no component that did not
        // match by action is skipped. When the queue runs out, assertNotNull fails with the screen
        // name.
        ShadowActivity.IntentForResult request;
        do {
            request = shadowOf(screen).getNextStartedActivityForResult();
            assertNotNull("not started: " + started, request);
        } while (!started.equals(request.intent.getAction()) && (request.intent.getComponent() == null
                || !started.equals(request.intent.getComponent().getClassName())));
        // Delivers the answer with the request's own code, so the screen routes it exactly as if
        // the started screen had replied.
        shadowOf(screen).callOnActivityResult(request.requestCode, resultCode, data);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Another user, bound to the box from that user's phone; returns [GUID, TEL]. */
    private static String[] boundUser(String box) throws Exception {
        String tel = newTel();
        String guid = Phones.register(tel);
        // Binds on the server through the client API, not the screens; 0 means the bind succeeded.
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(box, guid).getResult());
        return new String[] {guid, tel};
    }

    /** The camera rows the list shows. */
    private static List<View> rows(FimalyMonitorActivity monitor, int count) throws InterruptedException {
        ListView list = monitor.findViewById(R.id.lv_fimaly_monitor);
        // Waits on the adapter count, then populateItems makes the ListView build its child views.
        // Without it, getChildAt would have no rows to return.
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
        // All phones bound to the box, each with its main-number flag. The first argument is left
        // empty.
        return UMSInteractive.getInstance().getBindedAccountByTV("", box).getList();
    }

    /**
     * Returns null once the phone is no longer bound, which tests use to assert an unbind.
     */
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
            // Pass 0 unbinds the phones that are not main; pass 1 unbinds the main number. boundTo
            // is queried again on each pass, so pass 1 sees the list as pass 0 left it.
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
    public void afterTheGuideScanningTheBoxQrBindsMeAsItsMainNumber() throws Exception {
        String tel = newTel();
        Activity main = savedLogin(tel);
        // With the flag false, the monitor shows its first-use guide. Dismissing the guide sets
        // the flag to true, as checked below.
        SPUtils.saveBoolean("FIRST_OPEN_LH", false);
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        // first use: the guide, paged to its end, then 我知道了
        await("the guide", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewPager) guide.getContentView().findViewById(R.id.vp_guide)).setCurrentItem(3);
        // Lets the pager finish moving to the last page before its button is clicked.
        Screens.idle(Duration.ofSeconds(1));
        guide.getContentView().findViewById(R.id.img_iknow).performClick();
        assertFalse(guide.isShowing());
        assertTrue(SPUtils.getBoolean("FIRST_OPEN_LH", false));
        await("the scan dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请扫描看家宝>查看二维码进行绑定验证！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle(Duration.ZERO);

        // The box is unbound at this point, so the scanning phone becomes its main number.
        scan(monitor, "{\"type\":\"account\",\"GUID\":\"" + BOX + "\"}");
        awaitToast("绑定机顶盒成功");
        // the SMS check asks for a code sent to the main number: mine
        await("the main number", () -> text(monitor, R.id.edt_phone_numb).length() > 0);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.layout_permission_check).getVisibility());
        // The main number is shown masked: the first three digits, " **** ", then the digits from
        // index 7. For example, 13914043700 is shown as "139 **** 3700".
        assertEquals(tel.substring(0, 3) + " **** " + tel.substring(7), text(monitor, R.id.edt_phone_numb));
        // The logged-in user's GUID, looked up among the phones bound to the box.
        UMSUser me = entry(BOX, AppConfig.getInstance(null).getUserGUID());
        assertNotNull(me);
        assertEquals(1, me.getIsMainClient());
    }

    @Test
    public void theSmsCodeGoesToTheMainPhoneAndIsAskedOncePerDay() throws Exception {
        // This user binds first and so becomes the main number; the logged-in phone binds second.
        // That is why the code goes to mainPhone.
        String[] mainPhone = boundUser(OTHER_BOX);
        String tel = newTel();
        Activity main = savedLogin(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        await("the main number", () -> text(monitor, R.id.edt_phone_numb).length() > 0);
        assertEquals(mainPhone[1].substring(0, 3) + " **** " + mainPhone[1].substring(7), text(monitor, R.id.edt_phone_numb));
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.layout_permission_check).getVisibility());

        // the main phone still holds the code of its own sign-up: wait for the new one
        String signUpCode = StandInServer.start().lastIdentifyCode(mainPhone[1]);
        monitor.findViewById(R.id.iv_but_get_return).performClick();
        await("the code sent to the main phone",
                () -> !signUpCode.equals(StandInServer.start().lastIdentifyCode(mainPhone[1])));
        // the main phone's owner reads the SMS and tells the code
        ((TextView) monitor.findViewById(R.id.edt_code)).setText(StandInServer.start().lastIdentifyCode(mainPhone[1]));
        monitor.findViewById(R.id.btn_submit).performClick();
        awaitToast("验证通过");
        assertEquals(View.GONE, monitor.findViewById(R.id.layout_permission_check).getVisibility());
        // Once the check passes, the panel hides and OTHER_BOX's two cameras are listed.
        assertEquals(2, rows(monitor, 2).size());

        // back and in again the same day: no check
        monitor.finish();
        FimalyMonitorActivity again = openHomeMonitor(main);
        rows(again, 2);
        assertEquals(View.GONE, again.findViewById(R.id.layout_permission_check).getVisibility());
    }

    @Test
    public void myHomeCamerasAreListed() throws Exception {
        Activity main = savedLogin(newTel());
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        // Marks the SMS check as just passed, so the monitor shows the cameras without asking.
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        List<View> rows = rows(monitor, 2);
        // The row order and names follow the box's cameras in the server's data.
        assertEquals("客厅", rowText(rows.get(0), R.id.tv_community_info));
        assertEquals("院门", rowText(rows.get(1), R.id.tv_community_info));
        assertEquals("启动看家模式", rowText(rows.get(0), R.id.config));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.rel_huikan).getVisibility());
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.rel_camera_setting).getVisibility());
        assertEquals(View.GONE, monitor.findViewById(R.id.layout_permission_check).getVisibility());
    }

    @Test
    public void armingACameraFromItsRow() throws Exception {
        Activity main = savedLogin(newTel());
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        // Row 1 is the second camera of OTHER_BOX, and it starts disarmed.
        CheckBox arm = rows(monitor, 2).get(1).findViewById(R.id.config);
        assertFalse(arm.isChecked());
        arm.performClick();
        // The armed label is compared exactly, including its trailing space.
        await("armed", () -> "关闭看家模式 ".equals(arm.getText().toString()));
        List<AlarmDeviceStatusResult.DeviceListBean> devices =
                CSMInteractive.getInstance().getAlarmDeviceStatus(OTHER_BOX).getDeviceList();
        // Index 1 of the status list is the camera in row 1, so only it turns armed (1), while the
        // first camera stays at 0.
        assertEquals("IPC5101000002B", devices.get(1).getSn());
        assertEquals(1, devices.get(1).getAlarm());
        assertEquals(0, devices.get(0).getAlarm());

        arm.performClick();
        await("disarmed", () -> "启动看家模式".equals(arm.getText().toString()));
        assertEquals(0, CSMInteractive.getInstance().getAlarmDeviceStatus(OTHER_BOX).getDeviceList().get(1).getAlarm());
    }

    @Test
    public void theMainNumberUnbindsAPhoneAndHandsOverTheMainNumber() throws Exception {
        String tel = newTel();
        String me = Phones.register(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, me).getResult());
        String[] second = boundUser(BOX);
        String[] third = boundUser(BOX);
        Activity main = savedLogin(tel);
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        await("the binding button", () -> monitor.findViewById(R.id.iv_right1).getVisibility() == View.VISIBLE);
        monitor.findViewById(R.id.iv_right1).performClick();
        Activity safety = Screens.follow(monitor);
        ListView list = safety.findViewById(R.id.lv_content);
        // Three phones are bound to BOX: me first, then second and third.
        await("three bound phones", () -> list.getAdapter().getCount() == 3);
        shadowOf(list).populateItems();
        assertEquals("用户" + tel.substring(7), rowText(list.getChildAt(0), R.id.safety_name));

        // 解绑, then the third phone's delete icon
        list.getChildAt(0).findViewById(R.id.unbind).performClick();
        View thirdRow = list.getChildAt(2);
        assertEquals("用户" + third[1].substring(7), rowText(thirdRow, R.id.tv_safety_name));
        assertEquals(View.VISIBLE, thirdRow.findViewById(R.id.iv_delete).getVisibility());
        thirdRow.findViewById(R.id.iv_delete).performClick();
        awaitToast("解除关联成功");
        assertEquals(null, entry(BOX, third[0]));
        // The list reloads with two phones, and populateItems rebuilds their views for the next
        // steps.
        await("two bound phones", () -> list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();

        // out of 解绑, 修改: tick the second phone and submit
        list.getChildAt(0).findViewById(R.id.unbind).performClick();
        list.getChildAt(0).findViewById(R.id.update_bind).performClick();
        View secondRow = list.getChildAt(1);
        ((CheckBox) secondRow.findViewById(R.id.iv_no_select)).setChecked(true);
        assertEquals(View.VISIBLE, secondRow.findViewById(R.id.submit).getVisibility());
        secondRow.findViewById(R.id.submit).performClick();
        awaitToast("更换主号码成功");
        // A successful handover closes the screen. The server then records second as main and me
        // as no longer main.
        assertTrue(safety.isFinishing());
        assertEquals(1, entry(BOX, second[0]).getIsMainClient());
        assertEquals(0, entry(BOX, me).getIsMainClient());
    }

    @Test
    public void aPhoneUnbindsItselfFromMyTab() throws Exception {
        // Another phone binds first and becomes main, so the logged-in phone is an ordinary bound
        // phone that may unbind itself.
        boundUser(BOX);
        Activity main = savedLogin(newTel());
        String me = AppConfig.getInstance(null).getUserGUID();
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, me).getResult());
        openMyTab(main);
        View unbind = main.findViewById(R.id.re_un_bound);
        await("解除绑定", () -> unbind.getVisibility() == View.VISIBLE);
        unbind.performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation names the box by BOX_NAME, read from the server's data.
        assertEquals("是否解除账号：" + BOX_NAME + "的关联", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("解除与机顶盒的关联成功");
        assertEquals(View.GONE, unbind.getVisibility());
        assertEquals(null, entry(BOX, me));
    }

    @Test
    public void linkingABoxFromMyTabThenMutingAndUnlinkingIt() throws Exception {
        Activity main = savedLogin(newTel());
        String me = AppConfig.getInstance(null).getUserGUID();
        openMyTab(main);
        main.findViewById(R.id.re_contact).performClick();
        Activity relation = Screens.follow(main);
        await("not linked", () -> relation.findViewById(R.id.ll_wu).getVisibility() == View.VISIBLE);

        relation.findViewById(R.id.tv_add).performClick();
        // The QR carries the box's GUID and a display name, which the screen then shows along with
        // the id.
        scan(relation, "{\"type\":\"account\",\"GUID\":\"" + OTHER_BOX + "\",\"name\":\"老家机顶盒\"}");
        awaitToast("关联成功");
        await("linked", () -> relation.findViewById(R.id.ll_you).getVisibility() == View.VISIBLE);
        assertEquals("老家机顶盒", text(relation, R.id.txt_stb_name));
        assertEquals(OTHER_BOX, text(relation, R.id.tv_tsb_id));
        // No other phone is bound to OTHER_BOX, so this phone is shown as 主账号.
        assertEquals("主账号", text(relation, R.id.txt_stb_user_type));
        CompoundButton offline = relation.findViewById(R.id.switch_);
        // The offline-message switch starts on. Clicking it stores 0 for this phone's
        // receiveMessageWhenOffline on the server.
        assertTrue(offline.isChecked());

        offline.performClick();
        awaitToast("操作成功");
        assertFalse(offline.isChecked());
        // get(0) is this phone's entry, the only one bound.
        assertEquals(0, UMSInteractive.getInstance().getBindedAccount(me, "").getClientUserArray().get(0).getReceiveMessageWhenOffline());

        relation.findViewById(R.id.btn_stb_break).performClick();
        awaitToast("解除成功");
        // Unlinking returns the screen to its empty state and removes the binding on the server.
        assertEquals(View.VISIBLE, relation.findViewById(R.id.ll_wu).getVisibility());
        assertEquals(null, entry(OTHER_BOX, me));
    }

    @Test
    public void theLensIsTurnedOverAndBackFromTheRowSettings() throws Exception {
        Activity main = savedLogin(newTel());
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis());
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        View row = rows(monitor, 2).get(0);
        String sn = "IPC5101000001A";

        row.findViewById(R.id.rel_camera_setting).performClick();
        // Item 1 of the settings dialog turns the lens over, giving rotation 1; item 2 below
        // resets it to 0.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        awaitToast("镜头反转反转成功！");
        assertEquals(1, lensOf(monitor, sn));

        row.findViewById(R.id.rel_camera_setting).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        awaitToast("镜头复位成功！");
        assertEquals(0, lensOf(monitor, sn));
    }

    /** The camera's rotation, as its TAPI (the app's camera client) reports it. */
    private static int lensOf(Activity screen, String sn) throws Exception {
        AppConfig config = AppConfig.getInstance(screen);
        // Asks the camera service directly through the app's Retrofit factory, using AppConfig's
        // address and project name. blockingFirst waits for the first answer, a JSON text with a
        // "rotation" field.
        String state = CameraRetrofitFactory.Companion.getInstance()
                .getApi(config.getUmsAddress(), config.getCsmProjectName()).getCameraState(sn).blockingFirst();
        return new JSONObject(state).getInt("rotation");
    }

    // ---- the TV branches of the calls (a bound box is a friend of customerType 0) ----

    /** What the user's phone or TV learns from its own poll about its latest video call; polling marks it on. */
    private static GetNotificationResult.VideoCallStatus callOf(String guid) {
        return CPNSInteractive.getInstance().getNotification(guid, true, "").getVideoCallStatus();
    }

    /** 视频通 → 我的好友 → the row → 视频通话. */
    private static void videoCallFriend(Activity main, String name) throws Exception {
        ListView friends = Phones.page(main, 1, WeFriendsFragment.class).findViewById(R.id.lv_friends);
        Screens.await(name + " among my friends", () -> Phones.row(friends, name) != null);
        Phones.tapRow(friends, name);
        Phones.chooseInSheet(main.getString(R.string.dialog_video_call));
    }

    private static Activity awaitScreen(Class<? extends Activity> cls) throws Exception {
        // A one-slot array lets the lambda store the screen it finds.
        Activity[] screen = new Activity[1];
        await(cls.getSimpleName(), () -> {
            try {
                Activity next = Phones.nextScreen();
                // Keeps the latest screen of the wanted class; other screens taken from the queue
                // do not clear an earlier match.
                screen[0] = cls.isInstance(next) ? next : screen[0];
            } catch (ClassNotFoundException e) {
                // The lambda cannot throw a checked exception, so ClassNotFoundException fails the
                // wait as an AssertionError.
                throw new AssertionError(e);
            }
            return screen[0] != null;
        });
        return screen[0];
    }

    @Test
    public void aCallToMyBoxRingsOnTheTvThatIsOn() throws Exception {
        String tel = newTel();
        String me = Phones.register(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, me).getResult());
        Activity main = Phones.savedLogin(tel, me);
        // This first poll marks the box as polling, so the call finds its TV on and rings there
        // directly.
        callOf(BOX);
        videoCallFriend(main, BOX_NAME);
        // The call shows on the box once its status names me as host; it is still "calling" at
        // that point.
        await("the TV rings", () -> callOf(BOX) != null && me.equals(callOf(BOX).getHostId()));
        GetNotificationResult.VideoCallStatus ringing = callOf(BOX);
        assertEquals("calling", ringing.getGuestStatus());
        // Ends the call by its serial number; 0 means the server accepted the stop.
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(me, ringing.getVideoCallSerialNumber()).getResult());
    }

    @Test
    public void myBoundBoxCannotBeDeletedFromMyFriends() throws Exception {
        String tel = newTel();
        String me = Phones.register(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, me).getResult());
        Activity main = Phones.savedLogin(tel, me);
        ListView friends = Phones.page(main, 1, WeFriendsFragment.class).findViewById(R.id.lv_friends);
        Screens.await(BOX_NAME + " among my friends", () -> Phones.row(friends, BOX_NAME) != null);
        Phones.tapRow(friends, BOX_NAME);
        Phones.chooseInSheet(main.getString(R.string.delete));
        awaitToast("该用户为关联帐号无法删除");
        // The box is still among my friends after the refused delete.
        assertTrue(UMSInteractive.getInstance().getFriendList(me, "").getList().stream()
                .anyMatch(friend -> BOX.equals(friend.getUserGUID())));
    }

    @Test
    public void theBoxIsOffSoItsBoundPhonesAreToldAndCalled() throws Exception {
        String aTel = newTel();
        String a = Phones.register(aTel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, a).getResult());
        String tel = newTel();
        String me = Phones.register(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, me).getResult());
        Activity main = Phones.savedLogin(tel, me);
        videoCallFriend(main, "老家机顶盒");
        // OTHER_BOX has not polled in this test, so the call lands on the waiting screen for an
        // unreachable TV.
        Activity waiting = awaitScreen(CallTVMainActivity.class);

        // 继续呼叫: the TV rings when it comes on
        waiting.findViewById(R.id.btn_continue).performClick();
        awaitToast("正在呼叫中，请稍后...");
        GetNotificationResult.VideoCallStatus tv = callOf(OTHER_BOX);
        assertEquals(me, tv.getHostId());
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(me, tv.getVideoCallSerialNumber()).getResult());

        // 通知关联账户: the bound phones get a message
        waiting.findViewById(R.id.btn_notice_main).performClick();
        awaitToast("通知关联账户成功");
        // The first message to a's number begins with my "用户" label.
        assertTrue(Homes.messagesTo(aTel).get(0).startsWith("用户" + tel.substring(7)));

        // 呼叫关联账户: pick a bound phone
        ShadowToast.reset();
        waiting.findViewById(R.id.btn_call_main).performClick();
        await("the bound phones", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list) != null);
        ListView phones = ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
        // The dialog lists the bound phones by number; tapping a's row calls a, as a's own poll
        // then shows.
        Phones.tapRow(phones, aTel);
        awaitToast("正在呼叫中，请稍后...");
        GetNotificationResult.VideoCallStatus phone = callOf(a);
        assertEquals(me, phone.getHostId());
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(me, phone.getVideoCallSerialNumber()).getResult());
    }

    /** 视频通 → the dial pad (StartCallActivity), a number typed on its keys. */
    private static Activity dial(Activity main, String number) throws Exception {
        // The back icon of the VideoTopMainFragment tab opens the dial pad, which awaitScreen then
        // picks up.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof VideoTopMainFragment) {
                tab.getView().findViewById(R.id.iv_back).performClick();
            }
        }
        Activity pad = awaitScreen(StartCallActivity.class);
        GridView keys = pad.findViewById(R.id.input_sms_keybord);
        for (char digit : number.toCharArray()) {
            // Maps a digit to its key position: '1' to '9' become 0 to 8, and '0' becomes 10. For
            // example, "139" clicks positions 0, 2 and 8.
            int key = digit == '0' ? 10 : digit - '1';
            keys.performItemClick(null, key, key);
        }
        assertEquals(number, text(pad, R.id.phone_edt));
        keys.performItemClick(null, 13, 13);
        return pad;
    }

    @Test
    public void dialingANumberBoundToABoxAsksTvOrPhone() throws Exception {
        String aTel = newTel();
        String a = Phones.register(aTel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, a).getResult());
        String tel = newTel();
        String me = Phones.register(tel);
        Activity main = Phones.savedLogin(tel, me);
        dial(main, aTel);
        await("call TV or phone", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The refuse button sends the call to the box, as the wait below shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse).performClick();
        await("the TV rings", () -> callOf(BOX) != null && me.equals(callOf(BOX).getHostId()));
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(me, callOf(BOX).getVideoCallSerialNumber()).getResult());

        // Remembers the first dialog so the next wait only passes once a new dialog has opened.
        Dialog first = ShadowDialog.getLatestDialog();
        dial(main, aTel);
        await("call TV or phone", () -> ShadowDialog.getLatestDialog() != first);
        // The agree button sends the call to the bound phone a instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        await("the phone rings", () -> callOf(a) != null && me.equals(callOf(a).getHostId()));
        assertEquals(0, CSMInteractive.getInstance().stopVideoCall(me, callOf(a).getVideoCallSerialNumber()).getResult());
    }

    @Test
    public void anUnknownNumberIsInvitedBySms() throws Exception {
        String tel = newTel();
        Activity main = Phones.savedLogin(tel, Phones.register(tel));
        String stranger = newTel();
        dial(main, stranger);
        await("the invitation", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog invite = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("暂无该用户信息,是否邀请注册！", shadowOf(invite).getMessage().toString());
        invite.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("邀请信息已发送.");
        // The stranger gets exactly one SMS, naming my number.
        assertEquals(List.of("手机用户" + tel + ",邀请您注册体验."), Homes.messagesTo(stranger));
    }

    @Test
    public void theLinkedBoxIsRenamedAndGetsAPicture() throws Exception {
        String tel = newTel();
        String me = Phones.register(tel);
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(BOX, me).getResult());
        Activity main = savedLogin(tel);
        openMyTab(main);
        main.findViewById(R.id.re_contact).performClick();
        Activity relation = Screens.follow(main);
        await("linked", () -> BOX_NAME.equals(text(relation, R.id.txt_stb_name)));
        // The try ends in a finally block that renames the box back to BOX_NAME, because every
        // test shares it and several expect that name.
        try {
            relation.findViewById(R.id.relat_revise_family_name).performClick();
            Activity rename = Screens.follow(relation);
            ((TextView) rename.findViewById(R.id.edit_user_name)).setText("客厅电视");
            rename.findViewById(R.id.btn_title).performClick();
            awaitToast("名称修改成功");
            assertTrue(rename.isFinishing());
            // The rename screen has finished with a result; its result code is passed back to the
            // relation screen as that screen's answer, with no data.
            answer(relation, rename.getClass().getName(), shadowOf(rename).getResultCode(), null);
            await("the new name", () -> "客厅电视".equals(text(relation, R.id.txt_stb_name)));
            assertEquals("客厅电视", UMSInteractive.getInstance().getBindedAccount(me, "").getSTBUserJson().getName());

            relation.findViewById(R.id.main_stb_picture).performClick();
            Phones.chooseInSheet("相册");
            // The picture flow starts a gallery pick and then a crop. Each is answered by its
            // action, the crop with a 160 by 160 bitmap as its "data".
            answer(relation, Intent.ACTION_PICK, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/1")));
            answer(relation, "com.android.camera.action.CROP", Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));
            awaitToast("图片修改成功");
            String picture = UMSInteractive.getInstance().getBindedAccount(me, "").getSTBUserJson().getImageUrl();
            // The uploaded picture's URL must point under the server's /files/ path.
            assertTrue(picture, picture.startsWith("http://" + StandInServer.start().address() + "/files/"));
        } finally {
            UMSInteractive.getInstance().changeUserName(BOX, "", BOX_NAME);
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aBoundNumberCannotBindASecondBoxNorAnythingButABox() throws Exception {
        String[] phone = boundUser(BOX);
        // A phone already bound to BOX cannot bind OTHER_BOX; the result is 1, with the message
        // asserted next.
        BindDMSAccountResult again = UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, phone[0]);
        assertEquals(1, again.getResult());
        assertEquals("一个号码只能绑定一个终端", again.getErrorMessage());
        String other = Phones.register(newTel());
        // A phone's GUID used as the box is refused, both by bindUMSAccount and by bindAccount.
        assertEquals("绑定失败", UMSInteractive.getInstance().bindUMSAccount(phone[0], other).getErrorMessage());
        assertEquals(1, UMSInteractive.getInstance().bindAccount(other, "", phone[0]).getResult());
    }

    @Test
    public void theSmsCheckRefusesAWrongCodeAndANumberNoCodeWentTo() throws Exception {
        String tel = newTel();
        Phones.register(tel);
        assertEquals(0, Screens.phone().queryIdentifyCode(tel, "").getResult());
        String code = StandInServer.start().lastIdentifyCode(tel);
        // Picks a code that surely differs from the issued one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals(7, CPNSInteractive.getInstance().checkMonitoCode(tel, wrong).getResult());
        // A number that was never sent a code gets the same result 7 as a wrong code.
        assertEquals(7, CPNSInteractive.getInstance().checkMonitoCode(newTel(), code).getResult());
        assertEquals(0, CPNSInteractive.getInstance().checkMonitoCode(tel, code).getResult());
    }

    @Test
    public void theSmsCheckIsAskedAgainADayAfterTheLastOne() throws Exception {
        Activity main = savedLogin(newTel());
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount(OTHER_BOX, AppConfig.getInstance(null).getUserGUID()).getResult());
        // Sets the last check to exactly one day ago (86400000 ms is 24 times 3600 times 1000), so
        // the check is due again.
        AppConfig.getInstance(null).setlastCheckCodeTime(System.currentTimeMillis() - 86400000L);
        FimalyMonitorActivity monitor = openHomeMonitor(main);
        await("the SMS check", () -> monitor.findViewById(R.id.layout_permission_check).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theMainNumberIsUnboundOnlyAfterTheOtherPhones() throws Exception {
        String[] first = boundUser(BOX);
        String[] second = boundUser(BOX);
        // Binding makes the box the main number's friend as a set-top-box user.
        assertTrue(isStbFriend(first[0], BOX));
        UnBindDMSAccountResult refused = UMSInteractive.getInstance().unBindUMSAccount(first[0], BOX);
        assertEquals(1, refused.getResult());
        assertEquals("请先更换主号码再解除绑定", refused.getErrorMessage());
        // The main number cannot leave while another phone is bound, whether through
        // unBindUMSAccount or unbindAccount.
        assertEquals(1, UMSInteractive.getInstance().unbindAccount(first[0], "").getResult());
        // second is not bound to OTHER_BOX, so that unbind fails with 1.
        assertEquals(1, UMSInteractive.getInstance().unBindUMSAccount(second[0], OTHER_BOX).getResult());
        assertEquals(0, UMSInteractive.getInstance().unbindAccount(second[0], "").getResult());
        // Once second has left, the main number can unbind; the box then has no phones and is
        // dropped from the main number's friends.
        assertEquals(0, UMSInteractive.getInstance().unBindUMSAccount(first[0], BOX).getResult());
        assertTrue(boundTo(BOX).isEmpty());
        assertFalse(isStbFriend(first[0], BOX));
    }

    /** Whether the box is among the user's friends as a set-top-box user (customerType 0). */
    private static boolean isStbFriend(String user, String box) {
        List<UMSUser> friends = UMSInteractive.getInstance().getFriendList(user, "").getList();
        // A null friend list counts as empty, so the answer is false.
        for (UMSUser friend : friends == null ? List.<UMSUser>of() : friends) {
            if (friend.getUserGUID().equals(box)) {
                return friend.isSTBUser();
            }
        }
        return false;
    }

    @Test
    public void armingACameraNoBoxHasIsRefused() {
        // No box has a camera with this serial, so arming it gives result 1 and the error detail
        // asserted next.
        AlarmDevice refused = CSMInteractive.getInstance().setAlarmDevice("IPC0000000000X", 1);
        assertEquals(1, refused.getResult());
        assertEquals("摄像头不存在", refused.getErrorDetail());
    }
}
