/*
 * Holds the trunk lines and branch lines as lists of numeric coordinate points. The two point
 * classes are separate because their longitude keys differ: trunk points use lon and branch points
 * use lng. A lat/lon pair cannot be read as a lat/lng pair.
 */
package com.jallatec.tongxing.entities;

import java.util.List;

/**
 * 干线与支线（/route/getAllRoute的data），坐标为数值
 */
public class RailwayAndRoute {

    /**
     * CustomApplication keeps this list in memory through setRailways once it is loaded.
     */
    private List<RailwaysBean> railways;//干线
    private List<LinesBean> lines;//支线

    public List<RailwaysBean> getRailways() {
        return railways;
    }

    public void setRailways(List<RailwaysBean> railways) {
        this.railways = railways;
    }

    public List<LinesBean> getLines() {
        return lines;
    }

    public void setLines(List<LinesBean> lines) {
        this.lines = lines;
    }

    /**
     * 一条干线
     */
    public static class RailwaysBean {

        /**
         * Point order is the list order. Either list may be null if it was never set.
         */
        private List<PointsBeanX> points;

        public List<PointsBeanX> getPoints() {
            return points;
        }

        public void setPoints(List<PointsBeanX> points) {
            this.points = points;
        }

        public static class PointsBeanX {

            private double lat;//纬度
            /**
             * The values are doubles, so an absent value reads as 0.0, not null.
             */
            private double lon;//经度

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }
        }
    }

    /**
     * 一条支线
     */
    public static class LinesBean {

        private List<PointsBean> points;

        public List<PointsBean> getPoints() {
            return points;
        }

        public void setPoints(List<PointsBean> points) {
            this.points = points;
        }

        public static class PointsBean {

            private double lat;//纬度
            /**
             * Uses the name lng, unlike lon in the trunk points.
             */
            private double lng;//经度

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public double getLng() {
                return lng;
            }

            public void setLng(double lng) {
                this.lng = lng;
            }
        }
    }
}
