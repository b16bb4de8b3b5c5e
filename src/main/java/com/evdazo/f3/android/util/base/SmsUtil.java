package com.evdazo.f3.android.util.base;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

/**
 * 短信工具类.
 */
public class SmsUtil {

    private SmsUtil() {
    }

    /**
     * 直接发送短信(需要 SEND_SMS 权限), 长短信自动拆分.
     *
     * @return 短信已交给系统发送时返回 true
     */
    public static boolean sendSMS(String number, String text) {
        if (StringUtil.isNullOrEmpty(number) || text == null) {
            return false;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(text);
            if (parts.size() > 1) {
                smsManager.sendMultipartTextMessage(number, null, parts, null, null);
            } else {
                smsManager.sendTextMessage(number, null, text, null, null);
            }
            LogUtil.d("SmsUtil--->sendSMS to " + number);
            return true;
        } catch (Exception e) {
            LogUtil.e(SmsUtil.class, "sendSMS failed: " + e);
            return false;
        }
    }

    /**
     * 打开系统短信编辑界面, 正文预先填好, 由用户选择收件人后发送.
     */
    public static void openSmsEdit(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text == null ? "" : text);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // 没有短信应用时, 退而使用 ACTION_VIEW 的短信类型
            try {
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setType("vnd.android-dir/mms-sms");
                view.putExtra("sms_body", text == null ? "" : text);
                activity.startActivity(view);
            } catch (Exception e1) {
                LogUtil.e(SmsUtil.class, "openSmsEdit failed: " + e1);
            }
        }
    }
}
