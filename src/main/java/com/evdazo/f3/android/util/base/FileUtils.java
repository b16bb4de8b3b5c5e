package com.evdazo.f3.android.util.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * 创建目录.
     *
     * @param path    目录路径
     * @param parents 为 true 时同时创建不存在的上级目录
     * @return 目录已存在或创建成功时返回 true
     */
    public static boolean createDirs(String path, boolean parents) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        return parents ? dir.mkdirs() : dir.mkdir();
    }

    /**
     * 复制文件, 目标文件的上级目录不存在时自动创建.
     *
     * @param src       源文件路径
     * @param dst       目标文件路径
     * @param overwrite 目标已存在时是否覆盖
     * @return 复制成功返回 true; 目标已存在且不覆盖时返回 false
     * @throws IOException 读写失败
     */
    public static boolean copyFile(String src, String dst, boolean overwrite) throws IOException {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        if (!srcFile.isFile()) {
            throw new IOException("source file not found: " + src);
        }
        if (dstFile.exists() && !overwrite) {
            return false;
        }
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(dstFile, false);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (out != null) {
                out.close();
            }
        }
        return true;
    }
}
