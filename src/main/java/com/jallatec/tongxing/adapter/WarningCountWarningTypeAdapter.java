/*
 * Backs a ListView of warning types with a checkbox on each row, keeping the selection on each
 * WarningCountWarnTypeEntity. getView reuses a recycled row through its ViewHolder tag, sets the
 * content text, then rebinds the checkbox so that toggles write to the entity at this position.
 * The checked flags on the list are the current selection.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.WarningCountWarnTypeEntity;

import java.util.List;

public class WarningCountWarningTypeAdapter extends BaseAdapter {

    private List<WarningCountWarnTypeEntity> datas;
    private Context mContext;

    private class ViewHolder {
        CheckBox cbWarningType;
        TextView tvWarningType;

    }

    public WarningCountWarningTypeAdapter(Context context, List<WarningCountWarnTypeEntity> datas) {
        this.mContext = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views without a ViewHolder tag are rebuilt rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_warning_type, null);
            viewHolder = new ViewHolder();
            viewHolder.tvWarningType = convertView.findViewById(R.id.tv_warning_type);
            viewHolder.cbWarningType = convertView.findViewById(R.id.cb_warning_type_selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        WarningCountWarnTypeEntity entity = datas.get(position);
        viewHolder.tvWarningType.setText(entity.getContent());
        // The listener is swapped before setChecked, so the recycled checkbox's previous listener
        // cannot write this row's state into another entity.
        viewHolder.cbWarningType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                datas.get(position).setChecked(isChecked);
            }
        });
        viewHolder.cbWarningType.setChecked(entity.isChecked());
        return convertView;
    }
}
