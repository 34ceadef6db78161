/*
 * Builds file paths in the app's own download directory, falling back to internal storage.
 */
package com.jallatec.tongxing.utils;

import android.os.Environment;

import com.jallatec.tongxing.common.CustomApplication;

import java.io.File;

/**
 * 文件路径
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * 下载文件的保存路径（应用的外部下载目录，不可用时为内部文件目录）
     */
    public static String getDownloadPath(String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the fallback
        // keeps the directory non-null.
        File dir = CustomApplication.gContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = CustomApplication.gContext.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Only the directory is created here, not the file itself.
        return new File(dir, fileName).getPath();
    }
}
