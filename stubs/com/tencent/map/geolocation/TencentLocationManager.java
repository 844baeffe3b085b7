// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationManager (the
// served SDK fails the JVM verifier here, and location is a device matter: a plain stand-in).
// The device's position is whatever was set with setDevicePosition. Each registered listener hears
// right away and then every 10 s on the main thread, until removeUpdates: a fix (error 0) while a
// position is set, otherwise a location error.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    /** requestLocationUpdates result: the listener is registered. */
    private static final int REGISTERED = 0;
    private static final int ERROR_OK = 0;
    /** Reported while the device has no position. */
    private static final int ERROR_UNKNOWN = 404;
    private static final long INTERVAL_MS = 10000;

    private static TencentLocationManager instance;
    private static Position devicePosition;

    private final Map<TencentLocationListener, Runnable> updates = new HashMap<TencentLocationListener, Runnable>();
    private Handler handler;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Sets where the device is; the next update reports it. */
    public static synchronized void setDevicePosition(String city, String district, double latitude, double longitude) {
        devicePosition = new Position(city, district, latitude, longitude);
    }

    private static synchronized Position currentPosition() {
        return devicePosition;
    }

    /**
     * Starts updates for the listener (replacing any it already had) and returns 0. The first update
     * is posted at once, the next ones every 10 s.
     */
    public synchronized int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (listener == null) {
            return REGISTERED;
        }
        removeUpdates(listener);
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        final Handler h = handler;
        Runnable update = new Runnable() {
            @Override
            public void run() {
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) != this) {
                        return;
                    }
                }
                Position p = currentPosition();
                if (p == null) {
                    listener.onLocationChanged(null, ERROR_UNKNOWN, "无法获取位置");
                } else {
                    boolean names = request == null || request.wantsAreaNames();
                    listener.onLocationChanged(new Fix(p, names), ERROR_OK, "OK");
                }
                synchronized (TencentLocationManager.this) {
                    if (updates.get(listener) == this) {
                        h.postDelayed(this, INTERVAL_MS);
                    }
                }
            }
        };
        updates.put(listener, update);
        h.post(update);
        return REGISTERED;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        Runnable update = updates.remove(listener);
        if (update != null && handler != null) {
            handler.removeCallbacks(update);
        }
    }

    private static final class Position {
        final String city;
        final String district;
        final double latitude;
        final double longitude;

        Position(String city, String district, double latitude, double longitude) {
            this.city = city;
            this.district = district;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    /** A fix of the device position; city and district only when the request level asks for them. */
    private static final class Fix implements TencentLocation {
        private final Position position;
        private final boolean withNames;

        Fix(Position position, boolean withNames) {
            this.position = position;
            this.withNames = withNames;
        }

        @Override
        public String getCity() {
            return withNames ? position.city : null;
        }

        @Override
        public String getDistrict() {
            return withNames ? position.district : null;
        }

        @Override
        public double getLatitude() {
            return position.latitude;
        }

        @Override
        public double getLongitude() {
            return position.longitude;
        }
    }
}
