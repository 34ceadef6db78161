/*
 * Shows car groups as a ListView of names through BaseAdapter, one row per CarListGroup. getView
 * reuses row views through a ViewHolder kept in the view's tag and writes the group's text into
 * the single name view.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.CarListGroup;

import java.util.List;

public class NewGroupListAdapter extends BaseAdapter {
    private List<CarListGroup> areaEntities;
    private Context mContext;

    public NewGroupListAdapter(List<CarListGroup> areaEntities, Context context) {
        this.areaEntities = areaEntities;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return areaEntities != null ? areaEntities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the CarListGroup as Object; callers cast it back.
        return areaEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a view only if it carries a ViewHolder tag; otherwise a new one is inflated with
        // no parent.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_new_group, null);
            holder = new ViewHolder();
            holder.mAreaName = convertView.findViewById(R.id.tv_area_name);
            convertView.setTag(holder);
        }
        CarListGroup areaEntity = areaEntities.get(position);
        // The name is written only when the group's text is non-empty.
        if (!TextUtils.isEmpty(areaEntity.getText())) {
            holder.mAreaName.setText(areaEntity.getText());
        }
        return convertView;
    }

    private class ViewHolder {
        TextView mAreaName;
    }
}
