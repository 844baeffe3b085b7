// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.object.result.Geo2AddressResultObject
// (no registry serves this API): the administrative area of a point and the POIs around it.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

public class Geo2AddressResultObject extends BaseObject {
    public ReverseAddressResult result;

    public static class ReverseAddressResult {
        public AdInfo ad_info;
        /** Nearby points, nearest first; empty when no POIs were asked for. */
        public Poi[] pois;

        public static class AdInfo {
            public String province;
            public String city;
            public String district;
            /** The centre of the district. */
            public Location location;
        }

        public static class Poi {
            public String title;
            public String address;
            public Location location;
        }
    }
}
