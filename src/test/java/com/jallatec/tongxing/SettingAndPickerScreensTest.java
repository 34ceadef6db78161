/*
 * Robolectric tests, each starting from an admin login, for screens opened straight by intent
 * rather than from a tab. Two tests flip a switch and read back where its state is stored: the
 * alarm-type visibility in the database and the schedule display flag in preferences. The third
 * walks the vehicle tree down to its first leaf and checks that picking it finishes the screen
 * with that truck as the result.
 */
package com.jallatec.tongxing;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.mvp.homepage.SelectVehicalActivity;
import com.jallatec.tongxing.mvp.more.AlarmMsgShowSetActivity;
import com.jallatec.tongxing.mvp.more.ScheduleShowSetActivity;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.widgets.treeview.Node;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens no tab links: the two setting screens store what is switched; the truck tree picks a truck. */
public class SettingAndPickerScreensTest extends AppTestBase {

    @Test
    public void alarmTypeSwitchHidesTheType() {
        NewHomeActivity home = loginAdmin();
        AlarmMsgShowSetActivity screen = launch(AlarmMsgShowSetActivity.class, new Intent(home, AlarmMsgShowSetActivity.class));
        RecyclerView list = find(screen.findViewById(R.id.lv_alarm_type_item), RecyclerView.class);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would return null; the 2000-pixel height leaves room for the first row at
        // least.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        assertEquals(AlarmTypeController.queryAll().size(), list.getAdapter().getItemCount());
        android.view.View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_alarm_type)).getText().toString();
        row.findViewById(R.id.tb_controller).performClick();
        for (AlarmType type : AlarmTypeController.queryAll()) {
            // Only the clicked type should now be hidden, while every other type stays shown; the
            // type name is the assertion message so a failure names the row.
            assertEquals(type.getAlarmName(), !name.equals(type.getAlarmName()), type.isShow());
        }
    }

    @Test
    public void vehicleTreeExpandsGroupsAndReturnsThePickedTruck() {
        NewHomeActivity home = loginAdmin();
        SelectVehicalActivity screen = launch(SelectVehicalActivity.class, new Intent(home, SelectVehicalActivity.class));
        ListView tree = screen.findViewById(R.id.id_listview);
        int pos = 0;
        Node node = (Node) tree.getAdapter().getItem(pos);
        // The loop relies on a click on a group expanding it in place, so its first child appears
        // at pos + 1; stepping down by one then reaches the first leaf in tree order.
        while (!node.isLeaf()) {
            tree.performItemClick(null, pos, pos);
            pos++;
            node = (Node) tree.getAdapter().getItem(pos);
        }
        assertEquals("湘A12345", node.getName());
        // Clicking a leaf, unlike a group, ends the screen and returns the truck name under
        // "carid".
        tree.performItemClick(null, pos, pos);
        assertTrue(screen.isFinishing());
        assertEquals("湘A12345", shadowOf(screen).getResultIntent().getStringExtra("carid"));
    }

    @Test
    public void defaultScheduleSwitchIsStored() {
        NewHomeActivity home = loginAdmin();
        ScheduleShowSetActivity screen = launch(ScheduleShowSetActivity.class, new Intent(home, ScheduleShowSetActivity.class));
        // The flag reads false before any click, so the true read afterwards comes from the
        // toggle.
        assertFalse(PrefsUtil.getInstance(screen).getBoolean("key_displayschedule", false));
        screen.findViewById(R.id.tb_default_display_schedule).performClick();
        assertTrue(PrefsUtil.getInstance(screen).getBoolean("key_displayschedule", false));
    }
}
