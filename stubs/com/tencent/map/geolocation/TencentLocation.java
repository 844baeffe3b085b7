// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocation (the served SDK
// fails the JVM verifier here, and location is a device matter): a position fix.
package com.tencent.map.geolocation;

public interface TencentLocation {
    String getCity();

    String getDistrict();

    double getLatitude();

    double getLongitude();
}
