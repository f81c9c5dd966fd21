/*
 * Defines the sending side: asking nodes to read their config and pushing a token or a config,
 * each reporting Boolean results.
 */
package com.telvilio.loyalty.wear.common.services;

import com.telvilio.loyalty.wear.common.config.Config;

import rx.Observable;

public interface WearService {

    Observable<Boolean> readConfig();

    Observable<Boolean> sendStravaToken(String data);

    Observable<Boolean> sendConfig(Config data);
}
