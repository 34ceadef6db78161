/*
 * Shows one alarm message, passed as the serialized "msg_info" extra, on an AMap map with a
 * vehicle marker and an info window. setUpContentView reads the message and works out mLatLng and
 * isShowMarker. setUpMap then uses these to decide whether to add a marker, and onMapLoaded moves
 * the camera to mLatLng. The activity's lifecycle callbacks pass the same events on to the
 * MapView.
 */
package com.jallatec.tongxing.mvp.msglist;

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
import com.jallatec.tongxing.entities.NotificationMsg;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.Toa;

public class MsgWarningMarkerActivity extends BaseAppCompatActivity implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {
    private AMap mAmap;
    private MapView mMapView;
    Marker marker;

    private LatLng mLatLng;
    private NotificationMsg info;
    private boolean isShowMarker;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_warning_marker, getString(R.string.warn_detail), MODE_BACK);
        info = (NotificationMsg) getIntent().getSerializableExtra("msg_info");
        // If either coordinate is missing, a fixed fallback point still gives the camera a target,
        // no marker is drawn and a toast says no position was found. A non-numeric coordinate
        // string makes parseDouble throw NumberFormatException.
        if (info.getMARS_LAT() != null && info.getMARS_LON() != null) {
            mLatLng = new LatLng(Double.parseDouble(info.getMARS_LAT()), Double.parseDouble(info.getMARS_LON()));
            isShowMarker = true;
        } else {
            isShowMarker = false;
            mLatLng= new LatLng(28.21, 113);
            Toa.showShort(this, "未查询到该车的位置信息");
        }

    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.map);
        // The MapView receives the saved state before getMap is called.
        mMapView.onCreate(savedInstanceState);
        // The null check makes setUpMap run at most once for this activity instance.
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
        mAmap.setOnMapClickListener(latLng -> {
            // No marker exists when the coordinates were missing or the vehicle is not in the
            // local car list.
            if (marker == null) return;
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
        });
        if (isShowMarker) {
            addMarker2map();
        }
    }

    private void addMarker2map() {
        // A marker is added only when the vehicle is in the local car list, because its car type
        // and the message's status pick the icon.
        CarListEntities entity = CarListEntitiesController.queryByCarid(info.getCERTID());
        if (entity != null) {
            MarkerOptions markerOption = new MarkerOptions().anchor(0.5f, 0.5f)
                    .position(mLatLng)
                    .title("title")
                    .snippet("content")
                    .rotateAngle(360 - Float.parseFloat(info.getDIRECTION()))
                    .icon(		BitmapDescriptorFactory.fromResource(ParChange.getDrawableByCarState
                            (ParChange.getCarStateByWarningInfo(info.getBEATERSTATUS(), entity.getCarType()))));
            marker = mAmap.addMarker(markerOption);
            marker.showInfoWindow();
        }
    }

    @Override
    public void onMapLoaded() {
        // Zoom level 15 around the alarm point, or around the fallback point when no coordinates
        // came in.
        mAmap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, 15));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning true marks the click as consumed, so the map's default marker handling is
        // skipped.
        return true;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Both adapter methods inflate the same layout and fill it through render.
        View infoWindow = getLayoutInflater().inflate(R.layout.info_window_warning_marker, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * The marker argument goes unused: every field comes from info, the one message this activity
     * shows.
     */
    private void render(Marker marker, View view) {
        TextView warnAddress = view.findViewById(R.id.tv_warn_address);
        TextView warnTime = view.findViewById(R.id.tv_warn_time);
        TextView warnSpeed = view.findViewById(R.id.tv_warn_speed);
        TextView warnCartid = view.findViewById(R.id.tv_warn_cert_id);
        TextView warnDetail = view.findViewById(R.id.tv_warn_detail);
        TextView warnType = view.findViewById(R.id.tv_warn_type);
        String certid;
        warnAddress.setText(info.getPOSDESC());
        warnTime.setText("报警时间：" + info.getTIME());
        warnSpeed.setText("车辆速度：" + info.getSPEED() + "  km/h");
        warnType.setText("报警类型：" + info.getSize());
        // The plate row shows "certid(selfid)" when the car list has a self id and the certid
        // alone when it does not; it is hidden when the message has no cert id.
        if (!TextUtils.isEmpty(certid = info.getCERTID())) {
            String selfid;
            if (!TextUtils.isEmpty(selfid = CarListEntitiesController.queryByCarid(certid).getSelfId()))
                warnCartid.setText("车牌号码：" + certid + "(" + selfid + ")");
            else
                warnCartid.setText("车牌号码：" + certid);
            warnCartid.setVisibility(View.VISIBLE);
        } else {
            warnCartid.setVisibility(View.GONE);
        }
        warnDetail.setText(info.getDETAIL());
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = getLayoutInflater().inflate(R.layout.info_window_warning_marker, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        mMapView.onSaveInstanceState(outState);//在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，
    }

    @Override
    protected void onDestroy() {
        super.onDestroy(); //在activity执行onDestroy时执行mMapView.ondestroy()，销毁地图
        if (mAmap != null) {
            // Clears the map's markers and overlays before the MapView is destroyed.
            mAmap.clear();
        }
        mMapView.onDestroy();
    }
}
