// Stand-in for the picker library's TimePickerDialog (not served here): a DialogFragment that picks a
// date (and a time for Type.ALL) with Android's own DatePicker/TimePicker and reports the millis.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private String mTitle = "";
    private long mCurrentMillseconds = System.currentTimeMillis();
    private Type mType = Type.ALL;
    private OnDateSetListener mCallBack;
    private boolean mCyclic;
    private int mThemeColor;

    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public TimePickerDialog() {
    }

    /**
     * 设置初始时间；对话框已显示时同时更新选择器，确定按钮读取选择器上的值
     */
    public void setCurrentMillseconds(long millseconds) {
        mCurrentMillseconds = millseconds;
        if (mDatePicker != null) {
            showOnPickers(millseconds);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(requireContext());
        content.addView(mDatePicker);
        if (mType == Type.ALL) {
            mTimePicker = new TimePicker(requireContext());
            mTimePicker.setIs24HourView(true);
            content.addView(mTimePicker);
        } else {
            mTimePicker = null;
        }
        showOnPickers(mCurrentMillseconds);
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.addView(content);

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(mTitle)
                .setView(scrollView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        mCurrentMillseconds = readPickers();
                        if (mCallBack != null) {
                            mCallBack.onDateSet(TimePickerDialog.this, mCurrentMillseconds);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        if (mThemeColor != 0) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    Button sure = ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
                    if (sure != null) {
                        sure.setTextColor(mThemeColor);
                    }
                }
            });
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDatePicker = null;
        mTimePicker = null;
    }

    private void showOnPickers(long millseconds) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millseconds);
        mDatePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (mTimePicker != null) {
            mTimePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setMinute(c.get(Calendar.MINUTE));
        }
    }

    private long readPickers() {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (mTimePicker != null) {
            c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                    mTimePicker.getHour(), mTimePicker.getMinute(), 0);
        } else {
            c.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), 0, 0, 0);
        }
        return c.getTimeInMillis();
    }

    public static class Builder {
        private final TimePickerDialog mDialog = new TimePickerDialog();

        public Builder setTitleStringId(String title) {
            mDialog.mTitle = title;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            mDialog.mCurrentMillseconds = millseconds;
            return this;
        }

        public Builder setType(Type type) {
            mDialog.mType = type;
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            mDialog.mCallBack = listener;
            return this;
        }

        /**
         * Stored but never read here; the library makes its wheels loop when this is set.
         */
        public Builder setCyclic(boolean cyclic) {
            mDialog.mCyclic = cyclic;
            return this;
        }

        /**
         * Tints only the OK button here; the library also uses this colour for the dialog's
         * header.
         */
        public Builder setThemeColor(int color) {
            mDialog.mThemeColor = color;
            return this;
        }

        public TimePickerDialog build() {
            return mDialog;
        }
    }
}
