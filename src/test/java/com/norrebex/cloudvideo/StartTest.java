/*
 * Runs both start paths through Start's helpers and checks where each one lands. A first run must
 * reach the splash, the guide and the login screen, in that order. A saved login must open
 * AppMainActivity with its five tab labels shown, with getCurrentSelectIndex at 6, and with a
 * VideoTopMainFragment visible.
 */
package com.norrebex.cloudvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.GuideActivity;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The two ways the app starts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunGoesThroughTheGuideToTheLoginScreen() throws Exception {
        List<Activity> reached = Start.firstRun();
        assertEquals(SplashScreen.class, reached.get(0).getClass());
        assertEquals(GuideActivity.class, reached.get(1).getClass());
        assertEquals(LoginActivity.class, reached.get(2).getClass());
    }

    @Test
    public void savedLoginOpensTheMainTabsOnVideoCalls() throws Exception {
        List<Activity> reached = Start.savedLogin("13900000002");
        Activity main = reached.get(1);
        assertEquals(AppMainActivity.class, main.getClass());
        List<String> shown = Screens.describe(main);
        // Each label is searched for with quotes around it in describe's output, so it must show
        // as a whole text and not as part of a longer one.
        for (String tab : new String[] {"亲情圈", "看家宝", "视频通", "公益服务", "我的"}) {
            assertTrue(tab + " missing in " + shown, shown.toString().contains("\"" + tab + "\""));
        }
        // The index is checked as a raw number; the fragment loop below confirms which content is
        // on screen.
        assertEquals(6, ((AppMainActivity) main).getCurrentSelectIndex());
        boolean videoCallsShown = false;
        for (Fragment tab : ((AppMainActivity) main).getSupportFragmentManager().getFragments()) {
            // The |= keeps one true, so any single visible VideoTopMainFragment among the
            // fragments passes.
            videoCallsShown |= tab instanceof VideoTopMainFragment && tab.isVisible();
        }
        assertTrue(videoCallsShown);
    }
}
