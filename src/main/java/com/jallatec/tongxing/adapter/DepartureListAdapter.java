/*
 * Lists per-vehicle attendance totals, one row per DepartureCountInfo, showing a plate-and-number
 * label, the transport count and the total mileage. BaseListAdapter drives it through
 * getDataCount, getDataViewType (always 0) and onCreateNormalViewHolder, and isSectionHeader
 * always returns false, so no header rows appear. Holders read mData at bind time, and the list is
 * set only through the constructor. Row clicks go to the optional OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.DepartureCountInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * 出勤统计列表适配器
 */
public class DepartureListAdapter extends BaseListAdapter {
    /**
     * The caller's list, kept by reference; null means zero rows, and getItem then returns null.
     */
    private List<DepartureCountInfo> mData;
    private OnItemClickListener mOnItemClickListener;

    public DepartureListAdapter(List<DepartureCountInfo> dataList) {
        mData = dataList;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    protected int getDataViewType(int index) {
        return 0;
    }

    @Override
    protected int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_departure_count_info_list, parent,
                        false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView licencePlate;
        public TextView countTotal;
        public TextView mileageTotal;

        public ItemViewHolder(View view) {
            super(view);

            licencePlate = view.findViewById(R.id.licencePlate);
            countTotal = view.findViewById(R.id.countTotal);
            mileageTotal = view.findViewById(R.id.mileageTotal);
        }

        @Override
        public void onBindViewHolder(int pos) {
            final DepartureCountInfo data = mData.get(pos);
            // A null entry returns early and leaves whatever text the recycled holder already
            // shows.
            if (data == null) {
                return;
            }

            String carPlate = data.getCertId();
            String carSelfId = data.getSelfId();
            String transportTimes = data.getTransportTimes();
            String mileageTotalData = data.getMileageTotal();

            // Builds the vehicle label from whichever of plate and self number are present. Plate
            // A1 with number 7 gives "A1 [7]"; plate only gives "A1[无编号]" with no space; number
            // only gives "无车牌 [7]"; neither gives "无车牌 [无编号]".
            String carNumStr;
            if (!TextUtils.isEmpty(carPlate) && !TextUtils.isEmpty(carSelfId)) {
                carNumStr = carPlate + " [" + carSelfId + "]";
            } else if (!TextUtils.isEmpty(carPlate)) {
                carNumStr = carPlate + "[无编号]";
            } else if (!TextUtils.isEmpty(carSelfId)) {
                carNumStr = "无车牌 [" + carSelfId + "]";
            } else {
                carNumStr = "无车牌 [无编号]";
            }

            licencePlate.setText(carNumStr);
            // Count and mileage are shown exactly as received, unformatted; a null or empty value
            // shows "无".
            if (!TextUtils.isEmpty(transportTimes)) {
                countTotal.setText(transportTimes);
            } else {
                countTotal.setText("无");
            }

            if (!TextUtils.isEmpty(mileageTotalData)) {
                mileageTotal.setText(mileageTotalData);
            } else {
                mileageTotal.setText("无");
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                // Passes the holder's getAdapterPosition(), not the position argument; without a
                // listener, the click is dropped.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    public DepartureCountInfo getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {

        /**
         * 列表点击事件
         */
        void onItemClick(View view, int position);
    }

}
