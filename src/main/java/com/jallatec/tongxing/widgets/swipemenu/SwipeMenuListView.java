package com.jallatec.tongxing.widgets.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * 可侧滑的列表：向左滑动一行，露出该行右侧的菜单（由SwipeMenuCreator生成）
 * Each row of the given adapter is wrapped in a row that also holds its menu. A row opens when
 * it is dragged left past half of the menu width and closes otherwise; only one row is open at a
 * time, and a touch outside the open row's menu closes it. A tap on a menu item calls
 * OnMenuItemClickListener with the row position, the row's menu and the item index, and closes
 * the row. Taps on a closed row still go to setOnItemClickListener.
 */
public class SwipeMenuListView extends ListView {

    private static final int STATE_REST = 0;
    private static final int STATE_SWIPE = 1;
    private static final int STATE_SCROLL = 2;
    private static final int STATE_SWALLOW = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;

    private int mTouchState = STATE_REST;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = STATE_REST;
                mTouchRow = rowAt(mDownX, mDownY);
                if (mOpenRow != null) {
                    boolean onOpenMenu = mTouchRow == mOpenRow
                            && mDownX - mOpenRow.getLeft() >= mOpenRow.getWidth() + mOpenRow.getOffset();
                    if (!onOpenMenu) {
                        // A touch anywhere but on the open menu only closes it.
                        closeOpenRow();
                        mTouchState = STATE_SWALLOW;
                        return true;
                    }
                }
                mStartOffset = mTouchRow != null ? mTouchRow.getOffset() : 0;
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_MOVE: {
                if (mTouchState == STATE_SWALLOW) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mTouchState == STATE_REST) {
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                            && mTouchRow != null && mTouchRow.getMenuWidth() > 0) {
                        mTouchState = STATE_SWIPE;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        // The list and the row stop their own handling of this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mTouchState = STATE_SCROLL;
                    }
                }
                if (mTouchState == STATE_SWIPE) {
                    float offset = Math.max(-mTouchRow.getMenuWidth(), Math.min(0, mStartOffset + dx));
                    mTouchRow.setOffset(offset);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int state = mTouchState;
                mTouchState = STATE_REST;
                if (state == STATE_SWALLOW) {
                    return true;
                }
                if (state == STATE_SWIPE) {
                    if (mTouchRow.getOffset() < -mTouchRow.getMenuWidth() / 2f) {
                        if (mOpenRow != null && mOpenRow != mTouchRow) {
                            closeOpenRow();
                        }
                        mTouchRow.setOffset(-mTouchRow.getMenuWidth());
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.setOffset(0);
                        if (mOpenRow == mTouchRow) {
                            mOpenRow = null;
                        }
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            default:
                if (mTouchState == STATE_SWIPE || mTouchState == STATE_SWALLOW) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * 点击侧滑菜单项
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * 一行：原来的行视图加上它右侧的菜单
     */
    private class MenuRow extends FrameLayout {

        private View mContentView;
        private final LinearLayout mMenuView;
        private SwipeMenu mMenu;
        private int mMenuWidth;
        private float mOffset;
        private int mPosition;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView, new LayoutParams(0, LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setContentView(View contentView) {
            if (contentView == mContentView) {
                return;
            }
            if (mContentView != null) {
                removeView(mContentView);
            }
            mContentView = contentView;
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, height));
            contentView.setTranslationX(mOffset);
        }

        View getContentView() {
            return mContentView;
        }

        /**
         * 由SwipeMenuCreator生成本行的菜单（只生成一次）
         */
        void buildMenu() {
            if (mMenu != null || mMenuCreator == null) {
                return;
            }
            mMenu = new SwipeMenu(getContext());
            mMenuCreator.create(mMenu);
            List<SwipeMenuItem> items = mMenu.getMenuItems();
            mMenuWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                SwipeMenuItem item = items.get(i);
                ImageView itemView = new ImageView(getContext());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                if (item.getBackground() != null) {
                    itemView.setBackground(item.getBackground());
                }
                if (item.getIcon() != 0) {
                    itemView.setImageResource(item.getIcon());
                }
                itemView.setOnClickListener(v -> {
                    int position = mPosition;
                    SwipeMenu menu = mMenu;
                    setOffset(0);
                    if (mOpenRow == MenuRow.this) {
                        mOpenRow = null;
                    }
                    if (mOnMenuItemClickListener != null) {
                        mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(),
                        LinearLayout.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            LayoutParams lp = (LayoutParams) mMenuView.getLayoutParams();
            lp.width = mMenuWidth;
            mMenuView.setLayoutParams(lp);
            setOffset(mOffset);
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            return mOffset;
        }

        /**
         * @param offset 0关闭，-菜单宽度为完全打开
         */
        void setOffset(float offset) {
            mOffset = offset;
            if (mContentView != null) {
                mContentView.setTranslationX(offset);
            }
            mMenuView.setTranslationX(mMenuWidth + offset);
        }
    }

    /**
     * 把原adapter的每一行包进MenuRow
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row;
            View oldContent = null;
            if (convertView instanceof MenuRow) {
                row = (MenuRow) convertView;
                oldContent = row.getContentView();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
                row.setOffset(0);
            } else {
                row = new MenuRow(getContext());
            }
            row.mPosition = position;
            View content = mAdapter.getView(position, oldContent, parent);
            row.setContentView(content);
            row.buildMenu();
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
