// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.object.Location (no registry
// serves this API): a point in degrees.
package com.tencent.lbssearch.object;

public class Location {
    public float lat;
    public float lng;

    public Location(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }
}
