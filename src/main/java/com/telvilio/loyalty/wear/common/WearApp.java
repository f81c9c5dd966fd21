/*
 * Gives access to the app's shared Wear service, receiver and node lookup objects.
 */
package com.telvilio.loyalty.wear.common;

import com.telvilio.loyalty.wear.common.services.WearReceiver;
import com.telvilio.loyalty.wear.common.services.WearService;

public interface WearApp {
    WearService wearService();

    WearReceiver wearReceiver();

    WearNodes wearNodes();
}
