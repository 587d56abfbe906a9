package com.norrebex.cloudvideo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.QueryIdentifyCodeResult;
import com.norrebex.standin.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the host does for the tests and the start: opens screens, runs the main looper, lists what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** Starts the screen the intent names (or cls) as the system would and runs it to the resumed state. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(Duration.ZERO);
        return activity;
    }

    /** Signs a number up at the stand-in server through the client, as the register screen does. */
    public static void register(String tel, String password) {
        StandInServer server = StandInServer.start();
        CPNSInteractive cpns = CPNSInteractive.getInstance();
        QueryIdentifyCodeResult code = cpns.queryIdentifyCode(tel, "reg");
        cpns.registerUser("用户" + tel.substring(7), tel, password, code.getUuid(), server.lastIdentifyCode(tel), null);
    }

    /** A signed-up user logged in, with the login saved as LoginActivity leaves it; returns the user's GUID. */
    public static String logIn(String tel, String password) {
        register(tel, password);
        String guid = CPNSInteractive.getInstance().login(tel, password, "").getUserGUID();
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserGUID(guid);
        config.setUserLoginName(tel);
        config.setUserLoginPassword(password);
        return guid;
    }

    /** The exception and its root cause, with the root's first frames. */
    public static String trace(Throwable e) {
        Throwable root = e;
        while (root.getCause() != null) {
            root = root.getCause();
        }
        StringBuilder text = new StringBuilder(e.toString());
        if (root != e) {
            text.append("\n  root: ").append(root);
        }
        StackTraceElement[] frames = root.getStackTrace();
        for (int i = 0; i < Math.min(8, frames.length); i++) {
            text.append("\n    at ").append(frames[i]);
        }
        return text.toString();
    }

    /** Lets the main looper run what is due, and what falls due within the given time. */
    public static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Opens the next screen that activity started, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return open((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
    }

    /** One line per shown view: class, id name and text. */
    public static List<String> describe(Activity activity) {
        List<String> lines = new ArrayList<>();
        describe(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    private static void describe(View view, List<String> lines) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(view.getClass().getSimpleName());
        if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        lines.add(line.toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), lines);
            }
        }
    }
}
