/*
 * A span-size rule for a GridLayoutManager that asks the adapter, for each position, whether the
 * row is the load-more footer or a section header.
 */
package com.jallatec.tongxing.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 网格列表中分组标题行与底部加载行占满整行，其余行占一格
 */
public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private BaseListAdapter adapter;
    private int spanCount;

    public FooterSpanSizeLookup(BaseListAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // With spanCount 3, a header or footer returns 3 and fills a row by itself, while each
        // ordinary item returns 1, so three of them share a row.
        if (adapter.isLoadMoreFooter(position) || adapter.isSectionHeader(position)) {
            return spanCount;
        }
        return 1;
    }
}
