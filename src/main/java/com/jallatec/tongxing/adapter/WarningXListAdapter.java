/*
 * Shows alarms grouped into sections. mData is a flat list where each SectionData entry is either
 * a header with a title or a content entry wrapping a WarningListBean. Each position's view type
 * comes from that entry's isHeader flag, and getViewHolder uses the type to inflate either the
 * header layout or the child row layout. Tapping a content row opens WarningMarkerActivity with
 * that row's bean as the "warn_info" extra.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.WarningListInfo;
import com.jallatec.tongxing.mvp.searchwarn.WarningMarkerActivity;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

public class WarningXListAdapter extends BaseListAdapter {

    /**
     * Header and content view types; getViewHolder only tells rows apart by comparing against the
     * header value.
     */
    protected static final int VIEW_TYPE_SECTION_HEADER = 1;
    protected static final int VIEW_TYPE_SECTION_CONTENT = 2;

    private Context mContext;
    private List<SectionData<WarningListInfo.WarningListBean>> mData;

    public WarningXListAdapter(Context context, List<SectionData<WarningListInfo.WarningListBean>> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Unlike getDataCount, this does not guard against a null list.
        return mData.get(position).isHeader();
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    protected int getDataViewType(int position) {
        // For example, a list of [header, item, item] gives types 1, 2, 2.
        return getItemType(position);
    }

    @Override
    protected int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    protected int getItemType(int position) {
        return (mData.get(position).isHeader() ? VIEW_TYPE_SECTION_HEADER
                : VIEW_TYPE_SECTION_CONTENT);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent);
        } else {
            // Any type other than the header type is built as a content row.
            return onCreateSectionViewHolder(parent, viewType);
        }
    }

    private BaseViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        // Header rows inflate with the stored adapter context, content rows with the parent's
        // context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_unschedule_header, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    private BaseViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warning_child_item, parent, false);

        return new ItemDetailViewHolder(itemView);
    }

    private class SectionHeaderViewHolder extends BaseViewHolder {
        public TextView header;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tv_unschedule_header);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Header entries supply their text through getHeader; the wrapped bean is not read
            // here.
            String headerStr = mData.get(position).getHeader();

            header.setText(headerStr);
        }

        @Override
        public void onItemClick(View v, int position) {

        }
    }

    public class ItemDetailViewHolder extends BaseViewHolder{

        public TextView wraningTime;
        public TextView wraningDetails;

        public ItemDetailViewHolder(View itemView) {
            super(itemView);

            wraningTime = itemView.findViewById(R.id.child_wraning_time);
            wraningDetails = itemView.findViewById(R.id.child_wraning_details);

        }

        @Override
        public void onBindViewHolder(int position) {

            // Content entries need a non-null bean from getT, or these calls throw.
            String alarmid = mData.get(position).getT().getAlarmid();
            String alarmtime = mData.get(position).getT().getAlarmtime();

            // alarmid fills the details view and alarmtime fills the time view.
            wraningDetails.setText(alarmid);
            wraningTime.setText(alarmtime);
        }

        @Override
        public void onItemClick(View v, int position) {
            WarningListInfo.WarningListBean warningBean = mData.get(position).getT();

            Intent markerIntent = new Intent(mContext, WarningMarkerActivity.class);
            // The bean goes in as a single extra under "warn_info", so the receiving activity must
            // read it back with that same key.
            markerIntent.putExtra("warn_info", warningBean);
            mContext.startActivity(markerIntent);
        }

    }
}
