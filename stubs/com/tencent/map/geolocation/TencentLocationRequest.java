// Stand-in for the Tencent location SDK's com.tencent.map.geolocation.TencentLocationRequest (the
// served SDK fails the JVM verifier here): what a location request asks for.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    /** Level 0 asks for coordinates only; higher levels also name the city and district. */
    private static final int LEVEL_GEO = 0;

    private int requestLevel = LEVEL_GEO;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    /** Whether the fix should carry city and district names. */
    boolean wantsAreaNames() {
        return requestLevel != LEVEL_GEO;
    }
}
