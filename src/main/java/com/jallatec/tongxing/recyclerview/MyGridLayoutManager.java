/*
 * Grid layout manager that fulfils ILayoutManager by delegating to GridLayoutManager and returning
 * itself as the RecyclerView manager. Its constructors pass straight through to the superclass.
 */
package com.jallatec.tongxing.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyGridLayoutManager extends GridLayoutManager implements ILayoutManager {
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public int findLastVisiblePosition() {
        return findLastVisibleItemPosition();
    }

    @Override
    public void setUpAdapter(BaseListAdapter baseListAdapter) {
        // Installs a FooterSpanSizeLookup built from the adapter and the span count, which is
        // passed as its value at the time of this call.
        setSpanSizeLookup(new FooterSpanSizeLookup(baseListAdapter, getSpanCount()));
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this;
    }
}
