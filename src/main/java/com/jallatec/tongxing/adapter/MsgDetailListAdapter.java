/*
 * Shows notification messages as a detail list built on BaseListAdapter, one row per
 * NotificationMsg. The list can be replaced through setData, which redraws every row. The inner
 * ItemViewHolder fills a row from the message's size, time, mobile and detail fields, using a
 * fixed placeholder for each missing one, and forwards clicks to an optional OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.utils.DataUtils;
import com.jallatec.tongxing.utils.DateUtils;

import java.util.List;

public class MsgDetailListAdapter extends BaseListAdapter {
    private List<NotificationMsg> mData;
    /**
     * Optional; while null, row clicks do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MsgDetailListAdapter(List<NotificationMsg> mData) {
        this.mData = mData;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    @Override
    protected int getDataCount() {
        // A null list counts as empty, so setData(null) clears the rows.
        return mData != null ? mData.size() : 0;
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_detail_info_list, parent, false);
        return new ItemViewHolder(root);
    }

    /**
     * Swaps the list reference and then calls notifyDataSetChanged so every visible row rebinds
     * from the new list.
     */
    public void setData(List<NotificationMsg> newData) {
        mData = newData;
        notifyDataSetChanged();
    }

    public NotificationMsg getItem(int position) {
        // Null when no list is set; out-of-range positions still throw from List.get.
        return mData == null ? null : mData.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected int getDataViewType(int position) {
        return 0;
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView itemAlarmName;
        public TextView itemAlarmTime;
        public TextView itemDetail;
        public TextView itemTime;
        public TextView itemAlarmController;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemAlarmName = itemView.findViewById(R.id.item_alarm_name);
            itemAlarmTime = itemView.findViewById(R.id.item_alarm_time);
            itemDetail = itemView.findViewById(R.id.item_detail);
            itemTime = itemView.findViewById(R.id.item_time);
            itemAlarmController = itemView.findViewById(R.id.item_alarmController);
        }

        @Override
        public void onBindViewHolder(int position) {
            // A null message leaves the reused row as it was.
            NotificationMsg msg = mData.get(position);
            if (msg == null) {
                return;
            }
            String time = msg.getTIME();
            String mobile = msg.getMOBILE();
            String detail = msg.getDETAIL();

            String size = msg.getSize();

            // The message's size field fills the name view.
            if (!TextUtils.isEmpty(size)) {
                itemAlarmName.setText(size);
            } else {
                itemAlarmName.setText("无");
            }

            // The raw time goes through DateUtils.changeDates, is turned into a string and passed
            // to DataUtils.getTimeStateNew, whose result goes to itemAlarmTime, while itemTime
            // shows the raw time after a fixed label. VISIBLE is set again because a reused holder
            // may have been hidden by an earlier row.
            if (!TextUtils.isEmpty(time)) {
                String formatDate = String.valueOf(DateUtils.changeDates(time));
                String timeState = DataUtils.getTimeStateNew(formatDate);
                itemTime.setText("报警时间：" + time);
                itemTime.setVisibility(View.VISIBLE);
                itemAlarmTime.setText(timeState);
            } else {
                itemAlarmTime.setText("无");
                // GONE rather than INVISIBLE, so the empty time line takes no space in the row.
                itemTime.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(mobile)) {
                // The mobile value is shown after a fixed label.
                itemAlarmController.setText("主控号码：" + mobile);
            } else {
                itemAlarmController.setText("无");
            }

            if (!TextUtils.isEmpty(detail)) {
                itemDetail.setText(detail);
            } else {
                itemDetail.setText("无");
            }
        }

        /**
         * Passes the holder's current adapter position instead of the argument.
         */
        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
