package com.evdazo.f3.android.module.snsb;

import android.content.Context;

import com.evdazo.f3.android.util.async_http.BaseTask;
import com.evdazo.f3.android.util.base.LogUtil;

import org.json.JSONObject;

import java.util.LinkedList;

public class YYGetCircleListFromServerTask extends BaseTask<LinkedList<YYCircle>> {
	private static final String TAG = "YYGetCircleListFromServerTask";

	public YYGetCircleListFromServerTask() {
		super();
	}

	@Override
	public LinkedList<YYCircle> doWork(Object... params) throws Exception {
		context = (Context) params[1];
		JSONObject request = (JSONObject) params[2];
		int moduleType = (Integer) params[3];
		JSONObject reply = SNSServerTask.post("GetCircleList", request);
		if (reply == null) {
			return null;
		}
		if (!reply.optBoolean("Result", false)) {
			LogUtil.d(TAG, "GetCircleList refused: " + reply.optString("Notice"));
			return null;
		}
		String uid = reply.optString("UID", "");
		if (uid.length() > 0) {
			new SNSPreferencesManager(context).setUID(uid);
		}
		LinkedList<YYCircle> circles = new LinkedList<YYCircle>(
				SNSServerTask.parseList(reply, "CircleList", YYCircle.class));
		YYCircleListManager.saveCircleList(context, circles, moduleType);
		return circles;
	}
}
