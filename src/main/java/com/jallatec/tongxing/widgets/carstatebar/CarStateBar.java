/*
 * Draws a horizontal track between two end circles, with a car plate placed along it. Callers feed
 * state through setScheduleCarState, setCarState and setLicencePlateDrawable, and each one
 * invalidates the view. onDraw and handleTap use the same geometry helpers, so the tap areas move
 * with what is drawn. Positions depend on the current width and are recomputed on every draw and
 * every tap.
 */
package com.jallatec.tongxing.widgets.carstatebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.jallatec.tongxing.entities.ScheduleCarState;

/**
 * 调度车辆的进度条：左端搅拌站（站），右端工地（地），中间按位置状态画出车辆标识
 * Position status: 0 at the station, 1 at the site, 2 driving out (placed by drivered_Pct
 * from the station), 3 driving back (placed by drivered_Pct from the site), other in the middle.
 * A tap on the station, the site or the car indicator calls the matching listener with the
 * ScheduleCarState given last.
 */
public class CarStateBar extends View {

    private static final int COLOR_LINE = Color.parseColor("#6495ED");
    private static final int COLOR_STATION = Color.parseColor("#6495ED");
    private static final int COLOR_SITE = Color.parseColor("#FF8C00");
    private static final int COLOR_LABEL = Color.parseColor("#333333");

    /**
     * The paints and the rect are reused, so onDraw does not create them on each frame.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mPlateRect = new RectF();

    /**
     * Supplies drivered_Pct for positioning and is passed unchanged to every tap listener. It
     * stays null until it is set.
     */
    private ScheduleCarState mScheduleCarState;
    /**
     * -1 means no position has been set yet. If there is no plate text either, only the track and
     * its ends are drawn.
     */
    private int mStatus = -1;
    private String mLabel;
    /**
     * The plate colour used until setLicencePlateDrawable resolves a colour resource.
     */
    private int mPlateColor = Color.GRAY;
    private String mPlateText;

    private OnCarIndicateClicked mOnCarIndicateClicked;
    private OnStationClicked mOnStationClicked;
    private OnConstructionSiteClicked mOnConstructionSiteClicked;

    public CarStateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Clickable, so the view keeps receiving touches and performClick works.
        setClickable(true);
    }

    public void setScheduleCarState(ScheduleCarState scheduleCarState) {
        mScheduleCarState = scheduleCarState;
        invalidate();
    }

    /**
     * @param status 位置状态 0在搅拌站 1在工地 2出厂 3回厂
     * @param label  车辆标识上方的文字（自编号或车牌号）
     */
    public void setCarState(int status, String label) {
        mStatus = status;
        mLabel = label;
        invalidate();
    }

    /**
     * @param status   位置状态
     * @param colorRes 车辆标识的颜色资源
     * @param text     车辆标识中的文字（车辆状态）
     */
    public void setLicencePlateDrawable(int status, int colorRes, String text) {
        mStatus = status;
        // colorRes is a resource id, resolved here through the view's context.
        mPlateColor = ContextCompat.getColor(getContext(), colorRes);
        mPlateText = text;
        invalidate();
    }

    public void setOnCarIndicateClicked(OnCarIndicateClicked listener) {
        mOnCarIndicateClicked = listener;
    }

    public void setOnStationClicked(OnStationClicked listener) {
        mOnStationClicked = listener;
    }

    public void setOnConstructionSiteClicked(OnConstructionSiteClicked listener) {
        mOnConstructionSiteClicked = listener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private float endRadius() {
        // The 14 dp end radius is shared by drawing and by the tap tests.
        return dp(14);
    }

    private float stationX() {
        return getPaddingLeft() + endRadius();
    }

    private float siteX() {
        return getWidth() - getPaddingRight() - endRadius();
    }

    private float lineY() {
        // The track sits 65% of the way down the padded content area, leaving room above it for
        // the label.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.65f;
    }

    /**
     * 车辆在站与工地之间的位置（0站 … 1工地）
     */
    private float carFraction() {
        // Without a state the percentage defaults to 50. It is clamped to 0..100 before being
        // scaled to 0..1.
        int pct = mScheduleCarState != null ? mScheduleCarState.getDrivered_Pct() : 50;
        float p = Math.max(0, Math.min(100, pct)) / 100f;
        switch (mStatus) {
            case 0:
                return 0f;
            case 1:
                return 1f;
            case 2:
                return p;
            case 3:
                // Return trips are measured from the site: status 3 with 30 percent gives 0.7,
                // three tenths of the way back from the site.
                return 1f - p;
            default:
                // An unknown status centres the plate.
                return 0.5f;
        }
    }

    private float carX() {
        float halfPlate = plateWidth() / 2f;
        float min = stationX() + endRadius() + halfPlate;
        float max = siteX() - endRadius() - halfPlate;
        // When the view is too narrow for the plate and both ends, the plate is centred instead of
        // using an inverted range.
        if (max < min) {
            return (stationX() + siteX()) / 2f;
        }
        // At density 1, with no padding and a width of 300, the ends sit at 14 and 286. A 36 px
        // plate gives min 46 and max 254, so a fraction of 0.3 places it at 46 + 208 × 0.3 =
        // 108.4.
        return min + (max - min) * carFraction();
    }

    private float plateWidth() {
        // Sets the same 12 sp size used to draw the plate text, so the measurement matches what is
        // drawn.
        mTextPaint.setTextSize(sp(12));
        String text = mPlateText != null ? mPlateText : "";
        // The plate is at least 36 dp wide, or the text width plus 6 dp on each side.
        return Math.max(dp(36), mTextPaint.measureText(text) + dp(12));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 300 dp of width and 64 dp plus padding of height. resolveSize lets an exact or
        // at-most parent spec override these.
        int w = resolveSize((int) dp(300), widthMeasureSpec);
        int h = resolveSize((int) dp(64) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Skips drawing until the first layout has given the view a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float y = lineY();
        float r = endRadius();
        float sx = stationX();
        float ex = siteX();

        // 站与工地之间的线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(2));
        mPaint.setColor(COLOR_LINE);
        // The line runs between the edges of the circles, not their centres.
        canvas.drawLine(sx + r, y, ex - r, y, mPaint);

        // 两端：站、地
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(COLOR_STATION);
        canvas.drawCircle(sx, y, r, mPaint);
        mPaint.setColor(COLOR_SITE);
        canvas.drawCircle(ex, y, r, mPaint);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(sp(13));
        // Half of ascent plus descent is the baseline shift that centres the glyphs vertically on
        // y.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText("站", sx, y - textOffset, mTextPaint);
        canvas.drawText("地", ex, y - textOffset, mTextPaint);

        if (mStatus < 0 && mPlateText == null) {
            return;
        }
        // 车辆标识：状态色块与状态文字，上方为自编号或车牌号
        float cx = carX();
        float pw = plateWidth();
        float ph = dp(20);
        // The plate is 20 dp high and centred on the track, so it covers the line at the car's
        // position.
        mPlateRect.set(cx - pw / 2f, y - ph / 2f, cx + pw / 2f, y + ph / 2f);
        mPaint.setColor(mPlateColor);
        canvas.drawRoundRect(mPlateRect, dp(4), dp(4), mPaint);
        mTextPaint.setTextSize(sp(12));
        mTextPaint.setColor(Color.WHITE);
        // Recomputed because the text size has changed to 12 sp.
        textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        if (mPlateText != null) {
            canvas.drawText(mPlateText, cx, y - textOffset, mTextPaint);
        }
        if (mLabel != null) {
            mTextPaint.setColor(COLOR_LABEL);
            // The label's baseline sits 4 dp above the plate, with the same centred alignment.
            canvas.drawText(mLabel, cx, mPlateRect.top - dp(4), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is used unmasked, so only single-pointer DOWN and UP match. Other actions go
        // to View's default handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The view must claim DOWN to receive the UP that follows.
                return true;
            case MotionEvent.ACTION_UP:
                handleTap(event.getX());
                // The tap is routed first. performClick then runs any OnClickListener and sends
                // the accessibility click event.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Forwards to View, so the standard click listener and accessibility handling still run.
        return super.performClick();
    }

    /**
     * 按点击位置分派：车辆标识优先，其次站、地
     */
    private void handleTap(float x) {
        float slop = dp(8);
        float cx = carX();
        // The hit zone is the plate width plus 8 dp on each side, so a 36 dp plate accepts taps
        // within 26 dp of its centre.
        float half = plateWidth() / 2f + slop;
        // The car zone is checked first, so where it overlaps an end only the car listener runs.
        // It is skipped when no plate is drawn.
        if ((mStatus >= 0 || mPlateText != null) && x >= cx - half && x <= cx + half) {
            if (mOnCarIndicateClicked != null) {
                mOnCarIndicateClicked.onCarIndicateClickedListener(mScheduleCarState);
            }
        } else if (x <= stationX() + endRadius() + slop) {
            if (mOnStationClicked != null) {
                mOnStationClicked.onStationClickedListener(mScheduleCarState);
            }
        } else if (x >= siteX() - endRadius() - slop) {
            if (mOnConstructionSiteClicked != null) {
                mOnConstructionSiteClicked.onConstructionSiteClickedListener(mScheduleCarState);
            }
        }
    }

    /**
     * 点击车辆标识
     */
    public interface OnCarIndicateClicked {
        void onCarIndicateClickedListener(ScheduleCarState item);
    }

    /**
     * 点击搅拌站
     */
    public interface OnStationClicked {
        void onStationClickedListener(ScheduleCarState item);
    }

    /**
     * 点击工地
     */
    public interface OnConstructionSiteClicked {
        void onConstructionSiteClickedListener(ScheduleCarState item);
    }
}
