// Stand-in for the Tencent raster map SDK's com.tencent.tencentmap.mapsdk.map.TencentMap (not served by
// any registry). Map rendering is a renderer's job, so this is a plain stand-in: it keeps the camera
// (centre, zoom) and the traffic setting, and tells the camera listener when the centre moves.
package com.tencent.tencentmap.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;

public class TencentMap {
    private static final int MIN_ZOOM = 4;
    private static final int MAX_ZOOM = 18;

    private final MapView view;
    private LatLng center = new LatLng(0, 0);
    private int zoom = 11;
    private boolean trafficEnabled;
    private OnMapCameraChangeListener cameraListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    /** Sets the zoom level, kept within the levels the raster map offers. */
    public void setZoom(int level) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        view.invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        view.invalidate();
    }

    /**
     * Moves the camera to the point. The listener set at this moment hears the move on the main
     * thread: onCameraChange, then onCameraChangeFinish, both with the new target.
     */
    public void setCenter(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        center = latLng;
        view.invalidate();
        final OnMapCameraChangeListener listener = cameraListener;
        if (listener == null) {
            return;
        }
        final CameraPosition position = new CameraPosition(latLng);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view.isDestroyed()) {
                    return;
                }
                listener.onCameraChange(position);
                listener.onCameraChangeFinish(position);
            }
        });
    }

    public void setOnMapCameraChangeListener(OnMapCameraChangeListener listener) {
        cameraListener = listener;
    }

    LatLng center() {
        return center;
    }

    int zoom() {
        return zoom;
    }

    boolean trafficEnabled() {
        return trafficEnabled;
    }

    public interface OnMapCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }
}
