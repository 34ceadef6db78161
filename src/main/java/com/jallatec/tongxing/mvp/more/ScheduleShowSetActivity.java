/*
 * Single-switch screen that restores and stores the "key_displayschedule" preference, the same key
 * DisplaySettingsActivity also edits.
 */
package com.jallatec.tongxing.mvp.more;

import android.os.Bundle;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.widgets.togglebutton.ToggleButton;

/**
 * 类描述:默认显示设置
 */
public class ScheduleShowSetActivity extends BaseAppCompatActivity {
    private ToggleButton defaultDisplaySchedule;
    private boolean isDisplaySchedule;
    private PrefsUtil prefsUtil=PrefsUtil.getInstance(this);

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_show_set, getString(R.string.schedule_default_show_set), MODE_BACK);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        defaultDisplaySchedule = findViewById(R.id.tb_default_display_schedule);
        // A missing preference reads as false, so the switch starts off until the user turns it
        // on.
        isDisplaySchedule=prefsUtil.getBoolean("key_displayschedule",false);
        if (isDisplaySchedule) {
            defaultDisplaySchedule.setToggleOn();
        } else {
            defaultDisplaySchedule.setToggleOff();
        }
        // Registered after the initial state is set, so only user changes are saved, each written
        // at once.
        defaultDisplaySchedule.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(ToggleButton toggleButton, boolean b) {
                prefsUtil.saveBoolean("key_displayschedule",b);
            }
        });
    }

    /**
     * Nothing to load; the whole screen is set up in setUpView.
     */
    @Override
    protected void setUpData(Bundle savedInstanceState) {
    }
}
