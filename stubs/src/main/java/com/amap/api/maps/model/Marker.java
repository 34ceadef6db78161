// Stand-in for the AMap SDK's Marker (not served here): keeps the marker's state in its
// MarkerOptions; the AMap it was added to keeps the list of markers and the info window.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    private final AMap map;
    private final String id;
    private MarkerOptions options;
    private Object object;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options, String id) {
        this.map = map;
        this.options = options;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * The options the marker was made from, kept up to date by the setters below.
     */
    public MarkerOptions getOptions() {
        return options;
    }

    public void setMarkerOptions(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /**
     * This writes into the shared MarkerOptions, so markers built from one options object move
     * together, whereas each AMap marker keeps its own position.
     */
    public void setPosition(LatLng position) {
        options.position(position);
    }

    public float getRotateAngle() {
        return options.getRotateAngle();
    }

    public void setRotateAngle(float rotateAngle) {
        options.rotateAngle(rotateAngle);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public boolean isVisible() {
        return options.isVisible();
    }

    /**
     * A hidden marker also loses its open info window.
     */
    public void setVisible(boolean visible) {
        options.visible(visible);
        if (!visible) {
            hideInfoWindow();
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Nothing is drawn here, so the animation ends at once in its final state.
     */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        animation = null;
        return true;
    }

    /**
     * Asks the map's InfoWindowAdapter for this marker's window; only one window is open at a time.
     */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.removeOverlay(this);
    }

    /**
     * In this stub this only removes the marker from its map and releases nothing else.
     */
    public void destroy() {
        remove();
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", position=" + getPosition() + "}";
    }
}
