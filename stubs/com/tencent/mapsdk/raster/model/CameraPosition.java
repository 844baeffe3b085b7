// Stand-in for the Tencent raster map SDK's com.tencent.mapsdk.raster.model.CameraPosition (not served
// by any registry): where the map camera points.
package com.tencent.mapsdk.raster.model;

public class CameraPosition {
    private final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
