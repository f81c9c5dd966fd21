/*
 * Converts a Config to and from a Wearable DataMap under the /data_conf path. Each non-null
 * setting goes in under a short key (afm, mkm, wfc, hrz), and absent keys come back as null
 * fields, so partial configs survive the round trip. One shared instance is reached through get()
 * and is also listed in ItemData.KNOWN.
 */
package com.telvilio.loyalty.wear.common.dataitems;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.wearable.DataMap;
import com.telvilio.loyalty.wear.common.config.ActivityFocusMetric;
import com.telvilio.loyalty.wear.common.config.Config;
import com.telvilio.loyalty.wear.common.config.NotificationMarker;
import com.telvilio.loyalty.wear.common.config.WatchfaceColor;

public class ConfigData extends ItemData<Config,Config>
{
    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static ConfigData get()
    {
        if(instance == null) instance = new ConfigData();
        return instance;
    }

    private static ConfigData instance;

    private ConfigData(){ super("/data_conf"); }

    @Override
    protected void populateRequestMap(
            @NonNull DataMap dataMap, Config config)
    {
        Log.d("ConfigData","populateRequestMap");
        // Null fields are skipped, so a theme-only config sends just wfc plus the id stamp.
        if(config.activityFocusMetric != null)
        {
            Log.d("ConfigData","populateRequestMap activityFocusMetric: " + config.activityFocusMetric.toString());
            dataMap.putString("afm", config.activityFocusMetric.toString());
        }
        if(config.miKmMarker != null)
        {
            Log.d("ConfigData","populateRequestMap miKmMarker: " + config.miKmMarker.toString());
            dataMap.putString("mkm", config.miKmMarker.toString());
        }
        if(config.watchfaceColor != null)
        {
            Log.d("ConfigData","populateRequestMap watchfaceColor: " + config.watchfaceColor.toString());
            dataMap.putString("wfc", config.watchfaceColor.toString());
        }
        if(config.hrZone != null)
        {
            Log.d("ConfigData","populateRequestMap hrZone: " + config.hrZone.toString());
            dataMap.putString("hrz", config.hrZone.toString());
        }

        // Timestamp so that each request differs from the previous one.
        dataMap.putLong("id", System.currentTimeMillis());
    }

    @Override
    protected Config getResultFromMap(
            @NonNull DataMap dataMap)
    {
        // Starting all-null means a key missing from the map stays unset instead of taking a
        // default.
        Config c = Config.createEmpty();

        Log.d("ConfigData","getResultFromMap");
        String afmText = dataMap.getString("afm");
        // A missing or empty string leaves the field null; the same check guards each key below.
        if( afmText != null && afmText.length() > 0 )
        {
            Log.d("ConfigData","getResultFromMap activityFocusMetric: " + afmText);
            // Present but unknown afm text still becomes DISTANCE, whereas unknown mkm, wfc or hrz
            // text becomes null.
            c.activityFocusMetric = ActivityFocusMetric.forText(dataMap.getString("afm"));
        }

        String mkmText = dataMap.getString("mkm");
        if( mkmText != null && mkmText.length() > 0 )
        {
            Log.d("ConfigData","getResultFromMap miKmMarker: " + mkmText);
            c.miKmMarker = NotificationMarker.forText(dataMap.getString("mkm"));
        }

        String wfcText = dataMap.getString("wfc");
        if( wfcText != null && wfcText.length() > 0 )
        {
            Log.d("ConfigData","getResultFromMap watchfaceColor: " + wfcText);
            c.watchfaceColor = WatchfaceColor.forText(dataMap.getString("wfc"));
        }

        String hrzText = dataMap.getString("hrz");
        if( hrzText != null && hrzText.length() > 0 )
        {
            Log.d("ConfigData","getResultFromMap hrZone: " + hrzText);
            c.hrZone = NotificationMarker.forText(dataMap.getString("hrz"));
        }

        // Example: a map holding only wfc="orange" and id gives watchfaceColor ORANGE and three
        // null fields.
        return c;
    }
}
