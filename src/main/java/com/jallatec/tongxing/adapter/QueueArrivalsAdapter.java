/*
 * Binds queue entries to rows that show the trace number, the cert id as plate, the self id and
 * the status change time. The adapter keeps the caller's list by reference, and each holder reads
 * its entry from that list by position when bound. The overrides report the row count, one view
 * type 0 and no section headers, so the list is flat.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.QueueInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

public class QueueArrivalsAdapter extends BaseListAdapter {

    /**
     * Shared by reference with the caller, so changes the caller makes show on the next count or
     * bind.
     */
    private List<QueueInfo> mData;

    public QueueArrivalsAdapter(List<QueueInfo> data) {
        mData = data;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated against the parent with attachToRoot false, so its layout
        // parameters apply while the list itself adds the row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_queue_arrivals, parent, false);
        return new ItemViewHolder(v);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView no;
        public TextView licencePlate;
        public TextView selfNum;
        public TextView time;

        /**
         * Each view is looked up once per holder, and the holder is reused for every entry bound
         * to it.
         */
        public ItemViewHolder(View itemview) {
            super(itemview);
            no = itemview.findViewById(R.id.tv_no);
            licencePlate = itemview.findViewById(R.id.tv_licence_plate);
            selfNum = itemview.findViewById(R.id.tv_self_num);
            time = itemview.findViewById(R.id.tv_time);
        }


        @Override
        public void onBindViewHolder(int position) {
            // The position indexes mData directly, so it must be below getDataCount().
            QueueInfo item = mData.get(position);
            if (item == null) {
                return;
            }

            String traceNo= item.getTraceNo();
            String certId = item.getCertId();
            String selfId = item.getSelfId();
            String statusChangeTime = item.getStatusChangeTime();

            // Each field is cleared and then set only when it is non-empty, so null and "" are
            // treated alike and a recycled row keeps nothing of its previous vehicle.
            no.setText("");
            licencePlate.setText("");
            selfNum.setText("");
            time.setText("");
            if (!TextUtils.isEmpty(traceNo)) {
                no.setText(traceNo);
            }

            if (!TextUtils.isEmpty(certId)) {
                licencePlate.setText(certId);
            }

            if (!TextUtils.isEmpty(selfId)) {
                selfNum.setText(selfId);
            }

            if (!TextUtils.isEmpty(statusChangeTime)) {
                time.setText(statusChangeTime);
            }

        }

        @Override
        public void onItemClick(View view, int position) {

        }
    }

    @Override
    protected int getDataCount() {
        // A null list gives zero rows rather than an exception.
        return mData == null? 0:mData.size();
    }

    @Override
    protected int getDataViewType(int sectionIndex) {
        return 0;
    }

    @Override
    public boolean isSectionHeader(int sectionIndex) {
        return false;
    }


    public QueueInfo getItem(int position) {
        // Returns null when no list was given. Otherwise this is List.get, which throws
        // IndexOutOfBoundsException for a position outside 0 to size minus 1.
        return mData == null? null:mData.get(position);
    }

}
