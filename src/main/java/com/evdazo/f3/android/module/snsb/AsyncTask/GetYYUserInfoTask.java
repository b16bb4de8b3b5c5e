package com.evdazo.f3.android.module.snsb.AsyncTask;

import com.evdazo.f3.android.module.snsb.SNSServerTask;
import com.evdazo.f3.android.util.async_http.BaseTask;

import org.json.JSONObject;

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
