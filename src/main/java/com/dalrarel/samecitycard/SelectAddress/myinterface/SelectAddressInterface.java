/*
 * Single-method callback through which an area string reaches its implementer, such as
 * CityLordActivity.
 */
package com.dalrarel.samecitycard.SelectAddress.myinterface;

public interface SelectAddressInterface {

    void setAreaString(String area);

}
