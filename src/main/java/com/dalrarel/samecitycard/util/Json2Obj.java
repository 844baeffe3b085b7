/*
 * Converts between JSON and Java objects. It uses fastjson to bind typed classes to and from JSON,
 * and org.json for JSONObject and JSONArray work. Every method is static and keeps no state.
 */
package com.dalrarel.samecitycard.util;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从JSon串转成对象
 */
public class Json2Obj {

	/**
	 * 从JSon串转成对象
	 */
	public static <T> T JsonObj2Obj(JSONObject json, Class<T> classObj) {
		// The org.json object is turned back into text so that fastjson can bind it to the target
		// class.
		return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), classObj);
	}

	/**
	 * 从JSon串转成对象
	 */
	public static <T> T JsonObj2Obj(String json, Class<T> classObj) {
		return com.alibaba.fastjson.JSONObject.parseObject(json.toString(), classObj);
	}

	/**
	 * 从对象转成Json
	 */
	public static String Obj2JsonStr(Object entity) {
		return JSON.toJSONString(entity);
	}


	/**
	 * 从JSon串转成JSONObject
	 */
	public static JSONObject str2JsonObject(String jsonStr) throws JSONException {
		return new JSONObject(jsonStr);
	}
	
	/**
	 * remove the element at index from JSONArray
	 * 
	 * @return JSONArray without that element
	 * @throws JSONException
	 */
	public static JSONArray remove(int index, JSONArray jsonArray) throws JSONException {
		// Builds a new array rather than changing the input: for length 3 and index 1 it copies
		// elements 0 and 2. A negative index yields an empty array, and an index equal to length
		// copies every element.
		int length = jsonArray.length();
		JSONArray result = new JSONArray();
		if (index < 0) {
			return result;
		} else if (index > length) {
			return result;
		}
		for (int i = 0; i < index; i++) {
			// getJSONObject throws if an element is not an object, so this suits arrays of objects
			// only.
			result.put(jsonArray.getJSONObject(i));
		}
		for (int i = index + 1; i < length; i++) {
			result.put(jsonArray.getJSONObject(i));
		}
		return result;
	}
	
}
