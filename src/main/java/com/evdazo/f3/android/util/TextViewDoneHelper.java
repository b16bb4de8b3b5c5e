package com.evdazo.f3.android.util;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 让输入框的键盘动作键（完成/搜索/前往）或回车键等同于点击某个按钮。
 */
public class TextViewDoneHelper {

	/**
	 * 输入框按下键盘动作键或回车时，执行 button 的点击。
	 */
	public static void bind(final View button, TextView textView) {
		if ((textView.getImeOptions() & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED) {
			textView.setImeOptions(textView.getImeOptions() | EditorInfo.IME_ACTION_DONE);
		}
		textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean action = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND;
				boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				if (action || enter) {
					// 回车的按下和抬起都会到这里，只在按下时点击一次
					if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					button.performClick();
					return true;
				}
				return false;
			}
		});
	}
}
