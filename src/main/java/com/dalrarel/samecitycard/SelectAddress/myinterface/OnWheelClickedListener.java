/*
 * Callback that receives a wheel and the index of a clicked item.
 */
package com.dalrarel.samecitycard.SelectAddress.myinterface;

import com.dalrarel.samecitycard.SelectAddress.WheelView;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
