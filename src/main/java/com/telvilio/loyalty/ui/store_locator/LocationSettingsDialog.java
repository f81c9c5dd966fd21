/*
 * Builds a two-button alert whose positive button picks and opens a settings screen, while cancel
 * only dismisses. The screen is chosen when the button is tapped, not when the dialog is built,
 * and the resulting intent goes to IntentUtil.safeOpenIntent rather than being started directly.
 */
package com.telvilio.loyalty.ui.store_locator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.telvilio.loyalty.R;
import com.telvilio.loyalty.utils.IntentUtil;
import com.telvilio.loyalty.utils.Util;

/**
 * Asks the user to turn on location. With location services off it opens the location settings;
 * with them on (the permission is what is missing) it opens this app's settings.
 */
public class LocationSettingsDialog extends DialogFragment {

    public static LocationSettingsDialog newInstance() {
        return new LocationSettingsDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the negative button means it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.location_settings_title)
                .setMessage(R.string.location_settings_message)
                .setPositiveButton(R.string.location_settings_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void openSettings() {
        Intent intent;
        // Checked at tap time, so a change to location services made while the dialog is open is
        // still honoured.
        if (!Util.hasEnabledLocation()) {
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        } else {
            // The package URI points the details screen at this app.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getActivity().getPackageName(), null));
        }
        // Uses the hosting activity as the context that starts the settings screen.
        IntentUtil.safeOpenIntent(getActivity(), intent);
    }
}
