/*
 * Shows short or long toasts. The overloads without a Context use CustomApplication.gContext, so
 * code that holds no Context can still call them.
 */
package com.jallatec.tongxing.utils;

import android.content.Context;
import android.widget.Toast;

import com.jallatec.tongxing.common.CustomApplication;

public class Toa {

	private Toa() {

	}

	public static void showShort(String info) {
		showShort(CustomApplication.gContext, info);
	}

	public static void showShort(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(String info) {
		showLong(CustomApplication.gContext, info);
	}

	public static void showLong(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
