/*
 * Wraps a RecyclerView and a ProgressBar that overlays its top, and turns touches and scrolls into
 * refresh requests. onInterceptTouchEvent claims a downward drag when the list is already at the
 * top, and onTouchEvent then moves the list and decides on release whether to refresh. A scroll
 * listener starts load-more when the last row comes into view. All three paths share
 * mCurrentState, so only one refresh or load-more runs at a time, and nothing new starts until
 * onRefreshCompleted resets it. setLayoutManager and setAdapter may be called in either order.
 */
package com.jallatec.tongxing.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 下拉刷新、上拉加载更多的列表：
 * 列表在顶部时下拉超过一定距离松手，或调用setRefreshing()，回调onRefresh(ACTION_PULL_TO_REFRESH)；
 * 允许加载更多时滑到最后一行，显示底部加载行并回调onRefresh(ACTION_LOAD_MORE_REFRESH)；
 * 数据返回后调用onRefreshCompleted()结束刷新或加载
 */
public class PullRecycler extends FrameLayout {

    public static final int ACTION_IDLE = 0;
    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;

    private RecyclerView mRecyclerView;
    private ProgressBar mRefreshView;
    private ILayoutManager mLayoutManager;
    private BaseListAdapter mAdapter;
    private OnRecyclerRefreshListener listener;

    /**
     * At most one of pull refresh and load-more runs at a time. Each gesture or scroll trigger
     * requires ACTION_IDLE, and only onRefreshCompleted returns the state here.
     */
    private int mCurrentState = ACTION_IDLE;
    private boolean isLoadMoreEnabled = false;

    private int mTouchSlop;
    private float mStartY;
    /**
     * Becomes true once a downward drag at the top of the list has been claimed. Later MOVE and UP
     * events are then treated as part of the pull.
     */
    private boolean mPulling;
    /**
     * 松手时触发刷新的下拉距离，下拉时列表的最大下移距离
     */
    private int mRefreshDistance;
    private int mMaxOffset;

    public PullRecycler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpView();
    }

    private void setUpView() {
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // At density 2 this gives a 128 px release threshold and a 192 px cap. The threshold is
        // compared with the raw finger travel, while the cap limits the list's movement, which is
        // half that travel.
        mRefreshDistance = (int) (64 * density);
        mMaxOffset = (int) (96 * density);

        mRecyclerView = new RecyclerView(getContext());
        // The list fills the layout. The progress bar is added after it so that it draws on top,
        // pinned near the top centre.
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRefreshView = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (12 * density);
        mRefreshView.setVisibility(View.GONE);
        addView(mRefreshView, lp);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls that reach the last row count. Setting the state at once
                // stops later scroll events in the same fling from calling the listener again.
                if (dy > 0 && mCurrentState == ACTION_IDLE && isLoadMoreEnabled && checkIfNeedLoadMore()) {
                    mCurrentState = ACTION_LOAD_MORE_REFRESH;
                    // 滚动回调中不能修改适配器，底部加载行延后显示
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The state is checked again because onRefreshCompleted or a pull
                            // refresh may have run before this posted task. Showing the footer
                            // after that would leave it on screen.
                            if (mCurrentState == ACTION_LOAD_MORE_REFRESH && mAdapter != null) {
                                mAdapter.onLoadMoreStateChanged(true);
                            }
                        }
                    });
                    if (listener != null) {
                        listener.onRefresh(ACTION_LOAD_MORE_REFRESH);
                    }
                }
            }
        });
    }

    private boolean checkIfNeedLoadMore() {
        if (mLayoutManager == null || mAdapter == null) {
            return false;
        }
        int lastVisibleItemPosition = mLayoutManager.findLastVisiblePosition();
        // An empty list gives -1 for both sides of the comparison, so the first check keeps -1 >=
        // -1 from counting as reaching the end.
        return lastVisibleItemPosition >= 0 && lastVisibleItemPosition >= mAdapter.getItemCount() - 1;
    }

    public void setOnRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(ILayoutManager manager) {
        this.mLayoutManager = manager;
        // The wrapped RecyclerView.LayoutManager goes to the list, and the ILayoutManager is kept
        // for position queries.
        mRecyclerView.setLayoutManager(manager.getLayoutManager());
        if (mAdapter != null) {
            // Whichever of setAdapter and setLayoutManager runs second links the adapter to the
            // manager.
            manager.setUpAdapter(mAdapter);
        }
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        if (mLayoutManager != null) {
            mLayoutManager.setUpAdapter(adapter);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        if (decoration != null) {
            mRecyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * 是否允许加载更多
     */
    public void enableLoadMore(boolean enable) {
        // Takes effect on the next scroll. A load-more that is already running is not cancelled.
        isLoadMoreEnabled = enable;
    }

    /**
     * 显示刷新状态并回调onRefresh(ACTION_PULL_TO_REFRESH)；回调延后执行，调用方可在之后继续准备查询条件
     */
    public void setRefreshing() {
        // Unlike a pulled refresh, this does not require ACTION_IDLE, so it can replace a
        // load-more that is running.
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
    }

    private void startRefresh() {
        // When switching from load-more to pull refresh, the footer is hidden first.
        // onRefreshCompleted only removes it while the state is still load-more.
        if (mCurrentState == ACTION_LOAD_MORE_REFRESH && mAdapter != null) {
            mAdapter.onLoadMoreStateChanged(false);
        }
        mCurrentState = ACTION_PULL_TO_REFRESH;
        mRefreshView.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onRefresh(ACTION_PULL_TO_REFRESH);
        }
    }

    /**
     * 刷新或加载结束
     */
    public void onRefreshCompleted() {
        // Only load-more shows the footer row, so it is removed only in that state. The progress
        // bar is hidden in every case.
        if (mCurrentState == ACTION_LOAD_MORE_REFRESH && mAdapter != null) {
            mAdapter.onLoadMoreStateChanged(false);
        }
        mRefreshView.setVisibility(View.GONE);
        mCurrentState = ACTION_IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture measures from its own DOWN point and clears any pull left from the
                // gesture before.
                mStartY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Intercepts only when idle, when the list cannot scroll further up, and when the
                // finger has moved down past the touch slop. Returning true sends the rest of the
                // gesture to onTouchEvent, and the RecyclerView receives a cancel.
                if (mCurrentState == ACTION_IDLE && !mRecyclerView.canScrollVertically(-1)
                        && ev.getY() - mStartY > mTouchSlop) {
                    mPulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = event.getY();
                // Claiming DOWN keeps MOVE and UP events coming here when no child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Starts the pull for gestures that reach this view directly, without going
                // through interception.
                if (!mPulling && mCurrentState == ACTION_IDLE && event.getY() - mStartY > mTouchSlop) {
                    mPulling = true;
                }
                if (mPulling) {
                    // The list moves half the finger travel, capped at mMaxOffset and never
                    // upward. At density 2, a 300 px drag gives min(150, 192) = 150 px.
                    float offset = Math.max(0, Math.min((event.getY() - mStartY) / 2, mMaxOffset));
                    mRecyclerView.setTranslationY(offset);
                    mRefreshView.setVisibility(View.VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    // Only a real UP past mRefreshDistance refreshes. At density 2, a 140 px drag
                    // refreshes, while a 100 px drag or any CANCEL just springs back.
                    boolean refresh = event.getActionMasked() == MotionEvent.ACTION_UP
                            && event.getY() - mStartY >= mRefreshDistance;
                    // The list animates back in both cases. During a refresh, only the progress
                    // bar shows that work is going on.
                    mRecyclerView.animate().translationY(0).start();
                    if (refresh) {
                        startRefresh();
                    } else {
                        mRefreshView.setVisibility(View.GONE);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnRecyclerRefreshListener {
        /**
         * @param action ACTION_PULL_TO_REFRESH 下拉刷新，ACTION_LOAD_MORE_REFRESH 加载更多
         */
        void onRefresh(int action);
    }
}
