// Stand-in for the AMap SDK's Polyline (not served here): a line kept as state by its AMap. The
// points are copied when it is added, so later changes to the options do not move it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final AMap map;
    private final String id;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean dottedLine;

    /**
     * The line is fixed once made, whereas AMap's Polyline also has setters such as setPoints and
     * setColor.
     */
    public Polyline(AMap map, PolylineOptions options, String id) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.getPoints());
        this.width = options.getWidth();
        this.color = options.getColor();
        this.dottedLine = options.isDottedLine();
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
