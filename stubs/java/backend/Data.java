/*
 * Stand-in for the app's backend and outside servers (see BackendServer): the data files that the
 * replacement answers from (stubs/data/*.json), small JSON helpers and distances on the globe.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

final class Data {

    private static final double EARTH_RADIUS_MILES = 3958.8;

    private Data() {
    }

    /** Folder of the data files: stubs/data found from the working folder up. */
    static File dir() {
        File at = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (at != null) {
            File candidate = new File(at, "stubs/data");
            if (new File(candidate, "tiers.json").isFile()) {
                return candidate;
            }
            at = at.getParentFile();
        }
        return new File("stubs/data");
    }

    static JsonElement load(File dir, String name) {
        try {
            String text = new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(text);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read data file " + new File(dir, name), e);
        }
    }

    static List<JsonObject> objects(JsonElement array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // JSON helpers: absent keys and JSON nulls read as null (or the given default).

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int integer(JsonObject o, String key, int fallback) {
        String value = str(o, key);
        try {
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Double number(JsonObject o, String key) {
        String value = str(o, key);
        try {
            return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String value = str(o, key);
        return value != null && Boolean.parseBoolean(value);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (!item.isJsonNull()) list.add(item.getAsString());
            }
        }
        return list;
    }

    static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The place of weather_places.json nearest to a position. */
    static JsonObject nearest(List<JsonObject> places, double lat, double lon) {
        JsonObject best = null;
        double bestMiles = Double.MAX_VALUE;
        for (JsonObject place : places) {
            double d = miles(lat, lon, number(place, "latitude"), number(place, "longitude"));
            if (d < bestMiles) {
                bestMiles = d;
                best = place;
            }
        }
        return best;
    }

    /** Whether it is day at a longitude now, by local solar time (06:00 to 18:00). */
    static boolean isDaytime(double longitude, long nowMillis) {
        // Day or night comes from a fixed 06:00 to 18:00 of local solar time, so the "d" or "n" of
        // the icon ignores season and latitude, where OpenWeather goes by the place's real sunrise
        // and sunset.
        double utcHours = (nowMillis % 86_400_000L) / 3_600_000.0;
        double solar = (utcHours + longitude / 15.0 + 48) % 24;
        return solar >= 6 && solar < 18;
    }

    /** Celsius at a place now: its day or night temperature. */
    static double celsiusNow(JsonObject place, long nowMillis) {
        return isDaytime(number(place, "longitude"), nowMillis)
                ? number(place, "dayTempC") : number(place, "nightTempC");
    }

    /** OpenWeather icon code for a place now, e.g. "02d" or "02n". */
    static String iconNow(JsonObject place, long nowMillis) {
        return str(place, "weather") + (isDaytime(number(place, "longitude"), nowMillis) ? "d" : "n");
    }
}
