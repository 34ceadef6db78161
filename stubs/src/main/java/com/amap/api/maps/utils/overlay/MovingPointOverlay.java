// Stand-in for the AMap SDK's MovingPointOverlay (not served here): slides a marker along a list
// of points over a total duration, in steps on a main-thread Handler. Each segment gets a share
// of the duration in proportion to its length.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no getPosition or getIndex, which AMap's MovingPointOverlay offers, so callers
 * read the marker's position instead.
 */
public class MovingPointOverlay {
    private static final long STEP_MILLIS = 20;
    /** Metres per degree of latitude, for the remaining distance given to the listener. */
    private static final double METERS_PER_DEGREE = 111319.49;

    private final AMap map;
    private final Marker marker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    /** Length walked up to each point, in metres. */
    private final List<Double> lengths = new ArrayList<>();
    private long totalDurationMillis;
    private long startTime;
    private boolean moving;
    private MoveListener moveListener;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public MovingPointOverlay(AMap map, Marker marker) {
        this.map = map;
        this.marker = marker;
    }

    /**
     * Sets the path and puts the marker on its first point.
     */
    public void setPoints(List<LatLng> newPoints) {
        stopMove();
        points.clear();
        lengths.clear();
        if (newPoints != null) {
            points.addAll(newPoints);
        }
        double walked = 0;
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                walked += distance(points.get(i - 1), points.get(i));
            }
            lengths.add(walked);
        }
        if (!points.isEmpty()) {
            marker.setPosition(points.get(0));
        }
    }

    /** The time for the whole path, in seconds. */
    public void setTotalDuration(int seconds) {
        totalDurationMillis = seconds * 1000L;
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public void startSmoothMove() {
        if (points.isEmpty()) {
            return;
        }
        startTime = SystemClock.uptimeMillis();
        moving = true;
        handler.removeCallbacks(step);
        handler.post(step);
    }

    public void stopMove() {
        moving = false;
        handler.removeCallbacks(step);
    }

    public void destroy() {
        stopMove();
        moveListener = null;
        points.clear();
        lengths.clear();
    }

    private void step() {
        if (!moving) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        double total = lengths.get(lengths.size() - 1);
        double fraction = totalDurationMillis <= 0 ? 1 : Math.min(1, (double) elapsed / totalDurationMillis);
        double walked = total * fraction;
        marker.setPosition(positionAt(walked));
        if (fraction >= 1) {
            moving = false;
        }
        if (moveListener != null) {
            moveListener.move(total - walked);
        }
        if (moving) {
            handler.postDelayed(step, STEP_MILLIS);
        }
    }

    private LatLng positionAt(double walked) {
        int last = points.size() - 1;
        for (int i = 1; i <= last; i++) {
            double end = lengths.get(i);
            if (walked <= end) {
                double start = lengths.get(i - 1);
                double t = end > start ? (walked - start) / (end - start) : 1;
                LatLng from = points.get(i - 1);
                LatLng to = points.get(i);
                return new LatLng(from.latitude + (to.latitude - from.latitude) * t,
                        from.longitude + (to.longitude - from.longitude) * t);
            }
        }
        return points.get(last);
    }

    private static double distance(LatLng a, LatLng b) {
        double dy = (b.latitude - a.latitude) * METERS_PER_DEGREE;
        double dx = (b.longitude - a.longitude) * METERS_PER_DEGREE
                * Math.cos(Math.toRadians((a.latitude + b.latitude) / 2));
        return Math.sqrt(dx * dx + dy * dy);
    }

    public interface MoveListener {
        /** @param distance the distance still to go, in metres */
        void move(double distance);
    }
}
