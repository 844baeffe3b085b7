// Stand-in for the Tencent raster map SDK's com.tencent.mapsdk.raster.model.LatLng (the old raster
// map jar is not served by any registry): a point given by latitude and longitude in degrees.
package com.tencent.mapsdk.raster.model;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
