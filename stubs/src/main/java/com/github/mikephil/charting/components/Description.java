// Stand-in for the chart library's Description (not served here): the chart's description text.
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Empty by default here; MPAndroidChart's default text is "Description Label".
     */
    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
