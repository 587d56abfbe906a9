package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.VoiceWaitActivity;
import com.norrebex.cloudvideo.common.sc.SCCAllFragment;
import com.norrebex.cloudvideo.common.sc.SCContactsActivity;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.common.activity.alarm.bean.Rows;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.alarm.AlarmActivity;
import com.norrebex.cloudvideo.common.activity.alarm.UnOperationFragment;
import com.norrebex.cloudvideo.common.activity.info.PlayVideoActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CloudMonitorActivity;
import com.norrebex.cloudvideo.common.activity.monitor.CloudMonitorListPageActivity;
import com.norrebex.cloudvideo.common.activity.monitor.LookHouseFamilyActivity;
import com.norrebex.cloudvideo.common.activity.my.OptionCameraListActivity;
import com.norrebex.cloudvideo.common.sc.ManagerCenterActivity;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;
import com.norrebex.cloudvideo.common.sc.SCMyAreaActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import fenzhi.nativecaller.StandInCamera;
import ipcam.demo.client.BridgeService;
import voice.encoder.VoicePlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import java.time.Duration;
import java.util.List;

/** The jobs of the other package flavours and the P2P path of a camera's Wi-Fi setup, each from its flavour's start. */
@RunWith(RobolectricTestRunner.class)
public class FlavourJobsTest {
    private static final String PASSWORD = "flavour123";
    private static final String PKG = "com.norrebex.cloudvideo.";

    @After
    public void sicuangAgain() {
        MainApp.mPackageNanme = PKG + "sicuang";
    }

    /** The flavour's build with the login of a registered user saved: the splash and the screen it opens. */
    private static Activity start(String flavour, String tel) throws Exception {
        // the GUID of the user's last login on LoginActivity, which the splash's login keeps
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserGUID(tel == null ? "" : signUp(tel));
        return start(flavour, tel, PASSWORD);
    }

    /** Signs tel up (once) and returns its GUID. */
    private static String signUp(String tel) {
        return Screens.signUp(tel, PASSWORD);
    }

    /** The flavour's build with that login saved (none when user is null): the screen the splash opens. */
    private static Activity start(String flavour, String user, String password) throws Exception {
        MainApp.mPackageNanme = PKG + flavour;
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserLoginName(user == null ? "" : user);
        config.setUserLoginPassword(password == null ? "" : password);
        SPUtils.saveBoolean("FIRST_OPEN", true);
        StandInServer.start();
        // screens that earlier screens started are left behind
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        Activity splash = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // an action (jilin's MAIN_JILIN) goes to the activity whose intent filter takes it
        ActivityInfo target = splash.getPackageManager().resolveActivity(next, 0).activityInfo;
        return Screens.open(Class.forName(target.name).asSubclass(Activity.class), next);
    }

    /** The URL the web view in the shown tab of the main screen last loaded, and whether it has window.cloudVideo. */
    private static String shownPage(FragmentActivity main, boolean withCloudVideo) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            WebView web = tab.isVisible() ? webView(tab.getView()) : null;
            if (web != null) {
                assertEquals(withCloudVideo, shadowOf(web).getJavascriptInterface("cloudVideo") != null);
                return shadowOf(web).getLastLoadedUrl();
            }
        }
        return null;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** The page the stand-in serves at url (its #route left to the page's script). */
    private static String fetch(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(http.getContentType().startsWith("text/html"));
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The phone has the app of that launcher activity installed. */
    private static void install(Activity main, ComponentName app) {
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        packages.addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(app, launcher);
    }

    /** Lets the answers of background calls reach the screens. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(100));
        }
    }

    @Test
    public void eachFlavourStartsOnItsMainScreen() throws Exception {
        assertEquals(SCMainActivity.class, start("xingcun", "13918000001").getClass());
        assertEquals(SCMainActivity.class, start("dayi", "13918000001").getClass());
        assertEquals(TopMainActivity.class, start("village", "13918000001").getClass());
        assertEquals(TopMainActivity.class, start("community", "13918000001").getClass());
        assertEquals(SCMainActivity.class, start("xin", "13918000001").getClass());
        assertEquals(ManagerCenterActivity.class, start("shanxi", null).getClass());
        assertEquals(AlarmActivity.class, start("alarm", "alarmdesk", "alarm123").getClass());
        // a saved password the desk no longer takes leads to the login screen
        assertEquals(LoginActivity.class, start("alarm", "alarmdesk", "changed").getClass());
    }

    /** The xingcun voice-call tab (SCMain tab 7) of a user, its answers in. */
    private static SCCAllFragment voiceCalls(Activity main) throws InterruptedException {
        main.findViewById(R.id.ddh_layout).performClick();
        settle();
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (tab instanceof SCCAllFragment) {
                return (SCCAllFragment) tab;
            }
        }
        return null;
    }

    /** Types a number on the dialer's keypad (keys 1-9 at 0-8, 0 at 10) and presses its key at position. */
    private static void dial(SCCAllFragment calls, String number, int press) {
        GridView keypad = calls.getView().findViewById(R.id.input_sms_keybord);
        for (char digit : number.toCharArray()) {
            int position = digit == '0' ? 10 : digit - '1';
            keypad.performItemClick(keypad.getAdapter().getView(position, null, keypad), position, position);
        }
        keypad.performItemClick(keypad.getAdapter().getView(press, null, keypad), press, press);
    }

    /** A certified villager with call time dials a number; the gateway places the call and keeps the code's
     * limit of 5 calls to one number in 10 minutes. */
    @Test
    public void certifiedVillagerMakesANetworkCall() throws Exception {
        Activity main = start("xingcun", "13918000011");
        SCCAllFragment calls = voiceCalls(main);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲爱的用户，15分钟内最多只能拨打10次"));
        assertEquals("剩余通话时长:10分钟", ((TextView) calls.getView().findViewById(R.id.tv_time)).getText().toString());
        dial(calls, "13800000001", 13);
        settle();
        assertEquals(VoiceWaitActivity.class, Screens.follow(main).getClass());
        // the gateway holds the call: four more to that number go through, the sixth is refused
        CPNSInteractive cpns = CPNSInteractive.getInstance();
        for (int i = 0; i < 4; i++) {
            assertEquals(0, cpns.startVoiceCall("13918000011", "13800000001", "").getResult());
        }
        assertEquals("呼叫失败：被叫号码被呼叫太多次,请稍后在拨.",
                cpns.startVoiceCall("13918000011", "13800000001", "").getResultMsg());
    }

    /** The 呼叫 button under the typed number places the call as the keypad's call key does. */
    @Test
    public void callButtonPlacesTheNetworkCall() throws Exception {
        Activity main = start("xingcun", "13918000011");
        SCCAllFragment calls = voiceCalls(main);
        dial(calls, "1380000000", 4); // the key at 4 is 5: 13800000005
        calls.getView().findViewById(R.id.btn_call).performClick();
        settle();
        assertEquals(VoiceWaitActivity.class, Screens.follow(main).getClass());
        // a second call, answered after the tab has left the screen, opens nothing
        Thread.sleep(SCCAllFragment.TIME_INTERVAL);
        calls.getView().findViewById(R.id.btn_call).performClick();
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().remove(calls).commitNow();
        settle();
        assertEquals(null, Screens.follow(main));
    }

    /** A network call from the contacts: the villager picks a contact of the phone's address book and calls it. */
    @Test
    public void certifiedVillagerCallsAContact() throws Exception {
        FriendJobsTest.Contacts.ROWS.clear();
        FriendJobsTest.Contacts.ROWS.add(new String[] {"Zhang San", "13800000003"});
        Robolectric.setupContentProvider(FriendJobsTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Activity main = start("xingcun", "13918000011");
        SCCAllFragment calls = voiceCalls(main);
        GridView keypad = calls.getView().findViewById(R.id.input_sms_keybord);
        keypad.performItemClick(keypad.getAdapter().getView(12, null, keypad), 12, 12);
        Activity contacts = Screens.follow(main);
        assertEquals(SCContactsActivity.class, contacts.getClass());
        settle();
        ListView list = contacts.findViewById(R.id.lv_Contact);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(VoiceWaitActivity.class, Screens.follow(contacts).getClass());
    }

    /** A network call refused: a villager the area has not certified gets the tip to certify (my area), a certified
     * one with no call time cannot dial. */
    @Test
    public void uncertifiedOrWithoutCallTimeCannotCall() throws Exception {
        Activity main = start("xingcun", "13918000014");
        SCCAllFragment calls = voiceCalls(main);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.img_2).performClick();
        assertEquals(SCMyAreaActivity.class, Screens.follow(main).getClass());

        main = start("xingcun", "13918000013");
        calls = voiceCalls(main);
        assertEquals("剩余通话时长:0分钟", ((TextView) calls.getView().findViewById(R.id.tv_time)).getText().toString());
        dial(calls, "13800000002", 13);
        assertEquals("暂无通话时长，无法拨打网络电话", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Screens.follow(main));
    }

    /** Network calls in the common flavour: the voice tab shows the call time the gateway holds for the number. */
    @Test
    public void voiceTabShowsTheCallTimeLeft() throws Exception {
        Activity main = start("common", "13918000011");
        main.findViewById(R.id.voice_layout).performClick();
        settle();
        assertEquals("剩余通话时长:00:10:00", ((TextView) main.findViewById(R.id.tv_time)).getText().toString());
        main = start("common", "13918000008");
        main.findViewById(R.id.voice_layout).performClick();
        settle();
        assertEquals("剩余通话时长:00:00:00", ((TextView) main.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    /** The portal in the common flavour: the 更多 tab loads the bundled page with window.cloudVideo. */
    @Test
    public void moreTabLoadsTheBundledPage() throws Exception {
        FragmentActivity main = (FragmentActivity) start("common", "13918000009");
        main.findViewById(R.id.more_layout).performClick();
        settle();
        assertEquals("file:///android_asset/www/index.html", shownPage(main, true));
        try (InputStream page = main.getAssets().open("www/index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function funFromjs"));
        }
    }

    /** A villager reads the portal's tabs: each H5 page of the stand-in loads in its web view. */
    @Test
    public void villagePortalTabsLoadTheirPages() throws Exception {
        FragmentActivity main = (FragmentActivity) start("village", "13918000002");
        assertEquals(TopMainActivity.class, main.getClass());
        settle();
        String h5 = "http://127.0.0.1:18780/";
        assertEquals(h5 + "#/home/1/148", shownPage(main, false));
        main.findViewById(R.id.second_layout).performClick();
        settle();
        assertEquals(h5 + "#/home-village-affair/0/149", shownPage(main, true));
        main.findViewById(R.id.third_layout).performClick();
        settle();
        assertEquals(h5 + "#/home/0/152", shownPage(main, true));
        main.findViewById(R.id.four_layout).performClick();
        settle();
        assertEquals(h5 + "#/share", shownPage(main, false));
        main.findViewById(R.id.five_layout).performClick();
        settle();
        assertEquals(h5 + "#/ihome/0/150", shownPage(main, false));
        assertTrue(fetch(h5).contains("location.hash"));
    }

    /** Without a login, a portal tab other than the home page asks the user to log in first. */
    @Test
    public void guestPortalAsksToLogInForOtherTabs() throws Exception {
        Activity main = start("zhongyuan", null, null);
        assertEquals(TopMainActivity.class, main.getClass());
        main.findViewById(R.id.six_layout).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录，请先进行登录",
                ((TextView) ask.findViewById(R.id.text_dialog_confirm_content)).getText().toString());
        ask.findViewById(R.id.btn_dialog_confirm_ok).performClick();
        assertEquals(LoginActivity.class, Screens.follow(main).getClass());
    }

    /** Shanxi opens on the manager centre's asset page; a xingcun manager sees the area's red dot, then opens
     * the manager centre and the area page from 我的. */
    @Test
    public void managerCentreAndMyArea() throws Exception {
        Activity centre = start("shanxi", null, null);
        assertEquals("file:///android_asset/medium/index.html", shadowOf(webView(centre.getWindow().getDecorView()))
                .getLastLoadedUrl());
        try (InputStream page = centre.getAssets().open("medium/index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("管理中心"));
        }

        // the area the H5 area page stores for the manager
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setAreaId("510921");
        Activity main = start("xingcun", "13918000003");
        Screens.idle(Duration.ofSeconds(10));
        settle();
        // two villagers of the area wait for the check
        assertEquals("2", AppConfig.getInstance(main).getPointTime());
        assertTrue(AppConfig.APP_IS_RED);
        main.findViewById(R.id.wd_layout).performClick();
        settle();
        assertEquals("村民认证", ((TextView) main.findViewById(R.id.text_ewm)).getText().toString());
        main.findViewById(R.id.rel_gl).performClick();
        assertTrue(!AppConfig.APP_IS_RED);
        Activity managerCentre = Screens.follow(main);
        assertEquals(ManagerCenterActivity.class, managerCentre.getClass());
        assertEquals("http://127.0.0.1:18780/#/manager-center",
                shadowOf(webView(managerCentre.getWindow().getDecorView())).getLastLoadedUrl());
        main.findViewById(R.id.rel_wem).performClick();
        Activity area = Screens.follow(main);
        assertEquals(SCMyAreaActivity.class, area.getClass());
        assertEquals("http://127.0.0.1:18780/#/area-tree/init/0",
                shadowOf(webView(area.getWindow().getDecorView())).getLastLoadedUrl());
    }

    /** 看电视 opens the partner TV app when it is installed, else its download page in the browser. */
    @Test
    public void watchTvOpensThePartnerApp() throws Exception {
        Activity main = start("zhongyuan", null, null);
        main.findViewById(R.id.five_layout).performClick();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1:18780/down/jinertv", browse.getDataString());
        assertTrue(fetch(browse.getDataString()).contains("看电视"));

        ComponentName tv = new ComponentName("com.test.android.app.jinertv", "com.test.android.app.jinertv.MainActivity");
        install(main, tv);
        main.findViewById(R.id.five_layout).performClick();
        assertEquals(tv, shadowOf(main).getNextStartedActivity().getComponent());
    }

    /** A camera's Wi-Fi setup on the henan.cw P2P path: 我的 → the camera row → the list → add: the sound wave
     * and QR carry the Wi-Fi to a camera on the LAN, which reports itself on UDP 8601; once added, the P2P layer
     * reaches it and the list shows it online. */
    @Test
    public void henanCameraJoinsTheWifiAndShowsOnline() throws Exception {
        Activity main = start("henan.cw", "13918000004");
        BridgeService bridge = bindBridge();
        Activity list = openCameraList(main);
        assertEquals(OptionCameraListActivity.class, list.getClass());
        settle();
        button(list.getWindow().getDecorView(), "添加摄像头").performClick();
        Intent add = shadowOf(list).peekNextStartedActivityForResult().intent;
        Activity setup = Screens.follow(list);
        View next = setup.findViewById(R.id.optionNext);
        for (int step = 0; step <= 3; step++) {
            next.performClick();
        }
        ((EditText) setup.findViewById(R.id.optionInputWifiUserViewID)).setText("HomeWiFi");
        ((EditText) setup.findViewById(R.id.optionInputWifiPasswordViewID)).setText("wifi8888");
        next.performClick();
        next.performClick();
        // the camera hears the tones and reports on UDP 8601 once the phone listens
        List<String> played = VoicePlayer.played();
        StandInCamera camera = new StandInCamera("VSTA123456ABCDE", "admin");
        EditText name = setup.findViewById(R.id.optionInputWifiUserViewID);
        for (int i = 0; i < 30 && !"请出入摄像头名称".equals(String.valueOf(name.getHint())); i++) {
            assertEquals("HomeWiFi", camera.hear(played.get(played.size() - 1)));
            Thread.sleep(100);
            Screens.idle(Duration.ofMillis(100));
        }
        name.setText("客厅");
        next.performClick();
        assertTrue(setup.isFinishing());
        shadowOf(list).receiveResult(add, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        settle();
        assertTrue(Screens.describe(list).toString(), Screens.describe(list).toString().contains("客厅 在线"));
        assertEquals(2, bridge.getCamera("VSTA123456ABCDE").getStatus());
    }

    /** The henan.cw P2P path: a camera of the list that is not on the network shows offline. */
    @Test
    public void cameraOffTheNetworkShowsOffline() throws Exception {
        Activity main = start("henan.cw", "13918000010");
        bindBridge();
        // added on an earlier day, as the list keeps its cameras
        SPUtils.saveString("option_camera_list", "[{\"name\":\"门口\",\"did\":\"VSTA000000NOLAN\",\"user\":\"admin\","
                + "\"pwd\":\"admin\"}]");
        Activity list = openCameraList(main);
        settle();
        assertTrue(Screens.describe(list).toString(), Screens.describe(list).toString().contains("门口 不在线"));
    }

    /** The system's part: BridgeService runs and binds. */
    private static BridgeService bindBridge() {
        Application app = RuntimeEnvironment.getApplication();
        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BridgeService.class),
                new ComponentName(app, BridgeService.class), bridge.onBind(null));
        return bridge;
    }

    /** 我的 → the camera row: the list opens once the P2P service has started. */
    private static Activity openCameraList(Activity main) throws Exception {
        main.findViewById(R.id.five_layout).performClick();
        settle();
        main.findViewById(R.id.re_option60).performClick();
        Activity list = null;
        for (int i = 0; i < 40 && list == null; i++) {
            Thread.sleep(100);
            Screens.idle(Duration.ofMillis(100));
            list = Screens.follow(main);
        }
        return list;
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** In jilin's 蜻蜓眼, a user bound to a box picks a day of a camera's cloud recordings and plays a slice. */
    @Test
    public void jilinCloudRecordingsPlay() throws Exception {
        String guid = signUp("13918000005");
        // bound to the box, as scanning its QR code in 看家宝 does
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount("BN5101000001", guid).getResult());
        Activity home = start("jilin", "13918000005");
        assertEquals(LookHouseFamilyActivity.class, home.getClass());
        settle();
        home.findViewById(R.id.CloudMonitorImageViewID).performClick();
        Activity cloud = Screens.follow(home);
        assertEquals(CloudMonitorActivity.class, cloud.getClass());
        settle();
        ListView cameras = cloud.findViewById(R.id.lv_fimaly_monitor);
        assertEquals(2, cameras.getAdapter().getCount());
        cameras.getAdapter().getView(1, null, cameras).findViewById(R.id.rel_huikan).performClick();
        assertEquals("该摄像头暂无监控回看", ShadowToast.getTextOfLatestToast());
        cameras.getAdapter().getView(0, null, cameras).findViewById(R.id.rel_huikan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        Activity day = Screens.follow(cloud);
        assertEquals(CloudMonitorListPageActivity.class, day.getClass());
        settle();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        ListView slices = day.findViewById(R.id.lv_fimaly_monitor);
        assertEquals(2, slices.getAdapter().getCount());
        assertEquals("开始时间：" + today + "T080000 结束时间:" + today + "T090000", slices.getAdapter().getItem(0));
        slices.performItemClick(slices.getAdapter().getView(0, null, slices), 0, 0);
        Activity player = Screens.follow(day);
        assertEquals(PlayVideoActivity.class, player.getClass());
        assertTrue(player.getIntent().getStringExtra("playurl").startsWith("http://127.0.0.1:18780/cloud/review?guid="
                + "51010000200011&validStartTime=" + today + "T080000&validEndTime=" + today + "T090000"));
    }

    /** 我的 → 服务号 of a user bound to a box: the region's public-camera app opens when installed, else its
     * download page; without a bound box the code says so. */
    @Test
    public void publicCameraAppOfTheRegion() throws Exception {
        Activity main = start("common", "13918000007");
        main.findViewById(R.id.five_layout).performClick();
        settle();
        main.findViewById(R.id.fuwuhao_address_list).performClick();
        assertEquals("暂无绑定信息,请先确认是否绑定机顶盒.", ShadowToast.getTextOfLatestToast());

        String guid = signUp("13918000006");
        assertEquals(0, UMSInteractive.getInstance().bindUMSAccount("BN5101000002", guid).getResult());
        main = start("common", "13918000006");
        main.findViewById(R.id.five_layout).performClick();
        settle();
        main.findViewById(R.id.fuwuhao_address_list).performClick();
        settle();
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://127.0.0.1:18780/down/clientphone.apk", browse.getDataString());
        assertTrue(fetch(browse.getDataString()).contains("雪亮工程"));

        ComponentName app = new ComponentName("xueliang.phone.honggv.com.appphone", "com.norrebex.mianyang.xueliang.MainActivity");
        install(main, app);
        main.findViewById(R.id.fuwuhao_address_list).performClick();
        settle();
        assertEquals(app, shadowOf(main).getNextStartedActivity().getComponent());
    }

    /** The operator logs in on the alarm flavour's login screen and handles an alarm. */
    @Test
    public void alarmDeskOperatorHandlesAnAlarm() throws Exception {
        Activity login = start("alarm", null, null);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.username)).setText("alarmdesk");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        settle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.password)).setText("alarm123");
        login.findViewById(R.id.login).performClick();
        settle();
        Activity desk = Screens.follow(login);
        assertEquals(AlarmActivity.class, desk.getClass());
        settle();
        ListView unhandled = null;
        for (Fragment tab : ((AlarmActivity) desk).getSupportFragmentManager().getFragments()) {
            if (tab instanceof UnOperationFragment) {
                unhandled = tab.getView().findViewById(R.id.video_call_history_records);
            }
        }
        for (int i = 0; i < 40 && unhandled.getAdapter() == null; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(100));
        }
        assertEquals(2, unhandled.getAdapter().getCount());
        unhandled.performItemClick(unhandled.getAdapter().getView(0, null, unhandled), 0, 0);
        settle();
        assertEquals("报警已成功处理.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unhandled.getAdapter().getCount());
        // the desk now holds alarm 1 as handled, as the 已处理 list reads it
        List<Rows> handled = ENAVInteractive.getInstance().getAlarmDetail("1").getRows();
        assertEquals(List.of(1, 3), handled.stream().map(Rows::getId).toList());
        // handling it again is refused
        assertEquals(1, ENAVInteractive.getInstance().processAlarm("1").getResult());
    }
}
