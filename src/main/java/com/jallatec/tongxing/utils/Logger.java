/*
 * Error-level logging under a single tag.
 */
package com.jallatec.tongxing.utils;

import android.util.Log;

import com.jallatec.tongxing.common.Urls;

/**
 * 日志输出，Urls.LOG_ENABLE为true时才写入
 */
public class Logger {

    private static final String TAG = "tongxing";

    private Logger() {
    }

    public static void e(String msg) {
        if (Urls.LOG_ENABLE) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.e.
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
