// Stand-in for the AMap SDK's Circle (not served here): a circle kept as state by its AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Center, radius, colours and stroke width are fixed once made, whereas AMap's Circle also has
 * setters such as setCenter and setRadius.
 */
public final class Circle {
    private final AMap map;
    private final String id;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Circle(AMap map, CircleOptions options, String id) {
        this.map = map;
        this.id = id;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
