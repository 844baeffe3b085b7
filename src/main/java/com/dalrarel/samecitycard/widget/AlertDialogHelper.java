/*
 * Creates AlertDialogs for a given activity through AlertDialog.Builder with no settings applied.
 * It inflates share_dialog without a parent first. configAlertDialog returns the dialog it
 * receives unchanged.
 */
package com.dalrarel.samecitycard.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

import com.dalrarel.samecitycard.R;

public class AlertDialogHelper {


    public AlertDialog buildCommonAlertDialog(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(R.layout.share_dialog, null);
        return new AlertDialog.Builder(activity).create();
    }

    public AlertDialog configAlertDialog(AlertDialog alertDialog) {
        return alertDialog;
    }


}
