/*
 * Covers the account and session jobs from the screens where users start them. These are login and
 * its refusals, registration, password reset, changing the password, name or photo, the QR code,
 * logging out, being signed out by a login on another phone, and the update offer. Helpers make
 * fresh numbers and wait out the client's 5 s identify-code interval. They wait for the SMS code
 * on StandInServer and for the screen's log line, run GetNotificationService by hand, and pass
 * results back between screens. The static fields are shared by every test in the JVM. The saved
 * login lives in the AppConfig singleton, and toasts and dialogs are read as the latest one shown.
 */
package com.norrebex.cloudvideo.jobs;

import static com.norrebex.cloudvideo.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norrebex.cloudvideo.Screens;
import com.norrebex.cloudvideo.Start;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.AppMainActivity;
import com.norrebex.cloudvideo.common.activity.ForgetPasswordActivity;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.SplashScreen;
import com.norrebex.cloudvideo.common.activity.UserRegisterActivity;
import com.norrebex.cloudvideo.common.activity.my.MyDimensionActivity;
import com.norrebex.cloudvideo.common.activity.my.RevisePassword;
import com.norrebex.cloudvideo.common.activity.my.ReviseUserNameView;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.services.GetNotificationService;
import com.norrebex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/** The account and session jobs, from where their user starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String PASSWORD = "acct123";
    /** This phone asks for an identify code at most once in 5 s (CPNSInteractive): when it last did. */
    private static long lastCodeQuery;
    /**
     * Raised once for each number made, so numbers stay unique within the JVM.
     */
    private static int numbers;

    /** A number of this area not used before in this JVM. */
    private static String newTel() {
        // For example, if nanoTime divided by 1000 ends in 042 and the counter becomes 7, the
        // result is "1391" + "042" + "0007", that is 13910420007. Past 9999 numbers, the counter
        // part grows to five digits.
        return "1391" + String.format("%03d", System.nanoTime() / 1000 % 1000) + String.format("%04d", ++numbers);
    }

    /** Waits out the client's identify-code interval before a call that asks for a code. */
    private static void awaitCodeInterval() throws InterruptedException {
        // 5100 ms is the 5 s interval plus a 100 ms margin. If the last code came 2000 ms ago,
        // this sleeps 3100 ms; a zero or negative wait skips the sleep.
        long wait = lastCodeQuery + 5100 - new Date().getTime();
        if (wait > 0) {
            Thread.sleep(wait);
        }
    }

    /**
     * Waits for the identify code the screen asked for, as its SMS would bring it, and for the screen to have the
     * answer it needs to go on (it logs a line that begins with answerLogged).
     */
    private static String codeSentTo(String tel, String before, String answerLogged) throws InterruptedException {
        StandInServer server = StandInServer.start();
        // With before set to null, any code counts. Otherwise the code must differ from before, so
        // a code left from an earlier request is not taken for the new one.
        await("identify code sent", () -> server.lastIdentifyCode(tel) != null && !server.lastIdentifyCode(tel).equals(before));
        // The code is only typed after the screen has logged that it holds the answer it needs to
        // submit.
        await("the screen has the answer", () -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith(answerLogged)));
        // This time is taken after the code arrived, so it is later than the real query, and the
        // next wait errs on the long side.
        lastCodeQuery = new Date().getTime();
        return server.lastIdentifyCode(tel);
    }

    private static String toast() {
        // A missing toast becomes the text "null", so callers can call equals or startsWith on the
        // result directly.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static AppConfig config() {
        return AppConfig.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A view that is not there reads as empty, so awaits built on this keep polling instead of
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    /** A registered user's saved login: the splash logs in and the main tabs open on 我的, its user shown. */
    private static AppMainActivity myTab(String tel) throws Exception {
        Screens.logIn(tel, PASSWORD);
        // Index 1 of the later run is the main screen opened by the splash. Clicking five_layout
        // switches it to the my tab.
        Activity main = Start.laterRun().get(1);
        main.findViewById(R.id.five_layout).performClick();
        await("my name shown", () -> text(main, R.id.txt_group_name).length() > 0);
        return (AppMainActivity) main;
    }

    /** Runs the service an intent started, as the system would, and lists it as running. */
    private static ServiceController<GetNotificationService> runService(Intent started) {
        ServiceController<GetNotificationService> service = Robolectric.buildService(GetNotificationService.class, started);
        // Robolectric does not run services that the app starts, so the service is created and
        // handed one start command here, with start id 1.
        service.create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = started.getComponent();
        // setServices replaces the shadow's whole list, so only this service appears as running to
        // code that asks the ActivityManager.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        return service;
    }

    private static Activity follow(Activity screen) throws Exception {
        Activity next = Screens.follow(screen);
        assertNotNull("no screen started by " + screen, next);
        return next;
    }

    /** Hands the result a finished screen set back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Intent started, Activity finished) {
        // Only a screen that is finishing has a result to hand back. Idling with a zero duration
        // runs whatever the caller posted in response.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        Screens.idle(Duration.ZERO);
    }

    /** Whether the view shows a picture Glide loaded (faded in over its placeholder). */
    private static boolean showsLoadedPicture(ImageView view) {
        Drawable shown = view.getDrawable();
        // With a fade, Glide's picture is the last layer, drawn over the placeholder. Without a
        // fade, the drawable is checked as it stands.
        if (shown instanceof TransitionDrawable) {
            TransitionDrawable fade = (TransitionDrawable) shown;
            shown = fade.getDrawable(fade.getNumberOfLayers() - 1);
        }
        return shown instanceof GlideDrawable;
    }

    private static GetUserInfoResult userInfo(String guid, String password) {
        // Reads the user as the server holds it, so changes can be checked without going through a
        // screen.
        return UMSInteractive.getInstance().getUserInfo(guid, password);
    }

    @Test
    public void logInWithNumberAndPasswordOpensTheMainTabs() throws Exception {
        String tel = newTel();
        // The account is created on the server before the login screen opens.
        Screens.register(tel, PASSWORD);
        Activity login = Screens.open(LoginActivity.class, new Intent());
        type(login, R.id.username, tel);
        type(login, R.id.password, PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes only after a successful answer.
        await("login answered", login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(AppMainActivity.class, follow(login).getClass());
        assertEquals(tel, config().getUserLoginName());
        // the stand-in knows this phone as the user's device
        assertEquals(config().getDeviceToken(),
                UMSInteractive.getInstance().getDeviceToken(config().getUserGUID(), PASSWORD).getCurrentDeviceToken());
        // the tabs closed within their first second: the first-use guide then falls due on no screen
        Robolectric.buildActivity(AppMainActivity.class).setup().pause().stop().destroy();
        // Two seconds of clock pass with the tabs already destroyed.
        Screens.idle(Duration.ofSeconds(2));
    }

    @Test
    public void loginRefusesAWrongPasswordAndEmptyFields() throws Exception {
        String tel = newTel();
        Screens.register(tel, PASSWORD);
        Activity login = Screens.open(LoginActivity.class, new Intent());
        type(login, R.id.username, tel);
        // An empty password is refused without a call to the server, so the toast is read at once
        // with no await.
        type(login, R.id.password, "");
        login.findViewById(R.id.login).performClick();
        assertEquals("用户登录:用户名和用户密码不能为空", toast());
        type(login, R.id.password, "wrong" + PASSWORD);
        login.findViewById(R.id.login).performClick();
        // The wrong password goes to the server, so its toast must be waited for, and the screen
        // stays open afterwards.
        await("login answered", () -> toast().startsWith("用户名或密码错误"));
        assertTrue(!login.isFinishing());
    }

    @Test
    public void registerFromTheLoginScreenThenLogIn() throws Exception {
        String tel = newTel();
        Activity login = Screens.open(LoginActivity.class, new Intent());
        login.findViewById(R.id.register_now).performClick();
        Activity register = follow(login);
        assertEquals(UserRegisterActivity.class, register.getClass());
        type(register, R.id.register_edit_user_name, "新用户");
        type(register, R.id.edt_phone_numb, tel);
        type(register, R.id.edt_password, PASSWORD);
        type(register, R.id.sur_password, PASSWORD);
        // The get-code button is pressed only after the client's 5 s interval has passed since the
        // last code request.
        awaitCodeInterval();
        register.findViewById(R.id.but_get_return).performClick();
        // A new number has no earlier code, so null is passed. The screen is ready once it has
        // logged the uuid line.
        type(register, R.id.edt_ident_code, codeSentTo(tel, null, "r.getUuid()="));
        register.findViewById(R.id.btn_out_login).performClick();
        await("registered", register::isFinishing);
        assertEquals("用户注册成功", toast());
        // A direct client login returning 0 confirms the registration reached the server.
        assertEquals(0, CPNSInteractive.getInstance().login(tel, PASSWORD, "").getResult());
    }

    @Test
    public void registerRefusesAKnownNumberAndAWrongCode() throws Exception {
        String known = newTel();
        Screens.register(known, PASSWORD);
        Activity register = Screens.open(UserRegisterActivity.class, new Intent().putExtra("host", ""));
        type(register, R.id.edt_phone_numb, known);
        // The known number must be answered with the already-registered toast; the test waits no
        // interval before this click.
        register.findViewById(R.id.but_get_return).performClick();
        await("number checked", () -> "该账号已注册".equals(toast()));

        String tel = newTel();
        type(register, R.id.register_edit_user_name, "新用户");
        type(register, R.id.edt_phone_numb, tel);
        type(register, R.id.edt_password, PASSWORD);
        type(register, R.id.sur_password, PASSWORD);
        awaitCodeInterval();
        register.findViewById(R.id.but_get_return).performClick();
        // Picks a code that cannot match: 000001 when the real code is 000000, and 000000
        // otherwise.
        String wrong = codeSentTo(tel, null, "r.getUuid()=").equals("000000") ? "000001" : "000000";
        type(register, R.id.edt_ident_code, wrong);
        register.findViewById(R.id.btn_out_login).performClick();
        await("register answered", () -> "用户注册失败".equals(toast()));
        // A failed registration must leave the number unknown to the server.
        assertEquals(false, CPNSInteractive.getInstance().checkUserExist(tel).isExist());
    }

    @Test
    public void resetAForgottenPasswordFromTheLoginScreen() throws Exception {
        String tel = newTel();
        Screens.register(tel, PASSWORD);
        Activity login = Screens.open(LoginActivity.class, new Intent());
        login.findViewById(R.id.forget_password).performClick();
        Activity forget = follow(login);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        type(forget, R.id.edt_phone_numb, tel);
        // a reset before any code was asked for is refused
        type(forget, R.id.edt_ident_code, "000000");
        type(forget, R.id.edt_new_password, "new" + PASSWORD);
        type(forget, R.id.sur_password, "new" + PASSWORD);
        forget.findViewById(R.id.btn_out_login).performClick();
        await("refused", () -> "请先获取验证码".equals(toast()));
        // The code left from registering this number, if any, so the wait below needs a new one.
        String oldCode = StandInServer.start().lastIdentifyCode(tel);
        awaitCodeInterval();
        forget.findViewById(R.id.but_get_return).performClick();
        // This screen logs a different line than the register screen once its code answer is in.
        type(forget, R.id.edt_ident_code, codeSentTo(tel, oldCode, "QueryIdentifyCodeResult."));
        type(forget, R.id.edt_new_password, "new" + PASSWORD);
        type(forget, R.id.sur_password, "new" + PASSWORD);
        forget.findViewById(R.id.btn_out_login).performClick();
        await("reset", forget::isFinishing);
        assertEquals("用户重置成功", toast());
        // After the reset the old password gives 5 and the new one 0, the same pair the
        // wrong-password checks use.
        assertEquals(5, CPNSInteractive.getInstance().login(tel, PASSWORD, "").getResult());
        assertEquals(0, CPNSInteractive.getInstance().login(tel, "new" + PASSWORD, "").getResult());
    }

    @Test
    public void changeMyPasswordFromMyTab() throws Exception {
        String tel = newTel();
        AppMainActivity main = myTab(tel);
        main.findViewById(R.id.relat_rstPassword).performClick();
        Activity revise = follow(main);
        assertEquals(RevisePassword.class, revise.getClass());
        type(revise, R.id.edt_old_password, "wrong" + PASSWORD);
        type(revise, R.id.edt_new_password, "new" + PASSWORD);
        type(revise, R.id.besur_password, "new" + PASSWORD);
        revise.findViewById(R.id.btn_title).performClick();
        // A wrong old password is refused by the server, so the toast is awaited.
        await("refused", () -> "密码修改失败请重新输入".equals(toast()));
        type(revise, R.id.edt_old_password, PASSWORD);
        type(revise, R.id.edt_new_password, "new" + PASSWORD);
        type(revise, R.id.besur_password, "other" + PASSWORD);
        revise.findViewById(R.id.btn_title).performClick();
        // Mismatched new passwords are caught on the screen itself, and the toast is read straight
        // after the click.
        assertEquals("两次密码不一致", toast());
        type(revise, R.id.besur_password, "new" + PASSWORD);
        revise.findViewById(R.id.btn_title).performClick();
        await("changed", revise::isFinishing);
        assertEquals("密码修改成功", toast());
        assertEquals(5, CPNSInteractive.getInstance().login(tel, PASSWORD, "").getResult());
        assertEquals(0, CPNSInteractive.getInstance().login(tel, "new" + PASSWORD, "").getResult());
    }

    @Test
    public void changeMyNameFromMyTab() throws Exception {
        AppMainActivity main = myTab(newTel());
        main.findViewById(R.id.relat_revise_family_name).performClick();
        // peek leaves the intent queued so follow can still take the screen; the intent is kept to
        // hand the result back later.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity revise = follow(main);
        assertEquals(ReviseUserNameView.class, revise.getClass());
        type(revise, R.id.edit_user_name, "小明");
        revise.findViewById(R.id.btn_title).performClick();
        await("renamed", revise::isFinishing);
        assertEquals("名称修改成功", toast());
        // Passing the rename result back is what makes the my tab show the new name.
        returnResult(main, started, revise);
        await("my tab shows the name", () -> "小明".equals(text(main, R.id.txt_group_name)));
        assertEquals("小明", userInfo(config().getUserGUID(), PASSWORD).getUser().getUserName());
    }

    @Test
    public void changeMyPhotoFromMyTab() throws Exception {
        AppMainActivity main = myTab(newTel());
        main.findViewById(R.id.main_picture).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0); // 相册
        Intent picker = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // the gallery hands back a picture file
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 30 by 20 PNG so the picked file decodes as a picture.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await("photo uploaded", () -> "头像修改成功".equals(toast()));
        // The new icon URL must be served over http with a non-empty body.
        String imageUrl = userInfo(config().getUserGUID(), PASSWORD).getUser().getIconUrl();
        assertTrue(imageUrl, imageUrl.startsWith("http://"));
        HttpURLConnection served = (HttpURLConnection) new URL(imageUrl).openConnection();
        try (InputStream in = served.getInputStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        // the tab reloads the user (its answer comes after the server's state): once the tab shows the new picture,
        // its QR screen gets it too
        ImageView photo = main.findViewById(R.id.main_picture);
        await("my tab shows the new picture", () -> showsLoadedPicture(photo));
        main.findViewById(R.id.dimension_picture).performClick();
        // The QR screen's iconurl extra must carry the same URL the server now holds.
        assertEquals(imageUrl, shadowOf(main).getNextStartedActivity().getStringExtra("iconurl"));
    }

    @Test
    public void myQrCodeHoldsMyAccountAndIsShared() throws Exception {
        AppMainActivity main = myTab(newTel());
        main.findViewById(R.id.dimension_picture).performClick();
        Activity qr = follow(main);
        assertEquals(MyDimensionActivity.class, qr.getClass());
        // Reads the pixels of the drawn bitmap and decodes them with ZXing; the code must hold
        // JSON with the account type, GUID and shown name.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.cImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        JSONObject json = new JSONObject(text);
        assertEquals("account", json.getString("type"));
        assertEquals(config().getUserGUID(), json.getString("GUID"));
        assertEquals(text(main, R.id.txt_group_name), json.getString("name"));
        qr.findViewById(R.id.btn_title).performClick();
        // The title button of the QR screen shares it with an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, shadowOf(qr).getNextStartedActivity().getAction());
    }

    @Test
    public void logOutFromMyTabThenTheNextStartAsksForALogin() throws Exception {
        AppMainActivity main = myTab(newTel());
        Application app = RuntimeEnvironment.getApplication();
        // The service started at login is run by hand so logging out has a running service to
        // stop.
        ServiceController<GetNotificationService> service = runService(shadowOf(app).getNextStartedService());
        main.findViewById(R.id.btn_out_login).performClick();
        assertEquals(LoginActivity.class, follow(main).getClass());
        assertTrue(main.isFinishing());
        // Logging out clears the saved name and password and stops the notification service.
        assertEquals("", config().getUserLoginName());
        assertEquals("", config().getUserLoginPassword());
        assertEquals(GetNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();

        // With the login cleared, a fresh start must lead from the splash to the login screen.
        Activity splash = Screens.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        Screens.idle(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class, follow(splash).getClass());
    }

    @Test
    public void loginOnAnotherDeviceEndsThisSession() throws Exception {
        String tel = newTel();
        AppMainActivity main = myTab(tel);
        // the host runs the notification service the login started
        runService(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // Lets the running service go through its early rounds. No dialog may appear while this
        // phone holds the only login.
        Screens.idle(Duration.ofSeconds(2));
        Thread.sleep(1500);
        Screens.idle(Duration.ofSeconds(1));
        assertNull("signed out while on this device", ShadowAlertDialog.getLatestAlertDialog());

        // the same account logs in on another phone
        assertEquals(0, CPNSInteractive.getInstance().login(tel, PASSWORD, "XG_other_phone").getResult());
        // The service must notice the login on the other phone and show the dialog.
        await("told of the other login", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他设备登录，请重新登录！", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog opens the login screen and clears the saved password and GUID.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle(Duration.ZERO);
        assertEquals(LoginActivity.class, follow(main).getClass());
        assertEquals("", config().getUserLoginPassword());
        assertEquals("", config().getUserGUID());
    }

    private static void publish(int versionCode, String versionName) throws Exception {
        // Publishes a build with the given version code and name. Reading the whole answer makes
        // sure the request completes before the test goes on.
        HttpURLConnection publish = (HttpURLConnection) new URL("http://" + StandInServer.start().address()
                + "/pgyer/publish?packageName=" + RuntimeEnvironment.getApplication().getPackageName()
                + "&versionCode=" + versionCode + "&versionName=" + versionName).openConnection();
        try (InputStream in = publish.getInputStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void aPublishedNewerBuildIsOfferedAndCanBeSkipped() throws Exception {
        // Both permissions are granted on the application shadow before the tabs open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        publish(71, "1.0.71");
        try {
            AppMainActivity main = myTab(newTel());
            await("update offered", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("更新到1.0.71版本？", shadowOf(offer).getTitle().toString());
            assertEquals("不再提示", offer.getListView().getAdapter().getItem(0).toString());
            // Ticks the first list item, the never-remind choice, before confirming, so the skip
            // is saved as the code "71".
            offer.getListView().performItemClick(offer.getListView().getAdapter().getView(0, null, offer.getListView()), 0, 0);
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle(Duration.ZERO);
            assertEquals("71", config().getSkippedUpdateVersion());

            // 检查更新 offers the skipped build no more
            ShadowAlertDialog.reset();
            main.findViewById(R.id.update_version).performClick();
            Thread.sleep(500);
            Screens.idle(Duration.ofSeconds(1));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // the next start keeps the choice: the skipped build is offered no more
            Start.laterRun();
            Thread.sleep(500);
            Screens.idle(Duration.ofSeconds(1));
            assertEquals("71", config().getSkippedUpdateVersion());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // the app's own version published: nothing newer
            publish(70, "1.0.70");
            main.findViewById(R.id.update_version).performClick();
            await("checked", () -> "已经是最新的版本了".equals(toast()));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            // Publishes 70 again whatever happened above, so later tests in the JVM see no newer
            // build offered.
            publish(70, "1.0.70");
        }
    }
}
