/*
 * Sends a text message directly through SmsManager, or opens the system message composer with the
 * text filled in. sendSMS splits long text into parts and reports only whether handing it to
 * SmsManager threw. openSmsEdit tries a SENDTO intent first and a VIEW intent for the messaging
 * app second.
 */
package com.evdazo.f3.android.util.base;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

public class SmsUtil {
    private SmsUtil() {
    }

    public static boolean sendSMS(String number, String text) {
        // Returns false without sending when StringUtil.isNullOrEmpty(number) is true or text is
        // null; empty text passes.
        if (StringUtil.isNullOrEmpty(number) || text == null) {
            return false;
        }
        try {
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> parts = smsManager.divideMessage(text);
            // divideMessage splits text too long for one SMS. More than one part needs the
            // multipart call.
            if (parts.size() > 1) {
                smsManager.sendMultipartTextMessage(number, null, parts, null, null);
            } else {
                // No sent or delivery intents are passed, so true only means the send call
                // returned without an exception.
                smsManager.sendTextMessage(number, null, text, null, null);
            }
            LogUtil.d("SmsUtil--->sendSMS to " + number);
            return true;
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the SMS permission is missing, is
            // logged and reported as false.
            LogUtil.e(SmsUtil.class, "sendSMS failed: " + e);
            return false;
        }
    }

    public static void openSmsEdit(Activity activity, String text) {
        if (activity == null) {
            return;
        }
        // An "smsto:" URI without a number opens the composer with no recipient filled in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text == null ? "" : text);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // If starting SENDTO throws, the messaging app's MIME type is tried; if that fails
            // too, only a log line remains.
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
