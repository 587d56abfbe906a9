package com.norrebex.cloudvideo;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.standin.StandInServer;
import com.solvetra.family.config.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of both apps, with Robolectric as their host: `mvn -B test -Dtest=Start` prints each screen reached and
 * what it shows. Robolectric has already created MainApp from the manifest; this starts the stand-in server and
 * launches the launcher activities as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static final String PASSWORD = "start123";

    /** First run, nothing saved: the splash, the guide (paged through by its button) and the login screen. */
    static List<Activity> firstRun() throws Exception {
        StandInServer.start();
        List<Activity> reached = new ArrayList<>();
        Activity splash = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        reached.add(splash);
        Screens.idle(Duration.ofSeconds(2));
        Activity guide = Screens.follow(splash);
        reached.add(guide);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(3);
        Screens.idle(Duration.ofSeconds(1));
        guide.findViewById(R.id.btn_guide).performClick();
        reached.add(Screens.follow(guide));
        return reached;
    }

    /**
     * A later run, with the login (number, password, GUID) that LoginActivity saved for a user of the stand-in server:
     * the splash logs in and opens the main tabs.
     */
    public static List<Activity> savedLogin(String tel) throws Exception {
        Screens.logIn(tel, PASSWORD);
        return laterRun();
    }

    /** A later run with the login that is saved (not the first): the splash, then the main tabs it opens. */
    public static List<Activity> laterRun() throws Exception {
        SPUtils.saveBoolean("FIRST_OPEN", true);

        List<Activity> reached = new ArrayList<>();
        Activity splash = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        reached.add(splash);
        Activity main = null;
        for (int i = 0; i < 100 && main == null; i++) {
            Thread.sleep(50);
            Screens.idle(Duration.ofMillis(200));
            main = Screens.follow(splash);
        }
        assertNotNull("the saved login opened no main screen", main);
        reached.add(main);
        return reached;
    }

    private static void print(List<Activity> screens) {
        for (Activity screen : screens) {
            System.out.println("== " + screen.getClass().getName());
            for (String line : Screens.describe(screen)) {
                System.out.println("   " + line);
            }
        }
    }

    @Test
    public void cloudVideoApp() throws Exception {
        print(firstRun());
        print(savedLogin("13900000001"));
    }

    @Test
    public void cameraConfigApp() {
        print(List.of(Screens.open(MainActivity.class, new Intent(Intent.ACTION_MAIN))));
    }
}
