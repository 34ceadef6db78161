/*
 * Bundles a dispatched vehicle's route polylines with its mixing-plant area and its site area.
 * Every nested class implements Serializable, because Java serialization fails with
 * NotSerializableException on any field whose type does not. A new nested field therefore needs a
 * Serializable type too.
 */
package com.jallatec.tongxing.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 调度车辆的线路与站点、工地区域（/building/getRoute的data）
 * Passed in a Bundle, so it and every nested bean are Serializable.
 */
public class RouteEntity implements Serializable {

    /**
     * A list because one dispatch can carry several polylines. Each has its own point list.
     */
    private List<RouteBean> route;//线路
    private BuildingBean dasher;//搅拌站
    private BuildingBean building;//工地

    public List<RouteBean> getRoute() {
        return route;
    }

    public void setRoute(List<RouteBean> route) {
        this.route = route;
    }

    public BuildingBean getDasher() {
        return dasher;
    }

    public void setDasher(BuildingBean dasher) {
        this.dasher = dasher;
    }

    public BuildingBean getBuilding() {
        return building;
    }

    public void setBuilding(BuildingBean building) {
        this.building = building;
    }

    /**
     * 一条线路
     */
    public static class RouteBean implements Serializable {

        private List<PointsBean> points;//线路点

        public List<PointsBean> getPoints() {
            return points;
        }

        public void setPoints(List<PointsBean> points) {
            this.points = points;
        }

        /**
         * 线路点，经纬度为文本
         */
        public static class PointsBean implements Serializable {

            /**
             * Unlike the numeric coordinates in RailwayAndRoute, these are strings. Callers must
             * parse them, and null or malformed text is not handled here.
             */
            private String lat;//纬度
            private String lng;//经度

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLng() {
                return lng;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }
        }
    }

    /**
     * 区域（搅拌站或工地），与BuildingAreaEntity的同名字段含义相同
     */
    public static class BuildingBean implements Serializable {

        private int areaType;//1圆形 2矩形 其他多边形
        private String mars_Points;//火星坐标点
        /**
         * A double, so an unset radius reads as 0.0.
         */
        private double radius;//半径（米）
        private String areaName;//区域名称

        public int getAreaType() {
            return areaType;
        }

        public void setAreaType(int areaType) {
            this.areaType = areaType;
        }

        public String getMars_Points() {
            return mars_Points;
        }

        public void setMars_Points(String mars_Points) {
            this.mars_Points = mars_Points;
        }

        public double getRadius() {
            return radius;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }
}
