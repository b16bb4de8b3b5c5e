/*
 * File helpers for creating a directory and for copying a file byte for byte.
 */
package com.evdazo.f3.android.util.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private FileUtils() {
    }

    public static boolean createDirs(String path, boolean parents) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        // An existing directory counts as success. If a regular file sits at the path, mkdir or
        // mkdirs fails and false is returned.
        if (dir.isDirectory()) {
            return true;
        }
        // Without parents, mkdir fails when the parent directory is missing.
        return parents ? dir.mkdirs() : dir.mkdir();
    }

    public static boolean copyFile(String src, String dst, boolean overwrite) throws IOException {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        // A missing source, or one that is a directory, throws, while an existing target without
        // overwrite returns false; callers must handle both outcomes.
        if (!srcFile.isFile()) {
            throw new IOException("source file not found: " + src);
        }
        if (dstFile.exists() && !overwrite) {
            return false;
        }
        File parent = dstFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // Parent directories are created as needed; if that fails, opening the target throws.
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // false means truncate, so copying a shorter source leaves none of the old trailing
            // bytes.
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
                    // An error closing the input is swallowed, while one closing the output
                    // propagates to the caller.
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                out.close();
            }
        }
        return true;
    }
}
