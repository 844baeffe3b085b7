/*
 * Callback that receives a wheel together with its old and new values.
 */
package com.dalrarel.samecitycard.SelectAddress.myinterface;

import com.dalrarel.samecitycard.SelectAddress.WheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
