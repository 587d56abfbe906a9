/*
 * Routes the app from launch to its next screen, based on the package variant, the stored server
 * addresses and the stored credentials. onCreate sets up the window, the shared config, cookie and
 * cache instances and the push token. It then hands three variants straight to gotoWebAct, and
 * every other variant to LogIntent. LogIntent either asks for a QR scan of the server addresses,
 * sends the user toward login or a guide, or starts an asynchronous login. The scan comes back
 * through onActivityResult, which stores the addresses and runs LogIntent again. The login reply
 * arrives in asyncInvokeHandler, which picks the next screen; most routes wait 1000 ms, start an
 * activity and finish this one.
 */
package com.norrebex.cloudvideo.common.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.alarm.AlarmActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseActivity;
import com.norrebex.cloudvideo.common.activity.utils.ScanersActivity;
import com.norrebex.cloudvideo.common.sc.ManagerCenterActivity;
import com.norrebex.cloudvideo.common.sc.SCGuideActivity;
import com.norrebex.cloudvideo.common.sc.SCMainActivity;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.cpns.CPNSInteractive;
import com.norrebex.cloudvideo.csInteractive.cpns.entity.LoginResult;
import com.norrebex.cloudvideo.csInteractive.easynav.ENAVInteractive;
import com.norrebex.cloudvideo.csInteractive.easynav.entity.ProcessorTerminalLoginResult;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.ECookieManager;
import com.norrebex.util.ELog;

import org.json.JSONObject;

/**
 * Shared state between the callbacks: user and pass are set by LogIntent and read by the login
 * code blocks; asyncLoginSerial ties a reply to its call; alert is the scan prompt that onPause
 * and onResume hide and re-show.
 */
public class SplashScreen extends BaseActivity
{
    private static final String TAG = "SplashScreen";

    //the asynchronous invoke type fields
    private static final String ASYNC_INVOKE_TYPE_LOGIN = "login";
    /**
     * These two strings are passed to AsyncInvokeAdapter.invoke and come back under the
     * "invokeType" key, where the handler switch uses them to pick the branch that reads the
     * result.
     */
    private static final String ASYNC_INVOKE_TYPE_LOGIN_ALARM = "loginAlarm";

    private ImageView imgSplash;

    /**
     * Set in onCreate before LogIntent runs, and read again by onResume, so LogIntent and onResume
     * must not run before onCreate has set it.
     */
    private AppConfig mAppConfig;//应用配置

    private String pass;
    private String user;
    /**
     * Read from the FIRST_OPEN preference, false when it was never stored. When true, the
     * credential and login branches skip the guide route and go straight to the login or main
     * screen.
     */
    private boolean isFirstOpen;

    //android新权限管理，动态申请到的权限
    private final String[] mDynamicPermissions = {
            Manifest.permission.CAMERA
    };
    //扫描二维码获取服务器地址的请求码
    private final int SCAN_REQUEST_PORT_IP = 0xf001;
    /**
     * 动态获取权限
     */
    private void requestDynamicPermission() {
        // checkSelfPermission and requestPermissions only exist from API 23, so older devices skip
        // the request; there the permission comes from install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //版本大于6.0才需要动态申请权限
            try {
                boolean allGranted=true;
                // A single missing permission is enough to set allGranted to false, so all of them
                // are requested together in one call.
                for(int i=0;i<mDynamicPermissions.length;i++){
                    if(checkSelfPermission(mDynamicPermissions[i])!= PackageManager.PERMISSION_GRANTED){
                        allGranted = false;
                    }
                }
                if(!allGranted){
                    // The request is not awaited; LogIntent shows the scan prompt straight after
                    // this call, and request code 1 is not read anywhere in this class.
                    requestPermissions(mDynamicPermissions, 1);
                }
            }
            catch (Exception e) {
                // A failure here is only printed, and the start goes on without the permission.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //设置透明状态栏
        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Lets the splash image draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(4096);

        setContentView(R.layout.splashscreen);

        imgSplash = (ImageView) findViewById(R.id.img_splash);
        // The splash background image is chosen from the running package name.
        new PackageConfig(MainApp.mPackageNanme).setSplashActBg(imgSplash);

        //get the application configuration
        mAppConfig = AppConfig.getInstance(this);

        //mandatory to initialize the low level first
        lowLevelInit();

        // The JPush token is fetched only when PushByXG() returns false for this package.
        if(!new PackageConfig(MainApp.mPackageNanme).PushByXG()) {
            //init the push service
            checkJPush();
        }

        // Read after lowLevelInit; the routing methods below read isFirstOpen and expect it to be
        // set already.
        isFirstOpen =  SPUtils.getBoolean("FIRST_OPEN", false);

        //init the cloud service
        if("com.norrebex.cloudvideo.shanxi".equals(MainApp.mPackageNanme) ||"com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)
            || "com.norrebex.cloudvideo.huailai.jiandang".equals(MainApp.mPackageNanme)) {
            // These three variants never use stored credentials or the login servers; gotoWebAct
            // picks the screen for each one.
            gotoWebAct(MainApp.mPackageNanme);
        }else {
            LogIntent();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The prompt that onPause cancelled comes back while no server address is stored.
        if (alert != null && (mAppConfig.getDmsAddress().isEmpty() || mAppConfig.getPnsAddress().isEmpty())) {
            alert.show();
        }
    }

    /**
     * Each call is made for its side effect only, and the return values are dropped. It must run
     * before LogIntent, which reads AppConfig.
     */
    private void lowLevelInit()
    {
        //初始化cookies Manager
        ECookieManager.init(this);
        //应用配置
        AppConfig.getInstance(this);
        //缓存数据
        CachedData.getInstance();
    }

    private void checkJPush()
    {
        // A null or empty ID leaves the device token stored earlier unchanged. That stored token
        // is what both login calls send.
        String id = JPushInterface.getRegistrationID(this);
        if (null == id || id.isEmpty()) {
            ELog.w(TAG, "get registration ID failed");
        } else {
            ELog.i(TAG, "device token is " + id);
            //save the token
            AppConfig.getInstance(this).setDeviceToken(id);
        }
    }

    /**
     * Runs from onCreate and again after a valid scan. There are three branches: a missing server
     * address shows the scan prompt, missing credentials route to a login screen, and full data
     * starts an asynchronous login.
     */
    private void LogIntent(){
        //get the pns and dms addr and the user's login name and password from the configuration and log in asynchronously
        user = mAppConfig.getUserLoginName();
        pass = mAppConfig.getUserLoginPassword();
        // Either address being empty is enough to show the prompt; both must be non-empty before
        // any login is tried.
        if(AppConfig.getInstance(this).getDmsAddress().isEmpty()||AppConfig.getInstance(this).getPnsAddress().isEmpty()){
            requestDynamicPermission();
            alert = new AlertDialog.Builder(this).create();
            alert = new AlertDialog.Builder(this).create();
            requestDynamicPermission();
            alert = new AlertDialog.Builder(this).create();
            alert.setIcon(R.drawable.main_monitor);
            alert.setTitle("温馨提示");
            // The prompt cannot be dismissed with Back, so the only way forward is its button,
            // which opens the scanner.
            alert.setCancelable(false);
            alert.setMessage("请扫描机顶盒云视通>视频通话>我的设置>本地信息二维码进行登录验证！");
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent sendAddPort = new Intent(SplashScreen.this, ScanersActivity.class);
                            // The scanner's answer comes back to onActivityResult under this
                            // request code. onPause cancels the prompt meanwhile.
                            startActivityForResult(sendAddPort, SCAN_REQUEST_PORT_IP);
                        }
                    });
            alert.show();

        }else if(user==null||user.isEmpty()||pass==null||pass.isEmpty()){
            // A first open, or the one named variant, goes straight to gotoLoginView, which adds
            // its own 1000 ms delay.
            if(isFirstOpen||"com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)) {
                gotoLoginView();
            }else{
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
                        // When getPackageInVersion() is true, SCGuideActivity opens with
                        // view=login; otherwise the alarm variant opens LoginActivity and starts
                        // the notification monitor, and all others open GuideActivity.
                        if(packageConfig.getPackageInVersion()){
                            Intent mainIntent = new Intent(SplashScreen.this, SCGuideActivity.class);
                            mainIntent.putExtra("view", "login");
                            startActivity(mainIntent);

                            finish();
                        }else{
                            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")){
                                Intent loginIntent = new Intent(SplashScreen.this, LoginActivity.class);
                                SplashScreen.this.startActivity(loginIntent);

                                //启动接收cpns状态变更通知
                                StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                                SplashScreen.this.finish();
                            }else{
                                Intent mainIntent = new Intent(SplashScreen.this, GuideActivity.class);
                                mainIntent.putExtra("view", "login");
                                startActivity(mainIntent);

                                finish();
                            }
                        }
                    }
                }, 1000);
            }
        }else{
            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")) {
                // The returned serial is kept so that the handler acts only on the reply to this
                // call. For example, a reply tagged with any other serial is dropped by the check
                // at the top of its case.
                asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // The alarm variant logs in through ENAVInteractive's processor terminal
                        // login, and its reply is typed ProcessorTerminalLoginResult.
                        return ENAVInteractive.getInstance().processorTerminalLogin(user, pass, AppConfig.getInstance(getApplicationContext()).getDeviceToken());
                    }
                }, ASYNC_INVOKE_TYPE_LOGIN_ALARM, asyncInvokeHandler);
            }else{
                asyncLoginSerial = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
                    @Override
                    public BaseResult run() {
                        // All other variants log in through CPNSInteractive, and the reply is
                        // expected as a LoginResult.
                        return CPNSInteractive.getInstance().login(user, pass, mAppConfig.getDeviceToken());
                    }
                }, ASYNC_INVOKE_TYPE_LOGIN, asyncInvokeHandler);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled. Any other code, such as a scan left with Back, changes
        // nothing, and onResume, which runs after this callback, shows the prompt again while an
        // address is still empty.
        if(resultCode == 2){
            switch (requestCode) {
                case SCAN_REQUEST_PORT_IP: {
                    //处理扫描结果
                    String result = data.getStringExtra("result");
                    String type = "";
                    String cpns= "";
                    String dms = "";
                    Log.i("SplashScreen","result jsonData="+result);
                    // With no "result" extra, a toast is shown and break leaves the switch. The
                    // addresses stay empty, so the prompt comes back in onResume.
                    if(result==null){
                        BuildUtils.setToast(this,"无效的二维码");
                        break;
                    }else{
                        JSONObject json = null;
                        try {
                            // Example: {"type":"account","cpns":"a","dms":"b"} stores b as the DMS
                            // address and a as the PNS address. A missing key makes getString
                            // throw, and the catch below shows the toast.
                            json = new JSONObject(result);
                            type = json.getString("type");
                            cpns = json.getString("cpns");
                            dms = json.getString("dms");
                            if(json.has("type")){
                            }else{
                                BuildUtils.setToast(this,"无效的二维码");
                                break;
                            }
                            if(json.has("cpns")){
                            }else{
                                BuildUtils.setToast(this,"无效的二维码");
                                break;
                            }
                            if(json.has("dms")){
                            }else{
                                BuildUtils.setToast(this,"无效的二维码");
                                break;
                            }
                            // Only type "account" is accepted. Its dms and cpns values become the
                            // DMS and PNS addresses, and the start goes on from them.
                            if(type.equals("account")){
                                AppConfig.getInstance(this).setDmsAddress(dms);
                                AppConfig.getInstance(this).setPnsAddress(cpns);
                                // Runs the three-way check again. If a scanned value was an empty
                                // string, the prompt is built and shown once more.
                                LogIntent();
                            }else{
                                ELog.i("SplashScreen","type="+type);
                                ELog.i("SplashScreen","cpns="+cpns);
                                ELog.i("SplashScreen","dms="+dms);
                                BuildUtils.setToast(this,"无效的二维码");
                                break;
                            }
                        } catch (Exception e) {
                            // Bad JSON or a missing key lands here. Nothing is stored and the
                            // prompt returns on resume.
                            e.printStackTrace();
                            BuildUtils.setToast(this,"无效的二维码");
                            break;
                        }
                    }
                }

                break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the prompt while the scanner or another screen is in front; onResume re-shows the
        // same dialog object if an address is still empty.
        if(alert!=null){
            alert.cancel();
        }
    }

    /**
     * 异步任务调用处理类
     */
    private int asyncLoginSerial;
    /**
     * Created when the activity object is built, so it uses that thread's looper. That lets
     * handleMessage start activities and show toasts directly.
     */
    private Handler asyncInvokeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            // The message bundle carries three keys: invokeType selects the case, serial is
            // matched against asyncLoginSerial, and result is the parcelled login reply.
            String invokeType = bundle.getString("invokeType");
            int invokeSerial = bundle.getInt("serial");
            BaseResult result = bundle.getParcelable("result");
            Log.d("chnjun","invokeType:"+invokeType);
            switch (invokeType){
                case ASYNC_INVOKE_TYPE_LOGIN:
                    if (invokeSerial != asyncLoginSerial)
                    {
                        break;
                    }
                    // A result of any other type, null included, skips every branch, so no screen
                    // is started and the splash stays open.
                    if (result instanceof LoginResult) {
                        LoginResult loginResult = (LoginResult) result;
                        // Result code 0 counts as a successful login; any other code goes to the
                        // failure branch below.
                        if ((loginResult != null) && (loginResult.getResult() == 0))
                        {
                            // A first open or one of the two named variants goes to gotoMainView.
                            // Others take the delayed guide route, which opens AlarmActivity for
                            // the alarm variant.
                            if(isFirstOpen||"com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme) || "com.norrebex.cloudvideo.huailai.jiandang".equals(MainApp.mPackageNanme)){
                                gotoMainView();
                            }else{
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
                                        if(packageConfig.getPackageInVersion()){
                                            Intent mainIntent = new Intent(SplashScreen.this, SCGuideActivity.class);
                                            mainIntent.putExtra("view", "login");
                                            startActivity(mainIntent);

                                            finish();
                                        }else{
                                            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")){
                                                Intent loginIntent = new Intent(SplashScreen.this, AlarmActivity.class);
                                                SplashScreen.this.startActivity(loginIntent);

                                                //启动接收cpns状态变更通知
                                                StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                                                SplashScreen.this.finish();
                                            }else{
                                                Intent mainIntent = new Intent(SplashScreen.this, GuideActivity.class);
                                                mainIntent.putExtra("view", "login");
                                                startActivity(mainIntent);

                                                finish();
                                            }
                                        }
                                    }
                                }, 1000);
                            }

                        }else{
                            // After a failed login, a first open or the named variant goes to the
                            // login screen. Others take the same delayed guide route as the
                            // success branch.
                            if(isFirstOpen||"com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)){
                                gotoLoginView();
                            }else{
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        PackageConfig packageConfig = new PackageConfig(MainApp.mPackageNanme);
                                        if(packageConfig.getPackageInVersion()){
                                            Intent mainIntent = new Intent(SplashScreen.this, SCGuideActivity.class);
                                            mainIntent.putExtra("view", "login");
                                            startActivity(mainIntent);

                                            finish();
                                        }else{
                                            if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")){
                                                Intent loginIntent = new Intent(SplashScreen.this, AlarmActivity.class);
                                                SplashScreen.this.startActivity(loginIntent);

                                                //启动接收cpns状态变更通知
                                                StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                                                SplashScreen.this.finish();
                                            }else{
                                                Intent mainIntent = new Intent(SplashScreen.this, GuideActivity.class);
                                                mainIntent.putExtra("view", "login");
                                                startActivity(mainIntent);

                                                finish();
                                            }
                                        }
                                    }
                                }, 1000);
                            }
                        }
                    }
                    break;
                case ASYNC_INVOKE_TYPE_LOGIN_ALARM:
                    // The same serial check as the other login type, so an outdated alarm login
                    // reply is dropped.
                    if (invokeSerial != asyncLoginSerial)
                    {
                        break;
                    }
                    if (result instanceof ProcessorTerminalLoginResult) {
                        ProcessorTerminalLoginResult loginResult = (ProcessorTerminalLoginResult) result;
                        if (null != loginResult) {
                            // Code 0 opens the alarm screen. Code 5 means wrong user name or
                            // password. Any other code shows a general failure toast. On failure
                            // the login screen opens.
                            switch (loginResult.getResult()) {
                                case 0: {
                                    //启动接收cpns状态变更通知
                                    StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
                                    Intent intent = new Intent(SplashScreen.this, AlarmActivity.class);
                                    SplashScreen.this.startActivity(intent);
                                    SplashScreen.this.finish();
                                }
                                break;

                                case 5: {
                                    BuildUtils.setToast(SplashScreen.this, "用户名或密码错误，请重新输入！");
                                    gotoLoginView();
                                }
                                break;
                                default: {
                                    BuildUtils.setToast(SplashScreen.this, "登录失败");
                                    gotoLoginView();
                                }
                                break;
                            }

                        }else{
                            BuildUtils.setToast(SplashScreen.this, "连接服务器失败");
                        }
                    }
                    break;
                default:
                    break;
            }
            // The base handling runs after every message, including dropped or unmatched ones.
            super.handleMessage(msg);
        }
    };
    /**
     * Stays null until LogIntent finds a missing address, so onPause and onResume do nothing in
     * the other paths.
     */
    private AlertDialog alert;

    /**
     * After 1000 ms it opens TopMainActivity when getZhongYuanVersion() is true, otherwise
     * LoginActivity, then finishes. Unlike gotoMainView, it does not start the notification
     * monitor.
     */
    private void gotoLoginView()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent mainIntent = null;
                if(new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion())
                {
                    mainIntent = new Intent(SplashScreen.this, TopMainActivity.class);
                }
                else
                {
                    mainIntent = new Intent(SplashScreen.this, LoginActivity.class);
                }
                startActivity(mainIntent);

                finish();
            }
        }, 1000);
    }
    /**
     * Only called from onCreate with one of the three package names it tests, and each name leads
     * to a different kind of target.
     */
    private void gotoWebAct(final String pkgTag)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                Intent mainIntent = new Intent();
                if(pkgTag.equals("com.norrebex.cloudvideo.shanxi")){
                    mainIntent.setClass(SplashScreen.this, ManagerCenterActivity.class);
                }else if(pkgTag.equals("com.norrebex.cloudvideo.jilin")){
                    // The Jilin variant is opened by an implicit action. If no installed activity
                    // declares that action, startActivity throws ActivityNotFoundException.
                    mainIntent.setAction("android.intent.action.MAIN_JILIN");
                }else if(pkgTag.equals("com.norrebex.cloudvideo.huailai.jiandang")){
                    // Stores FIRST_OPEN as true, the preference onCreate reads into isFirstOpen on
                    // later starts.
                    SPUtils.saveBoolean("FIRST_OPEN", true);
                    mainIntent = new Intent("com.norrebex.cloudvideo.HUAILAI.MAIN");
                }
                startActivity(mainIntent);

                finish();
            }
        }, 1000);
    }
    /**
     * After 1000 ms it checks gotoPackageByXingCun() first, then gotoPackageByVal(), then the
     * alarm package name, to pick the main screen. Each branch starts the notification monitor and
     * finishes this activity.
     */
    private void gotoMainView()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if(new PackageConfig(MainApp.mPackageNanme). gotoPackageByXingCun()){
                    Intent loginIntent = new Intent(SplashScreen.this, SCMainActivity.class);
                    SplashScreen.this.startActivity(loginIntent);
                    //启动接收cpns状态变更通知
                    StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);
                    SplashScreen.this.finish();
                }else{
                    if(new PackageConfig(MainApp.mPackageNanme). gotoPackageByVal()){
                        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")){
                            Intent loginIntent = new Intent("com.norrebex.cloudvideo.HUAILAI.MAIN");
                            // The flag makes the target activity start in a new task.
                            loginIntent.setFlags(loginIntent.FLAG_ACTIVITY_NEW_TASK);
                            SplashScreen.this.startActivity(loginIntent);

                            //启动接收cpns状态变更通知
                            StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                            SplashScreen.this.finish();
                        }else {
                            Intent loginIntent = new Intent(SplashScreen.this, TopMainActivity.class);
                            SplashScreen.this.startActivity(loginIntent);

                            //启动接收cpns状态变更通知
                            StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                            SplashScreen.this.finish();
                        }
                    }else{
                        if(MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.alarm")){
                            Intent loginIntent = new Intent(SplashScreen.this, AlarmActivity.class);
                            SplashScreen.this.startActivity(loginIntent);

                            //启动接收cpns状态变更通知
                            StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                            SplashScreen.this.finish();
                        }else{
                            Intent loginIntent = new Intent(SplashScreen.this, AppMainActivity.class);
                            SplashScreen.this.startActivity(loginIntent);

                            //启动接收cpns状态变更通知
                            StateMachine.getInstance().startNotificationMonitor(SplashScreen.this);

                            SplashScreen.this.finish();
                        }
                    }
                }
            }
        }, 1000);
    }
}
