/*
 * Hosts the platform listener that receives wearable messages and data changes, and forwards each
 * one to the application's shared WearReceiver.
 */
package com.telvilio.loyalty.wear.common.services;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;
import com.telvilio.loyalty.wear.common.WearApp;

public class WearReceiverService extends WearableListenerService {

    private WearReceiver wearReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application object must be a WearApp, otherwise this cast throws; taking the
        // receiver from it lets every service instance feed the same streams.
        wearReceiver = ((WearApp)getApplication()).wearReceiver();
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        super.onDataChanged(dataEvents);
        wearReceiver.publish(dataEvents);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);
        wearReceiver.publish(messageEvent);
    }
}
