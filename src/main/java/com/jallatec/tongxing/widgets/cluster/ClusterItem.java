package com.jallatec.tongxing.widgets.cluster;

import com.amap.api.maps.model.LatLng;

/**
 * 可聚合的地图点
 */
public interface ClusterItem {
    /**
     * 点的位置
     */
    LatLng getPosition();
}
