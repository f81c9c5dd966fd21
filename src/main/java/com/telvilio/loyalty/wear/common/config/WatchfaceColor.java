/*
 * Lists the watch face color themes and converts them to and from their stored text, matching
 * case-insensitively.
 */
package com.telvilio.loyalty.wear.common.config;

public enum WatchfaceColor
{
    CARBON("CARBON"),
    BLACK("BLACK"),
    BLUE("BLUE"),
    ORANGE("ORANGE"),
    GUAVA("GUAVA");

    private final String text;

    WatchfaceColor(String text){ this.text = text; }

    @Override
    public String toString(){ return text; }

    public static WatchfaceColor forText(String s)
    {
        if(CARBON.text.equalsIgnoreCase(s)) return CARBON;
        if(BLACK.text.equalsIgnoreCase(s)) return BLACK;
        if(BLUE.text.equalsIgnoreCase(s)) return BLUE;
        if(ORANGE.text.equalsIgnoreCase(s)) return ORANGE;
        if(GUAVA.text.equalsIgnoreCase(s)) return GUAVA;
        // Unknown or null text gives null, which Config treats as an unset theme and skips when
        // saving.
        return null;
    }
}
