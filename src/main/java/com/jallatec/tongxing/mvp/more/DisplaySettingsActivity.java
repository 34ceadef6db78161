/*
 * Settings screen with two switches stored as PrefsUtil booleans, plus a list of every stored
 * alarm type. Each switch starts from its stored value, default false, and saves every change at
 * once. The "key_displayschedule" key is shared with ScheduleShowSetActivity, so both screens edit
 * one setting. The list is filled in setUpData, which uses the recycler found in setUpView.
 */
package com.jallatec.tongxing.mvp.more;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.AlarmTypesAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.widgets.divider.DividerItemDecoration;
import com.jallatec.tongxing.widgets.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:显示设置
 */
public class DisplaySettingsActivity extends BaseAppCompatActivity {
    private PullRecycler recycler;
    private List<AlarmType> alarmTypes = new ArrayList<>();
    private AlarmTypesAdapter adapter;
    private TextView tvScheduleSet;
    private TextView tvAlarmFilterSet;
    private ToggleButton defaultDisplaySchedule, showRoute;
    private boolean isDisplaySchedule,isShow;

    /**
     * Created during construction with this activity as the context, before any lifecycle method
     * runs.
     */
    private PrefsUtil prefsUtil = PrefsUtil.getInstance(this);

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_display_settings, getString(R.string.display_settings), MODE_BACK);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        defaultDisplaySchedule = findViewById(R.id.tb_default_display_schedule);
        isDisplaySchedule = prefsUtil.getBoolean("key_displayschedule", false);
        if (isDisplaySchedule) {
            defaultDisplaySchedule.setToggleOn();
        } else {
            defaultDisplaySchedule.setToggleOff();
        }
        // Attached only after the initial state is applied, so restoring the stored value cannot
        // write it back through this listener.
        defaultDisplaySchedule.setOnToggleChanged((toggleButton, b) -> {
            prefsUtil.saveBoolean("key_displayschedule", b);
        });
        showRoute = findViewById(R.id.tb_default_show_route);
        isShow = prefsUtil.getBoolean("key_display_route", false);
        if (isShow) {
            showRoute.setToggleOn();
        } else {
            showRoute.setToggleOff();
        }
        // Same pattern for the route setting: restore first, then save each change under
        // "key_display_route".
        showRoute.setOnToggleChanged((toggleButton, b) -> prefsUtil.saveBoolean("key_display_route", b));
        recycler = findViewById(R.id.lv_alarm_type_item);
    }

    private RecyclerView.ItemDecoration getItemDecoration() {
        // Divider drawn between rows using the list_divider drawable.
        DividerItemDecoration decoration = new DividerItemDecoration(getApplicationContext(), R.drawable.list_divider);
        return decoration;
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        this.alarmTypes = AlarmTypeController.queryAll();
        adapter = new AlarmTypesAdapter(this, this.alarmTypes);
        // Pull-to-refresh reloads nothing; it only ends the refresh indicator, so the list still
        // holds the query made when the screen started.
        recycler.setOnRefreshListener(v -> recycler.onRefreshCompleted());
        recycler.addItemDecoration(getItemDecoration());
        recycler.setLayoutManager(new CustomLinearLayoutManager(getApplicationContext()));
        recycler.setAdapter(adapter);
    }
}
