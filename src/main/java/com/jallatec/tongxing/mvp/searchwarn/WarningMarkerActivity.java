/*
 * Shows one warning record on an AMap map. setUpContentView reads the serialized warning from the
 * intent and works out its position, then setUpView builds the map and registers this activity as
 * the load, marker-click and info-window handler. Because setUpMap reads isShowMarker and mLatLng,
 * setUpContentView must run before setUpView. A marker is placed only when the record has
 * coordinates and its car is found locally. Every info window is filled from the same record, and
 * the map view gets each lifecycle event forwarded to it.
 */
package com.jallatec.tongxing.mvp.searchwarn;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.WarningListInfo;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.Toa;

public class WarningMarkerActivity extends BaseAppCompatActivity implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    private AMap mAmap;
    private MapView mMapView;
    /**
     * Warning shown on this screen, taken from the "warn_info" extra; render reads every
     * info-window field from it.
     */
    private WarningListInfo.WarningListBean info;
    /**
     * Marker position and camera target; it falls back to a fixed position when the record has no
     * coordinates.
     */
    private LatLng mLatLng;
    /**
     * True only when both latitude and longitude strings were present, so a marker may be added.
     */
    private boolean isShowMarker;
    /**
     * Stays null until addMarker2map adds a marker, so the map-click handler checks for null
     * first.
     */
    Marker marker;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_warning_marker, this.getString(R.string.search_warn_record), MODE_BACK);
        info = (WarningListInfo.WarningListBean) this.getIntent().getSerializableExtra("warn_info");
        // Both strings must be non-empty; they are then parsed as decimal degrees, and a
        // non-numeric value throws NumberFormatException here.
        if (!TextUtils.isEmpty(info.getLat()) && !TextUtils.isEmpty(info.getLon())) {
            mLatLng = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLon()));
            isShowMarker = true;
        } else {
            isShowMarker = false;
            // Gives the camera a target even with no position; no marker is drawn, and the toast
            // tells the user no location was found.
            mLatLng = new LatLng(28.21, 113.0);
            Toa.showShort(this, "未查询到该车的位置信息");
        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);

        // The map is fetched and configured only once, even if setUpView runs again.
        if (mAmap == null) {
            mAmap = mMapView.getMap();
            setUpMap();
        }
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    private void setUpMap() {
        mAmap.setOnMapLoadedListener(this);
        mAmap.setOnMarkerClickListener(this);

        mAmap.setInfoWindowAdapter(this);
        // Tapping empty map hides an open info window; it does nothing when no marker was ever
        // added.
        mAmap.setOnMapClickListener(latLng -> {
            if (marker == null) return;
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        });

        if (isShowMarker) addMarker2map();
    }

    private void addMarker2map() {
        // The car is looked up by certid in local storage; when none is found the marker is
        // skipped and the field stays null.
        CarListEntities entities = CarListEntitiesController.queryByCarid(info.getCertid());
        if (entities == null) return;
        // The icon is centred on the position, and its drawable comes from the car state worked
        // out from the battery status and car type; the title and snippet are fixed placeholders,
        // since render supplies the visible text.
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(mLatLng).title("title")
                .snippet("content")
                .icon(BitmapDescriptorFactory.fromResource(ParChange.getDrawableByCarState(
                        ParChange.getCarStateByWarningInfo(info.getBeaterStatus(), entities.getCarType()))));
        marker = mAmap.addMarker(options);
        // Opens the info window at once, so the record's details show without a tap.
        marker.showInfoWindow();
    }

    @Override
    public void onMapLoaded() {
        // Runs after the map has loaded and zooms to level 15 on mLatLng, which is the fallback
        // position when there is no marker.
        mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true consumes the click, so the SDK's default marker handling is skipped.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Because this returns a view, the SDK uses it as the whole window instead of asking
        // getInfoContents.
        View infoWindw = getLayoutInflater().inflate(R.layout.info_window_warning_marker, null);
        render(marker, infoWindw);
        return infoWindw;
    }

    /**
     * 自定义infowinfow窗口
     */

    private void render(Marker marker, View view) {

        // The marker argument is not read; all text comes from info. For example, speed "60" shows
        // as "车辆速度：60  km/h".
        TextView tvAddress = view.findViewById(R.id.tv_warn_address);
        TextView tvTime = view.findViewById(R.id.tv_warn_time);
        TextView tvSpeed = view.findViewById(R.id.tv_warn_speed);
        TextView tvCertId = view.findViewById(R.id.tv_warn_cert_id);
        TextView tvDetail = view.findViewById(R.id.tv_warn_detail);

        tvAddress.setText(info.getAddress());
        tvTime.setText("报警时间：" + info.getAlarmtime());
        tvSpeed.setText("车辆速度：" + info.getSpeed() + "  km/h");
        String certid = info.getCertid();
        // With certid "X" and self id "A1" the line reads "车牌号码：X(A1)"; with no self id only "X"
        // appears, and an empty certid hides the row.
        if (!TextUtils.isEmpty(certid)) {
            CarListEntities entities = CarListEntitiesController.queryByCarid(certid);
            String selfId = entities.getSelfId();
            if (!TextUtils.isEmpty(selfId)) {
                tvCertId.setText("车牌号码：" + certid + "(" + selfId + ")");
            } else {
                tvCertId.setText("车牌号码：" + certid);
            }
            tvCertId.setVisibility(View.VISIBLE);
        } else {
            tvCertId.setVisibility(View.GONE);
        }
        tvDetail.setText(info.getAlarmdetail());
    }

    /**
     * 监听自定义infowindow窗口的infocontents事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getLayoutInflater().inflate(R.layout.info_window_warning_marker, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs each activity lifecycle event forwarded to it to keep its rendering state.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
