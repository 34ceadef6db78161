/*
 * Shows a RecyclerView list of unload counts, with one row per UnloadCountInfo giving a
 * plate/number label, an area name, an unload count and a total time. The overrides give
 * BaseListAdapter the row count and a single view type with no section headers. ItemViewHolder
 * fills its four TextViews from mData at bind time. setData swaps the list and refreshes every
 * row, and row taps go to the listener registered with setOnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.UnloadCountInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.utils.DataUtils;

import java.util.List;

public class UnloadListAdapter extends BaseListAdapter {

    /**
     * Backing rows; this may be null, in which case the count is 0 and getItem returns null.
     */
    private List<UnloadCountInfo> mData;
    private OnItemClickListener mOnItemClickListener;

    public UnloadListAdapter(List<UnloadCountInfo> data) {
        this.mData = data;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    protected int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected int getDataViewType(int position) {
        return 0;
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unload_count_info_list, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    public class ItemViewHolder extends BaseViewHolder {

        public TextView licencePlate;
        public TextView areaIdText;
        public TextView totalUnload;
        public TextView totalTime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            licencePlate = itemView.findViewById(R.id.licencePlate);
            areaIdText = itemView.findViewById(R.id.areaid_text);
            totalUnload = itemView.findViewById(R.id.tv_total_unload);
            totalTime = itemView.findViewById(R.id.tv_total_unload_time);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A null entry returns early without setting any text, so the recycled views keep
            // whatever they last displayed.
            UnloadCountInfo unloadCountInfo = mData.get(position);
            if(unloadCountInfo == null){
                return;
            }
            String certNum = unloadCountInfo.getCertId();
            String selfNum = unloadCountInfo.getSelfId();
            String dischargingTimes = unloadCountInfo.getDischargingTimes();
            String totalTimeStr = unloadCountInfo.getTotalTime();
            String licenceStr;

            // Builds the label from plate and self number, with fixed placeholders when either is
            // missing. Cert "A1" and self "7" give "A1 [7]". Cert alone gives "A1[无编号]", with no
            // space before the bracket. Self alone gives "无车牌 [7]".
            if (!TextUtils.isEmpty(certNum)) {
                if (!TextUtils.isEmpty(selfNum)) {
                    licenceStr = certNum + " [" + selfNum + "]";
                } else {
                    licenceStr = certNum + "[无编号]";
                }
            } else if (!TextUtils.isEmpty(selfNum)) {
                licenceStr = "无车牌 [" + selfNum + "]";
            } else {
                licenceStr = "无车牌 [" + "无编号" + "]";
            }
            // The area name comes from a local lookup by id. A row without an id, or an id with no
            // matching entity, clears the field.
            areaIdText.setText("");
            if(!TextUtils.isEmpty(unloadCountInfo.getAreaId())){
                BuildingAreaEntity buildingAreaEntity = BuildingAreaEntityController.queryEntity(unloadCountInfo.getAreaId());
                if(buildingAreaEntity != null)  {
                    String areaName = buildingAreaEntity.getAreaName();
                    areaIdText.setText(areaName);
                }
            }
            licencePlate.setText(licenceStr);
            // An empty or null count shows the placeholder "无".
            if(!TextUtils.isEmpty(dischargingTimes)){
                totalUnload.setText(dischargingTimes);
            } else {
                totalUnload.setText("无");
            }
            if(!TextUtils.isEmpty(totalTimeStr)){
                // The total is parsed as a whole int before formatting, so a non-numeric string
                // throws NumberFormatException here.
                totalTime.setText(DataUtils.secToTime(Integer.parseInt(totalTimeStr)));
            } else {
                totalTime.setText("无");
            }

        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                // Passes getAdapterPosition() rather than the position argument, so the listener
                // sees the row's current position in the adapter.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }

    /**
     * Replaces the list reference and redraws every row, with no diffing.
     */
    public void setData(List<UnloadCountInfo> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public UnloadCountInfo getItem(int position) {
        // Null only when the list itself is null; an index outside the list throws.
        return mData == null ? null : mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
