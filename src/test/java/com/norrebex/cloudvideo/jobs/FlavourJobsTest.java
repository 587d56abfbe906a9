package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.widget.EditText;
import android.widget.ListView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.alarm.bean.Rows;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.alarm.AlarmActivity;
import com.norrebex.cloudvideo.common.sc.ManagerCenterActivity;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The jobs of the other package flavours (J24, J47, J59–J63, J46's P2P path), each from its flavour's start. */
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
        if (tel != null) {
            Screens.register(tel, PASSWORD);
        }
        return start(flavour, tel, PASSWORD);
    }

    /** The flavour's build with that login saved (none when user is null): the screen the splash opens. */
    private static Activity start(String flavour, String user, String password) throws Exception {
        MainApp.mPackageNanme = PKG + flavour;
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserLoginName(user == null ? "" : user);
        config.setUserLoginPassword(password == null ? "" : password);
        SPUtils.saveBoolean("FIRST_OPEN", true);
        StandInServer.start();
        Activity splash = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Activity next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(200));
            next = Screens.follow(splash);
        }
        return next;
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
    }

    /** J63: the operator logs in on the alarm flavour's login screen and handles an alarm. */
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
        ListView unhandled = (ListView) ((AlarmActivity) desk).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.video_call_history_records);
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
