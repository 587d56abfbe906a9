/*
 * Keeps the app's server settings, login data and video parameters in one private
 * SharedPreferences file, cached in a lazily created singleton. getInstance builds that instance
 * from the first non-null Context. The constructor loads the cached fields, then replaces the
 * server addresses with MainApp's defaults and picks service project names from MainApp's package
 * name and DMS address. Most setters write only when the value differs from the cached field, so
 * fields must be loaded before any setter runs. Some getters reread storage and refresh the cache,
 * and static helpers such as getVideoPara read the same file without the instance.
 */
package com.norrebex.cloudvideo.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.norrebex.cloudvideo.app.MainApp;

public class AppConfig {

	/**
	 * Name of the SharedPreferences file that every load, save and readString call in this class
	 * opens, always in private mode.
	 */
	private static final String CONFIG_FILE_NAME = "sys_config";

	private static final String DEFAULT_CSM_PROJECT_NAME = "csm_v3";

	private static final String DEFAULT_PNS_PROJECT_NAME = "cpns_v3";

	private static final String DEFAULT_PNS_ADDRESS = "203.0.113.1:8554";

	private static final String DEFAULT_DMS_ADDRESS = "203.0.113.1:8554";

	private static final String DEFAULT_UMS_PROJECT_NAME = "ums_v3";

	private static final String DEFAULT_AUMSI_PROJECT_NAME = "aums_server_interface";

	private static final String DEFAULT_AUMS_PROJECT_NAME = "aums_server_interface";

	private static final String DEFAULT_AUMSI_TERMINAL_NAME = "aums_terminal_interface";

	private static final String DEFAULT_DMS_PROJECT_NAME = "easydms";

	/**
	 * Package tags; the constructor compares MainApp.mPackageNanme against APP_TAG_GUANGXI,
	 * APP_TAG_HNCW and APP_TAG_JIYUAN to choose the default service project names.
	 */
	public static final String APP_TAG_DEFALUT = "com.norrebex.cloudvideo.common";

	public static final String APP_TAG_ZHEJIANG = "com.norrebex.cloudvideo.zhejiang";
	public static final String APP_TAG_XINGCUN = "com.norrebex.cloudvideo.xingcun";
	public static final String APP_TAG_GUANGXI = "com.norrebex.cloudvideo.guangxi";
	public static final String APP_TAG_SC = "com.norrebex.cloudvideo.sicuang";
	public static final String APP_TAG_SHANXI = "com.norrebex.cloudvideo.shanxi";
	public static final String APP_TAG_ZHONGYUAN = "com.norrebex.cloudvideo.zhongyuan";
	public static final String APP_TAG_VAL = "com.norrebex.cloudvideo.village";
	public static final String APP_TAG_JILIN = "com.norrebex.cloudvideo.jilin";
    public static final String APP_TAG_ALARM = "com.norrebex.cloudvideo.alarm";
	public static final String APP_TAG_HNCW = "com.norrebex.cloudvideo.henan.cw";
	public static final String APP_TAG_HNXW = "com.norrebex.cloudvideo.henan.xw";
	public static final String APP_TAG_JIYUAN = "com.norrebex.cloudvideo.jiyuan";
	public static final String APP_TAG_DAYI = "com.norrebex.cloudvideo.dayi";
	public static final String APP_TAG_COMM = "com.norrebex.cloudvideo.community";
	public static final String APP_TAG_LIAONING = "com.norrebex.cloudvideo.liaoning";
	public static final String APP_TAG_HUAILAI = "com.norrebex.cloudvideo.huailai";
	public static final String APP_TAG_XIN = "com.norrebex.cloudvideo.xin";
	public static final String APP_TAG_HUAILAI_JIANDANG = "com.norrebex.cloudvideo.huailai.jiandang";
	public static final String startHLMainAppActivity="com.norrebex.cloudvideo.HUAILAI.MAIN";
	public static final String APP_TAG_YOUERYUAN = "com.norrebex.cloudvideo.youeryuan"; // 幼儿园
	public static final String APP_TAG_WUJIN = "com.norrebex.cloudvideo.wujin";
	
	public static String apacheServer = "192.168.0.8:80";
	public static String phpAppRoot = "TVcom4SichuanNew4";
	/**
	 * Also serves as the default for the stored "useSoftwareEncoder" flag when the
	 * useSoftwareEncoder() method finds nothing saved.
	 */
	public static boolean useSoftwareEncoder = true;
	
	/**
	 * Built-in defaults used by getVideoPara when no value is stored; sizes are width, an
	 * uppercase X and height, and rates are a number followed by one unit character.
	 */
	private static String meetingUploadRate = "512K";
	private static String meetingVideoSize = "640X480";
	private static String videocallUploadRate = "512K";
	private static String videocallVideoSize = "640X480";
	private static String cameraUploadRate = "2048K";
	private static String cameraVideoSize = "640X480";
	
	public static final int SCAN_REQUEST_SC_H5 = 1001;

	//得到各模式视频参数 1：视频宽；2：视频高；3：视频上传码率
	public static int[] getVideoPara(Context ctx , String type){	
		// Reads the size and rate for the given mode ("meeting", "videocall" or "camera") from
		// storage, falling back to the static defaults; any other type returns {0, 0, 0}, and type
		// must not be null. The size is split on "X", so "640X480" gives 640 and 480. The rate
		// drops its last character and is multiplied by 1000, so "512K" gives 512000. A stored
		// size without an "X", non-digit text or an empty rate string makes parsing throw instead
		// of returning.
		int[] para = new int[3];
		if(type.equals("meeting")){//会议模式视频参数
			String sizeStr = AppConfig.readString(ctx,"meetingUploadVideoSize",meetingVideoSize);//得到设置视频分辨率参数
			String[] wh = sizeStr.split("X");	
			int nW = Integer.parseInt(wh[0]);//视频宽
			int nH = Integer.parseInt(wh[1]);//视频高
			para[0] = nW;
			para[1] = nH;
			
			String rate = AppConfig.readString(ctx,"meetingUploadRate",meetingUploadRate);//得到设置视频上传码率参数
			int hx = rate.length(); 
			String str1 = rate.substring(0,hx-1);	
			para[2] = Integer.parseInt(str1)*1000;//单位：bit/s
			
		}else if(type.equals("videocall")){//视频通话模式视频参数
			String sizeStr = AppConfig.readString(ctx,"videocallUploadVideoSize",videocallVideoSize);//得到设置视频分辨率参数
			String[] wh = sizeStr.split("X");	
			int nW = Integer.parseInt(wh[0]);
			int nH = Integer.parseInt(wh[1]);
			para[0] = nW;
			para[1] = nH;
			
			String rate = AppConfig.readString(ctx,"videocallUploadRate",videocallUploadRate);//得到设置视频上传码率参数
			int hx = rate.length(); 
			String str1 = rate.substring(0,hx-1);	
			para[2] = Integer.parseInt(str1)*1000;//单位：bit/s
			
		}else if(type.equals("camera")){
			String sizeStr = AppConfig.readString(ctx,"cameraUploadVideoSize",cameraVideoSize);//得到设置视频分辨率参数
			String[] wh = sizeStr.split("X");	
			int nW = Integer.parseInt(wh[0]);
			int nH = Integer.parseInt(wh[1]);
			para[0] = nW;
			para[1] = nH;
			
			String rate = AppConfig.readString(ctx,"cameraUploadRate",cameraUploadRate);//得到设置视频上传码率参数
			int hx = rate.length(); 
			String str1 = rate.substring(0,hx-1);	
			// Camera default traced: "2048K" loses the "K", giving 2048, and is stored as 2048000
			// in para[2].
			para[2] = Integer.parseInt(str1)*1000;//单位：bit/s
		}
		return para;
	}
	
	
	
    public static boolean APP_IS_RED=false;
	// 静态单例对象
	private static AppConfig instance = null;
	
	/**
	 * Application context taken from the constructor's argument; most instance methods use it for
	 * storage, while setVideoDeviceID and getVideoDeviceID take their own Context.
	 */
	private Context mContext;

	/**
	 * Cached copies of stored strings; the constructor loads them with an empty-string default,
	 * which gives the setters' equals checks a non-null receiver.
	 */
	private String userGUID;

	private String userLoginName;

	private String userLoginPassword;

	private String pnsAddress;

	private String dmsAddress;

	private String AUMSURL;

	private String aumsUser;

	private String umsAddress;

	private String pnsProjectName;

	private String csmProjectName;

	private String umsProjectName;

	private String dmsProjectName;

	private String deviceToken;
	
	private String adminUserId;

    private String adminUserPass;
    
    private String LocLongitude;
	
	private String LocLatitude;
	
	private String headPic;
	
	private String hostKey;

	private String areaId;
	
	private String pointTime;
	
	private String haveClipboard;

	/**
	 * Reread from storage by getLastCheckCodeTime on each call; the constructor does not load it.
	 */
	private long lastCheckCodeTime = 0;

	private String skippedUpdateVersion;

	/**
	 * Loads the persisted fields before the setter calls below, since those setters compare
	 * against the cached values. The address setters then replace stored addresses with MainApp's
	 * defaults on every construction, so a stored address from an earlier run survives only if it
	 * equals the default. A null Context leaves every field null; getInstance never passes one.
	 */
	private AppConfig(Context ctx) {
		if (ctx != null) {
			mContext = ctx.getApplicationContext();
			userGUID = loadFromConfigFile(mContext, "userGUID");
			userLoginName = loadFromConfigFile(mContext, "userLoginName");
			userLoginPassword = loadFromConfigFile(mContext,
					"userLoginPassword");
			pnsAddress = loadFromConfigFile(mContext, "pnsAddress");
			dmsAddress = loadFromConfigFile(mContext, "dmsAddress");
			AUMSURL = loadFromConfigFile(mContext, "AUMSURL","");
			umsAddress = loadFromConfigFile(mContext, "umsAddress");
			pnsProjectName = loadFromConfigFile(mContext, "pnsProjectName");
			csmProjectName = loadFromConfigFile(mContext, "csmProjectName");
			umsProjectName = loadFromConfigFile(mContext, "umsProjectName");
			dmsProjectName = loadFromConfigFile(mContext, "dmsProjectName");
			deviceToken = loadFromConfigFile(mContext, "deviceToken");
			adminUserId = loadFromConfigFile(mContext,"adminUserId");
			adminUserPass = loadFromConfigFile(mContext,"adminUserPass");
			aumsUser = loadFromConfigFile(mContext, "aumsUser");
			skippedUpdateVersion = loadFromConfigFile(mContext,
					"skippedUpdateVersion");
			areaId = loadFromConfigFile(mContext,"areaId");
			pointTime = loadFromConfigFile(mContext,"pointTime");
			LocLongitude=loadFromConfigFile(mContext, "LocLongitude");
			LocLatitude=loadFromConfigFile(mContext, "LocLatitude");
			headPic=loadFromConfigFile(mContext, "headPic");
			hostKey=loadFromConfigFile(mContext, "hostKey");
			haveClipboard=loadFromConfigFile(mContext, "haveClipboard");
				
			setPnsAddress(MainApp.mDEFAULT_PNS_ADDRESS);// 写入默认PNS地址
			setDmsAddress(MainApp.mDEFAULT_DMS_ADDRESS);// 写入默认DMS地址
			setUmsAddress(MainApp.mDEFAULT_UMS_ADDRESS);// 写入默认UMS地址
			// Start from the class defaults, then override per package: the Guangxi tag gets names
			// with a "_jiake" suffix and "easydms_boss", while the HNCW/Jiyuan branch and the
			// fallback branch both pick cpns_v3, csm_v3, ums_v3 and easydms, which equal the
			// defaults.
			String default_pns_project_name = DEFAULT_PNS_PROJECT_NAME;
			String default_csm_project_name = DEFAULT_CSM_PROJECT_NAME;
			String default_ums_project_name = DEFAULT_UMS_PROJECT_NAME;
			String default_dms_project_name = DEFAULT_DMS_PROJECT_NAME;

			if (MainApp.mPackageNanme.equals(AppConfig.APP_TAG_GUANGXI)) {
				// 广西项目单独处理
				default_dms_project_name = "easydms_boss";
				default_ums_project_name = "ums_v3_jiake";
				default_pns_project_name = "cpns_v3_jiake";
				default_csm_project_name = "csm_v3_jiake";
			}else if(MainApp.mPackageNanme.equals(AppConfig.APP_TAG_HNCW) 
					|| MainApp.mPackageNanme.equals(AppConfig.APP_TAG_JIYUAN)){
				default_pns_project_name = "cpns_v3";
				default_csm_project_name = "csm_v3";
				default_ums_project_name = "ums_v3";
				default_dms_project_name = DEFAULT_DMS_PROJECT_NAME;
			} else {
				default_dms_project_name = DEFAULT_DMS_PROJECT_NAME;
				default_pns_project_name = "cpns_v3";
				default_csm_project_name = "csm_v3";
				default_ums_project_name = DEFAULT_UMS_PROJECT_NAME;
			}
			// Checked after the package branches, so when MainApp's default DMS address equals
			// this value it replaces even the Guangxi names with the plain ones; a Guangxi package
			// with this address ends with "easydms" rather than "easydms_boss".
			if (MainApp.mDEFAULT_DMS_ADDRESS.equals("203.0.113.2:1202")) {
				default_dms_project_name = "easydms";
				default_pns_project_name = DEFAULT_PNS_PROJECT_NAME;
				default_csm_project_name = DEFAULT_CSM_PROJECT_NAME;
				default_ums_project_name = "ums_v3";
			}

			
			// Like the addresses, these write only when they differ from what was loaded, so a
			// changed default is saved once and later constructions write nothing.
			setPnsProjectName(default_pns_project_name);
			setCsmProjectName(default_csm_project_name);
			setUmsProjectName(default_ums_project_name);
			setDmsProjectName(default_dms_project_name);
		}

	}

	// 静态工厂方法
	public static AppConfig getInstance(Context ctx) {
		
		// Synchronized on the class so concurrent first calls create one instance. A null ctx on
		// the first call returns null and leaves instance unset; once it is created, later ctx
		// arguments are ignored.
		synchronized (AppConfig.class) {
			if (instance == null && ctx != null) {
				instance = new AppConfig(ctx);
			}
		}
		return instance;
	}

	public boolean useSoftwareEncoder(){
		// Reads the stored boolean, defaulting to the static useSoftwareEncoder field's current
		// value when the key is absent.
		Boolean isSoftWareEncoder = loadFromConfigFile(mContext,"useSoftwareEncoder",useSoftwareEncoder);//是否是软编
		return isSoftWareEncoder;
	}
	
	public String getGrpGUID() {
		return grpGUID;
	}

	public void setGrpGUID(String grpGUID) {
		this.grpGUID = grpGUID;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * grpGUID and groupType are held only in memory and never saved, so they start as null in each
	 * new process.
	 */
	private String grpGUID;

	private String groupType;

	private String customGroupType;

	/**
	 * Returns "" when the key is absent; this default is what keeps the constructor-loaded fields
	 * non-null.
	 */
	private String loadFromConfigFile(Context ctx, String key) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return sh.getString(key, "");
	}

	private String loadFromConfigFile(Context ctx, String key,
			String defaultValue) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return sh.getString(key, defaultValue);
	}

	private Boolean loadFromConfigFile(Context ctx, String key,
			boolean defaultValue) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return sh.getBoolean(key, defaultValue);
	}

	/**
	 * commit() writes synchronously on the calling thread, and its success flag is ignored.
	 */
	private void saveToConfigFile(Context ctx, String key, String value) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sh.edit();
		ed.putString(key, value);
		ed.commit();
	}

	/**
	 * Stores a real long, read back by loadFromConfigFileLong; LastCheckCodeTime goes through the
	 * String overload instead, and reading a key with a type other than the one it was saved with
	 * makes SharedPreferences throw ClassCastException.
	 */
	private void saveToConfigFile(Context ctx, String key, Long value) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sh.edit();
		ed.putLong(key, value);
		ed.commit();
	}
	private String VideoDeviceID;
	/**
	 * The second argument is the storage key and the third the value saved under it, written
	 * through the given Context on every call with no comparison; the field keeps the key, not the
	 * value.
	 */
	public void setVideoDeviceID(Context ctx,String VideoDeviceID,String value) {
		this.VideoDeviceID = VideoDeviceID;
		saveToConfigFile(ctx, VideoDeviceID,value);
	}
	/**
	 * Returns the value stored under key, or "" when it is absent.
	 */
	public String getVideoDeviceID(Context ctx,String key) {
		return loadFromConfigFile(ctx, key);
	}
	
	
	/**
	 * Returns 0 when the key is absent.
	 */
	private Long loadFromConfigFileLong(Context ctx, String key) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,
				Context.MODE_PRIVATE);
		return sh.getLong(key, 0);
	}

	public String getUserGUID() {
		return userGUID;
	}

	/**
	 * Shared write-through pattern: storage and cache are updated together only when the value
	 * differs, so calling with an equal value writes nothing.
	 */
	public void setUserGUID(String userGUID) {
		if (!this.userGUID.equals(userGUID)) {
			saveToConfigFile(mContext, "userGUID", userGUID);
			this.userGUID = userGUID;
		}
	}

	public String getAdminUserId() {
		return adminUserId;
	}

	public void setAdminUserId(String adminUserId) {
		if (!this.adminUserId.equals(adminUserId)) {
			saveToConfigFile(mContext, "adminUserId", adminUserId);
			this.adminUserId = adminUserId;
		}
	}

	public String getAdminUserPass() {
		return adminUserPass;
	}

	public void setAdminUserPass(String adminUserPass) {
		if (!this.adminUserPass.equals(adminUserPass)) {
			saveToConfigFile(mContext, "adminUserPass", adminUserPass);
			this.adminUserPass = adminUserPass;
		}
	}
	
	public String getLongitude() {
		return LocLongitude;
	}

	public void setLongitude(String LocLongitude) {
		if (!this.LocLongitude.equals(LocLongitude)) {
			saveToConfigFile(mContext, "LocLongitude", LocLongitude);
			this.LocLongitude = LocLongitude;
		}
	}
	
	
	public String getLatitude() {
		return LocLatitude;
	}

	public void setLatitude(String LocLatitude) {
		if (!this.LocLatitude.equals(LocLatitude)) {
			saveToConfigFile(mContext, "LocLatitude", LocLatitude);
			this.LocLatitude = LocLatitude;
		}
	}

	/**
	 * Rereads storage on each call, refreshing the cached field that setUserLoginName compares
	 * against.
	 */
	public String getUserLoginName() {
		userLoginName = loadFromConfigFile(mContext, "userLoginName","");
		return userLoginName;
	}

	public void setUserLoginName(String userLoginName) {
		if (!this.userLoginName.equals(userLoginName)) {
			saveToConfigFile(mContext, "userLoginName", userLoginName);
			this.userLoginName = userLoginName;
		}
	}
	
	
	private String userTel;
	
	/**
	 * userTel is not loaded by the constructor, so it stays null until getUserTel reads it.
	 */
	public String getUserTel() {
		userTel = loadFromConfigFile(mContext, "userTel","");
		return userTel;
	}

	public void setUserTel(String userTel) {
		// Turns a null cache into "" first; calling setUserTel("x") before any getUserTel compares
		// "" with "x" and saves.
		if(this.userTel==null){
			this.userTel="";
		}
		if (!this.userTel.equals(userTel)) {
			saveToConfigFile(mContext, "userTel", userTel);
			this.userTel = userTel;
		}
	}
	

	/**
	 * Meeting values bypass the cache and go straight to storage on every set and get; a missing
	 * start time reads as 0.
	 */
	public void setMeetingTitle(String title) {
		saveToConfigFile(mContext, "MeetingTitle", title);
	}

	public String getMeetingTitle() {
		return loadFromConfigFile(mContext, "MeetingTitle", "");
	}

	public void setMeetingPass(String pass) {
		saveToConfigFile(mContext, "MeetingPassword", pass);
	}

	public String getMeetingPass() {
		return loadFromConfigFile(mContext, "MeetingPassword", "");
	}

	public void setMeetingStartTime(Long startTime) {
		saveToConfigFile(mContext, "MeetingStartTime", startTime);
	}

	public Long getMeetingStartTime() {
		return loadFromConfigFileLong(mContext, "MeetingStartTime");
	}

	public String getUserLoginPassword() {
		return userLoginPassword;
	}

	public void setUserLoginPassword(String userLoginPassword) {
		if (!this.userLoginPassword.equals(userLoginPassword)) {
			saveToConfigFile(mContext, "userLoginPassword", userLoginPassword);
			this.userLoginPassword = userLoginPassword;
		}
	}

	public String getPnsAddress() {
		// Logs on every call, so each address lookup leaves a log line.
		Log.i("AppConfig", "getPnsAddress=" + pnsAddress);
		return pnsAddress;
	}
	
	/**
	 * Reads storage rather than the AUMSURL field, returning "" when unset, while
	 * setCurrentAUMSURL compares against the field.
	 */
	public String getCurrentAUMSURL(){
		
		return loadFromConfigFile(mContext, "AUMSURL");
		 
	}
	
	public void setCurrentAUMSURL(String AUMSURL){
		if (!this.AUMSURL.equals(AUMSURL)) {
			Log.i("AppConfig", "AUMSURL=" + AUMSURL);
			saveToConfigFile(mContext, "AUMSURL", AUMSURL);
			this.AUMSURL = AUMSURL;
		}
	}

	public void setPnsAddress(String pnsAddress) {
		if (!this.pnsAddress.equals(pnsAddress)) {
			Log.i("AppConfig", "setPnsAddress=" + pnsAddress);
			saveToConfigFile(mContext, "pnsAddress", pnsAddress);
			this.pnsAddress = pnsAddress;
		}
	}
	
	/**
	 * The host address is stored under the key "hostKey" and loaded into the hostKey field by the
	 * constructor.
	 */
	public String getHostAddress() {
		return hostKey;
	}

	public void setHostAddress(String hostKey) {
		if (!this.hostKey.equals(hostKey)) {
			saveToConfigFile(mContext, "hostKey", hostKey);
			this.hostKey = hostKey;
		}
	}
	

	/**
	 * Stored without a cache or comparison, so every call writes; the getter returns "" when
	 * nothing is saved.
	 */
	public void setUpdateApkAddress(String updateApkAddress) {
		saveToConfigFile(mContext, "UpdateApkAddress", updateApkAddress);
	}
	public String getUpdateApkAddress() {
		
		return loadFromConfigFile(mContext, "UpdateApkAddress", "");
	}

	public String getDmsAddress() {
		return dmsAddress;
	}
	
	public String getUmsAddress() {
		return umsAddress;
	}

	public void setDmsAddress(String dmsAddress) {
		if (!this.dmsAddress.equals(dmsAddress)) {
			saveToConfigFile(mContext, "dmsAddress", dmsAddress);
			this.dmsAddress = dmsAddress;
		}
	}
	public void setUmsAddress(String umsAddress) {
		if (!this.umsAddress.equals(umsAddress)) {
			saveToConfigFile(mContext, "umsAddress", umsAddress);
			this.umsAddress = umsAddress;
		}
	}

	public String getPnsProjectName() {
		return pnsProjectName;
	}

	public void setPnsProjectName(String pnsProjectName) {
		if (!this.pnsProjectName.equals(pnsProjectName)) {
			saveToConfigFile(mContext, "pnsProjectName", pnsProjectName);
			this.pnsProjectName = pnsProjectName;
		}
	}

	public String getCsmProjectName() {
		return csmProjectName;
	}

	public void setCsmProjectName(String csmProjectName) {
		if (!this.csmProjectName.equals(csmProjectName)) {
			saveToConfigFile(mContext, "csmProjectName", csmProjectName);
			this.csmProjectName = csmProjectName;
		}
	}

	public String getUmsProjectName() {
		return umsProjectName;
	}

	public void setUmsProjectName(String umsProjectName) {
		if (!this.umsProjectName.equals(umsProjectName)) {
			saveToConfigFile(mContext, "umsProjectName", umsProjectName);
			this.umsProjectName = umsProjectName;
		}
	}

	public String getDmsProjectName() {
		return dmsProjectName;
	}

	public void setDmsProjectName(String dmsProjectName) {
		if (!this.dmsProjectName.equals(dmsProjectName)) {
			saveToConfigFile(mContext, "dmsProjectName", dmsProjectName);
			this.dmsProjectName = dmsProjectName;
		}
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		if (!this.deviceToken.equals(deviceToken)) {
			saveToConfigFile(mContext, "deviceToken", deviceToken);
			this.deviceToken = deviceToken;
		}
	}

	/**
	 * Reads storage with default "undefined", while the field setAumsUser compares against was
	 * loaded with default "", so the two can differ when nothing is stored.
	 */
	public String getAumsUser() {
		return loadFromConfigFile(mContext, "aumsUser", "undefined");
	}

	public void setAumsUser(String aumsUser) {
		if (!this.aumsUser.equals(aumsUser)) {
			saveToConfigFile(mContext, "aumsUser", aumsUser);
			this.aumsUser = aumsUser;
		}
	}

	public String getAreaId() {
		// Reads storage on each call with a "" default instead of returning the cached areaId.
		return loadFromConfigFile(mContext, "areaId");
	}

	public void setAreaId(String areaId) {
		if (!this.areaId.equals(areaId)) {
			saveToConfigFile(mContext, "areaId", areaId);
			this.areaId = areaId;
		}
	}
	
	public String getPointTime() {
		return pointTime;
	}

	public void setPointTime(String pointTime) {
		if (!this.pointTime.equals(pointTime)) {
			saveToConfigFile(mContext, "pointTime", pointTime);
			this.pointTime = pointTime;
		}
	}

	public void cleanLastCheckCodeTime() {
		// Goes through the usual comparison, so nothing is written when the stored time is already
		// 0.
		setlastCheckCodeTime(0L);
	}

	/**
	 * The time is saved as a decimal string, not a long; 1500L is stored as "1500".
	 */
	public void setlastCheckCodeTime(long lastCheckCodeTime) {
		// The comparison is against the stored value, read through getLastCheckCodeTime, which
		// also refreshes the cached value.
		if (getLastCheckCodeTime() != lastCheckCodeTime) {
			saveToConfigFile(mContext, "LastCheckCodeTime",
					lastCheckCodeTime + "");
			this.lastCheckCodeTime = lastCheckCodeTime;
		}
	}

	/**
	 * A missing key parses as "0", and a non-numeric stored string makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public long getLastCheckCodeTime() {
		lastCheckCodeTime = Long.parseLong(loadFromConfigFile(mContext,
				"LastCheckCodeTime", "0"));
		return lastCheckCodeTime;
	}

	public String getSkippedUpdateVersion() {
		// Rereads storage on each call and refreshes the cache, returning "" when nothing is
		// stored.
		skippedUpdateVersion = loadFromConfigFile(mContext,
				"skippedUpdateVersion");
		return skippedUpdateVersion;
	}

	/**
	 * With a null cache the value is saved but the field is left unchanged;
	 * getSkippedUpdateVersion rereads storage, so callers still see the saved value.
	 */
	public void setSkippedUpdateVersion(String skippedUpdateVersion) {
		if (this.skippedUpdateVersion == null) {
			saveToConfigFile(mContext, "skippedUpdateVersion",
					skippedUpdateVersion);
		} else if (!this.skippedUpdateVersion.equals(skippedUpdateVersion)) {
			saveToConfigFile(mContext, "skippedUpdateVersion",
					skippedUpdateVersion);
			this.skippedUpdateVersion = skippedUpdateVersion;
		}
	}
	
	public String getClipboard() {
		return haveClipboard;
	}

	public void setClipboard(String clipboard) {
		// The clipboard flag is a string stored under "haveClipboard" and loaded into the field by
		// the constructor.
		if (!this.haveClipboard.equals(clipboard)) {
			saveToConfigFile(mContext, "haveClipboard", clipboard);
			this.haveClipboard= clipboard;
		}
	}
	
	
	/**
	 * userName and userIcon are held only in memory and never persisted.
	 */
	private String userName;
	
	private String userIcon;
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String name) {
		this.userName = name;
    }
	
	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String icon) {
			this.userIcon = icon;
    }

	/**
	 * Static so it works without the singleton, as in getVideoPara, and it reads the same file as
	 * the instance methods.
	 */
	public static String readString(Context ctx,String name,String defaultValue) {
		SharedPreferences sh = ctx.getSharedPreferences(CONFIG_FILE_NAME,Context.MODE_PRIVATE);
		return sh.getString(name, defaultValue);
	}

	/**
	 * getAUMSProjectName and getAUMSIProjectName both return "aums_server_interface", since their
	 * two constants hold the same value.
	 */
	public String getAUMSProjectName() {
		return DEFAULT_AUMSI_PROJECT_NAME;
	}

	public String getAUMSIProjectName() {
		return DEFAULT_AUMS_PROJECT_NAME;
	}
	
	public String getAUMSTERMINALName() {
		return DEFAULT_AUMSI_TERMINAL_NAME;
	}
	
	/**
	 * These addresses come from MainApp's statics on each call and are never stored in the config
	 * file.
	 */
	public String getAUMSAddress() {
		return MainApp.mDEFAULT_AUMS_ADDRESS;
	}
	
	public String getAUMSIAddress() {
		return MainApp.mDEFAULT_AUMSI_ADDRESS;
	}
	
}
