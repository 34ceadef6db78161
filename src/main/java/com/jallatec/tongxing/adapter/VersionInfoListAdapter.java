/*
 * Shows version history records in a RecyclerView, each row giving a VersionInfo's update message,
 * update time and version code. The overrides give BaseListAdapter the row count and a single view
 * type with no section headers. ItemViewHolder copies the three strings straight into its
 * TextViews at bind time. setData replaces the list and redraws all rows, and taps go to the
 * listener set through setOnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.VersionInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

public class VersionInfoListAdapter extends BaseListAdapter {

    private List<VersionInfo> mData;
    private OnItemClickListener mOnItemClickListener;

    public VersionInfoListAdapter(List<VersionInfo> data) {
        this.mData = data;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    protected int getDataCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected int getDataViewType(int position) {
        return 0;
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_info_list, parent, false);
        return new ItemViewHolder(view, parent.getContext());
    }


    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    public class ItemViewHolder extends BaseViewHolder {

        public TextView versionDetails;
        public TextView versionTime;
        public TextView versionCode;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            versionDetails = itemView.findViewById(R.id.tv_version_details);
            versionTime = itemView.findViewById(R.id.tv_version_time);
            versionCode = itemView.findViewById(R.id.tv_version_code);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Values are set as given, with no placeholder for empty or null fields.
            VersionInfo versionInfo = mData.get(position);
            String updateMessage = versionInfo.getUpdateMessage();
            String updateTime = versionInfo.getUpdateTime();
            String versionCodes = versionInfo.getVersionCode();
            versionDetails.setText(updateMessage);
            versionTime.setText(updateTime);
            versionCode.setText(versionCodes);

        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                // Uses the holder's current adapter position rather than the bound position
                // argument.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }


    }

    public void setData(List<VersionInfo> list) {
        mData = list;
        notifyDataSetChanged();
    }

    public VersionInfo getItem(int position) {
        // Null only when the list itself is null; an out-of-range index throws.
        return mData == null ? null : mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
