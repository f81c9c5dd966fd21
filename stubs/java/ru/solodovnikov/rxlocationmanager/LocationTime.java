// Replacement for ru.solodovnikov.rxlocationmanager.LocationTime (RxLocationManager, not served
// here): a span of time, used as the age limit of a last known fix and as a request timeout.
package ru.solodovnikov.rxlocationmanager;

import java.util.concurrent.TimeUnit;

public final class LocationTime {
    private final long value;
    private final TimeUnit timeUnit;

    public LocationTime(long value, TimeUnit timeUnit) {
        this.value = value;
        this.timeUnit = timeUnit;
    }

    public static LocationTime OneHour() {
        return new LocationTime(1L, TimeUnit.HOURS);
    }

    long toMillis() {
        return timeUnit.toMillis(value);
    }
}
