/*
 * Lists cars by self id, each with a checkbox whose changes are stored back on the matching list
 * entry. The caller's list thus holds the selection. Views are recycled through a holder kept in
 * the row's tag.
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
import com.jallatec.tongxing.entities.CarListEntities;

import java.util.List;

public class SelfIdListAdapter extends BaseAdapter {
    private Context context;
    private List<CarListEntities> carListEntities;

    public SelfIdListAdapter(Context context, List<CarListEntities> carListEntities) {
        this.context = context;
        this.carListEntities = carListEntities;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view draws nothing instead of throwing.
        return carListEntities == null ? 0 : carListEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list without a null check, so it needs a list and a position below getCount().
        return carListEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is recycled only when its tag holds a holder. Otherwise a new row is inflated, its
        // two views are found once, and the holder is tagged onto it.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_selfid, null);
            holder = new ViewHolder();

            holder.selfid = convertView.findViewById(R.id.tv_selfid);
            holder.cbSelfid = convertView.findViewById(R.id.cb_selfid_selected);
            convertView.setTag(holder);
        }

        final CarListEntities selfIdList = carListEntities.get(position);
        holder.selfid.setText(selfIdList.getSelfId());
        // The new listener is set before setChecked. A recycled row's old listener, bound to
        // another position, would otherwise receive this item's state and overwrite that other
        // entry.
        holder.cbSelfid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                carListEntities.get(position).setChecked(isChecked);
            }
        });
        holder.cbSelfid.setChecked(selfIdList.isChecked());
        return convertView;
    }

    private class ViewHolder {
        TextView selfid;
        CheckBox cbSelfid;
    }
}
