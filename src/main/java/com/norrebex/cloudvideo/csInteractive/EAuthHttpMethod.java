/*
 * Signs HTTP GET and multipart POST requests with a userId, a timestamp in seconds and an MD5 auth
 * code, then hands them to EHttpMethod and returns the parsed JSON. The timestamp is shifted by a
 * per-host offset kept in a shared map. When the server replies with authTmInvalid, the offset it
 * reports is stored and the request is signed and sent once more. A thread-local flag stops a
 * second retry on the same thread; each public entry point clears it, and it is set just before
 * the retry.
 */
package com.norrebex.cloudvideo.csInteractive;

import android.util.Pair;

import com.norrebex.util.EHttpMethod;
import com.norrebex.util.ELog;
import com.norrebex.util.MD5Utils;

import java.net.URI;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EAuthHttpMethod {
	private String TAG = "EAuthHttpMethod";
	private static EAuthHttpMethod instance = null;
	static {
		instance = new EAuthHttpMethod();
	}
	/**
	 * Seconds to add to the local clock for each server host. The map is shared across threads, so
	 * every read and write here locks on the map itself.
	 */
	private HashMap<String, Integer> csTimeDiffMap = new HashMap<String, Integer>();
	
	private EAuthHttpMethod() {
	}
	public static EAuthHttpMethod getInstance() {
		return instance;
	}

	/**
	 * Hashes userId, timestamp and key joined by '#'. For example, user u1 at tm 1000 with key k
	 * hashes the string "u1#1000#k".
	 */
	private String generateAuthCode(String userId, long tm, String authKey) {
		return MD5Utils.stringToMD5(userId + "#" + tm + "#"
				+ authKey);
	}

	/**
	 * Non-null only while this thread's one allowed retry is under way.
	 */
	ThreadLocal<Boolean> tmInvalidRetried = new ThreadLocal<Boolean>();
	
	public JSONObject httpGetAndReturnJSONObject(String baseUrl, String userId, String password) {
		// Cleared here so that a flag left by an earlier call on this thread does not block this
		// call's retry.
		tmInvalidRetried.remove();
		return _httpGetAndReturnJSONObject(baseUrl, userId, password);
	}
	
	private JSONObject _httpGetAndReturnJSONObject(String baseUrl, String userId, String password) {
		final String separator = "&";
		URI uri = null;
		try {
			uri = URI.create(baseUrl);
		} catch (Exception e) {
			ELog.e(TAG, "parse baseUrl failed " + baseUrl);
			return null;
		}
		if (uri == null) {
			ELog.e(TAG, "baseUrl error " + baseUrl);
			return null;
		}
		
		String host = uri.getHost();
		int timeDiff = 0;
		synchronized (csTimeDiffMap) {
			if ( csTimeDiffMap.containsKey(host) )
				timeDiff = csTimeDiffMap.get(host);
		}
		Date cur = new Date();
		// Local epoch seconds shifted by the stored offset. For example, a local 1000 with
		// timeDiff -5 sends tm 995.
		long tm = cur.getTime() / 1000 + timeDiff;
		String authCode = generateAuthCode(userId, tm, password);
		
		// Appends with '&' when the base URL already has a query, and otherwise starts a query
		// with '?'.
		String requestUrl = baseUrl + (baseUrl.contains("?") ? separator : "?");
		requestUrl += "userId=" + userId + separator + "tm="
				+ tm + separator + "authCode=" + authCode;
		
		JSONObject ret = EHttpMethod.getInstance().httpGetAndReturnJSONObject(requestUrl);
		if ( ret!=null && ret.has("authTmInvalid") ) {
			// This thread has already retried, so it gives up with null instead of looping.
			if ( tmInvalidRetried.get()!=null ) {
				ELog.w(TAG, "authTmInvalid and retry still failed " + requestUrl);
				ret = null;
			}
			else {
				// If the reply has no timeDiff, the retry still happens with the offset already
				// stored.
				if ( ret.has("timeDiff") ) {
					synchronized (csTimeDiffMap) {
						try {
							timeDiff = ret.getInt("timeDiff");
							ELog.i(TAG, "update time diff for server "+ host + " to " + timeDiff);
							csTimeDiffMap.put(host, timeDiff);
						} catch (JSONException e) {
						}
					}
				}
				tmInvalidRetried.set(true);
				// The recursive call rereads the clock and the updated offset, so the retry
				// carries a new tm and authCode.
				ret = _httpGetAndReturnJSONObject(baseUrl, userId, password);
			}
		}
		return ret;
	}


	/**
	 * http 上传文件, 文件作为multipart方式上传
	 * @param url 请求地址
	 * @param params http body中的字符串参数
	 * @param multipartData http body中的文件参数, String表示文件名，byte[]表示文件内容
	 * @param userId 认证使用的userId
	 * @param password 认证使用的密码
	 * @return 返回http返回的JSONObject
	 */
	public JSONObject httpMultipartPostAndReturnJSONObject(String url,
			Map<String, String> params, Map<String, Pair<String, byte[]>> multipartData,
			String userId, String password) {
		tmInvalidRetried.remove();
		return _httpMultipartPostAndReturnJSONObject(url, params, multipartData, userId, password);
	}

	public JSONObject _httpMultipartPostAndReturnJSONObject(String url,
			Map<String, String> params, Map<String, Pair<String, byte[]>> multipartData,
			String userId, String password) {
		URI uri = null;
		try {
			uri = URI.create(url);
		} catch (Exception e) {
			ELog.e(TAG, "parse httpPath failed " + url);
			return null;
		}
		if (uri == null) {
			ELog.e(TAG, "httpPath error " + url);
			return null;
		}
		
		String host = uri.getHost();
		int timeDiff = 0;
		synchronized (csTimeDiffMap) {
			if ( csTimeDiffMap.containsKey(host) )
				timeDiff = csTimeDiffMap.get(host);
		}
		Date cur = new Date();
		long tm = cur.getTime() / 1000 + timeDiff;
		String authCode = generateAuthCode(userId, tm, password);
		
		// The auth fields are written into the caller's params map. The retry reuses that map and
		// overwrites these three keys.
		params.put("userId", userId);
		params.put("tm", tm+"");
		params.put("authCode", authCode);
		JSONObject ret = EHttpMethod.getInstance().httpMultipartPostAndReturnJSONObject(url, params, multipartData);
		
		if ( ret!=null && ret.has("authTmInvalid") ) {
			// This is the same single-retry guard as the GET path, shared through the same
			// thread-local flag.
			if ( tmInvalidRetried.get()!=null ) {
				ELog.w(TAG, "authTmInvalid and retry still failed " + url);
				ret = null;
			}
			else {
				if ( ret.has("timeDiff") ) {
					synchronized (csTimeDiffMap) {
						try {
							timeDiff = ret.getInt("timeDiff");
							ELog.i(TAG, "update time diff for server "+ host + " to " + timeDiff);
							csTimeDiffMap.put(host, timeDiff);
						} catch (JSONException e) {
						}
					}
				}
				tmInvalidRetried.set(true);
				ret = _httpMultipartPostAndReturnJSONObject(url, params, multipartData, userId, password);
			}
		}
		return ret;
	}
}
