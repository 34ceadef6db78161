/*
 * Holds a map position and a title as a cluster item; getPosition returns the same LatLng given to
 * the constructor.
 */
package com.jallatec.tongxing.widgets.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 自定义区域类点
 */

public class RegionItem implements ClusterItem {
    private LatLng mLatLng;
    private String mTitle;

    public RegionItem(LatLng latLng, String title) {
        mLatLng = latLng;
        mTitle = title;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    public String getTitle() {
        return mTitle;
    }
}
