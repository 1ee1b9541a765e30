/*
 * Thin wrappers over fastjson: toJson and fromJson(Object) both serialize to a string, while
 * fromJson(String, Class) parses JSON into the given type.
 */
package com.x.common;

import com.alibaba.fastjson.JSONObject;

public class JsonFactory {
	
	public synchronized static String toJson(Object o) {
		return JSONObject.toJSONString(o);
	}
	
	public synchronized static String fromJson(Object o) {
		return JSONObject.toJSONString(o);
	}
	
	public static <T> T fromJson(String json, Class<T> cls) {
		return (T) JSONObject.parseObject(json, cls);
	}

}
