/*
 * Defines the receiving side of device sync: the two publish methods take raw wearable events in,
 * and the three stream methods expose them as parsed messages, token values and config values.
 */
package com.telvilio.loyalty.wear.common.services;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.messages.Message;

import rx.Observable;

public interface WearReceiver {

    void publish(MessageEvent messageEvent);

    Observable<Message> messages();

    void publish(DataEventBuffer dataEvents);

    Observable<String> stravaToken();

    Observable<Config> config();
}
