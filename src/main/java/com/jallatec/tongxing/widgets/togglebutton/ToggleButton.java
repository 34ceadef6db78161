package com.jallatec.tongxing.widgets.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 开关按钮：圆角底条加一个圆形滑块，点击切换
 * Only a tap by the user changes the state through the listener. setToggleOn and setToggleOff
 * set the state from code and do not call the listener, so callers can show a stored value
 * without writing it back.
 */
public class ToggleButton extends View {

    private static final int COLOR_ON = Color.parseColor("#4EBB7F");
    private static final int COLOR_OFF = Color.parseColor("#DADBDA");
    private static final int COLOR_SPOT = Color.WHITE;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mToggleOn;
    private OnToggleChanged mListener;

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    /**
     * 用户点击：切换并通知监听
     */
    private void toggle() {
        mToggleOn = !mToggleOn;
        invalidate();
        if (mListener != null) {
            mListener.onToggle(this, mToggleOn);
        }
    }

    /**
     * 设置为打开（不通知监听）
     */
    public void setToggleOn() {
        mToggleOn = true;
        invalidate();
    }

    /**
     * 设置为关闭（不通知监听）
     */
    public void setToggleOff() {
        mToggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        mListener = onToggleChanged;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(dp(50) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(dp(30) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;
        float border = Math.max(1f, height / 15f);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mToggleOn ? COLOR_ON : COLOR_OFF);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        float spotRadius = radius - border;
        float cx = mToggleOn ? right - radius : left + radius;
        mPaint.setColor(COLOR_SPOT);
        canvas.drawCircle(cx, top + radius, spotRadius, mPaint);
    }

    /**
     * 开关状态被用户改变
     */
    public interface OnToggleChanged {
        void onToggle(ToggleButton toggleButton, boolean on);
    }
}
