package com.norrebex.cloudvideo;

import static org.junit.Assert.assertTrue;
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

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /** Another phone's client: a CPNSInteractive of its own, so its one identify code per 5 s is its own too. */
    public static CPNSInteractive phone() {
        try {
            Constructor<CPNSInteractive> c = CPNSInteractive.class.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Signs a number up at the stand-in server through that user's own phone's client, as the register screen does;
     * returns registerUser's result (0: signed up).
     */
    public static int register(String tel, String password) {
        StandInServer server = StandInServer.start();
        CPNSInteractive cpns = phone();
        QueryIdentifyCodeResult code = cpns.queryIdentifyCode(tel, "reg");
        return cpns.registerUser("用户" + tel.substring(7), tel, password, code.getUuid(), server.lastIdentifyCode(tel),
                null).getResult();
    }

    /**
     * Signs a number up and logs it in through the client, as its own phone does; returns its GUID. The login gives
     * the client its servers and sets AppConfig's user name and TEL (not the saved login).
     */
    public static String signUp(String tel, String password) {
        register(tel, password);
        return CPNSInteractive.getInstance().login(tel, password, "").getUserGUID();
    }

    /** Saves a login as LoginActivity leaves it: number, password and GUID. */
    public static void saveLogin(String tel, String password, String guid) {
        AppConfig config = AppConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setUserGUID(guid);
        config.setUserLoginName(tel);
        config.setUserLoginPassword(password);
    }

    /** A signed-up user logged in, with the login saved as LoginActivity leaves it; returns the user's GUID. */
    public static String logIn(String tel, String password) {
        String guid = signUp(tel, password);
        saveLogin(tel, password, guid);
        return guid;
    }

    /**
     * Runs the main looper (steps times: 50 ms real time, then the given looper time) until the value is there (not
     * null, not false); returns it, or what it is after the last step.
     */
    public static <T> T awaitValue(int steps, Duration looper, Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(50);
            idle(looper);
        }
        return value.get();
    }

    /** {@link #awaitValue(int, Duration, Supplier)} for at most 150 steps of 100 ms. */
    public static <T> T awaitValue(Supplier<T> value) throws InterruptedException {
        return awaitValue(150, Duration.ofMillis(100), value);
    }

    /** Runs the main looper until the condition holds (at most steps of 50 ms real and 100 ms looper time). */
    public static void await(String what, int steps, BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out waiting for: " + what, awaitValue(steps, Duration.ofMillis(100), condition::getAsBoolean));
    }

    /** Runs the main looper until the condition holds (at most about 20 s of looper time). */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, 200, condition);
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
