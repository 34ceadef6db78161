// Stand-in for the AMap SDK's Projection (not served here): a plain linear mapping between LatLng
// and the MapView's pixels around the current camera, with a fixed number of degrees per pixel
// for the zoom (360 degrees over 256 * 2^zoom pixels). It reads the camera each time, so a kept
// Projection follows later camera moves.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;
    private final MapView view;

    Projection(AMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    private static double degreesPerPixel(float zoom) {
        return 360d / (256d * Math.pow(2, zoom));
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double dpp = degreesPerPixel(camera.zoom);
        double x = view.getWidth() / 2d + (latLng.longitude - camera.target.longitude) / dpp;
        // Latitude is scaled like longitude, so points far from the target land away from where
        // the SDK's Mercator projection puts them.
        double y = view.getHeight() / 2d - (latLng.latitude - camera.target.latitude) / dpp;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double dpp = degreesPerPixel(camera.zoom);
        double longitude = camera.target.longitude + (point.x - view.getWidth() / 2d) * dpp;
        double latitude = camera.target.latitude - (point.y - view.getHeight() / 2d) * dpp;
        return new LatLng(latitude, longitude);
    }
}
