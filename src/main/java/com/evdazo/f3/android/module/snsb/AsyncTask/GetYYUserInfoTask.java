package com.evdazo.f3.android.module.snsb.AsyncTask;

import com.evdazo.f3.android.module.snsb.SNSServerTask;
import com.evdazo.f3.android.util.async_http.BaseTask;

import org.json.JSONObject;

/**
 * Posts a GetUserInfo request with params[1] as the user id and returns the raw reply. It returns
 * null when the call fails or Result is not true.
 */
public class GetYYUserInfoTask extends BaseTask<Object> {
	public GetYYUserInfoTask() {
		super();
	}

	@Override
	public Object doWork(Object... params) throws Exception {
		JSONObject reply = SNSServerTask.post("GetUserInfo", SNSServerTask.body(String.valueOf(params[1])));
		if (reply == null || !reply.optBoolean("Result", false)) {
			return null;
		}
		return reply;
	}
}
