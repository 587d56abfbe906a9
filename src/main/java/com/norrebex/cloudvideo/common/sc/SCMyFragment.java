/*
 * Shows the signed-in user's profile page: it loads the layout, registers with EventBus, wires the
 * menu rows and requests the user's details in the background. onCreateView calls initView and
 * then upDataUserMassage, whose result comes back to AsyncUserMassageHandler, which fills the
 * name, card and avatar views and the IconUrl/UserName/UserGUID fields. The click listener passes
 * those fields on to later screens. getMsg updates the same views and fields when other screens
 * post name, avatar or red-point messages. Labels, hidden rows, the update path and red-dot
 * display all branch on MainApp.mPackageNanme.
 */
package com.norrebex.cloudvideo.common.sc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.common.R;
import com.norrebex.cloudvideo.common.activity.LoginActivity;
import com.norrebex.cloudvideo.common.activity.TopMainActivity;
import com.norrebex.cloudvideo.common.activity.base.BaseFragmentActivity;
import com.norrebex.cloudvideo.common.activity.my.AccountRelationActivity;
import com.norrebex.cloudvideo.common.activity.my.KindergartenMyActivity;
import com.norrebex.cloudvideo.common.view.album.widget.ConfirmDialog2;
import com.norrebex.cloudvideo.config.AppConfig;
import com.norrebex.cloudvideo.core.CachedData;
import com.norrebex.cloudvideo.core.StateMachine;
import com.norrebex.cloudvideo.csInteractive.AsyncInvokeAdapter;
import com.norrebex.cloudvideo.csInteractive.BaseResult;
import com.norrebex.cloudvideo.csInteractive.ums.UMSInteractive;
import com.norrebex.cloudvideo.csInteractive.ums.entity.GetUserInfoResult;
import com.norrebex.cloudvideo.csInteractive.ums.entity.UMSUser;
import com.norrebex.cloudvideo.util.AppManager;
import com.norrebex.cloudvideo.util.BuildUtils;
import com.norrebex.cloudvideo.util.GlideCircleTransform;
import com.norrebex.cloudvideo.util.PackageConfig;
import com.norrebex.cloudvideo.util.SPUtils;
import com.norrebex.util.TextTypefaceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SCMyFragment extends Fragment{
	private View view;
	private ImageView main_picture = null;
	/**
	 * Set in onAttach and cleared in onDetach; the click handlers and the result handler rely on
	 * it, and the handler checks it for null before loading the avatar.
	 */
	private Activity mActivity;
	private RelativeLayout rel_wem,rel_tc,rel_bbxx,rel_gsd ,rel_app,rel_glzh,rel_sc,rel_xx,rel_czsm,rel_sz;
	private TextView tvName,tvCard,tv_modify,text_ewm,tv_five_version,DotRedGLViewId;
	private ImageView iv_ewm,iv_gl;
	private CountDownTimer timer;
	private RelativeLayout relGL;
	private Button btn_title;
	/**
	 * Serial returned by AsyncInvokeAdapter.invoke for the user-info request; the handler drops
	 * any result whose serial does not match this value.
	 */
	private int ReturnUserInfo; // 个人信息
    /**
     * Tag sent with the request and matched in the handler's switch to route the returned result.
     */
    private static final String ASYNC_INVOKE_TYPE_USER_INFO = "userInfo";
	/**
	 * Filled from the user-info reply or from EventBus edits, and passed as extras when opening
	 * the person-info and scan screens; they stay null until the reply arrives.
	 */
	private String IconUrl,UserName,UserGUID;
	private Boolean isFriend;
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must be an Activity, since this cast throws ClassCastException
		// otherwise.
		mActivity =(Activity) context;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}
	@Override
	public void onDestroyView() {
		// Balances the register call in onCreateView, so events stop reaching this fragment once
		// its views are gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// Inflation, EventBus registration, view binding and the user-info request all run inside
		// this try, which catches only OutOfMemoryError.
		try {
			view = inflater.inflate(R.layout.sc_myfragment, container, false);
			EventBus.getDefault().register(this);
			initView();
			upDataUserMassage();
		}catch (OutOfMemoryError e){
			e.printStackTrace();
		}
		// Applies the typeface to the header texts and menu labels; this must run after initView
		// because the fields it passes are assigned there.
		TextTypefaceUtil.TextTypeFZBIAOYSJW(tvName,tvCard,tv_modify,tv_five_version,text_ewm,
				DotRedGLViewId,btn_title,
				view.findViewById(R.id.text_sc),view.findViewById(R.id.text_gl),view.findViewById(R.id.text_xx),view.findViewById(R.id.text_ewm),view.findViewById(R.id.tv1),view.findViewById(R.id.tv_bbxx),
				view.findViewById(R.id.tv_czsm),view.findViewById(R.id.tv_glzh),view.findViewById(R.id.tv_sz),view.findViewById(R.id.tv_sz),view.findViewById(R.id.tv_gsd),view.findViewById(R.id.tv_app),
				view.findViewById(R.id.tv_tc));
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the xingcun build switches the manage icon. The check runs on every onStart, so a
		// stored phone number plus APP_IS_RED shows the red icon and posts RED_POINT_MAIN for
		// other subscribers. Otherwise the normal icon is restored.
		if (("com.norrebex.cloudvideo.xingcun").equals(MainApp.mPackageNanme)) {
			if (AppConfig.getInstance(getActivity()).getUserTel().length() > 0 && AppConfig.APP_IS_RED) {
				iv_gl.setBackgroundResource(R.drawable.sc_my_gl_red);
				EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_MAIN));
			} else {
				iv_gl.setBackgroundResource(R.drawable.sc_my_gl);
			}
		}
	}

	//初始化控件
	private void initView(){
		main_picture=(ImageView) view.findViewById(R.id.main_picture);
		tvName=(TextView)view.findViewById(R.id.tv_name);
		tvCard=(TextView)view.findViewById(R.id.tv_card);
		tv_modify=(TextView)view.findViewById(R.id.tv_modify);
		iv_ewm=(ImageView)view.findViewById(R.id.iv_ewm);
		iv_gl=(ImageView)view.findViewById(R.id.iv_gl);
		DotRedGLViewId = (TextView) view.findViewById(R.id.myDotRedGLViewId);
		tv_five_version=(TextView)view.findViewById(R.id.tv_five_version);
		rel_wem=(RelativeLayout)view.findViewById(R.id.rel_wem);
		rel_tc=(RelativeLayout)view.findViewById(R.id.rel_tc);
		rel_bbxx=(RelativeLayout)view.findViewById(R.id.rel_bbxx);
		rel_gsd = (RelativeLayout) view.findViewById(R.id.rel_gsd);
		rel_app = (RelativeLayout) view.findViewById(R.id.rel_app);
		rel_glzh = (RelativeLayout) view.findViewById(R.id.rel_glzh);
		text_ewm=(TextView)view.findViewById(R.id.text_ewm);
		rel_sc=(RelativeLayout)view.findViewById(R.id.rel_sc);
		rel_xx=(RelativeLayout)view.findViewById(R.id.rel_xx);
		rel_czsm = (RelativeLayout) view.findViewById(R.id.rel_czsm);
		rel_sz = (RelativeLayout) view.findViewById(R.id.rel_sz);
		// Zhongyuan-version and jilin builds get a resident label, except youeryuan, which gets
		// 身份认证, but only when this outer test passes. Every other build gets 村民认证.
		if (new PackageConfig(MainApp.mPackageNanme).getZhongYuanVersion() || ("com.norrebex.cloudvideo.jilin").equals(MainApp.mPackageNanme)){
			if ("com.norrebex.cloudvideo.youeryuan".equals(MainApp.mPackageNanme)) {
				text_ewm.setText("身份认证");
			}else  {
				text_ewm.setText("居民认证");
			}
		}else {
			text_ewm.setText("村民认证");
		}
		// The jilin build hides these two rows, so their toast branches in the click listener
		// never fire there.
		if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.jilin")){
			rel_czsm.setVisibility(View.GONE);
			rel_sz.setVisibility(View.GONE);
		}
		// All these rows share one listener that dispatches on view id; the manage row below gets
		// its own listener instead.
		rel_tc.setOnClickListener(click);
		rel_wem.setOnClickListener(click);
		tv_modify.setOnClickListener(click);
		rel_bbxx.setOnClickListener(click);
		rel_gsd.setOnClickListener(click);
		rel_app.setOnClickListener(click);
		rel_glzh.setOnClickListener(click);
		rel_sc.setOnClickListener(click);
		rel_xx.setOnClickListener(click);
		rel_czsm.setOnClickListener(click);
		rel_sz.setOnClickListener(click);
		relGL = (RelativeLayout) view.findViewById(R.id.rel_gl);
		relGL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (("com.norrebex.cloudvideo.xingcun").equals(MainApp.mPackageNanme)) {
					// Clearing APP_IS_RED keeps onStart from showing the red icon again, and
					// RED_POINT_GONE tells other subscribers to hide their dots.
					AppConfig.APP_IS_RED = false;
					EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_GONE));
					iv_gl.setBackgroundResource(R.drawable.sc_my_gl);
				}
				Intent intent = new Intent(mActivity,ManagerCenterActivity.class);
				mActivity.startActivity(intent);
			}
		});
        //设置版本号
		tv_five_version.setText("版本号："+ AppManager.getAppManager().getVersionName(mActivity));
	}
	private View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each case is selected by the clicked view's id; ids not listed here do nothing.
			switch (v.getId()) {
				case R.id.tv_modify:
					// The forwarded user fields are null if the user-info reply has not arrived
					// yet.
					Intent intentPerson=new Intent(getContext(),SCPersonInfoActivity.class);
					Bundle bundlePerson = new Bundle();
					bundlePerson.putString("type","account");
					bundlePerson.putString("GUID",UserGUID);
					bundlePerson.putString("name",UserName);
					bundlePerson.putString("iconurl",IconUrl);
					intentPerson.putExtras(bundlePerson);
					startActivity(intentPerson);
					break;
				case R.id.rel_app:
					Intent intent_app=new Intent(getContext(),SCAppZxingActivity.class);
					startActivity(intent_app);
					break;
				case R.id.rel_bbxx:
					//判断星村版本是否更新
					if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByXingCun()
)					{
						//星村版蒲公英版本更新
						((SCMainActivity)mActivity).PgyUpdateManager(true);
					}else if (new PackageConfig(MainApp.mPackageNanme).gotoPackageByVal()){
						// The update check goes through the host activity. Each cast assumes
						// mActivity is the activity type matching the package, and a mismatch
						// throws ClassCastException. When none of the package tests match, nothing
						// happens.
						if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.youeryuan")){
							((KindergartenMyActivity)mActivity).PgyUpdateManager(true);
						} else if (MainApp.mPackageNanme.equals("com.norrebex.cloudvideo.huailai.jiandang")){
							((BaseFragmentActivity) mActivity).PgyUpdateManager(true);
						} else {
							((TopMainActivity)mActivity).PgyUpdateManager(true);
						}
					}else if ("com.norrebex.cloudvideo.jilin".equals(MainApp.mPackageNanme)){
						((BaseFragmentActivity) mActivity).PgyUpdateManager(true);
					}
					break;
				case R.id.rel_gsd:
					Intent intentScan=new Intent(getContext(),SCMyScanActivity.class);
					Bundle bundleScan = new Bundle();
					bundleScan.putString("type","account");
					bundleScan.putString("GUID",UserGUID);
					bundleScan.putString("name",UserName);
					bundleScan.putString("iconurl",IconUrl);
					intentScan.putExtras(bundleScan);
					startActivity(intentScan);
					break;
				case R.id.rel_tc:
					// Logout runs only after the user confirms; the cancel button's listener is
					// empty, so the dialog just closes.
					ConfirmDialog2 confirmDialog = new ConfirmDialog2(mActivity, "您是否确定退出程序", "确定", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// GUID and password are read before the stored values are blanked
							// below. The background task runs later and would otherwise see empty
							// credentials.
							String userGUID = AppConfig.getInstance(null).getUserGUID();
							String password = AppConfig.getInstance(null).getUserLoginPassword();
							// Saves an empty device token for this user. The null type and null
							// handler mean no result is delivered back.
							AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
								@Override
								public BaseResult run() {
									return UMSInteractive.getInstance().saveDeviceTokenResult(userGUID, password, "");
								}
							}, null, null);
							//清除数据
							AppConfig.getInstance(mActivity).setUserLoginName("");
							// Blanks the stored login, password, GUID and area so the next launch
							// has no saved session.
							AppConfig.getInstance(mActivity).setUserLoginPassword("");
							AppConfig.getInstance(mActivity).setUserGUID("");
							AppConfig.getInstance(mActivity).setAreaId("");

							StateMachine.getInstance().stopNotificationMonitor(getContext());
							StateMachine.getInstance().reset();
							CachedData.getInstance().reset();
							//跳转到登录
							Intent intent = new Intent(mActivity, LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP together with finishing the host below keeps
							// the profile screens from staying under the login screen.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

							// Also clears the cached area list and the current area held in shared
							// preferences.
							SPUtils.saveString("storage_user_area_list", "");
							SPUtils.saveString("storage_current_user_area", "");

							StateMachine.getInstance().stopNotificationMonitor(mActivity);
							StateMachine.getInstance().reset();
							CachedData.getInstance().reset();
							AppConfig.getInstance(mActivity).cleanLastCheckCodeTime();

							mActivity.startActivity(intent);
							mActivity.finish();
						}
					}, "取消", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
					confirmDialog.show();


					break;
				case R.id.rel_wem:
					Intent intent_wem=new Intent(getContext(), SCMyAreaActivity.class);
					startActivity(intent_wem);
					break;
				case R.id.rel_glzh:
					//加载关联账号页面
					Intent intent_glzh=new Intent(getContext(), AccountRelationActivity.class);
					startActivity(intent_glzh);
					break;
				case R.id.rel_czsm:
					BuildUtils.setToast(getContext(),"该栏目即将开放，敬请期待。");
					break;
				case R.id.rel_sz:
					BuildUtils.setToast(getContext(),"该栏目即将开放，敬请期待。");
					break;
				case R.id.rel_sc:
					BuildUtils.setToast(getContext(),"该栏目即将开放，敬请期待。");
					break;
				case R.id.rel_xx:
					BuildUtils.setToast(getContext(),"该栏目即将开放，敬请期待。");
					break;
			}
		}
	};
	/**
	 * A Handler created without a Looper binds to the creating thread's looper, so results are
	 * handled on the thread that built the fragment. Each message carries invokeType, serial and a
	 * Parcelable result in its data bundle.
	 */
	@SuppressLint("HandlerLeak")
	private Handler AsyncUserMassageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			Bundle b = msg.getData();
			String invokeType = b.getString("invokeType");
			int invokeSerial = b.getInt("serial");
			BaseResult result = b.getParcelable("result");
			switch (invokeType) {
				case ASYNC_INVOKE_TYPE_USER_INFO:
					// The serial match discards results from other invocations, and the instanceof
					// test also rejects a null result.
					if (ReturnUserInfo == invokeSerial && result instanceof GetUserInfoResult) {
						GetUserInfoResult ret = (GetUserInfoResult) result;
						if (ret != null) {
							switch (ret.getResult()) {
								// Only result code 0 with a non-null user updates the fields and
								// views; any other code leaves the display unchanged.
								case 0:
									if (ret.getUser() != null){
										UMSUser data = ret.getUser();
										IconUrl = data.getIconUrl();
										UserName = data.getUserName();
										UserGUID = data.getUserGUID();
										isFriend = data.isFriend();
										tvName.setText(UserName);
										tvCard.setText("卡号:"+UserGUID);
										//main_picture
										if (mActivity != null){
											// Stores the icon URL app-wide so other screens can
											// read it, then loads it as a circular image with a
											// placeholder.
											AppConfig.getInstance(MainApp.getContext()).setUserIcon(IconUrl);
											Glide.with(mActivity).load(IconUrl).placeholder(R.drawable.sc_img_header).transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(main_picture);
										} else {
											return;
										}
									}
								default: ;
							}
						}
					}
					break;
				default: ;
			}
			super.handleMessage(msg);
		}
	};
	private void upDataUserMassage(){
		// Runs getUserInfo in the background with the stored GUID and password, and keeps the
		// serial so the handler can match the reply.
		ReturnUserInfo = AsyncInvokeAdapter.invoke(new AsyncInvokeAdapter.CodeBlock() {
			@Override
			public BaseResult run() {
				return UMSInteractive.getInstance().getUserInfo(AppConfig.getInstance(getContext()).getUserGUID(),AppConfig.getInstance(getContext()).getUserLoginPassword());
			}
		}, ASYNC_INVOKE_TYPE_USER_INFO, AsyncUserMassageHandler);
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void getMsg(com.norrebex.cloudvideo.common.bean.Message msg){
		if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_NAME){
			UserName = (String) msg.getData();
			tvName.setText((String) msg.getData());
		}else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.MODIFY_HEAD){
			IconUrl = (String) msg.getData();
			AppConfig.getInstance(MainApp.getContext()).setUserIcon(IconUrl);
			Glide.with(getContext()).load(IconUrl).placeholder(R.drawable.sc_img_header).transform(new BitmapTransformation[]{new GlideCircleTransform(getContext())}).into(main_picture);
		}else if (msg.getMsg_id() == com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT){
			boolean isNoLogin;
			// The user counts as logged out when AumsUser is "null", "undefined" or empty.
			String AumsUser = AppConfig.getInstance(null).getAumsUser();
			if (AumsUser.equals("null") || AumsUser.equals("undefined") || AumsUser.isEmpty()) {
				isNoLogin = true;
			} else {
				isNoLogin = false;
			}
			Log.i("devlog","ScMyFragment  AumsUser="+AumsUser+"isNoLogin="+isNoLogin);
			// Only the zhongyuan build shows a count, and only when logged in. For example, a
			// count of 3 shows "3"; 0 or a negative count hides the badge, and so do all other
			// builds.
			if (("com.norrebex.cloudvideo.zhongyuan").equals(MainApp.mPackageNanme)&& !isNoLogin) {  // 登录再显示
				int count = (Integer) msg.getData();
				if (count > 0) {
					DotRedGLViewId.setText(count + "");
					DotRedGLViewId.setVisibility(View.VISIBLE);
				} else {
					DotRedGLViewId.setVisibility(View.GONE);
				}
			}else  {
				DotRedGLViewId.setVisibility(View.GONE);
			}
			// For xingcun, any red-point event turns the manage icon red and forwards
			// RED_POINT_MAIN, whatever the count.
			if (("com.norrebex.cloudvideo.xingcun").equals(MainApp.mPackageNanme)) {
				iv_gl.setBackgroundResource(R.drawable.sc_my_gl_red);
				EventBus.getDefault().post(new com.norrebex.cloudvideo.common.bean.Message<>().setMsg_id(com.norrebex.cloudvideo.common.bean.Message.MsgId.RED_POINT_MAIN));
			}
		}
	}
}
