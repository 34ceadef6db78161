/*
 * Extends material's bottom-sheet behaviour with a middle stop given in pixels. On every layout
 * pass the ratio is recomputed from iHeight before material places the sheet, and setState maps
 * the middle value onto the half-expanded state. A change to iHeight takes effect from the next
 * layout.
 */
package com.jallatec.tongxing.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 底部弹出面板的行为：在material的BottomSheetBehavior上加一个中间高度iHeight
 * The callers set the middle state with setState(2). In material, 2 is STATE_SETTLING and may not
 * be set, so here 2 means "rest at the middle": the sheet shows iHeight pixels of its top, using
 * material's half-expanded state with the ratio iHeight / parent height. The sheet can also rest
 * there after a drag (fitToContents is off). The layout must name this class in
 * app:layout_behavior.
 */
public class BottomSheetBehavior2<V extends View> extends BottomSheetBehavior<V> {

    /**
     * 中间状态时面板露出的高度（像素）
     */
    public int iHeight;

    public BottomSheetBehavior2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Material rests in the half-expanded state only when fitToContents is off.
        setFitToContents(false);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        int parentHeight = parent.getHeight();
        // These guards keep the ratio strictly between 0 and 1, as setHalfExpandedRatio requires;
        // otherwise the previous ratio stays. A 2000 px parent with iHeight 600 gives a ratio of
        // 0.3, so 600 px of the sheet show.
        if (iHeight > 0 && parentHeight > iHeight) {
            setHalfExpandedRatio((float) iHeight / parentHeight);
        }
        // The ratio is set before super, so material computes the half-expanded offset from it in
        // the same pass.
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * 2 sets the middle state; every other value goes to material as it is.
     */
    @Override
    public void setState(int state) {
        if (state == STATE_SETTLING) {
            super.setState(STATE_HALF_EXPANDED);
        } else {
            super.setState(state);
        }
    }

    /**
     * The behaviour of a view laid out in a CoordinatorLayout with this class as its behaviour.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> BottomSheetBehavior2<V> from(@NonNull V view) {
        // Throws IllegalArgumentException when the view is not in a CoordinatorLayout or carries
        // another behaviour, including a plain BottomSheetBehavior.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior2)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior2");
        }
        // The unchecked cast concerns only the view type parameter, since the instanceof check
        // above already confirmed the class.
        return (BottomSheetBehavior2<V>) behavior;
    }
}
