/*
 * Shows each car-owner group as a row with the group's text and a checkbox, and writes every
 * checkbox change back into that group's checked flag. The selection therefore lives in the
 * caller's list, which the adapter keeps by reference. Rows are recycled through a view holder
 * stored in the row's tag.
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
import com.jallatec.tongxing.entities.CarListGroup;

import java.util.List;

public class OwnerListAdapter extends BaseAdapter {
    private Context context;
    private List<CarListGroup> carListGroups;

    public OwnerListAdapter(Context context, List<CarListGroup> carListGroups) {
        this.context = context;
        this.carListGroups = carListGroups;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return carListGroups == null?0:carListGroups.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this reads the list directly, so it needs a non-null list and a
        // position below getCount().
        return carListGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
        // inflated, its views are looked up once, and the holder is stored in the tag.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_owner_listview, null);
            holder = new ViewHolder();

            holder.ownerName =convertView.findViewById(R.id.tv_owner_name);
            holder.cbOwner = convertView.findViewById(R.id.cb_owner_selected);
            convertView.setTag(holder);
        }

        final CarListGroup carListGroup = carListGroups.get(position);
        holder.ownerName.setText(carListGroup.getText());
        // The listener is replaced before setChecked runs. A recycled checkbox's old listener
        // would otherwise write this item's state into the row's previous group when setChecked
        // fires it.
        holder.cbOwner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                carListGroups.get(position).setChecked(isChecked);
            }
        });
        holder.cbOwner.setChecked(carListGroup.isChecked());
        return convertView;
    }

    private class ViewHolder {
        TextView ownerName;
        CheckBox cbOwner;
    }
}
