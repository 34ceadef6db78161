/*
 * Shows live vehicle positions from push messages as rotated markers on an AMap map, plus an
 * optional construction area passed in the launch intent's "building" extra. The push watcher runs
 * only while the activity is resumed. For each message it records the vehicle's point, starts an
 * asynchronous reverse geocode, and then adds a marker for a new CERTID or moves the existing one.
 * Geocode results are stored per CERTID in regeocodeAddress, and allRender reads them when an info
 * window is built. The area is drawn once the map has loaded, the camera then animates to it, and
 * its name labels are shown only at zoom 15 or higher.
 */
package com.jallatec.tongxing.mvp.schedule;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Text;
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
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.mvp.schedule.presenter.GetLastPosPresenterImpl;
import com.jallatec.tongxing.mvp.schedule.presenter.IGetLastPosPresenter;
import com.jallatec.tongxing.mvp.schedule.view.IGetLastPosView;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.utils.DisplayUtil;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.Toa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未调度车辆位置地图
 */
public class UnScheduleMarkerActivity extends BaseAppCompatActivity implements GeocodeSearch.OnGeocodeSearchListener ,AMap.OnMapLoadedListener, AMap.OnMarkerClickListener ,AMap.InfoWindowAdapter,
        AMap.OnMapClickListener,IGetLastPosView,AMap.OnCameraChangeListener {
    /**
     * Receives onCreate in setUpView and the resume, pause, save and destroy calls from the
     * matching activity callbacks below.
     */
    private MapView mMapView;
    private AMap mAMap;
    private IGetLastPosPresenter mGetLastPosPresenter;

    /**
     * CERTIDs that already have a marker; the watcher checks it to choose between adding a marker
     * and moving one.
     */
    private List<String> caridList = new ArrayList<>();
    /**
     * Markers in creation order, each holding its latest CarPosMsg as its object;
     * updateMarkerPosition scans the whole list.
     */
    private List<Marker> markerList = new ArrayList<>();
    private GeocodeSearch geocodeSearch;
    /**
     * Last clicked marker, so onMapClick knows whose info window to hide; null until the first
     * click.
     */
    private Marker currentMarker;
    /**
     * Latest point per CERTID; onRegeocodeSearched matches a result's query point against these
     * values to find which vehicles the address belongs to.
     */
    private HashMap<String,LatLonPoint> regeocodePoint = new HashMap<>();   //用于逆地址解析查询车辆实时地址
    /**
     * Address per CERTID; a vehicle has no entry until a reverse geocode for one of its points
     * succeeds.
     */
    private HashMap<String,String> regeocodeAddress = new HashMap<>();   //用于逆地址解析查询车辆实时地址
    /**
     * Read from the intent in onMapLoaded; stays null when the extra is absent, and then nothing
     * is drawn.
     */
    private BuildingAreaEntity entity;  // 施工区域实体
    /**
     * Set only for non-circle areas with a point string; onMapLoaded centres the camera on its
     * points.
     */
    private Polygon polygon;
    /**
     * Area name labels, kept so onCameraChangeFinish can show or hide them by zoom.
     */
    private List<Text> areaNameList = new ArrayList<>();

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_un_schedule_marker,getString(R.string.unschedule),MODE_BACK);
        mGetLastPosPresenter = new GetLastPosPresenterImpl(this,this);
        mGetLastPosPresenter.getPos();
    }

    /**绘制施工区域**/
    private void addArea(){
        // Type 1 is a circle, with one centre point and a radius; every other type is read as a
        // list of E/N points.
        if (1 == entity.getAreaType()){
            String mars_Points = this.entity.getMars_Points();
            if (mars_Points != null){
                // The circle's point string is "E<lon>N<lat>": the longitude runs from index 1 to
                // the "N", the latitude from after it to the end.
                int n = mars_Points.indexOf("N");
                LatLng center = new LatLng(Double.parseDouble(mars_Points.substring(n + 1)), Double.parseDouble(mars_Points.substring(1, n)));
                // The radius comes straight from the entity, and the label is placed at the
                // circle's centre.
                mAMap.addCircle(new CircleOptions().center(center)
                        .radius(this.entity.getRadius())
                        .fillColor(getResources().getColor(R.color.building_color))
                        .strokeColor(getResources().getColor(R.color.building_stroke_color)) //边框颜色
                        .strokeWidth(4));
                Text text = mAMap.addText(new TextOptions().text(this.entity.getAreaName())
                        .fontSize(DisplayUtil.sp2px(this,16))
                        .fontColor(getResources().getColor(R.color.building_describe_font_color))
                        .backgroundColor(getResources().getColor(R.color.building_describe_bg_color))
                        .position(center));
                // Keeping the label lets onCameraChangeFinish hide it when zoomed out.
                areaNameList.add(text);
            }
        }else {
            int areaType = this.entity.getAreaType();
            List<LatLng> points = new ArrayList<>();
            // E经度N纬度E经度N纬度
            String mars_Points = entity.getMars_Points();
            if (mars_Points != null){
                // For "E116.1N39.2E116.3N39.4", splitting on "E" gives "", "116.1N39.2" and
                // "116.3N39.4". The loop starts at 1 to skip the empty text before the first E,
                // and each piece splits on "N" into longitude then latitude.
                String[] split = mars_Points.split("E");
                for (int i = 1; i < split.length; i++) {
                    String[] s = split[i].split("N");
                    points.add(new LatLng(Double.parseDouble(s[1]), Double.parseDouble(s[0])));
                }
                // 矩形区域只给出两个对角点，补齐四个顶点
                if (2 == areaType){
                    // Needs at least two parsed points. Corners (39.2,116.1) and (39.4,116.3)
                    // become (39.2,116.1), (39.2,116.3), (39.4,116.3), (39.4,116.1), which walks
                    // the outline in order so the edges never cross.
                    LatLng latLng1 = points.get(0);
                    LatLng latLng2 = points.get(1);
                    points.clear();
                    points.add(latLng1);
                    points.add(new LatLng(latLng1.latitude,latLng2.longitude));
                    points.add(latLng2);
                    points.add(new LatLng(latLng2.latitude,latLng1.longitude));
                }
                // The polygon is kept so onMapLoaded can centre on it.
                polygon = mAMap.addPolygon(new PolygonOptions().
                        addAll(points).fillColor(getResources().getColor(R.color.building_color))
                        .strokeColor(getResources().getColor(R.color.building_stroke_color))   //边框颜色
                        .strokeWidth(4));
                // The label is anchored at the first vertex, not at the middle of the shape.
                Text text = mAMap.addText(new TextOptions().text(this.entity.getAreaName())
                        .fontSize(DisplayUtil.sp2px(this,16))
                        .fontColor(getResources().getColor(R.color.building_describe_font_color))
                        .backgroundColor(getResources().getColor(R.color.building_describe_bg_color))
                        .position(points.get(0)));
                areaNameList.add(text);
            }

        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapview);
        // The map view must get onCreate with the saved state before getMap is used.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // The null check keeps the map from being fetched and its listeners bound more than once.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
            setUpMap();
        }
        // Reverse geocode results come back to onRegeocodeSearched on this activity.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {

    }

    private void setUpMap(){
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnMarkerClickListener(this);   // 绑定 Marker 被点击事件
        mAMap.setInfoWindowAdapter(this);// 绑定 InfoWindow 适配器
        mAMap.setOnMapClickListener(this);
        mAMap.setOnCameraChangeListener(this);
    }

    @Override
    public Map<String, String> getLastPosReqPar() {
        // Fixed function code and flag, with the current account as operator; the whole object is
        // sent as a string under "jsonData". Returns null only if building the JSON throws.
        JSONObject par = new JSONObject();
        try {
            par.put("FUNCODE","GETLASTPOS");
            par.put("TRANSFLAG", "10");
            par.put("OPERID",CustomApplication.getAccountConfig().getAccount());
            Map<String, String> backPar = new HashMap<>();
            backPar.put("jsonData",par.toString());
            return backPar;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void showErroInfo(String erroInfo) {
        // Null or empty messages are ignored, so no blank toast is shown.
        if (!TextUtils.isEmpty(erroInfo)){
            Toa.showShort(this,erroInfo);
        }
    }

    @Override
    public void onMapLoaded() {
        Bundle extras = getIntent().getExtras();
        // Null when the activity was started without a "building" extra; the map then keeps its
        // default camera.
        entity = (BuildingAreaEntity) extras.get("building");
        if (entity != null){
            addArea();
            if (1 == entity.getAreaType()){
                String mars_Points = entity.getMars_Points();
                // This repeats the parse used in addArea so the camera centres on the circle; a
                // circle without a point string, which addArea skips, leaves the camera.
                if (mars_Points != null){
                    int n = mars_Points.indexOf("N");
                    LatLng center = new LatLng(Double.parseDouble(mars_Points.substring(n + 1)), Double.parseDouble(mars_Points.substring(1, n)));
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                }
            }else {
                // For non-circle areas the polygon is null when the point string was missing, and
                // then the camera is not moved.
                if (polygon != null){
                    LatLng center = getCenterFromPolygon(polygon.getPoints());
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 15));
                }
            }
        }
    }

    /**
     * 根据各坐标点的经纬度范围取中心坐标
     * @return LatLng
     */
    private LatLng getCenterFromPolygon(List<LatLng> mygps) {
        // Latitudes go into x and longitudes into y. After sorting, the first and last entries are
        // the minimum and maximum, so the result is the centre of the bounding box, not the
        // centroid. The rectangle from lat 39.2 to 39.4 and lon 116.1 to 116.3 gives (39.3,
        // 116.2). Needs at least one point.
        List<Double> x = new ArrayList<Double>();
        List<Double> y = new ArrayList<Double>();
        for(LatLng gp :mygps){
            x.add(gp.latitude);
            y.add(gp.longitude);
        }
        // 数组排序
        sortListOfDoubleData(x);
        sortListOfDoubleData(y);
        double cx = (x.get(0) + x.get(x.size()-1)) / 2;
        double cy = (y.get(0) + y.get(y.size()-1)) / 2;
        return new LatLng(cx, cy);
    }

    /**
     * 数组排序
     * @param data Double集合
     */
    private void sortListOfDoubleData(List<Double> data){
        // The comparator maps Double.compareTo onto -1, 0 or 1, so the list ends up in ascending
        // order.
        Collections.sort(data, new Comparator<Double>() {
            @Override
            public int compare(Double lhs, Double rhs) {
                int compareTo = lhs.compareTo(rhs);
                if (compareTo > 0){
                    return 1;
                }else if(compareTo == 0){
                    return 0;
                }else {
                    return -1;
                }
            }
        });
    }

    /**
     * Added in onResume and removed in onPause and on the back navigation button, so messages are
     * handled only while the screen is in front.
     */
    private PushWatcher watcher = new PushWatcher() {
        @Override
        public void onMessageReceived(CarPosMsg data) {
            //存入车辆地址，用于逆地址解析
            regeocodePoint.put(data.getCERTID(),new LatLonPoint(data.getMLT(),data.getMLN()));
            // An address is requested for every message, so a moving vehicle's address keeps being
            // refreshed.
            getAddress(data.getMLT(),data.getMLN());
            // An empty list just means a new vehicle; the else branch handles both known and new
            // CERTIDs.
            if (caridList.size() <= 0){
                caridList.add(data.getCERTID());
                addMarker2Map(data);
            }else {
                if (caridList.contains(data.getCERTID())){    //已经存在的车辆
                    updateMarkerPosition(data);
                }else {
                    //新的车辆
                    caridList.add(data.getCERTID());
                    addMarker2Map(data);
                }
            }
        }
    };

    private void updateMarkerPosition(CarPosMsg data){
        // The marker takes the new message's position, heading, icon and payload; an open info
        // window is shown again so the adapter rebuilds it from the new message.
        for (Marker item:markerList) {
            // Matches on CERTID, so every marker holding this vehicle is updated.
            if (((CarPosMsg)item.getObject()).getCERTID().equals(data.getCERTID())){
                item.setPosition(new LatLng(data.getMLT(),data.getMLN()));
                // D is the heading in degrees as text, and the marker turns by 360 minus it: "90"
                // gives 270. Text that is not a number throws here.
                item.setRotateAngle(360-Float.parseFloat(data.getD()));
                item.setIcon(BitmapDescriptorFactory.fromResource(ParChange
                        .getDrawableByCarState(ParChange.getCarStateByPosBack(data))));
                // The new message replaces the old one, so allRender and onMarkerClick read the
                // latest data.
                item.setObject(data);
                // Showing the window again makes the adapter rebuild it from the new message.
                if (item.isInfoWindowShown()){
                    item.showInfoWindow();
                }
            }
        }
    }

    private void addMarker2Map(CarPosMsg data) {
        // Title and snippet are fixed; the window's content comes from getInfoWindow, which always
        // returns a view.
        MarkerOptions markerOption = new MarkerOptions()
                .anchor(0.5f,0.5f)  //设置锚点，配合旋转角度达到更大的效果
                .position(new LatLng(data.getMLT(),data.getMLN())) //位置必填
                .title("title").snippet("content")
                .draggable(true)
                //旋转角度，设置数据中方向需要补齐360度
                .rotateAngle(360-Float.parseFloat(data.getD()))
                .icon(BitmapDescriptorFactory.fromResource(ParChange
                        .getDrawableByCarState(ParChange.getCarStateByPosBack(data))));
        Marker mMarker = mAMap.addMarker(markerOption);
        // The message stored here is read later by updateMarkerPosition, onMarkerClick and
        // allRender.
        mMarker.setObject(data);    //存入Marker的车辆数据
        markerList.add(mMarker);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Registration starts here, so pushes that arrive while paused are not shown.
        PushManager.getInstance(this).addObserver(watcher);

    }
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        PushManager.getInstance(this).removeObserver(watcher);

    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 监听点击Marker 事件
     * return boolean 返回false表示点击marker时除了显示InfoWindow之外，默认动作也会被执行
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The geocode runs asynchronously, so a window opened now can lack the address until it is
        // built again, for example by the next position update.
        this.currentMarker = marker;
        CarPosMsg carPosMsg = (CarPosMsg)marker.getObject();
        getAddress(carPosMsg.getMLT(),carPosMsg.getMLN());
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on each call; getInfoContents renders the same layout the same
        // way.
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.info_window_last_position_marker,
                null);

        allRender(marker, infoWindow);
        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View infoContent = LayoutInflater.from(this).inflate(R.layout.info_window_last_position_marker,
                null);
        allRender(marker, infoContent);
        return infoContent;
    }
    /**
     * marker上弹出窗口内容填充
     * @param marker  Marker
     * @param view View
     */
    private void allRender(Marker marker, View view) {
        // The CarPosMsg stored by addMarker2Map or updateMarkerPosition.
        CarPosMsg data = (CarPosMsg) marker.getObject();
        String carid = data.getCERTID();
        TextView carNumber = view.findViewById(R.id.tv_carid);
        TextView selfNumber = view.findViewById(R.id.tv_selfid);
        TextView mileage = view.findViewById(R.id.tv_mileage);
        TextView oilTable = view.findViewById(R.id.tv_fuel);
        TextView currentSpeed = view.findViewById(R.id.tv_current_speed);
        TextView reportedTime = view.findViewById(R.id.tv_reported_time);
        TextView state = view.findViewById(R.id.tv_state);
        TextView posState = view.findViewById(R.id.tv_position_state);
        TextView address = view.findViewById(R.id.tv_address);
        TextView surplusDistance = view.findViewById(R.id.tv_surplus_distance);
        TextView constructionSite = view.findViewById(R.id.tv_construction_site);
        TextView projectPart = view.findViewById(R.id.tv_project_part);
        TextView planTime = view.findViewById(R.id.tv_plan_time);
        TextView alarmDescView = view.findViewById(R.id.tv_alarm_desc);
        if (!TextUtils.isEmpty(carid)){ //车牌号和自编号
            carNumber.setText("车牌号："+carid);
            // The self ID is looked up by plate number in the local car list.
            String selfId = CarListEntitiesController.queryByCarid(carid).getSelfId();
            if (!TextUtils.isEmpty(selfId)){
                selfNumber.setText("自编号："+selfId);
            }else {
                selfNumber.setText("自编号：");
            }
        }else {
            carNumber.setText("车牌号：");
            selfNumber.setText("自编号：");
        }


        if (!TextUtils.isEmpty(data.getML())){
            mileage.setText("里程数："+data.getML()+" 公里");
        }else {
            mileage.setText("里程数：");
        }

        if (!TextUtils.isEmpty(data.getOL())){
            oilTable.setText("油表数："+data.getOL() + " 升");
        }else {
            oilTable.setText("油表数：");
        }
        String af = data.getAF();
        String pr = data.getPR();
        String bs = data.getBS();
        // Ignition, positioning and mixer states are each converted by ParChange and joined with
        // "|".
        state.setText("状态："+ ParChange.getAccState(af)+"|"+ ParChange.getPosBackPosState(pr)+"|"+ParChange.getStirState(bs));
        if (!TextUtils.isEmpty(data.getPS())){
            posState.setText("位置状态：" + ParChange.getCarStates(data.getPS()));
        }else {
            posState.setText("位置状态：");
        }
        if (!TextUtils.isEmpty(data.getS())){
            currentSpeed.setText("速度："+data.getS() + " 公里/小时");
        }else {
            currentSpeed.setText("速度：");
        }
        // INVISIBLE keeps this row's space, while the other optional rows use GONE and collapse.
        if (!TextUtils.isEmpty(data.getUDRV_DIST())){
            surplusDistance.setVisibility(View.VISIBLE);
            surplusDistance.setText("剩余行驶距离："+data.getUDRV_DIST()+" 公里");
        }else {
            surplusDistance.setVisibility(View.INVISIBLE);
        }
        //施工部位
        constructionSite.setVisibility(View.GONE);
        projectPart.setVisibility(View.GONE);
        planTime.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(data.getT())){
            reportedTime.setVisibility(View.VISIBLE);
            reportedTime.setText("定位时间："+ data.getT());
        }else {
            reportedTime.setVisibility(View.GONE);
        }
        // The address row appears only once a reverse geocode for this CERTID has succeeded.
        if (!TextUtils.isEmpty(regeocodeAddress.get(carid))){
            address.setVisibility(View.VISIBLE);
            address.setText(regeocodeAddress.get(carid));
        }else {
            address.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getALM())){
            alarmDescView.setVisibility(View.VISIBLE);
            alarmDescView.setText("报警信息："+data.getALM());
        }else {
            alarmDescView.setVisibility(View.GONE);
        }
    }

    /**
     * 发起逆地理编码请求
     */
    public void getAddress(double mlt,double mln){
        // Searches within 200 metres of the point using AMap coordinates; the result arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mlt,mln), 200,GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * 地理编码回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * 点击地图时隐藏当前Marker的信息窗口
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // Nothing to hide before the first marker click.
        if (currentMarker == null ){
            return;
        }
        if (currentMarker.isInfoWindowShown()){
            currentMarker.hideInfoWindow();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Results with any other code are dropped, leaving earlier addresses in place.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The query point is compared with every vehicle's latest point, and each vehicle
                // whose point equals it gets the address. A vehicle that has reported a new point
                // since the request no longer matches and keeps its older address.
                LatLonPoint pointItem = result.getRegeocodeQuery().getPoint();
                for (Map.Entry<String, LatLonPoint> item :regeocodePoint.entrySet()) {
                    String key = item.getKey();
                    LatLonPoint value = item.getValue();
                    if (pointItem.equals(value)){
                        regeocodeAddress.put(key,result.getRegeocodeAddress().getFormatAddress());
                    }
                }
            }
        }
    }

    @Override
    protected void onNavigationBtnClicked() {
        super.onNavigationBtnClicked();
        // Stops pushes as soon as back navigation is pressed; onPause then removes the watcher
        // again.
        PushManager.getInstance(this).removeObserver(watcher);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        float zoom = cameraPosition.zoom;
        // The threshold equals the zoom onMapLoaded animates to, so labels are visible after the
        // first centring.
        if (zoom >= 15 ){
            for (Text item :areaNameList) {
                item.setVisible(true);
            }
        }else {
            for (Text item :areaNameList) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
}
