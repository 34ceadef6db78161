/*
 * Shows a vehicle's recorded trace on an AMap map and replays it by moving a marker along the
 * points. A query starts when a date tab is picked, the custom range is confirmed, or the filter
 * screen returns a result. Each of these sets mStartTime, mEndTime, mWorkState and mFlameFilter,
 * calls clearLastTraceData and then asks the presenter for the locus, which reads those fields
 * back through getReqPar. The presenter's showLocus callback appends the points, draws the blue
 * polyline and the unload markers, and builds the NewMovingPointOverlay. During playback each move
 * callback goes through RxJava to the observer, which updates the labels, progress bar, icon and
 * camera, while the speed button and seek bar shift the overlay's animation begin time.
 */
package com.jallatec.tongxing.mvp.tracereplay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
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
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.material.tabs.TabLayout;
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.TimePickerDialogGetter;
import com.jallatec.tongxing.db.controller.BuildingAreaEntityController;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.BuildingAreaEntity;
import com.jallatec.tongxing.entities.CarListEntities;
import com.jallatec.tongxing.entities.TracePlayControl;
import com.jallatec.tongxing.entities.TracePointInfo;
import com.jallatec.tongxing.mvp.homepage.SelectVehicalActivity;
import com.jallatec.tongxing.mvp.tracereplay.presenter.ITraceReplayPresenter;
import com.jallatec.tongxing.mvp.tracereplay.presenter.TraceReplayPresenterImpl;
import com.jallatec.tongxing.mvp.tracereplay.view.ITraceReplayView;
import com.jallatec.tongxing.utils.DateUtils;
import com.jallatec.tongxing.utils.DisplayUtil;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.TextUtil;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.cluster.NewMovingPointOverlay;
import com.jallatec.tongxing.widgets.nicespinner.NiceSpinner;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 轨迹播放
 */
public class TraceReplayActivity extends BaseAppCompatActivity implements View.OnClickListener,
        ITraceReplayView, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
        GeocodeSearch.OnGeocodeSearchListener, LocationSource, AMapLocationListener,
        AMap.OnMapLoadedListener, AMap.OnCameraChangeListener {

    /**
     * Request code for the filter screen; onActivityResult reads its four extras only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_SELECT_DATE_CODE = 1000;
    private static final int REQUEST_SELECT_VEHICAL_CODE = 1001;
    /**
     * Points of the current query in playback order, shared by the overlay, the observer and the
     * labels; clearLastTraceData empties it before each new query, because showLocus appends to
     * it.
     */
    private List<TracePointInfo> mPointList;
    private String mSelectedStartTime;
    private String mSelectedEndTime;
    /**
     * Holds the play marker, the polyline options, the map projection, the screen size and the
     * AsyncTask playback position and status, all created lazily by addPlayPoints.
     */
    private TracePlayControl mControl;
    /**
     * Label and progress callback built in setUpData, used by pause and by TrackPlayTask.
     */
    private PlayPosition mPlayPosition;
    private TextView mTime;
    private TextView mSpeed;
    private TextView mRecorder;
    private TextView mMileage;
    private TextView mAlarm;
    private ImageView mPlayControl;
    private SeekBar mSchedule;
    /**
     * Allows the one-shot location fix to move the camera; showLocus turns it off so a fix that
     * arrives late cannot pull the view away from a loaded trace.
     */
    private boolean isLocateEnabled = true;
    private MapView mMapView;
    private ImageView mSearchImg;
    private ImageView mTimePicker;
    private LatLng mLatlng;
    private AMap mAMap;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationClientOption;
    private String mStartTime;
    private String mEndTime;
    private String mWorkState;
    private String mFlameFilter;
    private GeocodeSearch trackPlayGeocoderSearch;
    private TextView tvPosition;
    /**
     * Lets onRegeocodeSearched write only the first address it receives.
     */
    private boolean isFirst = true;
    private CarListEntities carListEntities;
    /**
     * Area name labels added hidden by addArea; onCameraChangeFinish shows them at zoom 15 and
     * above and hides them below it.
     */
    private List<Text> areaNameList = new ArrayList<>();
    /**
     * Polylines drawn for the current query, kept so that clearLastTraceData can remove them from
     * the map.
     */
    private List<Polyline> polylineList = new ArrayList<>();
    private TextView totaltime;
    /**
     * Unload markers of the current query, removed and cleared by clearLastTraceData.
     */
    private List<Marker> unloadMarkerList = new ArrayList<>();
    private Marker currentMarker;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        // The presenter gets this activity as both its view and its context, so it exists before
        // setUpView and setUpData use it.
        setContentView(R.layout.activity_trace_replay, "", MODE_BACK);
        mTraceReplayPresenter = new TraceReplayPresenterImpl(this, this);
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapview_trace_replay);
        // MapView needs its onCreate forwarded before getMap is called in initAmap, and the other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mMapView.onCreate(savedInstanceState);
        mSearchImg = findViewById(R.id.iv_search);
        mTimePicker = findViewById(R.id.iv_time_picker);
        certid = findViewById(R.id.certid_tv);
        // The certids extra holds the plate with an optional "(…)" suffix, and selfId is shown in
        // brackets after it.
        certid.setText(getIntent().getStringExtra("certids") + "(" + getIntent().getStringExtra("selfId") + ")");
        mTime = findViewById(R.id.tv_time);
        mSpeed = findViewById(R.id.tv_speed);
        totaltime = findViewById(R.id.totaltime);
        mRecorder = findViewById(R.id.tv_recorder);
        mMileage = findViewById(R.id.tv_mileage);
        mAlarm = findViewById(R.id.tv_alarm);
        mPlayControl = findViewById(R.id.iv_play_control);
        mSchedule = findViewById(R.id.sb_schedule);
        LinearLayout linearLayout = findViewById(R.id.ll_trace_replay);
        // The info panel consumes every touch, so taps on it do not reach the map underneath.
        linearLayout.setOnTouchListener((v, event) -> true);
        tvSpeedx = findViewById(R.id.tv_speed_x);
        ivIncreaseSpeed = findViewById(R.id.iv_increase_speed);
        // Cycles the multiplier 1, 2, 4, 8, 16 and back to 1, and keeps the replayed fraction
        // unchanged by rescaling the elapsed time along with the total duration.
        ivIncreaseSpeed.setOnClickListener(view -> {
            if (mOverlay != null) {
                if (xTime < 16) {
                    xTime *= 2;
                } else {
                    xTime = 1;
                }

                // The total duration is the point count divided by the multiplier, e.g. 600 points
                // take 600 at 1x and 300 at 2x; integer division drops the remainder.
                mOverlay.setTotalDuration(mPointList.size() / xTime);
                mOverlay.setXtime(xTime);
                if (xTime > 1) {
                    // Each doubling halves the duration, so the elapsed time is halved to stay at
                    // the same fraction: 100 s into 600 at 1x becomes 50 s into 300 at 2x, both
                    // one sixth.
                    long elapsed = (System.currentTimeMillis() - mOverlay.getmAnimationBeginTime()) / 2;
                    mOverlay.setmAnimationBeginTime(System.currentTimeMillis() - elapsed);
                    tvSpeedx.setText(xTime + "倍");
                } else {
                    // Going from 16x back to 1x makes the duration sixteen times longer, so the
                    // elapsed time is multiplied by 16 to keep the same position.
                    long elapsed = (System.currentTimeMillis() - mOverlay.getmAnimationBeginTime()) * 16;
                    mOverlay.setmAnimationBeginTime(System.currentTimeMillis() - elapsed);
                    tvSpeedx.setText("正常");
                }
            }
            // Pulses the multiplier label from its bottom-right corner, growing to 1.5x and fading
            // in over one second, even when no overlay exists yet.
            AnimatorSet animatorSet = new AnimatorSet();
            tvSpeedx.setPivotX(tvSpeedx.getWidth());
            tvSpeedx.setPivotY(tvSpeedx.getHeight());
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(tvSpeedx, "scaleX", 1f, 1.5f, 1f).setDuration(1000),
                    ObjectAnimator.ofFloat(tvSpeedx, "scaleY", 1f, 1.5f, 1f).setDuration(1000),
                    ObjectAnimator.ofFloat(tvSpeedx, "alpha", 0f, 1f, 1f).setDuration(1000
                    ));
            animatorSet.start();
        });

        // The map opens on the first mixing plant area, or on a fixed coordinate when the database
        // has none.
        buildingAreaEntities = BuildingAreaEntityController.queryMixingPlant();
        if (buildingAreaEntities != null && buildingAreaEntities.size() > 0) {
            mLatlng = getInitializeLatLng(buildingAreaEntities.get(0));
        } else {
            mLatlng = new LatLng(28.21, 113.00);
        }

        mSearchImg.setOnClickListener(this);
        mTimePicker.setOnClickListener(this);
        // Toggles the overlay between moving and stopped and records its begin time in starttime,
        // which the seek bar uses as its reference point.
        mPlayControl.setOnClickListener(view -> {
            if (mOverlay != null) {
                if (!isPlaying) {
                    mPlayControl.setImageResource(R.drawable.pause);
                    mOverlay.startSmoothMove();
                    starttime = mOverlay.getmAnimationBeginTime();
                    isPlaying = true;
                } else {
                    mPlayControl.setImageResource(R.drawable.play);
                    mOverlay.stopMove();
                    isPlaying = false;
                }
            }
        });
        mSchedule.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user move the replay; progress set by the observer comes back
                // with fromUser false and is ignored here.
                if (TraceReplayActivity.this.mOverlay != null && fromUser) {
                    // starttime cancels out: begin = starttime - oldtime/100 + (now - starttime) =
                    // now - total ms × progress / 100. With 600 points at 1x and progress 25,
                    // oldtime is 600000 × 25, so begin becomes now minus 150000 ms.
                    long sTime = System.currentTimeMillis() - starttime;
                    //oldtime用来算原来总共需要进行多久的时间
                    // 当坐标点数不能被时间整除时 不能精确相等  但是还是大概相等的
                    long oldtime = (long) (mPointList.size() * 1000 / xTime) * mSchedule.getProgress();
                    mOverlay.setmAnimationBeginTime(starttime - oldtime / 100 + sTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        initAmap();
        initTab();
    }

    private void initTab() {
        // The custom range panel and the title bar replace each other: tab 2 shows the panel, and
        // confirming or cancelling brings the title back.
        final LinearLayout linear_time = this.findViewById(R.id.linear_time);
        final LinearLayout title_linear = this.findViewById(R.id.title_linear);
        NiceSpinner mwork_state_spinner = this.findViewById(R.id.mwork_state_spinner);
        NiceSpinner mflameout_filter_spinner = this.findViewById(R.id.mflameout_filter_spinner);
        // Work state and flame-out filter labels; getReqPar turns the chosen text into request
        // flags through ParChange.
        List<String> workState = Arrays.asList("所有", "卸料", "报警");
        List<String> flameoutFilter = Arrays.asList("是", "否");
        mwork_state_spinner.attachDataSource(workState);
        mflameout_filter_spinner.attachDataSource(flameoutFilter);
        traceStartTime = this.findViewById(R.id.trace_start_time);
        traceStartTime.setOnClickListener(view -> {
            TimePickerDialog mDialogAll;
            // Without an earlier choice the start picker opens at a preset value, otherwise at the
            // last chosen start time parsed back to millis.
            if (TextUtils.isEmpty(mSelectedStartTime)) {
                mDialogAll = TimePickerDialogGetter.getZeroTimePickerDialog(TraceReplayActivity.this, "请选择开始时间",
                        Type.ALL, new StartTimeSetListener());
            } else {
                mDialogAll = TimePickerDialogGetter.getPointedTimePickerDialog(TraceReplayActivity.this, "请选择开始时间",
                        DateUtils.changeDateHourMinute2Millis(mSelectedStartTime), Type.ALL, new StartTimeSetListener());
            }
            mDialogAll.show(TraceReplayActivity.this.getSupportFragmentManager(), "all");
        });
        traceEndTime = this.findViewById(R.id.trace_end_time);
        traceEndTime.setOnClickListener(view -> {
            TimePickerDialog mDialogAll;
            // Without an earlier choice the end picker opens at the current time, otherwise at the
            // last chosen end time.
            if (TextUtils.isEmpty(mSelectedEndTime)) {
                mDialogAll = TimePickerDialogGetter.getCurrentTimePickerDialog(TraceReplayActivity.this, "请选择结束时间",
                        Type.ALL, new EndTimeSetListener());
            } else {
                mDialogAll = TimePickerDialogGetter.getPointedTimePickerDialog(TraceReplayActivity.this, "请选择结束时间",
                        DateUtils.changeDateHourMinute2Millis(mSelectedEndTime), Type.ALL, new EndTimeSetListener());
            }
            mDialogAll.show(TraceReplayActivity.this.getSupportFragmentManager(), "all");
        });
        final String[] strings = {"今天", "昨天", "自定义"};
        TabLayout tabLayout = this.findViewById(R.id.trace_tablayout);
        for (int i = 0; i < strings.length; i++) {
            View view = LayoutInflater.from(TraceReplayActivity.this).inflate(R.layout.new_tab_button_one, null);
            TextView tv_tab_button = view.findViewById(R.id.tv_tab_button);
            tv_tab_button.setText(strings[i]);
            // Each tab's tag is its index, and onTabSelected matches on it as a string, so 0, 1
            // and 2 map to today, yesterday and the custom range.
            tabLayout.addTab(tabLayout.newTab().setCustomView(view).setTag(i));
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 2 only opens the panel; the query waits for the confirm button.
                if (String.valueOf(tab.getTag()).equals("2")) {
                    linear_time.setVisibility(View.VISIBLE);
                    title_linear.setVisibility(View.GONE);
                } else if (String.valueOf(tab.getTag()).equals("1")) {
                    // Adding the raw offset, dividing and multiplying by 86,400,000 and taking
                    // the offset off again gives 00:00 wall-clock time in the default zone. For
                    // UTC+8 (28,800,000 ms), local midnight is 16:00 UTC of the previous day. The
                    // same step on the previous day's millis and on now gives yesterday's midnight
                    // and today's midnight.
                    mStartTime = sf.format(new Date((DateUtils.getDayDifferMillis(-1) + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
                    // Yesterday ends at today's local midnight, so the range covers one full
                    // calendar day.
                    mEndTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
                    clearLastTraceData();
                    mTraceReplayPresenter.getLocus();

                } else if (String.valueOf(tab.getTag()).equals("0")) {
                    // Today runs from local midnight to the current minute, the same range that is
                    // set as the default at the end of initTab.
                    mStartTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
                    mEndTime = sf.format(new Date(System.currentTimeMillis()));
                    clearLastTraceData();
                    mTraceReplayPresenter.getLocus();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the custom tab reopens the panel after it was closed, because
                // onTabSelected does not fire for a tab that is already selected.
                if (String.valueOf(tab.getTag()).equals("2")) {
                    linear_time.setVisibility(View.VISIBLE);
                    title_linear.setVisibility(View.GONE);
                }
            }
        });

        TextView search_go_text = this.findViewById(R.id.search_go_text);
        // Validates the custom range in order (start set, start not in the future, end set, order
        // and span, then both spinners) and runs the query only when every check passes, closing
        // the panel first.
        search_go_text.setOnClickListener(view -> {
            String startTime = traceStartTime.getText().toString();
            String endTime = traceEndTime.getText().toString();
            String state = mwork_state_spinner.getText().toString();
            String flameFilter = mflameout_filter_spinner.getText().toString();
            if (TextUtils.isEmpty(startTime)) {
                Toa.showShort("请选择开始时间");
                return;
            }

            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String nowTime = sf.format(new Date(System.currentTimeMillis()));
            // Both strings have the fixed zero-padded "yyyy-MM-dd HH:mm" form, so comparing them
            // as text gives the same order as comparing them as times.
            if (startTime.compareTo(nowTime) > 0) {
                Toa.showShort("开始时间不能超过当前时间");
                return;
            }


            if (TextUtils.isEmpty(endTime)) {
                Toa.showShort("请选择结束时间");
                return;
            }
            // When both pickers were used, the day difference between the chosen times must be
            // between 0 and 5 inclusive.
            if (!TextUtils.isEmpty(mSelectedStartTime) && !TextUtils.isEmpty(mSelectedEndTime)) {
                int timeDiff = DateUtils.getDateDiff(DateUtils.changeDateHourMinute2Millis(mSelectedStartTime),
                        DateUtils.changeDateHourMinute2Millis(mSelectedEndTime));
                if (timeDiff < 0) {
                    Toa.showShort("开始时间不能超过结束时间");
                    return;
                }

                if (timeDiff > 5) {
                    Toa.showShort("查询时间间隔不能超过五天");
                    return;
                }

            }
            // A second order check parses the picker values with changeDate2Millis before the
            // spinner checks run.
            int timeDiff = DateUtils.getDateDiff(DateUtils.changeDate2Millis(mSelectedStartTime),
                    DateUtils.changeDate2Millis(mSelectedEndTime));
            if (timeDiff < 0) {
                Toa.showShort("开始时间不能超过结束时间");
                return;
            }

            if (TextUtils.isEmpty(state)) {
                Toa.showShort("请选择工作状态");
                return;
            }

            if (TextUtils.isEmpty(flameFilter)) {
                Toa.showShort("请选择熄火过滤");
                return;
            }

            linear_time.setVisibility(View.GONE);
            title_linear.setVisibility(View.VISIBLE);
            // Only after all checks pass are the query fields overwritten, so a rejected input
            // leaves the previous query state in place.
            mStartTime = startTime;
            mEndTime = endTime;
            mWorkState = state;
            mFlameFilter = flameFilter;
            clearLastTraceData();
            mTraceReplayPresenter.getLocus();
        });
        TextView search_cancel_text = this.findViewById(R.id.search_cancel_text);
        search_cancel_text.setOnClickListener(view -> {

            linear_time.setVisibility(View.GONE);
            title_linear.setVisibility(View.VISIBLE);

        });

        // Default range for the first query from setUpData: local midnight today until now.
        mStartTime = sf.format(new Date((System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / (24 * 3600 * 1000) * (24 * 3600 * 1000) - TimeZone.getDefault().getRawOffset()));
        mEndTime = sf.format(new Date(System.currentTimeMillis()));

    }

    /**
     * Gives the point the map opens on: the stored centre for a circle area (type 1), or the
     * middle of the bounding box for any other area.
     */
    private LatLng getInitializeLatLng(BuildingAreaEntity entity) {
        LatLng latLng;
        if (1 == entity.getAreaType()) {
            String mars_Points = entity.getMars_Points();
            // Circle areas are "E<lon>N<lat>": longitude from character 1 to the "N", latitude
            // after it.
            int n = mars_Points.indexOf("N");
            // The LatLng constructor takes latitude first, so the part after "N" comes before the
            // part between "E" and "N".
            latLng = new LatLng(Double.parseDouble(mars_Points.substring(n + 1)), Double.parseDouble(mars_Points.substring(1,
                    n)));
        } else {
            List<LatLng> latLngList = new ArrayList<>();
            String strPoint = entity.getMars_Points();
            // Polygon points are stored as "E<lon>N<lat>" repeated; the part before the first "E"
            // holds no point, so the loop starts at index 1.
            String[] pointArray = strPoint.split("E");
            for (int i = 1; i < pointArray.length; i++) {
                String[] lonlat = pointArray[i].split("N");
                LatLng latlng = new LatLng(Double.parseDouble(lonlat[1]), Double.parseDouble(lonlat[0]));
                latLngList.add(latlng);
            }
            latLng = getCenterFromPolygon(latLngList);
        }

        return latLng;
    }

    /**
     * Returns the middle of the points' bounding box, not their centroid: latitudes 28.1 and 28.3
     * give 28.2. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    private LatLng getCenterFromPolygon(List<LatLng> latLngs) {
        List<Double> latList = new ArrayList<>();
        List<Double> lonList = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            latList.add(latLng.latitude);
            lonList.add(latLng.longitude);
        }

        // After an ascending sort the first and last elements are the minimum and maximum.
        sortListOfDoubleData(latList);
        sortListOfDoubleData(lonList);
        return new LatLng((latList.get(0) + latList.get(latList.size() - 1)) / 2, (lonList.get(0) + lonList.get(lonList.size() - 1)) / 2);
    }

    private void sortListOfDoubleData(List<Double> data) {
        // Ascending natural order of Double; the comparator only reduces compareTo's result to -1,
        // 0 or 1.
        Collections.sort(data, new Comparator<Double>() {
            @Override
            public int compare(Double o1, Double o2) {
                int result = o1.compareTo(o2);
                if (result > 0) {
                    return 1;
                } else if (result == 0) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 初始化地图
     */
    private void initAmap() {
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        // The activity handles marker clicks, map load, info windows, map clicks and camera
        // changes itself.
        mAMap.setOnMarkerClickListener(this);
        mAMap.setOnMapLoadedListener(this);
        mAMap.setInfoWindowAdapter(this);
        mAMap.setOnMapClickListener(this);

        // Both built-in controls are hidden, so the camera is moved only by gestures and by the
        // code in this class.
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.setOnCameraChangeListener(this);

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
        // Stops location and the AsyncTask playback when the screen leaves the foreground; the
        // NewMovingPointOverlay keeps its own state.
        deactivate();
        pause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Map objects are cleared before the MapView is destroyed; the overlay's listener is then
        // removed so no move callback reaches the destroyed views.
        if (mAMap != null) {
            mAMap.clear();
        }

        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

        if (mOverlay != null) {
            mOverlay.stopMove();
            mOverlay.setMoveListener(null);
            mOverlay = null;
        }

    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        mPointList = new ArrayList<>();
        // Control and point list are created here, before the first getLocus call, because
        // showLocus and addPlayPoints use them without null checks.
        mControl = new TracePlayControl();
        trackPlayGeocoderSearch = new GeocodeSearch(this);
        trackPlayGeocoderSearch.setOnGeocodeSearchListener(this);
        // Updates the labels for one point and sets the progress bar; position 0 skips the labels
        // and only sets progress to 0.
        mPlayPosition = new PlayPosition() {
            @Override
            public void onPlayPosition(int playPosition, boolean isPlay) {
                if (playPosition > 0) {
                    mTime.setText(mPointList.get(playPosition).getLasttime());
                    if (!TextUtils.isEmpty(mPointList.get(playPosition).getSpeed())) {
                        mSpeed.setText(mPointList.get(playPosition).getSpeed() + "km/h");
                    } else {
                        mSpeed.setText("无");
                    }

                    if (!TextUtils.isEmpty(mPointList.get(playPosition).getRecorderspeed())) {
                        mRecorder.setText(mPointList.get(playPosition).getRecorderspeed() + "km/h");
                    } else {
                        mRecorder.setText("无");
                    }
                    mMileage.setText(mPointList.get(playPosition).getMile() + "km");

                    if (!TextUtils.isEmpty(mPointList.get(playPosition).getAlarmdetail())) {
                        mAlarm.setText(mPointList.get(playPosition).getAlarmdetail());
                    } else {
                        mAlarm.setText("无");
                    }

                }
                mPlayControl.setImageResource(isPlay ? R.drawable.pause : R.drawable.play);
                if (playPosition == 0) {
                    mSchedule.setProgress(0);
                } else if (playPosition == mPointList.size() - 1) {
                    mSchedule.setProgress(100);
                } else {
                    // Progress is the position as a percentage of the point count, e.g. position
                    // 150 of 600 gives 25; the last index is set to 100 separately.
                    mSchedule.setProgress((int) (playPosition * 1.0 / (mPointList.size() + 0.0) * 100));
                }
            }
        };
        // Car data is looked up by the plate text before "(" and supplies the car type used when
        // picking marker icons.
        carListEntities = CarListEntitiesController.queryByCarid(getCertId(getIntent().getStringExtra("certids")));
        mTraceReplayPresenter.getLocus();
    }


    public void getAddress(double lat, double lng) {

        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // Reverse geocoding within 200 metres of the point; the result arrives in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        trackPlayGeocoderSearch.getFromLocationAsyn(query);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                break;
            case R.id.iv_time_picker:
                // Passes the current picker choices so the filter screen can prefill them; its
                // reply is handled in onActivityResult.
                Intent timePickerIntent = new Intent(TraceReplayActivity.this, FilterSelectActivity.class);
                timePickerIntent.putExtra("selectedStartTime", mSelectedStartTime);
                timePickerIntent.putExtra("selectedEndTime", mSelectedEndTime);
                startActivityForResult(timePickerIntent, REQUEST_SELECT_DATE_CODE);
                break;

            case R.id.tv_select_licence_plate:
                startActivityForResult(new Intent(this, SelectVehicalActivity.class), REQUEST_SELECT_VEHICAL_CODE);
                break;
            default:

                break;
        }
    }

    /**
     * Starts the AsyncTask playback over the whole point list, which runs until playStatus turns
     * false or the list ends.
     */
    private void play() {
        mControl.playStatus = true;
        new TrackPlayTask().execute(mPointList);
    }

    /**
     * @param s 起始点下标
     * @param e 终止点下标
     */
    private void iMove(final int s, final int e) {
        // Builds a separate overlay for points s up to but not including e, with an empty move
        // listener and a fixed total duration of 2.
        NewMovingPointOverlay nOverlay = new NewMovingPointOverlay(mAMap, mControl.playMarker);
        nOverlay.setMoveListener((degree, time) -> {

        });
        List<LatLng> points = new ArrayList<>();
        for (int i = s; i < e; i++) {
            double lat = mPointList.get(i).getLat();
            double lng = mPointList.get(i).getLon();
            LatLng latLng = new LatLng(lat, lng);
            points.add(latLng);
        }
        nOverlay.setPoints(points);
        Logger.e("分钟" + points.size() / 60 + "秒" + points.size() % 60);
        nOverlay.setTotalDuration(2);
        nOverlay.startSmoothMove();
    }

    private NewMovingPointOverlay mOverlay;
    int xTime = 1;
    private ImageView ivIncreaseSpeed;
    private TextView tvSpeedx;
    private TextView traceStartTime;
    private TextView traceEndTime;
    private TextView certid;
    boolean isPlaying;
    long starttime;

    /**
     * Creates the overlay that replays the whole list, on the shared play marker, at the current
     * multiplier; it does not start moving until the play button is pressed.
     */
    private void initMove() {
        mOverlay = new NewMovingPointOverlay(mAMap, mControl.playMarker);
        mOverlay.setMoveListener((deg, time) -> {
            // Each step rotates the marker to the direction stored on the point the overlay has
            // reached.
            mOverlay.setRotate(Integer.parseInt(mPointList.get(mOverlay.getIndex()).getDirection()));
            Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {

                    // Index and time are packed as "index&time" and split again in onNext, which
                    // runs on the main thread so it can touch views. Completing releases the io
                    // worker of this step.
                    subscriber.onNext(mOverlay.getIndex() + "&" + time);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        });

        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < mPointList.size(); i++) {
            double lat = mPointList.get(i).getLat();
            double lng = mPointList.get(i).getLon();
            LatLng latLng = new LatLng(lat, lng);
            points.add(latLng);
        }
        mOverlay.setPoints(points);
        // The total is shown as minutes and seconds with one second per point and no zero padding,
        // e.g. 125 points read "2:5".
        totaltime.setText(points.size() / 60 + ":" + points.size() % 60);
        Logger.e("分钟" + points.size() / 60 + "秒" + points.size() % 60);
        mOverlay.setTotalDuration(points.size() / xTime);


    }

    /**
     * Receives the packed index and time from every move callback and updates the labels,
     * progress, icon and camera. Each step subscribes it anew, so the end of one step's
     * subscription, or an error in it, does not stop the later ones.
     */
    Observer<String> observer = new Observer<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        // Rebuilds the step from "index&time". Progress is time × 100 divided by the total time in
        // ms: 600 points at 1x give 600000, and a time of 300000 gives 50.
        @Override
        public void onNext(String s) {

            String[] parts = s.split("&");
            int index = Integer.parseInt(parts[0]);
            long point = Long.parseLong(parts[1]) * 100;

            // Integer arithmetic: the point count times 1000, divided by the multiplier.
            long oldtime = mPointList.size() * 1000 / xTime;//总的时间


            // Index 0 leaves the labels as they are and only sets progress to 0.
            if (index > 0) {

                    mTime.setText(mPointList.get(index).getLasttime());

                if (!TextUtils.isEmpty(mPointList.get(index).getSpeed())) {
                    mSpeed.setText(mPointList.get(index).getSpeed() + "km/h");
                } else {
                    mSpeed.setText("无");
                }

                if (!TextUtils.isEmpty(mPointList.get(index).getRecorderspeed())) {
                    mRecorder.setText(mPointList.get(index).getRecorderspeed() + "km/h");
                } else {
                    mRecorder.setText("无");
                }
                mMileage.setText(mPointList.get(index).getMile() + "km");

                if (!TextUtils.isEmpty(mPointList.get(index).getAlarmdetail())) {
                    mAlarm.setText(mPointList.get(index).getAlarmdetail());
                } else {
                    mAlarm.setText("无");
                }

            }
            if (index == 0) {
                mSchedule.setProgress(0);
            } else if (index == mPointList.size() - 1) {
                mSchedule.setProgress(100);
            } else {
                // The quotient is a long, turned into an int by parsing its decimal text.
                mSchedule.setProgress(Integer.parseInt( ""+point/oldtime));
            }
            // The marker icon follows the state of the current point for this car type, so it
            // changes as the replay moves through different states.
            mControl.playMarker.setIcon(BitmapDescriptorFactory.fromResource(ParChange.getSmallByCarState(ParChange.getCarStateByTracePoint(mPointList.get(index), carListEntities.getCarType()))));

            double lat = mPointList.get(index).getLat();
            double lng = mPointList.get(index).getLon();
            // Keeps the current point centred, panning over one second; the callbacks do nothing.
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat, lng)), 1000, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    /**
     * Once the map has loaded, the camera moves to the start point at zoom 15 and every building
     * area is drawn.
     */
    @Override
    public void onMapLoaded() {
        mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 15));
        addArea();
    }

    /**
     * Draws every stored area: type 1 as a circle with its radius, any other type as a polygon.
     * Each area gets a name label that starts hidden and is shown by onCameraChangeFinish. Areas
     * without a point string are skipped.
     */
    private void addArea() {
        List<BuildingAreaEntity> buildingAreaEntityList = BuildingAreaEntityController.queryAll();
        for (BuildingAreaEntity buildingAreaEntity : buildingAreaEntityList) {
            if (1 == buildingAreaEntity.getAreaType()) {
                String marsPt = buildingAreaEntity.getMars_Points();
                if (null != marsPt) {
                    int n = marsPt.indexOf("N");
                    // The same "E<lon>N<lat>" parsing as getInitializeLatLng, with the latitude
                    // read after "N".
                    LatLng centerPoint = new LatLng(Double.parseDouble(marsPt.substring(n + 1)), Double.parseDouble(marsPt.substring(1, n)));
                    mAMap.addCircle(new CircleOptions().center(centerPoint).radius(buildingAreaEntity.getRadius()).fillColor(this.getResources().getColor(R.color.building_color)).strokeColor(this.getResources().getColor(R.color.building_stroke_color)).strokeWidth(1));

                    Text text = mAMap.addText(new TextOptions().text(buildingAreaEntity.getAreaName()).fontSize(DisplayUtil.sp2px(this, 14)).fontColor(this.getResources().getColor(R.color.building_describe_font_color)).backgroundColor(this.getResources().getColor(R.color.building_describe_bg_color)).position(centerPoint));
                    text.setVisible(false);
                    areaNameList.add(text);
                }
            } else {
                int areaType = buildingAreaEntity.getAreaType();
                List<LatLng> latLngList = new ArrayList<>();
                String strPoint = buildingAreaEntity.getMars_Points();
                if (null != strPoint) {
                    String[] pointArray = strPoint.split("E");
                    for (int i = 1; i < pointArray.length; i++) {
                        String[] lonlat = pointArray[i].split("N");
                        LatLng latlng = new LatLng(Double.parseDouble(lonlat[1]), Double.parseDouble(lonlat[0]));
                        latLngList.add(latlng);
                    }
                    // 如果是矩形，需要将四个点经过处理，按顺序传进多边形方法，绘制出来
                    if (2 == areaType) {
                        // A rectangle stores two opposite corners, south-west then north-east; the
                        // four corners are rebuilt in ring order so the polygon is drawn as a
                        // closed rectangle.
                        LatLng southWest = latLngList.get(0);
                        LatLng northEast = latLngList.get(1);
                        latLngList.clear();

                        latLngList.add(southWest);
                        latLngList.add(new LatLng(southWest.latitude, northEast.longitude));
                        latLngList.add(northEast);
                        latLngList.add(new LatLng(northEast.latitude, southWest.longitude));
                    }

                    mAMap.addPolygon(new PolygonOptions().addAll(latLngList).fillColor(this.getResources().getColor(R.color.building_color)).strokeColor(this.getResources().getColor(R.color.building_stroke_color)).strokeWidth(1));

                    // A polygon's label sits on its first vertex, while a circle's label sits on
                    // its centre.
                    Text text = mAMap.addText(new TextOptions().text(buildingAreaEntity.getAreaName()).fontSize(DisplayUtil.sp2px(this, 14)).fontColor(this.getResources().getColor(R.color.building_describe_font_color)).backgroundColor(this.getResources().getColor(R.color.building_describe_bg_color)).position(latLngList.get(0)));
                    text.setVisible(false);
                    areaNameList.add(text);
                }
            }
        }
    }


    // 绘制点
    private void drawPoint(TracePointInfo point) {
        LatLng latLng = new LatLng(point.getLat(), point.getLon());
        mControl.playMarker.setPosition(latLng);
        mControl.playMarker.setObject(point);
        mControl.playMarker.setIcon(BitmapDescriptorFactory.fromResource(ParChange.getSmallByCarState(ParChange.getCarStateByTracePoint(point, carListEntities.getCarType()))));
        // 先统一转换下角度，在进行旋转
        mControl.playMarker.setRotateAngle(360 - Float.parseFloat(point.getDirection()));

        // The projection and screen size are cached by addPlayPoints, so this check uses the
        // values from when the first trace was loaded.
        Point pt = mControl.projection.toScreenLocation(latLng);
        if (pt.x < 0 || pt.x > mControl.screenWidth || pt.y < 0 || pt.y > mControl.screenHeight) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    /**
     * 暂停轨迹播放
     */
    private void pause() {
        mControl.playStatus = false;
        if (mPlayPosition != null) {
            mPlayPosition.onPlayPosition(mControl.playPosition, mControl.playStatus);
        }
    }

    /**
     * @return 返回是否正在播放轨迹
     */
    private boolean isPlay() {
        return mControl.playStatus;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen returns all four filter values, which replace the current ones before
        // a new query.
        if (requestCode == REQUEST_SELECT_DATE_CODE && resultCode == RESULT_OK) {
            mStartTime = data.getStringExtra("startTime");
            mEndTime = data.getStringExtra("endTime");
            mWorkState = data.getStringExtra("workState");
            mFlameFilter = data.getStringExtra("flameFilter");
            clearLastTraceData();
            mTraceReplayPresenter.getLocus();
        }
    }

    @Override
    public Map<String, String> getReqPar() {
        String certid = getCertId(getIntent().getStringExtra("certids"));
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String nowStartDate = sf.format(new Date(System.currentTimeMillis()));
        String nowEndDate = sf.format(new Date(System.currentTimeMillis()));


        try {
            JSONArray jsonArray = new JSONArray();

            JSONObject certIdObject = new JSONObject();
            certIdObject.put("property", "certId");
            certIdObject.put("value", certid);

            JSONObject startTimeObject = new JSONObject();
            startTimeObject.put("property", "startTime");
            // An unset range falls back to the current minute for both ends.
            if (!TextUtils.isEmpty(mStartTime)) {
                startTimeObject.put("value", mStartTime);
            } else {
                startTimeObject.put("value", nowStartDate);
            }

            JSONObject endTimeObject = new JSONObject();
            endTimeObject.put("property", "endTime");
            if (!TextUtils.isEmpty(mEndTime)) {
                endTimeObject.put("value", mEndTime);
            } else {
                endTimeObject.put("value", nowEndDate);
            }

            JSONObject workFlagObject = new JSONObject();
            workFlagObject.put("property", "workflag");
            if (!TextUtils.isEmpty(mWorkState)) {
                workFlagObject.put("value", ParChange.getWorkFlag(mWorkState));
            } else {
                // Without a chosen work state the flag defaults to "2"; without a flame-out choice
                // the flag defaults to "0".
                workFlagObject.put("value", "2");
            }

            JSONObject accFlagObject = new JSONObject();
            accFlagObject.put("property", "accflag");
            if (!TextUtils.isEmpty(mFlameFilter)) {
                accFlagObject.put("value", ParChange.getAccFlag(mFlameFilter));
            } else {
                accFlagObject.put("value", "0");
            }

            jsonArray.put(certIdObject);
            jsonArray.put(startTimeObject);
            jsonArray.put(endTimeObject);
            jsonArray.put(workFlagObject);
            jsonArray.put(accFlagObject);
            String filter = TextUtil.string2Unicode(jsonArray.toString());
            Map<String, String> mapPar = new HashMap<>();
            mapPar.put("filter", filter);
            return mapPar;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Shows area names only from zoom 15 up, so labels do not pile up when zoomed out.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // 在15以上的放大级别展示区域名称
        if (cameraPosition.zoom >= 15) {
            for (Text text : areaNameList) {
                text.setVisible(true);
            }
        } else {
            for (Text text : areaNameList) {
                text.setVisible(false);
            }
        }
    }

    /**
     * Returns the text before the first "(", e.g. "ABC123(7)" gives "ABC123", or the whole string
     * when there is no bracket.
     */
    private String getCertId(String strCert) {
        String[] temp = strCert.split("\\(");
        return temp[0];
    }

    @Override
    public void showErroInfo(String erroInfo) {
        if (!TextUtils.isEmpty(erroInfo)) {
            Toa.showShort(this, erroInfo);
        }
    }

    @Override
    public void showLocus(List<TracePointInfo> points) {
        // Appends rather than replaces, so the caller must call clearLastTraceData before each
        // getLocus.
        isLocateEnabled = false;
        mPointList.addAll(points);
        addPlayPoints(points);
        addUnloadMarker(points);
    }

    /**
     * Places an unload marker on every point whose beater status is "2".
     */
    private void addUnloadMarker(List<TracePointInfo> points) {
        for (TracePointInfo info : points) {
            if ("2".equals(info.getBeaterStatus())) {
                Marker unloadMarker = mAMap.addMarker(new MarkerOptions().position(new LatLng(info.getLat(), info.getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_unload)));

                unloadMarkerList.add(unloadMarker);
            }
        }
    }

    /**
     * 清除上次查询的轨迹数据
     */
    private void clearLastTraceData() {

        // The overlay is stopped before it is destroyed. The play icon and isPlaying are reset so the
        // next tap starts a fresh playback.
        if (mOverlay != null) {
            // Replaying after a clear needs a new overlay, which only showLocus creates through
            // initMove.
            mPlayControl.setImageResource(R.drawable.play);
            isPlaying = false;
            mOverlay.stopMove();
            mOverlay.destroy();
        }
        if (null != mPointList) {
            mPointList.clear();
        }

        if (null != mControl) {
            mControl.clearTraceOptions();
        }

        // Polylines and markers are removed from the map first, then the lists are emptied so that
        // a later clear does not remove them twice.
        for (Polyline polyline : polylineList) {
            polyline.remove();
        }

        for (Marker marker : unloadMarkerList) {
            marker.remove();
        }

        polylineList.clear();
        unloadMarkerList.clear();
    }

    /**
     * Creates the projection, line options, screen size and play marker on the first call only.
     * The first batch places the marker on its first point and zooms there. Every call then adds a
     * new polyline built from all points added to the shared options so far, and a new overlay.
     */
    private void addPlayPoints(List<TracePointInfo> points) {
        if (mControl.projection == null) {
            mControl.projection = mAMap.getProjection();
        }
        if (null == mControl.normalLine) {
            mControl.normalLine = new PolylineOptions().color(Color.BLUE).width(10f);
        }
        if (mControl.screenWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            mControl.screenWidth = dm.widthPixels;
            mControl.screenHeight = dm.heightPixels;
        }
        if (null == mControl.playMarker) {
            mControl.playMarker = mAMap.addMarker(new MarkerOptions());
            // Needs a non-empty list: the first element is read directly to position the new
            // marker.
            drawPoint(points.get(0));
            mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(points.get(0).getLat(), points.get(0).getLon()), 15));
        }

        for (TracePointInfo info : points) {
            mControl.normalLine.add(new LatLng(info.getLat(), info.getLon()));
        }

        Polyline line = mAMap.addPolyline(mControl.normalLine);
        polylineList.add(line);
        initMove();
    }

    class TrackPlayTask extends AsyncTask<List<TracePointInfo>, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each step sleeps for 1000 ms minus 200 per speed level, e.g. 600 ms at level 2.
            mControl.drawPointSleep = 1000 - mControl.playSpeed * 200;
        }

        @Override
        protected String doInBackground(List<TracePointInfo>... params) {
            // A replay that had reached the last point starts again from the first one.
            mControl.playPosition = mControl.playPosition == params[0].size() - 1 ? 0 : mControl.playPosition;
            while (mControl.playStatus && !isCancelled()) {
                if (mControl.playPosition < params[0].size()) {

                    // Progress is published before the position advances, so the labels show the
                    // point being drawn.
                    publishProgress(mControl.playPosition);
                    drawPoint(params[0].get(mControl.playPosition));

                    mControl.playPosition += 1;
                    try {
                        Thread.sleep(mControl.drawPointSleep);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Past the end, the position is parked on the last index so the final update
                    // and the next restart both see the finished state.
                    mControl.playPosition = params[0].size() - 1;
                    mControl.playStatus = false;
                    return "complete";
                }
            }
            return "cancel";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values[0]);
            if (mPlayPosition != null) {
                mPlayPosition.onPlayPosition(values[0], mControl.playStatus);
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only a run that reached the end sends a final update; a stopped run already reported
            // through pause.
            if ("complete".equals(s)) {
                if (mPlayPosition != null) {
                    mPlayPosition.onPlayPosition(mControl.playPosition, mControl.playStatus);
                }

            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated for each marker whose info window is shown.
        View infoView = LayoutInflater.from(this).inflate(R.layout.info_window_last_position_marker, null);
        render(marker, infoView);
        return infoView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Returning true consumes the click, so the map's default reaction to a marker click does
        // not run.
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only hides the info window of currentMarker, and only when it is showing.
        if (currentMarker == null) {
            return;
        }

        if (currentMarker.isInfoWindowShown()) {
            currentMarker.hideInfoWindow();
        }
    }

    private void render(Marker marker, View view) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the success code of AMap search results; other codes and empty addresses leave
        // the label unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                if (isFirst) {
                    tvPosition.setText(result.getRegeocodeAddress().getFormatAddress());
                    isFirst = false;
                }
            }
        }
    }

    /**
     * Stops and destroys the location client and drops it, so the next activate call builds a new
     * one.
     */
    @Override
    public void deactivate() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Sets up a single high-accuracy fix only when no client exists, so repeated activate
        // calls do not start a second client.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClientOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClientOption.setOnceLocation(true);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationClientOption);
            mLocationClient.startLocation();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix with error code 0 recentres the map at zoom 15, but only until a trace has been
        // shown.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            if (isLocateEnabled) {
                mLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                mAMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mLatlng, 15));
            }
        }
    }

    /**
     * Callback through which the AsyncTask playback and pause report the current index and whether
     * playback is running.
     */
    protected interface PlayPosition {
        /**
         * @param playPosition 当前播放位置
         * @param isPlay       播放状态
         */
        void onPlayPosition(int playPosition, boolean isPlay);
    }

    /**
     * Writes the chosen end time to the custom range label and keeps it for the next picker
     * opening and the range checks.
     */
    private final class EndTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String text = DateUtils.getDate2String(sf, millseconds);
            traceEndTime.setText(text);
            mSelectedEndTime = text;
        }
    }

    /**
     * Writes the chosen start time to the custom range label and keeps it for the next picker
     * opening and the range checks.
     */
    private final class StartTimeSetListener implements OnDateSetListener {

        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            String text = DateUtils.getDate2String(sf, millseconds);
            traceStartTime.setText(text);
            mSelectedStartTime = text;
        }
    }

    /**
     * Minute-precision formatter shared by the date tabs, the default range and both picker
     * listeners, so every time string has the same form.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private ITraceReplayPresenter mTraceReplayPresenter;
    private List<BuildingAreaEntity> buildingAreaEntities;
}
