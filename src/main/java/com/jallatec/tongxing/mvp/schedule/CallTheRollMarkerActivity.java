/*
 * Shows one vehicle's roll-call position on an AMap map. Once the map has loaded, it asks the
 * presenter for a position query on the mobile number passed in the intent. It also draws the
 * building areas and planned routes from the passed RouteEntity, plus the railways the application
 * holds. Answers arrive through a push watcher that is registered only between onResume and
 * onPause. A matching successful answer replaces the marker, moves the camera and starts a reverse
 * geocode, whose address is then rendered into the info window. Area shapes are built on a pool
 * thread and posted to a Handler that adds them to the map.
 */
package com.jallatec.tongxing.mvp.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.RailwayAndRoute;
import com.jallatec.tongxing.entities.RouteEntity;
import com.jallatec.tongxing.entities.ScheduleCarState;
import com.jallatec.tongxing.mvp.homepage.presenter.IRelmPosPresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.RelmPosPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.view.IRelmPosView;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.utils.DisplayUtil;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.ThreadPoolManager;
import com.jallatec.tongxing.utils.Toa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object receives the callbacks from the map, the location client, the geocoder and the
 * presenter, so the fields below are shared by all of them.
 */
public class CallTheRollMarkerActivity extends BaseAppCompatActivity implements GeocodeSearch.OnGeocodeSearchListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, IRelmPosView, AMap.OnMapClickListener, LocationSource,
        AMapLocationListener,AMap.OnMapLoadedListener{

    private MapView mMapView;
    private AMap mAMap;
    private GeocodeSearch geocodeSearch;
    private IRelmPosPresenter mRelmPosPresenter;
    /**
     * The one vehicle marker. It is null until the first successful answer, and each later answer
     * adds a new one after removing the old one.
     */
    private Marker marker;
    /**
     * Written only by onRegeocodeSearched and never reset, and read by callTheRollRender each time
     * the info window is built.
     */
    private String regeocodeAddress;
    /**
     * Created in activate and destroyed and nulled in deactivate, so null means no location
     * request is running.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationClientOption;
    private LatLng mLatlng;
    /**
     * May be null, and callTheRollRender then hides the schedule rows.
     */
    private ScheduleCarState scheduleCarState;
    private RouteEntity route;
    /**
     * Identifies the vehicle. It goes into the request JSON and is used to filter pushed answers.
     */
    private String mobile;
    /**
     * Shown as the car id and used as the key for the local car-list lookup.
     */
    private String certid;
    /**
     * Filled in addBuildingAndRoute, dasher first and then building, and then read by the pool
     * thread.
     */
    private List<RouteEntity.BuildingBean> buildingAreaEntityList=new ArrayList<>();

    /**
     * Set once a vehicle marker is placed and never cleared. After that, a device location fix no
     * longer moves the camera.
     */
    private boolean isMarkerLocated=false;

    private PushWatcher watcher=new PushWatcher(){
        @Override
        public void onCallTheRollInfoReceived(CallTheRollInfo entity) {
            // Answers for other mobile numbers are ignored. While mobile is null, every answer is
            // ignored.
            if (mobile!=null&&mobile.equals(entity.getMOBILE())){
               // The old marker is removed before RESULT is checked, so an error answer also
               // clears it from the map.
               if (marker!=null){
                   marker.remove();
               }
               // Only RESULT "0" is handled as a position; any other value shows ERRDESC as a
               // toast.
               if ("0".equals(entity.getRESULT())){
                   double latitude = entity.getMARS_LAT();
                   double longitude = entity.getMARS_LON();
                   // The reverse geocode answers asynchronously. The info window opened by
                   // addOrUpdateMarker shows whatever regeocodeAddress held at that moment, and
                   // onRegeocodeSearched shows it again with the new address.
                   getAddress(latitude,longitude);
                   addOrUpdateMarker(entity);
               }else {
                   String erro = entity.getERRDESC();
                   Toa.showShort(CallTheRollMarkerActivity.this,erro);
               }
            }

        }
    };

    /**
     * These message codes tell handleMessage which kind of options object msg.obj holds.
     */
    private static final int ADD_CIRCLE=1;
    private static final int ADD_POLYGON=2;
    private static final int ADD_TEXT=3;

    /**
     * The Handler is created with the activity on the main thread, so shapes built on the pool
     * thread are added to the map on that thread; a message with any other code is ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ADD_CIRCLE:
                    CircleOptions circleOptions= (CircleOptions) msg.obj;
                    mAMap.addCircle(circleOptions);
                    break;
                case ADD_POLYGON:
                    PolygonOptions polygonOptions= (PolygonOptions) msg.obj;
                    mAMap.addPolygon(polygonOptions);
                    break;
                case ADD_TEXT:
                    TextOptions textOptions= (TextOptions) msg.obj;
                    mAMap.addText(textOptions);
                    break;
            }
        }
    };

    /**
     * Always adds a new marker, so the caller removes the previous one first. A successful answer
     * from the watcher is the only path that reaches this method.
     */
    private void addOrUpdateMarker(CallTheRollInfo entity) {
        LatLng latLng=new LatLng(entity.getMARS_LAT(),entity.getMARS_LON());
        // The centred anchor makes the icon turn about the vehicle's position. The rotation is 360
        // minus DIRECTION, so a DIRECTION of "90" gives 270. A null or non-numeric DIRECTION makes
        // parseFloat throw.
        MarkerOptions markerOptions=new MarkerOptions().anchor(0.5f,0.5f).position(latLng)
                .title("title").snippet("content").draggable(true)
                .rotateAngle(360-Float.parseFloat(entity.getDIRECTION()))
                .icon(BitmapDescriptorFactory.fromResource(ParChange.getDrawableByCarState(ParChange.getCarStateByPosQuery(entity))));
        marker=mAMap.addMarker(markerOptions);
        // Stores the answer on the marker so callTheRollRender can read it back when the window is
        // built.
        marker.setObject(entity);
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        // Stops a later device location fix from pulling the camera away from the vehicle.
        isMarkerLocated=true;
        // Opens the window right away, without waiting for a click.
        if (!marker.isInfoWindowShown()){
            marker.showInfoWindow();
        }
    }

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setContentView(R.layout.activity_call_the_roll_marker,title, MODE_BACK);
        // The activity serves as both the context and the view of the presenter.
        mRelmPosPresenter = new RelmPosPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mMapView= findViewById(R.id.mapview);
        // The MapView must get onCreate before getMap is called in setUpData.
        mMapView.onCreate(savedInstanceState);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The intent must carry extras; getExtras returns null otherwise, and getSerializable
        // would then throw.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        scheduleCarState = (ScheduleCarState) bundle.getSerializable("scheduleCarState");
        route = (RouteEntity) bundle.getSerializable("routeEntity");
        mobile = intent.getStringExtra("mobile");
        certid = intent.getStringExtra("certid");
        // The null check makes sure the map's listeners and UI settings are set only once.
        if (mAMap==null){
            mAMap=mMapView.getMap();
            setUpMap();
        }
    }
    /**
     * Registers this activity for marker, window, click, load and location-source callbacks. It
     * also turns off rotate and tilt gestures, and the marker icons are rotated on their own.
     */
    private void setUpMap() {
        mAMap.setOnMarkerClickListener(this);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnMapLoadedListener(this);
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        mAMap.getUiSettings().setRotateGesturesEnabled(false);//禁止手势旋转
        mAMap.getUiSettings().setTiltGesturesEnabled(false);//禁止手势俯仰角
        // With the location source set above, enabling the location layer makes the map call
        // activate.
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    /**
     * Runs on a pool thread and only builds option objects, leaving every map call to the handler.
     * Area type 1 is a circle around one point, type 2 is a rectangle from two corners, and any
     * other type is a polygon through all the points. Each area also gets a text label.
     */
    private void addBuildingArea(List<RouteEntity.BuildingBean> buildingArea){
        if (buildingArea.size()==0){
            return;
        }
        for (RouteEntity.BuildingBean area: buildingArea) {
            if (1==area.getAreaType()){
                String mars_Points = area.getMars_Points();
                // An area with no point string is skipped without any label.
                if (mars_Points!=null){
                    // The same E/N markers the polygon branch splits on: index 0 is skipped,
                    // longitude runs from 1 to the "N" and latitude from after it to the end. For
                    // example, "E116.3974280N39.9091900" gives longitude 116.3974280 and latitude
                    // 39.9091900.
                    int n = mars_Points.indexOf("N");
                    // LatLng takes latitude first, so the text after "N" comes before the text
                    // between "E" and "N".
                    LatLng circleLatLng=new LatLng(Double.parseDouble(mars_Points.substring(n+1)),Double.parseDouble(mars_Points.substring(1,n)));
                    CircleOptions circleOptions=new CircleOptions().center(circleLatLng).radius(area.getRadius())
                            .fillColor(getResources().getColor(R.color.building_color))
                            .strokeColor(getResources().getColor(R.color.building_stroke_color))
                            .strokeWidth(1);
                    Message msg=new Message();
                    msg.obj=circleOptions;
                    msg.what=ADD_CIRCLE;
                    handler.sendMessage(msg);
                    TextOptions textOptions=new TextOptions().text(area.getAreaName())
                            .fontSize(DisplayUtil.sp2px(this,14)).backgroundColor(getResources().getColor(R.color.building_describe_bg_color))
                            .fontColor(getResources().getColor(R.color.building_describe_font_color)).position(circleLatLng);
                    // The circle's label is placed at its centre.
                    sendText2Handler(textOptions);
                }
            }else {
                int areaType = area.getAreaType();
                List<LatLng> points=new ArrayList<>();
                String mars_Points = area.getMars_Points();
                if (mars_Points!=null){
                    // Splitting on "E" leaves an empty piece before the first marker, which is why
                    // the loop starts at 1. For example, "E116.1N39.2E116.5N39.6" yields the
                    // points (39.2,116.1) and (39.6,116.5).
                    String[] pointsArr = mars_Points.split("E");
                    for (int i=1;i<pointsArr.length;i++){
                        String[] lonLat = pointsArr[i].split("N");
                        points.add(new LatLng(Double.parseDouble(lonLat[1]),Double.parseDouble(lonLat[0])));
                    }
                    // Two opposite corners are turned into four. Tracing the example above gives
                    // (39.2,116.1), (39.2,116.5), (39.6,116.5) and (39.6,116.1). At least two
                    // points are needed here, or get(1) throws.
                    if (2==areaType){
                        LatLng latLng0 = points.get(0);
                        LatLng latLng1 = points.get(1);
                        points.clear();
                        points.add(latLng0);
                        points.add(new LatLng(latLng0.latitude,latLng1.longitude));
                        points.add(latLng1);
                        points.add(new LatLng(latLng1.latitude,latLng0.longitude));
                    }
                    PolygonOptions polygonOptions=new PolygonOptions().addAll(points)
                            .fillColor(getResources().getColor(R.color.building_color))
                            .strokeColor(getResources().getColor(R.color.building_stroke_color))
                            .strokeWidth(1);
                    Message msg=new Message();
                    msg.obj=polygonOptions;
                    msg.what=ADD_POLYGON;
                    handler.sendMessage(msg);
                    TextOptions textOptions=new TextOptions().fontSize(DisplayUtil.sp2px(this,14))
                            .backgroundColor(getResources().getColor(R.color.building_describe_bg_color))
                            .fontColor(getResources().getColor(R.color.building_describe_font_color))
                            .text(area.getAreaName()).position(points.get(0));
                    sendText2Handler(textOptions);
                }
            }
        }
    }

    /**
     * Posts the label for main-thread drawing in the same way the shapes are posted.
     */
    private void sendText2Handler(TextOptions textOptions){
        Message msg=new Message();
        msg.obj=textOptions;
        msg.what=ADD_TEXT;
        handler.sendMessage(msg);
    }

    // 逆地址编码
    public void getAddress(double latitude,double longitude){
        // Asks for the address within 200 metres of the point, in AMap coordinates. The answer
        // comes back in onRegeocodeSearched.
        LatLonPoint latLonPoint=new LatLonPoint(latitude,longitude);
        RegeocodeQuery mgeocodeQuery=new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(mgeocodeQuery);
    }


    /**
     * Returning true consumes the click, so the map's default click handling does not run; the
     * window is opened explicitly instead.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        return true;
    }

    /**
     * Because this method never returns null, the map uses this view. getInfoContents builds the
     * same view but is consulted only when getInfoWindow returns null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on every call, so each showInfoWindow renders the current
        // answer and address.
        View infoWindow=LayoutInflater.from(this).inflate(R.layout.info_window_last_position_marker,null);
        callTheRollRender(marker,infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent=LayoutInflater.from(this).inflate(R.layout.info_window_last_position_marker,null);
        callTheRollRender(marker,infoContent);
        return infoContent;
    }

    private void callTheRollRender(Marker marker, View view) {
        // The cast relies on addOrUpdateMarker being the only place that sets a marker object.
        CallTheRollInfo entity= (CallTheRollInfo) marker.getObject();
        TextView tv_carid= view.findViewById(R.id.tv_carid);
        TextView tv_mileage= view.findViewById(R.id.tv_mileage);
        TextView tv_fuel= view.findViewById(R.id.tv_fuel);
        TextView tv_current_speed= view.findViewById(R.id.tv_current_speed);
        TextView tv_reported_time= view.findViewById(R.id.tv_reported_time);
        TextView tv_state= view.findViewById(R.id.tv_state);
        TextView tv_position_state= view.findViewById(R.id.tv_position_state);
        TextView tv_position= view.findViewById(R.id.tv_address);
        TextView tv_surplus_distance= view.findViewById(R.id.tv_surplus_distance);
        TextView tv_construction_site= view.findViewById(R.id.tv_construction_site);
        TextView tv_project_part= view.findViewById(R.id.tv_project_part);
        TextView tv_plan_time= view.findViewById(R.id.tv_plan_time);
        TextView tv_alarm_desc= view.findViewById(R.id.tv_alarm_desc);
        // The self id from the local car list is appended in parentheses, so certid "A1" with self
        // id "7" shows as "A1(7)".
        if (!TextUtils.isEmpty(certid)){
            tv_carid.setText(certid);
            String selfId = CarListEntitiesController.queryByCarid(certid).getSelfId();
            if (!TextUtils.isEmpty(selfId)){
                tv_carid.setText(certid+"("+selfId+")");
            }
        }
        // An empty value still shows the label with nothing after it, whereas the later rows are
        // hidden instead.
        if (!TextUtils.isEmpty(entity.getMILE())){
            tv_mileage.setText("里程数："+entity.getMILE()+" km");
        }else {
            tv_mileage.setText("里程数：");
        }
        if (!TextUtils.isEmpty(entity.getOIL())){
            tv_fuel.setText("油表数："+entity.getOIL()+" L");
        }else {
            tv_fuel.setText("油表数：");
        }
        // 设置状态
        String accflag = entity.getACCFLAG();
        String positionresult = entity.getPOSITIONRESULT();
        String beaterstatus = entity.getBEATERSTATUS();
        // Joins the ACC, positioning and mixer states as ParChange maps them, separated by "|".
        tv_state.setText("状态："+ParChange.getAccState(accflag)+"|"+
                ParChange.getPosBackPosState(positionresult)+"|"+ParChange.getStirState(beaterstatus));

        if (!TextUtils.isEmpty(entity.getPOSSTATUS())){
            tv_position_state.setText("位置状态："+ParChange.getCarStates(entity.getPOSSTATUS()));
        }else {
            tv_position_state.setText("位置状态：");
        }
        if (!TextUtils.isEmpty(entity.getSPEED())){
            tv_current_speed.setText("速度："+entity.getSPEED()+" km/h");
        }else {
            tv_current_speed.setText("速度：");
        }
        if (!TextUtils.isEmpty(entity.getUNDRIVER_DIST())){
            tv_surplus_distance.setVisibility(View.VISIBLE);
            tv_surplus_distance.setText("剩余距离："+entity.getUNDRIVER_DIST()+" km");
        }else {
            // INVISIBLE keeps this row's space in the layout, while the other optional rows use
            // GONE and collapse.
            tv_surplus_distance.setVisibility(View.INVISIBLE);
        }
        // The schedule rows come from the intent extras rather than from the answer, and all three
        // are hidden when no schedule state was passed.
        if (scheduleCarState!=null){
            if (!TextUtils.isEmpty(scheduleCarState.getBuilding_Name())){
                tv_construction_site.setVisibility(View.VISIBLE);
                tv_construction_site.setText("工地名称："+scheduleCarState.getBuilding_Name());
            }else {
                tv_construction_site.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(scheduleCarState.getProjectPart())){
                tv_project_part.setVisibility(View.VISIBLE);
                tv_project_part.setText("施工部位："+scheduleCarState.getProjectPart());
            }else {
                tv_project_part.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(scheduleCarState.getPlanTime())){
                tv_plan_time.setVisibility(View.VISIBLE);
                tv_plan_time.setText("计划时间："+scheduleCarState.getPlanTime());
            }else {
                tv_plan_time.setVisibility(View.GONE);
            }
        }else {
            tv_construction_site.setVisibility(View.GONE);
            tv_project_part.setVisibility(View.GONE);
            tv_plan_time.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entity.getTIME())){
            tv_reported_time.setVisibility(View.VISIBLE);
            tv_reported_time.setText("定位时间："+entity.getTIME());
        }else {
            tv_reported_time.setVisibility(View.GONE);
        }
        // The address row stays hidden until a reverse geocode has succeeded.
        if (!TextUtils.isEmpty(regeocodeAddress)){
            tv_position.setVisibility(View.VISIBLE);
            tv_position.setText(regeocodeAddress);
        }else{
            tv_position.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entity.getALARMDESC())){
            tv_alarm_desc.setVisibility(View.VISIBLE);
            tv_alarm_desc.setText("报警信息："+entity.getALARMDESC());
        }else{
            tv_alarm_desc.setVisibility(View.GONE);
        }

    }

    @Override
    public Map<String, String> getCallTheRollReqPar() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("TRANSFLAG","10");
            jsonObject.put("FUNCODE","POSQUERY");
            jsonObject.put("OPERID",CustomApplication.getAccountConfig().getAccount());
            jsonObject.put("SUBCODE","0");
            jsonObject.put("MOBILE",mobile);
            Map<String,String> map=new HashMap<>();
            map.put("jsonData",jsonObject.toString());
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Nothing is drawn here, since the position arrives later through the push watcher.
     */
    @Override
    public void getCallTheRollSuccess() {

    }

    @Override
    public void showErroInfo(String erroInfo) {
        // Empty error texts are not shown.
        if (!TextUtils.isEmpty(erroInfo)){
            Toa.showShort(this,erroInfo);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is the AMap services success code. Any other code, or a result with no formatted
        // address, leaves the old address in place.
        if (rCode==1000){
            if (regeocodeResult!=null&&regeocodeResult.getRegeocodeAddress() != null && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                regeocodeAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                // An open info window is shown again so it takes up the address.
                if (marker!=null&&marker.isInfoWindowShown()){
                    marker.showInfoWindow();
                }
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Before the first answer there is no marker, so a map click does nothing.
        if (marker==null){
            return;
        }
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The null check keeps a second call from creating another client. High-accuracy mode with
        // once-location asks for a single fix, which arrives in onLocationChanged.
        if (mLocationClient==null){
            mLocationClient=new AMapLocationClient(this);
            mLocationClientOption=new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //只定位一次
            mLocationClientOption.setOnceLocation(true);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationClientOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The watcher is registered only while the screen is in the foreground, so answers pushed
        // while it is paused are not handled here.
        PushManager.getInstance(this).addObserver(watcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Pausing stops and discards the location client through deactivate.
        deactivate();
        PushManager.getInstance(this).removeObserver(watcher);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the markers and shapes before the MapView itself is destroyed.
        if (mAMap != null) {
            mAMap.clear();
        }
        mMapView.onDestroy();
        // After onPause has run deactivate, the client is already null and this check skips it.
        if (mLocationClient!=null){
            mLocationClient.onDestroy();//销毁定位客户端
        }

    }
    @Override
    public void deactivate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Nulling the client lets a later activate build a new one.
        mLocationClient = null;
    }
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means the fix is valid. The camera moves only while no vehicle marker
            // has been placed, and mLatlng is not read anywhere else.
            if (aMapLocation.getErrorCode() == 0) {
                if (!isMarkerLocated){
                    //当前实时定位点数据
                    mLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 15));
                }
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // The query is sent only after the map has loaded, so the answer's marker and the route
        // shapes are added to a ready map.
        mRelmPosPresenter.getCallTheRollInfo();
        addBuildingAndRoute();
    }

    private void addBuildingAndRoute() {
        // Without a route, nothing is drawn, including the railways.
        if (route==null){
            return;
        }
        List<RouteEntity.RouteBean> routeBean = route.getRoute();
        RouteEntity.BuildingBean dasher = route.getDasher();
        RouteEntity.BuildingBean building = route.getBuilding();
        if (dasher!=null){
            buildingAreaEntityList.add(dasher);
        }
        if (building!=null){
            buildingAreaEntityList.add(building);
        }
        // Area shapes are built on the pool thread, while the polylines below are added directly
        // on this thread.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                addBuildingArea(buildingAreaEntityList);
            }
        });
        if (routeBean!=null&&routeBean.size()>0){
            for (RouteEntity.RouteBean bean:routeBean) {
                List<RouteEntity.RouteBean.PointsBean> points = bean.getPoints();
                if (points!=null&&points.size()>0){
                    List<LatLng> pointList=new ArrayList<>();
                    for (RouteEntity.RouteBean.PointsBean pointsBean:points) {
                        // Route points come as strings, and a non-numeric value makes parseDouble
                        // throw.
                        LatLng point=new LatLng(Double.parseDouble(pointsBean.getLat()),Double.parseDouble(pointsBean.getLng()));
                        pointList.add(point);
                    }
                    mAMap.addPolyline(new PolylineOptions()
                            .addAll(pointList)
                            .width(10)
                            .color(Color.BLUE));
                }
            }
        }
        // Railways are drawn as dotted red lines, while route lines are solid blue and the same
        // width.
        List<RailwayAndRoute.RailwaysBean> railways = CustomApplication.getRailways();
        if (railways!=null&&railways.size()>0){
            for (RailwayAndRoute.RailwaysBean bean:railways) {
                List<RailwayAndRoute.RailwaysBean.PointsBeanX> points = bean.getPoints();
                if (points!=null&&points.size()>0){
                    List<LatLng> pointList=new ArrayList<>();
                    for (RailwayAndRoute.RailwaysBean.PointsBeanX pointsBeanX:points) {
                        LatLng point=new LatLng(pointsBeanX.getLat(),pointsBeanX.getLon());
                        pointList.add(point);
                    }
                    mAMap.addPolyline(new PolylineOptions()
                            .setDottedLine(true)
                            .addAll(pointList)
                            .width(10)
                            .color(Color.argb(255, 255, 48, 48)));
                }
            }
        }
    }
}
