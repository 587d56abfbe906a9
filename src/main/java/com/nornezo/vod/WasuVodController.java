package com.nornezo.vod;

import android.content.Context;
import android.text.TextUtils;

import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.utils.AnalyticsUtil;
import com.nornezo.utils.StringUtil;
import com.nornezo.utils.ToolUtil;

/**
 * SDK方法控制类
 * 
 */
public class WasuVodController {

	/**
	 * 视频播放格式类型
	 * 
	 */
	public static enum VODFORMAT {
		MP4, M3U8
	}

	Context context;

	AnalyticsUtil analytics;

	static WasuVodController instance;

	/**
	 * The Context from the first call is kept for the life of the singleton, and later contexts
	 * are ignored.
	 */
	public synchronized static WasuVodController getInstance(Context c) {
		if (instance == null) {
			instance = new WasuVodController(c);
		}

		return instance;
	}

	/**
	 * 创建一条链接
	 * @param url 内容地址
	 * @param cid 分类id
	 * @param vid 视频jid
	 * @param ti 内容名称
	 * @return 返回片源地址
	 */
	public String create(String url, String cid, String vid, String ti) {
		// A null tm makes the signature use the current time.
		return create(url, cid, vid, ti, null, VODFORMAT.MP4);
	}
	
	/**
	 * 创建一条链接
	 * @param url 内容地址
	 * @param cid 分类id
	 * @param vid 视频jid
	 * @param ti 内容名称
	 * @param vodFormat 视频格式
	 * @return
	 */
	public String create(String url, String cid, String vid, String ti,
			VODFORMAT vodFormat) {
		return create(url, cid, vid, ti, null, vodFormat);
	}
	
	/**
	 * 创建一条链接
	 * @param url 内容地址
	 * @param cid 分类id
	 * @param vid 视频jid
	 * @param ti 内容名称
	 * @param tm 相对时间戳
	 * @return
	 */
	public String create(String url, String cid, String vid, String ti, String tm) {
		return create(url, cid, vid, ti, tm, VODFORMAT.MP4);
	}

	/**
	 * 创建一条链接
	 * @param url 内容地址
	 * @param cid 分类id
	 * @param vid 视频jid
	 * @param ti 内容名称
	 * @param tm 相对时间戳
	 * @param vodFormat 视频格式
	 * @return
	 */
	public String create(String url, String cid, String vid, String ti,String tm,
			VODFORMAT vodFormat) {

		// An empty url returns "" before signing, with no play recorded.
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		if (StringUtil.isEmpty(cid)) {
			cid = "";
		}

		if (StringUtil.isEmpty(vid)) {
			vid = "";
		}

		if (StringUtil.isEmpty(ti)) {
			ti = "";
		}

		/* 处理url，添加鉴权参数 */
		url = ToolUtil.getUrl(context, cid, vid, ti, url, tm, vodFormat, false);

		// Extra parameters are appended with '&' and no '?', so they always follow the signed
		// query. A failed signing that returns "" skips them.
		if (url != null && url.length() > 0) {
			url += "&src=" + Constants.CHANNEL_NAME;
			url += "&cid=" + cid;
			url += "&vid=" + vid;
			url += "&WS00002=" + Constants.CHANNEL_CODE;
			url += "&em=3";

			// The recorded URL already includes the appended channel parameters.
			analytics.recordPlay(context, vid, ti, url);

		}

		return url;

	}
	
	/**
	 * 创建一条直播链接
	 * @param url 内容地址
	 * @param vid 视频jid
	 * @param ti 内容名称
	 * @param tm 相对时间戳
	 * @return
	 */
	public String createLive(String url,String vid, String ti, String tm){
		
		if (TextUtils.isEmpty(url)) {
			return "";
		}

		if (StringUtil.isEmpty(vid)) {
			vid = "";
		}

		if (StringUtil.isEmpty(ti)) {
			ti = "";
		}
		
		/* 处理url，添加鉴权参数 */
		url = ToolUtil.getUrl(context, "", vid, ti, url, tm, VODFORMAT.M3U8, true);

		if (url != null && url.length() > 0) {
			url += "&src=" + Constants.CHANNEL_NAME;
			url += "&vid=" + vid;
			url += "&WS00002=" + Constants.CHANNEL_CODE;
			url += "&em=3";

			analytics.recordPlay(context, vid, ti, url);

		}

		return url;
		
		
	}

	public WasuVodController(Context c) {
		this.context = c;
		analytics = new AnalyticsUtil();
	}

	/**
	 * 初始化SDK
	 */
	public void initConfig() {
		WasuSdk.init();
		if (ToolUtil.isUpdateKey(context)) {
			analytics.updateKey(context);
		}
	}

}
