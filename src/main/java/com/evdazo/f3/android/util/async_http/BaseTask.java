/*
 * Runs a subclass's doWork on a background thread and passes its result to a CallBack on the main
 * thread once the task finishes.
 */
package com.evdazo.f3.android.util.async_http;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;

/**
 * 自定义任务父类
 * 
 */
public abstract class BaseTask<T> extends AsyncTask<Object, Object, T> {
	public Context context;
	private CallBack callback;

	protected BaseTask() {
	}

	public BaseTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected T doInBackground(Object... params) {
		try {
			// The first execute argument must be the CallBack; if doWork throws, the exception is
			// printed and the callback receives null instead.
			callback = (CallBack) params[0];
			return doWork(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public abstract T doWork(Object... params) throws Exception;

	@Override
	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}

}
