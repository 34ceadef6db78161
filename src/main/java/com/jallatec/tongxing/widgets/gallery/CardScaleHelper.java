package com.jallatec.tongxing.widgets.gallery;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片画廊的滚动：停下时卡片居中，居中的卡片正常大小，两侧的卡片缩小
 * Works on a horizontal RecyclerView whose cards are sized by AdapterMeasureHelper. A card's
 * scale goes from 1 at the centre down to SCALE when it is one card away.
 */
public class CardScaleHelper {

    /**
     * 两侧卡片的缩放比例
     */
    private static final float SCALE = 0.9f;

    private RecyclerView mRecyclerView;
    private int mCurrentItemPos;
    private final LinearSnapHelper mSnapHelper = new LinearSnapHelper();

    /**
     * 初始居中的卡片位置
     */
    public void setCurrentItemPos(int currentItemPos) {
        mCurrentItemPos = currentItemPos;
    }

    public void attachToRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View center = mSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    if (center != null) {
                        mCurrentItemPos = recyclerView.getChildAdapterPosition(center);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onScale();
            }
        });
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrent();
            }
        });
    }

    /**
     * 让mCurrentItemPos的卡片居中
     */
    private void scrollToCurrent() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int pos = Math.max(0, Math.min(mCurrentItemPos, adapter.getItemCount() - 1));
        mCurrentItemPos = pos;
        int padding = AdapterMeasureHelper.dp2px(mRecyclerView, AdapterMeasureHelper.PAGE_PADDING);
        int outer = padding + AdapterMeasureHelper.dp2px(mRecyclerView, AdapterMeasureHelper.SHOW_LEFT_CARD_WIDTH);
        // The card's left margin is outer for the first card and padding / 2 for the others;
        // an offset of outer from the left puts the card's left edge where a centred card starts.
        int offset = pos == 0 ? 0 : outer - padding / 2;
        ((LinearLayoutManager) lm).scrollToPositionWithOffset(pos, offset);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onScale();
            }
        });
    }

    /**
     * 按离中心的距离缩放可见卡片
     */
    private void onScale() {
        int width = mRecyclerView.getWidth();
        if (width <= 0) {
            return;
        }
        float center = width / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            int childWidth = child.getWidth();
            if (childWidth <= 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float distance = Math.min(1f, Math.abs(childCenter - center) / childWidth);
            float scale = 1f - (1f - SCALE) * distance;
            child.setScaleY(scale);
            child.setScaleX(scale);
        }
    }
}
