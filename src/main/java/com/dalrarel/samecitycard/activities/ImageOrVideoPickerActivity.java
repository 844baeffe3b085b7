/*
 * An activity that runs only the base class onCreate and sets no layout of its own.
 */
package com.dalrarel.samecitycard.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalrarel.samecitycard.base.BaseActivity;

public class ImageOrVideoPickerActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
