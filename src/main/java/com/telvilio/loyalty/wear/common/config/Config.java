/*
 * Holds four watch settings and moves them between SharedPreferences and Java objects. A null
 * field means not set: createEmpty and createThemeOnly build partial configs, and
 * saveToSharedPrefs writes only non-null fields, so a partial config updates just those keys.
 * Reading from preferences fills missing keys with the constructor defaults, though unknown stored
 * text for a marker or color still parses to null.
 */
package com.telvilio.loyalty.wear.common.config;

import android.content.SharedPreferences;

public class Config
{
    public NotificationMarker hrZone;
    public ActivityFocusMetric activityFocusMetric;
    public NotificationMarker miKmMarker;
    public WatchfaceColor watchfaceColor;

    /**
     * These defaults match the fallbacks createFromSharedPrefs uses when a key is missing.
     */
    public Config()
    {
        hrZone = NotificationMarker.OFF;
        activityFocusMetric = ActivityFocusMetric.DISTANCE;
        miKmMarker = NotificationMarker.OFF;
        watchfaceColor = WatchfaceColor.BLACK;
    }

    /**
     * Nulls every field, giving a config that carries no settings; partial configs start from it.
     */
    public static Config createEmpty()
    {
        Config c = new Config();
        c.hrZone = null;
        c.activityFocusMetric = null;
        c.miKmMarker = null;
        c.watchfaceColor = null;
        return c;
    }

    /**
     * Preference keys; renaming one makes values saved under the old name unreadable.
     */
    private static final String SHARED_PREFS_HEARTRATE_ZONE = "hrZone";
    private static final String SHARED_PREFS_ACTIVITY_FOCUS = "activityFocus";
    private static final String SHARED_PREFS_MI_KM_MARKER = "miKmMarker";
    private static final String SHARED_PREFS_WATCHFACE_COLOR = "watchfaceColor";

    public static Config createFromSharedPrefs(SharedPreferences sp)
    {
        Config c = new Config();
        c.hrZone = NotificationMarker.forText(sp.getString(SHARED_PREFS_HEARTRATE_ZONE, NotificationMarker.OFF.toString()));
        c.activityFocusMetric = ActivityFocusMetric.forText(sp.getString(SHARED_PREFS_ACTIVITY_FOCUS, ActivityFocusMetric.DISTANCE.toString()));
        c.miKmMarker = NotificationMarker.forText(sp.getString(SHARED_PREFS_MI_KM_MARKER, NotificationMarker.OFF.toString()));
        c.watchfaceColor = WatchfaceColor.forText(sp.getString(SHARED_PREFS_WATCHFACE_COLOR, WatchfaceColor.BLACK.toString()));
        return c;
    }

    /**
     * Example: createThemeOnly("blue") yields watchfaceColor BLUE with all else null; an
     * unrecognised theme leaves every field null, so saving it writes nothing.
     */
    public static Config createThemeOnly(String themeValue)
    {
        Config c = Config.createEmpty();
        c.watchfaceColor = WatchfaceColor.forText(themeValue);
        return c;
    }

    public void saveToSharedPrefs(SharedPreferences.Editor spe)
    {
        boolean changed = false;
        if (hrZone != null)
        {
            spe.putString(SHARED_PREFS_HEARTRATE_ZONE, hrZone.toString());
            changed = true;
        }

        if (activityFocusMetric != null)
        {
            spe.putString(SHARED_PREFS_ACTIVITY_FOCUS, activityFocusMetric.toString());
            changed = true;
        }

        if (miKmMarker != null)
        {
            spe.putString(SHARED_PREFS_MI_KM_MARKER, miKmMarker.toString());
            changed = true;
        }

        if (watchfaceColor != null)
        {
            spe.putString(SHARED_PREFS_WATCHFACE_COLOR, watchfaceColor.toString());
            changed = true;
        }

        // commit writes synchronously, and only when at least one key was put, so an all-null
        // config touches nothing.
        if (changed) spe.commit();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Config: ");
        sb.append("primary metric: ");
        // Null fields print as the word null, which tells partial configs apart from defaults.
        sb.append(activityFocusMetric != null ? activityFocusMetric.toString() : "null");
        sb.append(", hrZone: ");
        sb.append(hrZone != null ? hrZone.toString() : "null");
        sb.append(", miKmMarker: ");
        sb.append(miKmMarker != null ? miKmMarker.toString() : "null");
        sb.append(", theme: ");
        sb.append(watchfaceColor != null ? watchfaceColor.toString() : "null");
        return sb.toString();
    }
}
