package com.jallatec.tongxing;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.more.AlarmMsgShowSetActivity;
import com.jallatec.tongxing.mvp.more.ScheduleShowSetActivity;
import com.jallatec.tongxing.utils.PrefsUtil;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The two setting screens that only the older builds opened: they open and store what is switched. */
public class ShowSettingsScreensTest extends AppTestBase {

    private static RecyclerView findRecycler(android.view.View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    @Test
    public void alarmTypeSwitchHidesTheType() {
        NewHomeActivity home = loginAdmin();
        AlarmMsgShowSetActivity screen = launch(AlarmMsgShowSetActivity.class, new Intent(home, AlarmMsgShowSetActivity.class));
        RecyclerView list = findRecycler(screen.findViewById(R.id.lv_alarm_type_item));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(AlarmTypeController.queryAll().size(), list.getAdapter().getItemCount());
        android.view.View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_alarm_type)).getText().toString();
        row.findViewById(R.id.tb_controller).performClick();
        for (AlarmType type : AlarmTypeController.queryAll()) {
            assertEquals(type.getAlarmName(), !name.equals(type.getAlarmName()), type.isShow());
        }
    }

    @Test
    public void defaultScheduleSwitchIsStored() {
        NewHomeActivity home = loginAdmin();
        ScheduleShowSetActivity screen = launch(ScheduleShowSetActivity.class, new Intent(home, ScheduleShowSetActivity.class));
        assertFalse(PrefsUtil.getInstance(screen).getBoolean("key_displayschedule", false));
        screen.findViewById(R.id.tb_default_display_schedule).performClick();
        assertTrue(PrefsUtil.getInstance(screen).getBoolean("key_displayschedule", false));
    }
}
