package com.evdazo.f3.android.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.LogUtil;

public class LogManager {
    private static final String SYS_LOG_PREFIX = "sys";
    private static final String SYS_LOG_SUFFIX = ".log";

    private static final int KEEP_DAYS = 7;

    private static final long MAX_LOG_SIZE = 1 << 21;

    private static final Object fileLock = new Object();

    private LogManager() {
    }

    public static void d(String msg) {
        LogUtil.d("LogManager", msg);
    }

    public static void logEx(Throwable e) {
        if (e == null) {
            return;
        }
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        String trace = sw.toString();
        LogUtil.e("LogManager", trace);
        writeSysLog(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()) + " " + trace);
    }

    public static void deleteSysLog(Date before) {
        if (before == null) {
            before = new Date(System.currentTimeMillis() - KEEP_DAYS * 24L * 3600 * 1000);
        }
        File dir = new File(getLogDir());
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String limit = format.format(before);
        synchronized (fileLock) {
            for (File file : files) {
                String name = file.getName();
                if (!file.isFile() || !name.startsWith(SYS_LOG_PREFIX) || !name.endsWith(SYS_LOG_SUFFIX)) {
                    continue;
                }
                String base = name.substring(0, name.length() - SYS_LOG_SUFFIX.length());
                if (base.length() < 10) {
                    continue;
                }
                String datePart = base.substring(base.length() - 10);
                try {
                    format.parse(datePart);
                } catch (ParseException e) {
                    continue;
                }
                if (datePart.compareTo(limit) < 0) {
                    if (file.delete()) {
                        LogUtil.d("LogManager", "deleted old log " + name);
                    }
                }
            }
        }
    }

    private static String getLogDir() {
        return Constants.TT_ROOT + "log" + File.separator;
    }

    private static void writeSysLog(String text) {
        synchronized (fileLock) {
            try {
                String dir = getLogDir();
                FileUtils.createDirs(dir, true);
                File file = new File(dir, SYS_LOG_PREFIX
                        + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + SYS_LOG_SUFFIX);
                if (file.exists() && file.length() >= MAX_LOG_SIZE) {
                    return;
                }
                FileOutputStream out = new FileOutputStream(file, true);
                try {
                    out.write((text + "\r\n").getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                LogUtil.w("LogManager", "write log failed: " + e);
            }
        }
    }
}
