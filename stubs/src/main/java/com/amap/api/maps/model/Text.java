// Stand-in for the AMap SDK's Text (not served here): a text label kept as state by its AMap.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Text {
    private final AMap map;
    private final String id;
    private String text;
    private LatLng position;
    private final int fontSize;
    private final int fontColor;
    private final int backgroundColor;
    private boolean visible = true;
    private Object object;

    /**
     * The alignment is not copied, and the font size and colours stay fixed, whereas AMap's Text
     * can change them.
     */
    public Text(AMap map, TextOptions options, String id) {
        this.map = map;
        this.id = id;
        this.text = options.getText();
        this.position = options.getPosition();
        this.fontSize = options.getFontSize();
        this.fontColor = options.getFontColor();
        this.backgroundColor = options.getBackgroundColor();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
