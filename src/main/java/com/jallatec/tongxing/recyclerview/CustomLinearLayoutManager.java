/*
 * Adapts a vertical LinearLayoutManager to ILayoutManager, so PullRecycler can ask it for the last
 * visible row and install it into its RecyclerView.
 */
package com.jallatec.tongxing.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearLayoutManager extends LinearLayoutManager implements ILayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public int findLastVisiblePosition() {
        // This counts partly visible rows, so load-more can start as soon as the last row peeks
        // in.
        return findLastVisibleItemPosition();
    }

    @Override
    public void setUpAdapter(BaseListAdapter baseListAdapter) {
        // 线性列表每行都占满宽度，无需设置
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
