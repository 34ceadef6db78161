/*
 * Shows every stored alarm type in a list, read once from the local database through
 * AlarmTypeController and bound through AlarmTypesAdapter.
 */
package com.jallatec.tongxing.mvp.more;

import android.os.Bundle;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.AlarmTypesAdapter;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.recyclerview.CustomLinearLayoutManager;
import com.jallatec.tongxing.recyclerview.PullRecycler;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:报警信息提醒设置
 */
public class AlarmMsgShowSetActivity extends BaseAppCompatActivity {
    private PullRecycler listView;
    /**
     * Replaced by the query result in setUpData, so the adapter gets that list rather than this
     * initial one.
     */
    private List<AlarmType> alarmTypes = new ArrayList<>();
    private AlarmTypesAdapter adapter;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_msg_show_set, getString(R.string.alarm_filter_show_set), MODE_BACK);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        listView = findViewById(R.id.lv_alarm_type_item);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // Needs listView from setUpView, so this must run after it; the shown code loads the list
        // once and never refreshes it.
        this.alarmTypes = AlarmTypeController.queryAll();
        adapter = new AlarmTypesAdapter(this, this.alarmTypes);
        listView.setLayoutManager(new CustomLinearLayoutManager(getApplicationContext()));
        listView.setAdapter(adapter);
    }
}
