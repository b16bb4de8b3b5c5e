package com.evdazo.f3.android.util.udview.viewflow;

/**
 * ViewFlow 开始横向滑动时的回调（例如通知列表：头部的 banner 正在被滑动）
 */
public interface ScrollCallBack {
	void doScollCallBack();
}
