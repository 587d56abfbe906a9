package com.norrebex.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager {
	
	private String jsonStr;
	/**
	 * Only stores the text; it is parsed again on every lookup.
	 */
	public JsonManager(String jsonStr) {
		this.jsonStr = jsonStr;
	}
	
	/**
	 * Json解析方法
	 * @param name key to read from the JSON object
	 * @return the string value, or "-1" if parsing fails
	 */

    public String getJsonStr(String name) {
    	// Stays "-1" when the text is not valid JSON or the key is missing, since both throw
    	// JSONException.
    	String valueSt = "-1";
    	JSONObject json;

    	
		try {
			json = new JSONObject(jsonStr);
			valueSt = json.getString(name);	    		
		}catch(JSONException e1){
			e1.printStackTrace();
		}
    	return valueSt;    		
    	} 


}
