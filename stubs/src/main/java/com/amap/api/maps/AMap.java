// Stand-in for the AMap SDK's AMap (not served here): no map is drawn; the map keeps as plain
// state its markers, circles, polygons, polylines and texts, the camera (target and zoom), the
// open info window, the traffic switch and the "my location" layer, and calls the app's
// listeners when these change. Taps on the MapView reach the marker and map click listeners.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.Text;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final String KEY_CAMERA_LAT = "amap_camera_lat";
    private static final String KEY_CAMERA_LNG = "amap_camera_lng";
    private static final String KEY_CAMERA_ZOOM = "amap_camera_zoom";
    /** Size of the hit box of a marker without an icon, in pixels. */
    private static final int DEFAULT_MARKER_SIZE = 40;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();
    private int nextId = 1;

    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);

    private boolean loaded;
    private boolean destroyed;
    private boolean trafficEnabled;

    private Marker infoWindowMarker;
    private View infoWindowView;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;

    private OnMapLoadedListener onMapLoadedListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapTouchListener onMapTouchListener;
    private InfoWindowAdapter infoWindowAdapter;

    private final LocationSource.OnLocationChangedListener locationChangedListener =
            new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // a renderer draws the location dot here; the stand-in keeps none
                }
            };

    AMap(MapView view) {
        this.view = view;
        this.projection = new Projection(this, view);
    }

    // ---- lifecycle, driven by the MapView ----

    /**
     * The map counts as loaded once the main thread has run what was posted before, so the
     * caller's setup after MapView.onCreate comes first.
     */
    void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CAMERA_ZOOM)) {
            camera = new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_CAMERA_LAT),
                    savedInstanceState.getDouble(KEY_CAMERA_LNG)), savedInstanceState.getFloat(KEY_CAMERA_ZOOM));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || loaded) {
                    return;
                }
                loaded = true;
                if (onMapLoadedListener != null) {
                    onMapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    void onResume() {
        activateLocation();
    }

    void onPause() {
        deactivateLocation();
    }

    void onSaveInstanceState(Bundle outState) {
        outState.putDouble(KEY_CAMERA_LAT, camera.target.latitude);
        outState.putDouble(KEY_CAMERA_LNG, camera.target.longitude);
        outState.putFloat(KEY_CAMERA_ZOOM, camera.zoom);
    }

    void onDestroy() {
        deactivateLocation();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    // ---- overlays ----

    private String newId(String kind) {
        return kind + (nextId++);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, newId("Marker"));
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options, newId("Circle"));
        circles.add(circle);
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options, newId("Polygon"));
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options, newId("Polyline"));
        polylines.add(polyline);
        return polyline;
    }

    public Text addText(TextOptions options) {
        Text text = new Text(this, options, newId("Text"));
        texts.add(text);
        return text;
    }

    /**
     * Called by the overlays' remove(); a removed marker's info window closes.
     */
    public void removeOverlay(Object overlay) {
        if (overlay instanceof Marker) {
            hideInfoWindow((Marker) overlay);
            markers.remove(overlay);
        } else if (overlay instanceof Circle) {
            circles.remove(overlay);
        } else if (overlay instanceof Polygon) {
            polygons.remove(overlay);
        } else if (overlay instanceof Polyline) {
            polylines.remove(overlay);
        } else if (overlay instanceof Text) {
            texts.remove(overlay);
        }
    }

    /**
     * Removes every marker, circle, polygon, polyline and text.
     */
    public void clear() {
        closeInfoWindow();
        markers.clear();
        circles.clear();
        polygons.clear();
        polylines.clear();
        texts.clear();
    }

    /**
     * The visible markers (nothing is culled by the screen edges here).
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> result = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                result.add(marker);
            }
        }
        return result;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    public List<Text> getTexts() {
        return new ArrayList<>(texts);
    }

    // ---- info window ----

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * Builds the window from the adapter (getInfoWindow, else getInfoContents) and shows it in the
     * MapView in place of any other open window.
     */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        closeInfoWindow();
        infoWindowMarker = marker;
        infoWindowView = window;
        if (window != null) {
            view.showInfoWindowView(window);
        }
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == infoWindowMarker) {
            closeInfoWindow();
        }
    }

    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == infoWindowMarker;
    }

    private void closeInfoWindow() {
        if (infoWindowView != null) {
            view.removeInfoWindowView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return projection;
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    /**
     * The camera is at the new place at once; the change and finish callbacks come as the end of
     * the animation, posted on the main thread.
     */
    public void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
        // The duration is never read and onCancel is never called, unlike the SDK, which animates
        // over the duration and cancels an animation that another camera move interrupts.
        camera = update.applyTo(camera);
        final CameraPosition position = camera;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                    onCameraChangeListener.onCameraChangeFinish(position);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    // ---- layers and settings ----

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setLocationSource(LocationSource source) {
        if (source != locationSource) {
            deactivateLocation();
            locationSource = source;
        }
        activateLocation();
    }

    /**
     * While the layer is enabled the LocationSource is active and feeds getMyLocation().
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocation();
        } else {
            deactivateLocation();
        }
    }

    public void setMyLocationType(int type) {
        // Only stored; nothing here reads the type, unlike the SDK, where it decides how the
        // location layer moves the camera.
        myLocationType = type;
    }

    private void activateLocation() {
        if (myLocationEnabled && locationSource != null && !locationActive && !destroyed) {
            locationActive = true;
            locationSource.activate(locationChangedListener);
        }
    }

    private void deactivateLocation() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    // ---- listeners ----

    /**
     * Called once the map has loaded; set after that, it is called once, posted.
     */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        if (loaded && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        listener.onMapLoaded();
                    }
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    // ---- touches, from the MapView ----

    void onTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }

    /**
     * A tap on a visible marker's icon goes to the marker click listener; when there is none or it
     * returns false, the marker's info window opens. A tap elsewhere goes to the map click
     * listener with the tapped LatLng.
     */
    void onTap(int x, int y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.getPosition() != null && hits(marker, x, y)) {
                if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    private boolean hits(Marker marker, int x, int y) {
        MarkerOptions options = marker.getOptions();
        BitmapDescriptor icon = options.getIcon();
        int width = icon != null ? icon.getWidth() : DEFAULT_MARKER_SIZE;
        int height = icon != null ? icon.getHeight() : DEFAULT_MARKER_SIZE;
        Point anchor = projection.toScreenLocation(marker.getPosition());
        float left = anchor.x - width * options.getAnchorU();
        float top = anchor.y - height * options.getAnchorV();
        return x >= left && x <= left + width && y >= top && y <= top + height;
    }

    // ---- listener types ----

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
