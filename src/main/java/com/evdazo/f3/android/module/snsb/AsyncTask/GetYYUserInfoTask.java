package com.evdazo.f3.android.module.snsb.AsyncTask;

import com.evdazo.f3.android.module.snsb.SNSServerTask;
import com.evdazo.f3.android.util.async_http.BaseTask;

import org.json.JSONObject;

/**
 * 获取圈子用户信息. execute(CallBack&lt;Object&gt;, uid): posts {"ECID", "UID"} to
 * snsb/GetUserInfo and calls back with the reply JSONObject, whose "state" is 0 for a normal user
 * and 2 for a blacklisted one; null when the server could not be reached or refused.
 */
public class GetYYUserInfoTask extends BaseTask<Object> {

	public GetYYUserInfoTask() {
		super();
	}

	@Override
	public Object doWork(Object... params) throws Exception {
		JSONObject body = new JSONObject();
		body.put("ECID", SNSServerTask.EC_ID);
		body.put("UID", String.valueOf(params[1]));
		JSONObject reply = SNSServerTask.post("GetUserInfo", body);
		if (reply == null || !reply.optBoolean("Result", false)) {
			return null;
		}
		return reply;
	}
}
