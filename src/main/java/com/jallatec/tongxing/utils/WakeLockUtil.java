/*
 * Holds at most one static partial wake lock, created and acquired on the first acquireWakeLock
 * call. Further calls do nothing until releaseWakeLock releases the lock and clears the field, so
 * the next acquire builds a new one.
 */
package com.jallatec.tongxing.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * WakeLockUtil to keep the CPU running until the lock is released
 */
public class WakeLockUtil {

	private static PowerManager.WakeLock wakeLock = null;

	public static void acquireWakeLock(Context context) {
		if (null == wakeLock) {
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE
					, "WAKELOCK_SERVICE");
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	public static void releaseWakeLock() {
		if (null != wakeLock) {
			wakeLock.release();
			wakeLock = null;
		}
	}
}
