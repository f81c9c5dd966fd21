/*
 * Marker events for the app entering the foreground or background. The private constructors make
 * the two factory methods the only way to create them.
 */
package com.telvilio.loyalty.events;

public class AppEvents {

    public static AppEvents.EnterForegroundEvent newEnterForegroundEvent() {
        return new AppEvents.EnterForegroundEvent();
    }

    public static AppEvents.EnterBackgroundEvent newEnterBackgroundEvent() {
        return new AppEvents.EnterBackgroundEvent();
    }

    public static class EnterForegroundEvent {
        private EnterForegroundEvent() {

        }
    }

    public static class EnterBackgroundEvent {
        private EnterBackgroundEvent() {

        }
    }

}
