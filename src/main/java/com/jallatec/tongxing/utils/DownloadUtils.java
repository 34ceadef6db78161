/*
 * A blocking HTTP download to a file, with optional resume and whole-percent progress reports to a
 * listener. Failures reach the caller as exceptions.
 */
package com.jallatec.tongxing.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（同步执行，需在子线程调用）
 */
public class DownloadUtils {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private DownloadUtils() {
    }

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param dest     保存的文件
     * @param append   true：文件已存在时从已下载的长度继续下载；false：重新下载
     * @param listener 下载进度回调
     */
    public static void download(String url, File dest, boolean append, DownloadListener listener) throws Exception {
        // Resumes from the current file length only when asked to and when the file exists.
        long downloaded = append && dest.exists() ? dest.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        if (downloaded > 0) {
            // Requests the bytes from the resume offset to the end. A server that honours this
            // answers 206.
            conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = conn.getResponseCode();
            // Any status other than 200 or 206 throws before the file is opened, so an existing
            // partial file is left as it is.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("下载失败，HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // 服务器不支持续传时从头下载
                downloaded = 0;
            }
            int length = conn.getContentLength();
            // The content length counts only the remaining bytes, so total adds the resume offset.
            // An unknown length of -1 turns progress reports off.
            long total = length > 0 ? downloaded + length : -1;
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = conn.getInputStream();
            // Appends only when resuming with a 206. Otherwise the file is truncated and written
            // from the start.
            out = new FileOutputStream(dest, downloaded > 0);
            byte[] buffer = new byte[8192];
            int len;
            int lastPercent = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                downloaded += len;
                if (total > 0 && listener != null) {
                    // The percentage covers the whole file: when resuming at 500 of 2000 bytes,
                    // reading up to 1000 reports 50. The listener fires only when the integer
                    // value changes.
                    int percent = (int) (downloaded * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.downloading(percent);
                    }
                }
            }
            out.flush();
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            // The streams and the connection are released whether the copy finishes normally or
            // throws.
            conn.disconnect();
        }
        if (listener != null) {
            // Reached only when nothing was thrown. Like the progress calls, this runs on the
            // calling thread.
            listener.downloaded();
        }
    }

    /**
     * 下载进度回调
     */
    public interface DownloadListener {
        /**
         * @param percent 已下载的百分比
         */
        void downloading(int percent);

        void downloaded();
    }
}
