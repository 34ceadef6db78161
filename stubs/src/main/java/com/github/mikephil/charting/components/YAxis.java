// Stand-in for the chart library's YAxis (not served here): a y-axis's minimum and whether it is shown.
package com.github.mikephil.charting.components;

public class YAxis {
    private float mAxisMinimum;
    private boolean mAxisMinimumSet;
    private boolean mEnabled = true;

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

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
