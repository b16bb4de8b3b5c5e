/*
 * Static string helpers: blank checks, lenient integer parsing, MD5 hex digests, mobile-number
 * matching, plain-text-to-HTML conversion and a shortcut for finishing a pull-to-refresh list.
 * None of them keeps state apart from the compiled number pattern.
 */
package com.evdazo.f3.android.util.base;

import java.security.MessageDigest;
import java.util.regex.Pattern;

import com.evdazo.f3.android.util.udview.PullToRefreshListView;

public class StringUtil {
    /**
     * Matches exactly 11 digits whose first digit is 1 and second is 3 to 9, anchored at both
     * ends.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtil() {
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Tries an int parse first, then a double parse truncated toward zero, so "12.9" gives 12 and
     * "-3.7" gives -3. Blank or unparsable text gives defValue. A double beyond int range is
     * clamped by the cast rather than falling back to defValue.
     */
    public static int convertToInt(String str, int defValue) {
        if (isNullOrEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(str.trim());
            } catch (NumberFormatException e1) {
                return defValue;
            }
        }
    }

    /**
     * Null is hashed as the empty string. Each digest byte becomes two lowercase hex digits,
     * giving 32 characters; the leading-zero check turns byte 0x0a into "0a" instead of "a". If
     * hashing throws, the string's hashCode in decimal is returned instead.
     */
    public static String toMD5(String str) {
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int v = b & 0xff;
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e(StringUtil.class, "toMD5 failed: " + e);
            return String.valueOf(str.hashCode());
        }
    }

    public static boolean IsUserNumber(String number) {
        if (number == null) {
            return false;
        }
        // Spaces and dashes are stripped and a leading "+86" is dropped before matching, so a
        // prefixed, dash-separated number reduces to its 11 bare digits.
        String n = number.trim().replace(" ", "").replace("-", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        }
        return MOBILE.matcher(n).matches();
    }

    public static String getHtmlString(String content) {
        if (content == null) {
            return "";
        }
        // Any tag-like sequence (a '<', an optional slash, a letter, then text up to '>') anywhere
        // in the text marks it as HTML, and it is returned unchanged; (?s) lets the match span
        // lines.
        boolean isHtml = content.matches("(?s).*<\\s*/?\\s*[a-zA-Z][^>]*>.*");
        if (isHtml) {
            return content;
        }
        // Ampersands are escaped first so the entities added after them are not escaped a second
        // time.
        String html = content.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
        // Every line-ending style is normalised to \n before becoming <br/>, so \r\n yields one
        // break, not two.
        html = html.replace("\r\n", "\n").replace("\r", "\n").replace("\n", "<br/>");
        // Each pair of spaces becomes two non-breaking spaces; in a run of three, the last one
        // stays a normal space.
        return html.replace("  ", "&nbsp;&nbsp;");
    }

    /**
     * Returns the new refreshing flag: false after telling the view to finish when a refresh was
     * running and a view exists, otherwise the flag unchanged.
     */
    public static boolean finishedRefresh(boolean isRefreshing, PullToRefreshListView view) {
        if (isRefreshing && view != null) {
            view.onRefreshComplete();
            return false;
        }
        return isRefreshing;
    }
}
