/*
 * Plays a vehicle's camera channels in a vertical list inside a bottom sheet, and tracks the same
 * vehicle on an AMap map above it. The intent supplies the device mobile number, the frame number
 * and a channel mask. The channel ids parsed from the mask drive the list, and each start or stop
 * click sends a play or close request built from the shared channelId field. The map shows a
 * single marker, which is created on the first position and then moved. Its positions come from a
 * roll-call request sent when the map loads and from pushed CarPosMsg updates that the PushWatcher
 * receives only between onResume and onPause, while onStart and onStop switch the server-side
 * tracking on and off.
 */
package com.jallatec.tongxing.mvp.videoplay;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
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
import com.jallatec.tongxing.R;
import com.jallatec.tongxing.base.BaseAppCompatActivity;
import com.jallatec.tongxing.common.CustomApplication;
import com.jallatec.tongxing.db.controller.CarListEntitiesController;
import com.jallatec.tongxing.entities.CallTheRollInfo;
import com.jallatec.tongxing.entities.CarPosMsg;
import com.jallatec.tongxing.mvp.cartrack.presenter.CarTrackPresenterImpl;
import com.jallatec.tongxing.mvp.cartrack.presenter.ICarTrackPresenter;
import com.jallatec.tongxing.mvp.cartrack.view.ICarTrackView;
import com.jallatec.tongxing.mvp.homepage.presenter.RelmPosPresenterImpl;
import com.jallatec.tongxing.mvp.homepage.view.IRelmPosView;
import com.jallatec.tongxing.mvp.videoplay.presenter.ISendPlayControlPresenter;
import com.jallatec.tongxing.mvp.videoplay.presenter.SendPlayControlPresenterImpl;
import com.jallatec.tongxing.mvp.videoplay.view.ISendControlView;
import com.jallatec.tongxing.push.PushManager;
import com.jallatec.tongxing.push.PushWatcher;
import com.jallatec.tongxing.utils.DisplayUtil;
import com.jallatec.tongxing.utils.Logger;
import com.jallatec.tongxing.utils.ParChange;
import com.jallatec.tongxing.utils.Toa;
import com.jallatec.tongxing.widgets.BottomSheetBehavior2;
import com.jallatec.tongxing.widgets.videolist.VideoListVertical;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表播放Activity
 */
public class VideoListPlayActivity extends BaseAppCompatActivity {
    private VideoListVertical vlvVideoList;
    private MapView mMapView;
    private AMap mAMap;
    /**
     * Channel ids in the same order as the list items, so an id's index here is also the index of
     * its child view in vlvVideoList; filled once in setUpData and left empty when the mask has no
     * '1'.
     */
    private List<Integer> channelIds = new ArrayList<>();
    /**
     * Bottom sheet that holds the video list; its slide offset moves the map up, and its state is
     * set in setUpView and again in setUpData when there is nothing to play.
     */
    BottomSheetBehavior2 behavior;
    /**
     * The one vehicle marker on the map, null until the first roll-call reply or pushed position;
     * its object is a Text label whose own object is the latest CarPosMsg or CallTheRollInfo.
     */
    private Marker marker;
    private String mobile;//手机号
    private String certid;//车架号
    /**
     * Channel of the last start or stop click; getReqPar reads it when the presenter builds the
     * request, so it must be set before sendPlay or sendClose is called.
     */
    private int channelId;
    /**
     * Set only by the stop click, to the item whose playback was stopped.
     */
    private VideoListVertical.ItemView itemView;
    /**
     * Sends play and close requests; its results come back through the ISendControlView built in
     * setUpData.
     */
    private ISendPlayControlPresenter controlPresenter;

    @Override
    protected void setUpContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_list, "", MODE_BACK);
    }

    /**
     * 获取车辆最后一次位置
     */

    private void getLastPosition() {
        Logger.e("点名");
        // Sends a one-off position query for this vehicle; the success callback below does
        // nothing, and CallTheRollInfo updates are drawn by the watcher's
        // onCallTheRollInfoReceived once they match this mobile.
        RelmPosPresenterImpl posPresenter = new RelmPosPresenterImpl(this, new IRelmPosView() {

            @Override
            public void getCallTheRollSuccess() {

            }

            @Override
            public Map<String, String> getCallTheRollReqPar() {
                JSONObject jsonObject = new JSONObject();
                // With no mobile number there is no device to query, so null is returned before
                // any JSON is built.
                if (TextUtils.isEmpty(mobile)) return null;
                try {
                    jsonObject.put("TRANSFLAG", "10");  //透传标识     否
                    jsonObject.put("FUNCODE", "POSQUERY");   //功能命令     是    用户模拟设备
                    jsonObject.put("OPERID", CustomApplication.getAccountConfig().getAccount());  //用户名      是
                    jsonObject.put("SUBCODE", "0");            //一级菜单代码   否
                    jsonObject.put("MOBILE", mobile);    //设备号      是
                    Map<String, String> map = new HashMap<>();
                    map.put("jsonData", jsonObject.toString());
                    return map;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void showErroInfo(String errInfo) {

            }

            @Override
            public void relogin() {

            }
        });

        posPresenter.getCallTheRollInfo();

    }

    /**
     * 模拟车辆运动请求
     *
     * @param mobile 手机号
     * @param tcp    是否需要车辆的GPS数据推送
     * @param funcode 启用或者停止状态
     */
    private void carTrack(final String mobile, final boolean tcp, final String funcode) {
        // Builds a tracking presenter whose request JSON depends on tcp; onStart calls this with
        // true and "MONSET", and onStop with false and "MONCANCEL", so tracking is switched on for
        // the time the screen is started.
        ICarTrackPresenter carTrackPresenter =
                new CarTrackPresenterImpl(this, new ICarTrackView() {
                    @Override
                    public void Success() {

                    }

                    @Override
                    public Map<String, String> getCarReqPar() {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("TRANSFLAG", "10");  //透传标识     否
                            jsonObject.put("OPERID", CustomApplication.getAccountConfig().getAccount());  //用户名      是
                            jsonObject.put("SUBCODE", 0);            //一级菜单代码   否
                            jsonObject.put("MOBILE", mobile);    //设备号      是
                            // Only the start request carries the tracking fields: EMPHASES 1, and
                            // TOTAL "30" with INTERVAL "20" as a pair; the cancel request sends
                            // just the common fields and FUNCODE.
                            if (tcp) {
                                jsonObject.put("EMPHASES", 1);      //重点跟踪标识  否
                                jsonObject.put("FUNCODE", funcode);     //功能命令     是    用户模拟设备
                                jsonObject.put("TOTAL", "30");        //与 INTERVAL 配合使用
                                jsonObject.put("INTERVAL", "20");    //与 TOTAL 配合使用
                            } else {
                                jsonObject.put("FUNCODE", funcode);
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("jsonData", jsonObject.toString());
                            return map;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    public void showErroInfo(String errInfo) {
                        // Empty error text is ignored so no blank toast is shown.
                        if (TextUtils.isEmpty(errInfo)) return;
                        Toa.showShort(errInfo);
                    }

                    @Override
                    public void relogin() {

                    }
                });
        // tcp also selects the presenter call: getCarInfo when starting, getinfo when cancelling.
        if (tcp) {
            carTrackPresenter.getCarInfo();
        } else {
            carTrackPresenter.getinfo();
        }
    }

    @Override
    protected void setUpView(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.video_mapview);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        initAmap();
        vlvVideoList = findViewById(R.id.vlv_video_list);
        final View bottomSheet = findViewById(R.id.nestedScrollView);
        behavior = BottomSheetBehavior2.from(bottomSheet);

        // 56 dp converted to pixels for the current density; at density 2.0 this is 112 px, which
        // is the height the collapsed sheet leaves visible.
        float peekHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56.0F, getResources().getDisplayMetrics());
        behavior.setPeekHeight((int) peekHeight);
        // 255 dp in pixels, stored on the custom behaviour as its iHeight; at density 2.0 this is
        // 510 px.
        behavior.iHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255.0F, getResources().getDisplayMetrics());
        behavior.setHideable(false);
        behavior.setState(2);

        //动态设置底部弹出窗的高度, 有bug见 BottomSheetCallback
        final int height = getWindowManager().getDefaultDisplay().getHeight();
        // The screen height read above is captured here and used as the upper limit for the
        // sheet's height.
        behavior.setBottomSheetCallback(new BottomSheetBehavior2.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                //如果拖动速度过快, 可能会引发bottomsheet大小超过手机高度,减一下
                if (newState != BottomSheetBehavior2.STATE_DRAGGING) {
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    int oldHeiht = bottomSheet.getHeight();
                    // Once a drag ends, a sheet taller than the screen is cut back to the screen
                    // height; a sheet that fits is left alone.
                    if (oldHeiht > height) {
                        params.height = height;
                        bottomSheet.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                float h;
                // Positive offsets scale the sheet height and negative ones scale the peek height.
                // Example with a 400 px sheet and a 112 px peek: offset 0.1 gives h = 40, so the
                // map moves up 40 px; offset -0.5 gives h = -56, and the map returns to 0.
                if (slideOffset >= 0) {
                    h = bottomSheet.getHeight() * slideOffset;
                } else {
                    h = behavior.getPeekHeight() * slideOffset;
                }
                if (h < 0) {
                    mMapView.setTranslationY(0);
                } else if (h <= behavior.getPeekHeight()) {
                    mMapView.setTranslationY(-h);
                } else {
                    int moveY = behavior.iHeight;
                }
            }
        });
    }

    @Override
    protected void setUpData(Bundle savedInstanceState) {
        // The mobile number identifies the device in every request and filters push messages;
        // certid is stored from the intent, while the marker and info window take the id from each
        // message's own CERTID.
        mobile = getIntent().getStringExtra("mobile");
        certid = getIntent().getStringExtra("certid");
        controlPresenter = new SendPlayControlPresenterImpl(this,
                new ISendControlView() {
                    @Override
                    public Map<String, String> getReqPar() {
                        // Built when the presenter sends a request, so it carries the channelId of
                        // the most recent click, not the channel at the time the presenter was
                        // created.
                        Map<String, String> params = new HashMap<>();
                        params.put("operid", CustomApplication.getAccountConfig().getAccount());
                        params.put("mobile", mobile);
                        params.put("cameraids", Integer.toString(channelId));
                        return params;
                    }

                    @Override
                    public void sendPlaySuccess(Map<String, String> reqPar, String videoUrl) {
                        // The URL is played in the item of the channel this request asked for,
                        // even when another item was clicked before this reply arrived.
                        int index = channelIds.indexOf(Integer.valueOf(reqPar.get("cameraids")));
                        ((VideoListVertical.ItemView) vlvVideoList.getChildAt(index)).startPlay(videoUrl);
                    }

                    @Override
                    public void sendPlayFailure(String errorStr) {
                        Toa.showShort(errorStr);
                    }

                    @Override
                    public void relogin() {

                    }

                    @Override
                    public void sendCloseSuccess() {

                    }

                    @Override
                    public void sendCloseFailure(String errorStr) {
                        Toa.showShort(errorStr);
                    }
                });

        // The channel extra is a mask read one character at a time: each "1" at a position marks a
        // channel to list. It must be present, because split is called on it without a null check.
        String chls = getIntent().getStringExtra("channelId");
        String[] s = chls.split("");
        Logger.e("通道" + chls);
        int t = 0;
        // split("") on current Java gives no leading empty string, so "0110" becomes
        // ["0","1","1","0"], t is 1 and ids 2 and 3 are added. If the first element is empty, that
        // element takes the place of the shift, so t stays 0 and the ids come out the same.
        if (!TextUtils.isEmpty(s[0])) {
            t = 1;
        }
        for (int i = 0; i < s.length; i++) {
            if ("1".equals(s[i])) {
                channelIds.add(t + i);
            }
        }
        // With no channels the list is never set up, which is why onPause and onDestroy check
        // channelIds.size() before using vlvVideoList.
        if (channelIds.size() > 0) {
            vlvVideoList.setUpData(channelIds, new VideoListVertical.OnItemWidgetsClickListener() {
                @Override
                public void onStartClick(int id, VideoListVertical.ItemView itemView) {
                    // Play only records the channel and sends the request; the item starts when
                    // sendPlaySuccess finds it by that channel's index.
                    channelId = id;
                    controlPresenter.sendPlay();
                }

                @Override
                public void onStopClick(int id, VideoListVertical.ItemView itemView) {
                    channelId = id;
                    // Stop works the other way round from play: the item stops at once on the
                    // device, and the close request is sent afterwards. The outcome only shows a
                    // toast on failure.
                    VideoListPlayActivity.this.itemView = itemView;
                    VideoListPlayActivity.this.itemView.stopPlay();
                    controlPresenter.sendClose();
                }
            });
            vlvVideoList.setFirstItemPlay();
        } else {
            Toa.showShort("没有可播放的通道");
            // The sheet is made hideable first, because setHideable(false) in setUpView would
            // otherwise stop it from reaching STATE_HIDDEN.
            behavior.setHideable(true);
            behavior.setState(BottomSheetBehavior2.STATE_HIDDEN);
        }
    }

    private void initAmap() {
        // The map object is fetched once and reused if initAmap runs again.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }

        mAMap.getUiSettings().setZoomControlsEnabled(false);
        mAMap.getUiSettings().setLogoBottomMargin(-100);
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.getUiSettings().setRotateGesturesEnabled(false);//手势旋转
        mAMap.getUiSettings().setTiltGesturesEnabled(false);//手势倾斜

        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A new view is inflated for each info window, and the renderer is chosen by the
                // type of message held in the marker's Text label. Any other type gets the layout
                // without data.
                View view = LayoutInflater.from(VideoListPlayActivity.this).inflate(R.layout.info_window_last_position_marker, null);
                Text text = (Text) marker.getObject();
                if (text.getObject() instanceof CarPosMsg) {
                    allRender(marker, view);
                    return view;
                } else if (text.getObject() instanceof CallTheRollInfo) {
                    callTheRollRender(marker, view);
                    return view;
                }
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // 设置地图加载完成监听
        mAMap.setOnMapLoadedListener(() -> getLastPosition());
        //标注点击事件
        mAMap.setOnMarkerClickListener(marker -> {
            // The label holds a pushed position or the roll-call reply. The icon is refreshed
            // from that message's state.
            marker.showInfoWindow();
            // The cast relies on the rule that the marker's object is always a Text label; both
            // marker update methods keep it that way.
            Text text = (Text) marker.getObject();
            int state = text.getObject() instanceof CarPosMsg
                    ? ParChange.getCarStateByPosBackQuery((CarPosMsg) text.getObject())
                    : ParChange.getCarStateByPosQuery((CallTheRollInfo) text.getObject());
            marker.setIcon(BitmapDescriptorFactory
                    .fromResource(ParChange.getDrawableByCarState(state)));
            return true;
        });
    }

    /**
     * Registered in onResume and removed in onPause, so pushes that arrive while the screen is
     * paused or stopped never move the marker.
     */
    private PushWatcher watcher = new PushWatcher() {

        @Override
        public void onMessageReceived(CarPosMsg message) {
            // Pushes for other vehicles are ignored; getM() is called on the message, so it must
            // not be null.
            if (message.getM().equals(mobile)) {
                if (TextUtils.isEmpty(message.getCERTID())) {
                    // A push without a frame number has it filled from the local vehicle table,
                    // looked up by mobile, so the label and the info window can still name the
                    // vehicle.
                    message.setCERTID(CarListEntitiesController.queryByMobile(message.getM()).getCertId());
                }
                addMarkerMap(message);
            }
        }

        @Override
        public void onCallTheRollInfoReceived(CallTheRollInfo info) {
            if (info.getMOBILE().equals(mobile)) {
                // Only RESULT "0" carries a position to draw; any other result shows the reply's
                // error text.
                if ("0".equals(info.getRESULT())) {
                    UpdateCallTheRollMarker(info);
                } else {
                    Toa.showShort(getApplicationContext(), info.getERRDESC());
                }
            }
        }
    };

    /**
     * Draws a roll-call reply with the full-size icon. It shares one marker with pushed positions,
     * so the start of the move is read from whichever message type the marker last held.
     */
    private void UpdateCallTheRollMarker(CallTheRollInfo info) {
        LatLng now = new LatLng(info.getMARS_LAT(), info.getMARS_LON());
        MarkerOptions options = getMarkerOptions(now, info.getDIRECTION(), ParChange.getCarStateByPosQuery(info), true);
        String selfid = getRefreshSelfid(info.getCERTID());
        // The label is placed just below the icon, and its text is the vehicle's self id when the
        // local table has one.
        TextOptions optionstext = getTextOptions(selfid, 10, getTextLatLng(options, now));
        // When a marker exists it is moved, not re-added. The path runs from the position in the
        // old message to the new one, so the old message must still be on the label when latLngs
        // is built.
        if (marker != null) {
            List<LatLng> latLngs = new ArrayList<>();
            //从上一次的标注位置移动到当前位置
            Text text = (Text) marker.getObject();
            if (text.getObject() instanceof CarPosMsg) {
                CarPosMsg carPosMsg = (CarPosMsg) text.getObject();
                latLngs.add(new LatLng(carPosMsg.getMLT(), carPosMsg.getMLN()));
                latLngs.add(now);
            } else if (text.getObject() instanceof CallTheRollInfo) {
                CallTheRollInfo carPosMsg = (CallTheRollInfo) text.getObject();
                latLngs.add(new LatLng(carPosMsg.getMARS_LAT(), carPosMsg.getMARS_LON()));
                latLngs.add(now);
            }
            // New options replace icon and rotation, and the label gets the new text, position and
            // message before it is linked back to the marker.
            marker.setMarkerOptions(options);
            text.setText(selfid);
            text.setPosition(getTextLatLng(options, now));
            text.setObject(info);
            marker.setObject(text);
            // A new overlay is created for each update; the marker slides along the two points.
            MovingPointOverlay movingPointOverlay = new MovingPointOverlay(mAMap, marker);
            //车辆平移动画
            movingPointOverlay.setPoints(latLngs);
            movingPointOverlay.setTotalDuration(1);
            movingPointOverlay.startSmoothMove();

        } else {
            // The first position adds the marker with a 1000 ms scale-in from 0 to 1 and creates
            // the label, which from then on is only updated.
            marker = mAMap.addMarker(options);
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setDuration(1000);
            marker.setAnimation(animation);
            marker.startAnimation();
            Text txt2 = mAMap.addText(optionstext);
            txt2.setObject(info);
            marker.setObject(txt2);
        }
        // The info window is shown before the camera pans to the new point over 1000 ms.
        marker.showInfoWindow();
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(now), 1000, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same flow as UpdateCallTheRollMarker for pushed positions, which use the small icon, MLT and
     * MLN, and D as the heading.
     */
    private void addMarkerMap(CarPosMsg message) {
        LatLng nowlatlng = new LatLng(message.getMLT(), message.getMLN());
        int state = ParChange.getCarStateByPosBackQuery(message);
        MarkerOptions options = getMarkerOptions(nowlatlng, message.getD(), state, false);
        // Shows the self id when the local table has one for this frame number, otherwise the
        // frame number, or "" when there is none.
        String carid = getRefreshSelfid(message.getCERTID());

        TextOptions optionstext = getTextOptions(carid, 10, getTextLatLng(options, nowlatlng));
        if (marker != null) {
            List<LatLng> latLngs = new ArrayList<>();
            //从上一次的标注位置移动到当前位置
            Text text = (Text) marker.getObject();
            if (text.getObject() instanceof CarPosMsg) {
                CarPosMsg carPosMsg = (CarPosMsg) text.getObject();
                latLngs.add(new LatLng(carPosMsg.getMLT(), carPosMsg.getMLN()));
                latLngs.add(nowlatlng);
            } else if (text.getObject() instanceof CallTheRollInfo) {
                CallTheRollInfo carPosMsg = (CallTheRollInfo) text.getObject();
                latLngs.add(new LatLng(carPosMsg.getMARS_LAT(), carPosMsg.getMARS_LON()));
                latLngs.add(nowlatlng);
            }
            marker.setMarkerOptions(options);
            text.setText(carid);
            text.setPosition(getTextLatLng(options, nowlatlng));
            text.setObject(message);
            marker.setObject(text);
            MovingPointOverlay movingPointOverlay = new MovingPointOverlay(mAMap, marker);
            //车辆平移动画
            movingPointOverlay.setPoints(latLngs);
            movingPointOverlay.setTotalDuration(1);
            movingPointOverlay.startSmoothMove();

        } else {
            marker = mAMap.addMarker(options);
            Animation animation = new ScaleAnimation(0, 1, 0, 1);
            animation.setDuration(1000);
            marker.setAnimation(animation);
            marker.startAnimation();
            Text txt2 = mAMap.addText(optionstext);
            txt2.setObject(message);
            marker.setObject(txt2);
        }
        mAMap.animateCamera(CameraUpdateFactory.changeLatLng(nowlatlng), 1000, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }
        });
        // Here the window is shown after the camera pan starts, not before as in the roll-call
        // path.
        marker.showInfoWindow();
    }

    /**
     * Example: "ABC" with a stored self id "12" returns "12"; "ABC" with an empty self id returns
     * "ABC"; null or "" returns "". A non-empty id is looked up in the local table, whose result
     * is used without a null check.
     */
    private String getRefreshSelfid(String carid) {
        if (!TextUtils.isEmpty(carid)) {
            String refreshSeflid = CarListEntitiesController.queryByCarid(carid).getSelfId();
            if (!TextUtils.isEmpty(refreshSeflid)) {
                carid = refreshSeflid;
            }
        } else {
            carid = "";
        }
        return carid;
    }

    /**
     * Computes where the label goes: the marker's screen point, moved down by half the icon height
     * plus 3 pixels, converted back to a map coordinate. Because it uses the current projection,
     * the gap stays the same on screen at any zoom.
     */
    private LatLng getTextLatLng(MarkerOptions options, LatLng latLngs) {
        float markheight = options.getIcon().getHeight();

        Projection projection = mAMap.getProjection();
        Point point = projection.toScreenLocation(latLngs);
        // Example: an icon 40 px high at screen y 500 gives 520.0, cast to 520, plus 3, so the
        // label sits at y 523.
        float pointY = point.y + markheight / 2;
        Point textPoint = new Point(point.x, (int) pointY + 3);
        return projection.fromScreenLocation(textPoint);
    }

    /**
     * Size is in sp and is converted to pixels for this device; the colours come from app
     * resources.
     */
    private TextOptions getTextOptions(String text, int size, LatLng latLng) {
        return new TextOptions()
                .text(text)
                .fontSize(DisplayUtil.sp2px(getApplicationContext(), size))
                .backgroundColor(getApplicationContext().getResources().getColor(R.color.building_describe_bg_color))
                .fontColor(getApplicationContext().getResources().getColor(R.color.color_000000))
                .position(latLng)
                .align(16, 4);
    }

    /**
     * Anchors the icon at its centre and rotates it by 360 minus the heading, so a direction of
     * "90" gives 270. The direction must parse as a float or parseFloat throws.
     */
    private MarkerOptions getMarkerOptions(LatLng latLng, String direction, int state, boolean isRelm) {
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f)
                .position(latLng).title("title").snippet("content").draggable(false)
                .rotateAngle(360 - Float.parseFloat(direction));
        // isRelm is false for pushed positions, which use the small icon, and true for call-the-roll
        // replies, which use the full-size icon.
        if (!isRelm) {
            options.icon(BitmapDescriptorFactory.fromResource(ParChange.getSmallByCarState(state)));
        } else {
            options.icon(BitmapDescriptorFactory.fromResource(ParChange.getDrawableByCarState(state)));
        }
        return options;
    }

    /**
     * Fills the info window from a roll-call reply, using its long field names. Each optional
     * field is shown with its unit, or its row is hidden when empty.
     */
    private void callTheRollRender(Marker marker, View view) {
        CallTheRollInfo msg = (CallTheRollInfo) ((Text) marker.getObject()).getObject();
        TextView tvCarid;
        TextView tvMileage;
        TextView tvFuel;   //油量
        TextView tvState;   //状态
        TextView tvPositionState;  //位置
        TextView tvCurrentSpeed;//速度
        TextView tvSurplusDistance;//剩余行驶距离
        TextView tvReportedTime;//定位时间
        TextView tvAddress; //位置或地址
        TextView tvAlarmDesc; //报警状态
        //施工点信息
        TextView tvConstruction;
        //项目分部
        TextView tvProject;
        //计划时间
        TextView tvPlanTime;
        //车架号(自编号)
        tvCarid = view.findViewById(R.id.tv_carid);
        //里程
        tvMileage = view.findViewById(R.id.tv_mileage);
        //油量
        tvFuel = view.findViewById(R.id.tv_fuel);
        //状态
        tvState = view.findViewById(R.id.tv_state);
        //位置
        tvPositionState = view.findViewById(R.id.tv_position_state);
        //速度
        tvCurrentSpeed = view.findViewById(R.id.tv_current_speed);
        //剩余行驶距离
        tvSurplusDistance = view.findViewById(R.id.tv_surplus_distance);
        //上报时间
        tvReportedTime = view.findViewById(R.id.tv_reported_time);
        //逆地理编码
        tvAddress = view.findViewById(R.id.tv_address);
        //报警信息
        tvAlarmDesc = view.findViewById(R.id.tv_alarm_desc);
        //施工点
        tvConstruction = view.findViewById(R.id.tv_construction_site);
        // The construction site, project part and plan time rows are hidden in every case; this
        // screen shows only vehicle data.
        tvConstruction.setVisibility(View.GONE);
        //项目分部
        tvProject = view.findViewById(R.id.tv_project_part);
        tvProject.setVisibility(View.GONE);
        //计划时间
        tvPlanTime = view.findViewById(R.id.tv_plan_time);
        tvPlanTime.setVisibility(View.GONE);
        // The address is looked up asynchronously, so tvAddress keeps its layout text until the
        // geocoder answers.
        getAddress(msg.getMARS_LAT(), msg.getMARS_LON(), tvAddress);

        String certid = msg.getCERTID();
        // The id row shows the frame number, with the self id in brackets when the local table has
        // one, e.g. "ABC(12)"; with no frame number the row is hidden.
        if (!TextUtils.isEmpty(certid)) {
            tvCarid.setText(certid);
            String refreshSeflid = CarListEntitiesController.queryByCarid(certid).getSelfId();
            if (!TextUtils.isEmpty(refreshSeflid)) {
                tvCarid.setText(certid + "(" + refreshSeflid + ")");
            }
        } else {
            tvCarid.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.getMILE())) {
            tvMileage.setText("里程：" + msg.getMILE() + " km");
        } else {
            tvMileage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.getOIL())) {
            tvFuel.setText("油量：" + msg.getOIL() + " L");
        } else {
            tvFuel.setVisibility(View.GONE);
        }
        // The state line always shows, built from three ParChange lookups joined with "|": ACC,
        // position result and stirring state.
        String accState = ParChange.getAccState(msg.getACCFLAG());
        String carState = ParChange.getPosBackPosState(msg.getPOSITIONRESULT());
        String stirringState = ParChange.getStirState(msg.getBEATERSTATUS());
        tvState.setText("状态：" + accState + "|" + carState + "|" + stirringState);

        if (!TextUtils.isEmpty(msg.getPOSSTATUS())) {
            tvPositionState.setText("位置：" + ParChange.getCarStates(msg.getPOSSTATUS()));
        } else {
            tvPositionState.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg.getSPEED())) {
            tvCurrentSpeed.setText("速度：" + msg.getSPEED() + " km/h");
        } else {
            tvCurrentSpeed.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg.getUNDRIVER_DIST())) {
            tvSurplusDistance.setVisibility(View.VISIBLE);
            tvSurplusDistance.setText("剩余行驶距离：" + msg.getUNDRIVER_DIST() + " km");
        } else {
            tvSurplusDistance.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg.getTIME())) {
            tvReportedTime.setVisibility(View.VISIBLE);
            tvReportedTime.setText("定位时间：" + msg.getTIME());
        } else {
            tvReportedTime.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg.getALARMDESC())) {
            tvAlarmDesc.setVisibility(View.VISIBLE);
            tvAlarmDesc.setText("报警信息：" + msg.getALARMDESC());
        } else {
            tvAlarmDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the same info window layout from a pushed CarPosMsg, whose short field names match the
     * roll-call fields used in callTheRollRender.
     */
    private void allRender(Marker marker, View infoWindow) {
        CarPosMsg msg = (CarPosMsg) ((Text) marker.getObject()).getObject();
        String carid = msg.getCERTID();
        TextView tvCarid;
        TextView tvMileage;
        TextView tvFuel;//油量
        TextView tvSpeed;//速度
        TextView tvTime;//上报时间
        TextView tvState;//状态信息
        TextView tvPosition;//位置显示
        TextView tvAddress;
        TextView tvSurplusDistance;//剩余行驶距离
        TextView tvAlarmDesc; //报警状态
        //施工点信息
        TextView tvConstruction;
        //项目分部
        TextView tvProject;
        //计划时间
        TextView tvPlanTime;
        tvCarid = infoWindow.findViewById(R.id.tv_carid);
        tvMileage = infoWindow.findViewById(R.id.tv_mileage);
        tvFuel = infoWindow.findViewById(R.id.tv_fuel);
        tvSpeed = infoWindow.findViewById(R.id.tv_current_speed);
        tvTime = infoWindow.findViewById(R.id.tv_reported_time);
        tvState = infoWindow.findViewById(R.id.tv_state);
        tvPosition = infoWindow.findViewById(R.id.tv_position_state);
        tvAddress = infoWindow.findViewById(R.id.tv_address);
        tvSurplusDistance = infoWindow.findViewById(R.id.tv_surplus_distance);
        //报警信息
        tvAlarmDesc = infoWindow.findViewById(R.id.tv_alarm_desc);
        //施工点
        tvConstruction = infoWindow.findViewById(R.id.tv_construction_site);
        tvConstruction.setVisibility(View.GONE);
        //项目分部
        tvProject = infoWindow.findViewById(R.id.tv_project_part);
        tvProject.setVisibility(View.GONE);
        //计划时间
        tvPlanTime = infoWindow.findViewById(R.id.tv_plan_time);
        tvPlanTime.setVisibility(View.GONE);
        getAddress(msg.getMLT(), msg.getMLN(), tvAddress);
        // Unlike the roll-call render, an empty frame number leaves the id row visible with the
        // layout's own text.
        if (!TextUtils.isEmpty(carid)) {
            tvCarid.setText(carid);
            String refreshSeflid = CarListEntitiesController.queryByCarid(carid).getSelfId();
            if (!TextUtils.isEmpty(refreshSeflid)) {
                tvCarid.setText(carid + "(" + refreshSeflid + ")");
            }
        }
        if (!TextUtils.isEmpty(msg.getML())) {
            tvMileage.setText("里程：" + msg.getML() + " km");
        } else {
            tvMileage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.getOL())) {
            tvFuel.setText("油量：" + msg.getOL() + " L");
        } else {
            tvFuel.setVisibility(View.GONE);
        }
        String accState = ParChange.getAccState(msg.getAF());
        String carState = ParChange.getPosBackPosState(msg.getPR());
        String stirringState = ParChange.getStirState(msg.getBS());
        tvState.setText("状态：" + accState + "|" + carState + "|" + stirringState);

        if (!TextUtils.isEmpty(msg.getPS())) {
            tvPosition.setText("位置：" + ParChange.getCarStates(msg.getPS()));
        } else {
            tvPosition.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(msg.getS())) {
            tvSpeed.setText("速度：" + msg.getS() + " km/h");
        } else {
            tvSpeed.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.getUDRV_DIST())) {
            tvSurplusDistance.setVisibility(View.VISIBLE);
            tvSurplusDistance.setText("剩余行驶距离：" + msg.getUDRV_DIST() + " km");
        } else {
            tvSurplusDistance.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.getT())) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("定位时间：" + msg.getT());
        } else {
            tvTime.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg.getALM())) {
            tvAlarmDesc.setVisibility(View.VISIBLE);
            tvAlarmDesc.setText("报警信息：" + msg.getALM());
        } else {
            tvAlarmDesc.setVisibility(View.GONE);
        }
    }

    /**
     * 数据更改，更新对应地址信息
     */
    public void getAddress(final double lat, final double lng, final TextView tvPosition) {

        // Creates a new GeocodeSearch for each call and writes the result into the given TextView
        // when the async callback arrives.
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                Logger.e("定位地址" + (result != null && result.getRegeocodeAddress() != null
                        ? result.getRegeocodeAddress().getFormatAddress() : null) + rCode);
                // The view is only written when rCode is 1000. If that code comes back without a
                // formatted address, the view shows the bare "地址：" prefix; any other code leaves
                // it unchanged.
                if (rCode == 1000) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        //对应的地理位置
                        String markerAddres = result.getRegeocodeAddress().getFormatAddress();
                        tvPosition.setText("地址："+markerAddres);
                    } else {
                        tvPosition.setText("地址：");
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // Reverse geocode around the point with a radius of 200, using the AMap coordinate system,
        // since the positions passed in are the map's own MARS/ML coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    /**
     * Tracking is requested on every start, before super.onStart, and paired with the cancel in
     * onStop.
     */
    @Override
    protected void onStart() {
        //模拟车辆运动
        carTrack(mobile, true, "MONSET");
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Push messages are observed only while resumed, after the map view has resumed.
        PushManager.getInstance(this).addObserver(watcher);
    }

    /**
     * Sends the cancel request for the tracking that onStart switched on.
     */
    @Override
    protected void onStop() {
        //取消模拟车辆运动
        carTrack(mobile, false, "MONCANCEL");
        super.onStop();
    }

    @Override
    public void onPause() {
        // The map view is paused along with the activity.
        super.onPause();
        mMapView.onPause();
        //暂停视频播放
        if (channelIds.size() > 0) {
            // Videos pause on every onPause; the list exists only when at least one channel was
            // found.
            vlvVideoList.pausePlay();
        }
        // Removing the same watcher instance added in onResume stops marker updates while the
        // screen is not in front.
        PushManager.getInstance(this).removeObserver(watcher);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        // The map is cleared and destroyed first, then the player views are released and their
        // callback removed. These two steps run only when the list was set up.
        super.onDestroy();
        if (mAMap!=null){
            mAMap.clear();
        }
        if (mMapView!=null){
            mMapView.onDestroy();
        }
        //销毁播放窗口
        if (channelIds.size() > 0) {
            // Frees the players' resources before their callback is removed.
            vlvVideoList.release();
            vlvVideoList.removeCallback();
        }

    }
}
