/*
 * Fetches one article's content by posting its message id to the news endpoint and turning the
 * reply's Data array into content beans.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class GetNewsContentFromServerTask extends BaseTask<List<NewsContentBean>> {
	private static final String TAG = "GetNewsContentFromServerTask";

	public GetNewsContentFromServerTask() {
		super();
	}

	@Override
	public List<NewsContentBean> doWork(Object... params) throws Exception {
		// params[0] is not read here. params[1] must be a Context and params[2] an Integer, or
		// these casts throw.
		context = (Context) params[1];
		int msgId = (Integer) params[2];
		JSONObject body = new JSONObject();
		body.put("MsgID", msgId);
		String url = ClientConfig.server("https://api.example/") + "app/news!getNewsContent.action";
		LogUtil.d(TAG, "post:" + url + " " + body);
		JSONObject reply = new Response().execute(url, body);
		// A null reply yields null, unlike the empty list returned when Result is false.
		if (reply == null) {
			return null;
		}
		List<NewsContentBean> contents = new ArrayList<NewsContentBean>();
		if (!reply.optBoolean("Result", false)) {
			LogUtil.d(TAG, "no article " + msgId + ": " + reply.optString("Notice"));
			return contents;
		}
		JSONArray data = reply.optJSONArray("Data");
		// An absent or empty Data array leaves the result as an empty list rather than null.
		if (data != null && data.length() > 0) {
			contents.addAll(JSON.parseArray(data.toString(), NewsContentBean.class));
		}
		return contents;
	}
}
