/*
 * Fetches current weather for a location on a background thread and reports it to a listener.
 * doInBackground calls the weather API with metric units and pulls the temperature and the first
 * condition's icon out of the JSON body. onPostExecute then hands the result to the listener on
 * the main thread.
 */
package com.telvilio.loyalty.wear.common.weather;

import android.location.Location;
import android.os.AsyncTask;

import com.telvilio.loyalty.wear.common.weather.openweather.OpenWeather;
import com.telvilio.loyalty.wear.common.weather.openweather.OpenWeatherApi;
import com.telvilio.loyalty.wear.common.weather.util.LoadingListener;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class GetWeatherTask extends AsyncTask<Void, Void, OpenWeather> {

    protected Exception exception;

    private WeatherService service = WeatherService.getInstance();
    private LoadingListener loadingListener;
    private Location location;
    public int taskId;
    public static int ID = GetWeatherTask.class.hashCode();


    public GetWeatherTask(LoadingListener loadingListener, Location location) {
        this.loadingListener = loadingListener;
        this.location = location;
    }

    @Override
    protected OpenWeather doInBackground(Void... params) {
        // Without a location, the request uses a fixed fallback position instead of failing.
        if(location == null){
            location = new Location("dummyprovider");
            location.setLatitude(41.9973);
            location.setLongitude(21.4280);
        }

        Call<String> call = service.getWeatherApi().getWeather(location.getLatitude(), location.getLongitude(), OpenWeatherApi.API_KEY, "metric");
        Response<String> response = null;

        // On a network failure this stays null; if the JSON breaks after the temperature is set, a
        // partly filled object with no icon is returned.
        OpenWeather openWeather = null;
        try {
            response = call.execute();
            JSONObject jObj = new JSONObject(response.body());
            JSONObject main = jObj.getJSONObject("main");
            openWeather = new OpenWeather();
            openWeather.setTemp(main.getDouble("temp"));
            JSONArray weather = jObj.getJSONArray("weather");
            JSONObject jsonObject = weather.getJSONObject(0);
            openWeather.setIcon(jsonObject.getString("icon"));
            System.out.println();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException | NullPointerException e) {
            // A call that is not answered 2xx has no body (null).
            e.printStackTrace();
        }
        return openWeather;
    }

    @Override
    protected void onPostExecute(OpenWeather openWeather) {
        // The listener receives ID, which every instance of this class shares, and may receive a
        // null result.
        loadingListener.loadFinish(openWeather, ID);
    }
}
