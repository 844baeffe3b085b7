/*
 * Contract for supplying a wheel's items: the item count, a view per index or an empty view, each
 * able to reuse a cached view inside a parent, plus data-set observer registration.
 */
package com.dalrarel.samecitycard.SelectAddress.myinterface;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();


    View getItem(int index, View cachedView, ViewGroup parent);


    View getEmptyItem(View cachedView, ViewGroup parent);


    void registerDataSetObserver(DataSetObserver observer);


    void unregisterDataSetObserver(DataSetObserver observer);
}
