/*
 * Bundles the mutable state of a track replay on an AMap map in public fields that callers read
 * and write directly. The state covers screen size, play position, speed, per-point delay, running
 * flag, map projection, line style and the moving marker.
 */
package com.jallatec.tongxing.entities;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

public class TracePlayControl {
    public int screenWidth;
    public int screenHeight;
    public int playPosition;
    public int playSpeed;
    public int drawPointSleep;
    public boolean playStatus;
    public Projection projection;
    public PolylineOptions normalLine;
    public Marker playMarker;

    /**
     * Removes the marker from the map before dropping the reference, because a nulled Marker
     * reference would otherwise stay drawn, and rewinds playPosition to 0. Speed, delay,
     * playStatus and screen size keep their values.
     */
    public void clearTraceOptions() {
        projection = null;
        normalLine = null;
        if (playMarker != null) {
            playMarker.remove();
            playMarker = null;
        }
        playPosition = 0;
    }

    @Override
    public String toString() {
        return "TracePlayControl{" +
                "screenWidth=" + screenWidth +
                ", screenHeight=" + screenHeight +
                ", playPosition=" + playPosition +
                ", playSpeed=" + playSpeed +
                ", drawPointSleep=" + drawPointSleep +
                ", playStatus=" + playStatus +
                ", projection=" + projection +
                ", normalLine=" + normalLine +
                ", playMarker=" + playMarker +
                '}';
    }
}
