// Stand-in for the Tencent location search SDK's com.tencent.lbssearch.TencentSearch (no registry serves
// this API, and its web service is out of reach). A small working geocoder over a fixed table of
// districts (the places the backend stand-in seeds): address2geo finds the district or city named in
// the address, geo2address finds the nearest district and lists points around the given location.
// Answers are computed from the input; the listener is called on the main thread.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject.ReverseAddressResult;

import java.util.ArrayList;
import java.util.List;

public class TencentSearch {
    private static final int STATUS_OK = 200;
    /** The web service's codes for bad parameters and for no result. */
    private static final int STATUS_BAD_PARAM = 310;
    private static final int STATUS_NO_RESULT = 347;

    /** A point farther than this from every district lies outside the table. */
    private static final double MAX_DISTANCE_M = 100000;
    /** Spacing of the POIs listed around a reverse-geocoded point. */
    private static final int POI_STEP_M = 150;
    private static final double METRES_PER_DEGREE = 111320;

    private static final class District {
        final String province;
        final String city;
        final String name;
        final double lat;
        final double lng;

        District(String province, String city, String name, double lat, double lng) {
            this.province = province;
            this.city = city;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }

        /** Province, city and district as written in an address (a municipality is named once). */
        String fullName() {
            return (province.equals(city) ? city : province + city) + name;
        }
    }

    private static final District[] DISTRICTS = {
            new District("广东省", "广州市", "天河区", 23.1291, 113.3612),
            new District("广东省", "广州市", "越秀区", 23.1290, 113.2668),
            new District("广东省", "深圳市", "南山区", 22.5333, 113.9304),
            new District("北京市", "北京市", "朝阳区", 39.9219, 116.4436),
    };

    private final Context context;

    public TencentSearch(Context context) {
        this.context = context;
    }

    /**
     * Geocodes an address: the district it names (ties go to the district in a city the address or
     * the region names), or else the centre of the city it names.
     */
    public void address2geo(Address2GeoParam param, final HttpResponseListener listener) {
        String address = param == null ? null : param.getAddress();
        if (address == null || address.trim().isEmpty()) {
            fail(listener, STATUS_BAD_PARAM, "请求参数信息有误");
            return;
        }
        String region = param.getRegion();

        List<District> named = new ArrayList<District>();
        for (District d : DISTRICTS) {
            if (names(address, d.name)) {
                named.add(d);
            }
        }
        Location found = null;
        if (!named.isEmpty()) {
            District pick = named.get(0);
            for (District d : named) {
                if (names(address, d.city) || sameCity(region, d.city)) {
                    pick = d;
                    break;
                }
            }
            found = new Location((float) pick.lat, (float) pick.lng);
        } else {
            // No district named: the centre of the city named, taken over its districts.
            double lat = 0, lng = 0;
            int n = 0;
            String city = null;
            for (District d : DISTRICTS) {
                if ((city == null && names(address, d.city)) || d.city.equals(city)) {
                    city = d.city;
                    lat += d.lat;
                    lng += d.lng;
                    n++;
                }
            }
            if (n > 0) {
                found = new Location((float) (lat / n), (float) (lng / n));
            }
        }
        if (found == null) {
            fail(listener, STATUS_NO_RESULT, "查询无结果");
            return;
        }
        Address2GeoResultObject object = new Address2GeoResultObject();
        object.result = new Address2GeoResultObject.Address2GeoResult();
        object.result.location = found;
        succeed(listener, object);
    }

    /**
     * Reverse-geocodes a point: the nearest district gives the administrative area, and when POIs are
     * asked for, the point itself and points a little to its north, east, south and west are listed.
     */
    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        Location at = param == null ? null : param.getLocation();
        if (at == null) {
            fail(listener, STATUS_BAD_PARAM, "请求参数信息有误");
            return;
        }
        District nearest = null;
        double best = Double.MAX_VALUE;
        for (District d : DISTRICTS) {
            double m = distanceMetres(at.lat, at.lng, d.lat, d.lng);
            if (m < best) {
                best = m;
                nearest = d;
            }
        }
        if (nearest == null || best > MAX_DISTANCE_M) {
            fail(listener, STATUS_NO_RESULT, "查询无结果");
            return;
        }

        Geo2AddressResultObject object = new Geo2AddressResultObject();
        object.result = new ReverseAddressResult();
        object.result.ad_info = new ReverseAddressResult.AdInfo();
        object.result.ad_info.province = nearest.province;
        object.result.ad_info.city = nearest.city;
        object.result.ad_info.district = nearest.name;
        object.result.ad_info.location = new Location((float) nearest.lat, (float) nearest.lng);

        List<ReverseAddressResult.Poi> pois = new ArrayList<ReverseAddressResult.Poi>();
        if (param.isGetPoi()) {
            pois.add(poi(nearest, "", at.lat, at.lng));
            double dLat = POI_STEP_M / METRES_PER_DEGREE;
            double dLng = POI_STEP_M / (METRES_PER_DEGREE * Math.cos(Math.toRadians(at.lat)));
            pois.add(poi(nearest, "北" + POI_STEP_M + "米", at.lat + dLat, at.lng));
            pois.add(poi(nearest, "东" + POI_STEP_M + "米", at.lat, at.lng + dLng));
            pois.add(poi(nearest, "南" + POI_STEP_M + "米", at.lat - dLat, at.lng));
            pois.add(poi(nearest, "西" + POI_STEP_M + "米", at.lat, at.lng - dLng));
        }
        object.result.pois = pois.toArray(new ReverseAddressResult.Poi[0]);
        succeed(listener, object);
    }

    private static ReverseAddressResult.Poi poi(District d, String offset, double lat, double lng) {
        ReverseAddressResult.Poi poi = new ReverseAddressResult.Poi();
        poi.title = offset.isEmpty() ? d.name : d.name + " " + offset;
        poi.address = offset.isEmpty() ? d.fullName() : d.fullName() + " " + offset + "处";
        poi.location = new Location((float) lat, (float) lng);
        return poi;
    }

    /** Whether the text names the place, with or without its 省/市/区/县 suffix. */
    private static boolean names(String text, String place) {
        if (text.contains(place)) {
            return true;
        }
        String shortName = shortName(place);
        return shortName.length() >= 2 && text.contains(shortName);
    }

    private static boolean sameCity(String region, String city) {
        return region != null && !region.isEmpty() && shortName(region).equals(shortName(city));
    }

    private static String shortName(String place) {
        if (place.length() > 2 && "省市区县".indexOf(place.charAt(place.length() - 1)) >= 0) {
            return place.substring(0, place.length() - 1);
        }
        return place;
    }

    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static void succeed(final HttpResponseListener listener, final BaseObject object) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(STATUS_OK, object);
            }
        });
    }

    private static void fail(final HttpResponseListener listener, final int status, final String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(status, message, null);
            }
        });
    }
}
