/*
 * Turns a possibly encoded media address into a signed playback URL and keeps a key string with
 * its save time in the "wasu_config" preferences. getUrl(context, ...) decodes the address, may
 * rewrite an .mp4 path to an HLS playlist, picks a timestamp, gets query parameters from WasuSdk,
 * then inserts a hex time and an MD5 signature after the host. The signing secret comes from
 * getId, which searches the pairs stored by saveKey and falls back to WasuSdk. isUpdateKey reads
 * the time that saveKey writes.
 */
package com.nornezo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.nornezo.authcode.AuthCode;
import com.nornezo.authcode.MD5;
import com.nornezo.config.Constants;
import com.nornezo.cores.WasuSdk;
import com.nornezo.vod.WasuVodController;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 通用API 工具类
 * 
 */
public class ToolUtil {
	/**
	 * debug信息
	 * 
	 * @param msg
	 */
	public static void log(String msg) {
		StringUtil.isEmpty(msg);
	}

	public static String getDateCompleteStr(long time) {
		// Gives a 12-digit minute-precision string in the same pattern that parseDate reads back.
		SimpleDateFormat dateformat = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
		dateformat.applyPattern("yyyyMMddHHmm");
		return dateformat.format(time);
	}

	public static String getId(Context context, String value) {
		String data = null;
		String content = getKey(context);
		if (!TextUtils.isEmpty(value)) {
			if (!TextUtils.isEmpty(content)) {
				try {
					content = AuthCode.authCode(content, "YOUR_SKEY_DECODE_KEY",
							"DECODE");
				} catch (java.lang.Exception e) {
					e.printStackTrace();
				}

				if (!TextUtils.isEmpty(content)) {
					String[] contents = content.split(",");
					// The decoded key is a flat comma list of pairs: an even index holds a lookup
					// value and the next index holds its Base64-encoded result; an odd count skips
					// the whole search.
					if (contents != null && contents.length % 2 == 0) {
						for (int i = 0, len = contents.length; i < len; i = i + 2) {
							if (value.equals(contents[i])) {
								data = new String(Base64.decode(contents[i + 1].getBytes(), Base64.DEFAULT));
								break;
							}
						}
					}
				}
			}

			// Reached when no key is stored, decoding fails, or no pair matches.
			if (TextUtils.isEmpty(data)) {
				String url = WasuSdk.getUrlKeyParams(context, value);
				data = new String(Base64.decode(url.getBytes(), Base64.DEFAULT));
			}

		}
		return data;
	}

	public static String getKey(Context context) {
		SharedPreferences config = context.getSharedPreferences(
				"wasu_config", Context.MODE_PRIVATE);
		String key = config.getString("skey", "");

		return key;
	}

	public static String getUrl(Context context, String from, String vid,
			String title, String url, String store,
			WasuVodController.VODFORMAT vodFormat, boolean live) {
		log("version is " + Constants.SDK_VERSION);

		/* 第一步：对传入的地址进行防篡改解码 */

		String newUrl = null;
		try {
			newUrl = getUrl(url, live);
			if (StringUtil.isEmpty(newUrl)) {
				newUrl = url;
			}

			if (!StringUtil.isEmpty(newUrl)) {
				/* 替换MPEG4为m3u8 */
				if (vodFormat == WasuVodController.VODFORMAT.M3U8
						&& newUrl.endsWith(".mp4")) {
					newUrl = newUrl.substring(0, newUrl.lastIndexOf("."))
							+ "/playlist.m3u8";
				}
			}

			if (TextUtils.isEmpty(newUrl)) {
				return "";
			}

			URL urlData = new URL(newUrl);
			String host = urlData.getHost();
			long nowTime = 0;
			// An unparseable store value falls back to the current clock, like an empty one.
			if (!StringUtil.isEmpty(store)) {
				Date date = parseDate(store);
				if (date == null) {
					nowTime = System.currentTimeMillis() / 1000;
				} else {
					nowTime = date.getTime() / 1000;
				}
			} else {
				nowTime = System.currentTimeMillis() / 1000;
			}
			// Seconds in lowercase hex, e.g. 1700000000 gives "6553f100".
			String hex = Long.toHexString(nowTime);
			String params = WasuSdk.getPlayUrlParams(context, newUrl,
					Constants.USER_AGENT_NAME, hex);

			/* 在 host 后加入时间戳和签名 */
			try {
				int start = newUrl.indexOf(urlData.getHost());
				// q is everything after the host (port, path, query), so the signature covers the
				// full request path.
				String q = newUrl.substring(start + urlData.getHost().length());
				String t = "";
				String divToken = MD5.getMD5(host);
				String sk = getId(context, divToken);
				t = sk + hex + q;
				// Every occurrence of the host in params is replaced, e.g. "h.com" becomes
				// "h.com/6553f100/<md5 of sk+hex+q>".
				params = params.replace(host, host + "/" + hex + "/" + MD5.getMD5(t));
				return params;
			} catch (java.lang.NullPointerException e) {
				e.printStackTrace();
				return params;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (java.lang.NullPointerException e) {
			e.printStackTrace();
		}

		return newUrl;
	}

	public static String getUrl(String url, boolean live) {
		String data;
		// Addresses with a scheme pass through unchanged; anything else is treated as encoded and
		// decoded.
		if (!StringUtil.isEmpty(url) && !url.contains("://")) {
			data = AuthCode.authCode(url, "YOUR_URL_DECODE_KEY", "DECODE");

		} else {
			/* 不做任何处理 */
			data = url;
		}
		return data;
	}

	public static boolean isUpdateKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences("wasu_config",
				Context.MODE_PRIVATE);
		long data = sp.getLong("time", 0);
		Date date = new Date();
		data = date.getTime() - data;
		// Integer division, so this returns true only after two whole days; with no saved time, 0
		// is used and it returns true.
		long day = data / (3600 * 24 * 1000);
		if (day > 1) {
			return true;
		}
		return false;
	}

	public static Date parseDate(String data) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		Date result = null;
		try {
			result = format.parse(data);
		} catch (ParseException e) {
		}
		// Null signals an unparseable string; callers substitute the current time.
		return result;
	}

	public static void saveKey(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("wasu_config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("skey", key);
		// Stamping the save time here is what lets isUpdateKey measure the key's age.
		editor.putLong("time", new Date().getTime());
		editor.commit();
	}

}
