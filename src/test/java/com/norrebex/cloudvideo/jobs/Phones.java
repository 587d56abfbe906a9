package com.norrebex.cloudvideo.jobs;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.Start;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.services.GetNotificationService;
import com.norrebex.cloudvideo.util.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The phone on which the tests of the friends and calls jobs act, and the other users' phones (client classes). */
final class Phones {
    static final String PASSWORD = Start.PASSWORD;
    private static long next = System.nanoTime() % 1000000L;
    private static ServiceController<GetNotificationService> polling;

    private Phones() {
    }

    /** A fresh number of this area: 1397 and 7 digits. */
    static String newTel() {
        return "1397" + String.format("%07d", next++ % 10000000L);
    }

    /**
     * Signs a number up and logs it in as its own phone does (which also gives the client its servers: CSM comes only
     * from a login); returns its GUID. Call before the phone's savedLogin: a login stores the user's name and number
     * in AppConfig.
     */
    static String register(String tel) {
        String guid = Screens.signUp(tel, PASSWORD);
        assertNotNull("not registered: " + tel, guid);
        return guid;
    }

    /**
     * A later run with the login a registered user saved (number, password and GUID, as LoginActivity leaves them):
     * the splash, then the main tabs on the 视频通 tab.
     */
    static Activity savedLogin(String tel, String guid) throws Exception {
        StateMachine.getInstance().reset();
        CachedData.getInstance().reset();
        Screens.saveLogin(tel, PASSWORD, guid);
        SPUtils.saveBoolean("FIRST_OPEN_SPT", true);
        Activity main = Start.laterRun().get(1);
        main.findViewById(R.id.spt_layout).performClick();
        Screens.idle(Duration.ofMillis(500));
        return main;
    }

    /** Runs the notification service that the main screens start (the getNotification poll, every second). */
    static void startPolling() {
        stopPolling();
        polling = Robolectric.buildService(GetNotificationService.class).create().startCommand(0, 1);
    }

    static void stopPolling() {
        if (polling != null) {
            polling.destroy();
            polling = null;
        }
    }

    /** Selects a page of the 视频通 tab (0 通话记录, 1 我的好友, 2 好友申请, 3 我的收藏) and returns its view. */
    static View page(Activity main, int index, Class<? extends Fragment> page) {
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            for (Fragment fragment : tab.getChildFragmentManager().getFragments()) {
                if (page.isInstance(fragment)) {
                    ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(index);
                    Screens.idle(Duration.ofMillis(300));
                    return fragment.getView();
                }
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Clicks a list's row that shows the text, as a tap on it. */
    static void tapRow(ListView list, String text) {
        View row = row(list, text);
        assertNotNull("no row " + text, row);
        list.performItemClick(row, list.getPositionForView(row), 0);
        Screens.idle(Duration.ZERO);
    }

    /** Clicks a button of the latest dialog. */
    static void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        dialog.getButton(which).performClick();
        Screens.idle(Duration.ZERO);
    }

    /** The next screen the app started from any context (a receiver, a service), opened; null if none. */
    @SuppressWarnings("unchecked")
    static Activity nextScreen() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        if (next.getComponent() == null) {
            next.setComponent(next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
            if (next.getComponent() == null) {
                return null;
            }
        }
        return Screens.open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** The row of a list whose text contains the given text, or null. */
    static View row(ListView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Every text shown in a view and its children, one after the other. */
    static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the item of the latest list dialog (a bottom sheet) that has the given text. */
    static void chooseInSheet(String item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no menu shown", dialog);
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                Screens.idle(Duration.ZERO);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }
}
