/*
 * Wraps a token string in an immutable event. The private constructor makes newStravaTokenEvent
 * the only way to create one.
 */
package com.telvilio.loyalty.events;

public class StravaEvents {

    public static StravaEvents.StravaTokenEvent newStravaTokenEvent(String token) {
        return new StravaEvents.StravaTokenEvent(token);
    }


    public static class StravaTokenEvent {

        public final String token;

        private StravaTokenEvent(String token) {
            this.token = token;
        }
    }
}
