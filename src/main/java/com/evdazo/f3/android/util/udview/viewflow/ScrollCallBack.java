/*
 * Notified by ViewFlow each time a touch becomes a horizontal page drag.
 */
package com.evdazo.f3.android.util.udview.viewflow;

public interface ScrollCallBack {
	void doScollCallBack();
}
