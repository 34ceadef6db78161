/*
 * Shows each unloading record as a two-line text row: the begin time on the first line, and the
 * end time or "无" on the second. The list is held by reference and can be swapped through setData.
 * Row clicks go to an optional listener together with the row's current adapter position.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.UnloadDetailInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

public class UnloadDetailListAdapter extends BaseListAdapter {

    private List<UnloadDetailInfo> mData;

    public UnloadDetailListAdapter(List<UnloadDetailInfo> data) {
        mData = data;
    }


    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    protected int getDataCount() {
        // A null list means zero rows.
        return mData == null? 0:mData.size();
    }


    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_unload_detail_info_list, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends BaseViewHolder {

        public TextView content;

        public ItemViewHolder(View itemview) {
            super(itemview);
            content = itemview.findViewById(R.id.tv_content);
        }


        @Override
        public void onBindViewHolder(int position) {
            // The position indexes mData directly and must be below getDataCount().
            UnloadDetailInfo item = mData.get(position);
            if (item == null) {
                return;
            }

            String unloadBeginTime = item.getUnloadBeginTime();
            String unloadEndTime = item.getUnloadEndTime();

            StringBuffer info = new StringBuffer();

            // Begin "A" with no end time gives "A\n无". An empty begin time still writes the
            // newline, so the end time stays on the second line.
            if (!TextUtils.isEmpty(unloadBeginTime)) {
                info.append(unloadBeginTime + "\n");
            } else {
                info.append("\n");
            }

            if (!TextUtils.isEmpty(unloadEndTime)) {
                info.append(unloadEndTime);
            } else {
                info.append("无");
            }

            content.setText(info);

        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                // getAdapterPosition gives the row's position at click time, not the position
                // argument. With no listener set, the click is ignored.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

    }


    public void setData(List<UnloadDetailInfo> data) {
        // Replaces the list reference and redraws every row. Passing null shows no rows.
        mData = data;
        notifyDataSetChanged();
    }

    public UnloadDetailInfo getItem(int position) {
        // Null when the list is null; otherwise List.get, which throws for an out-of-range
        // position.
        return mData == null? null:mData.get(position);
    }

    /**
     * 自定义item的点击事件
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Passing null turns row clicks into no-ops.
        mOnItemClickListener = itemClickListener;
    }

    @Override
    protected int getDataViewType(int sectionIndex) {
        return 0;
    }

    @Override
    public boolean isSectionHeader(int sectionIndex) {
        return false;
    }
}
