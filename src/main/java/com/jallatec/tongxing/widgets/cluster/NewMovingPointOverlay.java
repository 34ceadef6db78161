package com.jallatec.tongxing.widgets.cluster;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹回放：让一个Marker沿着一组点移动
 * The whole track takes the total duration (seconds, set by setTotalDuration), and each segment
 * between two neighbouring points gets the same share of it, so a track recorded at even
 * intervals is played at an even pace. The clock is System.currentTimeMillis() measured from
 * mAnimationBeginTime; callers move that begin time to seek or to keep the position when the
 * speed changes. While stopped the played time is held, and a begin time set then is where the
 * next start goes on from. The steps run on the main thread through a Handler; each step moves
 * the marker and reports the segment's heading (degrees clockwise from north) and the elapsed
 * milliseconds to the move listener.
 */
public class NewMovingPointOverlay {

    /**
     * 每一步的间隔（毫秒）
     */
    private static final long STEP_MILLIS = 50;

    private final AMap mAMap;
    private final Marker mMarker;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LatLng> mPoints = new ArrayList<>();

    private int mTotalDuration;
    private int mXtime = 1;
    private long mAnimationBeginTime;
    private int mIndex;
    private boolean mMoving;
    private boolean mStarted;
    /**
     * Elapsed time kept while stopped, so a later start goes on from the same place.
     */
    private long mPausedElapsed;
    private MoveListener mMoveListener;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public NewMovingPointOverlay(AMap aMap, Marker marker) {
        mAMap = aMap;
        mMarker = marker;
    }

    /**
     * 设置轨迹点，Marker放到第一个点
     */
    public void setPoints(List<LatLng> points) {
        stopMove();
        mPoints.clear();
        if (points != null) {
            mPoints.addAll(points);
        }
        mIndex = 0;
        mStarted = false;
        mPausedElapsed = 0;
        if (mMarker != null && !mPoints.isEmpty()) {
            mMarker.setPosition(mPoints.get(0));
        }
    }

    /**
     * 整条轨迹的播放时长（秒）
     */
    public void setTotalDuration(int duration) {
        mTotalDuration = duration;
    }

    /**
     * 播放倍速，只在总时长不足1秒时用于估算时长（点数 × 1000 / 倍速毫秒）
     */
    public void setXtime(int xtime) {
        mXtime = xtime > 0 ? xtime : 1;
    }

    private long totalMillis() {
        long total = mTotalDuration * 1000L;
        if (total <= 0) {
            total = Math.max(1L, mPoints.size() * 1000L / mXtime);
        }
        return total;
    }

    /**
     * 开始或继续移动
     */
    public void startSmoothMove() {
        if (mPoints.size() < 1 || mMoving) {
            return;
        }
        long now = System.currentTimeMillis();
        if (!mStarted) {
            mStarted = true;
            mPausedElapsed = 0;
            mIndex = 0;
        }
        mAnimationBeginTime = now - mPausedElapsed;
        mMoving = true;
        mHandler.removeCallbacks(mStep);
        mHandler.post(mStep);
    }

    /**
     * 暂停移动
     */
    public void stopMove() {
        if (mMoving) {
            mPausedElapsed = Math.max(0, System.currentTimeMillis() - mAnimationBeginTime);
        }
        mMoving = false;
        mHandler.removeCallbacks(mStep);
    }

    /**
     * 停止并释放轨迹点与监听
     */
    public void destroy() {
        stopMove();
        mPoints.clear();
        mMoveListener = null;
        mStarted = false;
        mPausedElapsed = 0;
    }

    /**
     * 当前所在线段的起点下标
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * 按行驶方向（正北顺时针角度）旋转Marker
     */
    public void setRotate(float direction) {
        if (mMarker != null) {
            mMarker.setRotateAngle(360 - direction);
        }
    }

    /**
     * While stopped, the begin time moves along with now, so the played time it gives stays held.
     */
    public long getmAnimationBeginTime() {
        return mMoving ? mAnimationBeginTime : System.currentTimeMillis() - mPausedElapsed;
    }

    /**
     * While stopped (paused, finished or not yet started), the new begin time sets where the next
     * start goes on from.
     */
    public void setmAnimationBeginTime(long animationBeginTime) {
        mAnimationBeginTime = animationBeginTime;
        if (!mMoving) {
            mPausedElapsed = Math.max(0, System.currentTimeMillis() - animationBeginTime);
            mStarted = true;
        }
    }

    public void setMoveListener(MoveListener moveListener) {
        mMoveListener = moveListener;
    }

    private void step() {
        if (!mMoving || mPoints.isEmpty()) {
            return;
        }
        long total = totalMillis();
        long elapsed = Math.max(0, System.currentTimeMillis() - mAnimationBeginTime);
        int last = mPoints.size() - 1;
        boolean finished = elapsed >= total || last == 0;
        LatLng position;
        double angle;
        if (finished) {
            elapsed = Math.min(elapsed, total);
            mIndex = last;
            position = mPoints.get(last);
            angle = last > 0 ? bearing(mPoints.get(last - 1), mPoints.get(last)) : 0;
        } else {
            double segments = (double) elapsed * last / total;
            int index = (int) Math.floor(segments);
            if (index >= last) {
                index = last - 1;
            }
            double t = segments - index;
            LatLng from = mPoints.get(index);
            LatLng to = mPoints.get(index + 1);
            mIndex = index;
            position = new LatLng(from.latitude + (to.latitude - from.latitude) * t,
                    from.longitude + (to.longitude - from.longitude) * t);
            angle = bearing(from, to);
        }
        if (mMarker != null) {
            mMarker.setPosition(position);
        }
        if (finished) {
            mMoving = false;
            mStarted = false;
            mPausedElapsed = 0;
        }
        MoveListener listener = mMoveListener;
        if (listener != null) {
            listener.move(angle, elapsed);
        }
        if (mMoving) {
            mHandler.postDelayed(mStep, STEP_MILLIS);
        }
    }

    /**
     * 两点连线的方向：正北为0，顺时针0~360度
     */
    private static double bearing(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        if (x == 0 && y == 0) {
            return 0;
        }
        double deg = Math.toDegrees(Math.atan2(y, x));
        return (deg + 360) % 360;
    }

    /**
     * 每一步移动后回调
     */
    public interface MoveListener {
        /**
         * @param angle 当前线段方向（正北顺时针角度）
         * @param time  从开始到现在的播放时间（毫秒）
         */
        void move(double angle, long time);
    }
}
