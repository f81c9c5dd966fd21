/*
 * Holds a store's opening and closing time for each of the seven days as fourteen strings, which
 * Gson reads from the keys named in the annotations. Being Serializable, a StoreHours can be
 * written into an Intent or Bundle extra along with the object that holds it.
 */
package com.telvilio.loyalty.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A store's opening hours for each day of the week, parsed from the "storeHoursJson" object. Each
 * value is a display time such as "10:00 AM"; an empty or missing start or end means closed.
 */
public class StoreHours implements Serializable {

    /**
     * Each key joins a three-letter day with Start or End, and each day is read as its Start and
     * End pair.
     */
    @SerializedName("monStart")
    public final String monStart;
    @SerializedName("monEnd")
    public final String monEnd;
    @SerializedName("tueStart")
    public final String tueStart;
    @SerializedName("tueEnd")
    public final String tueEnd;
    @SerializedName("wedStart")
    public final String wedStart;
    @SerializedName("wedEnd")
    public final String wedEnd;
    @SerializedName("thuStart")
    public final String thuStart;
    @SerializedName("thuEnd")
    public final String thuEnd;
    @SerializedName("friStart")
    public final String friStart;
    @SerializedName("friEnd")
    public final String friEnd;
    @SerializedName("satStart")
    public final String satStart;
    @SerializedName("satEnd")
    public final String satEnd;
    @SerializedName("sunStart")
    public final String sunStart;
    @SerializedName("sunEnd")
    public final String sunEnd;

    /**
     * Parameters run day by day from Monday to Sunday, start before end; all are Strings, so a
     * swapped pair still compiles and shows wrong hours. Gson can fill the final fields without
     * calling this constructor.
     */
    public StoreHours(String monStart, String monEnd, String tueStart, String tueEnd,
                      String wedStart, String wedEnd, String thuStart, String thuEnd,
                      String friStart, String friEnd, String satStart, String satEnd,
                      String sunStart, String sunEnd) {
        this.monStart = monStart;
        this.monEnd = monEnd;
        this.tueStart = tueStart;
        this.tueEnd = tueEnd;
        this.wedStart = wedStart;
        this.wedEnd = wedEnd;
        this.thuStart = thuStart;
        this.thuEnd = thuEnd;
        this.friStart = friStart;
        this.friEnd = friEnd;
        this.satStart = satStart;
        this.satEnd = satEnd;
        this.sunStart = sunStart;
        this.sunEnd = sunEnd;
    }
}
