/*
 * Supplies an AdapterView with one text row per BuildingAreaEntity, showing the area name. getView
 * reuses a convertView that carries a ViewHolder tag. Otherwise it inflates item_listview_group_id
 * with a null root and tags the new view. It then binds the entity at position i.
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
import com.jallatec.tongxing.entities.BuildingAreaEntity;

import java.util.List;

public class GroupIdListAdapter extends BaseAdapter {
    private List<BuildingAreaEntity> areaEntities;
    private Context mContext;

    public GroupIdListAdapter(List<BuildingAreaEntity> areaEntities, Context context) {
        this.areaEntities = areaEntities;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItemId below simply returns the position as the id.
        return areaEntities != null ? areaEntities.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return areaEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        if (view != null && view.getTag() != null) {
            mViewHolder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_group_id, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mAreaName = view.findViewById(R.id.tv_area_name);
            view.setTag(mViewHolder);
        }

        final BuildingAreaEntity areaEntity = areaEntities.get(i);
        // The text is cleared first and then set only for a non-empty name, so a reused view never
        // keeps the previous row's name, and null and empty names both show blank.
        mViewHolder.mAreaName.setText("");
        if (!(TextUtils.isEmpty(areaEntity.getAreaName()))) {

            mViewHolder.mAreaName.setText(areaEntity.getAreaName());
        }
        return view;
    }

    private class ViewHolder {
        TextView mAreaName;
    }
}
