package com.norrebex.cloudvideo.csInteractive;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 格式转化成对象
 */
public class JsonAnalyzer {
	private String TAG = "UMSInteractive";
	private static JsonAnalyzer instance = null;

	private JsonAnalyzer() {

	}

	public static JsonAnalyzer getInstance() {
		if (instance == null)
			instance = new JsonAnalyzer();
		return instance;
	}

	/**
	 * 获取String字段
	 * @param jsonObject 返回结果集
	 * @param key 字段
	 * @return 获取字段结果
	 * @throws JSONException JSON解析异常
	 */
	public String getJsonString(JSONObject jsonObject, String key)
			throws JSONException {
		String v = "";
		if (jsonObject.isNull(key))
			return v;
		else
			return jsonObject.getString(key);
	}

	/**
	 * 获取Int字段
	 * @param jsonObject 返回结果集
	 * @param key 字段
	 * @return 获取字段结果
	 * @throws JSONException JSON解析异常
	 */
	public int getJsonInt(JSONObject jsonObject, String key)
			throws JSONException {
		int v = -1;
		if (jsonObject.isNull(key))
			return v;
		else
			return jsonObject.getInt(key);
	}

	/**
	 * 获取布尔字段
	 * @param jsonObject 返回结果集
	 * @param key 字段
	 * @return 获取字段结果
	 * @throws JSONException JSON解析异常
	 */
	public Boolean getJsonBoolean(JSONObject jsonObject, String key)
			throws JSONException {
		Boolean v = false;
		if (jsonObject.isNull(key))
			return v;
		else
			return jsonObject.getBoolean(key);
	}


	/**
	 * 获取JSONArray数组
	 * @param jsonObject 返回结果集
	 * @param key 字段
	 * @return 获取字段结果
	 * @throws JSONException JSON解析异常
	 */
	public JSONArray getJSONArray(JSONObject jsonObject, String key)
			throws JSONException {
		JSONArray v = null;
		if (jsonObject.isNull(key))
			return v;
		else
			return jsonObject.getJSONArray(key);
	}

}
