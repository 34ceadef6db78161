/*
 * Builds time pickers that start at a chosen moment: midnight today, now, a value from DateUtils
 * for yesterday, or any given millisecond value. All of them go through
 * getPointedTimePickerDialog, so every picker shares the same non-cyclic wheels, theme color and
 * callback wiring.
 */
package com.jallatec.tongxing.common;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.utils.DateUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

/**
 * 生成预设好初始时间的时间选择对话框
 */
public class TimePickerDialogGetter {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private TimePickerDialogGetter() {
    }

    /**
     * 初始时间为今天零点
     */
    public static TimePickerDialog getZeroTimePickerDialog(Context context, String title, Type type, OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        // Every field below the day is cleared. For example, 14:35:20.500 today becomes
        // 00:00:00.000 today in the device's default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return getPointedTimePickerDialog(context, title, calendar.getTimeInMillis(), type, listener);
    }

    /**
     * 初始时间为当前时间
     */
    public static TimePickerDialog getCurrentTimePickerDialog(Context context, String title, Type type, OnDateSetListener listener) {
        return getPointedTimePickerDialog(context, title, System.currentTimeMillis(), type, listener);
    }

    /**
     * 初始时间为昨天
     */
    public static TimePickerDialog getYesterdayPickerDialog(Context context, String title, Type type, OnDateSetListener listener) {
        // The start time is whatever DateUtils returns for an offset of -1.
        return getPointedTimePickerDialog(context, title, DateUtils.getDayDifferMillis(-1), type, listener);
    }

    /**
     * 初始时间为指定的时间
     */
    public static TimePickerDialog getPointedTimePickerDialog(Context context, String title, long millis, Type type, OnDateSetListener listener) {
        // The title string goes to setTitleStringId as given. Non-cyclic wheels stop at their ends
        // instead of wrapping, and the listener receives the chosen time.
        return new TimePickerDialog.Builder()
                .setTitleStringId(title)
                .setCurrentMillseconds(millis)
                .setType(type)
                .setCyclic(false)
                .setThemeColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setCallBack(listener)
                .build();
    }
}
