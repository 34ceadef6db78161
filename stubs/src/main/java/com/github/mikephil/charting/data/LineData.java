// Stand-in for the chart library's LineData (not served here): holds the chart's line data set.
package com.github.mikephil.charting.data;

public class LineData {
    /**
     * Holds a single set here; MPAndroidChart's LineData holds a list of sets.
     */
    private final LineDataSet mDataSet;

    public LineData(LineDataSet dataSet) {
        mDataSet = dataSet;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }
}
