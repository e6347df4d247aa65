package com.beltavo.sdk.SDKMgr;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base of the game-side SDK bridges: keeps the game's activity and the Lua function that receives
 * every reply, and converts the JSON the game sends into the maps and lists the SDKs take.
 */
public class SDKBase {
	private static final String TAG = "SDKBase";
	protected Activity activity;
	protected String so_mgr;

	public void InitSDK(String _so_mgr, JSONObject config_json, Activity _activity) throws Exception {
		so_mgr = _so_mgr;
		activity = _activity;
	}

	/** Hands {"call_guid": guid, "res": res} to the Lua function named at InitSDK. */
	public void CallSDKResponse(int call_guid, JSONObject res) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("call_guid", call_guid);
		json.put("res", res);
		CallLua(so_mgr, json);
	}

	public void CallLua(String func, JSONObject json) {
		Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(func, json.toString());
	}

	public void CatchError(String where, Exception e) {
		Log.e(TAG, where, e);
	}

	/** Nested objects become maps and arrays become lists. */
	public Map<String, Object> JsonToMapTree(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, toTree(json.get(key)));
		}
		return map;
	}

	private Object toTree(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return JsonToMapTree((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toTree(array.get(i)));
			}
			return list;
		}
		return value;
	}

	public Map<String, String> JsonToMapString(JSONObject json) throws JSONException {
		Map<String, String> map = new HashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			map.put(key, json.getString(key));
		}
		return map;
	}

	public List<String> JsonToArrayString(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
