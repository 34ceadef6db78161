/*
 * Shows vehicles and site fences on an AMap map, with a draggable bottom sheet that lists the cars
 * of the chosen area and opens other screens. onCreateView restores the last camera target and
 * builds the presenters. onMapLoaded then registers the push watcher and asks for the areas, and
 * getBuildingSuccess fills the spinner. Picking an area sets areaID, draws its fences through the
 * Handler, rebuilds mCarList and places one marker per car. Live CarPosMsg pushes go through
 * addMarkerMap and roll-call replies through UpdateCallTheRollMarker; both keep one marker per
 * cert id in markerMap, whose object is a label Text that in turn holds the latest payload.
 */
package com.jallatec.tongxing.mvp.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.adapter.GroupIdList2Adapter;
import com.jallatec.tongxing.adapter.NumberCarAdapter;
import com.jallatec.tongxing.base.BaseFragment;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.db.controller.CarListGroupController;
import com.jallatec.tongxing.db.controller.NotificationMsgController;
import com.jallatec.tongxing.entities.AccountConfig;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.CarListGroup;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.entities.RailwayAndRoute;
import com.jallatec.tongxing.mvp.cartrack.presenter.CarTrackPresenterImpl;
import com.jallatec.tongxing.mvp.cartrack.view.ICarTrackView;
import com.jallatec.tongxing.mvp.departurecount.NewDepartureCountFilterActivity;
import com.jallatec.tongxing.mvp.disunloadcount.DisUnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.homepage.presenter.GetAllRoutePresenterImpl;
import com.jallatec.tongxing.mvp.homepage.presenter.GetBuildingPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.presenter.GetLastPosPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.presenter.IGetAllRoutePresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.IGetBuildingPresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.IGetLastPosPresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.IRelmPosPresenter;
import com.jallatec.tongxing.mvp.homepage.presenter.RelmPosPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.view.IGetAllRouteView;
import com.jallatec.tongxing.mvp.homepage.view.IGetBuildingView;
import com.jallatec.tongxing.mvp.homepage.view.IGetLastPosView;
import com.jallatec.tongxing.mvp.homepage.view.IRelmPosView;
import com.jallatec.tongxing.mvp.mileagecount.MileageCountFilterActivity;
import com.jallatec.tongxing.mvp.msglist.NewMsgActivity;
import com.jallatec.tongxing.mvp.schedule.NewScheduleParFragment;
import com.jallatec.tongxing.mvp.searchwarn.SearchWarnFilterActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceReplayActivity;
import com.jallatec.tongxing.mvp.tracereplay.TraceSelectCarActivity;
import com.jallatec.tongxing.mvp.unloadcount.UnloadCountFilterActivity;
import com.jallatec.tongxing.mvp.videoplay.VideoListPlayActivity;
import com.jallatec.tongxing.mvp.videoplay.VideoPlayFilterActivity;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.push.WebSocketConnectionManager;
import com.jallatec.tongxing.utils.DisplayUtil;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.PrefsUtil;
import com.jallatec.tongxing.utils.ThreadPoolManager;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.BottomSheetBehavior2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map, the location client, the bottom-sheet widgets and the presenters all call back into
 * this one object, so every field below is shared state between those callbacks. Map overlays are
 * changed on the thread that owns handler, and the pool-thread tasks reach the map only by posting
 * messages to it.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, LocationSource, AMap.OnMapLoadedListener, AMapLocationListener, AMap.OnMapClickListener, IRelmPosView, IGetBuildingView, AMap.OnCameraChangeListener, IGetLastPosView, IGetAllRouteView {

    private AMap mAMap;
    private MapView mMapView;
    /**
     * Created lazily in activate and nulled in deactivate; the locate button and onLocationChanged
     * use it, so they depend on activate having run first.
     */
    private AMapLocationClient mLocationClient;
    private LocationSource.OnLocationChangedListener mLocationChangedListener;
    private AMapLocationClientOption mLocationClientOption;
    /**
     * Holds the latest fix, whether it succeeded or not. The locate button reads its error info,
     * and onPause stores its coordinates and city.
     */
    private AMapLocation mAMapLocation;

    private TextView mSelectLicencePlate;
    private ImageView mSearchAll;
    /**
     * What codes for handler: ANIMATE_AMAP moves the camera to mLatlng, and the other three add a
     * text, circle or polygon from msg.obj and record it for clear.
     */
    private static final int ANIMATE_AMAP = 1;
    private static final int ADD_TEXT = 2;
    private static final int ADD_CIRCLE = 3;
    private static final int ADD_POLYGON = 4;
    /**
     * Request code that onActivityResult matches to pick up the car chosen in
     * NewSelectVehicalActivity.
     */
    private static final int REQUEST_SELECT_VEHICAL = 1000;

    /**
     * mLatlng is the target for every ANIMATE_AMAP message, and it is read when the message is
     * handled, so the last value written wins. mLocationLatLng is set only from successful
     * location fixes.
     */
    private LatLng mLatlng, mLocationLatLng;


    Spinner groupSpn;
    /**
     * Selected car text. Item clicks set it to "certId(selfId)" and the vehicle picker sets the
     * raw carid; a non-empty value only changes which branch onCallTheRollInfoReceived takes.
     */
    private String certid;
    /**
     * The marker drawn with the large icon. Each new selection calls hideMarker on the old one
     * before replacing it, so hideMarker must never run while this is null.
     */
    private Marker currentMarker;

    private NumberCarAdapter adapter;


    private IRelmPosPresenter mRelmPosPresenter;
    private IGetBuildingPresenter mGetBuildingPresenter;

    private ImageView imageLocate;
    /**
     * Toggle state of the locate button; a map touch also resets it to false.
     */
    private boolean mRefreshLocate = false;

    /**
     * One marker per cert id. Each marker's object is its label Text, and that Text's object is
     * the newest CarPosMsg or CallTheRollInfo, which the renderers, filters and icon code read
     * back by type.
     */
    private HashMap<String, Marker> markerMap = new HashMap<>();

    private HashMap<String, LatLonPoint> regeocodePoint = new HashMap<>();
    /**
     * Area labels, circles and polygons added by handler; clear removes them, and
     * onCameraChangeFinish toggles the labels by zoom.
     */
    private List<Text> areaNameList = new ArrayList<>();
    private List<Circle> circleList = new ArrayList<>();
    private List<Polygon> polygonList = new ArrayList<>();

    /**
     * Set in onMapLoaded so that onResume only re-adds the push watcher after the first
     * registration has happened there.
     */
    private boolean isMapLoaded = false;

    /**
     * Captured once when the fragment is built; sysid and account drive request bodies and push
     * filtering.
     */
    private AccountConfig config = CustomApplication.getAccountConfig();
    private WebSocketConnectionManager connManager = WebSocketConnectionManager.getInstance();

    /**
     * AREAID of the spinner choice, as a string. While empty, every marker is shown; once set,
     * only payloads with an equal AREAID are visible.
     */
    private String areaID;
    /**
     * This same list instance is handed to NumberCarAdapter, so it is always changed in place and
     * followed by a notify call rather than replaced.
     */
    private List<CarListEntities> mCarList = new ArrayList<>();

    /**
     * Filled once from the database in addBuildingArea; while it stays empty, each building
     * response re-centers the camera on the first mixing plant.
     */
    private List<BuildingAreaEntity> buildingAreaEntities;

    /**
     * Group tree loaded in the constructor, walked recursively by addCar to collect the cars of
     * all subgroups.
     */
    private List<CarListGroup> carListGroups = new ArrayList<>();
    private IGetLastPosPresenter mGetLastPosPresenter;
    private IGetAllRoutePresenter mGetAllRoutePresenter;

    /**
     * Lets the sysid "3" path move the camera to the first pushed car only once, while no area is
     * chosen.
     */
    private boolean isFirstPush;
    private PushWatcher watcher;

    /**
     * The constructor reads the car groups from the database and builds the push watcher. The
     * watcher is only registered later, in onMapLoaded and onResume, and it is removed in onPause.
     */
    public HomeFragment() {
        carListGroups.addAll(CarListGroupController.queryAll());
        isFirstPush = true;
        watcher = new PushWatcher() {
            @Override
            public void onMessageReceived(CarPosMsg msg) {
                // Filtering: when sysid is not "3", a push without an AREAID or with another
                // AREAID is dropped. When sysid is "3", the same filter applies only once an area
                // is chosen; before that, every push is kept and the first one zooms the camera to
                // level 8 at the car.
                if (!config.getSysid().equals("3")) {
                    if (TextUtils.isEmpty(msg.getAREAID())) {
                        return;
                    }
                    if (!msg.getAREAID().equals(areaID)) {
                        return;
                    }
                } else if (!TextUtils.isEmpty(areaID)) {
                    if (TextUtils.isEmpty(msg.getAREAID())) {
                        return;
                    }
                    if (!msg.getAREAID().equals(areaID)) {
                        return;
                    }
                } else if (isFirstPush) {
                    //首次收到推送时移动到该车辆位置
                    isFirstPush = false;
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(msg.getMLT(), msg.getMLN()), 8), 1000, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // The car row is found by mobile, and its cert id is written into the message, so
                // the markerMap key comes from the local car list rather than from the pushed
                // payload.
                CarListEntities carListEntities = CarListEntitiesController.queryByMobile(msg.getM());
                msg.setCERTID(carListEntities.getCertId());
                String mCertId = msg.getCERTID();
                regeocodePoint.put(mCertId, new LatLonPoint(msg.getMLT(), msg.getMLN()));
                // One state value drives both the small marker icon and the list row, using the
                // car type from the stored row.
                int carState = ParChange.getCarStateByPosBackQuerys(msg, carListEntities.getCarType());
                addMarkerMap(msg, carState);
                refreshCarState(carState, msg.getM());
                new Gson().toJson(msg);
            }

            // The state is computed before the result is checked, so refreshCarState runs even for
            // a failed reply. A RESULT of "0" updates the marker; any other value shows ERRDESC.
            // Both branches update the marker in the same way and differ only in the log line.
            @Override
            public void onCallTheRollInfoReceived(CallTheRollInfo info) {
                int carState = ParChange.getCarStateByPosQuerys(info, CarListEntitiesController.queryByMobile(info.getMOBILE()).getCarType());
                if (!TextUtils.isEmpty(certid)) {
                    if ("0".equals(info.getRESULT())) {
                        Logger.e("当前搅拌站id" + areaID + "点名车辆搅拌站ID" + info.getAREAID());
                        regeocodePoint.put(certid, new LatLonPoint(info.getMARS_LAT(), info.getMARS_LON()));
                        UpdateCallTheRollMarker(info, carState);
                    } else {
                        Toa.showShort(getContext(), info.getERRDESC());
                    }
                } else if ("0".equals(info.getRESULT())) {
                    regeocodePoint.put(info.getCERTID(), new LatLonPoint(info.getMARS_LAT(), info.getMARS_LON()));
                    UpdateCallTheRollMarker(info, carState);
                } else {
                    Toa.showShort(getContext(), info.getERRDESC());
                }
                refreshCarState(carState, info.getMOBILE());
            }
        };
        // This prefsUtil is the field that the spinner listener in getBuildingSuccess uses to save
        // the chosen index under key_title_select.
        prefsUtil = PrefsUtil.getInstance(getActivity());
    }

    /**
     * Linear search by mobile: only the first matching row gets the new state, and only that row
     * is redrawn. For example, with mobiles [a, b, c] and mobile b, index 1 is updated and
     * notifyItemChanged(1) runs; an unknown mobile changes nothing.
     */
    public void refreshCarState(int carState, String mobile) {
        for (int i = 0; i < mCarList.size(); i++) {
            if (mCarList.get(i).getMobile().equals(mobile)) {
                mCarList.get(i).setCarState(carState);
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Runs before the map loads, so mLatlng here is only the first camera target that onMapLoaded
     * animates to.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        PrefsUtil prefsUtil = PrefsUtil.getInstance(getContext());
        // Saved by onPause from the device fix and by getInitializeLatLng from an area center. If
        // either part is empty, the fixed fallback coordinates are used instead.
        String lats = prefsUtil.getString("key_lat");
        String lnts = prefsUtil.getString("key_lnt");

        String sysid = config.getSysid();
        if (TextUtils.isEmpty(lats) || TextUtils.isEmpty(lnts)) {
            mLatlng = new LatLng(28.21, 113.00);
        } else {
            mLatlng = new LatLng(Double.parseDouble(lats), Double.parseDouble(lnts));
        }
        // initView comes before the presenters are built, which works because its listeners read
        // mRelmPosPresenter only when clicked. The building presenter is skipped for sysid "3", so
        // onMapLoaded checks it for null.
        initView(rootView, savedInstanceState);
        mRelmPosPresenter = new RelmPosPresenterImpl(getContext(), this);
        if (!"3".equals(sysid))
            mGetBuildingPresenter = new GetBuildingPresenterImpl(getContext(), this);
        mGetLastPosPresenter = new GetLastPosPresenterImpl(getContext(), this);
        mGetAllRoutePresenter = new GetAllRoutePresenterImpl(getContext(), this);
        return rootView;
    }

    /**
     * 开启，关闭车辆跟踪
     *
     * @param carId
     * @param isTrack
     * @param funcode
     */
    public void carTrack(final String carId, final boolean isTrack, final String funcode) {
        // The cert id is turned into the car's mobile, because the request is addressed by MOBILE.
        // A throwaway CarTrackPresenterImpl then sends it; only errors reach the user, as a toast.
        CarListEntities carListEntities = CarListEntitiesController.queryByCarid(carId);
        final String mobile = carListEntities.getMobile();
        new CarTrackPresenterImpl(getContext(), new ICarTrackView() {
            @Override
            public Map<String, String> getCarReqPar() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("TRANSFLAG", "10");
                    jsonObject.put("OPERID", config.getAccount());
                    jsonObject.put("SUBCODE", 0);
                    jsonObject.put("MOBILE", mobile);
                    // Starting or refreshing tracking (MONSET, MONUPDATE) adds EMPHASES, TOTAL and
                    // INTERVAL; cancelling (MONCANCEL) sends only the FUNCODE. The whole JSON goes
                    // in one "jsonData" form field, and a JSONException makes the method return
                    // null.
                    if (isTrack) {
                        jsonObject.put("EMPHASES", 1);
                        jsonObject.put("FUNCODE", funcode);
                        jsonObject.put("TOTAL", "2");
                        jsonObject.put("INTERVAL", "10");
                    } else {
                        jsonObject.put("FUNCODE", funcode);
                    }
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("jsonData", jsonObject.toString());
                    return stringMap;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void Success() {

            }

            @Override
            public void showErroInfo(String error) {
                if (!TextUtils.isEmpty(error))
                    Toa.showShort(getActivity(), error);
            }

            @Override
            public void relogin() {

            }
        }).getCarInfo();

    }

    /**
     * 定位
     *
     * @param mobile
     * @param carId
     */
    public void GetPos(final String mobile, final String carId) {

        // The camera moves to the car's existing marker first, if there is one, and then a
        // separate POSQUERY request goes out for the given mobile. carId is used only for that
        // camera move, and the one-off view's success callback does nothing.
        toMarker(carId);
        new RelmPosPresenterImpl(getContext(), new IRelmPosView() {
            @Override
            public Map<String, String> getCallTheRollReqPar() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("TRANSFLAG", "10");
                    jsonObject.put("FUNCODE", "POSQUERY");
                    jsonObject.put("OPERID", CustomApplication.getAccountConfig().getAccount());
                    jsonObject.put("SUBCODE", "0");
                    jsonObject.put("MOBILE", mobile);
                    Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("jsonData", jsonObject.toString());
                    return stringMap;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            public void getCallTheRollSuccess() {

            }

            @Override
            public void showErroInfo(String error) {
                if (!TextUtils.isEmpty(error))
                    Toa.showShort(getActivity(), error);
            }

            @Override
            public void relogin() {

            }
        }).getCallTheRollInfo();
    }

    /**
     * For area type 1, mars_points is "E<lon>N<lat>": longitude from character 1 to the "N",
     * latitude after it. Other types use the "E<lon>N<lat>" pieces parsed below. The result is also saved as the start position used by
     * the next onCreateView.
     */
    private LatLng getInitializeLatLng(BuildingAreaEntity bae) {
        int areaType = bae.getAreaType();
        LatLng latlng;
        PrefsUtil prefsUtil = PrefsUtil.getInstance(getContext());
        if (1 == areaType) {
            String mars_points = bae.getMars_Points();
            int n = mars_points.indexOf("N");
            String lat = mars_points.substring(n + 1);
            String lon = mars_points.substring(1, n);
            latlng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
        } else {
            List<LatLng> list = new ArrayList<>();
            String mars_points = bae.getMars_Points();
            // The "E" split leaves an empty first piece, which is why the loop starts at index 1.
            // For example, "E113.1N28.2E113.3N28.4" gives ["", "113.1N28.2", "113.3N28.4"], and
            // each piece splits on "N" into longitude then latitude.
            String[] split = mars_points.split("E");
            for (int i = 1; i < split.length; i++) {
                String point = split[i];
                String[] split1 = point.split("N");
                LatLng latLng = new LatLng(Double.parseDouble(split1[1]), Double.parseDouble(split1[0]));
                list.add(latLng);
            }

            // The result is the center of the bounding box, not the area's centroid.
            latlng = getCenterFromPolygon(list);


        }
        prefsUtil.saveString("key_lat", latlng.latitude + "");
        prefsUtil.saveString("key_lnt", latlng.longitude + "");
        return latlng;
    }

    /**
     * Collects the latitudes and longitudes separately, sorts each, and averages the smallest and
     * largest. For example, (28.0,113.0), (28.4,113.6) and (28.2,113.2) give (28.2, 113.3). An
     * empty list throws IndexOutOfBoundsException at get(0).
     */
    private LatLng getCenterFromPolygon(List<LatLng> pointsData) {
        List<Double> lats = new ArrayList<>();
        List<Double> lngs = new ArrayList<>();
        for (LatLng ld : pointsData) {
            lats.add(ld.latitude);
            lngs.add(ld.longitude);
        }
        sortListOfDoubleData(lats);
        sortListOfDoubleData(lngs);
        LatLng centerPoint = new LatLng(((lats.get(0) + lats.get(lats.size() - 1)) / 2), ((lngs.get(0) + lngs.get(lngs.size() - 1)) / 2));
        return centerPoint;
    }

    private void sortListOfDoubleData(List<Double> doubleData) {
        // Ascending order; the comparator only narrows Double.compareTo to -1, 0 or 1.
        Collections.sort(doubleData, new Comparator<Double>() {
            @Override
            public int compare(Double lat1, Double lat2) {
                int i = lat1.compareTo(lat2);
                if (i > 0) return 1;
                else if (i == 0) return 0;
                else return -1;
            }
        });
    }

    /**
     * 初始化添加车辆数据
     */
    private void initAdd() {
        // Places a marker for every car now in mCarList, built from the stored row. Empty
        // longitude, latitude and direction become "0", because Double.valueOf and the
        // Float.parseFloat in getMarkerOptions would throw on "". The stored car state is passed
        // on unchanged.
        for (int i = 0; i < mCarList.size(); i++) {
            CarListEntities carList = mCarList.get(i);
            String mars_lon = carList.getMars_lon();
            String mars_lat = carList.getMars_lat();
            String direction = carList.getDirection();
            if (mars_lon.equals("")) {
                mars_lon = "0";
            }

            if (mars_lat.equals("")) {
                mars_lat = "0";
            }
            if (direction.equals("")) {
                direction = "0";
            }
            regeocodePoint.put(carList.getCertId(), new LatLonPoint(Double.valueOf(mars_lat), Double.valueOf(mars_lon)));
            addMarkerMap(new CarPosMsg(carList.getMobile(), carList.getMars_loctime(), Double.valueOf(mars_lon), Double.valueOf(mars_lat), carList.getSpeed(), direction, carList.getHeight(),
                    carList.getRecorder_speed(), carList.getLast_total_mile(), carList.getBeaterStatus(), carList.getCarryflag(), carList.getAccFlag(), carList.getOil(), carList.getGprsStatus(), carList.getPosStatus(),
                    carList.getCertId(), carList.getCarType() + "", carList.getFirstUnload_Time(), carList.getAreaId()), carList.getCarState());
        }
    }

    private void initView(View rootView, Bundle savedInstanceState) {
        mMapView = rootView.findViewById(R.id.home_mapview);
        // MapView.onCreate must get the saved state before initAmap calls getMap on the same view.
        mMapView.onCreate(savedInstanceState);

        CardView iv_locate = rootView.findViewById(R.id.iv_locate);
        imageLocate = rootView.findViewById(R.id.image_loacte);
        // The first press starts location, jumps to the last known fix if there is one, or toasts
        // the error of the latest fix, and shows the active icon. The second press only restores
        // the idle icon. The fix itself arrives later in onLocationChanged.
        iv_locate.setOnClickListener(view -> {
            if (!mRefreshLocate) {
                mRefreshLocate = true;
                mLocationClient.startLocation();
                AMapLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
                if (mAMap != null && lastKnownLocation != null)
                    mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude())));
                else {
                    if (mAMapLocation != null)
                        Toa.showShort(getContext(), "定位失败," + mAMapLocation.getErrorInfo());
                }
                imageLocate.setBackground(getResources().getDrawable(R.mipmap.locate));
            } else {
                imageLocate.setBackground(getResources().getDrawable(R.mipmap.locate1));
                mRefreshLocate = false;
            }
        });

        CardView iv_traffic = rootView.findViewById(R.id.iv_traffic);
        ImageView home_traffic_image = rootView.findViewById(R.id.home_traffic_image);
        // Toggles AMap's live traffic layer and swaps the icon to match the new state.
        iv_traffic.setOnClickListener(view -> {
            if (mAMap.isTrafficEnabled()) {
                mAMap.setTrafficEnabled(false);
                home_traffic_image.setBackgroundResource(R.mipmap.new_traffic_none);
                Toa.showShort("关闭实时路况");
            } else {
                mAMap.setTrafficEnabled(true);
                home_traffic_image.setBackgroundResource(R.mipmap.new_traffic_show);
                Toa.showShort("开启并更新实时路况");
            }
        });

        //一键搜索与车牌号选择
        mSearchAll = rootView.findViewById(R.id.tv_search_all);
        mSelectLicencePlate = rootView.findViewById(R.id.tv_select_licence_plate);
        mSearchAll.setOnClickListener(this);
        mSelectLicencePlate.setOnClickListener(this);

        initAmap();
        initBottomWindow(rootView);

        badge = rootView.findViewById(R.id.fragment_home_badge);
        changeMsgNotify();
    }

    /**
     * Sets up the bottom sheet, the car grid and the shortcut cards. The sheet peeks at 62dp, and
     * behavior.iHeight (200dp) is how far the floating panel relative_cv_tl may rise; the panel
     * starts already moved up by that amount.
     */
    public void initBottomWindow(View rootView) {
        ImageView new_msg = rootView.findViewById(R.id.new_msg);
        RelativeLayout relative_cv_tl = rootView.findViewById(R.id.relative_cv_tl);
        new_msg.setOnClickListener(v -> startActivity(new Intent(getActivity(), NewMsgActivity.class)));
        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nestedScrollView);
        BottomSheetBehavior2 behavior = BottomSheetBehavior2.from(nestedScrollView);

        int peekHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 62, getResources().getDisplayMetrics());
        behavior.iHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
        behavior.setPeekHeight(peekHeight);
        behavior.setHideable(false);
        behavior.setState(2);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Full display height in pixels, captured once and used by onStateChanged to cap the
        // sheet.
        int height = display.getHeight();
        relative_cv_tl.setTranslationY(-behavior.iHeight);

        behavior.setBottomSheetCallback(new BottomSheetBehavior2.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //底部面板高度不超过屏幕高度
                if (newState != BottomSheetBehavior2.STATE_DRAGGING) {
                    View child = bottomSheet;
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    if (child.getHeight() > height) {
                        params.height = height;
                        child.setLayoutParams(params);
                    }
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Positive offsets scale by the sheet height and negative ones by the peek height,
                // so translationY is in pixels. A negative value resets the map and the panel.
                // Otherwise each is moved only while the value stays within its limit, peek for
                // the map and iHeight for the panel. For example, with a 1000px sheet and offset
                // 0.1, both rise by 100px; past a limit the last value set stays and is not
                // clamped.
                int upValue = slideOffset >= 0 ? bottomSheet.getHeight() : behavior.getPeekHeight();
                float translationY = slideOffset * upValue;
                if (translationY < 0) {
                    mMapView.setTranslationY(0);
                    relative_cv_tl.setTranslationY(0);
                } else {
                    if (translationY <= behavior.getPeekHeight()) {
                        mMapView.setTranslationY(-translationY);
                    }

                    if (translationY <= behavior.iHeight) {
                        relative_cv_tl.setTranslationY(-translationY);

                    }
                }

            }
        });

        groupSpn = rootView.findViewById(R.id.groups_spn);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Two rows that scroll sideways over the shared mCarList.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new NumberCarAdapter(mCarList, getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NumberCarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NumberCarAdapter.ViewHolder holder, int position) {

                // The plate text is set before getCallTheRollInfo because the presenter builds its
                // request from getCallTheRollReqPar, which reads that text. After the request,
                // tracking is cancelled for every car that was checked.
                String certId = mCarList.get(position).getCertId();
                String selfId = mCarList.get(position).getSelfId();
                toMarker(certId);
                mSelectLicencePlate.setText(certId + "(" + selfId + ")");
                mRelmPosPresenter.getCallTheRollInfo();

                certid = certId + "(" + selfId + ")";

                for (int i = 0; i < mCarList.size(); i++) {
                    if (mCarList.get(i).isChecked()) {
                        mCarList.get(i).setChecked(false);
                        adapter.notifyItemChanged(i);
                        carTrack(mCarList.get(i).getCertId(), false, "MONCANCEL");
                    }
                }
            }

            @Override
            public void onLongClick(NumberCarAdapter.ViewHolder holder, int position) {
                // The long-pressed car is checked and tracked with MONSET, or refreshed with
                // MONUPDATE if it was already checked. Every other checked car is unchecked and
                // cancelled, so at most one car stays checked. Several rows may change, hence
                // notifyDataSetChanged; no position request is sent here.
                String certId = mCarList.get(position).getCertId();
                String selfId = mCarList.get(position).getSelfId();
                toMarker(certId);
                mSelectLicencePlate.setText(certId + "(" + selfId + ")");
                for (int i = 0; i < mCarList.size(); i++) {

                    if (i == position) {
                        if (mCarList.get(position).isChecked()) {
                            carTrack(mCarList.get(position).getCertId(), true, "MONUPDATE");
                        } else {
                            carTrack(mCarList.get(position).getCertId(), true, "MONSET");
                            mCarList.get(position).setChecked(true);
                        }
                    } else {
                        if (mCarList.get(i).isChecked()) {
                            mCarList.get(i).setChecked(false);
                            carTrack(mCarList.get(i).getCertId(), false, "MONCANCEL");
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        //更多功能
        TextView morefunction = rootView.findViewById(R.id.morefunction);
        // Opens the sheet fully so the shortcut cards below the car list become reachable.
        morefunction.setOnClickListener(v -> behavior.setState(BottomSheetBehavior2.STATE_EXPANDED));

        //轨迹查询
        CardView track_query_view = rootView.findViewById(R.id.track_query_view);
        track_query_view.setOnClickListener(v -> startActivity(new Intent(getActivity(), TraceSelectCarActivity.class)));

        //视频监控
        CardView video_surveillance_view = rootView.findViewById(R.id.video_surveillance_view);
        video_surveillance_view.setOnClickListener(v -> startActivity(new Intent(getActivity(), VideoPlayFilterActivity.class)));

        //报警记录
        CardView alarm_record_view = rootView.findViewById(R.id.alarm_record_view);
        alarm_record_view.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchWarnFilterActivity.class)));
        //里程统计
        CardView mileage_statistics_view = rootView.findViewById(R.id.mileage_statistics_view);
        mileage_statistics_view.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), MileageCountFilterActivity.class));
        });
        //运输趟次
        CardView transport_train_number_view = rootView.findViewById(R.id.transport_train_number_view);
        transport_train_number_view.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), NewDepartureCountFilterActivity.class));
        });
        //卸货统计
        CardView unloading_statistics_view = rootView.findViewById(R.id.unloading_statistics_view);
        unloading_statistics_view.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), UnloadCountFilterActivity.class));
        });
        //超时未卸货
        CardView time_out_not_unloaded_view = rootView.findViewById(R.id.time_out_not_unloaded_view);
        time_out_not_unloaded_view.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), DisUnloadCountFilterActivity.class));
        });
    }


    private ImageView badge;

    /**
     * Does nothing for a cert id without a marker. A pushed payload is shown at zoom 15 and a
     * roll-call payload at zoom 13, both over 1 second, and the info window is opened if it is
     * closed.
     */
    private void toMarker(String mCertId) {
        Marker marker = markerMap.get(mCertId);
        if (markerMap.get(mCertId) != null) {

            Text text = (Text) marker.getObject();
            if (text.getObject() instanceof CarPosMsg) {
                CarPosMsg po = (CarPosMsg) text.getObject();

                LatLng mPos = new LatLng(po.getMLT(), po.getMLN());


                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPos, 15), 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else if (text.getObject() instanceof CallTheRollInfo) {
                CallTheRollInfo relmPosInfo = (CallTheRollInfo) text.getObject();

                LatLng mPosLatLng = new LatLng(relmPosInfo.getMARS_LAT(), relmPosInfo.getMARS_LON());

                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mPosLatLng, 13), 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });


            }
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();

            }

        }
    }

    /**
     * Picks the label for a car: its selfId when the stored row has a non-empty one, otherwise the
     * cert id, and "" for an empty input. For example, cert id "X1" with selfId "07" gives "07";
     * with no selfId it gives "X1".
     */
    private String getRefreshSelfid(String mCertId){
        if (!TextUtils.isEmpty(mCertId)) {

            CarListEntities carListEntities = CarListEntitiesController.queryByCarid(mCertId);
            String mSelfId = carListEntities.getSelfId();
            //排除字符不为空
            if (!TextUtils.isEmpty(mSelfId)) {
                mCertId = mSelfId;
            }
        } else {
            mCertId = "";
        }
        return mCertId;
    }

    /**
     * Converts the marker position to screen pixels, moves it down by half the icon height plus
     * 3px, and converts back, so the label sits just under the icon. For example, with a 40px icon
     * at y=500, the label goes to y=523. The result depends on the current projection, which is
     * why onCameraChangeFinish recomputes it.
     */
    private LatLng getTextLatLng(MarkerOptions options, LatLng latLng) {
        float iconHeight = options.getIcon().getHeight();
        Projection projection = mAMap.getProjection();
        Point point1 = projection.toScreenLocation(latLng);

        return projection.fromScreenLocation(new Point(point1.x, (int) (point1.y + iconHeight / 2f) + 3));
    }

    /**
     * The direction is parsed as a float angle, and the icon is rotated by 360 minus it;
     * 90 gives 270. A non-numeric value throws NumberFormatException. isRelm picks the large icon,
     * otherwise the small one.
     */
    private MarkerOptions getMarkerOptions(LatLng latLng,String direction,int carState,boolean isRelm){
        // The icon is centered on the position so that rotation turns it about its middle; title
        // and snippet only make the marker able to show an info window, whose content comes from
        // the adapter set in initAmap.
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(latLng)
                .title("title")
                .snippet("content")
                .draggable(false)
                .rotateAngle(360 - Float.parseFloat(direction));

        if (!isRelm) {
            return markerOptions.icon(BitmapDescriptorFactory.fromResource(ParChange.getSmallByCarState(carState)));
        }else {
            return markerOptions.icon(BitmapDescriptorFactory.fromResource(ParChange.getDrawableByCarState(carState)));
        }
    }

    /**
     * Font size is given in sp and converted to pixels for the map; text and position come from
     * the caller.
     */
    private TextOptions getTextOptions(String mSelfId,int fontSize,LatLng textLatLng) {


        return new TextOptions()
                .text(mSelfId)
                .fontSize(DisplayUtil.sp2px(getContext(), fontSize))
                .backgroundColor(getContext().getResources().getColor(R.color.building_describe_bg_color))
                .fontColor(getContext().getResources().getColor(R.color.color_000000))
                .position(textLatLng)
                .align(16, 4);
    }

    /**
     * A marker and its label are always shown or hidden together so that no label is left without
     * its car.
     */
    private void setMarkerVisible(boolean visible,Marker marker,Text text){
        marker.setVisible(visible);
        text.setVisible(visible);
    }

    /**
     * 创建点标记
     *
     * @param cp
     */
    private void addMarkerMap(CarPosMsg cp, int carState) {

        // Pushed positions use the small icon. An existing marker is updated in place and slid
        // from its previous payload position to the new one. A new marker grows in over 1 second
        // and is registered in markerMap under the payload's CERTID.
        LatLng latlng = new LatLng(cp.getMLT(), cp.getMLN());

        MarkerOptions markerOptions = getMarkerOptions(latlng,cp.getD(),carState,false);

        String mCertId = cp.getCERTID();
        mCertId = getRefreshSelfid(mCertId);

        LatLng textLatLng = getTextLatLng(markerOptions, latlng);
        TextOptions textOptions = getTextOptions(mCertId,10,textLatLng);

        if (markerMap.get(cp.getCERTID()) != null) {
            List<LatLng> pointList = new ArrayList<>();

            Marker marker = markerMap.get(cp.getCERTID());
            Text text = (Text) marker.getObject();
            if (text.getObject() instanceof CarPosMsg) {
                CarPosMsg ps = (CarPosMsg) text.getObject();
                pointList.add(new LatLng(ps.getMLT(), ps.getMLN()));
                pointList.add(latlng);

            } else if (text.getObject() instanceof CallTheRollInfo) {
                CallTheRollInfo relmPosInfo = (CallTheRollInfo) text.getObject();
                pointList.add(new LatLng(relmPosInfo.getMARS_LAT(), relmPosInfo.getMARS_LON()));
                pointList.add(latlng);
            }
            // Replacing the options also puts back the small icon, even on the marker held in
            // currentMarker.
            marker.setMarkerOptions(markerOptions);
            text.setText(mCertId);
            text.setPosition(getTextLatLng(markerOptions, latlng));
            text.setObject(cp);
            marker.setObject(text);
            if (!TextUtils.isEmpty(areaID)) {
                // Filtered by the AREAID of the new payload, as a new marker is.
                setMarkerVisible(cp.getAREAID().equals(areaID),marker,text);
            } else {
                setMarkerVisible(true,marker,text);
            }

            // Calling showInfoWindow again redraws the open window from the new payload, and the
            // camera follows the car while its window is open.
            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow();

                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latlng), 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }

            // The path has exactly two points, the previous and the new position, and 1 is passed
            // as the total duration.
            markerMovingPoint(marker, pointList, 1);

        } else {
            Marker marker = mAMap.addMarker(markerOptions);
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setDuration(1000);
            marker.setAnimation(animation);
            marker.startAnimation();
            Text text = mAMap.addText(textOptions);
            text.setObject(cp);
            marker.setObject(text);

            if (!TextUtils.isEmpty(areaID)) {
                // A new marker gets the same area filter as an updated one, based on the payload's
                // AREAID.
                setMarkerVisible(cp.getAREAID().equals(areaID),marker,text);
            } else {
                setMarkerVisible(true,marker,text);
            }
            markerMap.put(cp.getCERTID(), marker);
        }
    }

    /**
     * Re-applies the area filter to every marker using the AREAID of its stored payload; the
     * spinner listener calls it after changing areaID. With an empty areaID, everything is shown.
     */
    public void selectMarker() {

        Set<Map.Entry<String, Marker>> entries = markerMap.entrySet();
        for (Map.Entry<String, Marker> entry : entries) {
            Marker marker = entry.getValue();
            Text text = (Text) marker.getObject();
            if (text.getObject() instanceof CarPosMsg) {
                CarPosMsg ps = (CarPosMsg) text.getObject();
                if (!TextUtils.isEmpty(areaID)) {
                    setMarkerVisible(ps.getAREAID().equals(areaID),marker,text);
                } else {
                    setMarkerVisible(true,marker,text);
                }
            } else if (text.getObject() instanceof CallTheRollInfo) {

                CallTheRollInfo relmPosInfo = (CallTheRollInfo) text.getObject();

                if (!TextUtils.isEmpty(areaID)) {
                    setMarkerVisible(relmPosInfo.getAREAID().equals(areaID),marker,text);
                } else {
                    setMarkerVisible(true,marker,text);
                }
            }
        }
    }

    /**
     * Removes every area label, circle and polygon from the map and empties the lists. It touches
     * map objects, so selectPainting posts it to handler instead of calling it from the pool
     * thread.
     */
    private void clear(){

        for (Text text : areaNameList) {
            text.remove();
        }

        areaNameList.clear();
        for (Circle circle : circleList) {
            circle.remove();
        }
        circleList.clear();

        for (Polygon polygon : polygonList) {
            polygon.remove();
        }
        polygonList.clear();
    }

    /**
     * Runs on a pool thread, one call at a time. It only builds options and posts them to the
     * Handler, the clearing of the earlier fences first. Entries with another group id or null
     * points are skipped.
     */
    private synchronized void selectPainting(List<BuildingAreaEntity> list, String groupId) {

        handler.post(this::clear);

        for (BuildingAreaEntity bae : list) {
            // The full area list is passed in, so this match on groupId is what picks the fences
            // of the chosen group.
            if (bae.getGroupId().equals(groupId)) {
                if (1 == bae.getAreaType()) {
                    String mars_points = bae.getMars_Points();
                    if (mars_points != null) {
                        // Same layout as in getInitializeLatLng: longitude from character 1 to
                        // the "N", latitude after it.
                        int n = mars_points.indexOf("N");
                        LatLng latLng = new LatLng(Double.parseDouble(mars_points.substring(n + 1)), Double.parseDouble(mars_points.substring(1, n)));

                        CircleOptions circleOptions = new CircleOptions()
                                .center(latLng)
                                .radius(bae.getRadius())
                                .fillColor(getContext().getResources().getColor(R.color.building_color))
                                .strokeColor(getContext().getResources().getColor(R.color.building_stroke_color))
                                .strokeWidth(1);
                        Message message = new Message();
                        message.obj = circleOptions;
                        message.what = ADD_CIRCLE;
                        handler.sendMessage(message);
                        TextOptions textOptions = new TextOptions()
                                .text(bae.getAreaName())
                                .fontSize(DisplayUtil.sp2px(getContext(), 14))
                                .backgroundColor(getContext().getResources().getColor(R.color.building_describe_bg_color))
                                .fontColor(getContext().getResources().getColor(R.color.building_describe_font_color))
                                .position(latLng);
                        sendText2Handler(textOptions);

                    }

                } else {
                    int areaType = bae.getAreaType();
                    List<LatLng> list1 = new ArrayList<>();
                    String mars_points = bae.getMars_Points();
                    if (mars_points != null) {
                        String[] split = mars_points.split("E");
                        for (int i = 1; i < split.length; i++) {
                            String point = split[i];
                            String[] split1 = point.split("N");
                            LatLng latLng = new LatLng(Double.parseDouble(split1[1]), Double.parseDouble(split1[0]));
                            list1.add(latLng);
                        }

                        // Type 2 stores only two opposite corners, and they are expanded into a
                        // rectangle. For example, (28.0,113.0) and (28.4,113.6) become
                        // (28.0,113.0), (28.0,113.6), (28.4,113.6), (28.4,113.0). Fewer than two
                        // points throws IndexOutOfBoundsException.
                        if (2 == areaType) {
                            LatLng latLng1 = list1.get(0);
                            LatLng latLng2 = list1.get(1);
                            list1.clear();
                            list1.add(latLng1);
                            list1.add(new LatLng(latLng1.latitude, latLng2.longitude));
                            list1.add(latLng2);
                            list1.add(new LatLng(latLng2.latitude, latLng1.longitude));
                        }

                        PolygonOptions polygonOptions = new PolygonOptions()
                                .addAll(list1)
                                .fillColor(getContext().getResources().getColor(R.color.building_color))
                                .strokeColor(getContext().getResources().getColor(R.color.building_stroke_color))
                                .strokeWidth(1);
                        Message message = new Message();
                        message.obj = polygonOptions;
                        message.what = ADD_POLYGON;
                        handler.sendMessage(message);

                        TextOptions textOptions = new TextOptions()
                                .fontSize(DisplayUtil.sp2px(getContext(), 14))
                                .backgroundColor(getContext().getResources().getColor(R.color.building_describe_bg_color))
                                .fontColor(getContext().getResources().getColor(R.color.building_describe_font_color))
                                .text(bae.getAreaName())
                                .position(list1.get(0));

                        sendText2Handler(textOptions);
                    }

                }

            }
        }
    }


    /**
     * Roll-call replies use the large icon, make this marker currentMarker and always pan the
     * camera to it. Unlike addMarkerMap, no area filter is applied here, so the replied car is
     * visible whatever the chosen area.
     */
    private void UpdateCallTheRollMarker(CallTheRollInfo relmPosInfo, int carState) {
        LatLng latLng = new LatLng(relmPosInfo.getMARS_LAT(), relmPosInfo.getMARS_LON());
        MarkerOptions markerOptions = getMarkerOptions(latLng,relmPosInfo.getDIRECTION(),carState,true);

        Logger.e("车辆图标状态" + carState);

        String mCertId = relmPosInfo.getCERTID();
        mCertId = getRefreshSelfid(mCertId);

        LatLng textLatLng = getTextLatLng(markerOptions, latLng);
        TextOptions textOptions = getTextOptions(mCertId,10,textLatLng);

        Logger.e("自编号" + mCertId);

        // For an existing marker, the previous payload of either type gives the start of the
        // two-point slide, and the new payload replaces it.
        if (markerMap.get(relmPosInfo.getCERTID()) != null) {
            List<LatLng> pointList = new ArrayList<>();

            Marker marker = markerMap.get(relmPosInfo.getCERTID());
            Text text = (Text) marker.getObject();
            //取出原有点记录
            if (text.getObject() instanceof CarPosMsg) {
                CarPosMsg ps = (CarPosMsg) text.getObject();
                pointList.add(new LatLng(ps.getMLT(), ps.getMLN()));
                pointList.add(latLng);

            } else if (text.getObject() instanceof CallTheRollInfo) {
                CallTheRollInfo poss = (CallTheRollInfo) text.getObject();
                pointList.add(new LatLng(poss.getMARS_LAT(), poss.getMARS_LON()));
                pointList.add(latLng);
            }

            marker.setMarkerOptions(markerOptions);
            text.setText(mCertId);
            text.setPosition(getTextLatLng(markerOptions, latLng));
            text.setObject(relmPosInfo);
            marker.setObject(text);

            if (marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }


            markerMovingPoint(marker, pointList, 1);


            // hideMarker needs a non-null currentMarker. It is skipped when that is this same
            // marker, which keeps the large icon set above.
            if (currentMarker != null && currentMarker != marker) {
                hideMarker();
            }
            currentMarker = marker;


        } else {
            Marker marker = mAMap.addMarker(markerOptions);

            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setDuration(1000);
            marker.setAnimation(animation);
            marker.startAnimation();
            Text text = mAMap.addText(textOptions);
            text.setObject(relmPosInfo);

            marker.setObject(text);
            markerMap.put(relmPosInfo.getCERTID(), marker);

            // A newly added marker becomes currentMarker, and the one before it, if any, goes back
            // to its small icon.
            if (currentMarker != null) {
                hideMarker();
            }
            currentMarker = marker;

        }

        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng), 1000, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initAmap() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        // Registering this fragment as location source and enabling my-location lets the map call
        // activate, where the location client is created.
        mAMap.setLocationSource(this);
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        mAMap.getUiSettings().setLogoBottomMargin(-100);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏按钮
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        mAMap.getUiSettings().setTiltGesturesEnabled(false);
        mAMap.setMyLocationEnabled(true);
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);


        // The previously selected marker is shrunk, and the clicked one opens its window and gets
        // the large icon for its payload's state. Here the state is computed without the car type,
        // unlike the push path. Returning true consumes the click, so the map's default marker
        // handling does not run.
        mAMap.setOnMarkerClickListener(marker -> {

            if (currentMarker != null) {

                hideMarker();
            }
            currentMarker = marker;
            marker.showInfoWindow();
            Text text = (Text) marker.getObject();
            if (text.getObject() instanceof CarPosMsg) {
                int carState = ParChange.getCarStateByPosBackQuery((CarPosMsg) text.getObject());
                int drawableId = ParChange.getDrawableByCarState(carState);

                marker.setIcon(BitmapDescriptorFactory.fromResource(drawableId));
            } else if (text.getObject() instanceof CallTheRollInfo) {
                int carState = ParChange.getCarStateByPosQuery((CallTheRollInfo) text.getObject());
                int drawableId = ParChange.getDrawableByCarState(carState);
                marker.setIcon(BitmapDescriptorFactory.fromResource(drawableId));
            }


            return true;
        });

        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A new view is inflated on every call and filled by the renderer that matches the
                // payload type; since getInfoWindow returns the whole window, getInfoContents is
                // not used.
                View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.info_window_new_marker, null);

                Text text = (Text) marker.getObject();

                if (text.getObject() instanceof CarPosMsg) {
                    allRender(marker, infoWindow);
                } else if (text.getObject() instanceof CallTheRollInfo) {
                    callTheRollRender(marker, infoWindow);
                }

                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnMapClickListener(this);
        mAMap.setOnCameraChangeListener(this);

        // Any touch on the map cancels the locate toggle, so the next press starts locating again.
        mAMap.setOnMapTouchListener(motionEvent -> {
            imageLocate.setBackground(getResources().getDrawable(R.mipmap.locate1));
            mRefreshLocate = false;
        });
    }

    /**
     * Puts the small icon back on currentMarker for its payload's state. It needs currentMarker to
     * be non-null, and it leaves the info window open; onMapClick closes it separately.
     */
    public void hideMarker() {
        Text text = (Text) currentMarker.getObject();
        if (text.getObject() instanceof CarPosMsg) {
            CarPosMsg p = (CarPosMsg) text.getObject();

            int carState = ParChange.getCarStateByPosBackQuery(p);
            currentMarker.setIcon(BitmapDescriptorFactory.fromResource(ParChange.getSmallByCarState(carState)));
        } else if (text.getObject() instanceof CallTheRollInfo) {
            CallTheRollInfo p = (CallTheRollInfo) text.getObject();
            int carState = ParChange.getCarStateByPosQuery(p);
            currentMarker.setIcon(BitmapDescriptorFactory.fromResource(ParChange.getSmallByCarState(carState)));
        }
    }

    /**
     * 位置提供者
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The client is created once and set to high accuracy but not started here; startLocation
        // is called only by the locate button.
        mLocationChangedListener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getContext());
            mLocationClientOption = new AMapLocationClientOption();
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationClientOption);
        }
    }

    @Override
    public void deactivate() {
        /*停止定位*/
        mLocationChangedListener = null;
        // The client is destroyed and nulled, so a later activate builds a new one.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every fix is stored, but only a successful one (error code 0) updates the blue dot and
        // moves the camera to zoom 15. Location then stops, so each locate press yields one camera
        // move.
        mAMapLocation = aMapLocation;
        if (mLocationChangedListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mLocationChangedListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                mLocationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                //停留在当前位置上
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLocationLatLng, 15));
                mLocationClient.stopLocation();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears every marker, restarts the WebSocket and empties the plate text. When the
            // 2-second spin ends, the last positions are requested and the camera returns to
            // mLatlng.
            case R.id.tv_search_all:
                //所有车辆跟踪
                RefreshMap();
                mSelectLicencePlate.setText("");
                groupSpn.setSelection(0);

                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSearchAll, "rotation", 0f, 720f);
                objectAnimator.setDuration(2000);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mGetLastPosPresenter.getLastPos();
                        handler.sendEmptyMessage(ANIMATE_AMAP);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                break;
            case R.id.tv_select_licence_plate:
                // The result comes back in onActivityResult under REQUEST_SELECT_VEHICAL.
                startActivityForResult(new Intent(getActivity(), NewSelectVehicalActivity.class), REQUEST_SELECT_VEHICAL);
                break;
            default:
                break;
        }
    }

    /**
     * Removes each marker and its label from the map and empties markerMap, so the next payload
     * for any car takes the new-marker path in addMarkerMap.
     */
    private void RefreshMap() {
        connManager.startWS();
        Set<Map.Entry<String, Marker>> entries = markerMap.entrySet();
        for (Map.Entry<String, Marker> entry : entries) {
            Marker marker = entry.getValue();
            marker.remove();
            Text text = (Text) marker.getObject();
            text.remove();
        }
        markerMap.clear();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //点击单个车辆跟踪
        if (requestCode == REQUEST_SELECT_VEHICAL) {
            if (resultCode == Activity.RESULT_OK) {
                // The plate is set to the bare carid before getCallTheRollInfo reads it, and only
                // afterwards extended to "carid(selfid)". getCertId accepts both forms. The result
                // is ignored unless it is RESULT_OK.
                String carid = data.getStringExtra("carid");
                String selfid = data.getStringExtra("selfid");

                certid = carid;
                mSelectLicencePlate.setText(certid);
                mRelmPosPresenter.getCallTheRollInfo();
                if (!TextUtils.isEmpty(selfid)) {
                    mSelectLicencePlate.setText(carid + "(" + selfid + ")");
                }
                toMarker(carid);
            }
        }
    }

    @Override
    public Map<String, String> getCallTheRollReqPar() {
        JSONObject jsonObject = new JSONObject();
        // The request is built from the plate text rather than from certid. For example,
        // "A123(07)" becomes "A123" through getCertId, and that car's mobile goes in MOBILE. Empty
        // text, or a car without a mobile, makes the method return null.
        String plateText = mSelectLicencePlate.getText().toString();
        String mobile = null;
        if (!TextUtils.isEmpty(plateText)) {
            CarListEntities carListEntities = CarListEntitiesController.queryByCarid(getCertId(plateText));
            mobile = carListEntities.getMobile();
        }


        if (TextUtils.isEmpty(mobile)) {
            return null;
        }

        try {
            jsonObject.put("TRANSFLAG", "10");
            jsonObject.put("FUNCODE", "POSQUERY");
            jsonObject.put("OPERID", config.getAccount());
            jsonObject.put("SUBCODE", "0");
            jsonObject.put("MOBILE", mobile);
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("jsonData", jsonObject.toString());
            return stringMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the text before the first "(", or the whole text when it has none. For example,
     * "A123(07)" gives "A123".
     */
    private String getCertId(String text) {
        String[] split = text.split("\\(");
        return split[0];
    }

    @Override
    public Map<String, String> getBuildingReqPar() {
        try {
            JSONArray filterArr = new JSONArray();
            JSONObject obj1 = new JSONObject();
            obj1.put("property", "operId");
            obj1.put("value", config.getAccount());
            JSONObject obj2 = new JSONObject();
            obj2.put("property", "groupId");
            obj2.put("value", config.getGroupid());
            filterArr.put(obj1).put(obj2);
            Map<String, String> map = new HashMap<>();
            map.put("limit", "1");
            map.put("start", "1");
            map.put("filter", filterArr.toString());
            return map;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Spinner getGroupSpn() {
        return groupSpn;
    }

    private PrefsUtil prefsUtil;


    @Override
    public void getBuildingSuccess(final List<BuildingAreaEntity> areaEntities) {

        // Only areas whose purpose is "0" go into the spinner, sorted by ascending areaId; a null
        // or empty response leaves the spinner empty.
        final List<BuildingAreaEntity> arealist = new ArrayList<>();

        if (areaEntities != null && areaEntities.size() > 0) {
            for (BuildingAreaEntity entity : areaEntities) {
                if ("0".equals(entity.getPurpose())) {
                    arealist.add(entity);
                }
            }
        }
        quickSort(arealist, 0, arealist.size() - 1);

        GroupIdList2Adapter adapter = new GroupIdList2Adapter(arealist, getActivity());
        groupSpn.setAdapter(adapter);
        groupSpn.setSelection(0);
        groupSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing an area first sets areaID and re-filters the existing markers, then
                // redraws the fences on a pool thread and moves the camera to the area center. It
                // then rebuilds mCarList from the whole group tree and places markers for the new
                // cars.
                prefsUtil.saveString("key_title_select", String.valueOf(i));
                areaID = String.valueOf(arealist.get(i).getAreaId());

                String groupId = arealist.get(i).getGroupId();
                Logger.e("搅拌站ID：" + arealist.get(i).getParentGroupId() + "组ID:" + groupId);
                selectMarker();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // The full response is passed, not arealist, so fences of other purposes
                        // in the same group are drawn too.
                        selectPainting(areaEntities, groupId);
                    }
                });

                //获取经纬度坐标位置，在地图上打点，并描点围栏
                mLatlng = getInitializeLatLng(arealist.get(i));
                handler.sendEmptyMessage(ANIMATE_AMAP);

                mCarList.clear();
                // Cars of the subgroups are added before the group's own cars, so the list starts
                // with subgroup cars in depth-first order.
                addCar(groupId);
                mCarList.addAll(CarListEntitiesController.queryByGroupId(groupId));


                for (int j = 0; j < mCarList.size(); j++) {
                    int stateByCarList = ParChange.getStateByCarList(mCarList.get(j));
                    mCarList.get(j).setCarState(stateByCarList);
                    // Each car gets the selected areaID, so the markers that initAdd builds from
                    // these rows pass the area filter in addMarkerMap.
                    mCarList.get(j).setAreaId(areaID);
                }

                HomeFragment.this.adapter.notifyDataSetChanged();
                //将车辆加入到地图中
                initAdd();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Trunk and branch lines are requested only when the key_display_route preference is true.
        if (mGetAllRoutePresenter != null && prefsUtil.getBoolean("key_display_route", false)) {
            //获取干线支线坐标位置
            mGetAllRoutePresenter.getRailwayAndRoute();
        }


        // Writing the areas to the database runs on the pool thread; the camera move it may
        // trigger goes through handler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                addBuildingArea(areaEntities);
            }
        });

        // The schedule fragment, if it is attached under that tag, gets the same filtered and
        // sorted area list for its own spinner.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("调度");
        if (fragment instanceof NewScheduleParFragment)
            ((NewScheduleParFragment) fragment).initSpn(arealist);
    }

    public void addCar(String groupId) {
        // Walks the group tree depth-first: for each group whose parent is groupId, its cars are
        // added and then its own children are visited. For example, if A has children B and C and
        // B has child D, the cars are added in the order B, D, C.
        for (int i = 0; i < carListGroups.size(); i++) {
            String carListGroupsParentId = carListGroups.get(i).getParentId();
            String carListGroupsId = carListGroups.get(i).getId();
            if (carListGroupsParentId.equals(groupId)) {
                List<CarListEntities> carListEntities = CarListEntitiesController.queryByGroupId(carListGroupsId);
                mCarList.addAll(carListEntities);
                addCar(carListGroupsId);
            }
        }
    }


    public void quickSort(List<BuildingAreaEntity> a, int low, int high) {
        // In-place quicksort by areaId that uses the first element as pivot. For example,
        // [5,2,8,1]: 2 stays, 1 swaps with 8 to give [5,2,1,8], then the pivot swaps to index 2,
        // giving [1,2,5,8], and both sides recurse. An empty list (high = -1) returns at once.
        if (low < high) {
            int pivot = a.get(low).getAreaId();
            int i = low;
            for (int j = i + 1; j <= high; j++) {
                if (a.get(j).getAreaId() < pivot) {
                    i = i + 1;
                    BuildingAreaEntity tmp = a.get(i);
                    a.set(i, a.get(j));
                    a.set(j, tmp);
                }
            }
            BuildingAreaEntity tp = a.get(low);
            a.set(low, a.get(i));
            a.set(i, tp);
            quickSort(a, low, i - 1);
            quickSort(a, i + 1, high);
        }
    }


    private void addBuildingArea(List<BuildingAreaEntity> areaEntities) {
        // Replaces the whole stored area table with this response. Only while buildingAreaEntities
        // is empty is the camera centered on the first mixing plant; mLatlng is set here and read
        // when handler runs ANIMATE_AMAP.
        save2Db(areaEntities);
        if (buildingAreaEntities == null || buildingAreaEntities.size() == 0) {
            buildingAreaEntities = BuildingAreaEntityController.queryMixingPlant();
            if (buildingAreaEntities != null && buildingAreaEntities.size() > 0) {
                mLatlng = getInitializeLatLng(buildingAreaEntities.get(0));
                handler.sendEmptyMessage(ANIMATE_AMAP);
            }
        }
    }

    private void sendText2Handler(TextOptions options) {
        // Sent as a message rather than added directly because callers run on the pool thread.
        Message message = new Message();
        message.obj = options;
        message.what = ADD_TEXT;
        handler.sendMessage(message);
    }

    private void save2Db(List<BuildingAreaEntity> areaEntities) {
        BuildingAreaEntityController.clearTable();
        BuildingAreaEntityController.addOrUpdate(areaEntities);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment. Every
     * map object added for the area fences, and every ANIMATE_AMAP move, runs in its
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case ANIMATE_AMAP:
                    mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 15));
                    break;
                case ADD_TEXT:
                    TextOptions options = (TextOptions) msg.obj;
                    Text text = mAMap.addText(options);
                    areaNameList.add(text);
                    break;
                case ADD_CIRCLE:
                    CircleOptions circleOptions = (CircleOptions) msg.obj;
                    Circle circle = mAMap.addCircle(circleOptions);
                    circleList.add(circle);
                    break;
                case ADD_POLYGON:
                    PolygonOptions polygonOptions = (PolygonOptions) msg.obj;
                    Polygon polygon = mAMap.addPolygon(polygonOptions);
                    polygonList.add(polygon);
                    break;
            }
        }
    };

    @Override
    public Map<String, String> getLastPosPar() {
        // Asks for the last position of every car the operator can see; the presenter calls this
        // when getLastPos runs after the search-all spin.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FUNCODE", "GETLASTPOS");
            jsonObject.put("TRANSFLAG", "10");
            jsonObject.put("OPERID", config.getAccount());
            Map<String, String> strings = new HashMap<>();
            strings.put("jsonData", jsonObject.toString());
            return strings;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void getCallTheRollSuccess() {

    }

    //干线支线
    @Override
    public void getRailwayAndRouteSuccess(RailwayAndRoute successDTO) {

        if (successDTO != null) {
            List<RailwayAndRoute.RailwaysBean> railways = successDTO.getRailways();//干线
            List<RailwayAndRoute.LinesBean> lines = successDTO.getLines();

            if (railways != null && railways.size() > 0) {
                CustomApplication.setRailways(railways);
                for (RailwayAndRoute.RailwaysBean lb : railways) {
                    List<RailwayAndRoute.RailwaysBean.PointsBeanX> points = lb.getPoints();
                    List<LatLng> mList = new ArrayList<>();
                    if (points != null && points.size() > 0) {
                        for (RailwayAndRoute.RailwaysBean.PointsBeanX pb : points) {
                            mList.add(new LatLng(pb.getLat(), pb.getLon()));
                        }
                        PolylineOptions dottedLine = new PolylineOptions().setDottedLine(true);//设置为虚线
                        mAMap.addPolyline(dottedLine.addAll(mList).width(10).color(Color.argb(255, 255, 48, 48)));
                    }
                }
            }

            if (lines != null && lines.size() > 0) {//支线

                for (RailwayAndRoute.LinesBean bean : lines) {
                    List<RailwayAndRoute.LinesBean.PointsBean> points = bean.getPoints();
                    List<LatLng> mList = new ArrayList<>();
                    if (points != null && points.size() > 0) {
                        for (RailwayAndRoute.LinesBean.PointsBean point : points) {
                            mList.add(new LatLng(point.getLat(), point.getLng()));
                        }
                        mAMap.addPolyline(new PolylineOptions()
                                .addAll(mList)
                                .width(10)
                                .color(ContextCompat.getColor(getActivity(), R.color.new_line_color)));
                    }
                }
            }
        }
    }

    @Override
    public void showErroInfo(String error) {
        if (!TextUtils.isEmpty(error))
            Toa.showShort(getContext(), error);
    }

    /**
     * 地图加载完毕
     */
    @Override
    public void onMapLoaded() {
        // Registration of the push watcher and the area request wait until the map has loaded,
        // because both end up adding markers and fences to it.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 15));
        PushManager.getInstance(getContext()).addObserver(watcher);
        if (mGetBuildingPresenter != null)
            mGetBuildingPresenter.getBuilding();
        isMapLoaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Matches the removeObserver in onPause, but before the first load it leaves registration
        // to onMapLoaded.
        if (isMapLoaded) {
            PushManager.getInstance(getContext()).addObserver(watcher);
        }

        changeMsgNotify();
    }

    public void changeMsgNotify() {
        // The badge is shown only while the account has at least one unread message; the count is
        // read again on every resume.
        long unreadNum = NotificationMsgController.queryUnreadNum(config.getAccount());
        if (unreadNum > 0) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // The last fix becomes the next start position in onCreateView. Removing the watcher stops
        // pushes from changing markers while the fragment is paused.
        if (mAMapLocation != null) {
            PrefsUtil.getInstance(getContext()).saveString("key_lat", mAMapLocation.getLatitude() + "");
            PrefsUtil.getInstance(getContext()).saveString("key_lnt", mAMapLocation.getLongitude() + "");
            PrefsUtil.getInstance(getContext()).saveString("key_city", mAMapLocation.getCity());
        }
        PushManager.getInstance(getContext()).removeObserver(watcher);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The map is cleared and destroyed, and the location client is released if activate
        // created one.
        if (mAMap != null)
            mAMap.clear();
        if (mMapView != null)
            mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }


    /**
     * Fills a freshly inflated window from a roll-call payload. Each optional field is shown only
     * when its text is non-empty, and the address arrives later from getAddress. The video icon
     * appears only when the car's camera ids contain "1", and the trace and video buttons carry
     * the cert id and selfId.
     */
    private void callTheRollRender(Marker marker, View view) {
        Text text = (Text) marker.getObject();
        final CallTheRollInfo relmPosInfo = (CallTheRollInfo) text.getObject();


        TextView carid = view.findViewById(R.id.tv_carid);
        TextView mileage = view.findViewById(R.id.tv_mileage);
        TextView fuel = view.findViewById(R.id.tv_fuel);
        TextView state = view.findViewById(R.id.tv_state);
        TextView positionState = view.findViewById(R.id.tv_position_state);
        TextView currentSpeed = view.findViewById(R.id.tv_current_speed);
        TextView surplusDistance = view.findViewById(R.id.tv_surplus_distance);
        TextView reportedTime = view.findViewById(R.id.tv_reported_time);
        TextView address = view.findViewById(R.id.tv_address);
        TextView tv_alarm_desc = view.findViewById(R.id.tv_alarm_desc);

        getAddress(relmPosInfo.getMARS_LAT(), relmPosInfo.getMARS_LON(), address);

        String certid = relmPosInfo.getCERTID();


        // The row is looked up before certid is checked for emptiness, and its selfId is used both
        // in the title and in the trace intent.
        CarListEntities mCarEntity = CarListEntitiesController.queryByCarid(certid);
        String mSelfId = mCarEntity.getSelfId();
        if (!TextUtils.isEmpty(certid)) {
            carid.setText(certid);
            //排除字符不为空
            if (!TextUtils.isEmpty(mSelfId)) {
                carid.setText(certid + "(" + mSelfId + ")");
            }
        } else {
            carid.setVisibility(View.GONE);
        }
        //里程
        if (!TextUtils.isEmpty(relmPosInfo.getMILE())) {
            mileage.setText("里程：" + relmPosInfo.getMILE() + " km");
        } else {
            mileage.setVisibility(View.GONE);
        }
        //油量
        if (!TextUtils.isEmpty(relmPosInfo.getOIL())) {
            fuel.setText("油量：" + relmPosInfo.getOIL() + " L");
        } else {
            fuel.setVisibility(View.GONE);
        }


        String accFlag = relmPosInfo.getACCFLAG();
        String posSt = relmPosInfo.getPOSITIONRESULT();
        String mixSt = relmPosInfo.getBEATERSTATUS();

        state.setText("状态：" + ParChange.getAccState(accFlag) + "|" + ParChange.getPosBackPosState(posSt) + "|" + ParChange.getStirState(mixSt));
        //位置状态
        if (!TextUtils.isEmpty(relmPosInfo.getPOSSTATUS())) {
            positionState.setText("位置：" + ParChange.getCarStates(relmPosInfo.getPOSSTATUS()));
        } else {
            positionState.setVisibility(View.GONE);
        }
        //速度
        if (!TextUtils.isEmpty(relmPosInfo.getSPEED())) {
            currentSpeed.setText("速度：" + relmPosInfo.getSPEED() + " km/h");
        } else {
            currentSpeed.setVisibility(View.GONE);
        }

        //剩余行驶距离
        if (!TextUtils.isEmpty(relmPosInfo.getUNDRIVER_DIST())) {
            surplusDistance.setVisibility(View.VISIBLE);
            surplusDistance.setText("剩余行驶距离：" + relmPosInfo.getUNDRIVER_DIST() + " km");
        } else {
            surplusDistance.setVisibility(View.GONE);
        }

        //定位信息时间
        if (!TextUtils.isEmpty(relmPosInfo.getTIME())) {
            reportedTime.setVisibility(View.VISIBLE);
            reportedTime.setText("定位时间：" + relmPosInfo.getTIME());
        } else {
            reportedTime.setVisibility(View.GONE);
        }

        //报警信息
        if (!TextUtils.isEmpty(relmPosInfo.getALARMDESC())) {
            tv_alarm_desc.setVisibility(View.VISIBLE);
            tv_alarm_desc.setText("报警信息：" + relmPosInfo.getALARMDESC());
        } else {
            tv_alarm_desc.setVisibility(View.GONE);
        }

        //轨迹图标
        ImageView goto_trace = view.findViewById(R.id.goto_trace);
        goto_trace.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), TraceReplayActivity.class);
            intent.putExtra("certids", certid);
            intent.putExtra("selfId", mSelfId);
            startActivity(intent);
        });

        //视频图标
        ImageView iv_video = view.findViewById(R.id.goto_video);

        if (!TextUtils.isEmpty(mCarEntity.getCameraids()) && mCarEntity.getCameraids().contains("1")) {
            iv_video.setVisibility(View.VISIBLE);
        }

        iv_video.setOnClickListener(view12 -> {
            if (!TextUtils.isEmpty(certid)) {

                String channelIds = "";
                if (mCarEntity != null) {
                    if (mCarEntity.getCameraids() != null) {
                        channelIds = mCarEntity.getCameraids();
                    }
                }
                Intent intent = new Intent(getActivity(), VideoListPlayActivity.class);
                intent.putExtra("mobile", relmPosInfo.getMOBILE());
                intent.putExtra("certid", certid);
                intent.putExtra("channelId", channelIds);
                startActivity(intent);
            } else {
                Toa.showShort("无车牌号码");
            }
        });

    }


    /**
     * Same layout as callTheRollRender, filled from a pushed CarPosMsg and its short field names.
     * mobile and selfId stay "" unless the payload has a cert id, and those values are captured
     * into the click handlers.
     */
    private void allRender(Marker marker, View view) {
        Text text = (Text) marker.getObject();
        final CarPosMsg po = (CarPosMsg) text.getObject();
        final String certid = po.getCERTID();

        TextView carid = view.findViewById(R.id.tv_carid);
        //里程
        TextView mileage = view.findViewById(R.id.tv_mileage);
        //油量
        TextView fuel = view.findViewById(R.id.tv_fuel);
        //速度
        TextView currentSpeed = view.findViewById(R.id.tv_current_speed);

        //定位时间
        TextView reportedTime = view.findViewById(R.id.tv_reported_time);
        //状态
        TextView state = view.findViewById(R.id.tv_state);
        //位置状态
        TextView positionState = view.findViewById(R.id.tv_position_state);
        //位置信息
        TextView address = view.findViewById(R.id.tv_address);

        //剩余行驶距离
        TextView surplusDistance = view.findViewById(R.id.tv_surplus_distance);
        TextView tv_alarm_desc = view.findViewById(R.id.tv_alarm_desc);

        getAddress(po.getMLT(), po.getMLN(), address);

        String mobile = "";
        String mSelfId = "";
        CarListEntities mCarEntity = CarListEntitiesController.queryByCarid(certid);
        if (!TextUtils.isEmpty(certid)) {
            carid.setText(certid);
            mSelfId = mCarEntity.getSelfId();
            mobile = po.getM();
            //排除字符不为空
            if (!TextUtils.isEmpty(mSelfId)) {
                carid.setText(certid + "(" + mSelfId + ")");
            }
        }
        //里程
        if (!TextUtils.isEmpty(po.getML())) {
            mileage.setText("里程：" + po.getML() + " km");
        } else {
            mileage.setVisibility(View.GONE);
        }
        //剩余油量
        if (!TextUtils.isEmpty(po.getOL())) {
            fuel.setText("油量：" + po.getOL() + " L");
        } else {
            fuel.setVisibility(View.GONE);
        }


        String accFlag = po.getAF();
        String posSt = po.getPR();
        String mixSt = po.getBS();

        state.setText("状态：" + ParChange.getAccState(accFlag) + "|" + ParChange.getPosBackPosState(posSt) + "|" + ParChange.getStirState(mixSt));
        //位置状态
        if (!TextUtils.isEmpty(po.getPS())) {
            positionState.setText("位置：" + ParChange.getCarStates(po.getPS()));
        } else {
            positionState.setVisibility(View.GONE);
        }

        //当前速度
        if (!TextUtils.isEmpty(po.getS())) {
            currentSpeed.setText("速度：" + po.getS() + " km/h");
        } else {
            currentSpeed.setVisibility(View.GONE);
        }

        //剩余行驶距离
        if (!TextUtils.isEmpty(po.getUDRV_DIST())) {
            surplusDistance.setVisibility(View.VISIBLE);
            surplusDistance.setText("剩余行驶距离：" + po.getUDRV_DIST() + " km");
        } else {
            surplusDistance.setVisibility(View.GONE);
        }

        //定位信息时间
        if (!TextUtils.isEmpty(po.getT())) {
            reportedTime.setVisibility(View.VISIBLE);
            reportedTime.setText("定位时间：" + po.getT());
        } else {
            reportedTime.setVisibility(View.GONE);
        }

        //报警信息
        if (!TextUtils.isEmpty(po.getALM())) {
            tv_alarm_desc.setVisibility(View.VISIBLE);
            tv_alarm_desc.setText("报警信息：" + po.getALM());
        } else {
            tv_alarm_desc.setVisibility(View.GONE);
        }
        //车辆轨迹图标
        ImageView goto_trace = view.findViewById(R.id.goto_trace);
        final String finalMSelfId1 = mSelfId;
        goto_trace.setOnClickListener(view1 -> {
            Intent intent = new Intent(getActivity(), TraceReplayActivity.class);
            intent.putExtra("certids", certid);
            intent.putExtra("selfId", finalMSelfId1);
            startActivity(intent);
        });

        final String finalMobile = mobile;
        //车辆视频图标
        ImageView iv_video = view.findViewById(R.id.goto_video);
        if (!TextUtils.isEmpty(mCarEntity.getCameraids()) && mCarEntity.getCameraids().contains("1")) {
            iv_video.setVisibility(View.VISIBLE);
        }

        iv_video.setOnClickListener(view12 -> {
            if (!TextUtils.isEmpty(certid)) {
                // The title is reset to the bare cert id when the video button is pressed, before
                // the video list opens.
                carid.setText(certid);
                String channelIds = "";
                if (mCarEntity != null) {
                    if (mCarEntity.getCameraids() != null) {
                        channelIds = mCarEntity.getCameraids();
                    }
                }
                Intent intent = new Intent(getActivity(), VideoListPlayActivity.class);
                intent.putExtra("mobile", finalMobile);
                intent.putExtra("certid", certid);
                intent.putExtra("channelId", channelIds);
                startActivity(intent);
            } else {
                Toa.showShort("无车牌号码");
            }
        });
    }


    /**
     * Reverse geocoding is asynchronous, within a 200 m radius in AMap coordinates, and writes
     * into the given view when it returns. Only result code 1000 changes the text; it shows the
     * formatted address, or just the prefix if there is none.
     */
    public void getAddress(final double lat, final double lng, final TextView tvPosition) {
        GeocodeSearch geocodeSearch = new GeocodeSearch(getContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                Logger.e("定位地址" + (result != null && result.getRegeocodeAddress() != null
                        ? result.getRegeocodeAddress().getFormatAddress() : null) + rCode);
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        tvPosition.setText("地址：" + result.getRegeocodeAddress().getFormatAddress());
                    } else {
                        tvPosition.setText("地址：");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
        LatLonPoint llp = new LatLonPoint(lat, lng);
        RegeocodeQuery query = new RegeocodeQuery(llp, 200, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }


    /**
     * A new MovingPointOverlay is built for each update and slides the existing marker along the
     * given points over move_time.
     */
    private void markerMovingPoint(Marker marker, List<LatLng> pointList, int move_time) {

        MovingPointOverlay smoothMarker = new MovingPointOverlay(mAMap, marker);
        smoothMarker.setPoints(pointList);
        smoothMarker.setTotalDuration(move_time);
        smoothMarker.startSmoothMove();

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Area names are shown only at zoom 15 or closer. Every car label is then placed again,
        // because the pixel offset from getTextLatLng maps to a different distance at each zoom.
        float zoom = cameraPosition.zoom;

        if (zoom >= 15) {
            for (Text text : areaNameList) {
                text.setVisible(true);
            }
        } else {
            for (Text text : areaNameList) {
                text.setVisible(false);
            }
        }

        Set<Map.Entry<String, Marker>> entries = markerMap.entrySet();
        for (Map.Entry<String, Marker> entry : entries) {
            Marker marker = entry.getValue();
            Text text = (Text) marker.getObject();
            text.setPosition(getTextLatLng(marker.getOptions(), marker.getPosition()));
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Does nothing without a selected marker. When its window is open, the marker gets its
        // small icon back and the window closes, so the next marker click starts from a clean
        // state.
        if (currentMarker == null) {
            return;
        }

        if (currentMarker.isInfoWindowShown()) {

            hideMarker();
            currentMarker.hideInfoWindow();

        }
    }
}
