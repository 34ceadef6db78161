// Stand-in for the chart library's XAxis (not served here): the x-axis settings and its label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {

    /**
     * Only BOTTOM exists here; MPAndroidChart offers more positions and defaults to TOP.
     */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.BOTTOM;
    private float mAxisMinimum;
    private boolean mAxisMinimumSet;
    private float mGranularity = 1f;
    private ValueFormatter mValueFormatter;
    private int mLabelCount = 6;
    private boolean mForceLabels;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
        mAxisMinimumSet = true;
    }

    public boolean isAxisMinimumSet() {
        return mAxisMinimumSet;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public float getGranularity() {
        return mGranularity;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    /**
     * Count is stored unclamped here; MPAndroidChart limits it to 2–25.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }
}
