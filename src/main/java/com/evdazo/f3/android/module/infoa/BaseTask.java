/*
 * Base for AsyncTasks whose first argument is a CallBack. doInBackground stores the callback and
 * runs the subclass's doWork with the full argument array off the UI thread. onPostExecute then
 * hands the result to the callback on the UI thread. An exception from doWork is kept in
 * exception, and the callback receives null.
 */
package com.evdazo.f3.android.module.infoa;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.listener.CallBack;
import com.evdazo.f3.android.util.base.LogUtil;

/**
 * Description:参数1：类型 参数2：执行进度 参数3：执行结果
 * 
 * @see android.os.AsyncTask
 */
public abstract class BaseTask<T> extends
		AsyncTask<Object, Object, T> {

	public Exception exception;
	private CallBack callback;
	public Context context;

	protected BaseTask() {
	}

	public BaseTask(Context context) {
		this.context = context;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected T doInBackground(Object... params) {
		T result = null;
		try {
			// doWork still receives the callback at index 0, so its own arguments start at index
			// 1.
			callback = (CallBack) params[0];
			result = doWork(params);
		} catch (Exception e) {
			exception = e;
		    e.printStackTrace();
			LogUtil.d("BaseTask Exception....");
		}
		return result;
	}

	public abstract T doWork(Object... params) throws Exception;

	protected void onPostExecute(T result) {
		super.onPostExecute(result);
		callback.doCallBack(result);
	}
}
