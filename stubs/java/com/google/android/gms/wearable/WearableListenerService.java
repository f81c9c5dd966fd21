// A stand-in for Google Play services (the Play services app is not on Robolectric):
// the base of the app's listener service; the DataLayer creates the service that the manifest
// declares for DATA_CHANGED / MESSAGE_RECEIVED and hands it the events on the main looper.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
