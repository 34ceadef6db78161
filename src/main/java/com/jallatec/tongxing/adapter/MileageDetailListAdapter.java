/*
 * Shows daily mileage records in a list built on BaseListAdapter, one row per
 * MileageDetailItemInfo. The adapter keeps the list it was given and reports its size, a single
 * view type and no section headers. Each row is inflated from one layout and filled by the inner
 * ItemViewHolder, which reads the same list by position.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.MileageDetailItemInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

public class MileageDetailListAdapter extends BaseListAdapter {
    private List<MileageDetailItemInfo> mData;

    public MileageDetailListAdapter(List<MileageDetailItemInfo> mData) {
        this.mData = mData;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mileage_detail_info_list, parent, false);
        return new ItemViewHolder(root, parent.getContext());
    }

    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    protected int getDataCount() {
        // A null list counts as empty, so no row is created or bound.
        return mData != null ? mData.size() : 0;
    }

    public MileageDetailItemInfo getItem(int position) {
        // Returns null only when no list was given; an index outside a non-null list still throws
        // from List.get.
        return mData == null ? null : mData.get(position);
    }

    @Override
    protected int getDataViewType(int position) {
        // Every row shares view type 0, so one layout and one holder class serve all rows.
        return 0;
    }

    /**
     * As an inner class, the holder reads the enclosing adapter's mData directly, so it binds from
     * the list passed to the constructor.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public TextView newDetailTime;
        public TextView tvContent;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            newDetailTime = itemView.findViewById(R.id.new_detail_time);
            tvContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void onBindViewHolder(int position) {
            MileageDetailItemInfo data = mData.get(position);
            // A null entry leaves the row's views untouched.
            if (data == null) {
                return;
            }

            String startTime = data.getStartTime();
            String dailyMileage = data.getDailyMileage();

            // Only the date part (yyyy-MM-dd) of the start time is shown
            if (!TextUtils.isEmpty(startTime)) {
                newDetailTime.setText(startTime.substring(0, 10));
            } else {
                // A missing start time shows a fixed placeholder in place of the date.
                newDetailTime.setText("无");
            }
            // The mileage is inserted between a fixed label plus tab and a "km" suffix; for
            // example a dailyMileage of "12.5" ends as the label, a tab, then "12.5km".
            tvContent.setText("日里程\t" + dailyMileage + "km");
        }

        /**
         * Row clicks are deliberately ignored here.
         */
        @Override
        public void onItemClick(View view, int position) {

        }
    }
}
