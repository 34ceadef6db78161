/*
 * A RecyclerView adapter base class that appends an optional loading row after the data rows.
 * Subclasses supply the data row count, the data row view types and the holders. This class adds
 * one extra position when the footer is on. Holders bind themselves: onBindViewHolder just
 * forwards the position, so each BaseViewHolder subclass decides what to show.
 */
package com.jallatec.tongxing.recyclerview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表适配器基类：数据行由子类创建，列表末尾可显示“加载更多”的底部行
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * 底部加载行的类型，子类的数据行不使用这个值
     */
    protected static final int VIEW_TYPE_LOAD_MORE_FOOTER = 100;

    /**
     * When true, the last adapter position belongs to the footer, not to data.
     */
    protected boolean isLoadMoreFooterShown;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer creation is chosen by view type, so a subclass that reused 100 for data rows
        // would get footer holders.
        if (viewType == VIEW_TYPE_LOAD_MORE_FOOTER) {
            return onCreateLoadMoreFooterViewHolder(parent);
        }
        return onCreateNormalViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindViewHolder(position);
    }

    @Override
    public int getItemCount() {
        // For example, 20 data rows with the footer shown give 21 positions.
        return getDataCount() + (isLoadMoreFooterShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is checked first, so getDataViewType is never asked about the footer
        // position.
        if (isLoadMoreFooter(position)) {
            return VIEW_TYPE_LOAD_MORE_FOOTER;
        }
        return getDataViewType(position);
    }

    /**
     * 数据行的类型，默认为0
     */
    protected int getDataViewType(int position) {
        return 0;
    }

    /**
     * 是否为分组标题行（网格中占满一行）
     */
    public boolean isSectionHeader(int position) {
        return false;
    }

    /**
     * 是否为底部加载行
     */
    public boolean isLoadMoreFooter(int position) {
        // The footer always sits at index getDataCount. With 20 rows, that is position 20.
        return isLoadMoreFooterShown && position == getDataCount();
    }

    /**
     * 显示或隐藏底部加载行
     */
    public void onLoadMoreStateChanged(boolean isShown) {
        // A repeated call with the same state returns early, so no duplicate insert or remove
        // notification is sent.
        if (isLoadMoreFooterShown == isShown) {
            return;
        }
        isLoadMoreFooterShown = isShown;
        if (isShown) {
            notifyItemInserted(getDataCount());
        } else {
            // This removes the row at the current data count. It assumes the data count has not
            // changed since the footer was inserted, or the wrong position is reported.
            notifyItemRemoved(getDataCount());
        }
    }

    protected BaseViewHolder onCreateLoadMoreFooterViewHolder(ViewGroup parent) {
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        // Converts 12dp to pixels; for example, a density of 2.0 gives 24 pixels of padding.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        // Full width, so the centered spinner and text sit in the middle of the list.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView text = new TextView(parent.getContext());
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        return new LoadMoreFooterViewHolder(footer);
    }

    protected abstract BaseViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType);

    protected abstract int getDataCount();

    private static class LoadMoreFooterViewHolder extends BaseViewHolder {

        LoadMoreFooterViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer has fixed content, so binding and clicks do nothing.
         */
        @Override
        public void onBindViewHolder(int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }
}
