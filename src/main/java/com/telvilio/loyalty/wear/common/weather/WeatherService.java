/*
 * Holds one eagerly created Retrofit client for the weather API, shared through getInstance, with
 * responses returned as plain strings.
 */
package com.telvilio.loyalty.wear.common.weather;

import com.telvilio.loyalty.wear.common.weather.openweather.OpenWeatherApi;

import retrofit2.Retrofit;

public class WeatherService {
    private static WeatherService ourInstance = new WeatherService();

    public static WeatherService getInstance() {
        return ourInstance;
    }

    private WeatherService() {
    }

    /**
     * Field initializers run before the constructor body, so the client exists as soon as the
     * singleton does.
     */
    private OpenWeatherApi weatherApi = new Retrofit.Builder()
            .baseUrl(OpenWeatherApi.URL)
            .addConverterFactory(new ToStringConverterFactory())
            .build()
            .create(OpenWeatherApi.class);


    public OpenWeatherApi getWeatherApi() {
        return weatherApi;
    }
}
