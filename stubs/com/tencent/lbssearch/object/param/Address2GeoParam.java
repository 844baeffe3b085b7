// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.object.param.Address2GeoParam
// (no registry serves this API): the address to geocode and the city to prefer.
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {
    private String address;
    private String region;

    public Address2GeoParam address(String address) {
        this.address = address;
        return this;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public String getRegion() {
        return region;
    }
}
