/*
 * Lazily created singleton that sends plain-http GET and multipart POST requests and returns the
 * response body as a String, JSONObject or JSONArray. Each request puts the cookie that
 * ECookieManager holds for its URL into the Cookie header, and getTextFromHttpConnection gives the
 * response headers back to ECookieManager before reading the body, so cookies carry over from one
 * call to the next. Failures are logged through ELog and reach callers as a null return.
 */
package com.norrebex.util;

import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class EHttpMethod {
	private static EHttpMethod instance = null;

	/**
	 * Creation happens under the class lock, so two threads making the first call at the same time
	 * still build only one instance.
	 */
	public static EHttpMethod getInstance() {
		synchronized (EHttpMethod.class) {
			if (instance == null) {
				instance = new EHttpMethod();
			}
		}
		return instance;
	}

	private String TAG = "EHttpMethod";
	/**
	 * The three JSON wrapper methods pass this as the connect timeout; httpGet and
	 * httpMultipartPost take their own value instead.
	 */
	private int connectionTimeout = 15000;// 15秒超时

	public void setConnectionTimeout(int time) {
	}

	private EHttpMethod() {

	}

	/**
	 * Copies the stream to memory in 1024-byte chunks until read returns -1. An empty body gives
	 * an empty array, not null. Only the in-memory buffer is closed here; the caller closes the
	 * input stream.
	 */
	private byte[] readStream(InputStream filein) throws IOException {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = filein.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			out.close();

		}

		return out.toByteArray();

	}

	private String getTextFromHttpConnection(String httpPath,
			HttpURLConnection conn) throws IOException {
		String responseText = null;
		// Cookies are saved before the status is checked, so responses with an error code still
		// update the cookie store.
		ECookieManager.setCookies(httpPath, conn.getHeaderFields());
		int responseCode = conn.getResponseCode();
		// Only status 200 has its body read. Any other code, such as 204 or 404, is logged and the
		// method returns null.
		if (HttpURLConnection.HTTP_OK == responseCode) {
			InputStream in = null;
			try {
				in = conn.getInputStream();
				byte[] body = readStream(in);

				if (body != null) {
					String encode = "UTF-8";
					// The charset comes from the Content-Type header. For example, "text/html;
					// charset=GBK" matches "charset=GBK", which gives "GBK". A missing header or a
					// header with no charset keeps UTF-8.
					Pattern pattern = Pattern.compile("charset=\\S*");
					Matcher matcher = pattern.matcher(conn.getContentType() == null ? "" : conn.getContentType());
					if (matcher.find()) {
						encode = matcher.group().replace("charset=", "");
					}
					// If the charset name is unknown, this throws UnsupportedEncodingException,
					// which the caller's catch turns into a null result.
					responseText = new String(body, encode);
				} else {
					ELog.e(TAG, " http response data is null");
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} else {
			ELog.e(TAG, " http response code is " + responseCode);
		}
		return responseText;
	}

	public String httpGet(String httpPath, int connectionTimeOut) {
		URL url = null;
		try {
			url = new URL(httpPath);
		} catch (MalformedURLException e1) {
			ELog.e(TAG, "url " + httpPath + " not support");
			return null;
		}
		String responseText = null;
		ELog.d(TAG, "http get " + httpPath);
		// Only the http scheme is fetched. https and every other scheme are logged and give null.
		if (url.getProtocol().equalsIgnoreCase("http")) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(connectionTimeOut);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Cookie",
						ECookieManager.getCookie(httpPath));

				responseText = getTextFromHttpConnection(httpPath, conn);
				ELog.d(TAG, "http get text " + responseText);
			} catch (Exception e) {
				ELog.e(TAG, "url " + httpPath + " http connection error " + e);
			}
		} else {
			ELog.e(TAG, "url " + httpPath + " is not http");
		}
		return responseText;
	}

	/**
	 * If the request fails or the text is not a JSON array, the error is logged and null is
	 * returned.
	 */
	public JSONArray httpGetAndReturnJSONArray(String httpPath) {
		String text = httpGet(httpPath, connectionTimeout);
		JSONArray array = null;
		try {
			array = new JSONArray(text);
		} catch (Exception e) {
			ELog.e(TAG, "url " + httpPath + " parse JSON text " + text
					+ " failed");
		}
		return array;
	}

	/**
	 * A null response skips parsing, so a failed request returns null without logging a parse
	 * error.
	 */
	public JSONObject httpGetAndReturnJSONObject(String httpPath) {
		String text = httpGet(httpPath, connectionTimeout);
		JSONObject object = null;
		if (text != null) {
			try {
				object = new JSONObject(text);
			} catch (Exception e) {
				ELog.e(TAG, "url " + httpPath + " parse JSON text " + text
						+ " failed");
			}
		}
		return object;
	}

	/**
	 * params is iterated with no null check, so a null map ends in the catch and returns null.
	 * multipartData may be null, which sends text fields only.
	 */
	public String httpMultipartPost(String httpPath, int connectionTimeout,
			Map<String, String> params,
			Map<String, Pair<String, byte[]>> multipartData) {
		URL url = null;
		try {
			url = new URL(httpPath);
		} catch (MalformedURLException e1) {
			ELog.e(TAG, "url " + httpPath + " not support");
			return null;
		}
		String responseText = null;
		if (url.getProtocol().equalsIgnoreCase("http")) {
			// The boundary is built from the current time in milliseconds. Each part below starts
			// with two dashes plus this string.
			String BOUNDARY = "--------" + new Date().getTime();

			try {
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(connectionTimeout);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + BOUNDARY);
				conn.setRequestProperty("Charset", "UTF-8");

				conn.setRequestProperty("Accept-Charset", "UTF-8");
				conn.setRequestProperty("Cookie",
						ECookieManager.getCookie(httpPath));

				DataOutputStream ds = new DataOutputStream(
						conn.getOutputStream());

				// Each text field is written as a boundary line, a Content-Disposition header, a
				// blank line, then the value and CRLF. writeBytes keeps only the low byte of each
				// char, so field names must be ASCII; values are encoded as UTF-8.
				Iterator<Map.Entry<String, String>> iter = params.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					ds.writeBytes("--" + BOUNDARY + "\r\n");
					ds.writeBytes("Content-Disposition: form-data; name=\""
							+ entry.getKey() + "\"" + "\r\n");
					ds.writeBytes("\r\n");
					Log.d("meth", "entry.getValue()=" + entry.getKey());
					Log.d("meth", "entry.getValue()=" + entry.getValue());
					ds.write((entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
				}

				if (multipartData != null) {
					Iterator<Map.Entry<String, Pair<String, byte[]>>> iter2 = multipartData
							.entrySet().iterator();
					while (iter2.hasNext()) {
						Map.Entry<String, Pair<String, byte[]>> entry = iter2.next();
						ds.writeBytes("--" + BOUNDARY + "\r\n");
						// The filename in the header comes from the Pair's first element, and the
						// raw bytes that follow come from its second.
						ds.writeBytes("Content-Disposition: form-data; name=\""
								+ entry.getKey() + "\"; filename=\""
								+ entry.getValue().first + "\"" + "\r\n");
						ds.writeBytes("Content-Type: application/octet-stream"
								+ "\r\n");
						ds.writeBytes("\r\n");
						ds.write(entry.getValue().second);
						ds.writeBytes("\r\n");
					}
				}
				// The closing delimiter ends with two extra dashes and must come after every part.
				ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");

				// Reading the response code here is what completes the upload and gets the
				// server's reply.
				responseText = getTextFromHttpConnection(httpPath, conn);
				ELog.d(TAG, "http post return text " + responseText);
			} catch (Exception e) {
				ELog.e(TAG, "url " + httpPath + " http connection error " + e);
			}
		} else {
			ELog.e(TAG, "url " + httpPath + " is not http");
		}
		return responseText;
	}

	public JSONObject httpMultipartPostAndReturnJSONObject(String httpPath,
			Map<String, String> params,
			Map<String, Pair<String, byte[]>> multipartData) {
		String text = httpMultipartPost(httpPath, connectionTimeout, params,
				multipartData);
		JSONObject object = null;
		try {
			object = new JSONObject(text);

		} catch (Exception e) {
			ELog.e(TAG, "url " + httpPath + " parse JSON text " + text
					+ " failed");
		}
		return object;
	}
}
