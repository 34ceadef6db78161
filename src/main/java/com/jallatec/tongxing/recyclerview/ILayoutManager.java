/*
 * Lets list code query the last visible position, attach an adapter and reach the underlying
 * RecyclerView manager.
 */
package com.jallatec.tongxing.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface ILayoutManager {

    int findLastVisiblePosition();

    void setUpAdapter(BaseListAdapter baseListAdapter);

    RecyclerView.LayoutManager getLayoutManager();
}
