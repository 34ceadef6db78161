/*
 * Supplies an AdapterView with one text row per BuildingAreaEntity, showing its area name. getView
 * reuses a convertView when it carries a ViewHolder tag. Otherwise it inflates
 * item_listview_group_id2 and tags the new view. It then binds the entity at that position.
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

public class GroupIdList2Adapter extends BaseAdapter {
    private List<BuildingAreaEntity> areaEntities;
    private Context mContext;

    public GroupIdList2Adapter(List<BuildingAreaEntity> areaEntities, Context context) {
        this.areaEntities = areaEntities;
        this.mContext = context;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows; getItem and getView index the list directly and rely on
        // this count.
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
            // Inflated with a null root, so the item's root layout parameters are not resolved
            // against viewGroup.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_listview_group_id2, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mAreaName = view.findViewById(R.id.tv_area_name);
            view.setTag(mViewHolder);
        }

        final BuildingAreaEntity areaEntity = areaEntities.get(i);
        if (!(TextUtils.isEmpty(areaEntity.getAreaName()))) {

            mViewHolder.mAreaName.setText(areaEntity.getAreaName());

        } else {
            // The empty-name branch clears the text so that a reused view does not keep the
            // previous row's name.
            mViewHolder.mAreaName.setText("");
        }

        return view;
    }

    private class ViewHolder {
        TextView mAreaName;
    }
}
