package com.norrebex.util;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.List;
import java.util.Map;

/**
 * EHttpMethod 的 cookie 存储: 每个响应里的 Set-Cookie 都按请求 URL 存进系统的 CookieManager
 * (和 WebView 共用), 之后请求同一站点时再取出来作为 Cookie 头。
 */
public class ECookieManager {

	/**
	 * 在第一次请求前调用 (SplashScreen)。4.4 及以下必须先创建 CookieSyncManager 才能用 CookieManager。
	 */
	public static void init(Context context) {
		CookieSyncManager.createInstance(context.getApplicationContext());
		CookieManager.getInstance().setAcceptCookie(true);
	}

	public static void setCookies(String url, Map<String, List<String>> headerFields) {
		CookieManager cookieManager = CookieManager.getInstance();
		for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
			// 状态行的 key 是 null, equalsIgnoreCase(null) 为 false
			if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
				for (String cookie : entry.getValue()) {
					cookieManager.setCookie(url, cookie);
				}
			}
		}
	}

	/**
	 * @return "name=value; name2=value2", 没有 cookie 时返回 ""
	 */
	public static String getCookie(String url) {
		String cookie = CookieManager.getInstance().getCookie(url);
		return cookie == null ? "" : cookie;
	}
}
