package com.telvilio.loyalty.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.telvilio.loyalty.R;
import com.telvilio.loyalty.ui.activity.HomeActivity;

/**
 * Receives GCM pushes and shows a notification that opens HomeActivity.
 */
public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = "";
        String destinationLink="";

        try{
            message = data.getString("message");
            // getString returns null for an absent key, so the isEmpty check below then throws
            // into the catch. The deep link passed on stays null.
            destinationLink = data.getString("adb_deeplink");
            Log.d(TAG, "From: " + from);
            Log.d(TAG, "Message: " + message);
            Log.d(TAG, "destinationLink: "+destinationLink);

            //Save deepLink to shared preferences.
            if(!destinationLink.isEmpty()){
                AppSharePreferences.getInstance().saveDeepLink(destinationLink);
            }
        }
        catch(Exception e){
            // Failures are only logged; the notification is still sent with whatever was read.
            Log.d(TAG, "Error while retrieving push notification message.");
            e.printStackTrace();
        }

        //Send notification
        sendNotification(message, data, destinationLink);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message, Bundle data, String destinationURI) {

        //Create intent - navigate user to the app HomeActivity
        Intent intent = new Intent(this, HomeActivity.class);

        //If the activity is already running, activities on top of it are closed and it is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        //Adding the following extra to intent which will be used in Launch activity to process the notification.

        intent.putExtra("AdobePushNotificationMessage", message);

        // These extra keys must match the ones read where the notification is handled.
        intent.putExtra("AdobePushNotificationDeepLink", destinationURI);

        // FLAG_ONE_SHOT lets this pending intent be sent only once. FLAG_UPDATE_CURRENT puts this
        // push's message and link into a pending intent still waiting from an earlier push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        boolean deviceRunningLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        // Lollipop and later get the round large icon, older versions the color one. Priority 2 is
        // PRIORITY_MAX.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.app_notification_icon)
                .setLargeIcon(deviceRunningLollipop ? BitmapFactory.decodeResource(getResources(), R.drawable.app_notification_icon_round) : BitmapFactory.decodeResource(getResources(), R.drawable.app_notification_icon_color))
                .setContentTitle(getString(R.string.gcm_string_title))
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 means each new push replaces the previous notification.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
