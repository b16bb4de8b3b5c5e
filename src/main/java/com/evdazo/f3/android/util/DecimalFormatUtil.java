package com.evdazo.f3.android.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额格式化.
 */
public class DecimalFormatUtil {

    private DecimalFormatUtil() {
    }

    /**
     * 保留两位小数, 例如 33.0 -> "33.00".
     */
    public static String formatWith2(double value) {
        DecimalFormat format = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }
}
