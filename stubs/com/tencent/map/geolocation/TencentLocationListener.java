// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationListener (the
// served SDK fails the JVM verifier here). Called on the main thread.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error 0 means a fix in location; any other value is a failure explained by reason. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
