/*
 * Maps activity focus metrics to and from their stored text; forText matches case-insensitively
 * and falls back to DISTANCE.
 */
package com.telvilio.loyalty.wear.common.config;

public enum ActivityFocusMetric
{
    DISTANCE("DISTANCE"),
    TIME("TIME"),
    PACE("PACE"),
    HEART("HEART");

    public static final ActivityFocusMetric DEFAULT = DISTANCE;

    private final String text;

    ActivityFocusMetric(String text){ this.text = text; }

    @Override
    public String toString(){ return text; }

    public static ActivityFocusMetric forText(String s)
    {
        if(DISTANCE.text.equalsIgnoreCase(s)) return DISTANCE;
        if(TIME.text.equalsIgnoreCase(s)) return TIME;
        if(PACE.text.equalsIgnoreCase(s)) return PACE;
        if(HEART.text.equalsIgnoreCase(s)) return HEART;
        // Null or unknown text lands here, so the result is never null.
        return DEFAULT;
    }
}
