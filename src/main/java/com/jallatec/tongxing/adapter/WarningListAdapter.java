/*
 * Binds a flat list of WarningListItemInfo records to list rows, one item_warning_info_list row
 * per record, by overriding BaseListAdapter's count, view-type and holder-creation methods. Every
 * position is a data row of view type 0. ItemViewHolder fills its text views from the record at
 * its position, and clicks go to the one listener set through setOnItemClickListener. setData
 * swaps the backing list and refreshes the whole list.
 */
package com.jallatec.tongxing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.WarningListItemInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;
import com.jallatec.tongxing.utils.DisplayUtil;

import java.util.List;

public class WarningListAdapter extends BaseListAdapter {
    private List<WarningListItemInfo> mData;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public WarningListAdapter(List<WarningListItemInfo> data) {
        mData = data;
    }

    @Override
    public boolean isSectionHeader(int position) {
        // There are no section headers: every position maps straight to an entry of mData.
        return false;
    }

    @Override
    protected BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    protected int getDataViewType(int position) {
        return 0;
    }

       @Override
    protected int getDataCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mData != null ? mData.size() : 0;
    }

    private BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_warning_info_list, parent, false);

        // The parent's context is kept in the holder so dip sizes can be turned into pixels when
        // the car label is styled.
        return new ItemViewHolder(itemView, parent.getContext());
    }

    public void setData(List<WarningListItemInfo> data) {
        // The list is stored by reference. Later changes the caller makes to the same list only
        // show after another notify call.
        mData = data;
        notifyDataSetChanged();
    }

    public WarningListItemInfo getItem(int position) {
        // Returns null only when no list is set; an out-of-range position still throws from
        // List.get.
        return mData == null ? null : mData.get(position);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView mWarnCar;
        public TextView mWarnName;
        public TextView mWarnTime;
        public TextView mWarnPlace;
        public TextView mWarnDesc;
        public ImageView mLocate;
        private Context context;

        public ItemViewHolder(View view, Context context) {
            super(view);

                mWarnCar = itemView.findViewById(R.id.tv_warn_car);
                mWarnName = itemView.findViewById(R.id.tv_warn_name);
                mWarnTime = itemView.findViewById(R.id.tv_warn_time);
                mWarnPlace = itemView.findViewById(R.id.tv_warn_place);
                mWarnDesc = itemView.findViewById(R.id.tv_warn_desc);
                mLocate = itemView.findViewById(R.id.iv_locate);
            this.context = context;
        }

        @Override
        public void onBindViewHolder(int position) {
            // Reads mData directly, so binding relies on getDataCount having reported a nonzero
            // count from a non-null list.
            WarningListItemInfo itemInfo = mData.get(position);
            if (itemInfo == null) {
                return;
            }
            String selfid = itemInfo.getSelfid();
            // With a selfid the label becomes "certid (selfid)". For example, certid "A123" and
            // selfid "7" give "A123 (7)".
            if (!TextUtils.isEmpty(selfid)) {
                String str = itemInfo.getCertid() + " (" + selfid + ")";
                // location is the index of the first "(", which is 5 in "A123 (7)"; the spans
                // below split the text there. If certid itself contains "(", the split falls
                // inside it.
                int location = str.indexOf("(");//字符串的位置来定位
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                // The part before the parenthesis is sized to 14dp, converted to pixels for the
                // current display.
                style.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context, 14)), 0, location, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // From the parenthesis to the end, the selfid suffix is drawn in blue and, on the
                // next line, also sized to 14dp.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#0998fd")), location, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(new AbsoluteSizeSpan(DisplayUtil.dip2px(context, 14)), location, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mWarnCar.setText(style);
            } else {
                // Without a selfid, the plain certid is shown without styling.
                mWarnCar.setText(itemInfo.getCertid());
            }
            mWarnName.setText(itemInfo.getAlarmid());
            mWarnTime.setText(itemInfo.getAlarmtime());
            mWarnPlace.setText(itemInfo.getAddress());
            mWarnDesc.setText(itemInfo.getAlarmdetail());
        }

        @Override
        public void onItemClick(View v, int position) {
            // Reports getAdapterPosition rather than the position passed in, so the index matches
            // the holder's current place in the adapter.
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(v, this.getAdapterPosition());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
