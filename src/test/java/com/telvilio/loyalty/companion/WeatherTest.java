/*
 * Runs GetWeatherTask and checks the OpenWeather result handed to its listener. weatherAt executes
 * the task, collects each callback in a list and waits for the first one, which is null when the
 * call fails. Expected values depend on whether the day or the night reading comes back, which the
 * tests tell apart by the icon's d or n suffix.
 */
package com.telvilio.loyalty.companion;

import android.location.Location;

import com.telvilio.loyalty.TestSupport;
import com.telvilio.loyalty.wear.common.weather.GetWeatherTask;
import com.telvilio.loyalty.wear.common.weather.openweather.OpenWeather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startHost();
    }

    @Test
    public void theTaskHandsTheWeatherAtThePositionToItsListener() throws Exception {
        // Boston in the weather replacement: 14.0 °C and icon 02d by day, 7.5 °C and 02n by night.
        OpenWeather boston = weatherAt(place(42.36, -71.06));
        assertEquals(boston.getIcon().endsWith("d") ? "14.0 02d" : "7.5 02n", boston.getTemp() + " " + boston.getIcon());
        // No position: the task asks for Skopje's (21.0 °C / 9.0 °C, 01d / 01n).
        OpenWeather fallback = weatherAt(null);
        assertEquals(fallback.getIcon().endsWith("d") ? "21.0 01d" : "9.0 01n", fallback.getTemp() + " " + fallback.getIcon());
    }

    @Test
    public void aFailedCallHandsNull() throws Exception {
        // Latitude 95 lies outside the valid range of -90 to 90, so the call fails and the
        // listener receives null.
        assertNull(weatherAt(place(95, 10)));
    }

    private static Location place(double latitude, double longitude) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private static OpenWeather weatherAt(Location location) throws Exception {
        List<OpenWeather> results = new ArrayList<>();
        new GetWeatherTask((result, id) -> {
            // The listener also checks that the task identifies itself with GetWeatherTask.ID.
            assertEquals(GetWeatherTask.ID, id);
            results.add(result);
        }, location).execute();
        // The result arrives asynchronously, so the wait ends at the first callback and only that
        // result is returned.
        TestSupport.idleUntil(() -> !results.isEmpty());
        return results.get(0);
    }
}
