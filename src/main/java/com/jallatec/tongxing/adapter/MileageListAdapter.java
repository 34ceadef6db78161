/*
 * Lists mileage summaries per vehicle on top of BaseListAdapter, one row per MileageListItemInfo.
 * The adapter owns the list reference, reports its size, uses one view type and no section
 * headers. The inner ItemViewHolder fills a row from the list entry at its position, and clicks
 * are forwarded to an optional OnItemClickListener held by the adapter.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.MileageListItemInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

public class MileageListAdapter extends BaseListAdapter {
    private List<MileageListItemInfo> mData;
    /**
     * Optional; while null, clicks on rows have no effect.
     */
    private OnItemClickListener mOnItemClickListener;

    /**
     * Receives the clicked view and the row's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MileageListAdapter(List<MileageListItemInfo> mData) {
        this.mData = mData;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mileage_list, parent, false);
        return new ItemViewHolder(root, parent.getContext());
    }

    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    protected int getDataCount() {
        // A null list is treated as empty.
        return mData != null ? mData.size() : 0;
    }

    public MileageListItemInfo getItem(int position) {
        // Returns null when no list was given; otherwise List.get decides, including for
        // out-of-range positions.
        return mData == null ? null : mData.get(position);
    }


    @Override
    protected int getDataViewType(int position) {
        return 0;
    }

    /**
     * Can be called at any time, since the holders read the field on every click; passing null
     * turns click handling off.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Inner class so it can read the adapter's mData and mOnItemClickListener.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public TextView tvCertid;
        public TextView tvSelfid;
        public TextView mileage_starttime;
        public TextView mileage_endtime;
        public TextView tvContent;
        private Context context;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            tvCertid = itemView.findViewById(R.id.tv_certid);
            tvSelfid = itemView.findViewById(R.id.tv_selfid);
            mileage_starttime = itemView.findViewById(R.id.mileage_starttime);
            mileage_endtime = itemView.findViewById(R.id.mileage_endtime);
            tvContent = itemView.findViewById(R.id.tv_content);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(int position) {
            MileageListItemInfo data = mData.get(position);
            // A null entry leaves whatever the reused row showed before.
            if (data == null) {
                return;
            }
            String certid = data.getCertid();
            String selfid = data.getSelfid();
            String starttime = data.getStarttime();
            String endtime = data.getEndtime();
            String totalmile = data.getTotalmile();


            // Builds the vehicle label from certid and selfid; for example certid "A1" with selfid
            // "7" gives "A1 [7]", and each missing part is replaced by a fixed placeholder, so all
            // four combinations produce some text.
            String text;
            if (!TextUtils.isEmpty(certid) && !TextUtils.isEmpty(selfid)) {
                text = certid + " [" + selfid + "]";
            } else if (!TextUtils.isEmpty(certid)) {
                text = certid + "[无编号]";
            } else if (!TextUtils.isEmpty(selfid)) {
                text = "无车牌 [" + selfid + "]";
            } else {
                text = "无车牌 [无编号]";
            }
            tvCertid.setText(text);

            // Start and end times are shown as received, or a fixed placeholder when empty.
            if (!TextUtils.isEmpty(starttime)) {
                mileage_starttime.setText(starttime);
            } else {
                mileage_starttime.setText("无");
            }

            if (!TextUtils.isEmpty(endtime)) {
                mileage_endtime.setText(endtime);
            } else {
                mileage_endtime.setText("无");
            }

            // Values such as ".5" get a leading zero
            String contentText;
            // The isEmpty check must come first: the && short-circuits, so substring(0, 1) only
            // runs on a string with at least one character. For example "12.3" is shown as it is.
            if (!TextUtils.isEmpty(totalmile) && totalmile.substring(0, 1).equals(".")) {
                contentText = "0" + totalmile;
                tvContent.setText(contentText);
            } else {
                contentText = totalmile;
                tvContent.setText(contentText);
            }

        }

        /**
         * Reports getAdapterPosition() instead of the position argument, so the listener gets the
         * row's current place in the adapter.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
