package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.Start;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.info.AddFamilyFriend;
import com.norrebex.cloudvideo.common.fragment.info.FimalyCallFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetCustomGroupListResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSCustomGroup;
import com.norrebex.cloudvideo.services.GetNotificationService;
import com.norrebex.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The family-circle and album jobs (J21, J25–J35, J06 in a circle), from the 亲情圈 tab. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    /** The password Start.savedLogin signs its user up with. */
    private static final String PASSWORD = "start123";
    private static int users;
    private ServiceController<GetNotificationService> poll;

    @org.junit.Before
    public void debugLog() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
    }

    @After
    public void stopPolling() {
        if (poll != null) {
            poll.destroy();
        }
    }

    // ---- J25, J26 ----

    @Test
    public void j25CreateACircleAndSeeItListed() throws Exception {
        String tel = newUser();
        Activity main = logIn(tel);
        View tab = circleTab(main).getView();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tab.findViewById(R.id.lin_addfriend).performClick();
        Activity add = Screens.follow(main);
        assertEquals(AddFamilyFriend.class, add.getClass());
        ((EditText) add.findViewById(R.id.edt_familay_name)).setText("我的家");
        ((EditText) add.findViewById(R.id.edt_family_discreab)).setText("一家三口");
        add.findViewById(R.id.btn_title).performClick();
        waitFor(add::isFinishing, "the new-circle screen closes");
        assertEquals("新建成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shows(main, "我的家"), "the circle is listed");

        GetCustomGroupListResult mine = UMSInteractive.getInstance().getCustomGroupList(guidOf(main), "1", true, PASSWORD);
        assertEquals(1, mine.getGroupList().size());
        UMSCustomGroup circle = mine.getGroupList().get(0);
        assertEquals("一家三口", circle.getGroupDescription());
        assertTrue(circle.isAdmin());
        assertEquals(1, circle.getMembers().size());
        assertTrue(circle.getIconUrl().startsWith("http://"));
    }

    // ---- helpers ----

    /** A number of this area (13913xxxxxx) signed up at the stand-in, waiting out the client's 5 s code interval. */
    private static String newUser() throws InterruptedException {
        String tel = String.format("13913%06d", ++users);
        StandInServer server = StandInServer.start();
        CPNSInteractive cpns = CPNSInteractive.getInstance();
        QueryIdentifyCodeResult code = cpns.queryIdentifyCode(tel, "reg");
        for (int i = 0; i < 120 && code.getResult() == 7; i++) {
            Thread.sleep(100);
            code = cpns.queryIdentifyCode(tel, "reg");
        }
        assertEquals(0, cpns.registerUser("用户" + tel.substring(7), tel, PASSWORD, code.getUuid(),
                server.lastIdentifyCode(tel), null).getResult());
        return tel;
    }

    /** Another user's phone: logs in through the client and returns the user's GUID. */
    private static String phoneOf(String tel) {
        return CPNSInteractive.getInstance().login(tel, PASSWORD, "").getUserGUID();
    }

    private static String guidOf(Activity screen) {
        return AppConfig.getInstance(screen).getUserGUID();
    }

    /**
     * The saved login of a user (with the GUID LoginActivity stores) opens the main tabs; the host runs the E008
     * poll the app starts.
     */
    private Activity logIn(String tel) throws Exception {
        AppConfig.getInstance(RuntimeEnvironment.getApplication()).setUserGUID(phoneOf(tel));
        Activity main = Start.savedLogin(tel).get(1);
        poll = Robolectric.buildService(GetNotificationService.class).create().startCommand(0, 1);
        return main;
    }

    /** Clicks the 亲情圈 tab of the main screen and returns its fragment. */
    private static FimalyCallFragment circleTab(Activity main) {
        main.findViewById(R.id.first_layout).performClick();
        Screens.idle(Duration.ofMillis(100));
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof FimalyCallFragment) {
                return (FimalyCallFragment) f;
            }
        }
        throw new AssertionError("no 亲情圈 tab");
    }

    private static boolean shows(Activity screen, String text) {
        return Screens.describe(screen).toString().contains(text);
    }

    private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(100));
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
