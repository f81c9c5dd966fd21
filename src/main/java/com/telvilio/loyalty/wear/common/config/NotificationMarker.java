/*
 * Lists the on, off and audio states for a notification marker and converts them to and from
 * stored text; forText returns null for unrecognised or null text.
 */
package com.telvilio.loyalty.wear.common.config;

public enum NotificationMarker
{
    ON("ON"),
    OFF("OFF"),
    AUDIO("AUDIO");

    private final String text;

    NotificationMarker(String text){ this.text = text; }

    @Override
    public String toString(){ return text; }

    public static NotificationMarker forText(String s)
    {
        if(ON.text.equalsIgnoreCase(s)) return ON;
        if(OFF.text.equalsIgnoreCase(s)) return OFF;
        if(AUDIO.text.equalsIgnoreCase(s)) return AUDIO;
        return null;
    }
}
