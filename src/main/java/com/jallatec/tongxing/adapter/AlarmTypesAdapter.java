/*
 * Shows each alarm type as a row with its name and an on/off toggle, and writes toggle changes
 * back. BaseListAdapter gets the row count from getDataCount and gets holders from
 * onCreateNormalViewHolder. Each ItemViewHolder reads its AlarmType from beanList at bind time.
 * Flipping a toggle sets the bean's show flag and hands the bean to
 * AlarmTypeController.addOrUpdate.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.db.controller.AlarmTypeController;
import com.jallatec.tongxing.entities.AlarmType;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.widgets.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class AlarmTypesAdapter extends BaseListAdapter {

    private Context context;
    private List<AlarmType> beanList = new ArrayList<>();

    public AlarmTypesAdapter(Context context, List<AlarmType> beanList) {
        this.context = context;
        // Keeps the caller's list itself, so the beans changed by toggles are the caller's own
        // objects, and a null argument means zero rows.
        this.beanList = beanList;
    }

    @Override
    protected int getDataCount() {
        return beanList != null ? beanList.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_listview_alarm_controll, parent,
                false);
        return new ItemViewHolder(view, parent.getContext());
    }

    public class ItemViewHolder extends BaseViewHolder {

        TextView tvAlarmType;
        ToggleButton tbControll;

        public ItemViewHolder(View view, Context context) {
            super(view);

            tvAlarmType = view.findViewById(R.id.tv_alarm_type);
            tbControll = view.findViewById(R.id.tb_controller);

        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onBindViewHolder(int position) {
            final AlarmType bean = beanList.get(position);
            tvAlarmType.setText(bean.getAlarmName());
            //告警的开关状态
            if (bean.isShow()) {
                tbControll.setToggleOn();
            } else {
                tbControll.setToggleOff();
            }
            // The listener is installed after the toggle state is set. It is reinstalled on every
            // bind so that a recycled holder writes to the bean now at this position rather than
            // the one it showed before.
            tbControll.setOnToggleChanged((button, on) -> {
                bean.setShow(on);
                AlarmTypeController.addOrUpdate(bean);
            });
        }
    }
}
