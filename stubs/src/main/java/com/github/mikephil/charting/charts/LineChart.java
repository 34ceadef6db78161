// Stand-in for the chart library's LineChart (not served here): a View that draws its data set's
// points as a line (with circles) over the x-axis formatter's labels, and shows the marker for the
// point the user touches. The display setters store their state.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends View {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private Description mDescription = new Description();
    private LineData mData;
    private MarkerView mMarker;
    private Highlight mHighlight;
    /**
     * This is empty by default, so nothing shows without data, whereas MPAndroidChart shows a
     * default message.
     */
    private String mNoDataText = "";
    /**
     * This is only stored, and no grid background is drawn, unlike in MPAndroidChart.
     */
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private boolean mDragEnabled = true;
    private boolean mTouchEnabled = true;
    private int mAnimationDurationX;
    private int mAnimationDurationY;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint();

    // 绘图区（像素）以及数据范围，每次绘制时算出，触摸时用来找最近的点
    private float mContentLeft, mContentTop, mContentRight, mContentBottom;
    private float mMinX, mMaxX, mMinY, mMaxY;

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextPaint.setColor(Color.DKGRAY);
        mBorderPaint.setColor(Color.LTGRAY);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    /**
     * This only stores the duration and no animation runs, whereas MPAndroidChart animates the
     * line in over that time.
     */
    public void animateX(int durationMillis) {
        mAnimationDurationX = durationMillis;
    }

    public void animateY(int durationMillis) {
        mAnimationDurationY = durationMillis;
    }

    public void setDescription(Description description) {
        mDescription = description;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
    }

    /**
     * 清空数据并重绘，之后显示无数据文字
     */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private boolean hasEntries() {
        return mData != null && mData.getDataSet() != null && !mData.getDataSet().getEntries().isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.setTextSize(dp(10));
        if (!hasEntries()) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        // Only the one set from getDataSet is drawn, whereas MPAndroidChart's LineData can hold
        // several data sets.
        LineDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        computeRange(entries);

        float legendHeight = dp(mLegend.getTextSize()) + dp(8);
        mContentLeft = getPaddingLeft() + (mAxisLeft.isEnabled() ? dp(36) : dp(8));
        mContentRight = getWidth() - getPaddingRight() - (mAxisRight.isEnabled() ? dp(36) : dp(8));
        mContentTop = getPaddingTop() + dp(8);
        mContentBottom = getHeight() - getPaddingBottom() - dp(18) - legendHeight;
        if (mContentRight <= mContentLeft || mContentBottom <= mContentTop) {
            return;
        }

        if (mDrawBorders) {
            canvas.drawRect(mContentLeft, mContentTop, mContentRight, mContentBottom, mBorderPaint);
        }
        drawYLabels(canvas);
        drawXLabels(canvas);

        // 折线：相邻两点之间画线，每个点画一个圆
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        for (int i = 1; i < entries.size(); i++) {
            Entry a = entries.get(i - 1);
            Entry b = entries.get(i);
            canvas.drawLine(toPixelX(a.getX()), toPixelY(a.getY()), toPixelX(b.getX()), toPixelY(b.getY()), mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.FILL);
        mLinePaint.setColor(set.getCircleColor());
        for (Entry e : entries) {
            canvas.drawCircle(toPixelX(e.getX()), toPixelY(e.getY()), dp(set.getCircleRadius()), mLinePaint);
        }

        drawLegend(canvas, set, legendHeight);
        drawDescription(canvas);

        // A touch alone sets or moves the highlight, whereas MPAndroidChart also lets code set it
        // with highlightValue.
        if (mMarker != null && mHighlight != null) {
            Entry e = findEntry(entries, mHighlight.getX());
            if (e != null) {
                mMarker.refreshContent(e, mHighlight);
                mMarker.draw(canvas, toPixelX(e.getX()), toPixelY(e.getY()));
            }
        }
    }

    private void computeRange(List<Entry> entries) {
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry e : entries) {
            minX = Math.min(minX, e.getX());
            maxX = Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        // Only the x-axis and left-axis minimums are honoured, and no axis maximum is read, unlike
        // MPAndroidChart.
        if (mXAxis.isAxisMinimumSet()) {
            minX = mXAxis.getAxisMinimum();
        }
        if (mAxisLeft.isAxisMinimumSet()) {
            minY = mAxisLeft.getAxisMinimum();
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        } else {
            maxY = maxY + (maxY - minY) * 0.1f;
        }
        mMinX = minX;
        mMaxX = maxX;
        mMinY = minY;
        mMaxY = maxY;
    }

    private float toPixelX(float x) {
        return mContentLeft + (x - mMinX) / (mMaxX - mMinX) * (mContentRight - mContentLeft);
    }

    private float toPixelY(float y) {
        return mContentBottom - (y - mMinY) / (mMaxY - mMinY) * (mContentBottom - mContentTop);
    }

    private void drawXLabels(Canvas canvas) {
        ValueFormatter formatter = mXAxis.getValueFormatter();
        int count = Math.max(2, mXAxis.getLabelCount());
        float granularity = mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        float step = (mMaxX - mMinX) / (count - 1);
        step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float y = mContentBottom + dp(14);
        for (float x = mMinX; x <= mMaxX + 0.0001f; x += step) {
            String label = formatter != null ? formatter.getFormattedValue(x) : String.valueOf(x);
            canvas.drawText(label, toPixelX(x), y, mTextPaint);
        }
    }

    /**
     * This always draws six labels at even steps, rounded to one decimal, whereas MPAndroidChart's
     * YAxis follows its label count and value formatter.
     */
    private void drawYLabels(Canvas canvas) {
        int count = 5;
        for (int i = 0; i <= count; i++) {
            float value = mMinY + (mMaxY - mMinY) * i / count;
            String label = String.valueOf(Math.round(value * 10) / 10f);
            float y = toPixelY(value) + dp(3);
            if (mAxisLeft.isEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(label, mContentLeft - dp(4), y, mTextPaint);
            }
            if (mAxisRight.isEnabled()) {
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, mContentRight + dp(4), y, mTextPaint);
            }
        }
    }

    /**
     * The legend is drawn whenever the set has a label, without the enabled check that
     * MPAndroidChart's Legend has.
     */
    private void drawLegend(Canvas canvas, LineDataSet set, float legendHeight) {
        if (set.getLabel() == null) {
            return;
        }
        float baseline = getHeight() - getPaddingBottom() - dp(6);
        float centerY = baseline - dp(mLegend.getTextSize()) / 3f;
        float left = getPaddingLeft() + dp(8);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawLine(left, centerY, left + dp(15), centerY, mLinePaint);
        Paint paint = new Paint(mTextPaint);
        paint.setTextSize(dp(mLegend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(set.getLabel(), left + dp(20), baseline, paint);
    }

    private void drawDescription(Canvas canvas) {
        if (mDescription == null || mDescription.getText() == null || mDescription.getText().length() == 0) {
            return;
        }
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription.getText(), mContentRight, mContentBottom - dp(4), mTextPaint);
    }

    private static Entry findEntry(List<Entry> entries, float x) {
        for (Entry e : entries) {
            if (e.getX() == x) {
                return e;
            }
        }
        return null;
    }

    /**
     * A tap or drag only highlights the nearest point, and there is no pinch or double-tap zoom as
     * in MPAndroidChart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasEntries() || mContentRight <= mContentLeft) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                highlightNearest(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragEnabled) {
                    highlightNearest(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return true;
        }
    }

    /**
     * 选中横向离触点最近的数据点，重绘时在它上面显示 marker
     */
    private void highlightNearest(float touchX) {
        Entry nearest = null;
        float best = Float.MAX_VALUE;
        for (Entry e : mData.getDataSet().getEntries()) {
            float d = Math.abs(toPixelX(e.getX()) - touchX);
            if (d < best) {
                best = d;
                nearest = e;
            }
        }
        if (nearest != null) {
            mHighlight = new Highlight(nearest.getX(), nearest.getY());
            invalidate();
        }
    }
}
