package com.evdazo.f3.android.corea.listener;

/**
 * 异步任务结果回调: 任务结束后在 UI 线程调用, 失败时结果为 null.
 */
public interface CallBack<T> {
    void doCallBack(T obj);
}
