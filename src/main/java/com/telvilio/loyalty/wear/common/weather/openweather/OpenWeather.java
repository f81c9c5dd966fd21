package com.telvilio.loyalty.wear.common.weather.openweather;

/**
 * The current weather at a place, as read from openWeatherMap.org: the temperature (in the units
 * asked for) and the code of the weather icon (for example "01d").
 */
public class OpenWeather {

    private double temp;

    private String icon;

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
