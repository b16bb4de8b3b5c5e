package com.evdazo.f3.android.util.base;

import java.security.MessageDigest;
import java.util.regex.Pattern;

import com.evdazo.f3.android.util.udview.PullToRefreshListView;

/**
 * 字符串工具类.
 */
public class StringUtil {

    /** 手机号码: 1 开头的 11 位数字 */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtil() {
    }

    /**
     * 字符串是否为 null 或空串(只含空白也算空).
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 把字符串转换成整数, 转换失败时返回默认值.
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
     * 字符串的 MD5 值(32 位小写十六进制).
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

    /**
     * 是否为有效的手机号码.
     */
    public static boolean IsUserNumber(String number) {
        if (number == null) {
            return false;
        }
        String n = number.trim().replace(" ", "").replace("-", "");
        if (n.startsWith("+86")) {
            n = n.substring(3);
        }
        return MOBILE.matcher(n).matches();
    }

    /**
     * 把服务器返回的正文转换成可在网页中显示的 HTML: 已含标签的内容原样保留, 纯文本则转义特殊字符并把换行变成 &lt;br/&gt;.
     */
    public static String getHtmlString(String content) {
        if (content == null) {
            return "";
        }
        boolean isHtml = content.matches("(?s).*<\\s*/?\\s*[a-zA-Z][^>]*>.*");
        if (isHtml) {
            return content;
        }
        String html = content.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
        html = html.replace("\r\n", "\n").replace("\r", "\n").replace("\n", "<br/>");
        return html.replace("  ", "&nbsp;&nbsp;");
    }

    /**
     * 刷新结束: 正在刷新时通知列表刷新完成, 返回新的刷新状态(false).
     */
    public static boolean finishedRefresh(boolean isRefreshing, PullToRefreshListView view) {
        if (isRefreshing && view != null) {
            view.onRefreshComplete();
            return false;
        }
        return isRefreshing;
    }
}
