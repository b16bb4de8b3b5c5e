package com.evdazo.f3.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具类.
 */
public class DialogUtils {

    private DialogUtils() {
    }

    /**
     * 创建(不显示)一个进度对话框.
     *
     * @param context    上下文, 须为 Activity
     * @param message    提示文字
     * @param cancelable 是否可取消
     */
    public static ProgressDialog getProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setMessage(message == null ? "" : message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
