/*
 * Decides whether to show the rate-the-app dialog at most once per app start. It uses two flags
 * stored in AppSharePreferences and the static NewBalanceApplication.isStarted.
 * showRateDialogIfNeeded asks shouldShowAppRatingsDialog, which clears those flags as soon as it
 * answers true, and then shows AppRatingsDialog with a listener whose callbacks do nothing.
 */
package com.telvilio.loyalty.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.telvilio.loyalty.NewBalanceApplication;
import com.telvilio.loyalty.ui.dialogs.AppRatingsDialog;

public class AppRatingsChecker {
    private static final String PREF_NAME = "MyNBRateApp";
    private static final String KEY_DIALOG_SHOWN = "key_is_dialog_shown";

    /**
     * Returns true only when it has shown the dialog. By that point the stored flags already
     * record the dialog as shown.
     */
    public static boolean showRateDialogIfNeeded(FragmentManager fm, Context activityContext) {
        if (shouldShowAppRatingsDialog(activityContext)) {
            AppRatingsDialog appRatingsDialog = AppRatingsDialog.newInstance();
            appRatingsDialog.setContext(activityContext);
            appRatingsDialog.setAppRatingsDialogListener(new AppRatingsDialog.AppRatingsDialogListener() {
                @Override
                public void onSave() {}

                @Override
                public void onCancel() {}

                @Override
                public void onLater() {}
            });
            appRatingsDialog.show(fm, "fragment_appratings_dialog");
            return true;
        }
        return false;
    }

    public static void updateLaunchTimes(Context context) {
        // Writes to its own "MyNBRateApp" preferences file, separate from AppSharePreferences.
        // commit() writes synchronously on the calling thread.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_DIALOG_SHOWN, true).commit();
        Log.d("AppRatingsChecker", "App Ratings dialog was shown, no need to show it anymore");
    }

    public static boolean shouldShowAppRatingsDialog(Context activityContext) {
        boolean isAppRatingsShown = AppSharePreferences.getInstance().getIsAppRatingsShown();
        boolean shouldShowAppRatingsDialogNow = AppSharePreferences.getInstance().getShouldShowAppRatingsDialog();

        Log.d("AppRatingsChecker","checking for app rating status");
        //check if app is started, the dialog was not shown yet and shouldShowAppRatingsDialogNow is TRUE
        if (NewBalanceApplication.isStarted && !isAppRatingsShown && shouldShowAppRatingsDialogNow) {
            Log.d("HomeActivity", "isStarted is set to TRUE");
            // Clearing isStarted and saving both flags before returning makes this a one-shot
            // check: a second call returns false. Callers should therefore not test this first and
            // then call showRateDialogIfNeeded, because that call would show nothing.
            NewBalanceApplication.isStarted = false;

            //Save that we have shown the dialog in shared preferences
            AppSharePreferences.getInstance().saveIsAppRatingsShown(true);
            AppSharePreferences.getInstance().saveShouldShowAppRatingsDialog(false);
            return true;
        }
        return false;
    }
}
