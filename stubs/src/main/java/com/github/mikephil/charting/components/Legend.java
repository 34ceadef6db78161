// Stand-in for the chart library's Legend (not served here): the legend settings (stored; the chart
// draws the data set's label with the text size).
package com.github.mikephil.charting.components;

public class Legend {

    /**
     * Only LINE exists here; MPAndroidChart also has SQUARE, CIRCLE and others, and defaults to
     * SQUARE.
     */
    public enum LegendForm {
        LINE
    }

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private LegendForm mForm = LegendForm.LINE;
    private float mTextSize = 10f;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation mOrientation = LegendOrientation.HORIZONTAL;
    private boolean mDrawInside;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    /**
     * Stored as given; MPAndroidChart clamps to 6–24 and converts dp to pixels.
     */
    public void setTextSize(float size) {
        mTextSize = size;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        mHorizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        mOrientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        mDrawInside = drawInside;
    }
}
