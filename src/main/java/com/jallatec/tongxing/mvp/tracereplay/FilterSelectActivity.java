/*
 * Lets the user pick a start time, an end time, a work state and a flameout filter for trace
 * replay, then returns them to the caller as result extras. Times start from any values the caller
 * passed in. They are chosen through time picker dialogs whose listeners update both the label and
 * the stored string. countTrace checks them before the result is set. All times are kept as
 * yyyy-MM-dd HH:mm strings, and that one format serves both for display and for comparison.
 */
package com.jallatec.tongxing.mvp.tracereplay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.nicespinner.NiceSpinner;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class FilterSelectActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private TextView mStartTimeTv;
    private TextView mEndTimeTv;
    private NiceSpinner mWorkStateSpinner;
    private NiceSpinner mFlameoutFilterSpinner;
    private Button mConfirm;
    private TimePickerDialog startTime, endTime;
    /**
     * Shared by both date listeners, so every picked time becomes a minute-precision string in
     * this one pattern.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Null or empty until the caller passes a time or the user picks one; a non-empty value seeds
     * the picker at that time and enables the range check in countTrace.
     */
    private String mSelectedStartTime;
    private String mSelectedEndTime;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filter_select, getString(R.string.trace_replay_filter), MODE_BACK);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mStartTimeTv = findViewById(R.id.tv_start_time);
        mEndTimeTv = findViewById(R.id.tv_end_time);
        mWorkStateSpinner = findViewById(R.id.spinner_work_state);
        mFlameoutFilterSpinner = findViewById(R.id.spinner_flameout_filter);
        mConfirm = findViewById(R.id.btn_confirm);
        mStartTimeTv.setOnClickListener(this);
        mEndTimeTv.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        /*
        已选择的开始和结束时间
         */
        Intent intent = getIntent();
        // Extras are optional; when they are absent the labels keep their layout text and the
        // pickers open on their defaults.
        mSelectedStartTime = intent.getStringExtra("selectedStartTime");
        mSelectedEndTime = intent.getStringExtra("selectedEndTime");
        if (!TextUtils.isEmpty(mSelectedStartTime)) {
            mStartTimeTv.setText(mSelectedStartTime);
        }
        if (!TextUtils.isEmpty(mSelectedEndTime)) {
            mEndTimeTv.setText(mSelectedEndTime);
        }
        // countTrace returns whatever text the spinners show, so these labels are what the caller
        // receives.
        mWorkStateSpinner.attachDataSource(Arrays.asList("所有","卸料","报警"));
        mFlameoutFilterSpinner.attachDataSource(Arrays.asList("是", "否"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start_time:
                // With no earlier start, the getZeroTimePickerDialog dialog is used; with no
                // earlier end, the getCurrentTimePickerDialog one. Otherwise the dialog opens at
                // the stored string converted to milliseconds.
                if (TextUtils.isEmpty(mSelectedStartTime)) {
                    startTime = TimePickerDialogGetter.getZeroTimePickerDialog(this, "请选择开始时间", Type.ALL, new StartTimeSetListener());
                } else {
                    startTime = TimePickerDialogGetter.getPointedTimePickerDialog(this, "请选择开始时间",
                            DateUtils.changeDateHourMinute2Millis(mSelectedStartTime), Type.ALL, new StartTimeSetListener());
                }
                // A new dialog is built on every click, so it always reflects the latest stored
                // time.
                startTime.show(getSupportFragmentManager(), "all");
                break;
            case R.id.tv_end_time:
                if (TextUtils.isEmpty(mSelectedEndTime)) {
                    endTime = TimePickerDialogGetter.getCurrentTimePickerDialog(this, "请选择结束时间", Type.ALL, new EndTimeSetListener());
                } else {
                    endTime = TimePickerDialogGetter.getPointedTimePickerDialog(this, "请选择结束时间",
                            DateUtils.changeDateHourMinute2Millis(mSelectedEndTime), Type.ALL, new EndTimeSetListener());
                }
                endTime.show(getSupportFragmentManager(), "all");
                break;
            case R.id.btn_confirm:
                countTrace();
                break;
        }
    }

    private void countTrace() {
        // Times are taken from the labels, while the range check below uses the stored fields; the
        // listeners set both together.
        String start = mStartTimeTv.getText().toString();
        String end = mEndTimeTv.getText().toString();
        String workState = mWorkStateSpinner.getText().toString();
        String flameFilter = mFlameoutFilterSpinner.getText().toString();
        if (TextUtils.isEmpty(start)) {
            Toa.showShort("请选择开始时间");
            return;
        }

        /*
        验证开始时间不超过当前时间
         */
        SimpleDateFormat sf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sf1.format(new Date(System.currentTimeMillis()));
        // Plain string comparison is enough: the pattern is fixed width, zero padded and ordered
        // from year to minute, so lexical order equals time order. A start equal to the current
        // minute is allowed; only a later one is rejected.
        int startCurrentTimeCompare = start.compareTo(currentTime);
        if (startCurrentTimeCompare>0){
            Toa.showShort("开始时间不能超过当前时间");
            return;
        }

        if (TextUtils.isEmpty(end)) {
            Toa.showShort("请选择结束时间");
            return;
        }
        // Range checks run only when both fields are non-empty. DateUtils.getDateDiff of start and
        // end must lie between 0 and 5 inclusive: below 0 is reported as start after end, and
        // above 5 as a span over five days.
        if (!TextUtils.isEmpty(mSelectedStartTime) && !TextUtils.isEmpty(mSelectedEndTime)) {
            long startMillis = DateUtils.changeDateHourMinute2Millis(mSelectedStartTime);
            long endMillis = DateUtils.changeDateHourMinute2Millis(mSelectedEndTime);
            int dateDiff = DateUtils.getDateDiff(startMillis, endMillis);
            if (dateDiff<0) {
                Toa.showShort("开始时间不能超过结束时间");
                return;
            }

            if (dateDiff>5){
                Toa.showShort("查询时间间隔不能超过五天");
                return;
            }
        }
        // Empty spinner text blocks the result with a prompt.
        if (TextUtils.isEmpty(workState)){
            Toa.showShort("请选择工作状态");
            return;
        }
        if (TextUtils.isEmpty(flameFilter)){
            Toa.showShort("请选择熄火过滤");
            return;
        }
        // Result extras are startTime, endTime, workState and flameFilter, all strings, after
        // which the activity finishes with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("startTime",start);
        intent.putExtra("endTime",end);
        intent.putExtra("workState",workState);
        intent.putExtra("flameFilter",flameFilter);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Keeps the label and mSelectedStartTime in step, so a reopened picker starts at the last
     * chosen time.
     */
    private final class StartTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
            String text = DateUtils.getDate2String(sf, millseconds);
            mStartTimeTv.setText(text);
            mSelectedStartTime = text;
        }
    }

    /**
     * Same as StartTimeSetListener, for the end label and mSelectedEndTime.
     */
    private final class EndTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {
            String text = DateUtils.getDate2String(sf, millseconds);
            mEndTimeTv.setText(text);
            mSelectedEndTime = text;
        }
    }
}
