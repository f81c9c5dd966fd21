/*
 * Passes a single string as-is under the strava key at the /data_strava path, with the same lazily
 * created singleton pattern as ConfigData.
 */
package com.telvilio.loyalty.wear.common.dataitems;

import android.support.annotation.NonNull;

import com.google.android.gms.wearable.DataMap;

public class StravaData extends ItemData<String, String>
{
    public static StravaData get()
    {
        if(instance == null) instance = new StravaData();
        return instance;
    }

    private static StravaData instance;

    private StravaData(){ super("/data_strava"); }

    @Override
    protected void populateRequestMap(@NonNull DataMap dataMap, String s)
    {
        dataMap.putString("strava", s);
    }

    @Override
    protected String getResultFromMap(@NonNull DataMap dataMap)
    {
        // Returns null when the map has no strava key.
        return dataMap.getString("strava");
    }
}
