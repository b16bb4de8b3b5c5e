package com.evdazo.f3.android.module.snsb;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.async_http.BaseTask;
import com.evdazo.f3.android.util.base.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared code for the social module's server calls. url builds each action's address, and body
 * builds the JSON request with the fixed ECID and the user id. post sends the request and logs
 * failures, while parseList and notice read the reply. doWork runs post with params[1] as the
 * action and params[2] as the body.
 */
public class SNSServerTask extends BaseTask<JSONObject> {
	private static final String TAG = "SNSServerTask";

	public static final String EC_ID = "608978";

	public SNSServerTask() {
		super();
	}

	public static String url(String action) {
		return ClientConfig.server("https://api.example/") + "app/snsb/" + action;
	}

	public static JSONObject post(String action, JSONObject body) {
		String url = url(action);
		try {
			LogUtil.d(TAG, "post:" + url + " " + body);
			return new Response().execute(url, body);
		} catch (Exception e) {
			LogUtil.e(TAG, "post failed: " + url + " " + e);
			// Failures come back as null instead of an exception, so callers must treat null as a
			// failed call.
			return null;
		}
	}

	public static JSONObject body(String uid, Object... keyValues) {
		JSONObject body = new JSONObject();
		try {
			body.put("ECID", EC_ID);
			body.put("UID", uid);
			// Extra arguments are read as key and value pairs. For example, body(uid, "Page", 1)
			// adds Page=1 after ECID and UID.
			for (int i = 0; i < keyValues.length; i += 2) {
				body.put((String) keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	public static <T> List<T> parseList(JSONObject reply, String key, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		if (reply != null) {
			JSONArray array = reply.optJSONArray(key);
			if (array != null && array.length() > 0) {
				list.addAll(JSON.parseArray(array.toString(), clazz));
			}
		}
		return list;
	}

	public static String notice(JSONObject reply, String fallback) {
		String notice = reply == null ? null : reply.optString("Notice", null);
		// An empty notice, a missing notice or the literal text "null" falls back to the given
		// text.
		return notice == null || notice.length() == 0 || "null".equals(notice) ? fallback : notice;
	}

	@Override
	public JSONObject doWork(Object... params) throws Exception {
		return post((String) params[1], (JSONObject) params[2]);
	}
}
