/*
 * Lists unscheduled vehicles grouped under section headers in a RecyclerView. Each SectionData
 * entry is either a header or a wrapped CarListBean. getItemType maps an entry's header flag to
 * one of two view types, getViewHolder picks the header or child layout from that type, and each
 * holder reads its own entry from mData by position. Tapping a vehicle switches the hosting
 * NewHomeActivity to its first tab and passes that car to the home fragment's GetPos.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.SectionData;
import com.jallatec.tongxing.entities.UnscheduleCarInfo;
import com.jallatec.tongxing.mvp.homepage.HomeFragment;
import com.jallatec.tongxing.mvp.homepage.NewHomeActivity;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.utils.ParChange;

import java.util.List;

public class UnscheduleListAdapter extends BaseListAdapter {

    /**
     * These values must match between getItemType and getViewHolder; any type other than the
     * header type gets the child layout.
     */
    protected static final int VIEW_TYPE_SECTION_HEADER = 1;
    protected static final int VIEW_TYPE_SECTION_CONTENT = 2;

    private List<SectionData<UnscheduleCarInfo.CarListBean>> mData;

    /**
     * Used both to inflate headers and, in onItemClick, cast to NewHomeActivity, so the adapter
     * must be built with that activity as its context.
     */
    private Context mContext;

    public UnscheduleListAdapter(Context context, List<SectionData<UnscheduleCarInfo.CarListBean>> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_SECTION_HEADER) {
            return onCreateSectionHeaderViewHolder(parent);
        }
        return onCreateSectionViewHolder(parent, viewType);
    }

    private BaseViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_unschedule_header, parent, false);
        return new SectionHeaderViewHolder(view);
    }

    private BaseViewHolder onCreateSectionViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unschedule_child_item, parent, false);
        return new ItemDetailViewHolder(view);
    }

    @Override
    protected int getDataCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    protected int getDataViewType(int position) {
        return getItemType(position);
    }

    @Override
    public boolean isSectionHeader(int position) {
        // Reads each entry's own flag, so header rows can sit anywhere in the list rather than at
        // fixed positions.
        return mData.get(position).isHeader();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    protected int getItemType(int position) {
        // Example: a list of [header, car, car] gives view types 1, 2, 2.
        return (mData.get(position).isHeader() ? VIEW_TYPE_SECTION_HEADER : VIEW_TYPE_SECTION_CONTENT);
    }


    public class ItemDetailViewHolder extends BaseViewHolder {

        public TextView unscheduleChildTitle;
        public TextView gridChild;
        public LinearLayout unscheduleChildLayout;
        public ImageView unscheduleChildImage;

        public ItemDetailViewHolder(View itemView) {
            super(itemView);
            unscheduleChildTitle = itemView.findViewById(R.id.unschedule_child_title);
            unscheduleChildLayout = itemView.findViewById(R.id.unschedule_child_layout);
            unscheduleChildImage = itemView.findViewById(R.id.unschedule_child_image);
            gridChild = itemView.findViewById(R.id.tv_grid_child);
        }

        @Override
        public void onBindViewHolder(int position) {
            // Shows the self number when present, otherwise the certificate id. This binding
            // assumes the entry wraps a car, which holds only for type-2 rows.
            String selfId = mData.get(position).getT().getSelfId();
            if (!TextUtils.isEmpty(selfId)) {
                gridChild.setText(selfId);
            } else {
                gridChild.setText(mData.get(position).getT().getCertId());
            }
            // Title text, layout background and icon all come from ParChange helpers applied to
            // the same car.
            unscheduleChildTitle.setText(ParChange.unScheduleCarStatusText(mData.get(position).getT()));
            unscheduleChildLayout.setBackgroundResource(ParChange.unScheduleCarStatusbg(mData.get(position).getT()));
            unscheduleChildImage.setBackgroundResource(ParChange.unScheduleCarStatusImage(mData.get(position).getT()));

        }

        @Override
        public void onItemClick(View view, int position) {
            // The cast and the lookup by tag "监控" require the context to be NewHomeActivity and
            // the fragment to be registered under that tag; otherwise this throws
            // ClassCastException or NullPointerException.
            NewHomeActivity newHomeActivity = ((NewHomeActivity) mContext);
            UnscheduleCarInfo.CarListBean singleCar = mData.get(position).getT();
            //消除回到首页
            newHomeActivity.mTabhost.setCurrentTab(0);
            HomeFragment fragment = (HomeFragment) newHomeActivity.getSupportFragmentManager().findFragmentByTag("监控");
            // Passes the car's mobile and certificate id to the fragment after the tab switch
            // above.
            fragment.GetPos(singleCar.getMobile(), singleCar.getCertId());
        }
    }


    private class SectionHeaderViewHolder extends BaseViewHolder {

        public TextView header;

        public SectionHeaderViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.tv_unschedule_header);
        }

        @Override
        public void onBindViewHolder(int position) {
            header.setText(mData.get(position).getHeader());
        }

        /**
         * Header rows ignore taps.
         */
        @Override
        public void onItemClick(View view, int position) {

        }

    }
}
