package com.telvilio.loyalty.wear.common.weather.util;

import com.telvilio.loyalty.wear.common.weather.openweather.OpenWeather;

/**
 * Told on the main thread when a weather load has ended. The result is null when the load failed;
 * id tells which task it was.
 */
public interface LoadingListener {
    void loadFinish(OpenWeather result, int id);
}
