package com.jallatec.tongxing.widgets.searchtoolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CarListEntities;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索框的候选列表：车牌号或自编号包含输入文字的车辆
 * The items handed to OnSearchItemClickListener are the cars' plate numbers (certId), in the
 * order shown. A tap closes the search view first.
 */
public class SearchAdapter extends BaseAdapter {

    private final Context mContext;
    private final MaterialSearchView mSearchView;
    private final List<String> mCarIds = new ArrayList<>();
    private final List<String> mLabels = new ArrayList<>();
    private OnSearchItemClickListener mListener;

    public SearchAdapter(Context context, MaterialSearchView searchView) {
        mContext = context;
        mSearchView = searchView;
    }

    public void setOnSearchedItemClickListener(OnSearchItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 按输入文字查找车辆，空文字清空列表
     */
    void filter(String query) {
        mCarIds.clear();
        mLabels.clear();
        String q = query == null ? "" : query.trim();
        if (q.length() > 0) {
            List<CarListEntities> cars = CarListEntitiesController.queryByCertidOrSelfid(q);
            if (cars != null) {
                for (CarListEntities car : cars) {
                    if (TextUtils.isEmpty(car.getCertId())) {
                        continue;
                    }
                    mCarIds.add(car.getCertId());
                    mLabels.add(TextUtils.isEmpty(car.getSelfId()) ? car.getCertId()
                            : car.getCertId() + " [" + car.getSelfId() + "]");
                }
            }
        }
        notifyDataSetChanged();
    }

    void onItemClick(int position) {
        List<String> datas = new ArrayList<>(mCarIds);
        mSearchView.closeSearch();
        if (mListener != null && position >= 0 && position < datas.size()) {
            mListener.onSearchedItemClick(datas, position);
        }
    }

    @Override
    public int getCount() {
        return mLabels.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mContext);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    mContext.getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    mContext.getResources().getDisplayMetrics());
            tv.setPadding(pad, 0, pad, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        }
        tv.setText(mLabels.get(position));
        return tv;
    }

    /**
     * 点击候选车辆
     */
    public interface OnSearchItemClickListener {
        void onSearchedItemClick(List<String> datas, int position);
    }
}
