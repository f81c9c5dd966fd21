package com.telvilio.loyalty.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.telvilio.loyalty.R;

import java.util.List;

/**
 * Utilities for working with intents.
 */
public class IntentUtil {

   /**
    * Opens a generic app that can handle VIEW action with given URL.
    * @param context context to call
    * @param url url to view
    */
   public static void safeOpenUrl(Context context, String url) {
      // Shows the safe_open_url_error toast when no app can handle the URL.
      safeOpenIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), R.string.safe_open_url_error);
   }

   /**
    * Tries to open given intent, if there is no app to handle the intent,
    * nothing is shown.
    * @param context context to call
    * @param intent intent to execute
    */
   public static void safeOpenIntent(Context context, Intent intent) {
      safeOpenIntent(context, intent, null);
   }

   /**
    * Tries to open given intent, if there is no app to handle the intent, toast message
    * to R.string.message will be displayed. If R.string.message == null, then no message will be shown.
    * @param context context to call
    * @param intent intent to execute
    * @param messageResId string resource to use if activity is not found
    */
   public static void safeOpenIntent(Context context, Intent intent, @StringRes Integer messageResId) {
      // Checking for a handler first keeps startActivity from throwing ActivityNotFoundException.
      List activities = context.getPackageManager().queryIntentActivities(intent, 0);
      if (activities.size() > 0) {
         // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK set on the intent, or this throws.
         context.startActivity(intent);
      } else if (messageResId != null){
         Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * Starts external call intent to dial given phone number.
    * @param context the context to dial from
    * @param number the number to dial
    */
   public static void dialPhone(Context context, String number) {
      // Shows nothing when no dialer is available.
      safeOpenIntent(context, new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:" + number)));
   }

   /**
    * Tell maps to get directions to the given lat/lng
    * @param context context to call
    * @param lat the latitude destination
    * @param lng the longitude destination
    */
   public static void getDirections(Context context, double lat, double lng) {
      // String.valueOf always uses '.' as the decimal point, whatever the locale.
      safeOpenIntent(context, new Intent(Intent.ACTION_VIEW,
         Uri.parse("http://maps.google.com/maps?daddr="+String.valueOf(lat)+","+String.valueOf(lng))));
   }

}
