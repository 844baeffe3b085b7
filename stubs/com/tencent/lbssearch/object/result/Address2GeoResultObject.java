// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.object.result.Address2GeoResultObject
// (no registry serves this API): the point an address was found at.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Address2GeoResultObject extends BaseObject {
    public Address2GeoResult result;

    public static class Address2GeoResult {
        public Location location;
    }
}
