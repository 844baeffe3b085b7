/*
 * Pair of callbacks that receive a wheel when scrolling starts and when it finishes.
 */
package com.dalrarel.samecitycard.SelectAddress.myinterface;

import com.dalrarel.samecitycard.SelectAddress.WheelView;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    void onScrollingFinished(WheelView wheel);
}
