package com.telvilio.loyalty.wear.common.weather.openweather;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for the openWeatherMap.org REST api
 */
public interface OpenWeatherApi {

    /**
     * Base URL of the api
     */
    String URL = System.getProperty("loyalty.weather.url", "http://api.openweathermap.org/data/2.5/");
    /**
     * Api key that identifies account to openWeatherMap.org
     */
    String API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

    /**
     * Gives current weather data by latitude and longitude
     *
     * @param latitude  geographic latitude
     * @param longitude geographic longitude
     * @param appId     API key (for authentication)
     * @param units     units used for response
     * @return Reponse with OpenWeather data
     */
    @GET("weather")
    public Call<String> getWeather(@Query("lat") double latitude, @Query("lon") double longitude, @Query("appid") String appId, @Query("units") String units);
}
