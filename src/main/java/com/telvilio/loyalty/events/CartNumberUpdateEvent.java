/*
 * Immutable event carrying the number of items in the cart.
 */
package com.telvilio.loyalty.events;

public class CartNumberUpdateEvent {
    public final int numberOfItems;

    public CartNumberUpdateEvent(int numberOfItems) {
        this.numberOfItems = numberOfItems;
    }
}
