/*
 * Hosts a bottom tab bar of eight tabs, indexed 0 to 7, that swaps fragments inside R.id.content,
 * and keeps a red badge on the "wd" tab in step with a guest count fetched from the server.
 * setChioceItem is the single path for tab changes: it resets every tab's look, hides every
 * fragment and then adds or shows the chosen one in one transaction. While the activity is
 * started, a ten-second CountDownTimer fires a getGuests request through AsyncInvokeAdapter;
 * asyncInvokeHandler takes the reply, restarts the timer and updates the badge and the stored
 * count in AppConfig. EventBus messages from other screens also set the badge and show or hide the
 * tab bar. The back key is delayed so that a quick second press can send the app home instead of
 * reaching the current fragment.
 */
package com.norrebex.cloudvideo.common.sc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.fragment.info.VideoTopMainFragment;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.aums.AUMSInteractive;
import com.norrebex.cloudvideo.csInteractive.aums.bean.JsonRootBean;
import com.norrebex.cloudvideo.services.Receivers;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.PermissionUtil;
import com.norrebex.util.ELog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener for all eight tab layouts and dispatches them in onClick by
 * view id.
 */
public class SCMainActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Type tag passed to AsyncInvokeAdapter.invoke and matched against the "invokeType" bundle
	 * string in asyncInvokeHandler.
	 */
	private static final String ASYNC_INVOKE_TYPE_Guest = "getguest";
	private static final String TAG = "SCMainActivity";
	private FragmentManager fragmentManager;
	// 首页变量：
	private RelativeLayout syLayout, dcxsLayout, xyLayout, xcgbLayout,
			bmfwLayout, wdLayout, ajLayout, ddhLayout;
	private ImageView syImage, dcxsImage, xyImage, xcgbImage, bmfwImage,
			wdImage, ajImage, ddhImage;
	private TextView syText, dcxsText, xyText, xcgbText, bmfwText, wdText,
			ajText, ddhText;
	private LinearLayout main_layout;
	private SCMainFragment scMainFragment;

	private SCAffairFragment scAffairFragment;

	private SCRadioFragment scRadioFragment;

	private SCPublicFragment scPublicFragment;

	private SCVioceFragment scVioceFragment;

	private SCMyFragment scMyFragment;
	private SCCAllFragment sccAllFragment;
	private VideoTopMainFragment videoTopMainFragment;

	private int gray = 0xff7597b3;
	/**
	 * Background colour that clearChioce gives every tab layout; selection only changes icon and
	 * text colour, never this background.
	 */
	private int whirt = 0xffffffff;
	/**
	 * Index 0 to 7 of the tab last passed to setChioceItem; BackTimeRunBle reads it to pick which
	 * fragment gets the back key.
	 */
	private int currentSelectIndex = 0;
	private Receivers mScreenReceiver;
	public static boolean isInspect=false;
	boolean isFirstTimer=true;
    /**
     * Serial returned by the latest invoke call; asyncInvokeHandler ignores any reply whose serial
     * differs, so only the newest request counts.
     */
    private int getGuest;
    private CountDownTimer timer;
    /**
     * True only between onStart and onStop, so a reply arriving after onStop does not start the
     * timer again.
     */
    private boolean isPolling = false;
	/**
	 * Wait-check count saved in AppConfig pointTime by the last badge update, parsed on each
	 * reply; 0 means nothing is stored yet.
	 */
	public static int REDPOINT =0;
	/**
	 * Static copy of currentSelectIndex, set in setChioceItem; the badge code reads it to choose
	 * the selected red icon when tab 5 is current.
	 */
	public static int INT_FRG =0;
    /**
     * Request code sent with the permission request in onCreate and matched in
     * onRequestPermissionsResult.
     */
    final int UPDATA_VERSION_PERMISSIONS_CODE = 177;
    /**
     * All three permissions are requested in a single call, so a denial of any one of them blocks
     * the update call.
     */
    static final String[] UPDATA_VERSION_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CALL_PHONE,
    };

	

	/**
	 * Runs 250 ms after a back press and forwards it to the fragment of the current tab; tab 5 has
	 * an empty branch and tabs 6 and 7 have none, so back on those tabs reaches no fragment.
	 */
	private class BackTimeRunBle implements Runnable {
		@Override
		public void run() {

			if (currentSelectIndex == 0) {
				scMainFragment.onBackKey();
			}
			if (currentSelectIndex == 1) {
				scAffairFragment.onBackKey();
			}
			if (currentSelectIndex == 2) {
				scVioceFragment.onBackKey();
			}
			if (currentSelectIndex == 3) {
				scRadioFragment.onBackKey();
			}

			if (currentSelectIndex == 4) {
				scPublicFragment.onBackKey();
			}
			if (currentSelectIndex == 5) {
			}

		}

	}

	/**
	 * Recreated in onStart and posted by onKeyDown; removeCallbacks in onKeyDown needs this same
	 * instance to cancel a pending post.
	 */
	private BackTimeRunBle backTimeRunBle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_app_main);
		// Sizes the ivStatusHeight view to the status bar height so the content starts below the
		// status bar.
		findViewById(R.id.ivStatusHeight).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		AppManager.getAppManager().addActivity(this);//注册activity
		EventBus.getDefault().register(this);
		// Must run before setChioceItem below, which uses fragmentManager and the tab views that
		// are bound here.
		initCreateView();
		mScreenReceiver = new Receivers();
		registerListener();
		MainApp.isXGPushClient = false;
		// -1 marks a missing "ChioceItem" extra, and then tab 0 is opened.
		int chioceItem = getIntent().getIntExtra("ChioceItem", -1);
		setChioceItem(chioceItem != -1 ? chioceItem : 0);
		// When PermissionUtil reports the permissions must be requested, PgyUpdateManager is
		// deferred to onRequestPermissionsResult; otherwise it is called at once.
		if (PermissionUtil.getInstance().getRequestPermissions(UPDATA_VERSION_PERMISSIONS, this)){
            ActivityCompat.requestPermissions(this, UPDATA_VERSION_PERMISSIONS, UPDATA_VERSION_PERMISSIONS_CODE);
        } else {
            PgyUpdateManager(false);
        }
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new timer is built on every start and marked as the first poll. onStop cancels it.
		backTimeRunBle = new BackTimeRunBle();


	isPolling = true;
	isFirstTimer=true;//重新启动 验证为第一次进行轮询
	// initTimer replaces the timer field, so it has to run before start; the old timer was
	// cancelled in onStop.
	initTimer();
	timer.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cleared before cancelling, so a reply handled after this point does not restart polling.
		isPolling = false;
		if (timer != null) {
			timer.cancel();
		}
	}

	// 隐藏状态栏
	private void setSystemUiVisibility() {
		/**
		 * 隐藏状态栏 4.0以上系统 控制SDK 4.0以上系统 API隐藏屏幕3个按钮 导航栏
		 */
		try {

			if (Build.VERSION.SDK_INT < 19) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.GONE);
			} else if (Build.VERSION.SDK_INT >= 19) {
				getWindow().addFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// 隐藏虚拟按键, 并且全屏
				View v = this.getWindow().getDecorView();
				// Hides the navigation and status bars together; IMMERSIVE_STICKY lets a swipe
				// show them only for a moment.
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		} catch (Exception e) {
			// Any failure is only logged, and the window keeps its current bars.
			ELog.i(TAG, "隐藏4.0以上系统下面的3按个虚拟按键 失败"
					+ e.getMessage());
		}

	}
	/**
	 * 定时轮询
	 */
	private void initTimer() {
		// 10 000 ms in total with 1 000 ms ticks; onTick is empty, so the only effect is onFinish,
		// about ten seconds after start.
		timer = new CountDownTimer(10000, 1000) {
			public void onTick(long millisUntilFinished) {
			}




			public void onFinish() {
				isFirstTimer=false;

				// The area id has to be non-null, non-empty and not "undefined" before a request
				// is sent; otherwise the timer restarts and the check runs again in ten seconds.
				if (AppConfig.getInstance(null).getAreaId() != null && !AppConfig.getInstance(null).getAreaId().equals("undefined") && AppConfig.getInstance(null).getAreaId().length() > 0) {
					// No restart here: after a request the next cycle is started by
					// asyncInvokeHandler when a reply with this serial comes in.
					getGuest =
							AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
								@Override
								public BaseResult run() {
									return AUMSInteractive.getInstance().live.getGuests(AppConfig.getInstance(null).getAreaId());
								}
							}, ASYNC_INVOKE_TYPE_Guest, asyncInvokeHandler);
				}else{
					timer.start();
				}


			}
		};
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Unlike onCreate, a missing extra leaves the current tab as it is instead of falling back
		// to tab 0.
		int ChioceItem = intent.getIntExtra("ChioceItem", -1);
		if (ChioceItem != -1) {
			setChioceItem(ChioceItem);
		}

	}

	/**
	 * Lets other code read which tab is shown, using the same 0 to 7 numbering as setChioceItem.
	 */
	public int getCurrentSelectIndex() {
		return currentSelectIndex;
	}

	private void registerListener() {
		// The first filter takes screen on, screen off and unlock actions; the second carries only
		// the "package" data scheme.
		IntentFilter filter = new IntentFilter();
		IntentFilter addfilter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);// 亮屏
		filter.addAction(Intent.ACTION_SCREEN_OFF);// 灭屏
		filter.addAction(Intent.ACTION_USER_PRESENT);// 解锁广播
		addfilter.addDataScheme("package");// 安装广播

		// The receiver is registered on the application context and unregistered in onDestroy.
		getApplicationContext().registerReceiver(mScreenReceiver, filter);
		getApplicationContext().registerReceiver(mScreenReceiver, addfilter);
	}

	/**
	 * The FragmentManager calls this for every attached fragment, including fragments it restores
	 * when the activity is recreated; each field is filled only while null, so setChioceItem shows
	 * the restored instance and does not add a second one.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		if (null == scMainFragment) {
			if (fragment instanceof SCMainFragment) {
				scMainFragment = (SCMainFragment) fragment;
			}
		}
		if (null == scAffairFragment) {
			if (fragment instanceof SCAffairFragment) {
				scAffairFragment = (SCAffairFragment) fragment;
			}
		}
		if (null == scRadioFragment) {
			if (fragment instanceof SCRadioFragment) {
				scRadioFragment = (SCRadioFragment) fragment;
			}
		}
		if (null == scPublicFragment) {
			if (fragment instanceof SCPublicFragment) {
				scPublicFragment = (SCPublicFragment) fragment;
			}
		}

		if (null == scVioceFragment) {
			if (fragment instanceof SCVioceFragment) {
				scVioceFragment = (SCVioceFragment) fragment;
			}
		}

		if (null == scMyFragment) {
			if (fragment instanceof SCMyFragment) {
				scMyFragment = (SCMyFragment) fragment;
			}
		}
		if (null == videoTopMainFragment) {
			if (fragment instanceof VideoTopMainFragment) {
				videoTopMainFragment = (VideoTopMainFragment) fragment;
			}
		}
		if (null == sccAllFragment) {
			if (fragment instanceof SCCAllFragment) {
				sccAllFragment = (SCCAllFragment) fragment;
			}
		}
	}

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as on a cancelled request, starts as false; otherwise any denied
        // entry turns it false, so results [granted, denied, granted] show the toast.
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "onRequestPermissionsResult permissions["+i+"] = "+permissions[i]+" granted failed!!!");
                allGranted = false;
            } else {
                Log.d(TAG, "onRequestPermissionsResult permissions["+i+"] = "+permissions[i]+" granted.");
            }
        }

        // Only request code 177 is acted on; other codes are just logged by the loop above.
        switch (requestCode) {
            case UPDATA_VERSION_PERMISSIONS_CODE:
                // If request is cancelled, the result arrays are empty.
                if (allGranted) {
                    PgyUpdateManager(false);// 调用蒲公英 更新
                } else {
                    Toast.makeText(this, "没有获取到权限", Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }
	private void initCreateView() {
		// The activity's support FragmentManager; setChioceItem opens every tab transaction on it.
		fragmentManager = getSupportFragmentManager();
		main_layout = (LinearLayout) findViewById(R.id.main_layout);
		syImage = (ImageView) findViewById(R.id.sy_image);
		dcxsImage = (ImageView) findViewById(R.id.dcxs_image);
		xyImage = (ImageView) findViewById(R.id.xy_image);
		xcgbImage = (ImageView) findViewById(R.id.xcgb_image);
		bmfwImage = (ImageView) findViewById(R.id.bmfw_image);
		wdImage = (ImageView) findViewById(R.id.wd_image);
		ajImage = (ImageView) findViewById(R.id.aj_image);
		ddhImage = (ImageView) findViewById(R.id.ddh_image);
		syText = (TextView) findViewById(R.id.sy_text);
		dcxsText = (TextView) findViewById(R.id.dcxs_text);
		xyText = (TextView) findViewById(R.id.xy_text);
		xcgbText = (TextView) findViewById(R.id.xcgb_text);
		bmfwText = (TextView) findViewById(R.id.bmfw_text);
		wdText = (TextView) findViewById(R.id.wd_text);
		ajText = (TextView) findViewById(R.id.aj_text);
		ddhText = (TextView) findViewById(R.id.ddh_text);
		ajLayout = (RelativeLayout) findViewById(R.id.aj_layout);
		ddhLayout = (RelativeLayout) findViewById(R.id.ddh_layout);
		syLayout = (RelativeLayout) findViewById(R.id.sy_layout);
		dcxsLayout = (RelativeLayout) findViewById(R.id.dcxs_layout);
		xyLayout = (RelativeLayout) findViewById(R.id.xy_layout);
		xcgbLayout = (RelativeLayout) findViewById(R.id.xcgb_layout);
		bmfwLayout = (RelativeLayout) findViewById(R.id.bmfw_layout);
		wdLayout = (RelativeLayout) findViewById(R.id.wd_layout);
		// 设置导航栏主页局部刷新的点击事件
		syLayout.setOnClickListener(this);
		dcxsLayout.setOnClickListener(this);
		xyLayout.setOnClickListener(this);
		xcgbLayout.setOnClickListener(this);
		bmfwLayout.setOnClickListener(this);
		wdLayout.setOnClickListener(this);
		ajLayout.setOnClickListener(this);
		ddhLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate; if it were left registered, EventBus would
		// keep delivering to a destroyed activity.
		EventBus.getDefault().unregister(this);
		getApplicationContext().unregisterReceiver(mScreenReceiver);
		// timer is null if onStart never ran, and the catch covers that case.
		try {
			timer.cancel();
		} catch (NullPointerException e) {
			Log.e(TAG, e.getMessage());
		}

	}
	@Override
	protected void onRestart() {
		super.onRestart();

	}


	@Override
	protected void onResume() {
		super.onResume();
		// The clipboard is checked on every resume, so the prompt can appear each time the user
		// returns to the app.
		getPasteString();
	}

	private void getPasteString() {

		try {
			// onResume runs on the UI thread, so this Runnable runs at once, and an exception
			// inside it reaches the surrounding catch.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = clipboard.getPrimaryClip();
					// Only the first clip item is read; an empty or missing clip shows nothing.
					if (clipData != null && clipData.getItemCount() > 0) {
						// 从数据集中获取（粘贴）第一条文本数据
						CharSequence text = clipData.getItemAt(0).getText();
						// The dialog opens only when the text equals this fixed notice exactly;
						// any extra character skips it.
						if (text.toString().equals("【四川广电网络】您有一条短视频待审核")) {
							new AlertDialog.Builder(SCMainActivity.this)
									.setTitle("系统提示")
									.setMessage(text.toString())
									.setNegativeButton(
											"前往处理",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// "前往处理" sets the AppConfig clipboard flag to "1"
													// and switches to tab 2; the cancel button below
													// sets "0" and leaves the tab unchanged.
													clipboard.setPrimaryClip(clipboard.getPrimaryClip());
													clipboard.setText(null);
													AppConfig.getInstance(
															SCMainActivity.this)
															.setClipboard("1");
													setChioceItem(2);
												}
											})
									.setPositiveButton(
											"取消",
											new DialogInterface.OnClickListener() {//添加取消
												public void onClick(
														DialogInterface dialog,
														int which) {
													clipboard.setPrimaryClip(clipboard.getPrimaryClip());
													clipboard.setText(null);
													AppConfig.getInstance(
															SCMainActivity.this)
															.setClipboard("0");
												}
											}).show();
							Log.d(TAG,"getFromClipboard text=" + text.toString());
						}
					}
				}
			});

		} catch (Exception e) {
			Log.e(TAG,"getFromClipboard error");
			e.printStackTrace();
		}
	}

	/**
	 * 清除选择
	 */
	private void clearChioce() {
		// Puts all eight tabs in their unselected state: text colour c6d6c6f, white background and
		// the unselected icon; setChioceItem then highlights one tab.
		syText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		syLayout.setBackgroundColor(whirt);

		dcxsText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		dcxsLayout.setBackgroundColor(whirt);

		xyText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		xyLayout.setBackgroundColor(whirt);

		xcgbText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		xcgbLayout.setBackgroundColor(whirt);

		bmfwText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		bmfwLayout.setBackgroundColor(whirt);

		wdText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		wdLayout.setBackgroundColor(whirt);

		ajText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		ajLayout.setBackgroundColor(whirt);

		ddhText.setTextColor(getResources().getColor(R.color.c6d6c6f));
		ddhLayout.setBackgroundColor(whirt);

		syImage.setImageResource(R.drawable.sc_tab_sy_un);
		dcxsImage.setImageResource(R.drawable.sc_tab_dcxs_un);
		xyImage.setImageResource(R.drawable.sc_tab_xy_un);
		xcgbImage.setImageResource(R.drawable.sc_tab_xcgb_un);
		bmfwImage.setImageResource(R.drawable.sc_tab_bmfw_un);
		wdImage.setImageResource(R.drawable.sc_tab_wd_un);
		ajImage.setImageResource(R.drawable.sc_tab_spt);
		ddhImage.setImageResource(R.drawable.sc_tab_ddh_un);

	}

	/**
	 * 隐藏所有的fragment
	 *
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments that already exist are hidden; the hides join the caller's transaction,
		// so hiding the old tab and showing the new one take effect in the same commit.
		if (null != scMainFragment) {
			transaction.hide(scMainFragment);
		}
		if (null != scAffairFragment) {
			transaction.hide(scAffairFragment);
		}
		if (null != scPublicFragment) {
			transaction.hide(scPublicFragment);
		}
		if (null != scVioceFragment) {
			transaction.hide(scVioceFragment);
		}
		if (null != scRadioFragment) {
			transaction.hide(scRadioFragment);
		}
		if (null != scMyFragment) {
			transaction.hide(scMyFragment);
		}
		if (null != sccAllFragment) {
			transaction.hide(sccAllFragment);
		}
		if (null != videoTopMainFragment) {
			transaction.hide(videoTopMainFragment);
		}
	}

	/**
	 * 设置点击选项卡的事件处理
	 *
	 * @param index
	 *            每个tab页对应的下标
	 *
	 */
	private void setChioceItem(int index) {
		// Fragments are hidden, never removed, so each tab keeps its state between switches. An
		// index outside 0 to 7 hides everything, shows nothing and is still stored.
		FragmentTransaction switchTransaction = fragmentManager.beginTransaction();
		clearChioce();// 清空, 重置选项, 隐藏所有fragment
		hideFragments(switchTransaction);
		currentSelectIndex = index;
		INT_FRG = index;
		switch (index) {
		case 0:
			if (AppConfig.APP_IS_RED) {
				// clearChioce has just reset the wd icon to the plain unselected image, so each
				// case restores the red variant when APP_IS_RED is set; otherwise the badge would
				// vanish on every tab switch.
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}

			// 修改点中图标
			syImage.setImageResource(R.drawable.sc_tab_sy);
			syText.setTextColor(getResources().getColor(R.color.color_12bd00));

			// First visit to tab 0: the fragment is created and added; later visits only show it.
			// For example, setChioceItem(3) adds SCRadioFragment the first time and only shows it
			// after that.
			if (null == scMainFragment) {
				// 如果SCMainFragment为空，则创建一个并添加到界面上
				scMainFragment = new SCMainFragment();
				switchTransaction.add(R.id.content, scMainFragment);
			} else {
				// 如果SCMainFragment不为空，则直接将它显示出来
				switchTransaction.show(scMainFragment);
			}
			break;
		case 1:
			if (AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			// 修改点中图标
			dcxsImage.setImageResource(R.drawable.sc_tab_dcxs);
			dcxsText.setTextColor(getResources()
					.getColor(R.color.color_12bd00));

			if (null == scAffairFragment) {
				// 如果SCAffairFragment为空，则创建一个并添加到界面上
				scAffairFragment = new SCAffairFragment();
				switchTransaction.add(R.id.content, scAffairFragment);
			} else {
				// 如果SCAffairFragment不为空，则直接将它显示出来
				switchTransaction.show(scAffairFragment);
			}
			break;
		case 2:
			if (AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			// 修改点中图标
			xyImage.setImageResource(R.drawable.sc_tab_xy);
			xyText.setTextColor(getResources().getColor(R.color.color_12bd00));

			if (null == scVioceFragment) {
				// 如果SCVioceFragment为空，则创建一个并添加到界面上
				scVioceFragment = new SCVioceFragment();
				switchTransaction.add(R.id.content, scVioceFragment);
			} else {
				switchTransaction.show(scVioceFragment);
			}
			break;
		case 3:
			if (AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			// 修改点中图标
			xcgbImage.setImageResource(R.drawable.sc_tab_xcgb);
			xcgbText
					.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (null == scRadioFragment) {
				// SCRadioFragment为空，则创建一个并添加到界面上
				scRadioFragment = new SCRadioFragment();
				switchTransaction.add(R.id.content, scRadioFragment);
			} else {
				switchTransaction.show(scRadioFragment);
			}
			break;
		case 4:
			if (AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			// 修改点中图标
			bmfwImage.setImageResource(R.drawable.sc_tab_bmfw);
			bmfwText
					.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (null == scPublicFragment) {
				// SCPublicFragment为空，则创建一个并添加到界面上
				scPublicFragment = new SCPublicFragment();
				switchTransaction.add(R.id.content, scPublicFragment);
			} else {
				switchTransaction.show(scPublicFragment);
			}
			break;
		case 5:
			if (AppConfig.APP_IS_RED) {
				// Tab 5 is the wd tab itself, so it takes the selected icon, red or plain, rather
				// than the unselected one.
				wdImage.setImageResource(R.drawable.sc_tab_wd_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd);
			}
			wdText.setTextColor(getResources().getColor(R.color.color_12bd00));
			if (null == scMyFragment) {
				// SCMyFragment为空，则创建一个并添加到界面上
				scMyFragment = new SCMyFragment();
				switchTransaction.add(R.id.content, scMyFragment);
			} else {
				switchTransaction.show(scMyFragment);
			}
			break;
		case 6:
			if (AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			// 修改点中图标
			ajImage.setImageResource(R.drawable.sc_tab_spt_un);
			ajText.setTextColor(getResources().getColor(R.color.color_12bd00));

			if (null == videoTopMainFragment) {
				// 如果VideoTopMainFragment为空，则创建一个并添加到界面上
				videoTopMainFragment = new VideoTopMainFragment();
				switchTransaction.add(R.id.content, videoTopMainFragment);
			} else {
				// 如果VideoTopMainFragment不为空，则直接将它显示出来
				switchTransaction.show(videoTopMainFragment);
			}
			break;
		case 7:
			if (AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
			// 修改点中图标
			ddhImage.setImageResource(R.drawable.sc_tab_ddh);
			ddhText.setTextColor(getResources().getColor(R.color.color_12bd00));

			if (null == sccAllFragment) {
				// 如果SCCAllFragment为空，则创建一个并添加到界面上
				sccAllFragment = new SCCAllFragment();
				switchTransaction.add(R.id.content, sccAllFragment);
			} else {
				// 如果SCCAllFragment不为空，则直接将它显示出来
				switchTransaction.show(sccAllFragment);
			}
			break;
		}
		// Commits the hides, the add or show and the tab change together; the FragmentManager
		// applies them asynchronously.
		switchTransaction.commit();
	}

	// 返回事件 捕获 重写onKeyUp 捕获事件发生 不捕获 结束事件
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The branch is empty, so every key-up goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {

		}
		return super.onKeyUp(keyCode, event);
	}

	// 返回事件 捕获 重写onKeyDown 捕获事件发生 不捕获 执行系统返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled, so the default back action never finishes this
		// activity; every other key goes to super.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The forward to the fragment is delayed so that a second press within the window
			// below can cancel it.
			BackTimeHandler.postDelayed(backTimeRunBle, 250);// 延迟0.25秒处理返回

			long secondTime = System.currentTimeMillis();
			// Example: a press at t=1000 ms sets firstTime and posts the runnable for t=1250; a
			// press at t=1150 is 150 ms later, not above 200, so HOME is started and
			// removeCallbacks drops both pending posts (1250 and 1400).
			if (secondTime - firstTime > 200) {

				firstTime = secondTime;
			} else {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
				BackTimeHandler.removeCallbacks(backTimeRunBle);
			}

		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	/**
	 * Time of the last back press that opened a new double-press window; it starts at 0, so the
	 * first press always opens one.
	 */
	private long firstTime = 0;

	/**
	 * Built during construction on the main thread, so backTimeRunBle runs on the UI thread.
	 */
	private Handler BackTimeHandler = new Handler();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logs each touch event that no view inside the activity has consumed.
		Log.i("litao", event.toString() + "SCMainActivity");
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Layout id to tab index: sy 0, dcxs 1, xy 2, xcgb 3, bmfw 4, wd 5, aj 6, ddh 7.
		switch (v.getId()) {
		case R.id.sy_layout:
			// 当点击了首页, 切换到首页tab,改变tab状态
			setChioceItem(0);
			break;
		case R.id.dcxs_layout:
			// 切换到对应tab,改变tab状态
			setChioceItem(1);
			break;
		case R.id.aj_layout:
			// 切换到对应tab,改变tab状态
			setChioceItem(6);
			break;
		case R.id.ddh_layout:
			// 切换到对应tab,改变tab状态
			setChioceItem(7);
			break;
		case R.id.xy_layout:
			setChioceItem(2);
			break;
		case R.id.xcgb_layout:
			// 切换到对应tab,改变tab状态
			setChioceItem(3);
			break;
		case R.id.bmfw_layout:
			// 当点击了便民服务, 切换到对应tab,改变tab状态
			setChioceItem(4);
			break;
		case R.id.wd_layout:
			setChioceItem(5);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// For request 1001 the "result" extra has to match Patterns.WEB_URL in full before it
			// is opened in SCSecWebActivity under "securl"; a null extra or any other text only
			// shows a toast.
			case 1001:
				if (null != data) {
					String jsonData = data.getStringExtra("result");
					Log.i(TAG, "result jsonData="+jsonData);
					if (jsonData == null) {
						BuildUtils.setToast(this, "无效的二维码1");
						return;
					}

					if (Patterns.WEB_URL.matcher(jsonData).matches()) {
						Intent intent = new Intent(this, SCSecWebActivity.class);
						intent.putExtra("securl", jsonData);
						startActivity(intent);
					} else {
						BuildUtils.setToast(this, "二维码解析有误");
					}
				}
				break;
			// For request 61441 the "result" string is passed on unchecked as a
			// MSG_SCAN_HEALTHWALK EventBus message, even when it is null.
			case 61441: {
				if (null != data) {
					EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>()
							.setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.MSG_SCAN_HEALTHWALK)
							.setData(data.getStringExtra("result")));
				}
			}
			break;
		}

	}

	/**
	 * EventBus 实现回调函数
	 *
	 * @param msg
	 */
	 @Subscribe(threadMode = ThreadMode.MAIN)
	public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg) {
		// Runs on the main thread, so the wd icon and main_layout can be changed directly;
		// RED_POINT_GONE always sets the selected plain icon sc_tab_wd, whichever tab is shown.
		if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_GONE) {
			wdImage.setImageResource(R.drawable.sc_tab_wd);
			AppConfig.APP_IS_RED = false;
		} else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_MAIN) {
			// The badge icon follows the same rule as setChioceItem: selected red on tab 5,
			// unselected red on any other tab.
			if(INT_FRG==5) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_red);
			} else{
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			}
			AppConfig.APP_IS_RED = true;
		} else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.POINT_MAIN_UN) {
			if(AppConfig.APP_IS_RED) {
				wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
			} else{
				wdImage.setImageResource(R.drawable.sc_tab_wd_un);
			}
		}else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.HIDE_BOTTOM_TAB) {
			// HIDE_BOTTOM_TAB and SHOW_BOTTOM_TAB only change the visibility of the tab bar; the
			// current tab and its fragments stay as they are.
			main_layout.setVisibility(View.GONE);
		} else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.SHOW_BOTTOM_TAB) {
			main_layout.setVisibility(View.VISIBLE);

		}
	}
	/**
	 * 处理异步请求的结果
	 */
	private Handler asyncInvokeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle extras = msg.getData();
			String invokeType = extras.getString("invokeType");
			int invokeSerial = extras.getInt("serial");
			BaseResult result = extras.getParcelable("result");
			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_Guest:
					// 只处理最近一次请求的结果
					if (getGuest == invokeSerial) {
						// Each accepted reply starts a fresh ten-second cycle while the activity
						// is started, so requests never overlap.
						if (isPolling) {
							timer.cancel();
							initTimer();
							timer.start();
						}
						if (result instanceof JsonRootBean) {
							JsonRootBean JsonRootBean = (JsonRootBean) result;
							// The badge logic runs only for a JsonRootBean reply whose getResult()
							// is 0; any other reply changes nothing beyond the timer restart.
							if ((JsonRootBean.getResult() == 0)) {
								// An empty pointTime counts as 0; any other stored value is parsed
								// with Integer.valueOf, which throws NumberFormatException on
								// non-numeric text.
								if(AppConfig.getInstance(null).getPointTime().length()==0){
									REDPOINT=0;
								}else{
									REDPOINT=Integer.valueOf(AppConfig.getInstance(null).getPointTime());
								}// 当首次登陆时 或者有消息是0的时候
								// Example: stored 0 and count 3 posts RED_POINT, stores "3" and
								// shows the red icon. A later count of 3 changes nothing, 5 raises
								// the badge again and stores "5", and a drop to 2 keeps "3", so
								// the badge returns only once the count passes 3.
								if (REDPOINT == 0&& JsonRootBean.getWaitCheckCount()>0) {
									EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT));
									AppConfig.getInstance(null).setPointTime(String.valueOf(JsonRootBean.getWaitCheckCount()));
									if(INT_FRG==5) {
										wdImage.setImageResource(R.drawable.sc_tab_wd_red);
									} else{
										wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
									}
									AppConfig.APP_IS_RED = true;
								} else if (REDPOINT > 0 && REDPOINT < JsonRootBean.getWaitCheckCount()) {
									EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT));
									AppConfig.getInstance(null).setPointTime(String.valueOf(JsonRootBean.getWaitCheckCount()));
									if(INT_FRG==5) {
										wdImage.setImageResource(R.drawable.sc_tab_wd_red);
									} else{
										wdImage.setImageResource(R.drawable.sc_tab_wd_un_red);
									}
									AppConfig.APP_IS_RED = true;
								}
							}
						}
					}
					break;
			}
			// Passes every message on to the Handler superclass after it has been handled here.
			super.handleMessage(msg);
		}
	};
}
