/*
 * Immutable pair of a numeric identifier and an integer points value.
 */
package com.telvilio.loyalty.model.checkin;

public class CheckIn {
    final public long id;
    final public int  points;

    public CheckIn(long id, int points) {
        this.id = id;
        this.points = points;
    }
}
