package com.jallatec.tongxing.widgets.gallery;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片画廊的尺寸：每张卡片比RecyclerView窄，两侧露出相邻卡片的一部分
 * A card is as wide as the RecyclerView less two margins of PAGE_PADDING + SHOW_LEFT_CARD_WIDTH,
 * and neighbouring cards are PAGE_PADDING apart. The first card gets the wide margin on its left
 * and the last on its right, so that every card, the first and last too, can be scrolled to the
 * centre. CardScaleHelper uses the same numbers to find the centred card.
 */
public class AdapterMeasureHelper {

    /**
     * 卡片之间的间距（dp）
     */
    static final int PAGE_PADDING = 15;
    /**
     * 两侧露出的相邻卡片宽度（dp）
     */
    static final int SHOW_LEFT_CARD_WIDTH = 15;

    static int dp2px(View view, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
    }

    /**
     * 创建卡片视图时设置宽度
     */
    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int parentWidth = parent.getWidth();
        if (parentWidth <= 0) {
            parentWidth = parent.getResources().getDisplayMetrics().widthPixels;
        }
        lp.width = parentWidth - 2 * dp2px(parent, PAGE_PADDING + SHOW_LEFT_CARD_WIDTH);
        itemView.setLayoutParams(lp);
    }

    /**
     * 绑定卡片时设置左右边距：卡片之间相隔PAGE_PADDING，首尾卡片外侧留出可居中的宽度
     */
    public void onBindViewHolder(View itemView, int position, int itemCount) {
        int padding = dp2px(itemView, PAGE_PADDING);
        int outer = padding + dp2px(itemView, SHOW_LEFT_CARD_WIDTH);
        int leftMargin = position == 0 ? outer : padding / 2;
        int rightMargin = position == itemCount - 1 ? outer : padding / 2;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.setMargins(leftMargin, mlp.topMargin, rightMargin, mlp.bottomMargin);
            itemView.setLayoutParams(mlp);
        }
    }
}
