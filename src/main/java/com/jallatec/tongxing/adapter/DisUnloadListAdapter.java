/*
 * Lists DisUnloadCountInfo records, one row each, with a vehicle label and a four-line text block.
 * The label follows the same plate and number fallback rules as the attendance list. The block has
 * one labelled line each for groupId, areaName, areaEntrance and alarmTime. BaseListAdapter drives
 * it through getDataCount, getDataViewType (always 0), onCreateNormalViewHolder and
 * isSectionHeader (always false). setData replaces the list and rebinds all rows, and clicks go to
 * the optional OnItemClickListener.
 */
package com.jallatec.tongxing.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatec.tongxing.R;
import com.jallatec.tongxing.entities.DisUnloadCountInfo;
import com.jallatec.tongxing.recyclerview.BaseListAdapter;
import com.jallatec.tongxing.recyclerview.BaseViewHolder;

import java.util.List;

/**
 * 未卸警统计列表适配器
 */
public class DisUnloadListAdapter extends BaseListAdapter {
    /**
     * The caller's list, kept by reference; null yields zero rows and a null result from getItem.
     */
    private List<DisUnloadCountInfo> mData;
    private OnItemClickListener mOnItemClickListener;

    public DisUnloadListAdapter(List<DisUnloadCountInfo> dataList) {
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
                .inflate(R.layout.item_dis_unload_count_info_list, parent,
                        false);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public TextView licencePlate;
        public TextView selfId;
        public TextView content;

        public ItemViewHolder(View view) {
            super(view);
            licencePlate = view.findViewById(R.id.licencePlate);
            content = view.findViewById(R.id.tv_content);
        }

        @Override
        public void onBindViewHolder(int pos) {
            final DisUnloadCountInfo data = mData.get(pos);
            // A null entry skips binding, so a recycled holder keeps its previous text.
            if (data == null) {
                return;
            }

            String carPlate = data.getCertId();
            String carSelfId = data.getSelfId();
            String groupId = data.getGroupId();
            String areaName = data.getAreaName();
            String areaEntrance = data.getAreaEntrance();
            String alermTime = data.getAlarmTime();

            // Plate A1 with number 7 gives "A1 [7]"; plate only gives "A1[无编号]" with no space;
            // number only gives "无车牌 [7]"; neither gives "无车牌 [无编号]".
            String carNumStr;
            if (!TextUtils.isEmpty(carPlate) && !TextUtils.isEmpty(carSelfId)) {
                carNumStr = carPlate + " [" + carSelfId + "]";
            } else if (!TextUtils.isEmpty(carPlate)) {
                carNumStr = carPlate + "[无编号]";
            } else if (!TextUtils.isEmpty(carSelfId)) {
                carNumStr = "无车牌 [" + carSelfId + "]";
            } else {
                carNumStr = "无车牌 [无编号]";
            }

            licencePlate.setText(carNumStr);

            // Every label is appended even when its value is empty, so each row shows all four
            // labels in the same order. The alarm-time line comes last and has no trailing
            // newline, so the text does not end in a blank line.
            StringBuffer contentStrBuffer = new StringBuffer();
            if (!TextUtils.isEmpty(groupId)) {
                contentStrBuffer.append("所属业户：" + groupId + "\n");
            } else {
                contentStrBuffer.append("所属业户：" + "\n");
            }

            if (!TextUtils.isEmpty(areaName)) {
                contentStrBuffer.append("工地名称：" + areaName + "\n");
            } else {
                contentStrBuffer.append("工地名称：" + "\n");
            }

            if (!TextUtils.isEmpty(areaEntrance)) {
                contentStrBuffer.append("进入工地时间：" + areaEntrance + "\n");
            } else {
                contentStrBuffer.append("进入工地时间：" + "\n");
            }

            if (!TextUtils.isEmpty(alermTime)) {
                contentStrBuffer.append("报警时间：" + alermTime);
            } else {
                contentStrBuffer.append("报警时间：");
            }

            // The StringBuffer is passed directly as the CharSequence to show, and the entry and
            // alarm times appear as received, without trimming.
            content.setText(contentStrBuffer);
        }

        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                // Reports getAdapterPosition() rather than the position argument; nothing happens
                // without a listener.
                mOnItemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public boolean isSectionHeader(int position) {
        return false;
    }

    public void setData(List<DisUnloadCountInfo> data) {
        mData = data;
        // Every row is rebound because holders read mData only during binding.
        notifyDataSetChanged();
    }

    public DisUnloadCountInfo getItem(int position) {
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
