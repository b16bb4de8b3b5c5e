package com.evdazo.f3.android.corea.listener;

/**
 * 登录状态变化通知.
 */
public interface NotifyCallBack {
    void doNotify();
}
