/*
 * Reads string fields from server JSON, where "errorcode" and "massage" sit at top level and all
 * other keys inside the "datastr" object, and maps JSON to classes with fastjson.
 */
package com.prirofen.hg.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应json解析处理
 * 
 */
public class JsonUtils {
	/**解析服务器返回信息
	 * @param jsonString
	 * @param key
	 * @return
	 */
	public static String getValue(String jsonString,String key){
		// Returns null for null input, and "" when parsing fails or the key is missing.
		String value="";
		if(jsonString!=null&&key!=null){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(jsonString);
				if(key.equals("errorcode")||key.equals("massage")){
					value=jsonObject.getString(key);
				}else{
					JSONObject dataObj=jsonObject.getJSONObject("datastr");
					return dataObj.getString(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			value=null;
		}
		return value;
	}


	/**解析服务器返回的错误码
	 * @param jsonString
	 * @return 没有数字错误码时为-1
	 */
	public static int getErrorcode(String jsonString){
		try {
			// A null or empty value from getValue makes parseInt throw NumberFormatException,
			// which becomes -1.
			return Integer.parseInt(getValue(jsonString, "errorcode"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static Object parseObject(String jsonString,Class clazz){
		try {
			JSONObject jsonObject=new JSONObject(jsonString);
			jsonObject.getString("datastr");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return com.alibaba.fastjson.JSONObject.parseObject(jsonString, clazz);
	}

}
