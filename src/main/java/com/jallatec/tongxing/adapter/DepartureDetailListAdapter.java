/*
 * Lists departure details, one row per DepartureDetailInfo, with six time fields; each is cut to
 * 16 characters, or shown as "无" when empty. BaseListAdapter drives it through getDataCount,
 * getDataViewType (always 0, so a single row layout), onCreateNormalViewHolder and isSectionHeader
 * (always false, so no header rows). ItemViewHolder reads mData at bind time, so setData swaps the
 * list and calls notifyDataSetChanged to rebind every row. Row clicks are forwarded to the
 * optional OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.DepartureDetailInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * 出车详情列表适配器
 */
public class DepartureDetailListAdapter extends BaseListAdapter {
    /**
     * Held by reference and may be null, in which case the list shows no rows and getItem returns
     * null.
     */
    private List<DepartureDetailInfo> mData;
    private OnItemClickListener mOnItemClickListener;

    public DepartureDetailListAdapter(List<DepartureDetailInfo> dataList) {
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
                .inflate(R.layout.item_departure_detail_info_list, parent,
                        false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView departureDetailYear;
        public TextView ddt1;
        public TextView ddt2;
        public TextView ddt3;
        public TextView ddt4;
        public TextView ddt5;
        public TextView ddt6;

        public ItemViewHolder(View view) {
            super(view);
            ddt1 = view.findViewById(R.id.departure_detail_time1);
            ddt2 = view.findViewById(R.id.departure_detail_time2);
            ddt3 = view.findViewById(R.id.departure_detail_time3);
            ddt4 = view.findViewById(R.id.departure_detail_time4);
            ddt5 = view.findViewById(R.id.departure_detail_time5);
            ddt6 = view.findViewById(R.id.departure_detail_time6);
        }

        @Override
        public void onBindViewHolder(int pos) {
            // A null entry returns early and leaves the row untouched, so a recycled holder keeps
            // the text of the item it last showed.
            final DepartureDetailInfo data = mData.get(pos);
            if (data == null) {
                return;
            }

            String ddt01 = data.getOuttimeDasher();
            String ddt02 = data.getIntimeDasher();
            String ddt03 = data.getIntimeBuilding();
            String ddt04 = data.getOuttimeBuilding();
            String ddt05 = data.getUnloadTime();
            String ddt06 = data.getUnloadEndtime();

            // A non-empty value must have at least 16 characters, since substring(0, 16) is
            // applied unconditionally. For example, a 19-character value keeps characters 0 to 15
            // and drops the last three.
            String ddt1Str = TextUtils.isEmpty(ddt01) ? "无" : ddt01.substring(0, 16);
            String ddt2Str = TextUtils.isEmpty(ddt02) ? "无" : ddt02.substring(0, 16);
            String ddt3Str = TextUtils.isEmpty(ddt03) ? "无" : ddt03.substring(0, 16);
            String ddt4Str = TextUtils.isEmpty(ddt04) ? "无" : ddt04.substring(0, 16);
            String ddt5Str = TextUtils.isEmpty(ddt05) ? "无" : ddt05.substring(0, 16);
            String ddt6Str = TextUtils.isEmpty(ddt06) ? "无" : ddt06.substring(0, 16);

            // Getters map to views in this order: outtimeDasher to time1, intimeDasher to time2,
            // intimeBuilding to time3, outtimeBuilding to time4, unloadTime to time5 and
            // unloadEndtime to time6.
            ddt1.setText(ddt1Str);
            ddt2.setText(ddt2Str);
            ddt3.setText(ddt3Str);
            ddt4.setText(ddt4Str);
            ddt5.setText(ddt5Str);
            ddt6.setText(ddt6Str);
        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                // Reports the holder's getAdapterPosition() rather than the position argument;
                // with no listener set, the click is ignored.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    public void setData(List<DepartureDetailInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public DepartureDetailInfo getItem(int position) {
        // Only a null list is guarded; an index outside the list still goes to List.get, which
        // throws.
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
